/*
 * Shows and adjusts bed hardness for two sides, left and right, in one of two sections picked by a
 * pair of tabs: pressure (isHead true) or waist. Each side keeps a step index from 3 to 20, and
 * its hardness is the step times 5. The plus/minus buttons and seekbar releases change a step,
 * then send a payload of four hex fields (left pressure, right pressure, left waist, right waist)
 * through one of two BleComUtils commands, chosen by BleUtils.isTwo(). bindViewData reads current
 * and set values from the shared MSPProtocol singleton on bind and on every BLE data notification,
 * and two flags limit what it may overwrite after user input. Each step also plays a side
 * animation on the bed image for 5 s.
 */
package com.jx.sleepzuoyou.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jx.sleepzuoyou.R;
import com.jx.sleepzuoyou.base.BaseMainFragment;
import com.jx.sleepzuoyou.ble.BleUtils;
import com.jx.sleepzuoyou.protocol.BleComUtils;
import com.jx.sleepzuoyou.protocol.MSPProtocol;
import com.jx.sleepzuoyou.utils.PreferenceUtils;
import com.jx.sleepzuoyou.view.BorderButton;
import com.jx.sleepzuoyou.view.bar.MySeekBar;

import java.util.Locale;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * 双人刚度
 *
 */
public class TowHardnessFragment extends BaseMainFragment implements View.OnClickListener {
    private LinearLayout linearLayout;
    private ImageView ivHardness;
    /**
     * These two buttons show the device's current value for the selected section, and bindViewData
     * rewrites them on every refresh.
     */
    private BorderButton tvLCurHardless;
    private BorderButton tvRCurHardness;
    /**
     * These labels show either the user's step times 5 or the device's raw current value,
     * depending on which path wrote them last.
     */
    private TextView tvCurL;
    private TextView tvCurR;
    private ImageView ivLAdd;
    private ImageView ivLDecrease;
    private ImageView ivRAdd;
    private ImageView ivRDecrease;
    private MySeekBar leftSeekbar;
    private MySeekBar rightSeekbar;
    private TextView tvSectionL;
    private TextView tvSectionR;
    /**
     * This is the singleton that holds the latest current and set values; every payload reads the
     * fields it does not change from here.
     */
    private MSPProtocol mspProtocol;
    /**
     * Any tap or seekbar touch sets this to true, and nothing in this class sets it back to false.
     * After the first input, bindViewData stops moving the seekbars and the tvCur labels.
     */
    private boolean isInitSeekbarVal = false;
    /**
     * This is true during the 1.5 s window opened by delayDataRefresh. While it is true,
     * bindViewData leaves leftIndex and rightIndex alone.
     */
    private boolean isClickToChangeVal = false;
    /**
     * These are step indexes kept in 3..20 by the buttons and by bindViewData, so the sent value
     * ranges from 15 to 100 (step 3 goes out as 5 via sentHardness).
     */
    private int rightIndex = 3;
    private int leftIndex = 3;
    private AnimationDrawable animationDrawableR;
    private AnimationDrawable animationDrawableL;
    /**
     * When true, the pressure section is selected; when false, the waist section is. It picks
     * which MSPProtocol values bindViewData and the section tabs display.
     */
    private boolean isHead = true;
    /**
     * This timer restores the static bed image; it is replaced on each new step so the animation
     * always runs 5 s from the latest input.
     */
    private CountDownTimer countDownTimer;

    private String connectDeviceName = "";

    /**
     * The arguments bundle is empty; the fragment takes all its data from MSPProtocol and
     * preferences.
     */
    public static TowHardnessFragment newInstance() {
        Bundle args = new Bundle();
        TowHardnessFragment fragment = new TowHardnessFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Binds the views and wires the listeners, then fills the screen once from MSPProtocol through
     * bindViewData.
     */
    @Override
    public void onBindView(View view) {
        // Adds over-scroll bounce to the page's ScrollView.
        OverScrollDecoratorHelper.setUpOverScroll((ScrollView) view.findViewById(R.id.scrollView_tow_hardness));

        connectDeviceName = PreferenceUtils.getString("connectedDeviceName");

        linearLayout = (LinearLayout) view.findViewById(R.id.ll2);

        ivHardness = (ImageView) view.findViewById(R.id.iv_tow_hardness);

        tvLCurHardless = (BorderButton) view.findViewById(R.id.tv_tow_lcur_hardless);
        tvRCurHardness = (BorderButton) view.findViewById(R.id.tv_tow_rcur_hardness);

        tvCurL = (TextView) view.findViewById(R.id.tv_tow_cur_l);
        tvCurR = (TextView) view.findViewById(R.id.tv_tow_cur_r);

        ivLAdd = (ImageView) view.findViewById(R.id.iv_tow_jia_l);
        ivLDecrease = (ImageView) view.findViewById(R.id.iv_tow_jian_l);

        ivRAdd = (ImageView) view.findViewById(R.id.iv_tow_jia_r);
        ivRDecrease = (ImageView) view.findViewById(R.id.iv_tow_jian_r);

        leftSeekbar = (MySeekBar) view.findViewById(R.id.left_tow_seekbar);
        rightSeekbar = (MySeekBar) view.findViewById(R.id.right_tow_seekbar);

        tvSectionL = (TextView) view.findViewById(R.id.tv_section_left);
        tvSectionR = (TextView) view.findViewById(R.id.tv_section_right);


        ivLAdd.setOnClickListener(this);
        ivLDecrease.setOnClickListener(this);

        ivRAdd.setOnClickListener(this);
        ivRDecrease.setOnClickListener(this);


        tvSectionL.setOnClickListener(this);
        tvSectionR.setOnClickListener(this);

        // While the bar is being touched, onSeekBarClick only updates the label and opens the
        // pause window. Nothing is sent until onSeekBarStop.
        leftSeekbar.setSeekBarClickListener(new MySeekBar.onSeekBarClickListener() {
            @Override
            public void onSeekBarClick(int progress) {
                isInitSeekbarVal = true;
                delayDataRefresh();
                tvCurL.setText(String.format(Locale.getDefault(), "%d", progress * 5));
            }

            @Override
            public void onSeekBarStop(int progress) {
                // This takes the seekbar's progress as the step, with no clamp of its own, so the
                // step range depends on the seekbar's limits.
                leftIndex = progress;
                // Step 3 is the lowest the seekbars reach, but it is sent as index 1. That gives a
                // value of 5 (1 * 5), while the label still shows 15 (3 * 5) and the index stays 3.
                flicker(true);
                if (BleUtils.isTwo()) {
                    // Each set value is masked with 0xFF, so a signed byte is read as 0..255
                    // before it is converted to hex.
                    BleComUtils.sendHardness2(BleUtils.convertDecimalToHex(sentHardness(leftIndex) + "") +
                            BleUtils.convertDecimalToHex((mspProtocol.getrPresureSetVal() & 0xFF) + "") +
                            BleUtils.convertDecimalToHex((mspProtocol.getlWaistSetVal() & 0xFF) + "") +
                            BleUtils.convertDecimalToHex((mspProtocol.getrWaistSetVal() & 0xFF) + ""));
                } else {
                    BleComUtils.sendHardness(BleUtils.convertDecimalToHex(sentHardness(leftIndex) + "") +
                            BleUtils.convertDecimalToHex((mspProtocol.getrPresureSetVal() & 0xFF) + "") +
                            BleUtils.convertDecimalToHex((mspProtocol.getlWaistSetVal() & 0xFF) + "") +
                            BleUtils.convertDecimalToHex((mspProtocol.getrWaistSetVal() & 0xFF) + ""));
                }
            }
        });

        // This mirrors the left seekbar, but the step fills the second payload field and the left
        // pressure field comes from the device's set value.
        rightSeekbar.setSeekBarClickListener(new MySeekBar.onSeekBarClickListener() {
            @Override
            public void onSeekBarClick(int progress) {
                isInitSeekbarVal = true;
                delayDataRefresh();
                tvCurR.setText(String.format(Locale.getDefault(), "%d", progress * 5));
            }

            @Override
            public void onSeekBarStop(int progress) {
                rightIndex = progress;
                flicker(false);
                if (BleUtils.isTwo()) {
                    // Field order: left pressure (device set value), right pressure (sentHardness
                    // of this side's step), left waist, right waist.
                    BleComUtils.sendHardness2(BleUtils.convertDecimalToHex((mspProtocol.getlPresureSetVal() & 0xFF) + "") +
                            BleUtils.convertDecimalToHex(sentHardness(rightIndex) + "") +
                            BleUtils.convertDecimalToHex((mspProtocol.getlWaistSetVal() & 0xFF) + "") +
                            BleUtils.convertDecimalToHex((mspProtocol.getrWaistSetVal() & 0xFF) + ""));
                } else {
                    BleComUtils.sendHardness(BleUtils.convertDecimalToHex((mspProtocol.getlPresureSetVal() & 0xFF) + "") +
                            BleUtils.convertDecimalToHex(sentHardness(rightIndex) + "") +
                            BleUtils.convertDecimalToHex((mspProtocol.getlWaistSetVal() & 0xFF) + "") +
                            BleUtils.convertDecimalToHex((mspProtocol.getrWaistSetVal() & 0xFF) + ""));
                }
            }
        });


        // This fills the labels and seekbars once from whatever MSPProtocol already holds, before
        // any BLE notification arrives.
        bindViewData();
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then this switch handles this screen's own ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_tow_jia_l:
                isInitSeekbarVal = true;
                delayDataRefresh();
                // The cap is 20 (value 100). At the cap, the step stays 20, yet the animation
                // plays and 100 is sent again.
                if (leftIndex < 20) {
                    leftIndex += 1;

                    leftSeekbar.setProgress(Double.valueOf(leftIndex + ""));
                    tvCurL.setText(String.format(Locale.getDefault(), "%d", leftIndex * 5));
                }
                flicker(true);
                // Here the step is multiplied by 5 directly. After an increment the step is at
                // least 4, so this always gives the same value sentHardness would; for example,
                // step 4 sends 20.
                if (BleUtils.isTwo()) {
                    BleComUtils.sendHardness2(BleUtils.convertDecimalToHex(leftIndex * 5 + "") +
                            BleUtils.convertDecimalToHex((mspProtocol.getrPresureSetVal() & 0xFF) + "") +
                            BleUtils.convertDecimalToHex((mspProtocol.getlWaistSetVal() & 0xFF) + "") +
                            BleUtils.convertDecimalToHex((mspProtocol.getrWaistSetVal() & 0xFF) + ""));
                } else {
                    BleComUtils.sendHardness(BleUtils.convertDecimalToHex(leftIndex * 5 + "") +
                            BleUtils.convertDecimalToHex((mspProtocol.getrPresureSetVal() & 0xFF) + "") +
                            BleUtils.convertDecimalToHex((mspProtocol.getlWaistSetVal() & 0xFF) + "") +
                            BleUtils.convertDecimalToHex((mspProtocol.getrWaistSetVal() & 0xFF) + ""));
                }
                break;
            case R.id.iv_tow_jia_r:
                isInitSeekbarVal = true;
                delayDataRefresh();
                // This is the same cap of 20 for the right side; at the cap, 100 is resent in the
                // second field.
                if (rightIndex < 20) {
                    rightIndex += 1;

                    rightSeekbar.setProgress(Double.valueOf(rightIndex + ""));
                    tvCurR.setText(String.format(Locale.getDefault(), "%d", rightIndex * 5));
                }
                flicker(false);
                if (BleUtils.isTwo()) {
                    BleComUtils.sendHardness2(BleUtils.convertDecimalToHex((mspProtocol.getlPresureSetVal() & 0xFF) + "") +
                            BleUtils.convertDecimalToHex(rightIndex * 5 + "") +
                            BleUtils.convertDecimalToHex((mspProtocol.getlWaistSetVal() & 0xFF) + "") +
                            BleUtils.convertDecimalToHex((mspProtocol.getrWaistSetVal() & 0xFF) + ""));
                } else {
                    BleComUtils.sendHardness(BleUtils.convertDecimalToHex((mspProtocol.getlPresureSetVal() & 0xFF) + "") +
                            BleUtils.convertDecimalToHex(rightIndex * 5 + "") +
                            BleUtils.convertDecimalToHex((mspProtocol.getlWaistSetVal() & 0xFF) + "") +
                            BleUtils.convertDecimalToHex((mspProtocol.getrWaistSetVal() & 0xFF) + ""));
                }
                break;
            case R.id.iv_tow_jian_l:
                isInitSeekbarVal = true;
                delayDataRefresh();
                // At the floor of 3 the step does not change, but the send still goes out.
                if (leftIndex > 3) {
                    leftIndex -= 1;

                    leftSeekbar.setProgress(Double.valueOf(leftIndex + ""));
                    tvCurL.setText(String.format(Locale.getDefault(), "%d", leftIndex * 5));
                }
                // When the decrement reaches or stays at the floor of 3, it is sent as index 1,
                // as in the seekbar handler. The value 5 goes out, not 15.
                flicker(true);
                if (BleUtils.isTwo()) {
                    BleComUtils.sendHardness2(BleUtils.convertDecimalToHex(sentHardness(leftIndex) + "") +
                            BleUtils.convertDecimalToHex((mspProtocol.getrPresureSetVal() & 0xFF) + "") +
                            BleUtils.convertDecimalToHex((mspProtocol.getlWaistSetVal() & 0xFF) + "") +
                            BleUtils.convertDecimalToHex((mspProtocol.getrWaistSetVal() & 0xFF) + ""));
                } else {
                    BleComUtils.sendHardness(BleUtils.convertDecimalToHex(sentHardness(leftIndex) + "") +
                            BleUtils.convertDecimalToHex((mspProtocol.getrPresureSetVal() & 0xFF) + "") +
                            BleUtils.convertDecimalToHex((mspProtocol.getlWaistSetVal() & 0xFF) + "") +
                            BleUtils.convertDecimalToHex((mspProtocol.getrWaistSetVal() & 0xFF) + ""));
                }
                break;
            case R.id.iv_tow_jian_r:
                isInitSeekbarVal = true;
                delayDataRefresh();
                // The right decrement stops at step 3, as on the left.
                if (rightIndex > 3) {
                    rightIndex -= 1;

                    rightSeekbar.setProgress(Double.valueOf(rightIndex + ""));
                    tvCurR.setText(String.format(Locale.getDefault(), "%d", rightIndex * 5));
                }
                flicker(false);

                // This is the same floor mapping for the right side.
                if (BleUtils.isTwo()) {
                    BleComUtils.sendHardness2(BleUtils.convertDecimalToHex((mspProtocol.getlPresureSetVal() & 0xFF) + "") +
                            BleUtils.convertDecimalToHex(sentHardness(rightIndex) + "") +
                            BleUtils.convertDecimalToHex((mspProtocol.getlWaistSetVal() & 0xFF) + "") +
                            BleUtils.convertDecimalToHex((mspProtocol.getrWaistSetVal() & 0xFF) + ""));
                } else {
                    BleComUtils.sendHardness(BleUtils.convertDecimalToHex((mspProtocol.getlPresureSetVal() & 0xFF) + "") +
                            BleUtils.convertDecimalToHex(sentHardness(rightIndex) + "") +
                            BleUtils.convertDecimalToHex((mspProtocol.getlWaistSetVal() & 0xFF) + "") +
                            BleUtils.convertDecimalToHex((mspProtocol.getrWaistSetVal() & 0xFF) + ""));
                }
                break;
            // The section tab reads the device's current values, not its set values, and moves
            // both seekbars to them without touching leftIndex or rightIndex. The next refresh
            // outside the pause window recomputes those from the set values.
            case R.id.tv_section_left:
                isHead = true;
                tvSectionL.setBackgroundResource(R.color.textTitleColor);
                tvSectionR.setBackgroundResource(R.drawable.shape_temp_text);

                int lPresureCurVal = mspProtocol.getlPresureCurVal() & 0xFF;
                int rPresureCurVal = mspProtocol.getrPresureCurVal() & 0xFF;

                // Integer division floors before the Double conversion: 42 gives 8 and then 8.0. A
                // value of 12 gives 2, which is raised to the floor step 3.
                double left = Double.valueOf(lPresureCurVal / 5 + "");
                double right = Double.valueOf(rPresureCurVal / 5 + "");
                if (left < 3) {
                    left = 3.0;
                }
                if (right < 3) {
                    right = 3.0;
                }

                leftSeekbar.setProgress(left);
                rightSeekbar.setProgress(right);
                // These labels show the raw device value (for example 42), not the step times 5
                // (40).
                tvCurL.setText(lPresureCurVal + "");
                tvCurR.setText(rPresureCurVal + "");
                tvLCurHardless.setText(lPresureCurVal + "");
                tvRCurHardness.setText(rPresureCurVal + "");
                break;
            case R.id.tv_section_right:
                // The waist tab does the same as the pressure tab, using the waist current values.
                isHead = false;
                tvSectionL.setBackgroundResource(R.drawable.shape_temp_text);
                tvSectionR.setBackgroundResource(R.color.textTitleColor);

                int lwaistCurVal = mspProtocol.getlWaistCurVal() & 0xFF;
                int rwaistCurVal = mspProtocol.getrWaistCurVal() & 0xFF;

                double l = Double.valueOf(lwaistCurVal / 5 + "");
                double r = Double.valueOf(rwaistCurVal / 5 + "");
                if (l < 3) {
                    l = 3.0;
                }
                if (r < 3) {
                    r = 3.0;
                }

                leftSeekbar.setProgress(l);
                rightSeekbar.setProgress(r);
                tvCurL.setText(lwaistCurVal + "");
                tvCurR.setText(rwaistCurVal + "");
                tvLCurHardless.setText(lwaistCurVal + "");
                tvRCurHardness.setText(rwaistCurVal + "");
                break;
        }
    }

    /** The hardness a step sends: the lowest step, 3, goes out as 5 (index 1), not 15. */
    private static int sentHardness(int index) {
        // Examples: step 3 sends 5, step 4 sends 20 and step 20 sends 100. Any other index is just
        // multiplied by 5.
        return (index == 3 ? 1 : index) * 5;
    }

    /**
     * The last posted runnable is kept so a later call can remove it.
     */
    private Runnable delayRunnbale;
    /**
     * Each call restarts a 1.5 s window during which bindViewData does not overwrite the step
     * indexes.
     */
    private void delayDataRefresh() {
        isClickToChangeVal = true;
        if (delayRunnbale != null) {
            // Removing the pending runnable stops an earlier tap's timer from clearing the flag
            // early. Without it, rapid taps would reopen refresh 1.5 s after the first tap instead
            // of the last one.
            ivLAdd.removeCallbacks(delayRunnbale);
        }
        // The view's handler is used only as a main-thread timer; ivLAdd has no other role here.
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

        // The protocol singleton is obtained here; bindViewData returns early while it is still
        // null.
        mspProtocol = MSPProtocol.getInstance();
    }

    @Override
    protected void notifyBleDataChanged(Intent intent) {
        super.notifyBleDataChanged(intent);
        bindViewData();
    }

    private void bindViewData() {
        // If the protocol is missing, no view is touched and the layout keeps its defaults.
        if (mspProtocol == null) {
            return;
        }
        // Masking with 0xFF turns each signed byte into 0..255, so a byte of -56 reads as 200.
        int lPresureCurVal = mspProtocol.getlPresureCurVal() & 0xFF;
        int rPresureCurVal = mspProtocol.getrPresureCurVal() & 0xFF;
        int lWaistCurVal = mspProtocol.getlWaistCurVal() & 0xFF;
        int rWaistCurVal = mspProtocol.getrWaistCurVal() & 0xFF;
        int lPresureSetVal = mspProtocol.getlPresureSetVal() & 0xFF;
        int rPresureSetVal = mspProtocol.getrPresureSetVal() & 0xFF;
        int lWaistSetVal = mspProtocol.getlWaistSetVal() & 0xFF;
        int rWaistSetVal = mspProtocol.getrWaistSetVal() & 0xFF;

        // The current-value buttons update on every refresh, regardless of the pause window or of
        // isInitSeekbarVal.
        if (isHead) {
            tvLCurHardless.setText(String.format(Locale.getDefault(), "%d", lPresureCurVal));
            tvRCurHardness.setText(String.format(Locale.getDefault(), "%d", rPresureCurVal));
        } else {
            tvLCurHardless.setText(String.format(Locale.getDefault(), "%d", lWaistCurVal));
            tvRCurHardness.setText(String.format(Locale.getDefault(), "%d", rWaistCurVal));
        }

        // For 1.5 s after a tap or drag (delayDataRefresh), incoming device data does not overwrite
        // leftIndex or rightIndex. Without this, a BLE notify could undo the user's pending step.
        if (!isClickToChangeVal) {
            if (isHead) {
                // The set value is rounded up to a step and then clamped: 42 becomes 8.4, then
                // step 9; 0 becomes step 3; and 255 becomes 51, clamped to 20.
                leftIndex = (int) Math.ceil(lPresureSetVal / 5.0);
                if (leftIndex < 3) {
                    leftIndex = 3;
                } else if (leftIndex > 20) {
                    leftIndex = 20;
                }

                rightIndex = (int) Math.ceil(rPresureSetVal / 5.0);
                if (rightIndex < 3) {
                    rightIndex = 3;
                } else if (rightIndex > 20) {
                    rightIndex = 20;
                }
            } else {
                leftIndex = (int) Math.ceil(lWaistSetVal / 5.0);
                if (leftIndex < 3) {
                    leftIndex = 3;
                } else if (leftIndex > 20) {
                    leftIndex = 20;
                }

                // This clamp is the same as the one for the left step.
                rightIndex = (int) Math.ceil(rWaistSetVal / 5.0);
                if (rightIndex < 3) {
                    rightIndex = 3;
                } else if (rightIndex > 20) {
                    rightIndex = 20;
                }
            }
        }

        // This block runs only until the user's first input. After that, only the section tabs and
        // the user's own input move the seekbars.
        if (!isInitSeekbarVal) {
            if (isHead) {
                //获取当前刚度
                leftSeekbar.setProgress(Double.valueOf(lPresureCurVal / 5 + ""));
                // Unlike the section tabs, this path does not raise low values to 3: a current
                // value of 10 sets progress 2.
                rightSeekbar.setProgress(Double.valueOf(rPresureCurVal / 5 + ""));
                tvCurL.setText(String.format(Locale.getDefault(), "%d", lPresureCurVal));
                tvCurR.setText(String.format(Locale.getDefault(), "%d", rPresureCurVal));
            } else {
                //获取当前刚度
                leftSeekbar.setProgress(Double.valueOf(lWaistCurVal / 5 + ""));
                rightSeekbar.setProgress(Double.valueOf(rWaistCurVal / 5 + ""));
                tvCurL.setText(String.format(Locale.getDefault(), "%d", lWaistCurVal));
                tvCurR.setText(String.format(Locale.getDefault(), "%d", rWaistCurVal));
            }
        }
    }

    /**
     * This shows the side's animation, then starts the 5 s timer that restores the static image.
     */
    private void flicker(boolean isLeft) {
        if (isLeft) {
            onLHardness();
        } else {
            onRHardness();
        }

        // Despite its name, this schedules the stop rather than stopping now; a previous timer is
        // cancelled first, so steps in quick succession extend the animation.
        stopFlicker();
    }

    private void stopFlicker() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // The timer runs 5 s with 1 s ticks; the ticks do nothing, so only onFinish matters.
        countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // This swaps the animation for the static bed image; changing the image resource
                // is what ends the visible animation.
                ivHardness.setImageResource(R.mipmap.pic_bed);
                countDownTimer.cancel();
            }
        };

        countDownTimer.start();
    }

    /**
     * The cast expects anim_hardness_r to be a frame-animation drawable. The animation is started
     * after it has been set on the view.
     */
    private void onRHardness() {
        ivHardness.setImageResource(R.drawable.anim_hardness_r);
        animationDrawableR = (AnimationDrawable) ivHardness.getDrawable();
        animationDrawableR.start();
    }

    /**
     * This is the left-side counterpart of onRHardness, using anim_hardness_l.
     */
    private void onLHardness() {
        ivHardness.setImageResource(R.drawable.anim_hardness_l);
        animationDrawableL = (AnimationDrawable) ivHardness.getDrawable();
        animationDrawableL.start();
    }

    /**
     * This layout supplies every view id that onBindView looks up.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tow_hardness;
    }
}
