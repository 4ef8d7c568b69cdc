// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this app: a plain bar chart
// renderer with only the members the app calls; it draws the bars and labels it is given.
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

/** The rows of bars a chart shows and the width of a bar, in units of the x axis. */
public class BarData {
    private final List<BarDataSet> dataSets;
    private float barWidth = 0.85f;

    public BarData(BarDataSet... dataSets) {
        this.dataSets = Arrays.asList(dataSets);
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public BarDataSet getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public float getBarWidth() {
        return barWidth;
    }
}
