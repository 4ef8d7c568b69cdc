/*
 * Shows a sleep summary and live readings for a bed with left and right sides, and turns
 * recognized speech into bed commands. Live values sit in the MSPProtocol singleton. Each BLE data
 * notification runs bindViewData, which copies heights and firmness into fields and refreshes the
 * vital-sign and ECG views, while EventBus events set the link icons and the bleConnected flag.
 * Binding the view fetches the last 21:00-to-21:00 summary from the /find endpoint, except in
 * visitor mode. Holding the wave button runs recognition, and onEvent tests the final text against
 * keyword groups in a fixed order, sends lift or firmness commands and speaks a reply.
 */
package com.jx.sleepzuoyou.fragment;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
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
import com.google.gson.Gson;
import com.jx.sleepzuoyou.Bean.SleepDataBean;
import com.jx.sleepzuoyou.Bean.VoiceBean;
import com.jx.sleepzuoyou.MyApplication;
import com.jx.sleepzuoyou.R;
import com.jx.sleepzuoyou.base.BaseMainFragment;
import com.jx.sleepzuoyou.ble.BleUtils;
import com.jx.sleepzuoyou.event.BleConEvent;
import com.jx.sleepzuoyou.event.ChildModeEvent;
import com.jx.sleepzuoyou.event.GravidaEvent;
import com.jx.sleepzuoyou.event.TtsEndEvent;
import com.jx.sleepzuoyou.event.WifiConEvent;
import com.jx.sleepzuoyou.protocol.BleComUtils;
import com.jx.sleepzuoyou.protocol.MSPProtocol;
import com.jx.sleepzuoyou.ui.DeviceNetConfigAcyivity;
import com.jx.sleepzuoyou.ui.LoginActivity;
import com.jx.sleepzuoyou.ui.SearchActivity;
import com.jx.sleepzuoyou.ui.StatisticsActivity;
import com.jx.sleepzuoyou.ui.UserInfoActivity;
import com.jx.sleepzuoyou.ui.VoiceActivity;
import com.jx.sleepzuoyou.utils.Api;
import com.jx.sleepzuoyou.utils.CommonUtil;
import com.jx.sleepzuoyou.utils.PreferenceUtils;
import com.jx.sleepzuoyou.utils.ToastUtil;
import com.jx.sleepzuoyou.utils.TtsUtils;
import com.jx.sleepzuoyou.view.DragFloatActionButton;
import com.jx.sleepzuoyou.view.EcgView;
import com.jx.sleepzuoyou.view.NumberRollingView;
import com.jx.sleepzuoyou.view.WaveButton;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.callbcak.CheckRequestPermissionListener;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
    /**
     * Sleep-stage durations for each side, which getSleepData shows as hours and minutes, plus the
     * left and right quality labels chosen from the score brackets there.
     */
    private TextView tvDeepSleepL, tvLightSleepL, tvAwakeL, tvDeepSleepR, tvLightSleepR, tvAwakeR, tvLeftSqs, tvRightSqs;
    private ImageView ivWifi, ivBle, ivMore, ivUserImage;
    /**
     * Rolling score display for the left side. onBindView starts it at "0", and getSleepData
     * animates it to the fetched grade, or back to 0 when the lookup fails.
     */
    private NumberRollingView tvSleepScore;
    private NumberRollingView tvSleepScoreR;
    /**
     * Bed-state labels for each side. onBindView hides them, but bindViewData still rewrites their
     * text on every data update.
     */
    private TextView tv_snore_l, tv_snore_r;
    /**
     * Breath and heart-rate readouts. bindViewData writes them only while bleConnected is true,
     * and a BLE disconnect event resets all four to "00".
     */
    private TextView tvXinlvRight, tvXinlvLeft, tvHuxiLeft, tvHuxiRight;
    /**
     * ECG traces. bindViewData starts and stops them according to each side's heart rate, and
     * bleConEvent stops them on disconnect.
     */
    private EcgView lecgXinlv, recgXinlv;
    /**
     * Clock time that getHour captures when the talk button is pressed. The sleep and get-up
     * replies in onEvent read it later. Both values stay 0 until the first press.
     */
    private int hour = 0;
    private int minute = 0;
    /**
     * True while the matching ECG trace is drawing. startDraw therefore runs only on the change
     * from stopped to running, not on every data packet.
     */
    private boolean islXinlv, isrXinlv;
    /**
     * Layouts that initView hides for XL01 devices and shows for any other stored device name.
     */
    private LinearLayout ll_right,ll_center,ll_right_xl;
    /**
     * Floating button that opens VoiceActivity through onClick. The hold-to-talk control is
     * wvBtnVoice.
     */
    private DragFloatActionButton mBtnVoice;
    /**
     * Hold-to-talk control. Pressing starts the wave animation and recognition, and releasing
     * stops both.
     */
    private WaveButton wvBtnVoice;
    /**
     * Shared protocol state holding the latest device values. Every read in bindViewData and in
     * the absolute voice commands goes through this instance.
     */
    private MSPProtocol mspProtocol;
    private SpeechSynthesizer speechSynthesizer;
    /**
     * Latest section heights from the device, each 0..255 after masking in bindViewData. The
     * relative voice commands pass height1 as left head, height3 as left foot, height2 as right
     * head and height4 as right foot, matching the argument order of sendLift.
     */
    private int height1 = 0;
    private int height2 = 0;
    private int height3 = 0;
    private int height4 = 0;
    /**
     * Animator that onStop cancels when one has been assigned, so it does not keep running while
     * the fragment is stopped.
     */
    private ObjectAnimator rotate;
    /**
     * Current firmness of the main zones (hardL, hardR) and waist zones (waistL, waistR) for each
     * side. They start at 5 and take the device values on each bindViewData call. The softer and
     * harder voice commands step them by 10 from these values.
     */
    private int hardL =5;
    private int hardR =5;
    private int waistL =5;
    private int waistR =5;
    /**
     * Views that initView hides, together with the layouts above, for XL01 devices.
     */
    private View v1,v2,v3;
    private boolean isTtsRelease = false;
    protected String appId = "YOUR_APP_ID";
    protected String appKey = "YOUR_APP_KEY";
    protected String secretKey = "YOUR_SECRET_KEY";
    protected TtsMode ttsMode = TtsMode.ONLINE;
    /**
     * Reply that onEvent speaks after each final result. Every branch that handles a phrase
     * overwrites it. A branch that assigns nothing leaves the previous reply, which is then spoken
     * again. Before any command has been handled, this greeting is that reply.
     */
    private String text = "你好，我是智慧云语音小助手";
    private String connectDeviceName = "";
    /**
     * Connection state from the latest BleConEvent, false until one arrives. While it is false,
     * bindViewData reports both sides as off bed, leaves the readouts untouched and keeps both ECG
     * traces stopped.
     */
    private boolean bleConnected = false;

    /**
     * Builds the fragment with an empty argument bundle. No argument is read back anywhere in this
     * class.
     */
    public static DataFragment newInstance() {

        Bundle args = new Bundle();

        DataFragment fragment = new DataFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Registers with EventBus whenever the layout id is requested, so the subscriber methods below
     * receive events from then on. The isRegistered check prevents a second registration, which
     * EventBus rejects with an exception for the same subscriber. onDestroyView undoes the
     * registration.
     */
    @Override
    protected int getLayoutId() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return R.layout.fragment_data;
    }


    /**
     * Runs when the fragment is shown or hidden among its siblings. Showing resends the user id to
     * the device, refreshes the Wi-Fi icon and creates a fresh recognizer. Hiding cancels
     * recognition and detaches the listener, so no result reaches onEvent while hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d("dataFragment",hidden+"");
        // 1.判断fragment的隐藏值
        if (!hidden){
            // The command is F1 followed by the stored user name as converted by
            // BleUtils.userIdToHexString. It is resent every time the fragment becomes visible
            // again. With no stored name, nothing is sent.
            if (PreferenceUtils.getString("username")!= null){
                // The same user-id payload goes through whichever send path the device generation
                // needs; the string is identical on both paths.
                if (!BleUtils.isTwo()){
                    BleComUtils.sendTime("F1"+ BleUtils.userIdToHexString(PreferenceUtils.getString("username")));
                }else {
                    BleComUtils.sendTime2("F1"+ BleUtils.userIdToHexString(PreferenceUtils.getString("username")));
                }
            }
            Log.i("wifi状态",MSPProtocol.getInstance().getIsWiFiConnSign()+"");
            // Only a sign of exactly 1 counts as connected. Any other value shows the disconnected
            // icon.
            if (MSPProtocol.getInstance().getIsWiFiConnSign() == 1){
                ivWifi.setImageResource(R.mipmap.ic_wifi);
            } else {
                ivWifi.setImageResource(R.mipmap.ic_wifi_disconnect);
            }
            // A new recognizer replaces the previous one on each show. This fragment registers as
            // its listener, so its results arrive in onEvent.
            asr = (EventManagerAsr) EventManagerFactory.create(this._mActivity, "asr");
            asr.registerListener(this); //  EventListener 中 onEvent方法
        }else {
            // Cancelling before unregistering stops a recognition in progress instead of leaving
            // it to finish with no listener.
            asr.send("asr.cancel", "{}", null, 0, 0);
            asr.unregisterListener(this); //  EventListener 中 onEvent方法
        }
    }

    @Override
    public void onDestroyView() {
        // Drops the EventBus registration made in getLayoutId, so events stop reaching views that
        // no longer exist.
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Handles link changes on the main thread. initView runs first so the layout matches the
     * stored device name. A disconnect then clears both link icons, the flag and the live
     * readouts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bleConEvent(BleConEvent event) {
        initView();
        if (event.isBleConnected) {
            ivBle.setImageResource(R.mipmap.ic_ble);
            // Only this handler sets bleConnected, the flag that bindViewData checks before it
            // shows readouts or draws ECG traces.
            bleConnected = true;
        } else {
            ivBle.setImageResource(R.mipmap.ic_ble_disconnect);
            // A lost BLE link also shows Wi-Fi as disconnected, whatever the Wi-Fi sign says. The
            // next WifiConEvent or the next show can set it back.
            ivWifi.setImageResource(R.mipmap.ic_wifi_disconnect);
            bleConnected = false;
            // Stopping the trace and clearing its flag together lets the next bindViewData start
            // it again once a non-zero heart rate arrives.
            lecgXinlv.stop();
            islXinlv = false;
            recgXinlv.stop();
            isrXinlv = false;

            // Placeholders for the readouts. bindViewData does not overwrite them until
            // bleConnected is true again.
            tvHuxiLeft.setText("00");
            tvHuxiRight.setText("00");
            tvXinlvLeft.setText("00");
            tvXinlvRight.setText("00");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wifiConEvent(WifiConEvent event) {
        Log.i("wifi状态",MSPProtocol.getInstance().getIsWiFiConnSign()+"");
        // Only the event's own flag decides the icon. The singleton's sign appears in the log line
        // above, not in this decision.
        if (event.isWifiConnected()) {
            ivWifi.setImageResource(R.mipmap.ic_wifi);
        } else {
            ivWifi.setImageResource(R.mipmap.ic_wifi_disconnect);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ttsReleaseEvent(TtsEndEvent event) {
        isTtsRelease = event.isChange;
        if (isTtsRelease) {
            isTtsRelease = false;
        }
    }


    /**
     * When true, start adds a decoder entry of 2 to the recognition parameters. Its value here is
     * false.
     */
    protected boolean enableOffline = false; // 测试离线识别

    /**
     * Builds the start parameters and sends asr.start to whichever recognizer the asr field holds
     * at that moment. With the default flag, the JSON carries only accept-audio-volume set to
     * false. With enableOffline, it also carries decoder 2.
     */
    private void start() {
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        if (enableOffline) {
            params.put("decoder", 2);
        }
        params.put("accept-audio-volume", false);
        // org.json turns the map into a JSON object string, so a boolean stays a JSON boolean and
        // the number stays a JSON number.
        String json = new JSONObject(params).toString();
        asr.send("asr.start", json, null, 0, 0);
    }

    /**
     * 发送停止事件，提前结束录音等待识别结果
     */
    private void stop() {
        // Whatever was recorded before this call is still recognized, and its result is handled in
        // onEvent.
        asr.send("asr.stop", null, null, 0, 0);
    }

    /**
     * Binds every view, wires the click and touch handlers, creates the first recognizer and shows
     * the current protocol values. Visitor logins stop before the sleep-summary request. All views
     * that initView needs are bound before that return.
     */
    @Override
    public void onBindView(View view) {
        // Each clickable view uses this fragment as its listener, so taps arrive in onClick and
        // are routed by view id.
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
        // For this one package name, the user-profile and BLE icons are made invisible. They keep
        // their space in the layout.
        if (_mActivity.getApplication().getApplicationInfo().packageName.equals("com.jx.sleep_qm")) {
            ivUserImage.setVisibility(View.INVISIBLE);
            ivBle.setVisibility(View.INVISIBLE);
        }
        // Both score views are NumberRollingView, and their text is only ever set through
        // startNumAnim.
        tvSleepScoreR = (NumberRollingView) view.findViewById(R.id.tv_sleep_score_r);
        tvSleepScore = (NumberRollingView) view.findViewById(R.id.tv_sleep_score);
        tv_snore_l = (TextView) view.findViewById(R.id.tv_snore_l);
        tv_snore_r = (TextView) view.findViewById(R.id.tv_snore_r);
        // Both bed-state labels start hidden. bindViewData updates their text regardless.
        tv_snore_l.setVisibility(View.GONE);
        tv_snore_r.setVisibility(View.GONE);
        tvXinlvRight = (TextView) view.findViewById(R.id.tv_xinlv_right);
        tvXinlvLeft = (TextView) view.findViewById(R.id.tv_xinlv_left);
        tvHuxiLeft = (TextView) view.findViewById(R.id.tv_huxi_left);
        tvHuxiRight = (TextView) view.findViewById(R.id.tv_huxi_right);
        // ECG views for the left and right side. islXinlv and isrXinlv track whether each is
        // drawing.
        lecgXinlv = (EcgView) view.findViewById(R.id.l_ecg_xinlv);
        recgXinlv = (EcgView) view.findViewById(R.id.r_ecg_xinlv);
        // 设置回调
        asr = (EventManagerAsr) EventManagerFactory.create(_mActivity, "asr");
        // This first recognizer serves until onHiddenChanged(false) replaces it.
        asr.registerListener(this); //  EventListener 中 onEvent方法
        wvBtnVoice = view.findViewById(R.id.wV_btn_voice);

        // Press and release drive recognition. The audio captured between ACTION_DOWN and
        // ACTION_UP is what gets recognized.
        wvBtnVoice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // On press, the wave starts and both permission checks are requested. The
                        // clock is then captured for time-based replies, and recognition starts at
                        // once without waiting for the permission results.
                        wvBtnVoice.waveStart();
                        //授权
                        voicePermission();
                        audioPermission();
                        //获取当前小时
                        getHour();
                        start();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Release stops the wave and ends recording so the recognizer can return
                        // its result. Events other than down and up change nothing.
                        wvBtnVoice.waveStop();
                        stop();
                        break;
                    default:
                        break;
                }
                // Returning true claims the gesture. Without it, the view would not receive the
                // ACTION_UP that stops recognition.
                return true;
            }
        });
        // These title views are only tinted here and are not kept in fields.
        TextView deepSleep = (TextView) view.findViewById(R.id.tv_title_deep_sleep);
        TextView shallowSleep = (TextView) view.findViewById(R.id.tv_title_shallow_sleep);
        TextView clearSleep = (TextView) view.findViewById(R.id.tv_title_clear_sleep);
        // Tints each stage title's drawable with its own colour resource.
        CommonUtil.drawableTint(_mActivity, deepSleep, ContextCompat.getColor(_mActivity, R.color.mediumblue));
        CommonUtil.drawableTint(_mActivity, shallowSleep, ContextCompat.getColor(_mActivity, R.color.textAccentColor));
        CommonUtil.drawableTint(_mActivity, clearSleep, ContextCompat.getColor(_mActivity, R.color.default_blue_light));
        // Scores start at 0 until getSleepData animates them to the fetched grades.
        tvSleepScore.startNumAnim("0");
        tvSleepScoreR.startNumAnim("0");
        mspProtocol = MSPProtocol.getInstance();
        // Shows whatever the singleton already holds. Unless a BleConEvent has already arrived,
        // bleConnected is false here, so both sides read as off bed and the readouts keep their
        // layout text.
        bindViewData();
        // initView() needs these views even in visitor mode
        v1 = view.findViewById(R.id.v1);
        v2 = view.findViewById(R.id.v2);
        v3 = view.findViewById(R.id.v3);
        // These layouts are kept in fields because bleConEvent calls initView on every link
        // change, long after binding.
        ll_right = (LinearLayout) view.findViewById(R.id.ll_right);
        ll_center = (LinearLayout) view.findViewById(R.id.ll_center);
        ll_right_xl = (LinearLayout) view.findViewById(R.id.ll_right_xl);
        // Visitor logins skip the token-based request below, and the summary views stay at their
        // initial values.
        if (PreferenceUtils.getBoolean("visitor_login")) {
            return;
        }
        // Fetches the sleep summary. onBindView is the only caller in this class, so the summary
        // is not refreshed while the view exists.
        getSleepData();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Hides v1, v2, v3, the right, centre and right-xl layouts and the talk button when the stored
     * device name starts with XL01, and shows them all otherwise. It reads the name from
     * preferences on each call, so it follows whichever device name was saved last.
     */
    private void initView() {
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
     * Captures HOUR_OF_DAY (0..23) and the minute at press time, so the replies in onEvent
     * describe when the user started speaking.
     */
    private void getHour(){
        Calendar calendar = Calendar.getInstance();
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
    }
    /**
     * Requests RECORD_AUDIO. Granting needs no further action. A denial shows one of two dialogs,
     * depending on whether the request can still be shown again.
     */
    private void audioPermission() {
        // Each call creates a new anonymous listener, so every press gets its own callbacks.
        SoulPermission.getInstance().checkAndRequestPermission(Manifest.permission.RECORD_AUDIO, new CheckRequestPermissionListener() {
            @Override
            public void onPermissionOk(Permission permission) {

            }

            @Override
            public void onPermissionDenied(Permission permission) {
                // shouldRationale is true after a plain refusal, when asking again can still bring
                // up the system prompt. The positive button repeats the whole request.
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
                    // With further requests blocked, the remaining route is the app settings
                    // screen. The permission's description appears twice in the message, around
                    // the normal-permission text.
                    final String desTitle = permission.getPermissionNameDesc();
                    new android.support.v7.app.AlertDialog.Builder(_mActivity)
                            .setTitle(getResources().getString(R.string.permission_notice))
                            .setMessage(desTitle + getResources().getString(R.string.msg_normal_per) + desTitle + getResources().getString(R.string.msg_end))
                            .setPositiveButton(getResources().getString(R.string.per_go_setting), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Opens the app's system settings page through the permission
                                    // library.
                                    SoulPermission.getInstance().goApplicationSettings();
                                }
                            })
                            .create().show();

                }
            }
        });
    }

    /**
     * Same flow as audioPermission, but for READ_PHONE_STATE. The rationale dialog reuses the
     * voice notice text.
     */
    private void voicePermission() {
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

    /**
     * Copies the latest protocol values into the UI and into the height and firmness fields that
     * onEvent reads. It runs on every BLE data notification and once at binding. With a null
     * protocol, nothing changes.
     */
    private void bindViewData() {
        if (mspProtocol != null) {
            // Masking with 0xFF keeps the low eight bits as 0..255, so a byte such as -56 reads as
            // 200 instead of a negative rate.
            int l_c = mspProtocol.getlBreathFreq() & 0xFF;
            int r_c = mspProtocol.getrBreathFreq() & 0xFF;
            int l_x = mspProtocol.getlHeartBeat() & 0xFF;
            int r_x = mspProtocol.getrHeartBeat() & 0xFF;
            int l_p = mspProtocol.getlSnoreSign() & 0xFF;
            int r_p = mspProtocol.getrSnoreSign() & 0xFF;
            // Without a connection, both sides are forced to state 1, the off-bed text.
            if (!bleConnected) {
                l_p = 1;
                r_p = 1;
            }
            // Codes 0..5 map to in bed, off bed, body movement, weak breathing, heavy object on
            // bed and snoring. Any other code leaves the previous text in place.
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

            // Stored for the relative lift commands in onEvent. The absolute commands read the
            // singleton directly instead.
            height1 = mspProtocol.getHigh1() & 0xFF;
            height2 = mspProtocol.getHigh2() & 0xFF;
            height3 = mspProtocol.getHigh3() & 0xFF;
            // All four heights are read on every update, so a relative voice command starts from
            // the last packet received.
            height4= mspProtocol.getHigh4() & 0xFF;

            // Stored current firmness values. The relative softer and harder commands step from
            // these, while the zones they leave alone are resent from the singleton's set values.
            hardL = mspProtocol.getlPresureCurVal() & 0xFF;
            hardR = mspProtocol.getrPresureCurVal() & 0xFF;
            waistL = mspProtocol.getlWaistCurVal() & 0xFF;
            waistR = mspProtocol.getrWaistCurVal() & 0xFF;

            // Readouts change only while connected, so the "00" placeholders set on disconnect
            // stay until a connection returns.
            if (bleConnected) {
                tvHuxiLeft.setText(String.valueOf(l_c));
                tvHuxiRight.setText(String.valueOf(r_c));
                tvXinlvLeft.setText(String.valueOf(l_x));
                tvXinlvRight.setText(String.valueOf(r_x));
            }

            Log.i("Detail", "左边呼吸频率： " + l_c + "     左边心跳频率： " + l_x + "     右边呼吸频率： "
                    + r_c + "     右边心跳频率： " + r_x + "    WIFI连网状态：" + (mspProtocol.getIsWiFiConnSign() & 0xFF) + "      模式：" + (mspProtocol.getMode() & 0xFF));


            // The left trace runs only while there is both a non-zero heart rate and a connection.
            // The flag keeps startDraw from repeating on each packet. A zero rate or a missing
            // connection stops the trace on every update.
            if (l_x > 0 && bleConnected) {

                if (islXinlv == false) {
                    lecgXinlv.startDraw();
                    islXinlv = true;
                }
            } else {
                lecgXinlv.stop();
                islXinlv = false;
            }

            // Same rule for the right trace, keyed on the right heart rate.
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

    /**
     * Requests the sleep summary for the window from 21:00 yesterday to 21:00 today, then fills
     * both sides' durations, scores and quality labels. An empty token sends the user to login
     * instead of calling the server.
     */
    private void getSleepData() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        // Calendar.add steps back one day across month and year ends. On day D, the start is D-1
        // 21:00 and the end is D 21:00, both in yyyy-MM-dd HH:mm form.
        String endtime = format.format(cal.getTime()) + " 21:00";
        cal.add(Calendar.DATE, -1);
        // Both timestamps use the default time zone and locale of the device.
        String starttime = format.format(cal.getTime()) + " 21:00";

        String token = PreferenceUtils.getString("user_token");
        // No token means there is no session. Auto-login is switched off, the login screen is
        // opened, the application exit method runs and the expiry notice is shown.
        if (TextUtils.isEmpty(token)){
            PreferenceUtils.putBoolean("autoLogin", false);
            startActivity(new Intent(_mActivity,LoginActivity.class));
            MyApplication.getInstance().extiApp();
            ToastUtil.showMessage(getResources().getString(R.string.overdue_notice));
            return;
        }
        // GET on /find, with the token in a header and the window as query parameters. The
        // callback runs later, possibly after the fragment has gone, which is why it checks its
        // state before touching views.
        OkHttpUtils
                .get()
                .url(Api.url("/find"))
                .addHeader("token",token)
                .addParams("startTime", starttime)
                .addParams("endTime", endtime)
                .build()
                .execute(new StringCallback() {
                    // Network failures are ignored, and the views keep their previous values.
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String strData) {
                        // A response is dropped when the fragment is both detached and no longer
                        // added to its activity.
                        if (isDetached() && !isAdded()) {
                            return;
                        }
                        Log.d("睡眠", strData);
                        // Gson leaves any field missing from the JSON as null, so a changed
                        // response shape shows up as a null in the reads below.
                        Gson gson = new Gson();
                        try {
                            // Any parse failure or null read from here on jumps to the catch,
                            // leaving the views updated only as far as they got.
                            SleepDataBean bean = gson.fromJson(strData, SleepDataBean.class);

                            Log.v("智慧云", bean.getCode() + "," + bean.getMessage());
                            // Only code OK fills the views. Any other code goes to the token check
                            // or the zero fill.
                            if (bean.getCode().equals("OK")) {
                                // If result_right is null, the first right-side read throws, and
                                // the catch ends processing after the left side has been shown.
                                SleepDataBean.DataBean data = bean.getData();
                                SleepDataBean.DataBean.ResultLeftBean result_left = data.getResult_left();
                                SleepDataBean.DataBean.ResultRightBean result_right = data.getResult_right();
                                // Without a left state, the method stops here, so the right side
                                // is not filled either.
                                if (result_left.getState() == null) return;
                                /////////左床////////
                                int deepSleep = result_left.getState().getDeepSleep();
                                // Durations arrive in minutes. For 135, floor(135/60.0) gives 2
                                // hours and 135 % 60 gives 15 minutes for the f_data_sleep format.
                                int hour1 = (int) Math.floor(deepSleep / 60.0);
                                int min1 = deepSleep % 60;
                                // getResources needs the fragment attached, so each view update
                                // checks isAdded first.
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

                                // The int cast drops any fraction from the grade before it is
                                // shown and bracketed.
                                int scoreL = (int) result_left.getGrade();

                                if (isAdded()) {
                                    tvSleepScore.startNumAnim("" + scoreL);
                                    // Brackets: 0 clears the label, 1..59 is bad, 60..69 is
                                    // normal, and 70 or more is good. A negative grade matches
                                    // none and leaves the label as it was. For example, 65 shows
                                    // the normal text.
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
                                // The right side repeats the left calculation with the same minute
                                // split. For example, 75 minutes gives 1 hour 15.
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

                                // The right grade is truncated the same way as the left one.
                                int scoreR = (int) result_right.getGrade();

                                result_right.getInBedTime().substring(11, 16);

                                if (isAdded())

                                    tvSleepScoreR.startNumAnim("" + scoreR);
                                // Same brackets as the left side: 58 shows the bad label, 70 the
                                // good one, and 0 clears it.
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
                                // Compared against the server's exact expiry message. On a match,
                                // the user is sent back to login, as with an empty token.
                                if (bean.getMessage().equals("token过期或者错误")) {
                                    PreferenceUtils.putBoolean("autoLogin", false);
                                    startActivity(new Intent(_mActivity, LoginActivity.class));
                                    MyApplication.getInstance().extiApp();
                                    ToastUtil.showMessage(getResources().getString(R.string.overdue_notice));
                                } else if (isAdded()) {
                                    // The zero fill uses the same f_data_sleep format, so the
                                    // layout shows zero durations instead of blank text.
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
                            // Exceptions are only printed, so a malformed response leaves the
                            // views as far as they got and shows nothing to the user.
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
        // Refreshes the views and the stored heights and firmness from the singleton on every BLE
        // data broadcast, after the base class has handled it.
        bindViewData();
    }

    @Override
    protected void notifyDeviceDisconnected() {
        super.notifyDeviceDisconnected();
        // Only logs. The UI reset on disconnect happens in bleConEvent.
        Log.i("Detail", "设备蓝牙断开");
    }


    @Override
    public void onClick(View v) {
        // The base handler runs first. The view id then picks which screen to open.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_voice:
                // The voice button and the Wi-Fi, more and BLE icons start their screens from the
                // host activity.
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
                // Opening device search also finishes the host activity, so it is no longer on the
                // back stack.
                _mActivity.finish();
                break;
            case R.id.iv_more:
                Intent mintent = new Intent(_mActivity, StatisticsActivity.class);
                _mActivity.startActivity(mintent);
                break;
            case R.id.iv_user_image:
                // Started through the fragment instead of _mActivity, unlike the other cases.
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
        // Collects the listed permissions that are not yet granted and requests them all at once.
        // When all are granted, no request is made.
        String permissions[] = {Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        // Holds only the permissions that are still missing.
        ArrayList<String> toApplyList = new ArrayList<String>();

        for (String perm : permissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(_mActivity, perm)) {
                // 进入到这里代表没有权限.
                toApplyList.add(perm);
            }
        }
        // The array is sized to the pending list, so toArray fills it in place.
        String tmpList[] = new String[toApplyList.size()];
        if (!toApplyList.isEmpty()) {
            // Requesting through the activity delivers the result, with code 123, to the
            // activity's callback.
            ActivityCompat.requestPermissions(_mActivity, toApplyList.toArray(tmpList), 123);
        }

    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only forwards to the base class. No request code gets its own handling here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onStop() {
        // Cancels the animator when one exists, so it stops once the fragment is no longer
        // visible.
        super.onStop();
        if (rotate != null)
            rotate.cancel();
    }

    /**
     * Sends all four section heights as one lift command, in the order left head, left foot, right
     * head, right foot. Each value must be 0..255 to fit the two-digit fields of the second
     * variant.
     */
    private void sendLift(int leftHead, int leftFoot, int rightHead, int rightFoot) {
        if (!BleUtils.isTwo()) {
            // The first variant converts each height from its decimal string with
            // BleUtils.convertDecimalToHex and joins the four results in argument order.
            BleComUtils.senddianji(BleUtils.convertDecimalToHex(leftHead + "") + BleUtils.convertDecimalToHex(leftFoot + "") + BleUtils.convertDecimalToHex(rightHead + "") + BleUtils.convertDecimalToHex(rightFoot + ""));
        } else {
            // %02x pads to two lowercase hex digits, so (20, 10, 20, 10) becomes "140a140a".
            String s1 = String.format("%02x", leftHead);
            String s2 = String.format("%02x", leftFoot);
            String s3 = String.format("%02x", rightHead);
            String s4 = String.format("%02x", rightFoot);
            BleComUtils.senddianji2(s1 + s2 + s3 + s4);
        }


    }

    /**
     * Sends four firmness values as one command. The call sites pass left main, right main, left
     * waist and right waist, in that order, and resend the zones they leave alone from the
     * protocol's set values.
     */
    private void sendHardOrTow(int h1, int h2, int t1, int t2) {
        if (!BleUtils.isTwo()) {
            // The first variant joins the four values as converted by
            // BleUtils.convertDecimalToHex, in argument order.
            BleComUtils.sendHardness(BleUtils.convertDecimalToHex(h1 + "") + BleUtils.convertDecimalToHex(h2 + "") + BleUtils.convertDecimalToHex(t1 + "") + BleUtils.convertDecimalToHex(t2 + ""));
        } else {
            // Same two-digit encoding as sendLift: (95, 40, 30, 30) becomes "5f281e1e".
            String s1 = String.format("%02x", h1);
            String s2 = String.format("%02x", h2);
            String s3 = String.format("%02x", t1);
            String s4 = String.format("%02x", t2);
            BleComUtils.sendHardness2(s1 + s2 + s3 + s4);
        }
    }

    /**
     * Listener callback from the recognizer. Only asr.partial events whose params contain
     * final_result lead to action. The text is matched against the keyword groups below, and the
     * first match wins, so a phrase that fits two groups is handled by the earlier one. The reply
     * is then spoken.
     */
    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {


        // Every event name other than asr.partial is ignored.
        if(name.equals("asr.partial")){
            if (params != null && params.contains("\"nlu_result\"")) {
                if (length > 0 && data.length > 0) {

                }
            }


            // The params string carries the result JSON. Gson maps it to VoiceBean, and
            // best_result holds the recognized text.
            if (params != null && params.contains("\"final_result\"")) {

                Gson gson = new Gson();
                VoiceBean voiceBean = gson.fromJson(params, VoiceBean.class);
                // best_result is used as it is, with no trimming or punctuation removal before the
                // keyword tests.
                String resultStr = voiceBean.getBest_result();


                // From here on, the order of the tests decides the outcome. Each test is a
                // substring check, so all the alternative strings listed in one test lead to the
                // same branch.
                Log.i("AutoCheck", resultStr);


                // TV mode is tested first. Any phrase containing 电视 sets both heads to 20 and both
                // feet to 10 before any other test runs.
                if (resultStr.contains("电视模式") || resultStr.contains("电视")){
                    text = "好的，执行电视模式";

                    // sendLift arguments are, in order: left head, left foot, right head, right
                    // foot.
                    sendLift(20, 10, 20, 10);
                }else if (resultStr.contains("太低")|resultStr.contains("泰迪")|resultStr.contains("台地")|resultStr.contains("泰地")|
                        resultStr.contains("泰笛")|resultStr.contains("太矮")|resultStr.contains("太爱")|resultStr.contains("抬爱")|resultStr.contains("再高")
                        |resultStr.contains("在高")|resultStr.contains("高一")|resultStr.contains("抬高")){
                    // The 太低 group raises a section by 2 from the stored heights. The part comes
                    // first (bed head here, bed foot below), then the side. On booleans, |
                    // evaluates every contains call but gives the same result as ||. For example,
                    // 床头太低了 names no side, so both heads change.
                    if (resultStr.contains("床头")|resultStr.contains("创投")|resultStr.contains("船头")|resultStr.contains("穿透")|resultStr.contains("传头")|resultStr.contains("藏头")){

                        // Side tests: 左 catches any phrase mentioning left. Right needs 右边, 邮编, 有
                        // or 游. A phrase with neither affects both sides.
                        if (resultStr.contains("左边") | resultStr.contains("左") |
                                resultStr.contains("坐")) {
                            // The cap is 19: a height of 18 becomes 20 and 19 becomes 21, while
                            // anything above 19 is refused with a reply naming the height.
                            if (height1 > 19) {
                                text = "现在左边床头的高度是" + height1 + "党，已经很高了，没办法再升高了";
                            } else {
                                text = "帮你把床头升高一点";
                                // Only the left head changes. The other three sections are resent
                                // as stored, in sendLift order.
                                sendLift(height1 + 2, height3, height2, height4);
                            }
                        } else if (resultStr.contains("右边") | resultStr.contains("邮编")
                                | resultStr.contains("有") | resultStr.contains("游")) {
                            // The right head uses height2, with the same cap of 19 as the left.
                            if (height2 > 19) {
                                text = "现在右边床头的高度是" + height2 + "党，已经很高了，没办法再升高了";
                            } else {
                                text = "帮你把床头升高一点";
                                // height2 plus 2 goes in the third argument, the right head
                                // position.
                                sendLift(height1, height3, height2 + 2, height4);
                            }
                        } else {
                            // With no side named, the higher head sets the level: heads at 8 and
                            // 12 both go to 14. A head above 19 on either side refuses the whole
                            // change.
                            if (height1 > 19 | height2 > 19) {
                                text = "现在床头的高度是" + (height1 >= height2 ? height1 : height2) + "党，已经很高了，没办法再升高了";
                            } else {
                                text = "帮你把床头升高一点";
                                sendLift((height1 >= height2 ? height1 : height2) + 2, height3,
                                        (height1 >= height2 ? height1 : height2) + 2, height4);
                            }
                        }


                    }else if (resultStr.contains("床尾")|resultStr.contains("创维")|resultStr.contains("床位")|resultStr.contains("床围")
                            |resultStr.contains("床为")|resultStr.contains("床伟")|resultStr.contains("床吻")){
                        // Raising the bed foot uses height3 for the left and height4 for the
                        // right, with the same cap of 19.
                        if (resultStr.contains("左边") | resultStr.contains("左") |
                                resultStr.contains("坐")) {
                            if (height3 > 19) {
                                text = "现在左边床尾的高度是" + (height3) + "党，已经很高了，没办法再升高了";
                            } else {
                                text = "帮你把左边床尾升高一点";
                                // The left foot is the second argument, so only that position gets
                                // height3 plus 2.
                                sendLift(height1, height3 + 2, height2, height4);
                            }
                        } else if (resultStr.contains("右边") | resultStr.contains("邮编")
                                | resultStr.contains("有") | resultStr.contains("游")) {
                            if (height4 > 19) {
                                text = "现在右边床尾的高度是" + (height4) + "党，已经很高了，没办法再升高了";
                            } else {
                                text = "帮你把右边床尾升高一点";
                                // The right foot is the fourth argument: a stored height4 of 6 is
                                // sent as 8.
                                sendLift(height1, height3, height2, height4 + 2);
                            }
                        } else {
                            // Both feet move to the higher foot plus 2, so feet at 4 and 6 both
                            // become 8.
                            if (height3 > 19 | height4 > 19) {
                                text = "现在床尾的高度是" + (height3 >= height4 ? height3 : height4) + "党，已经很高了，没办法再升高了";
                            } else {
                                text = "帮你把床尾升高一点";
                                sendLift(height1, (height3 >= height4 ? height3 : height4) + 2, height2,
                                        (height3 >= height4 ? height3 : height4) + 2);
                            }
                        }
                    }else {
                        // A too-low phrase that names neither head nor foot sends nothing and only
                        // replies.
                        text="不知道你说的是床头还是床尾太低了";
                    }
                }else if (resultStr.contains("太高") | resultStr.contains("太搞") |
                        resultStr.contains("泰高") | resultStr.contains("降低") |
                        resultStr.contains("台湾") | resultStr.contains("再低") |
                        resultStr.contains("在地") | resultStr.contains("在第") |
                        resultStr.contains("第一") | resultStr.contains("低一")){
                    // The 太高 group lowers a section by 2. The floor is a height above 2, so 3
                    // becomes 1, and 2 or less is refused.
                    if (resultStr.contains("床头")|resultStr.contains("创投")|resultStr.contains("船头")|resultStr.contains("穿透")|resultStr.contains("传头")|resultStr.contains("藏头")){

                        if (resultStr.contains("左边") | resultStr.contains("左") |
                                resultStr.contains("坐")) {
                            if (height1 > 2) {
                                text = "帮你把床头降低一点";
                                // The left head goes down by 2 in its own position. For example,
                                // 10 becomes 8.
                                sendLift(height1 - 2, height3, height2, height4);
                            } else {
                                text = "现在左边床头的高度是" + height1 + "党，已经很低了，没办法再降低了";
                            }
                        } else if (resultStr.contains("右边") | resultStr.contains("邮编")
                                | resultStr.contains("有") | resultStr.contains("游")) {
                            if (height2 > 2) {
                                text = "帮你把床头降低一点";
                                // The right head goes down by 2 in the third argument, with the
                                // same floor as the left.
                                sendLift(height1, height3, height2 - 2, height4);
                            } else {
                                text = "现在右边床头的高度是" + height2 + "党，已经很低了，没办法再降低了";
                            }
                        } else {
                            // With no side named, the change goes ahead when either head is above
                            // 2, and both heads are set to the higher head minus 2: heads at 9 and
                            // 7 become 7 and 7.
                            if (height1 > 2 | height2 > 2) {
                                text = "帮你把床头降低一点";
                                sendLift((height1 >= height2 ? height1 : height2) - 2, height3,
                                        (height1 >= height2 ? height1 : height2) - 2, height4);
                            } else {
                                // The refusal names the higher of the two heads.
                                text = "现在床头的高度是" + (height1 >= height2 ? height1 : height2) + "党，已经很低了，没办法再降低了";
                            }
                        }
                    }else if (resultStr.contains("床尾")|resultStr.contains("创维")|resultStr.contains("床位")|resultStr.contains("床围")
                            |resultStr.contains("床为")|resultStr.contains("床伟")|resultStr.contains("床吻")){
                        if (resultStr.contains("左边") | resultStr.contains("左") |
                                resultStr.contains("坐")) {
                            // Lowering the feet mirrors lowering the heads, with height3 and
                            // height4.
                            if (height3 > 2) {
                                text = "帮你把床尾降低一点";
                                sendLift(height1, height3 - 2, height2, height4);
                            } else {
                                text = "现在左边床尾的高度是" + (height3) + "党，已经很低了，没办法再降低了";
                            }
                        } else if (resultStr.contains("右边") | resultStr.contains("邮编")
                                | resultStr.contains("有") | resultStr.contains("游")) {
                            if (height4 > 2) {
                                text = "帮你把床尾降低一点";
                                // The right foot goes down by 2 in the fourth argument.
                                sendLift(height1, height3, height2, height4 - 2);
                            } else {
                                text = "现在右边床尾的高度是" + (height4) + "党，已经很低了，没办法再降低了";
                            }
                        } else {
                            // Both feet are set to the higher foot minus 2 when either foot is
                            // above 2.
                            if (height3 > 2 | height4 > 2) {
                                text = "帮你把床尾降低一点";
                                sendLift(height1, (height3 >= height4 ? height3 : height4) - 2, height2,
                                        (height3 >= height4 ? height3 : height4) - 2);
                            } else {
                                text = "现在床尾的高度是" + height4 + "党，已经很低了，没办法再降低了";
                            }
                        }
                    }else {
                        text = "不知道你说的是床头还是床尾太高了";
                    }
                }else if (resultStr.contains("太软") | resultStr.contains("太乱")|
                        resultStr.contains("再硬") |
                        resultStr.contains("在硬") |
                        resultStr.contains("再阴") | resultStr.contains("在阴") | resultStr.contains("硬一") | resultStr.contains("阴一") |
                        resultStr.contains("在英") | resultStr.contains("在意") ) {
                    // 太软 and similar strings make a side firmer by 10. The side is chosen first,
                    // then the zone. 腰 names the waist. A head word, a foot word or no zone at all
                    // each step the main zone, and differ only in the reply.
                    if (resultStr.contains("左边") | resultStr.contains("左") | resultStr.contains("坐")) {
                        if (resultStr.contains("腰部") | resultStr.contains("要不") | resultStr.contains("腰")) {
                            // Firmness limit: 90 or less steps up by 10, so 85 becomes 95 and 90
                            // becomes 100. Anything above 90 is refused.
                            if (waistL > 90) {
                                text = "已经很硬了，没办法再调硬啦";
                            } else {
                                // The left waist steps from the stored current value. The other
                                // three zones are resent from the device's set values.
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff,
                                        mspProtocol.getrPresureSetVal() & 0xff,
                                        waistL + 10, mspProtocol.getrWaistSetVal() & 0xff);
                                // The reply is set after the command has been sent.
                                text = "好的，帮你把腰部调硬看看";
                            }
                        } else if (resultStr.contains("头") | resultStr.contains("脚") | resultStr.contains("角")) {
                            if (hardL > 90) {
                                text = "已经很硬了，没办法再调硬啦";
                            } else {
                                // hardL plus 10 goes in the first argument, the left main zone.
                                // For example, 40 becomes 50.
                                sendHardOrTow(hardL + 10, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "好的，帮你调硬一点看看";
                            }
                        } else {
                            // With no zone named, the left main zone steps up exactly as in the
                            // head-or-foot case.
                            if (hardL > 90) {
                                text = "已经很硬了，没办法再调硬啦";
                            } else {
                                sendHardOrTow(hardL + 10, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "好的，帮你调硬看看";
                            }
                        }

                    }else if (resultStr.contains("右边") | resultStr.contains("邮编")
                            | resultStr.contains("有") | resultStr.contains("游")) {
                        // Right waist: same limit of 90, with waistR plus 10 as the fourth
                        // argument.
                        if (resultStr.contains("腰部") |
                                resultStr.contains("要不") | resultStr.contains("腰")) {
                            if (waistR > 90) {
                                text = "已经很硬了，没办法再调硬啦";
                            } else {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff,
                                        mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, waistR + 10);

                                text = "好的，帮你把腰部调硬看看";
                            }
                        } else if (resultStr.contains("头") | resultStr.contains("脚") | resultStr.contains("角")) {
                            if (hardR > 90) {
                                text = "已经很硬了，没办法再调硬啦";
                            } else {
                                // The right main zone goes in the second argument. The left main
                                // zone and both waists keep their set values.
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, hardR + 10,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "好的，帮你调硬一点看看";
                            }
                        } else {
                            if (hardR > 90) {
                                text = "已经很硬了，没办法再调硬啦";
                            } else {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, hardR + 10,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);

                                text = "好的，帮你调硬看看";
                            }
                        }
                    } else {
                        // A softness phrase that names no side sends nothing.
                        text = "不知道你说的是哪边太软了，没办法给你调节";
                    }
                }else if (resultStr.contains("太硬") | resultStr.contains("太阴")|
                        resultStr.contains("泰盈") | resultStr.contains("泰银") |
                        resultStr.contains("钛银") | resultStr.contains("在软") |
                        resultStr.contains("再软") | resultStr.contains("在暖") |
                        resultStr.contains("再暖") | resultStr.contains("暖一") | resultStr.contains("软一")) {
                    // 太硬 and similar strings make a side softer by 10. The waist and the main zone
                    // have different floors.
                    if (resultStr.contains("左边") | resultStr.contains("左") |
                            resultStr.contains("坐")) {
                        if (resultStr.contains("腰部") | resultStr.contains("要不") | resultStr.contains("腰")) {
                            // Waist floor: above 25 steps down by 10, so 26 becomes 16. 25 or less
                            // is refused.
                            if (waistL > 25) {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 
                                        mspProtocol.getrPresureSetVal() & 0xff, waistL - 10,
                                        mspProtocol.getrWaistSetVal() & 0xff);

                                text = "好的，帮你把腰部调软看看";
                            } else {
                                text = "腰部已经很软了，没办法再调软了";
                            }
                        } else if (resultStr.contains("头") | resultStr.contains("脚") | resultStr.contains("角")) {
                            // Main-zone floor: above 40 steps down by 10, so 45 becomes 35. 40 or
                            // less is refused.
                            if (hardL > 40) {
                                sendHardOrTow(hardL - 10, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);

                                text = "好的，帮你调软看看";
                            } else {
                                text = "已经很软了，没办法再调软了";
                            }
                        } else {
                            if (hardL > 40) {
                                sendHardOrTow(hardL - 10, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);

                                text = "好的，帮你调软看看";
                            } else {
                                text = "已经很软了，没办法再调软了";
                            }
                        }
                    }else if (resultStr.contains("右边") | resultStr.contains("邮编")
                            | resultStr.contains("有") | resultStr.contains("游")) {
                        if (resultStr.contains("腰部") | resultStr.contains("要不") | resultStr.contains("腰")) {
                            // The right waist follows the same floor of 25, using waistR in the
                            // fourth argument.
                            if (waistR > 25) {
                                sendHardOrTow(
                                        mspProtocol.getlPresureSetVal() & 0xff,
                                        mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, waistR - 10);
                                text = "好的，帮你把腰部调软看看";
                            } else {
                                text = "腰部已经很软了，没办法再调软了";
                            }
                        } else if (resultStr.contains("头") | resultStr.contains("脚") | resultStr.contains("角")) {
                            // The right main zone follows the floor of 40, using hardR in the
                            // second argument.
                            if (hardR > 40) {
                                sendHardOrTow(
                                        mspProtocol.getlPresureSetVal() & 0xff,
                                        hardR - 10,
                                        mspProtocol.getlWaistSetVal() & 0xff,
                                        mspProtocol.getrWaistSetVal() & 0xff);
                                text = "好的，帮你调软一点看看";
                            } else {
                                text = "已经很软了，没办法再调软了";
                            }
                        } else {
                            if (hardR > 40) {
                                sendHardOrTow(
                                        mspProtocol.getlPresureSetVal() & 0xff,
                                        hardR - 10,
                                        mspProtocol.getlWaistSetVal() & 0xff,
                                        mspProtocol.getrWaistSetVal() & 0xff);
                                text = "好的，帮你调软看看";
                            } else {
                                text = "已经很软了，没办法再调软了";
                            }
                        }
                    } else {
                        // A hardness phrase that names no side sends nothing.
                        text = "不知道你说的是哪边太硬了，没办法给你调节";
                    }
                }
                else if (resultStr.contains("睡觉")){
                    // The reply depends on the hour captured at press time: 6..8 is morning, 9..18
                    // is daytime, and every other hour, including 0..5, gets the evening reply.
                    // For example, hour 7 gives the morning text and hour 3 the evening one.
                    boolean isMorning = (hour >= 6) & (hour <= 8);
                    boolean isDaytime = (hour > 8) & (hour < 19);
                    if (isMorning) {
                        text = "现在是早上" + hour+"点"+minute+"分，一日之计在于晨，还睡觉啊";
                    } else {
                        if (isDaytime){
                            text = "现在是" + hour + "点"+minute+"分，已经大白天了，晚上没有休息好么";
                        }else {
                            text = "现在是晚上" + hour + "点"+minute+"分，早睡才能早起";
                        }
                    }
                    // Whatever the reply, all four sections are lowered to 0.
                    sendLift(0, 0, 0, 0);
                }else if (resultStr.contains("头部")){
                    // 头部 with a rise word raises both heads by 2, and with a fall word lowers
                    // them. A phrase with neither only asks for more detail.
                    if (resultStr.contains("上升")|resultStr.contains("上生")|resultStr.contains("上身")|
                            resultStr.contains("上树")|resultStr.contains("伤身")|resultStr.contains("伤神")){
                        // Only the left head is checked. At 18 or less both heads rise, so a left
                        // head of 18 goes to 20.
                        if ((mspProtocol.getHigh1() & 0xff) <=18){
                            sendLift(mspProtocol.getHigh1() + 2, mspProtocol.getHigh3(), mspProtocol.getHigh2() + 2, mspProtocol.getHigh4());
                            // The new heights come from the unmasked getters, not from the height
                            // fields.
                            text ="好的，头部上升";
                            }else {text = "头部已经上升到最高了，不能再上升了";
                        }
                    }
                    else if (resultStr.contains("下降")|resultStr.contains("下江")|resultStr.contains("瞎讲")){
                        // With both heads at 2 or more, neither goes below 0.
                        if((mspProtocol.getHigh1() & 0xff) >=2 && (mspProtocol.getHigh2() & 0xff) >=2){
                            sendLift(mspProtocol.getHigh1() - 2, mspProtocol.getHigh3(), mspProtocol.getHigh2() - 2, mspProtocol.getHigh4());
                            text = "好的，头部下降";
                            }else {
                            text = "头部已经下降到最低了，不能再下降了";
                            }
                    }else {
                        text = "头部怎么样，你能说具体一点么";
                    }
                }else if (resultStr.contains("脚部")|resultStr.contains("脚步")|resultStr.contains("胶布")|resultStr.contains("交不")|resultStr.contains("交补")|resultStr.contains("角部")){
                    // 脚部 and its alternative strings work like the head branch, raising or
                    // lowering both feet by 2.
                    if (resultStr.contains("上升")|resultStr.contains("上生")|resultStr.contains("上身")|
                            resultStr.contains("上树")|resultStr.contains("伤身")|resultStr.contains("伤神")){
                        // Only the left foot is checked against 16, so a left foot of 16 goes to
                        // 18.
                        if ((mspProtocol.getHigh3() & 0xff) <=16){
                            sendLift(mspProtocol.getHigh1(), mspProtocol.getHigh3() + 2, mspProtocol.getHigh2(), mspProtocol.getHigh4() + 2);
                            text ="好的，脚部上升";
                            }else {text = "脚部已经上升到最高了，不能再上升了";
                        }
                    }
                    else if (resultStr.contains("下降")|resultStr.contains("下江")|resultStr.contains("瞎讲")){
                        // Both feet are lowered only from 2 or more, so neither goes below 0.
                        if((mspProtocol.getHigh3() & 0xff) >=2 && (mspProtocol.getHigh4() & 0xff) >=2){
                            sendLift(mspProtocol.getHigh1(), mspProtocol.getHigh3() - 2, mspProtocol.getHigh2(), mspProtocol.getHigh4() - 2);
                            text = "好的，脚部下降";
                            }else {
                            text = "脚部已经下降到最低了，不能再下降了";
                            }
                    }else {
                        text = "脚部怎么样，你能说具体一点么";
                    }
                }else if (resultStr.contains("起床")|resultStr.contains("气床")|resultStr.contains("启创")|resultStr.contains("气床")){
                    // Get-up commands use the same hour ranges as the sleep reply and raise a head
                    // to 15.
                    boolean isMorning = (hour >= 6) & (hour <= 8);
                    boolean isDaytime = (hour > 8) & (hour < 19);
                    if (resultStr.contains("左边") | resultStr.contains("左") | resultStr.contains("坐")) {
                        if (isMorning) {
                            text = "现在是早上" + hour + "点" + minute + "分，一日之计在于晨，赶快起床吧";
                        } else if (isDaytime) {
                            text = "现在是" + hour + "点" + minute + "分，已经大白天了，赶快起床吧";
                        } else {
                            text = "现在是晚上了吧，你怎么才起床啊";
                        }
                        // Left side: left head 15, both feet 3, right head kept.
                        sendLift(15, 3, mspProtocol.getHigh2(), 3);
                    } else if (resultStr.contains("右边") | resultStr.contains("邮编")
                            | resultStr.contains("有") | resultStr.contains("游")) {
                        if (isMorning) {
                            text = "现在是早上" + hour + "点" + minute + "分，一日之计在于晨，赶快起床吧";
                        } else if (isDaytime) {
                            text = "现在是" + hour + "点" + minute + "分，已经大白天了，赶快起床吧";
                        } else {
                            text = "现在是晚上了吧，你怎么才起床啊";
                        }
                        // Right side: right head 15, both feet 3, left head kept.
                        sendLift(mspProtocol.getHigh1(), 3, 15, 3);
                    } else {
                        // With no side named, the replies give only the hour. Both heads go to 15
                        // and both feet to 3.
                        if (isMorning) {
                            text = "现在是早上" + hour + "点，一日之计在于晨，赶快起床吧";
                        } else if (isDaytime) {
                            text = "现在是" + hour + "点，已经大白天了，赶快起床吧";
                        } else {
                            text = "现在是晚上了吧，你怎么才起床啊";
                        }
                        sendLift(15, 3, 15, 3);
                    }
                }else if (resultStr.contains("休闲模式")){
                    text = "好的，执行休闲模式";
                    // Leisure mode puts all four sections at 10.
                    sendLift(10, 10, 10, 10);
                }else if (resultStr.contains("止鼾")|resultStr.contains("止汗")|resultStr.contains("致函")|resultStr.contains("纸")|resultStr.contains("智")|resultStr.contains("行")){
                    // This test includes single characters such as 纸, 智 and 行, so any phrase
                    // containing them is handled here, ahead of the later groups. Inside, 开 and 关
                    // choose the action. A phrase with neither sends nothing and leaves the reply
                    // unchanged.
                    if (resultStr.contains("开")){
                        text = "好的，打开止鼾模式";
                        // isTwo selects the second-generation (encrypted) command variants. The
                        // same mode code goes through either path.
                        if (!BleUtils.isTwo()){
                            // Turning on sends mode code 03.
                            BleComUtils.sendMoShi("03");
                        }else {
                            BleComUtils.sendMoShi2("03");
                        }

                        // The snore-height command goes out 200 ms after the mode command instead
                        // of together with it. new Handler() binds to the looper of the calling
                        // thread, so this callback must run on a thread that has one.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!BleUtils.isTwo()){
                                    // The first variant sends only the height.
                                    BleComUtils.sendSnoreHeight(3);
                                }else {
                                    // The encrypted variant takes a height, an mg value and a time
                                    // for each side (here 3, 0, 30 for both).
                                    BleComUtils.sendSnoreHeight2(3,
                                            0, 30, 3,
                                            0, 30);
                                }
                            }
                        },200);

                    } else if (resultStr.contains("关")){
                        // Turning off sends mode code 01, the same code that the child-mode off
                        // branch sends.
                        text = "好的，关闭止鼾模式";
                        if (!BleUtils.isTwo()){
                            BleComUtils.sendMoShi("01");
                        }else {
                            BleComUtils.sendMoShi2("01");
                        }

                    }
                }else if (resultStr.contains("儿童")|resultStr.contains("二通")){
                    // Child mode: on sends code 04 and posts ChildModeEvent(true) and
                    // GravidaEvent(false). Off posts ChildModeEvent(false) first and then sends
                    // 01.
                    if (resultStr.contains("开")){
                        text = "好的，打开儿童模式";
                        if (!BleUtils.isTwo()){
                            BleComUtils.sendMoShi("04");
                        }else {
                            BleComUtils.sendMoShi2("04");
                        }
                        // Both events are posted to EventBus after the command has gone out.
                        EventBus.getDefault().post(new ChildModeEvent(true));
                        EventBus.getDefault().post(new GravidaEvent(false));

                    } else if (resultStr.contains("关")){
                        text = "好的，关闭儿童模式";
                        EventBus.getDefault().post(new ChildModeEvent(false));
                        if (!BleUtils.isTwo()){
                            BleComUtils.sendMoShi("01");
                        }else {
                            BleComUtils.sendMoShi2("01");
                        }
                    }
                    }
                else if (resultStr.contains("看报") | resultStr.contains("看包")) {
                    // Reading-the-paper phrases put both heads at 20 and both feet at 10.
                    text = "好的，帮你调节到适合看报的党位";
                    sendLift(20, 10, 20, 10);
                } else if (resultStr.contains("看报") | resultStr.contains("砍树")) {
                    // A phrase containing 看报 is taken by the branch above, so this branch is
                    // reached only through 砍树. It sends the same heights with a different reply.
                    text = "阅读是个好习惯，我来帮帮你把床调节到合适的党位";
                    sendLift(20, 10, 20, 10);
                } else if (resultStr.contains("玩手机") | resultStr.contains("玩收集")) {
                    // Phone use sets both heads to 15 and both feet to 10.
                    text = "躺着玩收手机可不行，帮你调节一下床体党位，别让眼睛太累哦";
                    sendLift(15, 10, 15, 10);
                } else if (resultStr.contains("床头") || resultStr.contains("创投") || resultStr.contains("船头") ||
                        resultStr.contains("穿透") || resultStr.contains("传头") || resultStr.contains("藏头")) {
                    // Absolute bed-head levels. The side comes first (the left strings here, the
                    // right strings next, otherwise both heads), then the number word. 一 counts as
                    // one only when the phrase has no 一点, so phrases asking for a bit more are not
                    // read as level 1.
                    if (resultStr.contains("左") || resultStr.contains("坐") || resultStr.contains("昨")
                            || resultStr.contains("做")) {
                        // left head section only
                        if (resultStr.contains("一") && !resultStr.contains("一点")) {
                            // 十一 is checked inside the 一 test, so 左边床头十一档 gives 11 and 左边床头一档
                            // gives 1.
                            if (resultStr.contains("十一")) {
                                text = "好的，左边床头十一党";
                                sendLift(11, mspProtocol.getHigh3(), mspProtocol.getHigh2(),
                                        mspProtocol.getHigh4());
                            } else {
                                text = "好的，左边床头一党";
                                sendLift(1, mspProtocol.getHigh3(), mspProtocol.getHigh2(),
                                        mspProtocol.getHigh4());
                            }
                        } else if (resultStr.contains("二")) {
                            // "二十" is handled inside the "二" test. The later standalone "二十"
                            // branch is reached only through "而是".
                            if (resultStr.contains("十二")) {
                                // 十二 is tested before 二十: 左边床头十二档 gives 12, 左边床头二十档 gives 20, and
                                // a plain 二 gives 2.
                                text = "好的，左边床头十二党";
                                sendLift(12, mspProtocol.getHigh3(), mspProtocol.getHigh2(),
                                        mspProtocol.getHigh4());
                            } else if (resultStr.contains("二十")) {
                                text = "好的，左边床头二十党";
                                sendLift(20, mspProtocol.getHigh3(), mspProtocol.getHigh2(),
                                        mspProtocol.getHigh4());
                            } else {
                                text = "好的，左边床头二党";
                                sendLift(2, mspProtocol.getHigh3(), mspProtocol.getHigh2(),
                                        mspProtocol.getHigh4());
                            }
                        } else if (resultStr.contains("三")) {
                            // Each digit branch from here tests its teen form first, so 十三 gives
                            // 13 and a plain 三 gives 3.
                            if (resultStr.contains("十三")) {
                                text = "好的，左边床头十三党";
                                sendLift(13, mspProtocol.getHigh3(), mspProtocol.getHigh2(),
                                        mspProtocol.getHigh4());
                            } else {
                                text = "好的，左边床头三党";
                                sendLift(3, mspProtocol.getHigh3(), mspProtocol.getHigh2(),
                                        mspProtocol.getHigh4());
                            }
                        } else if (resultStr.contains("四")) {
                            if (resultStr.contains("十四")) {
                                text = "好的，左边床头十四党";
                                sendLift(14, mspProtocol.getHigh3(), mspProtocol.getHigh2(),
                                        mspProtocol.getHigh4());
                            } else {
                                text = "好的，左边床头四党";
                                sendLift(4, mspProtocol.getHigh3(), mspProtocol.getHigh2(),
                                        mspProtocol.getHigh4());
                            }
                        } else if (resultStr.contains("五") || resultStr.contains("舞") || resultStr.contains("物")
                                || resultStr.contains("武")) {
                            // The five test also accepts 舞, 物 and 武, and fifteen also accepts 食物
                            // and 实物. 左边床头十五档 passes 五 and then 十五, giving 15.
                            if (resultStr.contains("十五") || resultStr.contains("食物") || resultStr.contains("实物")) {
                                sendLift(15, mspProtocol.getHigh3(), mspProtocol.getHigh2(),
                                        mspProtocol.getHigh4());
                                text = "好的，左边床头十五党";
                            } else {
                                sendLift(5, mspProtocol.getHigh3(), mspProtocol.getHigh2(),
                                        mspProtocol.getHigh4());
                                text = "好的，左床头上升五党";
                            }
                        } else if (resultStr.contains("六")) {
                            if (resultStr.contains("十六")) {
                                text = "好的，左边床头十六党";
                                sendLift(16, mspProtocol.getHigh3(), mspProtocol.getHigh2(),
                                        mspProtocol.getHigh4());
                            } else {
                                sendLift(6, mspProtocol.getHigh3(), mspProtocol.getHigh2(),
                                        mspProtocol.getHigh4());
                                text = "好的，左边床头六党";
                            }
                        } else if (resultStr.contains("七") || resultStr.contains("奇") || resultStr.contains("气")) {
                            // Seven also accepts 奇 and 气. 十七 gives 17.
                            if (resultStr.contains("十七")) {
                                sendLift(17, mspProtocol.getHigh3(), mspProtocol.getHigh2(),
                                        mspProtocol.getHigh4());
                                text = "好的，左边床头十七党";
                            } else {
                                sendLift(7, mspProtocol.getHigh3(), mspProtocol.getHigh2(),
                                        mspProtocol.getHigh4());
                                text = "好的，左边床头七党";
                            }
                        } else if (resultStr.contains("八")) {
                            if (resultStr.contains("十八")) {
                                sendLift(18, mspProtocol.getHigh3(), mspProtocol.getHigh2(),
                                        mspProtocol.getHigh4());
                                text = "好的，左床头上升十八党";
                            } else {
                                sendLift(8, mspProtocol.getHigh3(), mspProtocol.getHigh2(),
                                        mspProtocol.getHigh4());
                                text = "好的，左边床头八党";
                            }
                        } else if (resultStr.contains("九")) {
                            if (resultStr.contains("十九")) {
                                sendLift(19, mspProtocol.getHigh3(), mspProtocol.getHigh2(),
                                        mspProtocol.getHigh4());
                                text = "好的，左边床头十九党";
                            } else {
                                sendLift(9, mspProtocol.getHigh3(), mspProtocol.getHigh2(),
                                        mspProtocol.getHigh4());
                                text = "好的，左床头上升九党";
                            }
                        } else if (resultStr.contains("十档") || resultStr.contains("石") || resultStr.contains("虱")) {
                            // Ten needs 十档, 石 or 虱, since a bare 十 would also appear in the teens
                            // handled above.
                            sendLift(10, mspProtocol.getHigh3(), mspProtocol.getHigh2(),
                                    mspProtocol.getHigh4());
                            text = "好的，左边床头十党";
                        } else if (resultStr.contains("二十") || resultStr.contains("二是") || resultStr.contains("而是")
                                || resultStr.contains("二室")) {
                            sendLift(20, mspProtocol.getHigh3(), mspProtocol.getHigh2(),
                                    mspProtocol.getHigh4());
                            text = "好的，左边床头二十党";
                        } else if (resultStr.contains("放平") || resultStr.contains("方平") || resultStr.contains("方瓶")
                                || resultStr.contains("方萍") || resultStr.contains("放萍")) {
                            // 放平 sets only the named head to 0 and keeps the other sections.
                            sendLift(0, mspProtocol.getHigh3(), mspProtocol.getHigh2(),
                                    mspProtocol.getHigh4());
                            text = "好的，左边床头放平";
                        } else if (resultStr.contains("上升") || resultStr.contains("上身") || resultStr.contains("三声")
                                || resultStr.contains("桑葚") || resultStr.contains("商城") || resultStr.contains("生气")
                                || resultStr.contains("神奇") || resultStr.contains("升起") || resultStr.contains("啥身")
                                || resultStr.contains("伤身") || resultStr.contains("鲨声") || resultStr.contains("上生")) {
                            // Rise and fall read the singleton directly, not height1, and without
                            // masking. At 20 or less the left head rises by 2. Otherwise nothing
                            // is sent and the reply is not changed.
                            if (mspProtocol.getHigh1() <= 20) {
                                text = "好的，左边床头上升";
                                sendLift(mspProtocol.getHigh1() + 2, mspProtocol.getHigh3(),
                                        mspProtocol.getHigh2(), mspProtocol.getHigh4());
                            }
                        } else if (resultStr.contains("下降") || resultStr.contains("下载") || resultStr.contains("下强")) {
                            // Lowering needs a head above 2, so 3 becomes 1. Otherwise there is no
                            // command and no new reply.
                            if (mspProtocol.getHigh1() > 2) {
                                text = "好的，左边床头下降";
                                sendLift(mspProtocol.getHigh1() - 2, mspProtocol.getHigh3(),
                                        mspProtocol.getHigh2(), mspProtocol.getHigh4());
                            }
                        } else {
                            // A left bed-head phrase without a known level or direction only
                            // replies.
                            text = "听不懂你在说什么";
                        }
                    } else if (resultStr.contains("右") || resultStr.contains("又") || resultStr.contains("邮")
                            || resultStr.contains("有") || resultStr.contains("游")) {
                        // right head section only
                        if (resultStr.contains("一") && !resultStr.contains("一点")) {
                            // Right-side levels go in the third sendLift argument. The left head
                            // and both feet are resent from the singleton.
                            if (resultStr.contains("十一")) {
                                text = "好的，右边床头十一党";
                                sendLift(mspProtocol.getHigh1(), mspProtocol.getHigh3(), 11,
                                        mspProtocol.getHigh4());
                            } else {
                                sendLift(mspProtocol.getHigh1(), mspProtocol.getHigh3(), 1,
                                        mspProtocol.getHigh4());
                                text = "好的，右边床头一党";
                            }
                        } else if (resultStr.contains("二")) {
                            // The right two test checks 十二 and then 二十, in the same order as the
                            // left side.
                            if (resultStr.contains("十二")) {
                                text = "好的，右边床头十二党";
                                sendLift(mspProtocol.getHigh1(), mspProtocol.getHigh3(), 12,
                                        mspProtocol.getHigh4());
                            } else if (resultStr.contains("二十")) {
                                sendLift(mspProtocol.getHigh1(), mspProtocol.getHigh3(), 20,
                                        mspProtocol.getHigh4());
                                text = "好的，右边床头二十党";
                            } else {
                                sendLift(mspProtocol.getHigh1(), mspProtocol.getHigh3(), 2,
                                        mspProtocol.getHigh4());
                                text = "好的，右边床头二党";
                            }
                        } else if (resultStr.contains("三")) {
                            if (resultStr.contains("十三")) {
                                text = "好的，右边床头十三党";
                                sendLift(mspProtocol.getHigh1(), mspProtocol.getHigh3(), 13,
                                        mspProtocol.getHigh4());
                            } else {
                                text = "好的，右边床头三党";
                                sendLift(mspProtocol.getHigh1(), mspProtocol.getHigh3(), 3,
                                        mspProtocol.getHigh4());
                            }
                        } else if (resultStr.contains("四")) {
                            if (resultStr.contains("十四")) {
                                text = "好的，右边床头十四党";
                                sendLift(mspProtocol.getHigh1(), mspProtocol.getHigh3(), 14,
                                        mspProtocol.getHigh4());
                            } else {
                                sendLift(mspProtocol.getHigh1(), mspProtocol.getHigh3(), 4,
                                        mspProtocol.getHigh4());
                                text = "好的，右边床头四党";
                            }
                        } else if (resultStr.contains("五") || resultStr.contains("物") || resultStr.contains("武")
                                || resultStr.contains("舞")) {
                            // Unlike the left branch, fifteen on the right side needs 十五 itself.
                            if (resultStr.contains("十五")) {
                                sendLift(mspProtocol.getHigh1(), mspProtocol.getHigh3(), 15,
                                        mspProtocol.getHigh4());
                                text = "好的，右边床头十五党";
                            } else {
                                sendLift(mspProtocol.getHigh1(), mspProtocol.getHigh3(), 5,
                                        mspProtocol.getHigh4());
                                text = "好的，右边床头五党";
                            }
                        } else if (resultStr.contains("六") || resultStr.contains("溜")) {
                            // 溜 also counts as six on this side.
                            if (resultStr.contains("十六")) {
                                text = "好的，右边床头十六党";
                                sendLift(mspProtocol.getHigh1(), mspProtocol.getHigh3(), 16,
                                        mspProtocol.getHigh4());
                            } else {
                                sendLift(mspProtocol.getHigh1(), mspProtocol.getHigh3(), 6,
                                        mspProtocol.getHigh4());
                                text = "好的，右边床头六党";
                            }
                        } else if (resultStr.contains("七") || resultStr.contains("气") || resultStr.contains("奇")) {
                            if (resultStr.contains("十七")) {
                                sendLift(mspProtocol.getHigh1(), mspProtocol.getHigh3(), 17,
                                        mspProtocol.getHigh4());
                                text = "好的，右边床头十七党";
                            } else {
                                sendLift(mspProtocol.getHigh1(), mspProtocol.getHigh3(), 7,
                                        mspProtocol.getHigh4());
                                text = "好的，右边床头七党";
                            }
                        } else if (resultStr.contains("八") || resultStr.contains("疤")) {
                            // 疤 also counts as eight on this side.
                            if (resultStr.contains("十八")) {
                                sendLift(mspProtocol.getHigh1(), mspProtocol.getHigh3(), 18,
                                        mspProtocol.getHigh4());
                                text = "好的，右边床头十八党";
                            } else {
                                sendLift(mspProtocol.getHigh1(), mspProtocol.getHigh3(), 8,
                                        mspProtocol.getHigh4());
                                text = "好的，右边床头八党";
                            }
                        } else if (resultStr.contains("九")) {
                            if (resultStr.contains("十九")) {
                                sendLift(mspProtocol.getHigh1(), mspProtocol.getHigh3(), 19,
                                        mspProtocol.getHigh4());
                                text = "好的，右边床头十九党";
                            } else {
                                sendLift(mspProtocol.getHigh1(), mspProtocol.getHigh3(), 9,
                                        mspProtocol.getHigh4());
                                text = "好的，右边床头九党";
                            }
                        } else if (resultStr.contains("十档") || resultStr.contains("石") || resultStr.contains("虱")) {
                            sendLift(mspProtocol.getHigh1(), mspProtocol.getHigh3(), 10,
                                    mspProtocol.getHigh4());
                            text = "好的，右边床头十党";
                        } else if (resultStr.contains("二十") || resultStr.contains("二是") || resultStr.contains("而是")
                                || resultStr.contains("二室")) {
                            sendLift(mspProtocol.getHigh1(), mspProtocol.getHigh3(), 20,
                                    mspProtocol.getHigh4());
                            text = "好的，右边床头二十党";
                        } else if (resultStr.contains("放平") || resultStr.contains("方平") || resultStr.contains("方瓶")
                                || resultStr.contains("方萍") || resultStr.contains("放萍")) {
                            // Flattening on the right sets only the right head to 0.
                            sendLift(mspProtocol.getHigh1(), mspProtocol.getHigh3(), 0,
                                    mspProtocol.getHigh4());
                            text = "好的，右边床头放平";
                        } else if (resultStr.contains("上升") || resultStr.contains("上身") || resultStr.contains("三声")
                                || resultStr.contains("桑葚") || resultStr.contains("商城") || resultStr.contains("生气")
                                || resultStr.contains("神奇") || resultStr.contains("升起") || resultStr.contains("啥身")
                                || resultStr.contains("伤身") || resultStr.contains("鲨声") || resultStr.contains("上生")) {
                            // The right-head step is gated on the right head level, read from
                            // getHigh2.
                            if (mspProtocol.getHigh2() <= 20) {
                                text = "好的，右边床头上升";
                                sendLift(mspProtocol.getHigh1(), mspProtocol.getHigh3(),
                                        mspProtocol.getHigh2() + 2, mspProtocol.getHigh4());
                            }
                        } else if (resultStr.contains("下降") || resultStr.contains("下载") || resultStr.contains("下强")) {
                            // Lowering on the right checks getHigh2 above 2, matching the rise
                            // check above.
                            if (mspProtocol.getHigh2() > 2) {
                                text = "好的，右边床头下降";
                                sendLift(mspProtocol.getHigh1(), mspProtocol.getHigh3(),
                                        mspProtocol.getHigh2() - 2, mspProtocol.getHigh4());
                            }
                        } else {
                            text = "听不懂你在说什么";
                        }
                    } else {
                        // both head sections
                        if (resultStr.contains("一") && !resultStr.contains("一点")) {
                            // Both heads get the same level, and the feet are resent unchanged.
                            if (resultStr.contains("十一")) {
                                sendLift(11, mspProtocol.getHigh3(), 11, mspProtocol.getHigh4());
                                text = "好的，床头十一党";
                            } else {
                                sendLift(1, mspProtocol.getHigh3(), 1, mspProtocol.getHigh4());
                                text = "好的，床头一党";
                            }
                        } else if (resultStr.contains("二")) {
                            if (resultStr.contains("十二")) {
                                sendLift(12, mspProtocol.getHigh3(), 12, mspProtocol.getHigh4());
                                text = "好的，床头十二党";
                            } else if (resultStr.contains("二十")) {
                                sendLift(20, mspProtocol.getHigh3(), 20, mspProtocol.getHigh4());
                                text = "好的，床头二十党";
                            } else {
                                sendLift(2, mspProtocol.getHigh3(), 2, mspProtocol.getHigh4());
                                text = "好的，床头二党";
                            }
                        } else if (resultStr.contains("三")) {
                            if (resultStr.contains("十三")) {
                                sendLift(13, mspProtocol.getHigh3(), 13, mspProtocol.getHigh4());
                                text = "好的，床头十三党";
                            } else {
                                sendLift(3, mspProtocol.getHigh3(), 3, mspProtocol.getHigh4());
                                text = "好的，床头三党";
                            }
                        } else if (resultStr.contains("四")) {
                            if (resultStr.contains("十四")) {
                                sendLift(14, mspProtocol.getHigh3(), 14, mspProtocol.getHigh4());
                                text = "好的，床头十四党";
                            } else {
                                sendLift(4, mspProtocol.getHigh3(), 4, mspProtocol.getHigh4());
                                text = "好的，床头四党";
                            }
                        } else if (resultStr.contains("五") || resultStr.contains("舞") || resultStr.contains("武")
                                || resultStr.contains("物")) {
                            // Both heads at fifteen also accept 实物 and 食物.
                            if (resultStr.contains("十五") || resultStr.contains("实物") || resultStr.contains("食物")) {
                                sendLift(15, mspProtocol.getHigh3(), 15, mspProtocol.getHigh4());
                                text = "好的，床头十五党";
                            } else {
                                sendLift(5, mspProtocol.getHigh3(), 5, mspProtocol.getHigh4());
                                text = "好的，床头五党";
                            }
                        } else if (resultStr.contains("六") || resultStr.contains("溜")) {
                            if (resultStr.contains("十六")) {
                                sendLift(16, mspProtocol.getHigh3(), 16, mspProtocol.getHigh4());
                                text = "好的，床头十六党";
                            } else {
                                sendLift(6, mspProtocol.getHigh3(), 6, mspProtocol.getHigh4());
                                text = "好的，床头六党";
                            }
                        } else if (resultStr.contains("七") || resultStr.contains("奇") || resultStr.contains("气")) {
                            if (resultStr.contains("十七")) {
                                sendLift(17, mspProtocol.getHigh3(), 17, mspProtocol.getHigh4());
                                text = "好的，床头十七党";
                            } else {
                                sendLift(7, mspProtocol.getHigh3(), 7, mspProtocol.getHigh4());
                                text = "好的，床头七党";
                            }
                        } else if (resultStr.contains("八")) {
                            if (resultStr.contains("十八")) {
                                sendLift(18, mspProtocol.getHigh3(), 18, mspProtocol.getHigh4());
                                text = "好的，床头十八党";
                            } else {
                                sendLift(8, mspProtocol.getHigh3(), 8, mspProtocol.getHigh4());
                                text = "好的，床头八党";
                            }
                        } else if (resultStr.contains("九")) {
                            if (resultStr.contains("十九")) {
                                sendLift(19, mspProtocol.getHigh3(), 19, mspProtocol.getHigh4());
                                text = "好的，床头十九党";
                            } else {
                                sendLift(9, mspProtocol.getHigh3(), 9, mspProtocol.getHigh4());
                                text = "好的，床头九党";
                            }
                        } else if (resultStr.contains("十档") || resultStr.contains("石") || resultStr.contains("虱")) {
                            sendLift(10, mspProtocol.getHigh3(), 10, mspProtocol.getHigh4());
                            text = "好的，床头十党";
                        } else if (resultStr.contains("二十") || resultStr.contains("二是") || resultStr.contains("而是")
                                || resultStr.contains("二室")) {
                            sendLift(20, mspProtocol.getHigh3(), 20, mspProtocol.getHigh4());
                            text = "好的，床头二十党";
                        } else if (resultStr.contains("放平") || resultStr.contains("方平") || resultStr.contains("方瓶")
                                || resultStr.contains("方萍") || resultStr.contains("放萍")) {
                            // Both heads go to 0, and the feet are kept.
                            sendLift(0, mspProtocol.getHigh3(), 0, mspProtocol.getHigh4());
                            text = "好的，床头放平";
                        } else if (resultStr.contains("上升") || resultStr.contains("上身") || resultStr.contains("三声")
                                || resultStr.contains("商城") || resultStr.contains("生气") || resultStr.contains("神奇")
                                || resultStr.contains("升起") || resultStr.contains("啥身") || resultStr.contains("伤身")
                                || resultStr.contains("鲨声") || resultStr.contains("上生")) {
                            // Raising both heads checks only the left head against 20.
                            if (mspProtocol.getHigh1() <= 20) {
                                text = "好的，床头上升";
                                sendLift(mspProtocol.getHigh1() + 2, mspProtocol.getHigh3(),
                                        mspProtocol.getHigh2() + 2, mspProtocol.getHigh4());
                            }
                        } else if (resultStr.contains("下降") || resultStr.contains("下载") || resultStr.contains("下强")) {
                            // Lowering both heads needs each head above 2.
                            if (mspProtocol.getHigh1() > 2 && mspProtocol.getHigh2() > 2) {
                                text = "好的，床头下降";
                                sendLift(mspProtocol.getHigh1() - 2, mspProtocol.getHigh3(),
                                        mspProtocol.getHigh2() - 2, mspProtocol.getHigh4());
                            }
                        } else {
                            text = "你在说什么，请再说一遍";
                        }
                    }
                } else if (resultStr.contains("床尾") || resultStr.contains("创维") || resultStr.contains("床位") ||
                        resultStr.contains("床围") || resultStr.contains("床为") || resultStr.contains("床伟") ||
                        resultStr.contains("床吻")) {
                    // Absolute bed-foot levels set both feet together, with the same number tests
                    // as the bed head. There is no side choice here.
                    if (resultStr.contains("一") && !resultStr.contains("一点")) {
                        if (resultStr.contains("十一")) {
                            sendLift(mspProtocol.getHigh1(), 11, mspProtocol.getHigh2(), 11);
                            text = "好的，床尾十一党";
                        } else {
                            sendLift(mspProtocol.getHigh1(), 1, mspProtocol.getHigh2(), 1);
                            text = "好的，床尾一党";
                        }
                    } else if (resultStr.contains("二")) {
                        if (resultStr.contains("十二")) {
                            sendLift(mspProtocol.getHigh1(), 12, mspProtocol.getHigh2(), 12);
                            text = "好的，床尾十二党";
                        } else {
                            sendLift(mspProtocol.getHigh1(), 2, mspProtocol.getHigh2(), 2);
                            text = "好的，床尾二党";
                        }
                    } else if (resultStr.contains("三")) {
                        if (resultStr.contains("十三")) {
                            sendLift(mspProtocol.getHigh1(), 13, mspProtocol.getHigh2(), 13);
                            text = "好的，床尾十三党";
                        } else {
                            sendLift(mspProtocol.getHigh1(), 3, mspProtocol.getHigh2(), 3);
                            text = "好的，床尾三党";
                        }
                    } else if (resultStr.contains("四")) {
                        if (resultStr.contains("十四")) {
                            sendLift(mspProtocol.getHigh1(), 14, mspProtocol.getHigh2(), 14);
                            text = "好的，床尾十四党";
                        } else {
                            sendLift(mspProtocol.getHigh1(), 4, mspProtocol.getHigh2(), 4);
                            text = "好的，床尾四党";
                        }
                    } else if (resultStr.contains("五") || resultStr.contains("物") || resultStr.contains("舞")
                            || resultStr.contains("武")) {
                        // For the feet, fifteen needs 十五 itself.
                        if (resultStr.contains("十五")) {
                            sendLift(mspProtocol.getHigh1(), 15, mspProtocol.getHigh2(), 15);
                            text = "好的，床尾十五党";
                        } else {
                            sendLift(mspProtocol.getHigh1(), 5, mspProtocol.getHigh2(), 5);
                            text = "好的，床尾五党";
                        }
                    } else if (resultStr.contains("六") || resultStr.contains("溜")) {
                        if (resultStr.contains("十六")) {
                            sendLift(mspProtocol.getHigh1(), 16, mspProtocol.getHigh2(), 16);
                            text = "好的，床尾十六党";
                        } else {
                            sendLift(mspProtocol.getHigh1(), 6, mspProtocol.getHigh2(), 6);
                            text = "好的，床尾六党";
                        }
                    } else if (resultStr.contains("七") || resultStr.contains("气") || resultStr.contains("奇")) {
                        if (resultStr.contains("十七")) {
                            sendLift(mspProtocol.getHigh1(), 17, mspProtocol.getHigh2(),
                                    17);
                            text = "好的，床尾十七党";
                        } else {
                            sendLift(mspProtocol.getHigh1(), 7, mspProtocol.getHigh2(),
                                    7);
                            text = "好的，床尾七党";
                        }
                    } else if (resultStr.contains("八")) {
                        if (resultStr.contains("十八")) {
                            sendLift(mspProtocol.getHigh1(), 18, mspProtocol.getHigh2(), 18);
                            text = "好的，床尾十八党";
                        } else {
                            sendLift(mspProtocol.getHigh1(), 8, mspProtocol.getHigh2(), 8);
                            text = "好的，床尾八党";
                        }
                    } else if (resultStr.contains("九")) {
                        if (resultStr.contains("十九")) {
                            sendLift(mspProtocol.getHigh1(), 19, mspProtocol.getHigh2(), 19);
                            text = "好的，床尾十九党";
                        } else {
                            sendLift(mspProtocol.getHigh1(), 9, mspProtocol.getHigh2(), 9);
                            text = "好的，床尾九党";
                        }
                    } else if (resultStr.contains("十档") || resultStr.contains("石") || resultStr.contains("虱")) {
                        // Foot level 10 uses the same 十档, 石 and 虱 test as the head.
                        sendLift(mspProtocol.getHigh1(), 10, mspProtocol.getHigh2(), 10);
                        text = "好的，床尾十党";
                    } else if (resultStr.contains("二十") || resultStr.contains("二是") || resultStr.contains("而是")
                            || resultStr.contains("二室")) {
                        sendLift(mspProtocol.getHigh1(), 20, mspProtocol.getHigh2(), 20);
                        text = "好的，床尾二十党";
                    } else if (resultStr.contains("放平") || resultStr.contains("方平") || resultStr.contains("方瓶")
                            || resultStr.contains("方萍") || resultStr.contains("放萍")) {
                        // Flattening the foot sets both feet to 0 and keeps both heads.
                        sendLift(mspProtocol.getHigh1(), 0, mspProtocol.getHigh2(), 0);
                        text = "好的，床尾放平";
                    } else if (resultStr.contains("下降") || resultStr.contains("下载") || resultStr.contains("下强")) {
                        // Lowering the foot is gated on both feet being 2 or more. Both feet
                        // drop by 2 from their own levels.
                        if (mspProtocol.getHigh3() >= 2 && mspProtocol.getHigh4() >= 2) {
                            text = "好的，床尾下降";
                            sendLift(mspProtocol.getHigh1(), mspProtocol.getHigh3() - 2,
                                    mspProtocol.getHigh2(), mspProtocol.getHigh4() - 2);
                        }
                    } else if (resultStr.contains("上升") || resultStr.contains("上身") || resultStr.contains("三声")
                            || resultStr.contains("商城") || resultStr.contains("生气") || resultStr.contains("神奇")
                            || resultStr.contains("升起") || resultStr.contains("啥身") || resultStr.contains("伤身")
                            || resultStr.contains("鲨声") || resultStr.contains("上生") || resultStr.contains("神器")) {
                        // Raising the feet checks only the right foot against 18, so a right foot
                        // of 16 goes to 18.
                        if (mspProtocol.getHigh4() < 18) {
                            text = "好的，床尾上升";
                            sendLift(mspProtocol.getHigh1(), mspProtocol.getHigh3() + 2,
                                    mspProtocol.getHigh2(), mspProtocol.getHigh4() + 2);
                        }
                    } else {
                        // A foot phrase without a known level or direction only replies.
                        text = "我听不懂，听不懂";
                    }
                } else if (resultStr.contains("一键") || resultStr.contains("意见") || resultStr.contains("一间") ||
                        resultStr.contains("一件") || resultStr.contains("一见") || resultStr.contains("已经") ||
                        resultStr.contains("一剑") || resultStr.contains("放平")) {
                    // One-key flatten sets all four sections to 0. A bare 放平 lands here, while 放平
                    // together with 床头 or 床尾 has already been taken by those branches.
                    text = "嗯，执行一键放平";
                    sendLift(0, 0, 0, 0);
                } else if (resultStr.contains("调软") || resultStr.contains("条乱") || resultStr.contains("调乱") ||
                        resultStr.contains("条软") || resultStr.contains("条卵") || resultStr.contains("条码")) {
                    // Absolute firmness for the left main zone. The spoken number becomes the
                    // first sendHardOrTow argument, and the other three zones keep their set
                    // values. Number words are tried before Arabic digits.
                    if (resultStr.contains("左") || resultStr.contains("坐") || resultStr.contains("做")) {
                        // 软五 means the number follows 调软 directly. 五十五 is checked before 五十, so
                        // 调软五十五 gives 55, 调软五十 gives 50 and 调软五 gives 5.
                        if (resultStr.contains("软五") || resultStr.contains("卵五") || resultStr.contains("乱五")) {
                            if (resultStr.contains("五十")) {
                                if (resultStr.contains("五十五")) {
                                    sendHardOrTow(55, mspProtocol.getrPresureSetVal() & 0xff,
                                            mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                    text = "左边调软到五十五";
                                } else {
                                    sendHardOrTow(50, mspProtocol.getrPresureSetVal() & 0xff,
                                            mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                    text = "左边调软到五十";
                                }
                            } else {
                                sendHardOrTow(5, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调软到五";
                            }
                        } else if (resultStr.contains("软十") || resultStr.contains("乱十") || resultStr.contains("卵石")) {
                            // 十五 inside this test gives 15, otherwise 10.
                            if (resultStr.contains("十五")) {
                                sendHardOrTow(15, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调软到十五";
                            } else {
                                sendHardOrTow(10, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调软到十";
                            }
                        } else if (resultStr.contains("二十") || resultStr.contains("而是") || resultStr.contains("二是")) {
                            // Within each tens branch the value ending in 5 is tested before the
                            // round one, so 二十五 gives 25 and 二十 gives 20.
                            if (resultStr.contains("二十五")) {
                                sendHardOrTow(25, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调软到二十五";
                            } else {
                                sendHardOrTow(20, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调软到二十";
                            }
                        } else if (resultStr.contains("三十") || resultStr.contains("散失")) {
                            // For example, 左边调软到三十五 misses the 软五, 软十 and 二十 tests, then matches
                            // 三十 and 三十五, giving 35.
                            if (resultStr.contains("三十五")) {
                                sendHardOrTow(35, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调软到三十五";
                            } else {
                                sendHardOrTow(30, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调软到三十";
                            }
                        } else if (resultStr.contains("四十") || resultStr.contains("私事") || resultStr.contains("四室")
                                || resultStr.contains("死侍")) {
                            // Forty also accepts 私事, 四室 and 死侍.
                            if (resultStr.contains("四十五")) {
                                sendHardOrTow(45, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调软到四十五";
                            } else {
                                sendHardOrTow(40, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调软到四十";
                            }
                        } else if (resultStr.contains("六十") || resultStr.contains("流失") || resultStr.contains("流逝")) {
                            if (resultStr.contains("六十五")) {
                                sendHardOrTow(65, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调软到六十五";
                            } else {
                                sendHardOrTow(60, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调软到六十";
                            }
                        } else if (resultStr.contains("七十") || resultStr.contains("其实") || resultStr.contains("骑士")
                                || resultStr.contains("歧视")) {
                            // Seventy-five also accepts 其实无.
                            if (resultStr.contains("七十五") || resultStr.contains("其实无")) {
                                sendHardOrTow(75, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调软到七十五";
                            } else {
                                sendHardOrTow(70, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调软到七十";
                            }
                        } else if (resultStr.contains("八十") || resultStr.contains("巴士") || resultStr.contains("巴市")
                                || resultStr.contains("八士")) {
                            if (resultStr.contains("八十五")) {
                                sendHardOrTow(85, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调软到八十五";
                            } else {
                                sendHardOrTow(80, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调软到八十";
                            }
                        } else if (resultStr.contains("九十") || resultStr.contains("就是") || resultStr.contains("救市")
                                || resultStr.contains("旧事")) {
                            // Ninety also accepts 就是, 救市 and 旧事. 九十五 gives 95.
                            if (resultStr.contains("九十五")) {
                                sendHardOrTow(95, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调软到九十五";
                            } else {
                                sendHardOrTow(90, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调软到九十";
                            }
                        } else if (resultStr.contains("15")) {
                            // Digit forms are checked only for values ending in 5, and only after
                            // every number word has missed.
                            sendHardOrTow(15, mspProtocol.getrPresureSetVal() & 0xff,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "左边调软到十五";
                        } else if (resultStr.contains("25")) {
                            sendHardOrTow(25, mspProtocol.getrPresureSetVal() & 0xff,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "左边调软到二十五";
                        } else if (resultStr.contains("35")) {
                            sendHardOrTow(35, mspProtocol.getrPresureSetVal() & 0xff,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "左边调软到三十五";
                        } else if (resultStr.contains("45")) {
                            sendHardOrTow(45, mspProtocol.getrPresureSetVal() & 0xff,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "左边调软到四十五";
                        } else if (resultStr.contains("55")) {
                            sendHardOrTow(55, mspProtocol.getrPresureSetVal() & 0xff,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "左边调软到五十五";
                        } else if (resultStr.contains("65")) {
                            sendHardOrTow(65, mspProtocol.getrPresureSetVal() & 0xff,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "左边调软到六十五";
                        } else if (resultStr.contains("75")) {
                            sendHardOrTow(75, mspProtocol.getrPresureSetVal() & 0xff,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "左边调软到七十五";
                        } else if (resultStr.contains("85")) {
                            sendHardOrTow(85, mspProtocol.getrPresureSetVal() & 0xff,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "左边调软到八十五";
                        } else if (resultStr.contains("95")) {
                            sendHardOrTow(95, mspProtocol.getrPresureSetVal() & 0xff,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "左边调软到九十五";
                        } else {
                            // No number recognized, so nothing is sent.
                            text = "不知道你在说什么";
                        }
                    } else if (resultStr.contains("右") || resultStr.contains("邮") || resultStr.contains("游")) {
                        // Right main zone: the number goes in the second argument, and the left
                        // main zone and both waists keep their set values. In this group, right
                        // needs 右, 邮 or 游.
                        if (resultStr.contains("软五") || resultStr.contains("卵五") || resultStr.contains("乱五")) {
                            if (resultStr.contains("五十")) {
                                if (resultStr.contains("五十五")) {
                                    // 55 for the right side goes in the second argument.
                                    sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 55,
                                            mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                    text = "右边调软到五十五";
                                } else {
                                    sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 50,
                                            mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                    text = "右边调软到五十";
                                }
                            } else {
                                // 调软五 with no 五十 sets the right main zone to 5.
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 5,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调软到五";
                            }
                        } else if (resultStr.contains("软十") || resultStr.contains("乱十") || resultStr.contains("卵石")) {
                            if (resultStr.contains("十五")) {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 15,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调软到十五";
                            } else {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 10,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调软到十";
                            }
                        } else if (resultStr.contains("二十") || resultStr.contains("而是") || resultStr.contains("二是")) {
                            if (resultStr.contains("二十五")) {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 25,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调软到二十五";
                            } else {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 20,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调软到二十";
                            }
                        } else if (resultStr.contains("三十") || resultStr.contains("散失")) {
                            if (resultStr.contains("三十五")) {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 35,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调软到三十五";
                            } else {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 30,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调软到三十";
                            }
                        } else if (resultStr.contains("四十") || resultStr.contains("私事") || resultStr.contains("四室")
                                || resultStr.contains("死侍")) {
                            if (resultStr.contains("四十五")) {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 45,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调软到四十五";
                            } else {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 40,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调软到四十";
                            }
                        } else if (resultStr.contains("六十") || resultStr.contains("流失") || resultStr.contains("流逝")) {
                            if (resultStr.contains("六十五")) {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 65,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调软到六十五";
                            } else {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 60,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调软到六十";
                            }
                        } else if (resultStr.contains("七十") || resultStr.contains("其实") || resultStr.contains("骑士")
                                || resultStr.contains("歧视")) {
                            if (resultStr.contains("七十五") || resultStr.contains("其实无")) {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 75,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调软到七十五";
                            } else {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 70,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调软到七十";
                            }
                        } else if (resultStr.contains("八十") || resultStr.contains("巴士") || resultStr.contains("巴市")
                                || resultStr.contains("八士")) {
                            if (resultStr.contains("八十五")) {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 85,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调软到八十五";
                            } else {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 80,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调软到八十";
                            }
                        } else if (resultStr.contains("九十") || resultStr.contains("就是") || resultStr.contains("救市")
                                || resultStr.contains("旧事")) {
                            if (resultStr.contains("九十五")) {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 95,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调软到九十五";
                            } else {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 90,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调软到九十";
                            }
                        } else if (resultStr.contains("15")) {
                            sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 15,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "右边调软到十五";
                        } else if (resultStr.contains("25")) {
                            sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 25,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "右边调软到二十五";
                        } else if (resultStr.contains("35")) {
                            sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 35,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "右边调软到三十五";
                        } else if (resultStr.contains("45")) {
                            sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 45,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "右边调软到四十五";
                        } else if (resultStr.contains("55")) {
                            sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 55,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "右边调软到五十五";
                        } else if (resultStr.contains("65")) {
                            sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 65,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "右边调软到六十五";
                        } else if (resultStr.contains("75")) {
                            sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 75,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "右边调软到七十五";
                        } else if (resultStr.contains("85")) {
                            sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 85,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "右边调软到八十五";
                        } else if (resultStr.contains("95")) {
                            sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 95,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "右边调软到九十五";
                        } else {
                            // No number recognized for the right side, so nothing is sent.
                            text = "你在说什么我没听懂";
                        }
                    } else {
                        // Neither side named, so there is no command.
                        text = "抱歉，我听不懂你在说什么";
                    }
                } else if (resultStr.contains("调硬") || resultStr.contains("调音") || resultStr.contains("调令") ||
                        resultStr.contains("调印") || resultStr.contains("条硬")) {
                    // 调硬 mirrors 调软. Each value is absolute, so harder to 30 and softer to 30 send
                    // the same command and differ only in the reply. The number tests use 硬, 音, 印
                    // and 令 where the softer group uses 软.
                    if (resultStr.contains("左") || resultStr.contains("坐") || resultStr.contains("做")) {
                        if (resultStr.contains("硬五") || resultStr.contains("音五") || resultStr.contains("印五")
                                || resultStr.contains("令五")) {
                            if (resultStr.contains("五十")) {
                                if (resultStr.contains("五十五")) {
                                    // 调硬五十五 gives 55 in the first argument, the left main zone.
                                    sendHardOrTow(55, mspProtocol.getrPresureSetVal() & 0xff,
                                            mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                    text = "左边调硬到五十五";
                                } else {
                                    sendHardOrTow(50, mspProtocol.getrPresureSetVal() & 0xff,
                                            mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                    text = "左边调硬到五十";
                                }
                            } else {
                                sendHardOrTow(5, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调硬到五";
                            }
                        } else if (resultStr.contains("硬十") || resultStr.contains("印十") || resultStr.contains("音石")
                                || resultStr.contains("令十")) {
                            // 十五 inside this test gives 15, otherwise 10.
                            if (resultStr.contains("十五")) {
                                sendHardOrTow(15, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调硬到十五";
                            } else {
                                sendHardOrTow(10, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调硬到十";
                            }
                        } else if (resultStr.contains("二十") || resultStr.contains("而是") || resultStr.contains("二是")) {
                            if (resultStr.contains("二十五")) {
                                sendHardOrTow(25, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调硬到二十五";
                            } else {
                                sendHardOrTow(20, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调硬到二十";
                            }
                        } else if (resultStr.contains("三十") || resultStr.contains("散失")) {
                            if (resultStr.contains("三十五")) {
                                sendHardOrTow(35, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调硬到三十五";
                            } else {
                                sendHardOrTow(30, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调硬到三十";
                            }
                        } else if (resultStr.contains("四十") || resultStr.contains("私事") || resultStr.contains("四室")
                                || resultStr.contains("死侍")) {
                            if (resultStr.contains("四十五")) {
                                sendHardOrTow(45, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调硬到四十五";
                            } else {
                                sendHardOrTow(40, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调硬到四十";
                            }
                        } else if (resultStr.contains("六十") || resultStr.contains("流失") || resultStr.contains("流逝")) {
                            if (resultStr.contains("六十五")) {
                                sendHardOrTow(65, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调硬到六十五";
                            } else {
                                sendHardOrTow(60, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调硬到六十";
                            }
                        } else if (resultStr.contains("七十") || resultStr.contains("其实") || resultStr.contains("骑士")
                                || resultStr.contains("歧视")) {
                            // As in the softer group, 其实无 also counts as seventy-five.
                            if (resultStr.contains("七十五") || resultStr.contains("其实无")) {
                                sendHardOrTow(75, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调硬到七十五";
                            } else {
                                sendHardOrTow(70, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调硬到七十";
                            }
                        } else if (resultStr.contains("八十") || resultStr.contains("巴士") || resultStr.contains("巴市")
                                || resultStr.contains("八士")) {
                            if (resultStr.contains("八十五")) {
                                sendHardOrTow(85, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调硬到八十五";
                            } else {
                                sendHardOrTow(80, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调硬到八十";
                            }
                        } else if (resultStr.contains("九十") || resultStr.contains("就是") || resultStr.contains("救市")
                                || resultStr.contains("旧事")) {
                            if (resultStr.contains("九十五")) {
                                sendHardOrTow(95, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调硬到九十五";
                            } else {
                                sendHardOrTow(90, mspProtocol.getrPresureSetVal() & 0xff,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "左边调硬到九十";
                            }
                        } else if (resultStr.contains("15")) {
                            // Arabic digits are again tried only after the number words.
                            sendHardOrTow(15, mspProtocol.getrPresureSetVal() & 0xff,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "左边调硬到十五";
                        } else if (resultStr.contains("25")) {
                            sendHardOrTow(25, mspProtocol.getrPresureSetVal() & 0xff,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "左边调硬到二十五";
                        } else if (resultStr.contains("35")) {
                            sendHardOrTow(35, mspProtocol.getrPresureSetVal() & 0xff,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "左边调硬到三十五";
                        } else if (resultStr.contains("45")) {
                            sendHardOrTow(45, mspProtocol.getrPresureSetVal() & 0xff,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "左边调硬到四十五";
                        } else if (resultStr.contains("55")) {
                            sendHardOrTow(55, mspProtocol.getrPresureSetVal() & 0xff,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "左边调硬到五十五";
                        } else if (resultStr.contains("65")) {
                            sendHardOrTow(65, mspProtocol.getrPresureSetVal() & 0xff,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "左边调硬到六十五";
                        } else if (resultStr.contains("75")) {
                            sendHardOrTow(75, mspProtocol.getrPresureSetVal() & 0xff,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "左边调硬到七十五";
                        } else if (resultStr.contains("85")) {
                            sendHardOrTow(85, mspProtocol.getrPresureSetVal() & 0xff,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "左边调硬到八十五";
                        } else if (resultStr.contains("95")) {
                            sendHardOrTow(95, mspProtocol.getrPresureSetVal() & 0xff,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "左边调硬到九十五";
                        } else if (resultStr.contains("一百")) {
                            // Only the harder group accepts 一百, giving 100.
                            sendHardOrTow(100, mspProtocol.getrPresureSetVal() & 0xff,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "左边调硬到一百";
                        } else {
                            // No number recognized for the left side, so nothing is sent.
                            text = "你在说什么，请再说一遍";
                        }
                    } else if (resultStr.contains("右") || resultStr.contains("邮") || resultStr.contains("游")) {
                        if (resultStr.contains("硬五") || resultStr.contains("印五") || resultStr.contains("音五")
                                || resultStr.contains("令五")) {
                            if (resultStr.contains("五十")) {
                                if (resultStr.contains("五十五")) {
                                    // Right side 55 goes in the second argument, and the other
                                    // zones keep their set values.
                                    sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 55,
                                            mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                    text = "右边调硬到五十五";
                                } else {
                                    sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 50,
                                            mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                    text = "右边调硬到五十";
                                }
                            } else {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 5,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调硬到五";
                            }
                        } else if (resultStr.contains("硬十") || resultStr.contains("音十") || resultStr.contains("音石")
                                || resultStr.contains("印十")) {
                            if (resultStr.contains("十五")) {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 15,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调硬到十五";
                            } else {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 10,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调硬到十";
                            }
                        } else if (resultStr.contains("二十") || resultStr.contains("而是") || resultStr.contains("二是")) {
                            if (resultStr.contains("二十五")) {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 25,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调硬到二十五";
                            } else {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 20,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调硬到二十";
                            }
                        } else if (resultStr.contains("三十") || resultStr.contains("散失")) {
                            if (resultStr.contains("三十五")) {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 35,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调硬到三十五";
                            } else {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 30,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调硬到三十";
                            }
                        } else if (resultStr.contains("四十") || resultStr.contains("私事") || resultStr.contains("四室")
                                || resultStr.contains("死侍")) {
                            if (resultStr.contains("四十五")) {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 45,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调硬到四十五";
                            } else {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 40,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调硬到四十";
                            }
                        } else if (resultStr.contains("六十") || resultStr.contains("流失") || resultStr.contains("流逝")) {
                            if (resultStr.contains("六十五")) {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 65,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调硬到六十五";
                            } else {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 60,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调硬到六十";
                            }
                        } else if (resultStr.contains("七十") || resultStr.contains("其实") || resultStr.contains("骑士")
                                || resultStr.contains("歧视")) {
                            if (resultStr.contains("七十五") || resultStr.contains("其实无")) {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 75,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调硬到七十五";
                            } else {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 70,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调硬到七十";
                            }
                        } else if (resultStr.contains("八十") || resultStr.contains("巴士") || resultStr.contains("巴市")
                                || resultStr.contains("八士")) {
                            if (resultStr.contains("八十五")) {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 85,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调硬到八十五";
                            } else {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 80,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调硬到八十";
                            }
                        } else if (resultStr.contains("九十") || resultStr.contains("就是") || resultStr.contains("救市")
                                || resultStr.contains("旧事")) {
                            if (resultStr.contains("九十五")) {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 95,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调硬到九十五";
                            } else {
                                sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 90,
                                        mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                                text = "右边调硬到九十";
                            }
                        } else if (resultStr.contains("15")) {
                            sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 15,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "右边调硬到十五";
                        } else if (resultStr.contains("25")) {
                            sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 25,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "右边调硬到二十五";
                        } else if (resultStr.contains("35")) {
                            sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 35,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "右边调硬到三十五";
                        } else if (resultStr.contains("45")) {
                            sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 45,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "右边调硬到四十五";
                        } else if (resultStr.contains("55")) {
                            sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 55,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "右边调硬到五十五";
                        } else if (resultStr.contains("65")) {
                            sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 65,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "右边调硬到六十五";
                        } else if (resultStr.contains("75")) {
                            sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 75,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "右边调硬到七十五";
                        } else if (resultStr.contains("85")) {
                            sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 85,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "右边调硬到八十五";
                        } else if (resultStr.contains("95")) {
                            sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 95,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "右边调硬到九十五";
                        } else if (resultStr.contains("一百")) {
                            // 100 for the right side goes in the second argument.
                            sendHardOrTow(mspProtocol.getlPresureSetVal() & 0xff, 100,
                                    mspProtocol.getlWaistSetVal() & 0xff, mspProtocol.getrWaistSetVal() & 0xff);
                            text = "右边调硬到一百";
                        } else {
                            text = "我没听懂,请再说一遍";
                        }
                    } else {
                        // Neither side named, so there is no command.
                        text = "我没听懂怎么办";
                    }
                } else {
                    // No group matched, so the fallback reply is spoken.
                    text = "你在说什么，我没听懂";
                }
                // Every final result that reaches this point is spoken, including fallback and
                // refusal replies.
                TtsUtils.getInstance().speak(text);
            }
        }
    }
}
