package com.jx.sleepzuoyou.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.jx.sleepzuoyou.R;

import java.util.List;

/**
 * Shows the shares of a night's sleep states on a bar chart: entries at x = 1..n with heights in
 * percent (the scale runs 0 to 100), labels[x-1] under each bar, values[x-1] + "%" over it, and
 * the bars in the colours whose resource ids are given (resolved with the context of setContext).
 */
public class BarChartManager {
    private final BarChart barChart;
    private Context context;

    public BarChartManager(BarChart barChart) {
        this.barChart = barChart;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void showBarChart(List<BarEntry> entries, final String[] labels, final String[] values, int[] colorResIds) {
        int textColor = ContextCompat.getColor(context, R.color.textOnDark);
        BarDataSet dataSet = new BarDataSet(entries, "");
        dataSet.setColors(colorResIds, context);
        dataSet.setValueTextColor(textColor);
        dataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getBarLabel(BarEntry barEntry) {
                return values[Math.round(barEntry.getX()) - 1] + "%";
            }
        });
        BarData data = new BarData(dataSet);
        data.setBarWidth(0.5f);
        barChart.getXAxis().setTextColor(textColor);
        barChart.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return labels[Math.round(value) - 1];
            }
        });
        barChart.getAxisLeft().setAxisMinimum(0f);
        barChart.getAxisLeft().setAxisMaximum(100f);
        barChart.setData(data);
    }
}
