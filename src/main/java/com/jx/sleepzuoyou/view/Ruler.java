/*
 * Draws an upright scale whose values map linearly to heights between 14 dp margins, with the
 * minimum at the bottom and the maximum at the top. It puts ticks every 5 from minValue, longer
 * labelled ticks every 20, and a triangle marker at currentValue on the right edge. The range
 * comes from layout attributes in the constructor and cannot change afterwards. setCurrentValue
 * clamps its value into that range and redraws.
 */
package com.jx.sleepzuoyou.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.jx.sleepzuoyou.R;

/**
 * An upright scale from the layout's rulerMin (bottom) to rulerMax (top), a tick every 5 and a
 * number every 20, with a marker at the current value pointing right (at the bar beside it).
 */
public class Ruler extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path marker = new Path();
    private final float density;
    private final int minValue;
    private final int maxValue;
    private int currentValue;

    public Ruler(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Ruler);
        minValue = a.getInt(R.styleable.Ruler_rulerMin, 0);
        maxValue = a.getInt(R.styleable.Ruler_rulerMax, 100);
        a.recycle();
        density = getResources().getDisplayMetrics().density;
        paint.setTextSize(9 * getResources().getDisplayMetrics().scaledDensity);
        currentValue = minValue;
    }

    public void setCurrentValue(int value) {
        // Clamping keeps the marker on the scale, so with a range of 0..100 a value of 130 becomes
        // 100.
        currentValue = Math.max(minValue, Math.min(maxValue, value));
        invalidate();
    }

    public int getCurrentValue() {
        return currentValue;
    }

    private float yOf(int value) {
        float top = 14 * density;
        float bottom = getHeight() - 14 * density;
        // Math.max(1, ...) avoids a division by zero when min equals max. For example, at density
        // 1 and height 200, top is 14 and bottom is 186, so value 25 in 0..100 sits at 186 - 172 *
        // 25 / 100 = 143.
        return bottom - (bottom - top) * (value - minValue) / Math.max(1, maxValue - minValue);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float right = getWidth() - 8 * density;
        paint.setColor(Color.parseColor("#999999"));
        paint.setStrokeWidth(density);
        // Ticks count from minValue, so with a minimum of 3 they fall at 3, 8, 13 and so on, and
        // labels at 3, 23, 43. A maximum off that grid gets no tick.
        for (int v = minValue; v <= maxValue; v += 5) {
            float y = yOf(v);
            boolean labelled = (v - minValue) % 20 == 0;
            canvas.drawLine(right - (labelled ? 8 : 4) * density, y, right, y, paint);
            if (labelled) {
                // Labels start at x 0 and are lowered by a third of the text size, so they sit
                // roughly centred on their tick.
                canvas.drawText(String.valueOf(v), 0, y + paint.getTextSize() / 3, paint);
            }
        }
        float y = yOf(currentValue);
        marker.reset();
        // The marker is a triangle 10 dp tall, from the tick column out to the right edge, with
        // its tip at the value's height.
        marker.moveTo(right, y - 5 * density);
        marker.lineTo(getWidth(), y);
        marker.lineTo(right, y + 5 * density);
        marker.close();
        paint.setColor(Color.parseColor("#3699cc"));
        canvas.drawPath(marker, paint);
    }
}
