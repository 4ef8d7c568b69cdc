package com.jx.sleepzuoyou.fragment;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.baidu.speech.EventListener;
import com.google.gson.Gson;
import com.jx.sleepzuoyou.Bean.SleepDataBean;
import com.jx.sleepzuoyou.MyApplication;
import com.jx.sleepzuoyou.R;
import com.jx.sleepzuoyou.base.BaseMainFragment;
import com.jx.sleepzuoyou.ble.BleUtils;
import com.jx.sleepzuoyou.protocol.BleComUtils;
import com.jx.sleepzuoyou.protocol.MSPProtocol;
import com.jx.sleepzuoyou.ui.DeviceNetConfigAcyivity;
import com.jx.sleepzuoyou.ui.LoginActivity;
import com.jx.sleepzuoyou.ui.SearchActivity;
import com.jx.sleepzuoyou.ui.StatisticsActivity;
import com.jx.sleepzuoyou.ui.UserInfoActivity;
import com.jx.sleepzuoyou.ui.VoiceActivity;
import com.jx.sleepzuoyou.utils.PreferenceUtils;
import com.jx.sleepzuoyou.utils.ToastUtil;
import com.jx.sleepzuoyou.view.EcgView;
import com.jx.sleepzuoyou.view.NumberRollingView;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class DataFragment extends BaseMainFragment implements EventListener {

    private TextView tvXinlvLeft;
    private TextView tvHuxiLeft;
    private TextView tvXinlvRight;
    private TextView tvHuxiRight;
    private TextView tvDeepSleepL;
    private TextView tvLightSleepL;
    private TextView tvAwakeL;
    private TextView tv_snore_l;
    private TextView tv_snore_r;
    private TextView tvDeepSleepR;
    private TextView tvLightSleepR;
    private TextView tvAwakeR;
    private ObjectAnimator rotate;
    private TextView tvLeftSqs;
    private NumberRollingView tvSleepScore, tvSleepScoreR;
    private TextView tvRightSqs;
    private MSPProtocol mspProtocol;
    private int height1 = 0, height2 = 0, height3 = 0, height4 = 0;
    private EcgView lecgXinlv;

    private EcgView recgXinlv;
    private boolean islXinlv, isrXinlv;
    /************************
     * 床垫数据
     ***********************/
    private int hardL = 5, hardR = 5;// 硬度
    private int waistL = 5, waistR = 5;// 腰托
    private boolean bleConnected = false;

    private void bindViewData() {
        if (mspProtocol != null) {
            int l_c = mspProtocol.getlBreathFreq() & 0xFF;
            int r_c = mspProtocol.getrBreathFreq() & 0xFF;
            int l_x = mspProtocol.getlHeartBeat() & 0xFF;
            int r_x = mspProtocol.getrHeartBeat() & 0xFF;
            int l_p = mspProtocol.getlSnoreSign() & 0xFF;
            int r_p = mspProtocol.getrSnoreSign() & 0xFF;
            if (!bleConnected) {
                l_p = 1;
                r_p = 1;
            }
            switch (l_p) {
                case 0:
                    tv_snore_l.setText("左床状态：在床");
                    break;
                case 1:
                    tv_snore_l.setText("左床状态：离床");
                    break;
                case 2:
                    tv_snore_l.setText("左床状态：体动");
                    break;
                case 3:
                    tv_snore_l.setText("左床状态：弱呼吸");
                    break;
                case 4:
                    tv_snore_l.setText("左床状态：重物压床");
                    break;
                case 5:
                    tv_snore_l.setText("左床状态：打鼾");
                    break;

                default:
                    break;
            }

            switch (r_p) {
                case 0:
                    tv_snore_r.setText("右床状态：在床");
                    break;
                case 1:
                    tv_snore_r.setText("右床状态：离床");
                    break;
                case 2:
                    tv_snore_r.setText("右床状态：体动");
                    break;
                case 3:
                    tv_snore_r.setText("右床状态：弱呼吸");
                    break;
                case 4:
                    tv_snore_r.setText("右床状态：重物压床");
                    break;
                case 5:
                    tv_snore_r.setText("右床状态：打鼾");
                    break;

                default:
                    break;
            }

            height1 = mspProtocol.getHigh1() & 0xFF;
            height2 = mspProtocol.getHigh2() & 0xFF;
            height3 = mspProtocol.getHigh3() & 0xFF;
            height4= mspProtocol.getHigh4() & 0xFF;

            hardL = mspProtocol.getlPresureCurVal() & 0xFF;
            hardR = mspProtocol.getrPresureCurVal() & 0xFF;
            waistL = mspProtocol.getlWaistCurVal() & 0xFF;
            waistR = mspProtocol.getrWaistCurVal() & 0xFF;

            if (bleConnected) {
                tvHuxiLeft.setText(String.valueOf(l_c));
                tvHuxiRight.setText(String.valueOf(r_c));
                tvXinlvLeft.setText(String.valueOf(l_x));
                tvXinlvRight.setText(String.valueOf(r_x));
            }

            Log.i("Detail", "左边呼吸频率： " + l_c + "     左边心跳频率： " + l_x + "     右边呼吸频率： "
                    + r_c + "     右边心跳频率： " + r_x + "    WIFI连网状态：" + (mspProtocol.getIsWiFiConnSign() & 0xFF) + "      模式：" + (mspProtocol.getMode() & 0xFF));


            if (l_c > 0 && bleConnected) {

                if (islXinlv == false) {
                    lecgXinlv.startDraw();
                    islXinlv = true;
                }
            } else {
                lecgXinlv.stop();
                islXinlv = false;
            }

            if (r_x > 0 && bleConnected) {
                if (isrXinlv == false) {
                    recgXinlv.startDraw();
                    isrXinlv = true;
                }
            } else {
                recgXinlv.stop();
                isrXinlv = false;
            }
        }
    }

    private void getSleepData() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        String endtime = format.format(cal.getTime()) + " 21:00";
        cal.add(Calendar.DATE, -1);
        String starttime = format.format(cal.getTime()) + " 21:00";

        String token = PreferenceUtils.getString("user_token");
        if (TextUtils.isEmpty(token)){
            PreferenceUtils.putBoolean("autoLogin", false);
            startActivity(new Intent(_mActivity,LoginActivity.class));
            MyApplication.getInstance().extiApp();
            ToastUtil.showMessage(getResources().getString(R.string.overdue_notice));
            return;
        }
        OkHttpUtils
                .get()
                .url("http://203.0.113.10:3000/find")
                .addHeader("token",token)
                .addParams("startTime", starttime)
                .addParams("endTime", endtime)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String strData) {
                        if (isDetached() && !isAdded()) {
                            return;
                        }
                        Log.d("睡眠", strData);
                        Gson gson = new Gson();
                        try {
                            SleepDataBean bean = gson.fromJson(strData, SleepDataBean.class);

                            Log.v("智慧云", bean.getCode() + "," + bean.getMessage());
                            if (bean.getCode().equals("OK")) {
                                SleepDataBean.DataBean data = bean.getData();
                                SleepDataBean.DataBean.ResultLeftBean result_left = data.getResult_left();
                                SleepDataBean.DataBean.ResultRightBean result_right = data.getResult_right();
                                if (result_left.getState() == null) return;
                                /////////左床////////
                                int deepSleep = result_left.getState().getDeepSleep();
                                int hour1 = (int) Math.floor(deepSleep / 60.0);
                                int min1 = deepSleep % 60;
                                if (isAdded())
                                    tvDeepSleepL.setText(String.format(getResources().getString(R.string.f_data_sleep), hour1, min1));

                                int lightSleep = result_left.getState().getLightSleep();
                                int hour2 = (int) Math.floor(lightSleep / 60.0);
                                int min2 = lightSleep % 60;
                                if (isAdded())
                                    tvLightSleepL.setText(String.format(getResources().getString(R.string.f_data_sleep), hour2, min2));

                                int sober = result_left.getState().getSober();
                                int hour3 = (int) Math.floor(sober / 60.0);
                                int min3 = sober % 60;
                                if (isAdded())
                                    tvAwakeL.setText(String.format(getResources().getString(R.string.f_data_sleep), hour3, min3));

                                int scoreL = (int) result_left.getGrade();

                                result_left.getSnore();
                                result_left.getHeartRate();
                                result_left.getBreathe();
                                result_left.getState().getOutBed();

                                if (isAdded()) {
                                    tvSleepScore.startNumAnim("" + scoreL);
                                    if (scoreL == 0) {
                                        tvLeftSqs.setText("");
                                    } else if (scoreL > 0 && scoreL < 60) {
                                        tvLeftSqs.setText(getResources().getString(R.string.data_bad));
                                    } else if (scoreL >= 60 && scoreL < 70) {
                                        tvLeftSqs.setText(getResources().getString(R.string.data_normal));
                                    } else if (scoreL >= 70) {
                                        tvLeftSqs.setText(getResources().getString(R.string.data_good));
                                    }
                                }


                                /////右床/////////
                                deepSleep = result_right.getState().getDeepSleep();
                                hour1 = (int) Math.floor(deepSleep / 60.0);
                                min1 = deepSleep % 60;
                                if (isAdded())
                                    tvDeepSleepR.setText(String.format(getResources().getString(R.string.f_data_sleep), hour1, min1));

                                lightSleep = result_right.getState().getLightSleep();
                                hour2 = (int) Math.floor(lightSleep / 60.0);
                                min2 = lightSleep % 60;
                                if (isAdded())

                                    tvLightSleepR.setText(String.format(getResources().getString(R.string.f_data_sleep), hour2, min2));

                                sober = result_right.getState().getSober();
                                hour3 = (int) Math.floor(sober / 60.0);
                                min3 = sober % 60;
                                if (isAdded())

                                    tvAwakeR.setText(String.format(getResources().getString(R.string.f_data_sleep), hour3, min3));

                                int scoreR = (int) result_right.getGrade();

                                result_right.getInBedTime().substring(11, 16);

                                result_right.getSnore();
                                result_right.getHeartRate();
                                result_right.getBreathe();
                                result_right.getState().getOutBed();
                                if (isAdded())

                                    tvSleepScoreR.startNumAnim("" + scoreR);
                                if (isAdded()) {
                                    if (scoreR == 0) {
                                        tvRightSqs.setText("");
                                    } else if (scoreR > 0 && scoreR < 60) {
                                        tvRightSqs.setText(getResources().getString(R.string.data_bad));
                                    } else if (scoreR >= 60 && scoreR < 70) {
                                        tvRightSqs.setText(getResources().getString(R.string.data_normal));
                                    } else if (scoreR >= 70) {
                                        tvRightSqs.setText(getResources().getString(R.string.data_good));
                                    }
                                }
                            } else {
                                if (bean.getMessage().equals("token过期或者错误")) {
                                    PreferenceUtils.putBoolean("autoLogin", false);
                                    startActivity(new Intent(_mActivity, LoginActivity.class));
                                    MyApplication.getInstance().extiApp();
                                    ToastUtil.showMessage(getResources().getString(R.string.overdue_notice));
                                } else if (isAdded()) {
                                    tvDeepSleepL.setText(String.format(getResources().getString(R.string.f_data_sleep), 0, 0));
                                    tvLightSleepL.setText(String.format(getResources().getString(R.string.f_data_sleep), 0, 0));
                                    tvAwakeL.setText(String.format(getResources().getString(R.string.f_data_sleep), 0, 0));
                                    tvSleepScore.startNumAnim("0");
                                    tvLeftSqs.setText("");

                                    tvDeepSleepR.setText(String.format(getResources().getString(R.string.f_data_sleep), 0, 0));
                                    tvLightSleepR.setText(String.format(getResources().getString(R.string.f_data_sleep), 0, 0));
                                    tvAwakeR.setText(String.format(getResources().getString(R.string.f_data_sleep), 0, 0));
                                    tvSleepScoreR.startNumAnim("0");
                                    tvRightSqs.setText("");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 蓝牙数据更新
     */
    @Override
    protected void notifyBleDataChanged(Intent intent) {
        super.notifyBleDataChanged(intent);
        bindViewData();
    }

    @Override
    protected void notifyDeviceDisconnected() {
        super.notifyDeviceDisconnected();
        Log.i("Detail", "设备蓝牙断开");
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_voice:
                Intent voice = new Intent(_mActivity, VoiceActivity.class);
                _mActivity.startActivity(voice);
                break;
            case R.id.iv_wifi:
                Intent intent = new Intent();
                intent.setClass(_mActivity, DeviceNetConfigAcyivity.class);
                _mActivity.startActivity(intent);
                break;
            case R.id.iv_ble:
                intent = new Intent();
                intent.setClass(_mActivity, SearchActivity.class);
                _mActivity.startActivity(intent);
                _mActivity.finish();
                break;
            case R.id.iv_more:
                Intent mintent = new Intent(_mActivity, StatisticsActivity.class);
                _mActivity.startActivity(mintent);
                break;
            case R.id.iv_user_image:
                startActivity(new Intent(_mActivity, UserInfoActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 动态权限
     */
    private void initPermission() {
        String permissions[] = {Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        ArrayList<String> toApplyList = new ArrayList<String>();

        for (String perm : permissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(_mActivity, perm)) {
                // 进入到这里代表没有权限.
                toApplyList.add(perm);
            }
        }
        String tmpList[] = new String[toApplyList.size()];
        if (!toApplyList.isEmpty()) {
            ActivityCompat.requestPermissions(_mActivity, toApplyList.toArray(tmpList), 123);
        }

    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (rotate != null)
            rotate.cancel();
    }

    private void sendLift(int high1, int high2, int high3, int high4) {
        if (!BleUtils.isTwo()) {
            BleComUtils.senddianji(BleUtils.convertDecimalToBinary(high1 + "") + BleUtils.convertDecimalToBinary(high2 + "") + BleUtils.convertDecimalToBinary(high3 + "") + BleUtils.convertDecimalToBinary(high4 + ""));
        } else {
            String s1 = String.format("%02x", high1);
            String s2 = String.format("%02x", high2);
            String s3 = String.format("%02x", high3);
            String s4 = String.format("%02x", high4);
            BleComUtils.senddianji2(s1 + s2 + s3 + s4);
        }


    }

    private void sendHardOrTow(int h1, int h2, int t1, int t2) {
        if (!BleUtils.isTwo()) {
            BleComUtils.sendHardness(BleUtils.convertDecimalToBinary(h1 + "") + BleUtils.convertDecimalToBinary(h2 + "") + BleUtils.convertDecimalToBinary(t1 + "") + BleUtils.convertDecimalToBinary(t2 + ""));
        } else {
            String s1 = String.format("%02x", h1);
            String s2 = String.format("%02x", h2);
            String s3 = String.format("%02x", t1);
            String s4 = String.format("%02x", t2);
            BleComUtils.sendHardness2(s1 + s2 + s3 + s4);
        }
    }
}
