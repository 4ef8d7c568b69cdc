/*
 * Shows and sets two right-side hardness values from the MSPProtocol singleton: the left slider
 * holds the right waist value and the right slider the right pressure value. Each slider uses an
 * index from 3 to 20, and the value shown and sent is index × 5 (15 to 100). Every manual change,
 * by button or slider, is sent through BleComUtils as four hex-encoded values and plays a flow
 * animation on the mattress icon; the icon goes back to a still image 5 s after the last change.
 * Device updates arrive in notifyBleDataChanged, and bindViewData re-reads the singleton. Two
 * flags limit that refresh: isClickToChangeVal keeps device data off the indexes for 1.5 s after a
 * manual change, and isInitSeekbarVal, once set, stops device data from moving the sliders and
 * live labels.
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

/**
 * Handles the four add and decrease buttons itself; the sliders report through their own
 * listeners, set in onBindView.
 */
public class RightSectionFragment extends BaseMainFragment implements View.OnClickListener{
    private ImageView ivHardness;//软硬床垫图标
    private BorderButton tvLCurHardless, tvRCurHardness;//左、右当前软硬度
    private TextView tvCurL, tvCurR;//左&右，实时值
    private ImageView ivLAdd, ivLDecrease, ivRAdd, ivRDecrease;//左&右，加减按钮
    private MySeekBar leftSeekbar, rightSeekbar;//左&右，seekbar

    private AnimationDrawable animationDrawableL;//左边动画
    private AnimationDrawable animationDrawableR;//右边动画

    /**
     * Set to true by the first manual change and never cleared in this class; while it is false,
     * bindViewData also moves the sliders and the live labels.
     */
    private boolean isInitSeekbarVal = false;//是否初始化过进度条值
    /**
     * True for 1.5 s after the latest manual change (see delayDataRefresh); while it is true,
     * bindViewData leaves leftIndex and rightIndex as the user set them.
     */
    private boolean isClickToChangeVal = false;//是否手动更改进度条值

    /**
     * Slider index, kept within 3..20 by the buttons and by bindViewData; the value shown and sent
     * is index × 5, so 3 maps to 15 and 20 maps to 100.
     */
    private int rightIndex = 3;//右侧rangeSeekbar当前值，默认为3
    private int leftIndex = 3;//左侧rangeSeekbar当前值，默认为3

    /**
     * Only one timer exists at a time: stopFlicker cancels the old one before it starts a new one,
     * so each change restarts the 5 s wait.
     */
    private CountDownTimer countDownTimer;//倒计时器，等待`5s`复位`流动`动画
    private MSPProtocol mspProtocol;

    /**
     * The arguments bundle is empty; the fragment reads all its data from MSPProtocol.
     */
    public static RightSectionFragment newInstance() {
        Bundle args = new Bundle();

        RightSectionFragment fragment = new RightSectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 获取布局文件ID
     *
     * @return 布局文件ID
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_right_section;
    }

    /**
     * 绑定View
     *
     * @param view 根布局
     */
    @Override
    public void onBindView(View view) {
        OverScrollDecoratorHelper.setUpOverScroll((ScrollView) view.findViewById(R.id.scrollView_section_right));//设置回弹边界效果

        ivHardness = view.findViewById(R.id.iv_sectionr_hardness);
        tvLCurHardless = view.findViewById(R.id.tv_sectionr_lcur_hardless);
        tvRCurHardness = view.findViewById(R.id.tv_sectionr_rcur_hardness);

        tvCurL = view.findViewById(R.id.tv_sectionr_cur_l);
        tvCurR = view.findViewById(R.id.tv_sectionr_cur_r);

        ivLAdd = view.findViewById(R.id.iv_sectionr_jia_l);
        ivLDecrease = view.findViewById(R.id.iv_sectionr_jian_l);

        ivRAdd = view.findViewById(R.id.iv_sectionr_jia_r);
        ivRDecrease = view.findViewById(R.id.iv_sectionr_jian_r);

        leftSeekbar = view.findViewById(R.id.left_sectionr_seekbar);
        rightSeekbar = view.findViewById(R.id.right_sectionr_seekbar);

        ivRDecrease.setOnClickListener(this);
        ivRAdd.setOnClickListener(this);
        ivLDecrease.setOnClickListener(this);
        ivLAdd.setOnClickListener(this);

        // The left slider sets the fourth field of the hardness command, the right waist value,
        // which bindViewData also shows on this slider.
        leftSeekbar.setSeekBarClickListener(new MySeekBar.onSeekBarClickListener() {
            @Override
            public void onSeekBarClick(int currentProgress) {
                // Marks a manual change, so later device data no longer moves the sliders, and
                // opens the 1.5 s window that keeps device data off leftIndex.
                isInitSeekbarVal = true;
                delayDataRefresh();
                // The label shows progress × 5, so progress 8 shows 40; leftIndex itself is only
                // stored in onSeekBarStop.
                tvCurL.setText(String.format(Locale.getDefault(), "%d", currentProgress * 5));
            }

            @Override
            public void onSeekBarStop(int progress) {
                leftIndex = progress;
                flicker(true);
                if (!BleUtils.isTwo()) {
                    // The command holds four values in a fixed order: left pressure set, right
                    // pressure set, left waist set, then the new value in the right waist
                    // position. Each stored value is masked to its low 8 bits (a byte of -56
                    // becomes 200) and passed as a decimal string to convertDecimalToHex. isTwo
                    // chooses sendHardness2 instead of sendHardness; both get the same string.
                    BleComUtils.sendHardness(BleUtils.convertDecimalToHex((mspProtocol.getlPresureSetVal() & 0xff) + "") +
                            BleUtils.convertDecimalToHex((mspProtocol.getrPresureSetVal() & 0xff) + "") +
                            BleUtils.convertDecimalToHex((mspProtocol.getlWaistSetVal() & 0xff) + "") +
                            BleUtils.convertDecimalToHex((leftIndex * 5) + ""));
                }else{
                    BleComUtils.sendHardness2(BleUtils.convertDecimalToHex((mspProtocol.getlPresureSetVal() & 0xff) + "") +
                            BleUtils.convertDecimalToHex((mspProtocol.getrPresureSetVal() & 0xff) + "") +
                            BleUtils.convertDecimalToHex((mspProtocol.getlWaistSetVal() & 0xff) + "") +
                            BleUtils.convertDecimalToHex((leftIndex * 5) + ""));
                }
            }
        });

        // The right slider puts its value in the second field, the right pressure value, and keeps
        // the stored right waist set value in the fourth.
        rightSeekbar.setSeekBarClickListener(new MySeekBar.onSeekBarClickListener() {
            @Override
            public void onSeekBarClick(int currentProgress) {
                isInitSeekbarVal = true;
                delayDataRefresh();
                tvCurR.setText(String.format(Locale.getDefault(), "%d", currentProgress * 5));
            }

            @Override
            public void onSeekBarStop(int progress) {
                rightIndex = progress;
                flicker(false);
                if (!BleUtils.isTwo()) {
                    BleComUtils.sendHardness(BleUtils.convertDecimalToHex((mspProtocol.getlPresureSetVal() & 0xff) + "") +
                            BleUtils.convertDecimalToHex((rightIndex * 5) + "") +
                            BleUtils.convertDecimalToHex((mspProtocol.getlWaistSetVal() & 0xff) + "") +
                            BleUtils.convertDecimalToHex((mspProtocol.getrWaistSetVal() & 0xff) + ""));
                } else {
                    BleComUtils.sendHardness2(BleUtils.convertDecimalToHex((mspProtocol.getlPresureSetVal() & 0xff) + "") +
                            BleUtils.convertDecimalToHex((rightIndex * 5) + "") +
                            BleUtils.convertDecimalToHex((mspProtocol.getlWaistSetVal() & 0xff) + "") +
                            BleUtils.convertDecimalToHex((mspProtocol.getrWaistSetVal() & 0xff) + ""));
                }
            }
        });

        // Fills the views from whatever MSPProtocol already holds, so the screen shows values
        // before the first BLE update arrives.
        bindViewData();
    }

    /**
     * 控件点击事件集中处理
     *
     * @param v 控件
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_sectionr_jia_l:
                isInitSeekbarVal = true;
                delayDataRefresh();
                flicker(true);
                // The upper bound 20 caps the sent value at 100. At the bound the index does not
                // change, but the command below is still sent with the unchanged value.
                if (leftIndex < 20) {
                    leftIndex++;
                    leftSeekbar.setProgress(Double.valueOf(leftIndex + ""));
                    tvCurL.setText(String.format(Locale.getDefault(), "%d", leftIndex * 5));
                }
                // Same four-field layout as the left slider's onSeekBarStop, with leftIndex × 5 in
                // the right waist position.
                if (!BleUtils.isTwo()) {
                    BleComUtils.sendHardness(BleUtils.convertDecimalToHex((mspProtocol.getlPresureSetVal() & 0xff) + "") +
                            BleUtils.convertDecimalToHex((mspProtocol.getrPresureSetVal() & 0xff) + "") +
                            BleUtils.convertDecimalToHex((mspProtocol.getlWaistSetVal() & 0xff) + "") +
                            BleUtils.convertDecimalToHex((leftIndex * 5) + ""));
                } else {
                    BleComUtils.sendHardness2(BleUtils.convertDecimalToHex((mspProtocol.getlPresureSetVal() & 0xff) + "") +
                            BleUtils.convertDecimalToHex((mspProtocol.getrPresureSetVal() & 0xff) + "") +
                            BleUtils.convertDecimalToHex((mspProtocol.getlWaistSetVal() & 0xff) + "") +
                            BleUtils.convertDecimalToHex((leftIndex * 5) + ""));
                }
                break;
            case R.id.iv_sectionr_jian_l:
                isInitSeekbarVal = true;
                delayDataRefresh();
                flicker(true);
                // The lower bound 3 keeps the sent value at 15 or more, which matches the clamp in
                // bindViewData.
                if (leftIndex > 3) {
                    leftIndex--;
                    leftSeekbar.setProgress(Double.valueOf(leftIndex + ""));
                    tvCurL.setText(String.format(Locale.getDefault(), "%d", leftIndex * 5));
                }
                if (!BleUtils.isTwo()) {
                    BleComUtils.sendHardness(BleUtils.convertDecimalToHex((mspProtocol.getlPresureSetVal() & 0xff) + "") +
                            BleUtils.convertDecimalToHex((mspProtocol.getrPresureSetVal() & 0xff) + "") +
                            BleUtils.convertDecimalToHex((mspProtocol.getlWaistSetVal() & 0xff) + "") +
                            BleUtils.convertDecimalToHex((leftIndex * 5) + ""));
                } else {
                    BleComUtils.sendHardness2(BleUtils.convertDecimalToHex((mspProtocol.getlPresureSetVal() & 0xff) + "") +
                            BleUtils.convertDecimalToHex((mspProtocol.getrPresureSetVal() & 0xff) + "") +
                            BleUtils.convertDecimalToHex((mspProtocol.getlWaistSetVal() & 0xff) + "") +
                            BleUtils.convertDecimalToHex((leftIndex * 5) + ""));
                }
                break;
            case R.id.iv_sectionr_jia_r:
                isInitSeekbarVal = true;
                delayDataRefresh();
                flicker(false);
                // The right buttons work like the left ones, but on rightIndex, which goes in the
                // second field (right pressure).
                if (rightIndex < 20) {
                    rightIndex++;
                    rightSeekbar.setProgress(Double.valueOf(rightIndex + ""));
                    tvCurR.setText(String.format(Locale.getDefault(), "%d", rightIndex * 5));
                }
                if (!BleUtils.isTwo()) {
                    BleComUtils.sendHardness(BleUtils.convertDecimalToHex((mspProtocol.getlPresureSetVal() & 0xff) + "") +
                            BleUtils.convertDecimalToHex((rightIndex * 5) + "") +
                            BleUtils.convertDecimalToHex((mspProtocol.getlWaistSetVal() & 0xff) + "") +
                            BleUtils.convertDecimalToHex((mspProtocol.getrWaistSetVal() & 0xff) + ""));
                } else {
                    BleComUtils.sendHardness2(BleUtils.convertDecimalToHex((mspProtocol.getlPresureSetVal() & 0xff) + "") +
                            BleUtils.convertDecimalToHex((rightIndex * 5) + "") +
                            BleUtils.convertDecimalToHex((mspProtocol.getlWaistSetVal() & 0xff) + "") +
                            BleUtils.convertDecimalToHex((mspProtocol.getrWaistSetVal() & 0xff) + ""));
                }
                break;
            case R.id.iv_sectionr_jian_r:
                isInitSeekbarVal = true;
                delayDataRefresh();
                flicker(false);
                if (rightIndex > 3) {
                    rightIndex--;
                    rightSeekbar.setProgress(Double.valueOf(rightIndex + ""));
                    tvCurR.setText(String.format(Locale.getDefault(), "%d", rightIndex * 5));
                }
                if (!BleUtils.isTwo()) {
                    BleComUtils.sendHardness(BleUtils.convertDecimalToHex((mspProtocol.getlPresureSetVal() & 0xff) + "") +
                            BleUtils.convertDecimalToHex((rightIndex * 5) + "") +
                            BleUtils.convertDecimalToHex((mspProtocol.getlWaistSetVal() & 0xff) + "") +
                            BleUtils.convertDecimalToHex((mspProtocol.getrWaistSetVal() & 0xff) + ""));
                } else {
                    BleComUtils.sendHardness2(BleUtils.convertDecimalToHex((mspProtocol.getlPresureSetVal() & 0xff) + "") +
                            BleUtils.convertDecimalToHex((rightIndex * 5) + "") +
                            BleUtils.convertDecimalToHex((mspProtocol.getlWaistSetVal() & 0xff) + "") +
                            BleUtils.convertDecimalToHex((mspProtocol.getrWaistSetVal() & 0xff) + ""));
                }
                break;
        }
    }

    @Override
    protected void notifyBleDataChanged(Intent intent) {
        // Runs on each BLE data update. The base class handles the intent first; the views are
        // then refreshed from the singleton, not from the intent.
        super.notifyBleDataChanged(intent);
        bindViewData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before the fragment's view is created, so the singleton is normally ready
        // when onBindView calls bindViewData; the null check in bindViewData covers any earlier
        // call.
        this.mspProtocol = MSPProtocol.getInstance();
    }

    private String connectDeviceName = "";//当前正在连接设备名称

    /**
     * 绑定View数据
     */
    private void bindViewData() {
        // Without the protocol object there is nothing to show, so the views keep their current
        // contents.
        if (mspProtocol == null) {
            return;
        }

        // The left slider and the left label show this right waist value, and the right slider
        // shows the right pressure value.
        int rWaistVal = mspProtocol.getrWaistCurVal() & 0xFF;
        // Masking with 0xFF reads each value as 0 to 255 before it is clamped.
        int rWaistValSet = mspProtocol.getrWaistSetVal() & 0xFF;

        int rPressureVal = mspProtocol.getrPresureCurVal() & 0xFF;
        int rPresureValSet = mspProtocol.getrPresureSetVal() & 0xFF;

        Log.d("软硬", "右头脚软硬设置值：" + rPresureValSet + ",右头脚软硬实时值：" + rPressureVal + ",右腰软硬设置值：" + rWaistValSet + ",右腰软硬实时值：" + rWaistVal);

        // Clamped to 15..100, the range the sliders can show (3 × 5 to 20 × 5); for example, a raw
        // 0 displays as 15 and a raw 120 as 100.
        if (rWaistVal > 100) {
            rWaistVal = 100;
        }
        if (rWaistVal < 15) {
            rWaistVal = 15;
        }

        if (rPressureVal > 100) {
            rPressureVal = 100;
        }
        if (rPressureVal < 15) {
            rPressureVal = 15;
        }

        // These two labels follow the device on every refresh, even after a manual change.
        tvLCurHardless.setText(String.format(Locale.getDefault(), "%d", rWaistVal));
        tvRCurHardness.setText(String.format(Locale.getDefault(), "%d", rPressureVal));

        // For 1.5 s after the user changes a value by hand, incoming device data does not move the
        // indexes, so a reply that arrives late cannot pull the slider back.
        if (!isClickToChangeVal) {
            // Rounds up to the next step of 5: 47 gives ceil(9.4) = 10, which is 50 on the slider,
            // and 15 gives 3. The clamp keeps the index within 3..20 after rounding.
            leftIndex = (int) Math.ceil(rWaistVal / 5.0);
            if (leftIndex < 3) {
                leftIndex = 3;
            } else if (leftIndex > 20) {
                leftIndex = 20;
            }

            rightIndex = (int) Math.ceil(rPressureVal / 5.0);
            if (rightIndex < 3) {
                rightIndex = 3;
            } else if (rightIndex > 20) {
                rightIndex = 20;
            }

        }

        // The sliders and live labels follow the device only until the first manual change; after
        // that they keep the user's last setting. The live labels show the clamped value as
        // received, for example 47, while the slider sits at index 10.
        if (!isInitSeekbarVal) {
            leftSeekbar.setProgress(Double.valueOf(leftIndex + ""));
            rightSeekbar.setProgress(Double.valueOf(rightIndex + ""));
            tvCurL.setText(String.format(Locale.getDefault(), "%d", rWaistVal));
            tvCurR.setText(String.format(Locale.getDefault(), "%d", rPressureVal));
        }
    }

    /**
     * 开始床垫图标流动动画
     *
     * @param isLeft true：左侧；false：右侧
     */
    private void flicker(boolean isLeft) {
        // The left side plays the waist animation and the right side the whole-mattress animation;
        // both replace the same icon, then the 5 s reset timer is restarted.
        if (isLeft) {
            onLHardness();
        } else {
            onRHardness();
        }
        stopFlicker();
    }

    /**
     * 点击动作，开启倒计时器，等待停止动画
     */
    private void stopFlicker() {
        // Cancelling the running timer means repeated taps keep the animation going until 5 s
        // after the last tap.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // The 1 s ticks do nothing; only onFinish acts.
        countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Setting a new image resource replaces the running animation with the still icon.
                ivHardness.setImageResource(R.mipmap.ic_section_normal);
                countDownTimer.cancel();
            }
        };
        countDownTimer.start();
    }

    /**
     * 右侧流动
     */
    private void onRHardness() {
        ivHardness.setImageResource(R.drawable.anim_section_whole_r);
        // The cast needs anim_section_whole_r to inflate as an AnimationDrawable, and start() is
        // needed because such a drawable does not play by itself.
        animationDrawableR = (AnimationDrawable) ivHardness.getDrawable();
        animationDrawableR.start();
    }

    /**
     * 左侧流动
     */
    private void onLHardness() {
        ivHardness.setImageResource(R.drawable.anim_section_waist_r);
        // Same steps as onRHardness, using the waist animation resource.
        animationDrawableL = (AnimationDrawable) ivHardness.getDrawable();
        animationDrawableL.start();
    }

    /**
     * Pending task that resets isClickToChangeVal; it is kept so that a newer change can remove
     * it.
     */
    private Runnable delayRunnbale;

    /**
     * 延时刷新数据
     */
    private void delayDataRefresh() {
        // Each call restarts the 1.5 s window: the old reset is removed before a new one is
        // posted, so the flag clears 1.5 s after the last manual change, not the first.
        isClickToChangeVal = true;
        if (delayRunnbale != null) {
            ivLAdd.removeCallbacks(delayRunnbale);
        }
        // ivLAdd only serves as a way to post to the UI thread, so the reset runs on the same
        // thread as bindViewData and the click handlers.
        ivLAdd.postDelayed(delayRunnbale = new Runnable() {
            @Override
            public void run() {
                isClickToChangeVal = false;
            }
        }, 1500);
    }
}
