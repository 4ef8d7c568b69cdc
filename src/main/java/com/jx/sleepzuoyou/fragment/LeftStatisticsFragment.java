/*
 * Shows one night's sleep statistics for the left side, fetched from the server's "/find" endpoint
 * for a window that runs from 21:00 on the previous day to 21:00 on the chosen day. The shared
 * fields startTime and endTime hold that window: initTime sets them for today, the calendar popup
 * sets them for a picked day, and getSleepData reads them to build its request. Each response
 * fills the text views, draws a four-bar percentage chart and caches the figures in preferences
 * under "left_*" keys, which showSleepData reads back to redraw without a request. onBindView sets
 * the window and fetches at once unless the visitor flag is set.
 */
package com.jx.sleepzuoyou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.jx.sleepzuoyou.protocol.MSPProtocol;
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
 * 用于展示左侧统计信息
 */

public class LeftStatisticsFragment extends BaseMainFragment implements View.OnClickListener{

    /**
     * Filled from the server response in getSleepData, or set to zero when the response code is
     * not "OK".
     */
    private TextView tvSnore,tvLeftBreath,tvLeftHeartbeat,tvDeepSleepL,tvLightSleepL,tvAwakeL,tvInBedTime,tvTotalSleep;
    private RoundBarChart barChart_fl;
    private NumberRollingView tvSleepScore_fl;
    private ScrollView scrollView;
    /**
     * Request window bounds in "yyyy-MM-dd HH:mm" form, always ending in 21:00; values set from a
     * calendar pick carry no zero padding until getTime reformats endTime.
     */
    private String startTime,endTime;//请求时间
    /**
     * Whole-number percentage strings for each sleep state; the chart code parses them back into
     * floats.
     */
    private String pDeep,pLight,pSober,pOutbed;//各种睡眠状态的百分比
    private MSPProtocol mspProtocol;
    private ImageButton ibCalender,ibRefresh;//刷新，日历
    /**
     * Non-null only while the calendar popup exists; the dismiss listener clears it so the next
     * click builds a fresh popup.
     */
    private PopupWindow popCv;
    /**
     * Day the calendar opens on, parsed from endTime by getTime; the month is 1-based.
     */
    private int selectYear,selectMonth,selectDay;//选择的日期


    /**
     * Attaches an empty Bundle so the fragment always has an arguments object.
     */
    public static LeftStatisticsFragment newInstance() {
        LeftStatisticsFragment fragment = new LeftStatisticsFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returning false leaves the back press unhandled by this fragment.
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_left_statistics;
    }

    @Override
    public void onBindView(View view) {
        // Binds every view this class updates later, and routes both image buttons to onClick.
        scrollView = (ScrollView) view.findViewById(R.id.scrollView_left);
        tvSleepScore_fl  = (NumberRollingView) view.findViewById(R.id.tv_sleep_score_fl);
        barChart_fl  = (RoundBarChart) view.findViewById(R.id.bar_chat_fl);
        tvLeftHeartbeat  = (TextView) view.findViewById(R.id.tv_xinlv_left_fl);
        tvLeftBreath  = (TextView) view.findViewById(R.id.tv_huxi_left_fl);
        tvDeepSleepL  = (TextView) view.findViewById(R.id.tv_statistic_deepSleep_l);
        tvLightSleepL  = (TextView) view.findViewById(R.id.tv_statistic_lightSleep_l);
        tvAwakeL  = (TextView) view.findViewById(R.id.tv_statistic_awake_l);
        tvInBedTime  = (TextView) view.findViewById(R.id.tv_statistic_inBed_l);
        tvSnore  = (TextView) view.findViewById(R.id.tv_statistic_snore_l);
        tvTotalSleep  = (TextView) view.findViewById(R.id.tv_statistic_total_l);
        ibCalender = (ImageButton) view.findViewById(R.id.ibCalenderL);
        ibRefresh = (ImageButton) view.findViewById(R.id.ibRefreshL);
        ibCalender.setOnClickListener(this);
        ibRefresh.setOnClickListener(this);

        TextView tvTitleDeep = (TextView) view.findViewById(R.id.tv_title_deep_sleep_fl);
        TextView tvTitleShallow = (TextView) view.findViewById(R.id.tv_title_shallow_sleep_fl);
        TextView tvTitleClear = (TextView) view.findViewById(R.id.tv_title_clear_sleep_fl);

        // Tints the icons of the three state titles with the same light title colour.
        CommonUtil.drawableTint(getContext(), tvTitleDeep, ContextCompat.getColor(getContext(), R.color.textTitleColorLight));
        CommonUtil.drawableTint(getContext(), tvTitleShallow, ContextCompat.getColor(getContext(), R.color.textTitleColorLight));
        CommonUtil.drawableTint(getContext(), tvTitleClear, ContextCompat.getColor(getContext(), R.color.textTitleColorLight));

        //添加过度滑动监听
        OverScrollDecoratorHelper.setUpOverScroll(scrollView);

        // Must run before getSleepData, because the request sends startTime and endTime as
        // parameters.
        initTime();//初始化时间
        //看看是否是游客登陆，如果是，就啥都不干
        boolean isVisitor = PreferenceUtils.getBoolean("visitor_login");
        // Visitor sessions send no request, so the views keep their layout defaults.
        if (isVisitor){
        }else {
            getSleepData();
        }
    }

    /**
     * 初始化时间，初始化当前时间，以21：00分划分天界限
     */
    private void initTime(){
        // SimpleDateFormat zero-pads month and day, so these values match the fixed substring
        // offsets used in getTime.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd"); //格式化当前系统日期
        Calendar calendar = Calendar.getInstance();
        endTime = df.format(calendar.getTime()) + " " + "21:00";
        // Calendar.add rolls across month and year boundaries, so the first day of a month yields
        // the last day of the previous month.
        calendar.add(Calendar.DAY_OF_MONTH,-1);
        startTime = df.format(calendar.getTime()) + " " + "21:00";
    }

    /**
     * Redraws the screen from the values cached by getSleepData, using the same share rule and
     * chart layout as a fresh response.
     */
    private void showSleepData(){
        //显示界面数据
        //清醒
        int sober = PreferenceUtils.getInt("left_sober");//单位分钟
        // Splits minutes into hours and minutes; for example 135 gives floor(2.25) = 2 hours and
        // 135 % 60 = 15 minutes.
        int soberHour = (int) Math.floor(sober/60d);
        int soberMinute = sober%60;
        tvAwakeL.setText(String.format(getResources().getString(R.string.f_data_sleep),soberHour,soberMinute));

        //浅睡
        int light = PreferenceUtils.getInt("left_light");
        int lightHour = (int) Math.floor(light/60d);
        int lightMinute = light%60;
        tvLightSleepL.setText(String.format(getResources().getString(R.string.f_data_sleep),lightHour,lightMinute));

        //深睡
        int deep = PreferenceUtils.getInt("left_deep");
        int deepHour = (int) Math.floor(deep/60d);
        int deepMinute = deep%60;
        tvDeepSleepL.setText(String.format(getResources().getString(R.string.f_data_sleep),deepHour,deepMinute));


        //打鼾次数
        int snore = PreferenceUtils.getInt("left_snore");
        tvSnore.setText(String.valueOf(snore));

        //平均心率
        int avgHeartRate = PreferenceUtils.getInt("left_heart_rate");
        tvLeftHeartbeat.setText(String.valueOf(avgHeartRate));

        //平均呼吸
        int avgBreath = PreferenceUtils.getInt("left_breath");
        tvLeftBreath.setText(String.valueOf(avgBreath));


        //数值显示
        int outbed = PreferenceUtils.getInt("left_outbed");
        String leftSorce = PreferenceUtils.getString("left_score");
        tvSleepScore_fl.startNumAnim(leftSorce);
        String timeInbed = PreferenceUtils.getString("left_inbed_time");
        tvInBedTime.setText(String.format(getResources().getString(R.string.sleep_tim), timeInbed));



        //各睡眠状态占比计算
        float t = deep+light+sober+outbed;
        if (t == 0){
            pDeep = "0";
            pLight = "0";
            pSober = "0";
            pOutbed = "0";

        }else {
            // Deep and light shares are rounded on their own, and the awake share takes whatever
            // is left so the four bars add up to 100. Example: deep 90, light 200, awake 30, out
            // of bed 10 gives t = 330, so deep 27, light 61, remainder 12, out of bed 3, awake 12
            // - 3 = 9.
            float p1 = (100*deep)/t;
            pDeep = String.valueOf(Math.round(p1));
            float p2 = (100*light)/t;
            pLight = String.valueOf(Math.round(p2));
            int p3 = 100 - Math.round(p1) - Math.round(p2);
            float p4 = (100*outbed)/t;
            pSober = String.valueOf(p3 - Math.round(p4));
            pOutbed = String.valueOf(Math.round(p4));


        }

        //下方表格显示
        BarChartManager barChartManager = new BarChartManager(barChart_fl);
        barChartManager.setContext(getContext());
        List<BarEntry> barList = new ArrayList<>();
        //柱状图显示  顺序是清醒，轻睡，深睡，离床
        String[] dataX = {
                getResources().getString(R.string.sleep_clear),
                getResources().getString(R.string.sleep_shallow),
                getResources().getString(R.string.sleep_deep),
                getResources().getString(R.string.sleep_not_bed)};

        // Index order must match dataX and cols: awake, light, deep, out of bed, placed at x
        // positions 1 to 4.
        String dataY[] = {pSober,pLight,pDeep,pOutbed};
        //顺序是清醒，轻睡，深睡，离床
        barList.add(new BarEntry(1, Float.parseFloat(dataY[0])));
        barList.add(new BarEntry(2, Float.parseFloat(dataY[1])));
        barList.add(new BarEntry(3, Float.parseFloat(dataY[2])));
        barList.add(new BarEntry(4, Float.parseFloat(dataY[3])));


        // Colour resource ids, one per bar in the same order as dataX.
        int[] cols = {R.color.default_blue_light,R.color.textAccentColor,R.color.mediumblue,R.color.textTitleColorLight};
        barChartManager.showBarChart(barList, dataX, dataY, cols);
    }

    /**
     * 获取睡眠数据并显示
     */
    private void getSleepData(){

        // Sends a GET with the stored user token as a header and the window as query parameters;
        // everything on screen is updated inside the callback.
        OkHttpUtils.get()
                .url(Api.url("/find"))
                .addHeader("token",PreferenceUtils.getString("user_token"))
                .addParams("startTime", startTime)
                .addParams("endTime", endTime)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // On a network failure only a toast appears, and the views and cache keep
                        // their previous values.
                        ToastUtil.showMessage(e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        // The response can arrive after the fragment is detached; getResources
                        // would then throw, so the update is skipped.
                        if (!isAdded()){
                            return;
                        }
                        Log.i("睡眠",response);
                        Gson gson = new Gson();
                        // Only the code "OK" counts as success; any other code resets the screen
                        // and cache to zero.
                        SleepDataBean sleepDataBean  = gson.fromJson(response, SleepDataBean.class);
                        String code = sleepDataBean.getCode();
                        if (code.equals("OK")){
                            SleepDataBean.DataBean.ResultLeftBean resultLeftBean = sleepDataBean.getData().getResult_left();
                            //深睡时间
                            int deepSleep = resultLeftBean.getState().getDeepSleep();
                            int deepSleepHour = (int) Math.floor(deepSleep/60d);
                            int deepSleepMin = deepSleep%60;
                            tvDeepSleepL.setText(String.format(getResources().getString(R.string.f_data_sleep),deepSleepHour,deepSleepMin));
                            //浅睡时间
                            int lightSleep = resultLeftBean.getState().getLightSleep();
                            int lightSleepHour = (int) Math.floor(lightSleep/60d);
                            int lightSleepMin = lightSleep%60;
                            tvLightSleepL.setText(String.format(getResources().getString(R.string.f_data_sleep), lightSleepHour, lightSleepMin));
                            //总睡
                            int total = deepSleep + lightSleep;
                            int totelHour = (int) Math.floor(total/60d);
                            int totelMin = total%60;
                            tvTotalSleep.setText(String.format(getResources().getString(R.string.f_data_sleep), totelHour, totelMin));
                            //清醒
                            int sober = resultLeftBean.getState().getSober();
                            int soberHour = (int) Math.floor(sober/60d);
                            int soberMin = sober%60;
                            tvAwakeL.setText(String.format(getResources().getString(R.string.f_data_sleep), soberHour, soberMin));


                            //在床时间
                            int inBedTimeHour = Integer.parseInt(resultLeftBean.getInBedTime().substring(11,13));
                            int inBedTimeMin = Integer.parseInt(resultLeftBean.getInBedTime().substring(14,16));
                            Log.i("请求",inBedTimeHour +":"+inBedTimeMin);
                            tvInBedTime.setText(String.format(getResources().getString(R.string.inbed_time), inBedTimeHour, inBedTimeMin));

                            //分数
                            int score = (int) resultLeftBean.getGrade();
                            tvSleepScore_fl.startNumAnim(score+"");

                            //心率
                            int heatRate = (int) resultLeftBean.getHeartRate();
                            tvLeftHeartbeat.setText(String.valueOf(heatRate));

                            //打鼾
                            int snore = resultLeftBean.getSnore();
                            // Here the snore count goes through the frequency format, while
                            // showSleepData shows the bare number.
                            tvSnore.setText(String.format(getResources().getString(R.string.frequency), snore));

                            //呼吸
                            int breathe = (int) resultLeftBean.getBreathe();
                            tvLeftBreath.setText(String.valueOf(breathe));

                            //离床时间
                            int outbed = resultLeftBean.getState().getOutBed();

                            //缓存到本地
                            PreferenceUtils.putInt("left_sober", sober);//清醒
                            PreferenceUtils.putInt("left_light", lightSleep);//浅睡
                            PreferenceUtils.putInt("left_deep", deepSleep);//深睡
                            PreferenceUtils.putString("left_score", String.valueOf(score));
                            PreferenceUtils.putInt("left_snore", snore);//打鼾
                            PreferenceUtils.putInt("left_heart_rate", heatRate);//心率
                            PreferenceUtils.putInt("left_breath", breathe);//呼吸
                            PreferenceUtils.putInt("left_outbed", outbed);//离床时间

                            //各睡眠状态占比计算
                            float t = total+sober+outbed;
                            if (t == 0){
                                pDeep = "0";
                                pLight = "0";
                                pSober = "0";
                                pOutbed = "0";

                            }else {
                                // Same rounding rule as in showSleepData, with awake taking the
                                // remainder so the shares add up to 100.
                                float p1 = (100*deepSleep)/t;
                                pDeep = String.valueOf(Math.round(p1));
                                float p2 = (100*lightSleep)/t;
                                pLight = String.valueOf(Math.round(p2));
                                int p3 = 100 - Math.round(p1) - Math.round(p2);
                                float p4 = (100*outbed)/t;
                                pSober = String.valueOf(p3 - Math.round(p4));
                                pOutbed = String.valueOf(Math.round(p4));

                            }

                            //下方表格显示
                            BarChartManager barChartManager = new BarChartManager(barChart_fl);
                            barChartManager.setContext(getContext());
                            List<BarEntry> barList = new ArrayList<>();
                            //柱状图显示  顺序是清醒，轻睡，深睡，离床
                            String[] dataX = {
                                    getResources().getString(R.string.sleep_clear),
                                    getResources().getString(R.string.sleep_shallow),
                                    getResources().getString(R.string.sleep_deep),
                                    getResources().getString(R.string.sleep_not_bed)};

                            String dataY[] = {pSober,pLight,pDeep,pOutbed};
                            //顺序是清醒，轻睡，深睡，离床
                            barList.add(new BarEntry(1, Float.parseFloat(dataY[0])));
                            barList.add(new BarEntry(2, Float.parseFloat(dataY[1])));
                            barList.add(new BarEntry(3, Float.parseFloat(dataY[2])));
                            barList.add(new BarEntry(4, Float.parseFloat(dataY[3])));


                            int[] cols = {R.color.default_blue_light,R.color.textAccentColor,R.color.mediumblue,R.color.textTitleColorLight};
                            barChartManager.showBarChart(barList, dataX, dataY, cols);

                        }else {
                            // A non-OK code zeroes every view; the in-bed field uses the
                            // sleep-duration format here instead of inbed_time.
                            tvLeftHeartbeat.setText("0");
                            tvLeftBreath.setText("0");
                            tvDeepSleepL.setText(String.format(getResources().getString(R.string.f_data_sleep),0, 0));
                            tvLightSleepL.setText(String.format(getResources().getString(R.string.f_data_sleep), 0, 0));
                            tvTotalSleep.setText(String.format(getResources().getString(R.string.f_data_sleep), 0, 0));
                            tvAwakeL.setText(String.format(getResources().getString(R.string.f_data_sleep), 0, 0));
                            tvInBedTime.setText(String.format(getResources().getString(R.string.f_data_sleep), 0, 0));
                            tvSnore.setText(String.format(getResources().getString(R.string.frequency), 0));
                            tvSleepScore_fl.startNumAnim("0");

                            //缓存到本地
                            PreferenceUtils.putInt("left_sober", 0);//清醒
                            PreferenceUtils.putInt("left_light", 0);//浅睡
                            PreferenceUtils.putInt("left_deep", 0);//深睡
                            PreferenceUtils.putString("left_score", String.valueOf(0));
                            PreferenceUtils.putInt("left_snore", 0);//打鼾
                            PreferenceUtils.putInt("left_heart_rate", 0);//心率
                            PreferenceUtils.putInt("left_breath", 0);//呼吸
                            PreferenceUtils.putInt("left_outbed", 0);//离床时间

                            BarChartManager barChartManager = new BarChartManager(barChart_fl);
                            barChartManager.setContext(getContext());
                            List<BarEntry> barList = new ArrayList<>();
                            //柱状图显示  顺序是清醒，轻睡，深睡，离床
                            String[] dataX = {
                                    getResources().getString(R.string.sleep_clear),
                                    getResources().getString(R.string.sleep_shallow),
                                    getResources().getString(R.string.sleep_deep),
                                    getResources().getString(R.string.sleep_not_bed)};

                            // All four bars are drawn at zero, in the same order and colours as a
                            // normal response.
                            String dataY[] = {"0", "0", "0", "0"};
                            //顺序是清醒，轻睡，深睡，离床
                            barList.add(new BarEntry(1, Float.parseFloat(dataY[0])));
                            barList.add(new BarEntry(2, Float.parseFloat(dataY[1])));
                            barList.add(new BarEntry(3, Float.parseFloat(dataY[2])));
                            barList.add(new BarEntry(4, Float.parseFloat(dataY[3])));


                            int[] cols = {R.color.default_blue_light,R.color.textAccentColor,R.color.mediumblue,R.color.textTitleColorLight};
                            barChartManager.showBarChart(barList, dataX, dataY, cols);

                        }
                    }

                });
    }
    @Override
    public void onClick(View view) {
        // Lets the base class handle the click first, then dispatches on the view id.
        super.onClick(view);
        switch (view.getId()){
            case R.id.ibCalenderL://显示日历了
                // A ParseException from reading endTime is only printed, and the popup is not
                // shown.
                try {
                    showCalenderPop();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ibRefreshL://刷新数据并显示
                // Refresh moves the window back to today, which drops any day picked in the
                // calendar.
                initTime();
                getSleepData();
                break;
        }
    }

    /**
     * 显示日期控件
     */
    private void showCalenderPop() throws ParseException {
        // Builds the popup only when none exists, so repeated clicks while it is open do nothing.
        if (popCv == null){
            View popview = LayoutInflater.from(_mActivity).inflate(R.layout.calender_pop,null);
            //初始化当前年份，月份，日
            getTime();
            final CalendarView calendarView = (CalendarView) popview.findViewById(R.id.cvSleep);
            //初始化顶部
            final TextView tvYear = (TextView) popview.findViewById(R.id.tv_year);
            final TextView tvMonthAndDay = (TextView) popview.findViewById(R.id.tv_month_day);
            final TextView tvLunnar = (TextView) popview.findViewById(R.id.tv_lunar);
            final TextView tvCurrentDay = (TextView) popview.findViewById(R.id.tv_current_day);

            //设置可以上下滑动
            calendarView.setMonthViewScrollable(true);
            // The calendar library takes a 1-based month here, which matches selectMonth as
            // parsed.
            calendarView.scrollToCalendar(selectYear, selectMonth, selectDay);

            tvYear.setText(""+ selectYear);
            tvMonthAndDay.setText(String.format(getResources().getString(R.string.text_calendar_title), selectMonth, selectDay));
            tvCurrentDay.setText(calendarView.getCurDay()+"");
            // The lunar label starts from the calendar's current selection and is updated on each
            // later selection.
            tvLunnar.setText(calendarView.getSelectedCalendar().getLunar());
            //日历的监听者
            calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
                @Override
                public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {

                }


                @Override
                public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
                    Log.i("日历", "今年为：" + calendar.getYear() +"年"+ calendar.getMonth() + "月"+ calendar.getDay()+"日     是否点击" + isClick);
                    tvLunnar.setText(calendar.getLunar());
                    tvYear.setText(""+ calendar.getYear());
                    tvMonthAndDay.setText(String.format(getResources().getString(R.string.text_calendar_title), calendar.getMonth(), calendar.getDay()));

                    if (isClick){
                        // Month and day go in without zero padding; getTime later normalises
                        // endTime through timeExChange.
                        endTime = calendar.getYear()+"-"+calendar.getMonth()+"-"+calendar.getDay()+" "+ "21:00";
                        //前一天，跨月跨年时也要正确
                        Calendar dayBefore = Calendar.getInstance();
                        dayBefore.set(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay());
                        dayBefore.add(Calendar.DATE, -1);
                        startTime = dayBefore.get(Calendar.YEAR)+"-"+(dayBefore.get(Calendar.MONTH)+1)+"-"+dayBefore.get(Calendar.DAY_OF_MONTH)+" "+ "21:00";
                        getSleepData();
                        // Dismissing runs the dismiss listener, which clears popCv.
                        popCv.dismiss();
                    }
                }
            });

            // The popup takes 90% of the screen width; for example, 1080 px becomes 972 px.
            int w = getResources().getDisplayMetrics().widthPixels;//取得显示屏幕宽度
            w = (int) (w*0.9);//宽度，适配不同屏幕
            // The final true makes the popup focusable.
            popCv = new PopupWindow(popview,w,ViewGroup.LayoutParams.WRAP_CONTENT,true);

            // Shown centred in the window, anchored on the scroll view.
            popCv.showAtLocation(scrollView, Gravity.CENTER,0,0);

            popCv.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Clearing the field makes the next calendar click rebuild the popup and
                    // re-read endTime.
                    if (popCv != null){
                        popCv = null;
                    }
                }
            });
        }
    }


    /**
     * 从endTime解析出选中的年月日
     */
    private void getTime() throws ParseException {
        // Must run before the substrings: it reparses and reformats endTime with zero padding, so
        // "-3-5" becomes "-03-05" and offsets 5–7 and 8–10 land on month and day.
        timeExChange(endTime);
        selectYear = Integer.parseInt(endTime.substring(0,4));
        selectMonth = Integer.parseInt(endTime.substring(5,7));
        selectDay = Integer.parseInt(endTime.substring(8,10));
    }

    /**
     * 把时间字符串转换为毫秒时间戳
     */
    private long stringToLong(String time) throws ParseException {
        // Parses at minute precision in the default time zone and returns epoch milliseconds;
        // input that does not match the pattern throws ParseException.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = formatter.parse(time);
        return date.getTime();//变成了毫秒时间戳
    }

    /**
     * Round-trips endTime through parse and format with the same pattern, which pads single-digit
     * fields; unparseable input throws and leaves endTime unchanged.
     */
    private void timeExChange(String time) throws ParseException {
        //yyyy代表年，M代表月，d代表日，h和HH区别就是12小时制和24小时制，12小时制必须有标示上午AM和下午PM
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date=simpleDateFormat.parse(time);
        endTime = simpleDateFormat.format(date);
    }

    @Override
    protected void notifyBleDataChanged(Intent intent) {
        // Only delegates to the base class; Bluetooth data changes do not update this screen.
        super.notifyBleDataChanged(intent);
    }
}
