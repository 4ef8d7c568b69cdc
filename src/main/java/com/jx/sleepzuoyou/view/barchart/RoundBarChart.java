package com.jx.sleepzuoyou.view.barchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.BarChart;

/**
 * A bar chart whose bars have round tops (a radius of a quarter of the bar's width).
 */
public class RoundBarChart extends BarChart {

    public RoundBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawBar(Canvas canvas, RectF bar, Paint paint) {
        float r = Math.min(bar.width() / 4, bar.height());
        Path path = new Path();
        path.addRoundRect(bar, new float[]{r, r, r, r, 0, 0, 0, 0}, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }
}
