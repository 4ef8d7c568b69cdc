/*
 * Shows one night's sleep statistics for the right side, taken from the server's /find endpoint
 * for a window from 21:00 on one day to 21:00 on the next. onBindView binds the views, sets the
 * window to end today through initTime, and fetches unless the user is in visitor mode.
 * getSleepData fills the text views, the animated score and a four-bar percentage chart, and
 * caches the same values under "right_*" preference keys; showSleepData can redraw the screen from
 * that cache. The calendar popup and the refresh button rewrite the shared startTime and endTime
 * fields and then fetch again.
 */
package com.jx.sleepzuoyou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.mikephil.charting.data.BarEntry;
import com.google.gson.Gson;
import com.haibin.calendarview.CalendarView;
import com.jx.sleepzuoyou.Bean.SleepDataBean;
import com.jx.sleepzuoyou.R;
import com.jx.sleepzuoyou.base.BaseMainFragment;
import com.jx.sleepzuoyou.utils.Api;
import com.jx.sleepzuoyou.utils.BarChartManager;
import com.jx.sleepzuoyou.utils.CommonUtil;
import com.jx.sleepzuoyou.utils.PreferenceUtils;
import com.jx.sleepzuoyou.utils.ToastUtil;
import com.jx.sleepzuoyou.view.NumberRollingView;
import com.jx.sleepzuoyou.view.barchart.RoundBarChart;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * Every view field is bound in onBindView, so the click handlers and the network callback, which
 * use those fields, only work after the view has been bound.
 */
public class RightStatisticsFragment extends BaseMainFragment {
    private NumberRollingView tvSleepScore_fr;
    private RoundBarChart barChart_fr;
    private TextView tvRightHeartBeat;
    private TextView tvRightBreath;
    private TextView tvDeepSleepR;
    private TextView tvLightSleepR;
    private TextView tvAwakeR;
    private TextView tvInBedTime;
    private TextView tvSnore;
    private TextView tvTotalSleep;
    private ImageButton ibCalender;//日历按钮
    private ImageButton ibRefresh;
    private ScrollView scrollView;
    private PopupWindow popCv;//日历弹窗
    /**
     * Both strings hold a window edge in the form "year-month-day 21:00", and startTime is always
     * one calendar day before endTime. initTime and the calendar listener write them; getSleepData
     * and getTime read them.
     */
    private String endTime;
    private String startTime;
    /**
     * Whole-number percentage strings for the four chart bars. The chart gets them both as bar
     * heights, parsed to float, and as the text shown for each bar.
     */
    private String pDeep;
    private String pLight;
    private String pSober;
    private String pOutbed;

    /**
     * The argument bundle is created empty, so the fragment carries no arguments.
     */
    public static RightStatisticsFragment newInstance() {
        RightStatisticsFragment fragment = new RightStatisticsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_right_statistics;
    }

    @Override
    public void onBindView(View view) {
        scrollView = view.findViewById(R.id.scrollView_right);
        tvSleepScore_fr = view.findViewById(R.id.tv_sleep_score_fr);
        barChart_fr = view.findViewById(R.id.bar_chat_fr);
        tvRightHeartBeat = view.findViewById(R.id.tv_xinlv_right_fr);
        tvRightBreath = view.findViewById(R.id.tv_huxi_right_fr);
        tvDeepSleepR = view.findViewById(R.id.tv_statistic_deepSleep_r);
        tvLightSleepR = view.findViewById(R.id.tv_statistic_lightSleep_r);
        tvAwakeR = view.findViewById(R.id.tv_statistic_awake_r);
        tvInBedTime = view.findViewById(R.id.tv_statistic_inBed_r);
        tvSnore = view.findViewById(R.id.tv_statistic_snore_r);
        ibCalender = view.findViewById(R.id.ibCalenderR);
        ibRefresh = view.findViewById(R.id.ibRefreshR);
        // Both buttons send their clicks to this fragment's onClick, which tells them apart by
        // view id.
        ibCalender.setOnClickListener(this);
        ibRefresh.setOnClickListener(this);
        tvTotalSleep = view.findViewById(R.id.tv_statistic_total_r);
        //动态修改Drawable颜色
        TextView tvTitleDeepSleep = view.findViewById(R.id.tv_title_deep_sleep_fr);
        TextView tvTitleShallowSleep = view.findViewById(R.id.tv_title_shallow_sleep_fr);
        TextView tvTitleClearSleep = view.findViewById(R.id.tv_title_clear_sleep_fr);
        // Tints the compound drawables of the three legend titles with the light title colour, so
        // the icons match the text.
        CommonUtil.drawableTint(getContext(), tvTitleDeepSleep, ContextCompat.getColor(getContext(), R.color.textTitleColorLight));
        CommonUtil.drawableTint(getContext(), tvTitleShallowSleep, ContextCompat.getColor(getContext(), R.color.textTitleColorLight));
        CommonUtil.drawableTint(getContext(), tvTitleClearSleep, ContextCompat.getColor(getContext(), R.color.textTitleColorLight));

        OverScrollDecoratorHelper.setUpOverScroll(scrollView);//滑动回弹效果
        // The window must be set before fetching, because getSleepData sends startTime and endTime
        // as query parameters.
        initTime();
        //如果是游客模式则不访问获取数据的接口
        if (!PreferenceUtils.getBoolean("visitor_login")) {
            getSleepData();
        }
    }

    /**
     * Builds the default window ending at 21:00 today. For example, run on 2024-03-05 it gives
     * endTime "2024-03-05 21:00" and startTime "2024-03-04 21:00". Calendar.add rolls the month
     * and year, so on January 1 the start falls on December 31 of the previous year.
     */
    private void initTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        Date date = c.getTime();//当前日期
        String toDay = format.format(date);
        endTime = toDay + " 21:00";
        c.add(Calendar.DATE, -1);//当前时间前一天的时间
        Date date_2 = c.getTime();
        String beforDay = format.format(date_2);
        startTime = beforDay + " 21:00";
    }

    /**
     * Redraws the statistics from the values getSleepData last cached in preferences, without
     * making a network request.
     */
    private void showSleepData() {
        int sober = PreferenceUtils.getInt("right_sober");
        // Splits a minute count into hours and minutes. For example, 135 minutes gives 2 hours and
        // 15 minutes.
        int shour = (int) Math.floor(sober / 60.0);
        int smin = sober % 60;
        tvAwakeR.setText(String.format(getResources().getString(R.string.f_data_sleep), shour, smin));

        int light = PreferenceUtils.getInt("right_light");
        int lhour = (int) Math.floor(light / 60.0);
        int mmin = light % 60;
        tvLightSleepR.setText(String.format(getResources().getString(R.string.f_data_sleep), lhour, mmin));

        int deep = PreferenceUtils.getInt("right_deep");
        int dehour = (int) Math.floor(deep / 60.0);
        int demin = deep % 60;
        tvDeepSleepR.setText(String.format(getResources().getString(R.string.f_data_sleep), dehour, demin));

        // The out-of-bed minutes are read only to be part of the percentage total; no text view
        // shows them.
        int outbed = PreferenceUtils.getInt("right_outbed");
        int snore = PreferenceUtils.getInt("right_snore");
        tvSnore.setText(String.valueOf(snore));

        int heartBeat = PreferenceUtils.getInt("right_heart_rate");
        tvRightHeartBeat.setText(String.valueOf(heartBeat));
        int breath = PreferenceUtils.getInt("right_breath");
        tvRightBreath.setText(String.valueOf(breath));
        // The score is cached as a string, because the rolling number view takes a string.
        String sscore = PreferenceUtils.getString("right_score");
        tvSleepScore_fr.startNumAnim(sscore);

        String SleepTime = PreferenceUtils.getString("right_inbed_time");

        tvInBedTime.setText(String.format(getResources().getString(R.string.sleep_tim), SleepTime));


        Integer.parseInt(sscore);
        // The total is a float, so the divisions below produce fractional percentages, which are
        // then rounded.
        float all = deep + light + sober + outbed;

        if (all == 0) {
            pDeep = "0";
            pLight = "0";
            pSober = "0";
            pOutbed = "0";
        } else {
            // The int product deep * 100 is divided by the float total, so the result keeps its
            // fraction before Math.round.
            float fl_deep = deep * 100 / all;
            pDeep = String.valueOf(Math.round(fl_deep));

            float fl_light = light * 100 / all;
            pLight = String.valueOf(Math.round(fl_light));

            // The awake share is the remainder, which makes the four bars add up to 100. For
            // example, with deep 120, light 240, awake 30 and out of bed 10 minutes, the total is
            // 400. That gives 30, 60 and round(2.5) = 3 for deep, light and out of bed, and awake
            // becomes 100 - 30 - 60 - 3 = 7.
            int int_sober = 100 - Math.round(fl_deep) - Math.round(fl_light);
            float fl_outbed = outbed * 100 / all;
            pSober = String.valueOf(int_sober - Math.round(fl_outbed));//清醒比例取剩余部分
            pOutbed = String.valueOf(Math.round(fl_outbed));
        }
        // A new manager is made for each draw and handed the same chart view.
        BarChartManager barChartManager = new BarChartManager(barChart_fr);
        barChartManager.setContext(getContext());
        List<BarEntry> bEntry = new ArrayList<>();
        String[] mLabels = {getResources().getString(R.string.sleep_clear),
                getResources().getString(R.string.sleep_shallow),
                getResources().getString(R.string.sleep_deep),
                getResources().getString(R.string.sleep_not_bed)
        };
        String[] mDatas = {pSober, pLight, pDeep, pOutbed};
        // Bars sit at x positions 1 to 4 in the order awake, light, deep, out of bed. The label
        // and colour arrays use that same index order.
        bEntry.add(new BarEntry(1, Float.parseFloat(mDatas[0])));
        bEntry.add(new BarEntry(2, Float.parseFloat(mDatas[1])));
        bEntry.add(new BarEntry(3, Float.parseFloat(mDatas[2])));
        bEntry.add(new BarEntry(4, Float.parseFloat(mDatas[3])));
        //显示数据比例和颜色
        barChartManager.showBarChart(bEntry, mLabels, mDatas, new int[]{R.color.default_blue_light, R.color.textAccentColor, R.color.mediumblue, R.color.textTitleColorLight});
    }

    /**
     * Sends a GET request to /find with the stored user token as a header and the current window
     * as parameters. The response either fills the screen or resets it to zero, and updates the
     * preference cache in both cases.
     */
    private void getSleepData() {
        OkHttpUtils.get()
                .url(Api.url("/find"))
                .addHeader("token", PreferenceUtils.getString("user_token"))
                .addParams("startTime", startTime)
                .addParams("endTime", endTime)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Request failures show the exception text as a toast and leave the views
                        // unchanged.
                        ToastUtil.showMessage(e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        // The response can arrive after the fragment is detached. Returning early
                        // keeps getResources and the view updates from running without a host.
                        if (!isAdded()) {
                            return;
                        }
                        Log.i("睡眠", response);
                        Gson gson = new Gson();
                        // A code of "OK" means the response has a result_right object; any other
                        // code takes the all-zero branch below.
                        SleepDataBean sleepDataBean = gson.fromJson(response, SleepDataBean.class);
                        if (sleepDataBean.getCode().equals("OK")) {
                            SleepDataBean.DataBean.ResultRightBean result_right = sleepDataBean.getData().getResult_right();
                            int deep = result_right.getState().getDeepSleep();
                            // For example, 95 minutes of deep sleep is shown as 1 hour and 35
                            // minutes.
                            int dhour = (int) Math.floor(deep / 60.0);
                            int dmin = deep % 60;
                            tvDeepSleepR.setText(String.format(
                                    getResources().getString(R.string.f_data_sleep), dhour, dmin));
                            int light = result_right.getState().getLightSleep();
                            int lhour = (int) Math.floor(light / 60.0);
                            int lmin = light % 60;
                            tvLightSleepR.setText(String.format(
                                    getResources().getString(R.string.f_data_sleep), lhour, lmin));
                            // Total sleep counts deep and light sleep only; awake and out-of-bed
                            // time are left out.
                            int totalSleep = deep + light;
                            int hour = (int) Math.floor(totalSleep / 60.0);
                            int min = totalSleep % 60;
                            tvTotalSleep.setText(String.format(
                                    getResources().getString(R.string.f_data_sleep), hour, min));
                            int sober = result_right.getState().getSober();
                            int shour = (int) Math.floor(sober / 60.0);
                            int smin = sober % 60;
                            tvAwakeR.setText(String.format(
                                    getResources().getString(R.string.f_data_sleep), shour, smin));
                            // Reads the hour and minute by fixed character positions, which
                            // expects text shaped like "yyyy-MM-dd HH:mm". For example,
                            // "2024-03-05 23:40:00" gives 23 and 40.
                            int intBedHour = Integer.parseInt(result_right.getInBedTime().substring(11, 13));
                            int inBedMin = Integer.parseInt(result_right.getInBedTime().substring(14, 16));
                            Log.i("请求", intBedHour + ":" + inBedMin);
                            tvInBedTime.setText(String.format(
                                    getResources().getString(R.string.inbed_time), intBedHour, inBedMin));
                            int snore = result_right.getSnore();
                            tvSnore.setText(String.format(
                                    getResources().getString(R.string.frequency), snore));
                            // The int casts drop any fraction, so a heart rate of 62.7 is shown as
                            // 62.
                            int heartBeat = (int) result_right.getHeartRate();
                            tvRightHeartBeat.setText(String.valueOf(heartBeat));
                            int breath = (int) result_right.getBreathe();
                            tvRightBreath.setText(String.valueOf(breath));
                            int score = (int) result_right.getGrade();
                            tvSleepScore_fr.startNumAnim(score + "");

                            int outbed = result_right.getState().getOutBed();
                            // Unlike the displayed total sleep, the percentage total also includes
                            // awake and out-of-bed minutes.
                            float all = totalSleep + sober + outbed;
                            // Caches the displayed values under the keys that showSleepData reads.
                            PreferenceUtils.putInt("right_snore", snore);
                            PreferenceUtils.putInt("right_heart_rate", heartBeat);
                            PreferenceUtils.putInt("right_breath", breath);
                            PreferenceUtils.putInt("right_outbed", outbed);
                            PreferenceUtils.putString("right_score", String.valueOf(score));
                            PreferenceUtils.putInt("right_deep", deep);
                            PreferenceUtils.putInt("right_light", light);
                            PreferenceUtils.putInt("right_sober", sober);
                            // This is the same rounding-and-remainder split as in showSleepData; a
                            // zero total sets every bar to "0" instead of dividing by zero.
                            if (all == 0) {
                                pDeep = "0";
                                pLight = "0";
                                pSober = "0";
                                pOutbed = "0";
                            } else {
                                float fl_deep = deep * 100 / all;
                                pDeep = String.valueOf(Math.round(fl_deep));

                                float fl_light = light * 100 / all;
                                pLight = String.valueOf(Math.round(fl_light));

                                int int_sober = 100 - Math.round(fl_deep) - Math.round(fl_light);
                                float fl_outbed = outbed * 100 / all;
                                pSober = String.valueOf(int_sober - Math.round(fl_outbed));//清醒比例取剩余部分
                                pOutbed = String.valueOf(Math.round(fl_outbed));
                            }
                            BarChartManager barChartManager = new BarChartManager(barChart_fr);
                            barChartManager.setContext(getContext());
                            List<BarEntry> bEntry = new ArrayList<>();
                            String[] mLabels = {getResources().getString(R.string.sleep_clear),
                                    getResources().getString(R.string.sleep_shallow),
                                    getResources().getString(R.string.sleep_deep),
                                    getResources().getString(R.string.sleep_not_bed)};
                            String[] mDatas = {pSober,
                                    pLight,
                                    pDeep,
                                    pOutbed};
                            bEntry.add(new BarEntry(1, Float.parseFloat(mDatas[0])));
                            bEntry.add(new BarEntry(2, Float.parseFloat(mDatas[1])));
                            bEntry.add(new BarEntry(3, Float.parseFloat(mDatas[2])));
                            bEntry.add(new BarEntry(4, Float.parseFloat(mDatas[3])));
                            barChartManager.showBarChart(bEntry, mLabels, mDatas, new int[]{R.color.default_blue_light, R.color.textAccentColor, R.color.mediumblue, R.color.textTitleColorLight});

                        } else {//如果无数据，则默认0显示各项
                            // Any response without an "OK" code zeroes both the views and the
                            // cache, so a later showSleepData does not bring back an earlier
                            // night's numbers.
                            tvRightHeartBeat.setText("0");
                            tvRightBreath.setText("0");
                            tvDeepSleepR.setText(String.format(
                                    getResources().getString(R.string.f_data_sleep), 0, 0));
                            tvLightSleepR.setText(String.format(
                                    getResources().getString(R.string.f_data_sleep), 0, 0));
                            tvAwakeR.setText(String.format(
                                    getResources().getString(R.string.f_data_sleep), 0, 0));
                            tvTotalSleep.setText(String.format(
                                    getResources().getString(R.string.f_data_sleep), 0, 0));
                            tvInBedTime.setText(String.format(
                                    getResources().getString(R.string.f_data_sleep), 0, 0));
                            tvSleepScore_fr.startNumAnim("0");
                            tvSnore.setText(String.format(
                                    getResources().getString(R.string.frequency), 0));
                            PreferenceUtils.putInt("right_snore", 0);
                            PreferenceUtils.putInt("right_heart_rate", 0);
                            PreferenceUtils.putInt("right_breath", 0);
                            PreferenceUtils.putInt("right_outbed", 0);
                            PreferenceUtils.putString("right_score", String.valueOf(0));
                            PreferenceUtils.putInt("right_deep", 0);
                            PreferenceUtils.putInt("right_light", 0);
                            PreferenceUtils.putInt("right_sober", 0);
                            BarChartManager barChartManager = new BarChartManager(barChart_fr);
                            barChartManager.setContext(getContext());
                            List<BarEntry> bEntry = new ArrayList<>();
                            String[] mLabels = {getResources().getString(R.string.sleep_clear),
                                    getResources().getString(R.string.sleep_shallow),
                                    getResources().getString(R.string.sleep_deep),
                                    getResources().getString(R.string.sleep_not_bed)};
                            // All four bars are drawn at zero height and labelled "0".
                            String[] mDatas = {"0",
                                    "0",
                                    "0",
                                    "0"};
                            bEntry.add(new BarEntry(1, Float.parseFloat(mDatas[0])));
                            bEntry.add(new BarEntry(2, Float.parseFloat(mDatas[1])));
                            bEntry.add(new BarEntry(3, Float.parseFloat(mDatas[2])));
                            bEntry.add(new BarEntry(4, Float.parseFloat(mDatas[3])));
                            barChartManager.showBarChart(bEntry, mLabels, mDatas, new int[]{R.color.default_blue_light, R.color.textAccentColor, R.color.mediumblue, R.color.textTitleColorLight});

                        }

                    }
                });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Chooses the action by the id of the clicked button.
        switch (v.getId()) {
            case R.id.ibCalenderR:
                try {
                    showCalenderPop();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ibRefreshR:
                // Refresh always returns the window to the night ending today, dropping any day
                // picked in the calendar.
                initTime();
                getSleepData();
                break;
        }
    }

    /**
     * Builds and shows the calendar popup only when none exists. getTime can throw ParseException
     * if endTime cannot be parsed, and onClick catches it.
     */
    private void showCalenderPop() throws ParseException {
        if (popCv == null) {
            View popCalenderView = LayoutInflater.from(_mActivity).inflate(R.layout.calender_pop, null);
            // Must run before scrollToCalendar and the header text, which use the selectYear,
            // selectMonth and selectDay values it fills.
            getTime();
            CalendarView calendarView = popCalenderView.findViewById(R.id.cvSleep);
            TextView tvYear = (TextView) popCalenderView.findViewById(R.id.tv_year);
            TextView tvMonthDay = (TextView) popCalenderView.findViewById(R.id.tv_month_day);
            TextView tvLunnarDay = (TextView) popCalenderView.findViewById(R.id.tv_lunar);
            TextView tvCurrentDay = (TextView) popCalenderView.findViewById(R.id.tv_current_day);
            calendarView.setMonthViewScrollable(true);//允许月份滚动
            calendarView.scrollToCalendar(selectYear, selectMonth, selectDay);//设置默认显示日期
            tvYear.setText(selectYear + "");
            tvMonthDay.setText(String.format(getResources().getString(R.string.text_calendar_title), selectMonth, selectDay));
            // Shows the calendar's current day of the month, not the day that is selected.
            tvCurrentDay.setText(calendarView.getCurDay() + "");
            tvLunnarDay.setText(calendarView.getSelectedCalendar().getLunar());
            calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
                @Override
                public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {

                }

                @Override
                public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
                    Log.i("日历", "今年为：" + calendar.getYear() + "年"
                            + calendar.getMonth() + "月"
                            + calendar.getDay() + "日" + "     是否点击" + isClick);
                    tvLunnarDay.setText(calendar.getLunar());
                    tvYear.setText(calendar.getYear() + "");
                    tvMonthDay.setText(String.format(getResources().getString(R.string.text_calendar_title), calendar.getMonth(), calendar.getDay()));
                    // Only a user tap changes the window and fetches data; selections caused by
                    // scrolling just update the header text.
                    if (isClick) {
                        // The month and day are not zero-padded here, so a tap on March 5 gives
                        // "2024-3-5 21:00". getTime pads this later through timeExChange.
                        endTime = calendar.getYear() + "-" + calendar.getMonth() + "-" + calendar.getDay() + " 21:00";
                        //前一天，跨月跨年时也要正确
                        Calendar dayBefore = Calendar.getInstance();
                        // The library's month is 1-based while java.util.Calendar's is 0-based,
                        // hence the -1 here and the +1 when formatting. For example, picking
                        // 2024-03-01 gives the start "2024-2-29 21:00".
                        dayBefore.set(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay());
                        dayBefore.add(Calendar.DATE, -1);
                        startTime = dayBefore.get(Calendar.YEAR) + "-" + (dayBefore.get(Calendar.MONTH) + 1) + "-" + dayBefore.get(Calendar.DAY_OF_MONTH) + " 21:00";
                        getSleepData();
                        // Dismissing runs the dismiss listener, which clears popCv so the next tap
                        // builds a fresh popup.
                        popCv.dismiss();
                    }
                }
            });
            // The popup takes 90% of the screen width; for example, a 1080-pixel-wide screen gives
            // 972.
            float screenWidth = getResources().getDisplayMetrics().widthPixels;
            int width = (int) (screenWidth * 0.9);//设置弹窗宽度
            // The last argument makes the popup focusable.
            popCv = new PopupWindow(popCalenderView, width, WindowManager.LayoutParams.WRAP_CONTENT, true);
            // The scroll view is passed only to supply a window token; Gravity.CENTER with zero
            // offsets places the popup in the middle of the window.
            popCv.showAtLocation(scrollView, Gravity.CENTER, 0, 0);//设置相对于整个activity的位置
            popCv.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Clearing the reference is what lets the null check in showCalenderPop build
                    // the popup again, with dates taken from the current endTime.
                    if (popCv != null) {
                        popCv = null;
                    }
                }
            });
        }
    }

    /**
     * Filled by getTime from endTime, and used as the date the calendar first shows.
     */
    private int selectYear;
    private int selectMonth;
    private int selectDay;

    /**
     * Normalises endTime first, so the fixed positions below always find padded digits. For
     * example, "2024-3-5 21:00" becomes "2024-03-05 21:00", which gives year 2024, month 3 and day
     * 5.
     */
    private void getTime() throws ParseException {
        timeExChange(endTime);
        selectYear = Integer.parseInt(endTime.substring(0, 4));
        selectMonth = Integer.parseInt(endTime.substring(5, 7));
        selectDay = Integer.parseInt(endTime.substring(8, 10));
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm" string into epoch milliseconds, using the default time zone.
     */
    private long stringToLong(String timeStr) throws ParseException {
        String format = "yyyy-MM-dd HH:mm";
        SimpleDateFormat sf = new SimpleDateFormat(format);
        Date date = sf.parse(timeStr);
        return date.getTime();
    }

    /**
     * Parses the given string and writes it back into endTime in the padded "yyyy-MM-dd HH:mm"
     * form. Single-digit months and days are accepted when parsing.
     */
    private void timeExChange(String timeStr) throws ParseException {
        String format = "yyyy-MM-dd HH:mm";
        SimpleDateFormat sf = new SimpleDateFormat(format);
        Date date = sf.parse(timeStr);
        endTime = sf.format(date);
    }

    @Override
    protected void notifyBleDataChanged(Intent intent) {
        super.notifyBleDataChanged(intent);
    }

    @Override
    public boolean onBackPressedSupport() {
        return false;
    }


}
