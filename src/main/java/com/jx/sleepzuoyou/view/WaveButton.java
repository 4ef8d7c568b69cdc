/*
 * Draws a filled face circle, with a radius of a quarter of the smaller side, behind the image.
 * While waving, it also draws three rings that grow from the face to the view's edge and fade as
 * they go. A self-reposting frame runnable advances the shared phase every 40 ms. waveStart starts
 * that loop once, and waveStop and detaching end it.
 */
package com.jx.sleepzuoyou.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * The hold-to-talk button: its image on a round face, with waves spreading from it while
 * recording (waveStart to waveStop).
 */
public class WaveButton extends AppCompatImageView {
    private static final long FRAME = 40;
    private static final int WAVES = 3;
    private final Paint face = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint wave = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean waving;
    /** How far the waves have spread, 0..1 for each wave's cycle. */
    private float phase;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            // Phase wraps at 1, so at 0.02 per 40 ms frame one wave cycle lasts 50 frames, or 2
            // seconds.
            phase = (phase + 0.02f) % 1f;
            invalidate();
            postDelayed(this, FRAME);
        }
    };

    public WaveButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        face.setColor(Color.parseColor("#3699cc"));
        wave.setColor(Color.parseColor("#3699cc"));
        wave.setStyle(Paint.Style.STROKE);
        wave.setStrokeWidth(4f);
    }

    public void waveStart() {
        // The guard keeps a repeated start from posting a second chain, which would double the
        // wave speed.
        if (!waving) {
            waving = true;
            post(frame);
        }
    }

    public void waveStop() {
        waving = false;
        removeCallbacks(frame);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        waveStop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float inner = Math.min(cx, cy) / 2f;
        float outer = Math.min(cx, cy);
        if (waving) {
            for (int i = 0; i < WAVES; i++) {
                // The waves sit a third of a cycle apart. For example, phase 0.5 puts them at 0.5,
                // 0.83 and 0.17 of the way out, with alpha about 127, 42 and 212.
                float t = (phase + i / (float) WAVES) % 1f;
                wave.setAlpha((int) (255 * (1 - t)));
                canvas.drawCircle(cx, cy, inner + (outer - inner) * t, wave);
            }
        }
        // The face is drawn after the waves so it hides their inner part, and the image is drawn
        // last, on top of the face.
        canvas.drawCircle(cx, cy, inner, face);
        super.onDraw(canvas);
    }
}
