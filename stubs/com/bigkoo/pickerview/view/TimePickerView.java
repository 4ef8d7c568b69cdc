// Stand-in for Android-PickerView (com.bigkoo.pickerview), written for this app.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

/**
 * A date picker: year, month and day wheels, each text followed by its label. The day wheel
 * follows the month's length; a date outside the range is moved to its nearest end.
 */
public class TimePickerView extends BasePickerView {
    private final Calendar selected = Calendar.getInstance();
    private NumberPicker yearWheel, monthWheel, dayWheel;

    public TimePickerView(PickerOptions options) {
        super(options);
        if (options.date != null) {
            selected.setTimeInMillis(options.date.getTimeInMillis());
        }
    }

    @Override
    protected void addWheels(LinearLayout row) {
        int firstYear = options.startDate != null ? options.startDate.get(Calendar.YEAR) : 1900;
        int lastYear = options.endDate != null ? options.endDate.get(Calendar.YEAR) : 2100;
        yearWheel = wheel(row);
        setItems(yearWheel, firstYear, texts(firstYear, lastYear, options.labels[0]), options.cyclic);
        yearWheel.setValue(selected.get(Calendar.YEAR));
        monthWheel = wheel(row);
        setItems(monthWheel, 1, texts(1, 12, options.labels[1]), options.cyclic);
        monthWheel.setValue(selected.get(Calendar.MONTH) + 1);
        dayWheel = wheel(row);
        setDays();
        dayWheel.setValue(selected.get(Calendar.DAY_OF_MONTH));
        NumberPicker.OnValueChangeListener monthChanged = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                setDays();
            }
        };
        yearWheel.setOnValueChangedListener(monthChanged);
        monthWheel.setOnValueChangedListener(monthChanged);
    }

    @Override
    protected void onSubmit(View v) {
        Calendar chosen = Calendar.getInstance();
        chosen.clear();
        chosen.set(yearWheel.getValue(), monthWheel.getValue() - 1, 1);
        chosen.set(Calendar.DAY_OF_MONTH, Math.min(dayWheel.getValue(), chosen.getActualMaximum(Calendar.DAY_OF_MONTH)));
        // Here the month and day wheels list every value, and a date outside the range is moved to
        // its nearer end only on confirm; the library's wheels limit the months and days in the
        // first and last year instead.
        if (options.startDate != null && chosen.before(options.startDate)) {
            chosen.setTimeInMillis(options.startDate.getTimeInMillis());
        }
        if (options.endDate != null && chosen.after(options.endDate)) {
            chosen.setTimeInMillis(options.endDate.getTimeInMillis());
        }
        selected.setTimeInMillis(chosen.getTimeInMillis());
        if (options.timeSelectListener != null) {
            options.timeSelectListener.onTimeSelect(chosen.getTime(), v);
        }
    }

    /** The day wheel gets as many days as the chosen month has. */
    private void setDays() {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(yearWheel.getValue(), monthWheel.getValue() - 1, 1);
        int day = Math.max(1, dayWheel.getValue());
        setItems(dayWheel, 1, texts(1, month.getActualMaximum(Calendar.DAY_OF_MONTH), options.labels[2]), options.cyclic);
        dayWheel.setValue(Math.min(day, dayWheel.getMaxValue()));
    }

    private static String[] texts(int from, int to, String label) {
        String[] texts = new String[to - from + 1];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = (from + i) + (label == null ? "" : label);
        }
        return texts;
    }
}
