/*
 * Shows left and right pressure values read from the MSPProtocol singleton and lets the user set
 * new targets with two seekbars or plus/minus buttons, in steps of 5 from 15 to 100. Each change
 * is sent as a hex string through BleComUtils. onCreate fetches the protocol, and bindView wires
 * the views and calls bindViewData. After that, notifyBleDataChanged re-runs bindViewData whenever
 * the base class reports new data, and EventBus events switch the connection icons. Any user
 * change sets isInitSeekbarVal and starts a 1.5 s isClickToChangeVal window, so incoming data does
 * not overwrite what the user just chose.
 */
package com.jx.sleepzuoyou.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jx.sleepzuoyou.R;
import com.jx.sleepzuoyou.base.BaseMainFragment;
import com.jx.sleepzuoyou.ble.BleUtils;
import com.jx.sleepzuoyou.event.BleConEvent;
import com.jx.sleepzuoyou.event.WifiConEvent;
import com.jx.sleepzuoyou.protocol.BleComUtils;
import com.jx.sleepzuoyou.protocol.MSPProtocol;
import com.jx.sleepzuoyou.ui.DeviceNetConfigAcyivity;
import com.jx.sleepzuoyou.ui.SearchActivity;
import com.jx.sleepzuoyou.ui.UserInfoActivity;
import com.jx.sleepzuoyou.utils.LogUtil;
import com.jx.sleepzuoyou.utils.PreferenceUtils;
import com.jx.sleepzuoyou.view.BorderButton;
import com.jx.sleepzuoyou.view.bar.MySeekBar;

import java.util.Locale;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 软硬度调节
 */

public class DeviseHardnessFragment extends BaseMainFragment implements View.OnClickListener {
    /**
     * The view fields are null until bindView runs. Every callback that touches them relies on the
     * view already being bound.
     */
    private ImageView ivUserImage,ivBle,ivWiFi;
    private BorderButton tvLCurHardless,tvRCurHardness;
    private TextView tvCurL,tvCurR,tvSectionL,tvSectionR;
    private ImageView ivLAdd,ivLDecrease,ivRAdd,ivRDecrease,ivHardness;
    private LinearLayout linearLayout;
    private MySeekBar leftSeekbar,rightSeekbar;
    private int lPresureCurVal,rPresureCurVal;//接收当前通知给的是压力左右
    private int lWPresureCurVal,rWPresureCurVal;//接收当前通知给的是腰部压力左右
    private int lPresureSetVal,rPresureSetVal;//接收当前通知给的设置的压力左右
    private int lWPresureSetVal,rWPresureSetVal;//接收当前通知给的设置的腰部
    private CountDownTimer countDownTimer;
    private Runnable delayRunnbale;
    private MSPProtocol mspProtocol;//协议
    private AnimationDrawable animationDrawableL;
    private AnimationDrawable animationDrawableR;
    //是否初始化seekbar值
    private boolean isInitSeekbarVal=false;
    /**
     * Set by delayDataRefresh and cleared 1.5 s after the last user change. While it is true,
     * bindViewData leaves leftIndex and rightIndex alone.
     */
    private boolean isClickToChangeVal = false;
    /**
     * Kept in 3..20, and the hardness value is the index times 5: 3 gives 15 and 20 gives 100. The
     * plus/minus buttons step it by one, and the seekbar stop callback replaces it with the
     * progress.
     */
    private int rightIndex = 3;//索引也就是值
    private int leftIndex = 3;//索引就是值
    private String connectDeviceName = "";//通过sp保存或者回显
    /**
     * Set together with isWaist by the two section taps in onClick. bindViewData reads only isHead
     * to choose between the pressure and waist values.
     */
    private boolean isHead = true;
    private boolean isWaist = false;

    /**
     * The arguments Bundle stays empty. Every value this screen shows comes from MSPProtocol.
     */
    public static DeviseHardnessFragment newInstance() {

        Bundle args = new Bundle();

        DeviseHardnessFragment fragment = new DeviseHardnessFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        // Registration happens here and is guarded by isRegistered, because EventBus throws if the
        // same subscriber registers twice. onDestroyView undoes it.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        return R.layout.fragment_hardness;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bleConEvent(BleConEvent bleConEvent){
        // A Bluetooth disconnect also switches the WiFi icon to disconnected. A Bluetooth connect
        // leaves the WiFi icon as it is.
        if(bleConEvent.isBleConnected){
            ivBle.setImageResource(R.mipmap.ic_ble);
        }else{
            ivBle.setImageResource(R.mipmap.ic_ble_disconnect);
            ivWiFi.setImageResource(R.mipmap.ic_wifi_disconnect);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wifiConEvent(WifiConEvent wifiConEvent){
        if(wifiConEvent.isWifiConnected()){
            ivWiFi.setImageResource(R.mipmap.ic_wifi);
        }else{
            ivWiFi.setImageResource(R.mipmap.ic_wifi_disconnect);
        }
    }

    @Override
    public void onBindView(View view) {
        bindView(view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The protocol is fetched before any view exists, so bindViewData can read it the first
        // time bindView calls it. The null check there covers calls made before this point.
        mspProtocol  = MSPProtocol.getInstance();
    }

    @SuppressLint("ClickableViewAccessibility")
    public void bindView(View view) {
        ScrollView scrollView = view.findViewById(R.id.scrollView);
        OverScrollDecoratorHelper.setUpOverScroll(scrollView);//回弹
        linearLayout = view.findViewById(R.id.ll2);
        ivHardness = view.findViewById(R.id.iv_hardness);//中间背景
        ivUserImage = view.findViewById(R.id.iv_user_image);
        ivBle = view.findViewById(R.id.iv_hardness_ble);
        ivWiFi = view.findViewById(R.id.iv_hardess_wifi);
        ivUserImage.setVisibility(View.INVISIBLE);
        ivUserImage.setOnClickListener(this);
        ivBle.setOnClickListener(this);
        ivWiFi.setOnClickListener(this);
        tvLCurHardless = view.findViewById(R.id.tv_lcur_hardless);
        tvRCurHardness = view.findViewById(R.id.tv_rcur_hardness);
        tvCurL = view.findViewById(R.id.tv_cur_l);
        tvCurR = view.findViewById(R.id.tv_cur_r);
        tvSectionL = view.findViewById(R.id.tv_section_left);
        tvSectionR = view.findViewById(R.id.tv_section_right);
        ivLAdd = view.findViewById(R.id.iv_jia_l);
        ivLDecrease = view.findViewById(R.id.iv_jian_l);
        ivRAdd = view.findViewById(R.id.iv_jia_r);
        ivRDecrease = view.findViewById(R.id.iv_jian_r);
        leftSeekbar = view.findViewById(R.id.left_seekbar);
        rightSeekbar = view.findViewById(R.id.right_seekbar);
        ivLAdd.setOnClickListener(this);
        ivLDecrease.setOnClickListener(this);
        ivRAdd.setOnClickListener(this);
        ivRDecrease.setOnClickListener(this);
        tvSectionL.setOnClickListener(this);
        tvSectionR.setOnClickListener(this);

        // onSeekBarClick only updates the label, at progress times 5; for example, progress 9
        // shows "45". The value is sent only in onSeekBarStop, so dragging does not flood the link
        // with commands.
        leftSeekbar.setSeekBarClickListener(new MySeekBar.onSeekBarClickListener() {
            @Override
            public void onSeekBarClick(int progress) {
                isInitSeekbarVal = true;
                delayDataRefresh();
                tvCurL.setText(String.format(Locale.getDefault(),"%d",progress*5));
            }

            @Override
            public void onSeekBarStop(int progress) {
                // The new left index becomes the first byte. The right byte is the protocol's
                // right set value masked to 0..255, so the other side keeps its target.
                leftIndex = progress;
                shanshuo(true);
                // Without BleUtils.isTwo the command is two value bytes followed by "0000".
                // Otherwise it is four bytes: left, right, left waist set value and right waist
                // set value. For example, index 12 with right set 45 gives "3c2d" plus the waist
                // bytes.
                if(!BleUtils.isTwo()){
                    BleComUtils.sendHardness(BleUtils.convertDecimalToHex(""+leftIndex*5)+
                            String.format("%02x",mspProtocol.getrPresureSetVal()&0x00FF)+"0000");
                }else{
                    BleComUtils.sendHardness2(String.format("%02x",leftIndex*5)+String.format("%02x",mspProtocol.getrPresureSetVal()&0x00FF)+
                            String.format("%02x",mspProtocol.getlWaistSetVal()&0x00FF)+
                            String.format("%02x",mspProtocol.getrWaistSetVal()&0x00FF));
                }
                LogUtil.i("rightIndex:"+rightIndex+"leftIndex:"+leftIndex);
            }
        });
        rightSeekbar.setSeekBarClickListener(new MySeekBar.onSeekBarClickListener() {
            @Override
            public void onSeekBarClick(int progress) {
                isInitSeekbarVal = true;
                delayDataRefresh();
                tvCurR.setText(String.format(Locale.getDefault(),"%d",progress*5));
            }

            @Override
            public void onSeekBarStop(int progress) {
                // Mirror of the left listener: the right index fills the second byte, and the left
                // set value from the protocol fills the first.
                rightIndex = progress;
                shanshuo(false);
                if(!BleUtils.isTwo()){
                    BleComUtils.sendHardness(String.format("%02x",mspProtocol.getlPresureSetVal() & 0xff)+
                            String.format("%02x",(rightIndex*5))+"0000");
                }else{
                    BleComUtils.sendHardness2(String.format("%02x",mspProtocol.getlPresureSetVal()) +
                            String.format("%02x",rightIndex*5)+
                            String.format("%02x",mspProtocol.getlWaistSetVal()&0x00FF)+
                            String.format("%02x",mspProtocol.getrWaistSetVal()&0x00FF));
                }
                LogUtil.i("rightIndex:"+rightIndex+"leftIndex:"+leftIndex);
            }
        });
        bindViewData();
    }

    @Override
    protected void notifyBleDataChanged(Intent mIntent) {
        super.notifyBleDataChanged(mIntent);
        // The stored device name is read and logged on each data change before the view is
        // refreshed.
        connectDeviceName = PreferenceUtils.getString("connectedDeviceName");
        LogUtil.d("当前连接设备名称："+connectDeviceName);
        bindViewData();
    }

    private void bindViewData() {
        if(mspProtocol == null){
            return;
        }
        // Each protocol value is masked with 0x00FF, so a byte read as negative becomes 0..255.
        // For example, -1 becomes 255.
        lPresureCurVal = mspProtocol.getlPresureCurVal() & 0x00FF;
        rPresureCurVal = mspProtocol.getrPresureCurVal() & 0x00FF;
        lWPresureCurVal = mspProtocol.getlWaistCurVal() & 0x00FF;
        rWPresureCurVal = mspProtocol.getrWaistCurVal() & 0x00FF;
        lPresureSetVal = mspProtocol.getlPresureSetVal() & 0x00FF;
        rPresureSetVal = mspProtocol.getrPresureSetVal() & 0x00FF;
        lWPresureSetVal = mspProtocol.getlWaistSetVal() & 0x00FF;
        rWPresureSetVal = mspProtocol.getrWaistSetVal() & 0x00FF;
        // Only the two current pressure values are clamped to 15..100; for example, 8 shows as 15
        // and 120 as 100. The waist values are shown unclamped.
        if(lPresureCurVal > 100) {
            lPresureCurVal = 100;
        }
        if(rPresureCurVal > 100) {
            rPresureCurVal = 100;
        }
        if(lPresureCurVal < 15) {
            lPresureCurVal = 15;
        }
        if(rPresureCurVal < 15) {
            rPresureCurVal = 15;
        }
        tvLCurHardless.setText(String.format(Locale.getDefault(),"%d",lPresureCurVal));
        tvRCurHardness.setText(String.format(Locale.getDefault(),"%d",rPresureCurVal));
        Log.i("软硬","当前左边床头软硬度："+lPresureCurVal+"      当前右边床头软硬度："+rPresureCurVal+
                "     当前左边床头软硬设置值："+lPresureSetVal+"      当前右边床头软硬设置值："+rPresureSetVal);

        // For 1.5 s after the user changes a value by tapping or dragging, incoming notifications
        // do not overwrite leftIndex and rightIndex, so the next +/- step starts from the user's
        // choice.
        if(!isClickToChangeVal){
            //设置seekbar初始化值
            leftIndex = (int) Math.ceil(lPresureSetVal/5.0);
            // The set value is rounded up to a step of 5 and then clamped to the 3..20 index
            // range. Set 47 gives ceil(9.4) = 10, set 0 gives 0 and is raised to 3, and 255 gives
            // 51 and is cut to 20.
            if(leftIndex<3){
                leftIndex=3;
            }else if(leftIndex>20){
                leftIndex=20;
            }
            rightIndex = (int) Math.ceil(rPresureSetVal/5.0);
            if(rightIndex<3){
                rightIndex=3;
            }else if(rightIndex>20){
                rightIndex=20;
            }
        }
            // Once any user change has set isInitSeekbarVal, notifications stop moving the
            // seekbars and the labels under them. Nothing in this class sets the flag back to
            // false.
            if (!isInitSeekbarVal) {
                if (isHead) {
                    // The integer division runs before the conversion to Double, so the remainder
                    // is dropped. A current value of 47 puts the bar at 9, while the label shows
                    // 47.
                    leftSeekbar.setProgress(Double.valueOf(lPresureCurVal / 5 + ""));
                    rightSeekbar.setProgress(Double.valueOf(rPresureCurVal / 5 + ""));
                    tvCurL.setText(String.format(Locale.getDefault(), "%d", lPresureCurVal));
                    tvCurR.setText(String.format(Locale.getDefault(), "%d", rPresureCurVal));
                } else {
                    leftSeekbar.setProgress(Double.valueOf(lWPresureCurVal / 5 + ""));
                    rightSeekbar.setProgress(Double.valueOf(rWPresureCurVal / 5 + ""));
                    tvCurL.setText(String.format(Locale.getDefault(), "%d", lWPresureCurVal));
                    tvCurR.setText(String.format(Locale.getDefault(), "%d", rWPresureCurVal));
                }
            }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.iv_hardess_wifi:
                _mActivity.startActivity(new Intent(_mActivity, DeviceNetConfigAcyivity.class));
                break;
            case R.id.iv_hardness_ble:
                _mActivity.startActivity(new Intent(_mActivity, SearchActivity.class));
                // Opening the Bluetooth search screen also finishes the host activity, unlike the
                // WiFi and user-info entries, which leave it on the back stack.
                _mActivity.finish();
                break;
            case R.id.iv_jia_l:
                // Each button tap first opens the 1.5 s window, so a notification arriving mid-tap
                // cannot reset leftIndex before the increment.
                isInitSeekbarVal=true;
                delayDataRefresh();
                // At the upper limit of 20 the index, bar and label stay as they are, but the
                // animation still plays and the same value is sent again. For example, index 12
                // becomes 13, the label shows "65" and the first byte is "41".
                if(leftIndex<20){
                    leftIndex=leftIndex+1;
                    leftSeekbar.setProgress(Double.valueOf(leftIndex+""));
                    tvCurL.setText(String.format(Locale.getDefault(),"%d",leftIndex*5));
                }
                shanshuo(true);
                // The adjusted value always lands in the left pressure byte, whichever section is
                // selected. The waist bytes are copied from the protocol unchanged.
                if(!BleUtils.isTwo()){
                    BleComUtils.sendHardness(String.format("%02x",leftIndex*5)+String.format("%02x",mspProtocol.getrPresureSetVal() & 0xff)+"0000");
                }else{
                    BleComUtils.sendHardness2(String.format("%02x",leftIndex*5)+ String.format("%02x",mspProtocol.getrPresureSetVal() & 0xff)+
                            String.format("%02x",mspProtocol.getlWaistSetVal()&0x00FF)+
                            String.format("%02x",mspProtocol.getrWaistSetVal()&0x00FF));
                }
                break;
            case R.id.iv_jian_l:
                isInitSeekbarVal=true;
                delayDataRefresh();
                // The lower limit is index 3, or 15, matching the floor that bindViewData applies
                // to the set values.
                if(leftIndex>3){
                    leftIndex=leftIndex-1;
                    leftSeekbar.setProgress(Double.valueOf(leftIndex+""));
                    tvCurL.setText(String.format(Locale.getDefault(),"%d",leftIndex*5));
                }
                shanshuo(true);
                if(!BleUtils.isTwo()){
                    BleComUtils.sendHardness(String.format("%02x",leftIndex*5)+String.format("%02x",mspProtocol.getrPresureSetVal() & 0xff)+"0000");
                }else{
                    BleComUtils.sendHardness2(String.format("%02x",leftIndex*5)+ String.format("%02x",mspProtocol.getrPresureSetVal() & 0xff)+
                            String.format("%02x",mspProtocol.getlWaistSetVal()&0x00FF)+
                            String.format("%02x",mspProtocol.getrWaistSetVal()&0x00FF));
                }
                break;
            case R.id.iv_jia_r:
                isInitSeekbarVal=true;
                delayDataRefresh();
                // The right buttons follow the same rules as the left ones, with limits 3..20.
                // Their value goes into the second byte, and the left set value is read from the
                // protocol.
                if(rightIndex<20){
                    rightIndex=rightIndex+1;
                    rightSeekbar.setProgress(Double.valueOf(rightIndex+""));
                    tvCurR.setText(String.format(Locale.getDefault(),"%d",rightIndex*5));
                }
                shanshuo(false);
                if(!BleUtils.isTwo()){
                    BleComUtils.sendHardness(String.format("%02x",mspProtocol.getlPresureSetVal() & 0xff)+String.format("%02x",rightIndex*5)+"0000");
                }else{
                    BleComUtils.sendHardness2(String.format("%02x",mspProtocol.getlPresureSetVal() & 0xff)+ String.format("%02x",rightIndex*5)+
                            String.format("%02x",mspProtocol.getlWaistSetVal()&0x00FF)+
                            String.format("%02x",mspProtocol.getrWaistSetVal()&0x00FF));
                }
                break;
            case R.id.iv_jian_r:
                isInitSeekbarVal=true;
                delayDataRefresh();
                if(rightIndex>3){
                    rightIndex=rightIndex-1;
                    rightSeekbar.setProgress(Double.valueOf(rightIndex+""));
                    tvCurR.setText(String.format(Locale.getDefault(),"%d",rightIndex*5));
                }
                shanshuo(false);
                if(!BleUtils.isTwo()){
                    BleComUtils.sendHardness(String.format("%02x",mspProtocol.getlPresureSetVal() & 0xff)+String.format("%02x",rightIndex*5)+"0000");
                }else{
                    BleComUtils.sendHardness2(String.format("%02x",mspProtocol.getlPresureSetVal() & 0xff)+ String.format("%02x",rightIndex*5)+
                            String.format("%02x",mspProtocol.getlWaistSetVal()&0x00FF)+
                            String.format("%02x",mspProtocol.getrWaistSetVal()&0x00FF));
                }
                break;
            case R.id.iv_user_image:
                _mActivity.startActivity(new Intent(_mActivity, UserInfoActivity.class));
                break;
            case R.id.tv_section_left:
                // After the section switch, bindViewData refreshes the cached set values. The bars
                // and labels are then overwritten with the set values rather than the current
                // ones.
                isHead = true;
                isWaist = false;
                tvSectionL.setBackgroundResource(R.color.textTitleColor);
                tvSectionR.setBackgroundResource(R.drawable.shape_temp_text);
                bindViewData();
                // The bar takes the set value divided by 5 using integer division, while the label
                // shows the raw set value. For example, set 47 puts the bar at 9 and the label at
                // "47".
                leftSeekbar.setProgress(Double.valueOf(lPresureSetVal/5+""));
                rightSeekbar.setProgress(Double.valueOf(rPresureSetVal/5+""));
                tvCurL.setText(lPresureSetVal+"");
                tvCurR.setText(rPresureSetVal+"");
                break;
            case R.id.tv_section_right:
                // The waist section reads the waist set values in the same way; for example, 33
                // puts the bar at 6.
                isHead = false;
                isWaist = true;
                tvSectionL.setBackgroundResource(R.drawable.shape_temp_text);
                tvSectionR.setBackgroundResource(R.color.textTitleColor);
                bindViewData();
                leftSeekbar.setProgress(Double.valueOf(lWPresureSetVal/5+""));
                rightSeekbar.setProgress(Double.valueOf(rWPresureSetVal/5+""));
                tvCurL.setText(lWPresureSetVal+"");
                tvCurR.setText(rWPresureSetVal+"");
                break;
        }
        LogUtil.i("rightIndex:"+rightIndex+"leftIndex:"+leftIndex);
    }

    /**
     * true plays the left-side animation, false the right-side one.
     */
    private void shanshuo(boolean isLeft){
        // Both branches hand off to stopShan, which restores the static picture 5 s after the
        // latest change.
        if(isLeft){
            onLHardness();
        }else{
            onRHardness();
        }
        stopShan();
    }

    private void onLHardness(){
        ivHardness.setImageResource(R.drawable.anim_hardness_l);
        // The cast needs the drawable resource to be an animation list, or it throws
        // ClassCastException. Setting the resource replaces any animation from the other side.
        animationDrawableL = (AnimationDrawable) ivHardness.getDrawable();
        animationDrawableL.start();
    }

    private void onRHardness(){
        ivHardness.setImageResource(R.drawable.anim_hardness_r);
        animationDrawableR = (AnimationDrawable) ivHardness.getDrawable();
        animationDrawableR.start();
    }

    private void stopShan(){
        // Cancelling the previous timer means rapid changes restart the 5 s window, so the picture
        // resets 5 s after the last one. For example, taps at 0 s and 3 s reset it at 8 s.
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // The timer runs for 5 s with ticks every 1 s. The ticks do nothing, and only onFinish has
        // an effect.
        countDownTimer = new CountDownTimer(5000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                    ivHardness.setImageResource(R.mipmap.pic_bed);
                countDownTimer.cancel();
            }
        };
        countDownTimer.start();
    }

    private void delayDataRefresh() {
        isClickToChangeVal = true;
        // Removing the pending runnable makes each new change restart the 1.5 s window. Changes at
        // 0 s and 1 s keep the flag set until 2.5 s.
        if(delayRunnbale != null){
            ivLDecrease.removeCallbacks(delayRunnbale);
        }
        // The runnable is posted on a view so that it runs on the main thread, where bindViewData
        // also reads the flag. It is stored in delayRunnbale so the next call can remove it.
        ivLDecrease.postDelayed(delayRunnbale = new Runnable(){
            @Override
            public void run() {
                isClickToChangeVal=false;
            }
        }, 1500);
    }
}
