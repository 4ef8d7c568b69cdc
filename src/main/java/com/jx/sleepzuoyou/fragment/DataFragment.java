package com.jx.sleepzuoyou.fragment;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManagerFactory;
import com.baidu.speech.asr.EventManagerAsr;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.jx.sleepzuoyou.R;
import com.jx.sleepzuoyou.base.BaseMainFragment;
import com.jx.sleepzuoyou.ble.BleUtils;
import com.jx.sleepzuoyou.event.BleConEvent;
import com.jx.sleepzuoyou.event.TtsEndEvent;
import com.jx.sleepzuoyou.event.WifiConEvent;
import com.jx.sleepzuoyou.protocol.BleComUtils;
import com.jx.sleepzuoyou.protocol.MSPProtocol;
import com.jx.sleepzuoyou.utils.CommonUtil;
import com.jx.sleepzuoyou.utils.PreferenceUtils;
import com.jx.sleepzuoyou.view.DragFloatActionButton;
import com.jx.sleepzuoyou.view.EcgView;
import com.jx.sleepzuoyou.view.NumberRollingView;
import com.jx.sleepzuoyou.view.WaveButton;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.callbcak.CheckRequestPermissionListener;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * 睡眠数据fragment
 */
public class DataFragment extends BaseMainFragment implements EventListener{

    private static final int SEARCH_DURATION = 1000;
    private static final int SEARCH_REACPEAT_COUNT = 5;
    private static final String TAG = "合成";
    /** 语音识别入口类 */
    private EventManagerAsr asr;
    private TextView tvDeepSleepL, tvLightSleepL, tvAwakeL, tvDeepSleepR, tvLightSleepR, tvAwakeR, tvLeftSqs, tvRightSqs;
    private ImageView ivWifi, ivBle, ivMore, ivUserImage;
    private NumberRollingView tvSleepScore;
    private NumberRollingView tvSleepScoreR;
    private TextView tv_snore_l, tv_snore_r;
    private TextView tvXinlvRight, tvXinlvLeft, tvHuxiLeft, tvHuxiRight;
    private EcgView lecgXinlv, recgXinlv;
    private int hour = 0;
    private int minute = 0;
    private boolean islXinlv, isrXinlv;
    private LinearLayout ll_right,ll_center,ll_right_xl;
    private DragFloatActionButton mBtnVoice;
    private WaveButton wvBtnVoice;
    private MSPProtocol mspProtocol;
    private SpeechSynthesizer speechSynthesizer;
    private int height1 = 0;
    private int height2 = 0;
    private int height3 = 0;
    private int height4 = 0;
    private ObjectAnimator rotate;
    private int hardL =5;
    private int hardR =5;
    private int waistL =5;
    private int waistR =5;
    private View v1,v2,v3;
    private boolean isTtsRelease = false;
    protected String appId = "YOUR_APP_ID";
    protected String appKey = "YOUR_APP_KEY";
    protected String secretKey = "YOUR_SECRET_KEY";
    protected TtsMode ttsMode = TtsMode.ONLINE;
    private String text = "你好，我是智慧云语音小助手";
    private String connectDeviceName = "";
    private boolean bleConnected = false;

    public static DataFragment newInstance() {

        Bundle args = new Bundle();

        DataFragment fragment = new DataFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Registration is done here, not in onCreate, so the subscriber is attached before the
        // view exists; the isRegistered check keeps a second call from throwing, since EventBus
        // rejects a duplicate register. The matching unregister is in onDestroyView.
        return R.layout.fragment_data;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d("dataFragment",hidden+"");
        // 1.判断fragment的隐藏值
        if (!hidden){
            if (PreferenceUtils.getString("username")!= null){
                // The user id is sent as "F1" followed by its hex form; which send routine is used
                // depends on BleUtils.isTwo(). Nothing is sent when no username is stored.
                if (!BleUtils.isTwo()){
                    BleComUtils.sendTime("F1"+ BleUtils.userIdToHexString(PreferenceUtils.getString("username")));
                }else {
                    BleComUtils.sendTime2("F1"+ BleUtils.userIdToHexString(PreferenceUtils.getString("username")));
                }
            }
            Log.i("wifi状态",MSPProtocol.getInstance().getIsWiFiConnSign()+"");
            // Only the byte value 1 counts as connected; any other value shows the disconnected
            // icon.
            if (MSPProtocol.getInstance().getIsWiFiConnSign() == (byte) 1){
                ivWifi.setImageResource(R.mipmap.ic_wifi);
            } else {
                ivWifi.setImageResource(R.mipmap.ic_wifi_disconnect);
            }
            // A fresh recognizer is created and registered each time the fragment becomes visible,
            // replacing the one made in onBindView; the hidden branch below cancels and
            // unregisters whichever instance is current, so show and hide must stay paired.
            asr = (EventManagerAsr) EventManagerFactory.create(this._mActivity, "asr");
            asr.registerListener(this); //  EventListener 中 onEvent方法
        }else {
            // Cancels any recognition still running before dropping the listener, so no result
            // arrives for a fragment that is no longer shown. If the fragment is hidden before
            // onBindView has run, asr is still null here.
            asr.send("asr.cancel", "{}", null, 0, 0);
            asr.unregisterListener(this); //  EventListener 中 onEvent方法
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bleConEvent(BleConEvent event) {
        // initView() is called first so the XL01 layout rules are applied on every connection
        // change; it needs v1..v3 and the ll_* views, which is why onBindView looks them up before
        // its visitor return.
        initView();
        if (event.isBleConnected) {
            ivBle.setImageResource(R.mipmap.ic_ble);
            bleConnected = true;
        } else {
            ivBle.setImageResource(R.mipmap.ic_ble_disconnect);
            ivWifi.setImageResource(R.mipmap.ic_wifi_disconnect);
            bleConnected = false;
            lecgXinlv.stop();
            islXinlv = false;
            recgXinlv.stop();
            isrXinlv = false;

            tvHuxiLeft.setText("00");
            tvHuxiRight.setText("00");
            tvXinlvLeft.setText("00");
            tvXinlvRight.setText("00");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wifiConEvent(WifiConEvent event) {
        Log.i("wifi状态",MSPProtocol.getInstance().getIsWiFiConnSign()+"");
        if (event.isWifiConnected()) {
            ivWifi.setImageResource(R.mipmap.ic_wifi);
        } else {
            ivWifi.setImageResource(R.mipmap.ic_wifi_disconnect);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ttsReleaseEvent(TtsEndEvent event) {
        // The event value is stored and then cleared straight away when true, so isTtsRelease is
        // always false after this handler returns.
        isTtsRelease = event.isChange;
        if (isTtsRelease) {
            isTtsRelease = false;
        }
    }


    protected boolean enableOffline = false; // 测试离线识别

    private void start() {
        // A LinkedHashMap keeps the keys in insertion order in the JSON sent to the recognizer.
        // "decoder" is only added when enableOffline is set.
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        if (enableOffline) {
            params.put("decoder", 2);
        }
        // Volume callbacks are turned off, so onEvent receives no audio-volume events during
        // recording.
        params.put("accept-audio-volume", false);
        String json = new JSONObject(params).toString();
        asr.send("asr.start", json, null, 0, 0);
    }

    /**
     * 发送停止事件，提前结束录音等待识别结果
     */
    private void stop() {
        // Ends recording early; the recognizer still delivers its result for the audio captured so
        // far.
        asr.send("asr.stop", null, null, 0, 0);
    }

    @Override
    public void onBindView(View view) {
        ivWifi = view.findViewById(R.id.iv_wifi);
        ivWifi.setOnClickListener(this);
        ivBle = view.findViewById(R.id.iv_ble);
        ivBle.setOnClickListener(this);
        ivMore = view.findViewById(R.id.iv_more);
        ivMore.setOnClickListener(this);
        ivUserImage = view.findViewById(R.id.iv_user_image);
        ivUserImage.setOnClickListener(this);

        tvDeepSleepL = (TextView) view.findViewById(R.id.tv_data_deep_sleep_l);
        tvLightSleepL = (TextView) view.findViewById(R.id.tv_data_light_sleep_l);
        tvAwakeL = (TextView) view.findViewById(R.id.tv_data_awake_l);
        tvDeepSleepR = (TextView) view.findViewById(R.id.tv_data_deep_sleep_r);
        tvLightSleepR = (TextView) view.findViewById(R.id.tv_data_light_sleep_r);
        tvAwakeR = (TextView) view.findViewById(R.id.tv_data_awake_r);
        tvLeftSqs = view.findViewById(R.id.tv_left_sqs);
        tvRightSqs = view.findViewById(R.id.tv_right_sqs);
        mBtnVoice = view.findViewById(R.id.btn_voice);
        mBtnVoice.setOnClickListener(this);
        // In the com.jx.sleep_qm package the user image and Bluetooth icon are hidden but keep
        // their space, since INVISIBLE does not collapse the layout.
        if (_mActivity.getApplication().getApplicationInfo().packageName.equals("com.jx.sleep_qm")) {
            ivUserImage.setVisibility(View.INVISIBLE);
            ivBle.setVisibility(View.INVISIBLE);
        }
        tvSleepScoreR = (NumberRollingView) view.findViewById(R.id.tv_sleep_score_r);
        tvSleepScore = (NumberRollingView) view.findViewById(R.id.tv_sleep_score);
        tv_snore_l = (TextView) view.findViewById(R.id.tv_snore_l);
        tv_snore_r = (TextView) view.findViewById(R.id.tv_snore_r);
        tv_snore_l.setVisibility(View.GONE);
        tv_snore_r.setVisibility(View.GONE);
        tvXinlvRight = (TextView) view.findViewById(R.id.tv_xinlv_right);
        tvXinlvLeft = (TextView) view.findViewById(R.id.tv_xinlv_left);
        tvHuxiLeft = (TextView) view.findViewById(R.id.tv_huxi_left);
        tvHuxiRight = (TextView) view.findViewById(R.id.tv_huxi_right);
        lecgXinlv = (EcgView) view.findViewById(R.id.l_ecg_xinlv);
        recgXinlv = (EcgView) view.findViewById(R.id.r_ecg_xinlv);
        // 设置回调
        asr = (EventManagerAsr) EventManagerFactory.create(_mActivity, "asr");
        asr.registerListener(this); //  EventListener 中 onEvent方法
        wvBtnVoice = view.findViewById(R.id.wV_btn_voice);

        wvBtnVoice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for every action keeps this view receiving the whole gesture, so
                // ACTION_UP reaches it and recording stops when the finger is lifted.
                // ACTION_CANCEL falls into default, so the wave and recognition are not stopped on
                // a cancelled touch.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        wvBtnVoice.waveStart();
                        //授权
                        voicePermission();
                        audioPermission();
                        //获取当前小时
                        getHour();
                        start();
                        break;
                    case MotionEvent.ACTION_UP:
                        wvBtnVoice.waveStop();
                        stop();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        TextView deepSleep = (TextView) view.findViewById(R.id.tv_title_deep_sleep);
        TextView shallowSleep = (TextView) view.findViewById(R.id.tv_title_shallow_sleep);
        TextView clearSleep = (TextView) view.findViewById(R.id.tv_title_clear_sleep);
        CommonUtil.drawableTint(_mActivity, deepSleep, ContextCompat.getColor(_mActivity, R.color.mediumblue));
        CommonUtil.drawableTint(_mActivity, shallowSleep, ContextCompat.getColor(_mActivity, R.color.textAccentColor));
        CommonUtil.drawableTint(_mActivity, clearSleep, ContextCompat.getColor(_mActivity, R.color.default_blue_light));
        // Both scores start their rolling animation from "0" before any sleep data is loaded.
        tvSleepScore.startNumAnim("0");
        tvSleepScoreR.startNumAnim("0");
        mspProtocol = MSPProtocol.getInstance();
        bindViewData();
        // initView() needs these views even in visitor mode
        v1 = view.findViewById(R.id.v1);
        v2 = view.findViewById(R.id.v2);
        v3 = view.findViewById(R.id.v3);
        ll_right = (LinearLayout) view.findViewById(R.id.ll_right);
        ll_center = (LinearLayout) view.findViewById(R.id.ll_center);
        ll_right_xl = (LinearLayout) view.findViewById(R.id.ll_right_xl);
        // Visitors see the layout with the default values only; sleep data is never fetched for
        // them.
        if (PreferenceUtils.getBoolean("visitor_login")) {
            return;
        }
        getSleepData();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {
        // Devices whose stored name starts with XL01 hide the divider views, the right and center
        // panels and the voice button; every other name, including an empty one, shows them.
        // startsWith would throw if getString returned null.
        if (PreferenceUtils.getString("connectedDeviceName").startsWith("XL01")) {
            v1.setVisibility(View.GONE);
            v2.setVisibility(View.GONE);
            v3.setVisibility(View.GONE);
            ll_right.setVisibility(View.GONE);
            ll_center.setVisibility(View.GONE);
            ll_right_xl.setVisibility(View.GONE);
            wvBtnVoice.setVisibility(View.GONE);
        } else {
            v1.setVisibility(View.VISIBLE);
            v2.setVisibility(View.VISIBLE);
            v3.setVisibility(View.VISIBLE);
            ll_right.setVisibility(View.VISIBLE);
            ll_center.setVisibility(View.VISIBLE);
            ll_right_xl.setVisibility(View.VISIBLE);
            wvBtnVoice.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Records the local 24-hour clock time at the moment recording starts.
     */
    private void getHour(){
        Calendar calendar = Calendar.getInstance();
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
    }
    private void audioPermission() {
        SoulPermission.getInstance().checkAndRequestPermission(Manifest.permission.RECORD_AUDIO, new CheckRequestPermissionListener() {
            @Override
            public void onPermissionOk(Permission permission) {

            }

            @Override
            public void onPermissionDenied(Permission permission) {
                // shouldRationale is true after a single earlier denial; the dialog then offers to
                // ask again by calling audioPermission() recursively.
                if (permission.shouldRationale()) {//拒绝过一次，会弹窗提示用户为何需要此权限
                    new android.support.v7.app.AlertDialog.Builder(_mActivity)
                            .setTitle(getResources().getString(R.string.permission_notice))
                            .setMessage(getResources().getString(R.string.voice_notice))
                            .setPositiveButton(getResources().getString(R.string.per_grant), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // 再重新申请权限
                                    audioPermission();
                                }
                            })
                            .create().show();
                } else { //用户选择了拒绝，并且不再提示，将跳转应用授权设置页让用户开启
                    // When further prompts are blocked, only a link to the app settings screen is
                    // offered. The permission description appears twice in the message, around the
                    // two string resources.
                    final String desTitle = permission.getPermissionNameDesc();
                    new android.support.v7.app.AlertDialog.Builder(_mActivity)
                            .setTitle(getResources().getString(R.string.permission_notice))
                            .setMessage(desTitle + getResources().getString(R.string.msg_normal_per) + desTitle + getResources().getString(R.string.msg_end))
                            .setPositiveButton(getResources().getString(R.string.per_go_setting), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    SoulPermission.getInstance().goApplicationSettings();
                                }
                            })
                            .create().show();

                }
            }
        });
    }

    private void voicePermission() {
        // Requests READ_PHONE_STATE and uses the same dialog flow as audioPermission(), including
        // the voice_notice text.
        SoulPermission.getInstance().checkAndRequestPermission(Manifest.permission.READ_PHONE_STATE, new CheckRequestPermissionListener() {
            @Override
            public void onPermissionOk(Permission permission) {
            }

            @Override
            public void onPermissionDenied(Permission permission) {
                if (permission.shouldRationale()) {//拒绝过一次，会弹窗提示用户为何需要此权限
                    new android.support.v7.app.AlertDialog.Builder(_mActivity)
                            .setTitle(getResources().getString(R.string.permission_notice))
                            .setMessage(getResources().getString(R.string.voice_notice))
                            .setPositiveButton(getResources().getString(R.string.per_grant), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // 再重新申请权限
                                    voicePermission();
                                }
                            })
                            .create().show();
                } else { //用户选择了拒绝，并且不再提示，将跳转应用授权设置页让用户开启
                    final String desTitle = permission.getPermissionNameDesc();
                    new android.support.v7.app.AlertDialog.Builder(_mActivity)
                            .setTitle(getResources().getString(R.string.permission_notice))
                            .setMessage(desTitle + getResources().getString(R.string.msg_normal_per) + desTitle + getResources().getString(R.string.msg_end))
                            .setPositiveButton(getResources().getString(R.string.per_go_setting), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    SoulPermission.getInstance().goApplicationSettings();
                                }
                            })
                            .create().show();

                }
            }
        });

    }

}
