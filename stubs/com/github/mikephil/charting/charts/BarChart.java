// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this app: a plain bar chart
// renderer with only the members the app calls; it draws the bars and labels it is given.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/**
 * Draws the bars of its data side by side: each bar centred on its x, as tall as its y on the
 * left axis' scale, in its data set's colour, with the bar's text over it and the x axis' label
 * under it. Nothing is drawn before setData. Subclasses may shape a bar in drawBar.
 */
public class BarChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = 0;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            BarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (minX > maxX) {
            return;
        }
        float yMin = axisLeft.getAxisMinimum(0);
        float yMax = axisLeft.getAxisMaximum(maxY);
        if (yMax <= yMin) {
            yMax = yMin + 1;
        }
        float textSize = textPaint.getTextSize();
        float top = getPaddingTop() + textSize * 1.6f;
        float bottom = getHeight() - getPaddingBottom() - textSize * 1.8f;
        float left = getPaddingLeft();
        float unit = (getWidth() - getPaddingRight() - left) / (maxX - minX + 1);
        float half = data.getBarWidth() * unit / 2;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            BarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float cx = left + (e.getX() - minX + 0.5f) * unit;
                float h = Math.max(0, Math.min(e.getY(), yMax) - yMin) / (yMax - yMin);
                float barTop = bottom - h * (bottom - top);
                barPaint.setColor(set.getColor(i));
                if (barTop < bottom) {
                    drawBar(canvas, new RectF(cx - half, barTop, cx + half, bottom), barPaint);
                }
                textPaint.setColor(set.getValueTextColor());
                canvas.drawText(set.getValueFormatter().getBarLabel(e), cx, barTop - textSize * 0.4f, textPaint);
                textPaint.setColor(xAxis.getTextColor());
                canvas.drawText(xAxis.getValueFormatter().getFormattedValue(e.getX()), cx, bottom + textSize * 1.3f, textPaint);
            }
        }
    }

    /** Draws one bar; a plain rectangle. */
    protected void drawBar(Canvas canvas, RectF bar, Paint paint) {
        canvas.drawRect(bar, paint);
    }
}
