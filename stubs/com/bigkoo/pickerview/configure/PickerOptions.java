// Stand-in for Android-PickerView (com.bigkoo.pickerview), written for this app.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/** What a builder collected for its picker. */
public class PickerOptions {
    public final Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;

    public int titleBgColor = Color.parseColor("#f5f5f5");
    public int bgColor = Color.WHITE;
    public int submitColor = Color.parseColor("#057dff");
    public int cancelColor = Color.parseColor("#057dff");
    public int dividerColor = Color.LTGRAY;
    public int textColorCenter = Color.DKGRAY;
    public int textColorOut = Color.GRAY;
    /** In sp. */
    public int textSizeContent = 18;

    public boolean cyclic1, cyclic2, cyclic3;

    public boolean cyclic;
    public Calendar startDate;
    public Calendar endDate;
    public Calendar date;
    /** Appended to the year, month, day (hour, minute, second are not shown); null for none. */
    public String[] labels = new String[6];

    public PickerOptions(Context context) {
        this.context = context;
    }
}
