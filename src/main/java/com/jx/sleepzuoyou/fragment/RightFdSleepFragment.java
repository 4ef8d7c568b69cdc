/*
 * Shows a friend's sleep report for the window from 21:00 yesterday to 21:00 today. When the view
 * is built, initView binds and tints the widgets and then calls getSleepData. That method requests
 * the data over OkHttp with the stored user token and friend account. The JSON reply is parsed
 * with Gson into SleepDataBean. When its code is "OK", the result_right section fills the stage
 * durations, in-bed time, snore count, heart and breath rates, the animated score and a four-bar
 * percentage chart. For any other code the same widgets are reset to zero values.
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

public class RightFdSleepFragment extends SupportFragment {
    private NumberRollingView tvSleepScore_fr;
    private RoundBarChart barChart_fr;
    private TextView tvRightHeartBeat, tvRightBreath, tvDeepSleepR, tvLightSleepR, tvAwakeR, tvInBedTime,
            tvRightKeep, tvSnore;

    public RightFdSleepFragment() {
    }

    /**
     * Arguments are attached as an empty Bundle, so the fragment reads nothing from them.
     */
    public static RightFdSleepFragment newInstance() {
        Bundle args = new Bundle();
        RightFdSleepFragment fragment = new RightFdSleepFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_right_fdsleep, container, false);

        // initView ends by starting the network request, so each newly created view triggers a
        // fresh fetch.
        initView(view);
        return view;
    }

    private void initView(View view) {
        ScrollView scrollView = (ScrollView) view.findViewById(R.id.scrollView_fd_right);

        tvSleepScore_fr = (NumberRollingView) view.findViewById(R.id.tv_fd_score_fr);

        //睡眠柱形图
        barChart_fr = (RoundBarChart) view.findViewById(R.id.bar_fd_fr);

        //心跳率
        tvRightHeartBeat = (TextView) view.findViewById(R.id.tv_xinlv_right_fd);

        //呼吸率
        tvRightBreath = (TextView) view.findViewById(R.id.tv_huxi_right_fd);

        //深睡时间
        tvDeepSleepR = (TextView) view.findViewById(R.id.tv_fd_deepSleep_r);

        //浅睡
        tvLightSleepR = (TextView) view.findViewById(R.id.tv_fd_lightSleep_r);

        //清醒
        tvAwakeR = (TextView) view.findViewById(R.id.tv_fd_awake_r);

        //上床时间
        tvInBedTime = (TextView) view.findViewById(R.id.tv_fd_inbedtime_r);

        //睡眠评价
        tvRightKeep = (TextView) view.findViewById(R.id.tv_fd_right_keep);

        //打鼾
        tvSnore = (TextView) view.findViewById(R.id.tv_zhihan_right_fd);


        TextView tvTitleDeepSleep = (TextView) view.findViewById(R.id.tv_fd_deep_sleep_fr);
        TextView tvTitleShallowSleep = (TextView) view.findViewById(R.id.tv_fd_shallow_sleep_fr);
        TextView tvTitleClearSleep = (TextView) view.findViewById(R.id.tv_fd_clear_sleep_fr);

        // The three title icons are tinted with the same colors the chart uses for their bars:
        // deep mediumblue, shallow textAccentColor and clear default_blue_light.
        CommonUtil.drawableTint(getContext(), tvTitleDeepSleep, ContextCompat.getColor(getContext(), R.color.mediumblue));
        CommonUtil.drawableTint(getContext(), tvTitleShallowSleep, ContextCompat.getColor(getContext(), R.color.textAccentColor));
        CommonUtil.drawableTint(getContext(), tvTitleClearSleep, ContextCompat.getColor(getContext(), R.color.default_blue_light));

        OverScrollDecoratorHelper.setUpOverScroll(scrollView);
        getSleepData();
    }

    private void getSleepData() {
        // Dates use the device's default time zone and locale. end_date must be formatted before
        // the calendar is moved back one day, because both dates come from the same Calendar.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        String end_date = sdf.format(calendar.getTime()) + " 21:00";
        calendar.add(Calendar.DATE, -1);
        String start_date = sdf.format(calendar.getTime()) + " " + "21:00";
        // The token goes in a header, while the friend account and the two time bounds go in as
        // query parameters.
        OkHttpUtils.get()
                .url(Api.url("/contact/findFriendData"))
                .addHeader("token", PreferenceUtils.getString("user_token"))
                .addParams("target", PreferenceUtils.getString("friend_account"))
                .addParams("startTime", start_date)
                .addParams("endTime", end_date)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A failed request only shows the exception text as a toast; the widgets
                        // keep whatever they showed before.
                        ToastUtil.showMessage(e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        // The reply can arrive after the fragment has been detached. Returning
                        // early avoids getResources and getContext, which need an attached
                        // fragment.
                        if (!isAdded()) {
                            return;
                        }
                        SleepDataBean bean = new Gson().fromJson(response,
                                SleepDataBean.class);
                        // Only the code "OK" fills real values; every other code takes the zero
                        // branch below.
                        if (bean.getCode().equals("OK")) {
                            SleepDataBean.DataBean.ResultRightBean resultBean = bean.getData().getResult_right();
                            int deep = resultBean.getState().getDeepSleep();
                            // Durations arrive in minutes and are split for the f_data_sleep
                            // format, so 135 becomes 2 h and 15 m.
                            int deep_h = (int) Math.floor(deep / 60.0);
                            int deep_m = deep % 60;
                            tvDeepSleepR.setText(String.format(getResources().getString(R.string.f_data_sleep), deep_h, deep_m));

                            int light = resultBean.getState().getLightSleep();
                            int light_h = (int) Math.floor(light / 60.0);
                            int light_m = light % 60;
                            tvLightSleepR.setText(String.format(getResources().getString(R.string.f_data_sleep), light_h, light_m));

                            int sober = resultBean.getState().getSober();
                            int sober_h = (int) Math.floor(sober / 60.0);
                            int sober_m = sober % 60;
                            tvAwakeR.setText(String.format(getResources().getString(R.string.f_data_sleep), sober_h, sober_m));

                            // Takes characters 11 to 15. For a timestamp laid out as yyyy-MM-dd
                            // HH:mm…, that is the HH:mm part. A string shorter than 16 characters
                            // throws StringIndexOutOfBoundsException.
                            String start_time = resultBean.getInBedTime().substring(11, 16);
                            tvInBedTime.setText(String.format(getResources().getString(R.string.sleep_tim), start_time));

                            int snore = resultBean.getSnore();
                            tvSnore.setText(String.valueOf(snore));

                            // The casts drop any fraction, so 72.9 is shown as 72.
                            int heart = (int) resultBean.getHeartRate();
                            tvRightHeartBeat.setText(String.valueOf(heart));

                            int res = (int) resultBean.getBreathe();
                            tvRightBreath.setText(String.valueOf(res));

                            int score = (int) resultBean.getGrade();
                            tvSleepScore_fr.startNumAnim(score + "");

                            // A score of 70 or more picks the sleep_congress text; anything lower
                            // picks statistic_relax.
                            if (score >= 70) {
                                tvRightKeep.setText(getResources().getString(R.string.sleep_congress));
                            } else {
                                tvRightKeep.setText(getResources().getString(R.string.statistic_relax));
                            }

                            int outBed = resultBean.getState().getOutBed();

                            // The sum is a float so the divisions below keep fractions instead of
                            // truncating.
                            float sum = deep + light + sober + outBed;
                            float deep_f = (deep * 100) / sum;
                            String strDeep = String.valueOf(Math.round(deep_f));

                            float light_f = (light * 100) / sum;
                            String strLight = String.valueOf(Math.round(light_f));

                            // Awake is taken as the remainder so the four bars add up to 100. With
                            // deep 120, light 200, awake 30 and out of bed 10 (sum 360): deep 33,
                            // light 56, out of bed 3, and awake 100 − 33 − 56 − 3 = 8. When all
                            // four are 0, each division gives NaN, Math.round turns it into 0, and
                            // awake shows 100.
                            int sober_f = 100 - Math.round(deep_f) - Math.round(light_f);
                            float outBed_f = (outBed * 100) / sum;
                            String strSobe = String.valueOf(sober_f - Math.round(outBed_f));
                            String strOutBed = String.valueOf(Math.round(outBed_f));

                            // A new manager is created for each reply and bound to the same chart
                            // view.
                            BarChartManager barChartManager = new BarChartManager(barChart_fr);
                            barChartManager.setContext(getContext());
                            List<BarEntry> list = new ArrayList<>();
                            // Label order (awake, light, deep, not in bed) must match
                            // statistic_values and the color array passed to showBarChart.
                            String[] mStatus = new String[]{getResources().getString(R.string.sleep_clear),
                                    getResources().getString(R.string.sleep_shallow),
                                    getResources().getString(R.string.sleep_deep),
                                    getResources().getString(R.string.sleep_not_bed)};


                            String[] statistic_values = {strSobe, strLight, strDeep, strOutBed};

                            // Bars sit at x = 1 to 4. Heights are parsed back from the label
                            // strings, so each bar equals its rounded integer label.
                            list.add(new BarEntry(1, Float.parseFloat(statistic_values[0])));
                            list.add(new BarEntry(2, Float.parseFloat(statistic_values[1])));
                            list.add(new BarEntry(3, Float.parseFloat(statistic_values[2])));
                            list.add(new BarEntry(4, Float.parseFloat(statistic_values[3])));


                            //调用初步设置修改过后的柱状图
                            barChartManager.showBarChart(list, mStatus, statistic_values, new int[]{
                                    R.color.default_blue_light, R.color.textAccentColor,
                                    R.color.mediumblue, R.color.textTitleColorLight});

                        } else {
                            //心跳率
                            tvRightHeartBeat.setText("0");

                            //呼吸率
                            tvRightBreath.setText("0");

                            //深睡时间
                            tvDeepSleepR.setText(
                                    String.format(getResources().getString(R.string.f_data_sleep), 0, 0));

                            //浅睡
                            tvLightSleepR.setText(
                                    String.format(getResources().getString(R.string.f_data_sleep), 0, 0));

                            //清醒
                            tvAwakeR.setText(
                                    String.format(getResources().getString(R.string.f_data_sleep), 0, 0));

                            //上床时间
                            tvInBedTime.setText(
                                    String.format(getResources().getString(R.string.sleep_tim), "00:00"));

                            // Together with the resets above, every widget the success branch
                            // fills is zeroed here except the snore count, which keeps its
                            // previous text.
                            tvSleepScore_fr.startNumAnim("0");

                            // A zero score always falls in the lower band, so the same text as a
                            // score under 70 is shown.
                            tvRightKeep.setText(getResources().getString(R.string.statistic_relax));

                            BarChartManager barChartManager = new BarChartManager(barChart_fr);
                            barChartManager.setContext(getContext());
                            List<BarEntry> list = new ArrayList<>();
                            String[] mStatus = new String[]{getResources().getString(R.string.sleep_clear),
                                    getResources().getString(R.string.sleep_shallow),
                                    getResources().getString(R.string.sleep_deep),
                                    getResources().getString(R.string.sleep_not_bed)};


                            // All-zero bars reuse the same labels and colors, so the chart keeps
                            // the layout of the success branch.
                            String[] statistic_values = {"0", "0", "0", "0"};

                            list.add(new BarEntry(1, Float.parseFloat(statistic_values[0])));
                            list.add(new BarEntry(2, Float.parseFloat(statistic_values[1])));
                            list.add(new BarEntry(3, Float.parseFloat(statistic_values[2])));
                            list.add(new BarEntry(4, Float.parseFloat(statistic_values[3])));


                            //调用初步设置修改过后的柱状图
                            barChartManager.showBarChart(list, mStatus, statistic_values, new int[]{
                                    R.color.default_blue_light, R.color.textAccentColor,
                                    R.color.mediumblue, R.color.textTitleColorLight});
                        }

                    }
                });

    }
}
