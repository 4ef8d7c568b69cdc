/*
 * Shows and adjusts two bed-section firmness levels over BLE: a waist level on the left controls
 * and a head/foot level on the right. Device readings arrive through notifyBleDataChanged, and
 * bindViewData copies them from the shared MSPProtocol singleton into the labels and seekbars.
 * Each user change updates a local step index and sends a four-value hardness command through
 * BleComUtils. Each change also plays a section animation for five seconds. Two flags stop
 * incoming device data from overwriting what the user just set: a 1500 ms window after each touch,
 * and a flag that stays set once any control is touched.
 */
package com.jx.sleepzuoyou.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jx.sleepzuoyou.R;
import com.jx.sleepzuoyou.base.BaseMainFragment;
import com.jx.sleepzuoyou.ble.BleUtils;
import com.jx.sleepzuoyou.protocol.BleComUtils;
import com.jx.sleepzuoyou.protocol.MSPProtocol;
import com.jx.sleepzuoyou.view.BorderButton;
import com.jx.sleepzuoyou.view.bar.MySeekBar;

import java.util.Locale;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class LeftSectionFragment extends BaseMainFragment implements View.OnClickListener{
    private ImageView ivHardness, ivLAdd, ivLDecrease, ivRAdd, ivRDecrease;
    private BorderButton tvLCurHardless, tvRCurHardness;
    private TextView tvCurL, tvCurR;
    private MySeekBar leftSeekbar, rightSeekbar;

    private MSPProtocol mspProtocol;

    /**
     * isInitSeekbarVal is only ever set to true here, so after the first touch bindViewData stops
     * moving the seekbars and the tvCurL/tvCurR labels. isClickToChangeVal is true during the 1500
     * ms window that follows the latest touch.
     */
    private boolean isInitSeekbarVal = false, isClickToChangeVal = false;
    /**
     * Step indices kept in the range 3..20; the firmness sent and shown is index * 5, so 15..100.
     */
    private int rightIndex = 3, leftIndex = 3;
    private CountDownTimer countDownTimer;
    private AnimationDrawable animationDrawableL, animationDrawableR;
    private String connectDeviceName = "";
    /**
     * Kept so that delayDataRefresh can cancel a pending reset before it posts a new one.
     */
    private Runnable delayRunnbale;

    /**
     * Arguments are empty; the fragment reads everything from MSPProtocol instead.
     */
    public static LeftSectionFragment newInstance() {

        Bundle args = new Bundle();

        LeftSectionFragment fragment = new LeftSectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onBindView(View rootView) {
        ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.scrollView_section_left);
        OverScrollDecoratorHelper.setUpOverScroll(scrollView);

        ivHardness = (ImageView) rootView.findViewById(R.id.iv_sectionl_hardness);
        tvLCurHardless = (BorderButton) rootView.findViewById(R.id.tv_sectionl_lcur_hardless);
        tvRCurHardness = (BorderButton) rootView.findViewById(R.id.tv_sectionl_rcur_hardness);
        tvCurL = (TextView) rootView.findViewById(R.id.tv_sectionl_cur_l);
        tvCurR = (TextView) rootView.findViewById(R.id.tv_sectionl_cur_r);
        ivLAdd = (ImageView) rootView.findViewById(R.id.iv_sectionl_jia_l);
        ivLDecrease = (ImageView) rootView.findViewById(R.id.iv_sectionl_jian_l);
        ivRAdd = (ImageView) rootView.findViewById(R.id.iv_sectionl_jia_r);
        ivRDecrease = (ImageView) rootView.findViewById(R.id.iv_sectionl_jian_r);
        leftSeekbar = (MySeekBar) rootView.findViewById(R.id.left_sectionl_seekbar);
        rightSeekbar = (MySeekBar) rootView.findViewById(R.id.right_sectionl_seekbar);

        ivRDecrease.setOnClickListener(this);
        ivRAdd.setOnClickListener(this);
        ivLDecrease.setOnClickListener(this);
        ivLAdd.setOnClickListener(this);

        // Left seekbar: drives leftIndex, which is the waist level and goes out as the third
        // command value.
        leftSeekbar.setSeekBarClickListener(new MySeekBar.onSeekBarClickListener() {
            @Override
            public void onSeekBarClick(int value) {
                // Dragging only previews the value. It blocks device refreshes and updates the
                // label, but leftIndex and the device change only when the seekbar stops.
                isInitSeekbarVal = true;
                delayDataRefresh();
                tvCurL.setText(String.format(Locale.getDefault(), "%d", value * 5));
            }

            @Override
            public void onSeekBarStop(int value) {
                leftIndex = value;
                flicker(true);
                // Command order, as the four parameters show: left head/foot, right head/foot,
                // left waist, right waist. The left control replaces only the third value and
                // repeats the current device values for the other three. isTwo only chooses
                // between sendHardness and sendHardness2; the payload is the same.
                if (!BleUtils.isTwo()) {
                    // convertDecimalToHex masks each value with 0xFF itself, so an unmasked byte
                    // above 127 still goes out as 0..255.
                    BleComUtils.sendHardness(
                            BleUtils.convertDecimalToHex("" + mspProtocol.getlPresureSetVal())
                                    + BleUtils.convertDecimalToHex("" + (mspProtocol.getrPresureSetVal() & 0xff))
                                    + BleUtils.convertDecimalToHex("" + leftIndex * 5)
                                    + BleUtils.convertDecimalToHex("" + (mspProtocol.getrWaistSetVal() & 0xff)));
                } else {
                    BleComUtils.sendHardness2(
                            BleUtils.convertDecimalToHex("" + (mspProtocol.getlPresureSetVal() & 0xff))
                                    + BleUtils.convertDecimalToHex("" + (mspProtocol.getrPresureSetVal() & 0xff))
                                    + BleUtils.convertDecimalToHex("" + leftIndex * 5)
                                    + BleUtils.convertDecimalToHex("" + (mspProtocol.getrWaistSetVal() & 0xff)));
                }
            }
        });

        // Right seekbar: drives rightIndex, which is the head/foot level and replaces the first
        // command value.
        rightSeekbar.setSeekBarClickListener(new MySeekBar.onSeekBarClickListener() {
            @Override
            public void onSeekBarClick(int value) {
                isInitSeekbarVal = true;
                delayDataRefresh();
                tvCurR.setText(String.format(Locale.getDefault(), "%d", value * 5));
            }

            @Override
            public void onSeekBarStop(int value) {
                rightIndex = value;
                Log.v("写入", "左头脚软硬设置值：" + rightIndex * 5);
                flicker(false);
                if (!BleUtils.isTwo()) {
                    BleComUtils.sendHardness(
                            BleUtils.convertDecimalToHex("" + rightIndex * 5)
                                    + BleUtils.convertDecimalToHex("" + (mspProtocol.getrPresureSetVal() & 0xff))
                                    + BleUtils.convertDecimalToHex("" + (mspProtocol.getlWaistSetVal() & 0xff))
                                    + BleUtils.convertDecimalToHex("" + (mspProtocol.getrWaistSetVal() & 0xff)));

                } else {
                    BleComUtils.sendHardness2(
                            BleUtils.convertDecimalToHex("" + rightIndex * 5)
                                    + BleUtils.convertDecimalToHex("" + (mspProtocol.getrPresureSetVal() & 0xff))
                                    + BleUtils.convertDecimalToHex("" + (mspProtocol.getlWaistSetVal() & 0xff))
                                    + BleUtils.convertDecimalToHex("" + (mspProtocol.getrWaistSetVal() & 0xff)));
                }
            }
        });
        // Fills the controls at once from whatever MSPProtocol already holds, without waiting for
        // the next BLE notification.
        bindViewData();
    }

    @Override
    public void onClick(View v) {
        // Calls the base handler first, then handles the four step buttons by their view id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_sectionl_jia_l://左竖挡位调节
                isInitSeekbarVal = true;
                delayDataRefresh();
                flicker(true);
                // Caps the index at 20 (100). At the cap the index stays unchanged, but the
                // command below is still sent and repeats the current value: leftIndex 20 sends 20
                // * 5 = 100 again.
                if (leftIndex < 20) {
                    leftIndex += 1;
                    leftSeekbar.setProgress(Double.valueOf("" + leftIndex));
                    tvCurL.setText(String.format(Locale.getDefault(), "%d", leftIndex * 5));
                }
                if (!BleUtils.isTwo()) {
                    BleComUtils.sendHardness(BleUtils.convertDecimalToHex("" + (mspProtocol.getlPresureSetVal() & 0xff))
                            + BleUtils.convertDecimalToHex("" + (mspProtocol.getrPresureSetVal() & 0xff))
                            + BleUtils.convertDecimalToHex("" + leftIndex * 5)
                            + BleUtils.convertDecimalToHex("" + (mspProtocol.getrWaistSetVal() & 0xff)));
                } else {
                    BleComUtils.sendHardness2(BleUtils.convertDecimalToHex("" + (mspProtocol.getlPresureSetVal() & 0xff))
                            + BleUtils.convertDecimalToHex("" + (mspProtocol.getrPresureSetVal() & 0xff))
                            + BleUtils.convertDecimalToHex("" + leftIndex * 5)
                            + BleUtils.convertDecimalToHex("" + (mspProtocol.getrWaistSetVal() & 0xff)));
                }
                break;
            case R.id.iv_sectionl_jia_r://右竖挡位调节
                isInitSeekbarVal = true;
                delayDataRefresh();
                flicker(false);
                // Same cap of 20 for the right side. The command still goes out when the cap
                // blocks the step.
                if (rightIndex < 20) {
                    rightIndex += 1;
                    rightSeekbar.setProgress(Double.valueOf("" + rightIndex));
                    tvCurR.setText(String.format(Locale.getDefault(), "%d", rightIndex * 5));
                }
                if (!BleUtils.isTwo()) {
                    BleComUtils.sendHardness(BleUtils.convertDecimalToHex("" + rightIndex * 5)
                            + BleUtils.convertDecimalToHex("" + (mspProtocol.getrPresureSetVal() & 0xff))
                            + BleUtils.convertDecimalToHex("" + (mspProtocol.getlWaistSetVal() & 0xff))
                            + BleUtils.convertDecimalToHex("" + (mspProtocol.getrWaistSetVal() & 0xff)));
                } else {
                    BleComUtils.sendHardness2(BleUtils.convertDecimalToHex("" + rightIndex * 5)
                            + BleUtils.convertDecimalToHex("" + (mspProtocol.getrPresureSetVal() & 0xff))
                            + BleUtils.convertDecimalToHex("" + (mspProtocol.getlWaistSetVal() & 0xff))
                            + BleUtils.convertDecimalToHex("" + (mspProtocol.getrWaistSetVal() & 0xff)));
                }
                break;
            case R.id.iv_sectionl_jian_l://左竖挡位调节
                isInitSeekbarVal = true;
                delayDataRefresh();
                flicker(true);
                // Floor of 3 (15). Stepping down from 3 leaves leftIndex at 3 and resends 15.
                if (leftIndex > 3) {
                    leftIndex -= 1;
                    leftSeekbar.setProgress(Double.valueOf("" + leftIndex));
                    tvCurL.setText(String.format(Locale.getDefault(), "%d", leftIndex * 5));
                }
                if (!BleUtils.isTwo()) {
                    BleComUtils.sendHardness(BleUtils.convertDecimalToHex("" + (mspProtocol.getlPresureSetVal() & 0xff))
                            + BleUtils.convertDecimalToHex("" + (mspProtocol.getrPresureSetVal() & 0xff))
                            + BleUtils.convertDecimalToHex("" + leftIndex * 5)
                            + BleUtils.convertDecimalToHex("" + (mspProtocol.getrWaistSetVal() & 0xff)));
                } else {
                    BleComUtils.sendHardness2(BleUtils.convertDecimalToHex("" + (mspProtocol.getlPresureSetVal() & 0xff))
                            + BleUtils.convertDecimalToHex("" + (mspProtocol.getrPresureSetVal() & 0xff))
                            + BleUtils.convertDecimalToHex("" + leftIndex * 5)
                            + BleUtils.convertDecimalToHex("" + (mspProtocol.getrWaistSetVal() & 0xff)));
                }
                break;
            case R.id.iv_sectionl_jian_r://右竖挡位调节
                isInitSeekbarVal = true;
                delayDataRefresh();
                flicker(false);
                // Floor of 3 for the right side, matching the lowest value bindViewData can
                // derive.
                if (rightIndex > 3) {
                    rightIndex -= 1;
                    rightSeekbar.setProgress(Double.valueOf("" + rightIndex));
                    tvCurR.setText(String.format(Locale.getDefault(), "%d", rightIndex * 5));
                }
                if (!BleUtils.isTwo()) {
                    BleComUtils.sendHardness(BleUtils.convertDecimalToHex("" + rightIndex * 5)
                            + BleUtils.convertDecimalToHex("" + (mspProtocol.getrPresureSetVal() & 0xff))
                            + BleUtils.convertDecimalToHex("" + (mspProtocol.getlWaistSetVal() & 0xff))
                            + BleUtils.convertDecimalToHex("" + (mspProtocol.getrWaistSetVal() & 0xff)));
                } else {
                    BleComUtils.sendHardness2(BleUtils.convertDecimalToHex("" + rightIndex * 5)
                            + BleUtils.convertDecimalToHex("" + (mspProtocol.getrPresureSetVal() & 0xff))
                            + BleUtils.convertDecimalToHex("" + (mspProtocol.getlWaistSetVal() & 0xff))
                            + BleUtils.convertDecimalToHex("" + (mspProtocol.getrWaistSetVal() & 0xff)));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_left_section;
    }

    @Override
    protected void notifyBleDataChanged(Intent intent) {
        super.notifyBleDataChanged(intent);
        // Each BLE data notification re-reads the shared protocol state into the views.
        bindViewData();
    }

    // 绑定数据
    private void bindViewData() {
        // mspProtocol is assigned in onCreate. The guard covers any call that comes before it is
        // set.
        if (mspProtocol == null)
            return;
        // Masking with 0xff reads each value as unsigned 0..255, so a byte above 127 does not turn
        // negative.
        int lWaistCurVal = mspProtocol.getlWaistCurVal() & 0xff;
        int lWaistSetVal = mspProtocol.getlWaistSetVal() & 0xff;
        int lPresureCurVal = mspProtocol.getlPresureCurVal() & 0xff;
        int lPresureSetVal = mspProtocol.getlPresureSetVal() & 0xff;

        Log.d("软硬", "左头脚软硬设置值：" + lPresureSetVal + ",左头脚软硬实时值：" + lPresureCurVal + ",左腰软硬设置值：" + lWaistSetVal + ",左腰软硬实时值：" + lWaistCurVal);
        // Clamps both live values to 15..100, the range the index * 5 scale can show.
        if (lWaistCurVal > 100) {//大于100时置为100
            lWaistCurVal = 100;
        }
        if (lWaistCurVal < 15) {
            lWaistCurVal = 15;
        }
        if (lPresureCurVal > 100) {//大于100时置为100
            lPresureCurVal = 100;
        }
        if (lPresureCurVal < 15) {
            lPresureCurVal = 15;
        }
        // The two BorderButtons always show the live device values, even while user changes are
        // protected.
        tvLCurHardless.setText(String.format(Locale.getDefault(), "%d", lWaistCurVal));    //左腰实时值
        tvRCurHardness.setText(String.format(Locale.getDefault(), "%d", lPresureCurVal)); //左头脚实时值
        // Outside the 1500 ms window after a touch, the indices follow the device. Inside it, they
        // keep the user's choice, so a stale reading cannot snap them back.
        if (!isClickToChangeVal) {
            // Rounds up to the next step of 5. A reading of 47 gives ceil(9.4) = 10, and a reading
            // of 12 is first clamped to 15, giving 3.
            leftIndex = (int) Math.ceil(lWaistCurVal / 5.0);//向上取整
            leftIndex = leftIndex < 3 ? 3 : (leftIndex > 20 ? 20 : leftIndex);
            rightIndex = (int) Math.ceil(lPresureCurVal / 5.0);//向上取整
            rightIndex = rightIndex < 3 ? 3 : (rightIndex > 20 ? 20 : rightIndex);
        }
        // Until the first user touch, the seekbars and labels track the device. The labels show
        // the clamped raw value, such as 47, not index * 5.
        if (!isInitSeekbarVal) {
            leftSeekbar.setProgress(Double.valueOf("" + leftIndex));
            rightSeekbar.setProgress(Double.valueOf("" + rightIndex));
            tvCurL.setText(String.format(Locale.getDefault(), "%d", lWaistCurVal));
            tvCurR.setText(String.format(Locale.getDefault(), "%d", lPresureCurVal));
        }
    }

    /**
     * 图片闪动
     */
    private void flicker(boolean isL) {
        if (isL) {
            onLHardness();
        } else {
            onRHardness();
        }
        // flicker starts the chosen animation and then schedules its end. stopFlicker does not
        // stop it immediately; it arms a timer.
        stopFlicker();
    }

    /**
     * 停止闪烁
     */
    private void stopFlicker() {
        // Cancels any running timer, so each new change restarts the full five seconds instead of
        // an older timer ending the new animation early.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Five-second countdown that does nothing on each tick. When it finishes, it replaces the
        // animation with the static section image.
        countDownTimer = new CountDownTimer(1000 * 5, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                ivHardness.setImageResource(R.mipmap.ic_section_normal);
                countDownTimer.cancel();
            }
        };
        countDownTimer.start();
    }

    /**
     * 右边调节，整体肩腰脚调节
     */
    private void onRHardness() {
        // The cast needs the resource to be an AnimationDrawable; any other drawable type throws a
        // ClassCastException here. The drawable must also be fetched after setImageResource,
        // because the view creates a new drawable for each resource.
        ivHardness.setImageResource(R.drawable.anim_section_whole_l);
        animationDrawableR = (AnimationDrawable) ivHardness.getDrawable();
        animationDrawableR.start();
    }

    /**
     * 左边调节，肩腰调节
     */
    private void onLHardness() {
        // Same pattern for the waist animation. Its reference is stored separately from the
        // head/foot one.
        ivHardness.setImageResource(R.drawable.anim_section_waist_l);
        animationDrawableL = (AnimationDrawable) ivHardness.getDrawable();
        animationDrawableL.start();
    }

    /**
     * 点击调节后特定时间内不刷新数据
     */
    private void delayDataRefresh() {
        // Opens or extends the window in which device data cannot overwrite the indices.
        isClickToChangeVal = true;
        // Removing the pending reset first means rapid taps keep the window open until 1500 ms
        // after the last tap, not after the first.
        if (delayRunnbale != null) {
            ivLAdd.removeCallbacks(delayRunnbale);
        }
        // Posts through ivLAdd's message queue, so the reset runs on the UI thread where the flag
        // is read. The button must already be bound, which onBindView does before any listener can
        // fire.
        ivLAdd.postDelayed(delayRunnbale = new Runnable() {
            @Override
            public void run() {
                isClickToChangeVal = false;
            }
        }, 1500);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Takes the shared protocol singleton that holds the latest device values and backs every
        // read in this fragment.
        mspProtocol = MSPProtocol.getInstance();
    }
}
