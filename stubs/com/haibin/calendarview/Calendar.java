// Stand-in for the CalendarView library (com.haibin.calendarview), written for this app: one day
// of the calendar, with its lunar date (from the lunar calendar package cn.6tail:lunar).
package com.haibin.calendarview;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

public class Calendar {
    private final int year;
    private final int month;
    private final int day;

    /** month counts from 1. */
    Calendar(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    /** From 1 (January). */
    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /** The lunar month and day, e.g. "冬月初一". */
    public String getLunar() {
        Lunar lunar = Solar.fromYmd(year, month, day).getLunar();
        return lunar.getMonthInChinese() + "月" + lunar.getDayInChinese();
    }

    boolean isDay(int year, int month, int day) {
        return this.year == year && this.month == month && this.day == day;
    }
}
