package com.jx.sleepzuoyou.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jx.sleepzuoyou.R;

/**
 * One curtain panel over its half of the window. The progress runs from 0 (closed: the panel
 * covers the whole view) to 1 (open: the panel is gathered at its edge); the edge, left or
 * right, comes from the layout attribute curtainSide.
 */
public class CurtainView extends View {
    /** The share of the width an open panel still takes. */
    private static final float GATHERED = 0.15f;
    private static final int PLEATS = 8;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final boolean right;
    private float progress;

    public CurtainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CurtainView);
        right = a.getInt(R.styleable.CurtainView_curtainSide, 0) == 1;
        a.recycle();
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() * (1f - (1f - GATHERED) * progress);
        float left = right ? getWidth() - width : 0;
        float pleat = width / PLEATS;
        for (int i = 0; i < PLEATS; i++) {
            paint.setColor(i % 2 == 0 ? Color.parseColor("#c9a86a") : Color.parseColor("#a88a52"));
            canvas.drawRect(left + i * pleat, 0, left + (i + 1) * pleat, getHeight(), paint);
        }
        paint.setColor(Color.parseColor("#dddddd"));
        canvas.drawRect(0, 0, getWidth(), getHeight() / 30f, paint);
    }
}
