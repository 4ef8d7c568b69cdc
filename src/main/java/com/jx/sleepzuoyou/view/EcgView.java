/*
 * Draws a heart trace that scrolls while running. The frame runnable re-posts itself every FRAME
 * ms, adds 4 px to offset and asks for a redraw, and onDraw samples the BEAT heights across the
 * width, shifted by offset. startDraw starts that loop and leaves it alone if it already runs.
 * stop and detaching end the loop and leave a flat line at mid-height.
 */
package com.jx.sleepzuoyou.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * An ECG trace running across the view while a heart beat is read (startDraw), a flat line
 * otherwise (stop).
 */
public class EcgView extends View {
    /**
     * Delay in milliseconds between animation frames, which gives 25 frames a second.
     */
    private static final long FRAME = 40;
    /** One beat, as heights (-1..1) across one beat's width. */
    private static final float[] BEAT = {0, 0, 0.1f, 0, 0, -0.15f, 1f, -0.45f, 0, 0, 0.2f, 0.25f, 0.1f, 0, 0, 0};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean running;
    private int offset;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            // Each frame moves the sample window 4 px on, so the trace slides left by 100 px a
            // second.
            offset += 4;
            invalidate();
            postDelayed(this, FRAME);
        }
    };

    public EcgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#3699cc"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f);
    }

    public void startDraw() {
        // The guard stops a second call from posting another self-repeating chain, which would
        // double the scrolling speed.
        if (!running) {
            running = true;
            post(frame);
        }
    }

    public void stop() {
        running = false;
        // Removing the callback breaks the re-posting chain, and the redraw then shows the flat
        // line.
        removeCallbacks(frame);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float mid = getHeight() / 2f;
        path.reset();
        path.moveTo(0, mid);
        if (running) {
            // One beat spans twice the view height, and BEAT's 16 samples split it into steps. For
            // example, height 100 gives beat 200 and step 12.5, and x 25 with offset 8 gives index
            // (33 % 200) / 12.5 = 2, which is height 0.1.
            float beat = getHeight() * 2f;
            float step = beat / BEAT.length;
            for (float x = 0; x <= getWidth(); x += step) {
                int i = (int) (((x + offset) % beat) / step) % BEAT.length;
                // Heights are scaled to 90% of half the view, so the peak of 1 stays just inside
                // the top edge, and positive values rise.
                path.lineTo(x, mid - BEAT[i] * mid * 0.9f);
            }
        } else {
            path.lineTo(getWidth(), mid);
        }
        canvas.drawPath(path, paint);
    }
}
