/*
 * Draws equal-width rounded boxes, one per text. The selected box is filled with white text, and
 * the others are outlined in the colour. The texts come from one bar-separated attribute, split
 * once in the constructor. Lifting a finger picks a segment by its x position, and a redraw and a
 * listener call happen only when the index changes. setSelectedIndex redraws but does not call the
 * listener.
 */
package com.jx.sleepzuoyou.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jx.sleepzuoyou.R;

/**
 * A row of segments (the texts of the layout attribute "texts", split at "|"), one of them
 * selected. A tap on another segment selects it and tells the listener; setSelectedIndex does
 * not. While disabled it takes no touches.
 */
public class SegmentControl extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private final String[] texts;
    private final int color;
    private int selectedIndex;
    private OnSegmentChangedListener listener;

    public interface OnSegmentChangedListener {
        void onSegmentChanged(int index);
    }

    public SegmentControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SegmentControl);
        String all = a.getString(R.styleable.SegmentControl_texts);
        color = a.getColor(R.styleable.SegmentControl_segmentColor, Color.parseColor("#3699cc"));
        a.recycle();
        // The bar is escaped because it is a regex metacharacter. split drops trailing empty
        // texts, so "A|B|" yields two segments.
        texts = (all == null ? "|" : all).split("\\|");
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnSegmentChangedListener(OnSegmentChangedListener listener) {
        this.listener = listener;
    }

    /**
     * There is no range check, so an index outside the texts leaves every segment outlined.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        invalidate();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // Only the lift counts as a tap. Returning true for the earlier down event is what lets
        // the view receive that later up.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The index is x scaled by the count over the width, then clamped. For example, width
            // 300 with 3 texts and x 250 gives 750 / 300 = 2, and a lift past the right edge still
            // gives the last segment.
            int index = Math.min(texts.length - 1, Math.max(0, (int) (event.getX() * texts.length / Math.max(1, getWidth()))));
            if (index != selectedIndex) {
                setSelectedIndex(index);
                if (listener != null) {
                    listener.onSegmentChanged(index);
                }
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / (float) texts.length;
        // The corner radius is a quarter of the height, and each box is inset by 1 px so
        // neighbouring outlines do not overlap.
        float radius = getHeight() / 4f;
        for (int i = 0; i < texts.length; i++) {
            box.set(i * w + 1, 1, (i + 1) * w - 1, getHeight() - 1);
            paint.setStyle(i == selectedIndex ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(color);
            canvas.drawRoundRect(box, radius, radius, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(i == selectedIndex ? Color.WHITE : color);
            // Moving the baseline by half of descent plus ascent centres the text vertically in
            // the box.
            canvas.drawText(texts[i], box.centerX(), box.centerY() - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
