package com.jx.sleepzuoyou.view.bar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal seek bar over the steps 3..20 (a hardness of step×5). While it is touched the
 * listener hears each step under the finger (onSeekBarClick), and on release the step it stopped
 * at (onSeekBarStop). setProgress moves the thumb without telling the listener.
 */
public class MySeekBar extends View {
    private static final int MIN = 3;
    private static final int MAX = 20;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int progress = MIN;
    private onSeekBarClickListener listener;

    public interface onSeekBarClickListener {
        void onSeekBarClick(int progress);

        void onSeekBarStop(int progress);
    }

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    public void setSeekBarClickListener(onSeekBarClickListener listener) {
        this.listener = listener;
    }

    public void setProgress(double progress) {
        this.progress = clamp((int) Math.round(progress));
        invalidate();
    }

    private static int clamp(int step) {
        return Math.max(MIN, Math.min(MAX, step));
    }

    private float radius() {
        return 10 * density;
    }

    /** The step under x, the track running from one thumb radius to the other end less one. */
    private int stepAt(float x) {
        float r = radius();
        float fraction = (x - r) / Math.max(1, getWidth() - 2 * r);
        return clamp(MIN + Math.round(fraction * (MAX - MIN)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Inside the pages' ScrollView: keep the drag for the bar.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // fall through
            case MotionEvent.ACTION_MOVE:
                progress = stepAt(event.getX());
                invalidate();
                if (listener != null) {
                    listener.onSeekBarClick(progress);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                progress = stepAt(event.getX());
                invalidate();
                if (listener != null) {
                    listener.onSeekBarStop(progress);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (3 * radius()), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = radius();
        float cy = getHeight() / 2f;
        float start = r;
        float end = getWidth() - r;
        float thumb = start + (end - start) * (progress - MIN) / (MAX - MIN);
        paint.setStrokeWidth(4 * density);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.parseColor("#55556a"));
        canvas.drawLine(start, cy, end, cy, paint);
        paint.setColor(Color.parseColor("#3699cc"));
        canvas.drawLine(start, cy, thumb, cy, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(thumb, cy, r, paint);
    }
}
