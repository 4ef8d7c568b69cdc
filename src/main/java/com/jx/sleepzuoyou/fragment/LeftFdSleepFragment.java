/*
 * Shows one sleep window of data for the friend whose account is stored in preferences under
 * "friend_account": score, heart rate, breath, snore count, stage durations, time in bed and a
 * four-bar chart of stage percentages. onCreateView inflates the layout, and initView binds the
 * views, tints the legend icons, adds overscroll and starts the single request. A response with
 * code "OK" fills the views from result_left. Any other code fills the same views with zeros. The
 * window runs from 21:00 the day before to 21:00 on the current day.
 */
package com.jx.sleepzuoyou.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.mikephil.charting.data.BarEntry;
import com.google.gson.Gson;
import com.jx.sleepzuoyou.Bean.SleepDataBean;
import com.jx.sleepzuoyou.R;
import com.jx.sleepzuoyou.utils.BarChartManager;
import com.jx.sleepzuoyou.utils.CommonUtil;
import com.jx.sleepzuoyou.utils.Api;
import com.jx.sleepzuoyou.utils.PreferenceUtils;
import com.jx.sleepzuoyou.utils.ToastUtil;
import com.jx.sleepzuoyou.view.NumberRollingView;
import com.jx.sleepzuoyou.view.barchart.RoundBarChart;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;
import me.yokeyword.fragmentation.SupportFragment;

/*此界面为打开相应的好友页面可查看到左床数据，显示和用户数据展示类似
 * 左床数据显示Fragment*/
public class LeftFdSleepFragment extends SupportFragment {
    //睡眠分数
    private NumberRollingView tvSleepScore_fl;
    //睡眠阶段占比柱状图
    private RoundBarChart barChart_fl;
    //左床心率
    private TextView tvLeftHeartbeat;
    //左床呼吸
    private TextView tvLeftBreath;
    //深睡总时间
    private TextView tvDeepSleepL;
    // 浅睡总时间
    private TextView tvLightSleepL;
    // 清醒总时间
    private TextView tvAwakeL;
    //上床时间
    private TextView tvInBedTime;
    //描述
    private TextView tvLeftKeep;
    /**
     * Shows the snore value from result_left as an integer.
     */
    private TextView tvSnore;
    /**
     * Builds the fragment with an empty arguments Bundle.
     */
    public static LeftFdSleepFragment newInstance() {
        Bundle args = new Bundle();
        LeftFdSleepFragment fragment = new LeftFdSleepFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_left_fdsleep, container,false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        ScrollView scrollView=(ScrollView)view.findViewById(R.id.scrollView_fd_left);
        tvSleepScore_fl = (NumberRollingView) view.findViewById(R.id.tv_fd_score_fl);
        barChart_fl = (RoundBarChart) view.findViewById(R.id.bar_fd_fl);
        tvLeftHeartbeat = (TextView) view.findViewById(R.id.tv_xinlv_left_fd);
        tvLeftBreath = (TextView) view.findViewById(R.id.tv_huxi_left_fd);
        tvDeepSleepL = (TextView) view.findViewById(R.id.tv_fd_deepSleep_l);
        tvLightSleepL = (TextView) view.findViewById(R.id.tv_fd_lightSleep_l);
        tvAwakeL = (TextView) view.findViewById(R.id.tv_fd_awake_l);
        tvInBedTime = (TextView) view.findViewById(R.id.tv_fd_inbedtime_l);
        tvLeftKeep = (TextView) view.findViewById(R.id.tv_fd_left_keep);
        tvSnore = (TextView) view.findViewById(R.id.tv_zhihan_left_fd);
        TextView tvTitleDeep = (TextView) view.findViewById(R.id.tv_fd_deep_sleep_fl);
        TextView tvTitleShallow = (TextView) view.findViewById(R.id.tv_fd_shallow_sleep_fl);
        TextView tvTitleClear = (TextView) view.findViewById(R.id.tv_fd_clear_sleep_fl);
        // The tints match the bar colours used later: deep uses mediumblue, shallow uses
        // textAccentColor and awake uses default_blue_light.
        CommonUtil.drawableTint(getContext(), tvTitleDeep, ContextCompat.getColor(getContext(), R.color.mediumblue));
        CommonUtil.drawableTint(getContext(), tvTitleShallow, ContextCompat.getColor(getContext(), R.color.textAccentColor));
        CommonUtil.drawableTint(getContext(), tvTitleClear, ContextCompat.getColor(getContext(), R.color.default_blue_light));
        OverScrollDecoratorHelper.setUpOverScroll(scrollView);
        // The request starts only after every view field is bound, because the response callback
        // writes to all of them.
        getSleepData();
    }

    //获取睡眠数据并展示
    private void getSleepData() {

        // Dates use the device's default time zone and calendar. On any day D the window is "D-1
        // 21:00" to "D 21:00", whatever the current hour.
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calStart = Calendar.getInstance();
        String endNow = dft.format(calStart.getTime()) + " 21:00";
        // calStart is changed in place, so the end string has to be formatted before stepping back
        // one day.
        calStart.add(Calendar.DAY_OF_MONTH, -1);
        String startNow =  dft.format(calStart.getTime()) + " 21:00";
        OkHttpUtils.get()
                .url(Api.url("/contact/findFriendData"))
                .addHeader("token", PreferenceUtils.getString("user_token"))
                .addParams("target", PreferenceUtils.getString("friend_account"))
                .addParams("startTime", startNow)
                .addParams("endTime", endNow)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.showMessage(e.toString());
                    }
                    @Override
                    public void onResponse(String response) {
                        // The callback can arrive after the fragment is detached, and getResources
                        // and getContext would fail then, so the response is dropped.
                        if (!isAdded()){
                            return;
                        }
                        SleepDataBean bean = new Gson().fromJson(response, SleepDataBean.class);
                        if (bean.getCode().equals("OK")) {


                            SleepDataBean.DataBean.ResultLeftBean dataBean = bean.getData().getResult_left();
                            // Minutes are split into hours and remaining minutes for f_data_sleep.
                            // For example, 135 gives floor(2.25) = 2 hours and 135 % 60 = 15
                            // minutes.
                            int deepMinute=dataBean.getState().getDeepSleep();
                            int deepHour=(int)Math.floor(deepMinute/60.0);
                            int deepRest=deepMinute%60;
                            tvDeepSleepL.setText(String.format(
                                    getResources().getString(R.string.f_data_sleep),deepHour,deepRest
                            ));
                            int lightMinute=dataBean.getState().getLightSleep();
                            int lightHour=(int)Math.floor(lightMinute/60.0);
                            int lightRest=lightMinute%60;
                            tvLightSleepL.setText(String.format(
                                    getResources().getString(R.string.f_data_sleep),lightHour,lightRest
                            ));
                            int sumberMinute=dataBean.getState().getSober();
                            int sumberHour=(int)Math.floor(sumberMinute/60.0);
                            int sumberRest=sumberMinute%60;
                            tvAwakeL.setText(String.format(
                                    getResources().getString(R.string.f_data_sleep),sumberHour,sumberRest
                            ));
                            // Characters 11 to 15 take the "HH:mm" part of a "yyyy-MM-dd HH:mm..."
                            // timestamp, so the string must be at least 16 characters long.
                            String times = dataBean.getInBedTime().substring(11, 16);
                            // The cast truncates the grade. A score of 70 or more shows
                            // sleep_congress; anything lower shows statistic_relax.
                            int grade = (int) dataBean.getGrade();
                            tvSleepScore_fl.startNumAnim(grade+"");
                            if (grade>=70){
                                tvLeftKeep.setText(R.string.sleep_congress);
                            }else {
                                tvLeftKeep.setText(getResources().getString(R.string.statistic_relax));
                            }
                            tvInBedTime.setText(String.format(getResources().getString(R.string.sleep_tim),times));
                            int heartRate=(int)dataBean.getHeartRate();
                            tvLeftHeartbeat.setText(String.valueOf(heartRate));
                            int snore=dataBean.getSnore();
                            tvSnore.setText(String.valueOf(snore));
                            int breath = (int) dataBean.getBreathe();
                            tvLeftBreath.setText(String.valueOf(breath));
                            int outBedMinute=dataBean.getState().getOutBed();
                            // The total includes out-of-bed minutes and is a float, so the
                            // divisions below use floating point. If every stage is 0, each
                            // percentage is NaN, Math.round turns it into 0, and the awake bar
                            // gets 100.
                            float zong=deepMinute+lightMinute+sumberMinute+outBedMinute;
                            float deepSleep=(deepMinute*100)/zong;
                            String deepSleep2=String.valueOf(Math.round(deepSleep));
                            float lightSleep=(lightMinute*100)/zong;
                            String lightSleep2=String.valueOf(Math.round(lightSleep));
                            // Awake is what remains after rounding, so the four shown numbers
                            // always add up to 100. For example, deep 120, light 240, sober 30 and
                            // out-of-bed 10 give a total of 400 and percentages 30, 60 and 2.5.
                            // Out-of-bed rounds to 3 and awake becomes 100 − 30 − 60 − 3 = 7.
                            int soberAndOutBed=100-Math.round(deepSleep)-Math.round(lightSleep);
                            float outBed=(outBedMinute*100)/zong;
                            int soberPercent=soberAndOutBed-Math.round(outBed);
                            String awake2= String.valueOf(soberPercent);
                            String outBed2= String.valueOf(Math.round(outBed));

                            BarChartManager barChartManager = new BarChartManager(barChart_fl);
                            barChartManager.setContext(getContext());
                            List<BarEntry> entries = new ArrayList<>();
                            // The order of labels, values and colours must match: awake, shallow,
                            // deep, not in bed, at bar x positions 1 to 4.
                            String[] stringArray = {getResources().getString(R.string.sleep_clear),
                                    getResources().getString(R.string.sleep_shallow),
                                    getResources().getString(R.string.sleep_deep),
                                    getResources().getString(R.string.sleep_not_bed)
                            };
                            String[] stringsArray = {awake2, lightSleep2, deepSleep2, outBed2};
                            // Bar heights are parsed back from the same strings that are passed to
                            // showBarChart as the value texts.
                            entries.add(new BarEntry(1, Float.parseFloat(stringsArray[0])));
                            entries.add(new BarEntry(2, Float.parseFloat(stringsArray[1])));
                            entries.add(new BarEntry(3, Float.parseFloat(stringsArray[2])));
                            entries.add(new BarEntry(4, Float.parseFloat(stringsArray[3])));
                            barChartManager.showBarChart(entries, stringArray, stringsArray,
                                    new int[]{R.color.default_blue_light, R.color.textAccentColor,
                                            R.color.mediumblue, R.color.textTitleColorLight});
                        } else {
                            // When the code is not "OK", every view gets the same zero values and
                            // the chart draws four zero bars, so nothing from an earlier display
                            // is left.
                            tvLeftHeartbeat.setText("0");
                            tvLeftBreath.setText("0");
                            tvDeepSleepL.setText(String.format(
                                    getResources().getString(R.string.f_data_sleep), 0, 0
                            ));
                            tvLightSleepL.setText(String.format(
                                    getResources().getString(R.string.f_data_sleep), 0, 0
                            ));
                            tvAwakeL.setText(String.format(
                                    getResources().getString(R.string.f_data_sleep), 0, 0
                            ));
                            // "00:00" stands in for the time in bed in the sleep_tim format when
                            // there is no data.
                            tvInBedTime.setText(String.format(getResources().getString(R.string.sleep_tim),"00:00"));
                            tvSleepScore_fl.startNumAnim( "0");
                            tvLeftKeep.setText(getResources().getString(R.string.statistic_relax));
                            BarChartManager barChartManager = new BarChartManager(barChart_fl);
                            barChartManager.setContext(getContext());
                            List<BarEntry> entries = new ArrayList<>();
                            String[] stringArray = {getResources().getString(R.string.sleep_clear),
                                    getResources().getString(R.string.sleep_shallow),
                                    getResources().getString(R.string.sleep_deep),
                                    getResources().getString(R.string.sleep_not_bed)
                            };
                            String[] stringsArray = {"0", "0", "0", "0"};
                            entries.add(new BarEntry(1, Float.parseFloat(stringsArray[0])));
                            entries.add(new BarEntry(2, Float.parseFloat(stringsArray[1])));
                            entries.add(new BarEntry(3, Float.parseFloat(stringsArray[2])));
                            entries.add(new BarEntry(4, Float.parseFloat(stringsArray[3])));
                            barChartManager.showBarChart(entries, stringArray, stringsArray,
                                    new int[]{R.color.default_blue_light, R.color.textAccentColor,
                                            R.color.mediumblue, R.color.textTitleColorLight});
                        }
                    }
                    });
    }
}
