// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this app: a plain bar chart
// renderer with only the members the app calls; it draws the bars and labels it is given.
package com.github.mikephil.charting.components;

/** The height scale: a fixed minimum and maximum, or (unset) 0 and the tallest bar. */
public class YAxis {
    private Float axisMinimum;
    private Float axisMaximum;

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    /** The set minimum, or the given default. */
    public float getAxisMinimum(float defaultMin) {
        return axisMinimum == null ? defaultMin : axisMinimum;
    }

    /** The set maximum, or the given default. */
    public float getAxisMaximum(float defaultMax) {
        return axisMaximum == null ? defaultMax : axisMaximum;
    }
}
