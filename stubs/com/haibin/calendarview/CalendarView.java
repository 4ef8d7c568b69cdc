// Stand-in for the CalendarView library (com.haibin.calendarview), written for this app: a month
// of days in a grid under the month's title, with arrows to the months before and after while the
// month view may scroll. Today's number is coloured, the selected day ringed. A tap on a day
// selects it and tells the listener (isClick true); scrollToCalendar selects without a tap.
// Only the members the app calls.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;

public class CalendarView extends LinearLayout {

    public interface OnCalendarSelectListener {
        /** A date outside the months the view shows was asked for. */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    /** The months the view pages through. */
    private static final int MIN_YEAR = 1900;
    /**
     * The stub fixes its range at 1900 to 2099. In the library the range can be set from XML
     * attributes or with setRange.
     */
    private static final int MAX_YEAR = 2099;
    private static final int TEXT = Color.WHITE;
    private static final int DIM = 0xff999999;
    private static final int ACCENT = 0xff3699cc;

    private final TextView title;
    private final TextView prev;
    private final TextView next;
    private final LinearLayout weeks;
    private int shownYear;
    private int shownMonth;
    private Calendar selected;
    private boolean monthScrollable = true;
    private OnCalendarSelectListener listener;

    /**
     * Apart from handing attrs to the superclass, this stub reads none of the library's XML
     * attributes (colours, text sizes, week start, year range). The library's CalendarView reads
     * them.
     */
    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        java.util.Calendar now = java.util.Calendar.getInstance();
        selected = new Calendar(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1,
                now.get(java.util.Calendar.DAY_OF_MONTH));

        // The header with a title and arrows is this stub's own. The library's CalendarView draws
        // no month title and moves between months by swiping its pages, not by tapping arrows.
        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        prev = cell("‹", TEXT);
        title = cell("", TEXT);
        next = cell("›", TEXT);
        prev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                show(shownMonth == 1 ? shownYear - 1 : shownYear, shownMonth == 1 ? 12 : shownMonth - 1);
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                show(shownMonth == 12 ? shownYear + 1 : shownYear, shownMonth == 12 ? 1 : shownMonth + 1);
            }
        });
        header.addView(prev, new LayoutParams(0, dp(40), 1));
        header.addView(title, new LayoutParams(0, dp(40), 5));
        header.addView(next, new LayoutParams(0, dp(40), 1));
        addView(header);

        LinearLayout names = new LinearLayout(context);
        String[] weekdays = DateFormatSymbols.getInstance().getShortWeekdays();
        // Weeks here always start on Sunday, whereas the library lets the week start be chosen.
        for (int d = java.util.Calendar.SUNDAY; d <= java.util.Calendar.SATURDAY; d++) {
            names.addView(cell(weekdays[d], DIM), new LayoutParams(0, dp(32), 1));
        }
        addView(names);

        weeks = new LinearLayout(context);
        weeks.setOrientation(VERTICAL);
        addView(weeks);
        show(selected.getYear(), selected.getMonth());
    }

    public void setMonthViewScrollable(boolean scrollable) {
        monthScrollable = scrollable;
        show(shownYear, shownMonth);
    }

    /** Shows the date's month and selects the date (month from 1). */
    public void scrollToCalendar(int year, int month, int day) {
        Calendar calendar = new Calendar(year, month, day);
        if (year < MIN_YEAR || year > MAX_YEAR) {
            if (listener != null) {
                listener.onCalendarOutOfRange(calendar);
            }
            return;
        }
        selected = calendar;
        show(year, month);
        if (listener != null) {
            listener.onCalendarSelect(calendar, false);
        }
    }

    /** Today's day of the month. */
    public int getCurDay() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH);
    }

    public Calendar getSelectedCalendar() {
        return selected;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.listener = listener;
    }

    /** Lays out the month's days, a week a row, Sunday first. */
    private void show(int year, int month) {
        shownYear = year;
        shownMonth = month;
        title.setText(String.format("%d-%02d", year, month));
        prev.setVisibility(monthScrollable && (year > MIN_YEAR || month > 1) ? VISIBLE : INVISIBLE);
        next.setVisibility(monthScrollable && (year < MAX_YEAR || month < 12) ? VISIBLE : INVISIBLE);

        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        int blanks = first.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        int days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        java.util.Calendar now = java.util.Calendar.getInstance();
        weeks.removeAllViews();
        LinearLayout week = null;
        for (int i = 0; i < blanks + days; i++) {
            if (i % 7 == 0) {
                week = new LinearLayout(getContext());
                weeks.addView(week);
            }
            if (i < blanks) {
                week.addView(cell("", TEXT), new LayoutParams(0, dp(36), 1));
                continue;
            }
            final int day = i - blanks + 1;
            boolean today = year == now.get(java.util.Calendar.YEAR)
                    && month == now.get(java.util.Calendar.MONTH) + 1
                    && day == now.get(java.util.Calendar.DAY_OF_MONTH);
            TextView cell = cell(String.valueOf(day), today ? ACCENT : TEXT);
            if (selected.isDay(year, month, day)) {
                GradientDrawable ring = new GradientDrawable();
                ring.setShape(GradientDrawable.OVAL);
                ring.setStroke(dp(2), ACCENT);
                cell.setBackground(ring);
            }
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected = new Calendar(shownYear, shownMonth, day);
                    show(shownYear, shownMonth);
                    if (listener != null) {
                        listener.onCalendarSelect(selected, true);
                    }
                }
            });
            week.addView(cell, new LayoutParams(0, dp(36), 1));
        }
        // A short last week keeps the columns with blank days.
        while (week != null && week.getChildCount() < 7) {
            week.addView(cell("", TEXT), new LayoutParams(0, dp(36), 1));
        }
    }

    private TextView cell(String text, int color) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setText(text);
        return view;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
