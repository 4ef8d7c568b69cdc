// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this app: a plain bar chart
// renderer with only the members the app calls; it draws the bars and labels it is given.
package com.github.mikephil.charting.data;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/** A row of bars with their colours (taken in turn) and how the text over each bar is made. */
public class BarDataSet {
    private final List<BarEntry> entries;
    private final List<Integer> colors = new ArrayList<>();
    private ValueFormatter valueFormatter = new ValueFormatter() {
    };
    private int valueTextColor = Color.BLACK;

    /** The label names the row in a legend, which this chart does not draw. */
    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries == null ? new ArrayList<BarEntry>() : entries;
    }

    /** The colours, given as colour resource ids resolved with the context. */
    public void setColors(int[] colorResIds, Context context) {
        colors.clear();
        for (int id : colorResIds) {
            colors.add(context.getResources().getColor(id));
        }
    }

    /** The colour of the bar at that index (the colours repeat; grey when none were set). */
    public int getColor(int index) {
        return colors.isEmpty() ? Color.GRAY : colors.get(index % colors.size());
    }

    public int getEntryCount() {
        return entries.size();
    }

    public BarEntry getEntryForIndex(int index) {
        return entries.get(index);
    }

    public void setValueFormatter(ValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }
}
