// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this app: a plain bar chart
// renderer with only the members the app calls; it draws the bars and labels it is given.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

/** The axis under the bars: the label under each bar comes from its formatter. */
public class XAxis {
    private ValueFormatter valueFormatter = new ValueFormatter() {
    };
    private int textColor = Color.BLACK;

    public void setValueFormatter(ValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }
}
