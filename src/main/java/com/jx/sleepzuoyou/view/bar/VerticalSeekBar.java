/*
 * Draws an upright track, filled from the bottom up to the thumb, and maps progress 0..maxProgress
 * linearly onto the height less half a thumb at each end. On touch, progressAt turns each y into a
 * progress, and slideTo applies that value and reports it only when it changes. onStart comes
 * before the first change and onStop after the last. setProgress and setMaxProgress only store the
 * value and redraw.
 */
package com.jx.sleepzuoyou.view.bar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An upright seek bar, 0 at the bottom: a track filled up to the thumb. Dragging it tells the
 * SlideChangeListener (start on press, progress while moving, stop on release or cancel);
 * setProgress moves the thumb without telling it.
 */
public class VerticalSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    /**
     * Progress is clamped to 0..maxProgress only when it is set, so lowering the maximum later
     * leaves a larger current progress as it is.
     */
    private int maxProgress = 100;
    private int progress;
    private Drawable thumb;
    private int thumbWidth;
    private int thumbHeight;
    private SlideChangeListener listener;

    public interface SlideChangeListener {
        void onStart(VerticalSeekBar v, int progress);

        void onProgress(VerticalSeekBar v, int progress);

        void onStop(VerticalSeekBar v, int progress);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        // The thumb defaults to 20 dp square until setThumbSize changes it. Until setThumb is
        // called, no thumb is drawn.
        thumbWidth = thumbHeight = (int) (20 * density);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(maxProgress, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setThumb(int resId) {
        thumb = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    /** The thumb's size in dp. */
    public void setThumbSize(int width, int height) {
        // Converting dp to pixels truncates, so 15 dp at density 1.5 gives 22 px.
        thumbWidth = (int) (width * density);
        thumbHeight = (int) (height * density);
        invalidate();
    }

    public void setOnSlideChangeListener(SlideChangeListener listener) {
        this.listener = listener;
    }

    /** The progress at a height inside the view: the thumb's travel leaves half a thumb at each end. */
    private int progressAt(float y) {
        float top = thumbHeight / 2f;
        // Travel is the height less one thumb, kept at least 1 px to avoid dividing by zero. For
        // example, with height 220, thumb 20 and max 100: y 10 gives fraction 1 and progress 100,
        // y 110 gives 1 - 100/200 = 0.5 and progress 50, and y 210 gives 0.
        float travel = Math.max(1, getHeight() - thumbHeight);
        float fraction = 1 - (y - top) / travel;
        // Clamping covers a finger dragged above or below the track.
        return Math.max(0, Math.min(maxProgress, Math.round(fraction * maxProgress)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The bars sit in a scroll view, which must not take the drag over.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    // onStart carries the progress before the press moves the thumb, so a tap
                    // sends onStart with the old value and then onProgress with the new one.
                    listener.onStart(this, progress);
                }
                slideTo(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                slideTo(event.getY());
                return true;
            // The lift position is applied first so that onStop carries the final value.
            case MotionEvent.ACTION_UP:
                slideTo(event.getY());
                if (listener != null) {
                    listener.onStop(this, progress);
                }
                return true;
            // A cancel keeps the last applied progress and only reports it.
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStop(this, progress);
                }
                return true;
            default:
                // Other actions are also consumed, so the whole gesture stays with this view.
                return true;
        }
    }

    private void slideTo(float y) {
        int p = progressAt(y);
        // Equal values are skipped, so finger moves within one step cause no callback.
        if (p != progress) {
            setProgress(p);
            if (listener != null) {
                listener.onProgress(this, progress);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float top = thumbHeight / 2f;
        float bottom = getHeight() - thumbHeight / 2f;
        // The thumb's centre uses the same top and bottom as progressAt, so a drag keeps it under
        // the finger. For example, progress 50 of 100 on a 220 px view with a 20 px thumb sits at
        // y 110.
        float y = bottom - (bottom - top) * progress / Math.max(1, maxProgress);
        float half = 3 * density;
        paint.setColor(Color.parseColor("#55556a"));
        canvas.drawRoundRect(cx - half, top, cx + half, bottom, half, half, paint);
        paint.setColor(Color.parseColor("#3699cc"));
        canvas.drawRoundRect(cx - half, y, cx + half, bottom, half, half, paint);
        if (thumb != null) {
            // Bounds are set again on each draw, centring the drawable on the track at the
            // progress height.
            thumb.setBounds((int) (cx - thumbWidth / 2f), (int) (y - thumbHeight / 2f),
                    (int) (cx + thumbWidth / 2f), (int) (y + thumbHeight / 2f));
            thumb.draw(canvas);
        }
    }
}
