/*
 * Shows three mutually exclusive snore-mode switches (whole bed, side, end) and keeps them in step
 * with stored preferences and matching images. bindView reads the flags "snore_flag", "snore_side"
 * and "snore_end", sets each SegmentControl and image from them, and greys out the controls the
 * active mode excludes. It then attaches listeners that write the flags back and flip the enabled
 * state of the other controls. Only the whole-bed path sends the "00"/"01" code through
 * BleComUtils, and BleUtils.isTwo() picks which send method is used. Separately, onClick toggles
 * the images through static int flags that the switches never read.
 */
package com.jx.sleepzuoyou.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.jx.sleepzuoyou.R;
import com.jx.sleepzuoyou.base.BaseActivity;
import com.jx.sleepzuoyou.ble.BleUtils;
import com.jx.sleepzuoyou.protocol.BleComUtils;
import com.jx.sleepzuoyou.utils.PreferenceUtils;
import com.jx.sleepzuoyou.view.SegmentControl;

public class StopSnoringActivity extends BaseActivity {

    /**
     * Each image mirrors one switch through setActivated: true when its mode is selected (index
     * 1), false when index 0.
     */
    private ImageView ivBedWhole;
    private ImageView ivBedSide;
    private ImageView ivBedEnd;

    /**
     * Only scBedWhole, scBedSide and scBedEnd get listeners; scBedSideL and scBedEndL are only
     * enabled, disabled and dimmed together with their partner switch.
     */
    private SegmentControl scBedWhole;
    private SegmentControl scBedSide;
    private SegmentControl scBedSideL;
    private SegmentControl scBedEnd;
    private SegmentControl scBedEndL;

    /**
     * Static 0/1 toggles used only by onClick. Being static, they are shared by every instance of
     * this activity and keep their values when it is recreated in the same process.
     */
    private static int isWhole;
    private static int isSide;
    private static int isBedEnd;
    private String connectDeviceName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindView runs, because every findViewById lookup depends
        // on it.
        setLayout(R.layout.activity_stop_snoring);
        connectDeviceName = PreferenceUtils.getString("connectedDeviceName");
        bindView();
    }

    @Override
    public void bindView() {
        setToolbarTitle(R.string.snore_mode);
        ivBedWhole = (ImageView) findViewById(R.id.iv_bed_whole);
        ivBedSide = (ImageView) findViewById(R.id.iv_bed_side);
        ivBedEnd = (ImageView) findViewById(R.id.iv_bed_end);
        scBedWhole = (SegmentControl) findViewById(R.id.sc_bed_whole);
        scBedSide = (SegmentControl) findViewById(R.id.sc_bed_side_on);
        scBedSideL = (SegmentControl) findViewById(R.id.sc_bed_side_left);
        scBedEnd = (SegmentControl) findViewById(R.id.sc_bed_end_on);
        scBedEndL = (SegmentControl) findViewById(R.id.sc_bed_end_left);

        // A missing key counts as off, so on a first launch the whole-bed switch shows index 0 and
        // "00" is sent.
        if (!PreferenceUtils.getBoolean("snore_flag", false)) {
            //关闭
            scBedWhole.setSelectedIndex(0);
            ivBedWhole.setActivated(false);
            // When BleUtils.isTwo() is true the same code goes through sendMoShi2 instead of
            // sendMoShi; every send in this class follows this rule.
            if (!BleUtils.isTwo()) {
                BleComUtils.sendMoShi("00");
            } else {
                BleComUtils.sendMoShi2("00");
            }
        } else {
            //开启
            scBedWhole.setSelectedIndex(1);
            ivBedWhole.setActivated(true);

            // With whole-bed on, both side and end controls are greyed (alpha 0.5) and made
            // unclickable, so only the whole-bed switch can be changed.
            scBedSide.setEnabled(false);
            scBedSide.setClickable(false);
            scBedSide.setAlpha(0.5f);
            scBedSideL.setEnabled(false);
            scBedSideL.setClickable(false);
            scBedSideL.setAlpha(0.5f);
            scBedEnd.setEnabled(false);
            scBedEnd.setClickable(false);
            scBedEnd.setAlpha(0.5f);
            scBedEndL.setEnabled(false);
            scBedEndL.setClickable(false);
            scBedEndL.setAlpha(0.5f);

            if (!BleUtils.isTwo()) {
                BleComUtils.sendMoShi("01");
            } else {
                BleComUtils.sendMoShi2("01");
            }
        }
        // Writes the shown index back to the flag: index 0 stores false and any other index stores
        // true.
        if (scBedWhole.getSelectedIndex() == 0) {
            PreferenceUtils.putBoolean("snore_flag", false);
        } else {
            PreferenceUtils.putBoolean("snore_flag", true);
        }

        // The side restore runs after the whole-bed restore, so a stored side flag of true greys
        // the whole-bed and end controls even if the earlier block had left them enabled.
        if (!PreferenceUtils.getBoolean("snore_side", false)) {
            //关闭
            scBedSide.setSelectedIndex(0);
            ivBedSide.setActivated(false);
        } else {
            //开启
            scBedSide.setSelectedIndex(1);
            ivBedSide.setActivated(true);

            // Turning side on leaves scBedSideL untouched; only the whole-bed switch and the end
            // pair are greyed.
            scBedWhole.setEnabled(false);
            scBedWhole.setClickable(false);
            scBedWhole.setAlpha(0.5f);

            scBedEnd.setEnabled(false);
            scBedEnd.setClickable(false);
            scBedEnd.setAlpha(0.5f);
            scBedEndL.setEnabled(false);
            scBedEndL.setClickable(false);
            scBedEndL.setAlpha(0.5f);
        }

        if (scBedSide.getSelectedIndex() == 0) {
            PreferenceUtils.putBoolean("snore_side", false);
        } else {
            PreferenceUtils.putBoolean("snore_side", true);
        }

        // Worked case: snore_flag false and snore_end true gives whole index 0 (sending "00"),
        // side index 0, end index 1, with the whole and side controls greyed.
        if (!PreferenceUtils.getBoolean("snore_end", false)) {
            //关闭
            scBedEnd.setSelectedIndex(0);
            ivBedEnd.setActivated(false);
        } else {
            //开启
            scBedEnd.setSelectedIndex(1);
            ivBedEnd.setActivated(true);

            scBedWhole.setEnabled(false);
            scBedWhole.setClickable(false);
            scBedWhole.setAlpha(0.5f);

            scBedSide.setEnabled(false);
            scBedSide.setClickable(false);
            scBedSide.setAlpha(0.5f);
            scBedSideL.setEnabled(false);
            scBedSideL.setClickable(false);
            scBedSideL.setAlpha(0.5f);
        }

        if (scBedEnd.getSelectedIndex() == 0) {
            PreferenceUtils.putBoolean("snore_end", false);
        } else {
            PreferenceUtils.putBoolean("snore_end", true);
        }

        // setSelectedIndex never calls the listener (only a tap does), so the restore branches
        // above send the code themselves.
        scBedWhole.setOnSegmentChangedListener(new SegmentControl.OnSegmentChangedListener() {
            @Override
            public void onSegmentChanged(int index) {
                // Only indices 0 (off) and 1 (on) are handled; any other index changes nothing.
                switch (index) {
                    case 0:
                        if (!BleUtils.isTwo()) {
                            BleComUtils.sendMoShi("00");
                        } else {
                            BleComUtils.sendMoShi2("00");
                        }
                        ivBedWhole.setActivated(false);

                        // Turning whole-bed off re-enables all four side and end controls at full
                        // opacity.
                        scBedSide.setEnabled(true);
                        scBedSide.setClickable(true);
                        scBedSide.setAlpha(1.0f);
                        scBedSideL.setEnabled(true);
                        scBedSideL.setClickable(true);
                        scBedSideL.setAlpha(1.0f);
                        scBedEnd.setEnabled(true);
                        scBedEnd.setClickable(true);
                        scBedEnd.setAlpha(1.0f);
                        scBedEndL.setEnabled(true);
                        scBedEndL.setClickable(true);
                        scBedEndL.setAlpha(1.0f);

                        PreferenceUtils.putBoolean("snore_flag", false);
                        break;
                    case 1:
                        ivBedWhole.setActivated(true);
                        if (!BleUtils.isTwo()) {
                            BleComUtils.sendMoShi("01");
                        } else {
                            BleComUtils.sendMoShi2("01");
                        }

                        // Clearing the other two flags keeps at most one of the three preferences
                        // true. This preference state is what the next bindView restores from.
                        PreferenceUtils.putBoolean("snore_flag", true);
                        PreferenceUtils.putBoolean("snore_side", false);
                        PreferenceUtils.putBoolean("snore_end", false);

                        scBedSide.setEnabled(false);
                        scBedSide.setClickable(false);
                        scBedSide.setAlpha(0.5f);
                        scBedSideL.setEnabled(false);
                        scBedSideL.setClickable(false);
                        scBedSideL.setAlpha(0.5f);
                        scBedEnd.setEnabled(false);
                        scBedEnd.setClickable(false);
                        scBedEnd.setAlpha(0.5f);
                        scBedEndL.setEnabled(false);
                        scBedEndL.setClickable(false);
                        scBedEndL.setAlpha(0.5f);

                        break;
                }
            }
        });

        scBedSide.setOnSegmentChangedListener(new SegmentControl.OnSegmentChangedListener() {
            @Override
            public void onSegmentChanged(int index) {
                // Unlike the whole-bed handler, this one sends nothing through BleComUtils; it
                // only updates the image, the other controls and the preferences.
                switch (index) {
                    case 0:
                        ivBedSide.setActivated(false);
                        scBedWhole.setEnabled(true);
                        scBedWhole.setClickable(true);
                        scBedWhole.setAlpha(1.0f);

                        scBedEnd.setEnabled(true);
                        scBedEnd.setClickable(true);
                        scBedEnd.setAlpha(1.0f);
                        scBedEndL.setEnabled(true);
                        scBedEndL.setClickable(true);
                        scBedEndL.setAlpha(1.0f);

                        // Only the side flag is cleared here; the whole-bed and end flags keep
                        // whatever they held.
                        PreferenceUtils.putBoolean("snore_side", false);

                        break;
                    case 1:
                        ivBedSide.setActivated(true);

                        // Turning side on clears the whole-bed and end flags in the same step, so
                        // a later restore shows only side as on.
                        PreferenceUtils.putBoolean("snore_side", true);
                        PreferenceUtils.putBoolean("snore_flag", false);
                        PreferenceUtils.putBoolean("snore_end", false);

                        scBedWhole.setEnabled(false);
                        scBedWhole.setClickable(false);
                        scBedWhole.setAlpha(0.5f);

                        scBedEnd.setEnabled(false);
                        scBedEnd.setClickable(false);
                        scBedEnd.setAlpha(0.5f);
                        scBedEndL.setEnabled(false);
                        scBedEndL.setClickable(false);
                        scBedEndL.setAlpha(0.5f);
                        break;
                }
            }
        });

        scBedEnd.setOnSegmentChangedListener(new SegmentControl.OnSegmentChangedListener() {
            @Override
            public void onSegmentChanged(int index) {
                // Mirrors the side handler for the end switch. It re-enables or greys the
                // whole-bed switch and both side controls, sends no code, and on index 1 clears
                // the whole-bed and side flags.
                switch (index) {
                    case 0:
                        ivBedEnd.setActivated(false);

                        scBedWhole.setEnabled(true);
                        scBedWhole.setClickable(true);
                        scBedWhole.setAlpha(1.0f);
                        scBedSide.setEnabled(true);
                        scBedSide.setClickable(true);
                        scBedSide.setAlpha(1.0f);
                        scBedSideL.setEnabled(true);
                        scBedSideL.setClickable(true);
                        scBedSideL.setAlpha(1.0f);

                        PreferenceUtils.putBoolean("snore_end", false);
                        break;
                    case 1:
                        ivBedEnd.setActivated(true);

                        scBedWhole.setEnabled(false);
                        scBedWhole.setClickable(false);
                        scBedWhole.setAlpha(0.5f);

                        scBedSide.setEnabled(false);
                        scBedSide.setClickable(false);
                        scBedSide.setAlpha(0.5f);
                        scBedSideL.setEnabled(false);
                        scBedSideL.setClickable(false);
                        scBedSideL.setAlpha(0.5f);

                        PreferenceUtils.putBoolean("snore_end", true);
                        PreferenceUtils.putBoolean("snore_flag", false);
                        PreferenceUtils.putBoolean("snore_side", false);
                        break;
                }
            }
        });
    }

    /**
     * Toggles the three images from the static flags alone; it does not read or write the
     * preferences or the SegmentControls.
     */
    @Override
    public void onClick(View view) {
        // The base handler runs first, so any clicks it handles also pass through the switch
        // below.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_bed_whole:
                // Example: isWhole 0 and the whole image is clicked, so isWhole becomes 1, that
                // image is activated and the other two images and flags are cleared. A second
                // click sets isWhole back to 0 and deactivates only that image, leaving all three
                // off.
                if (isWhole == 0) {
                    isWhole = 1;
                    ivBedWhole.setActivated(true);
                    ivBedSide.setActivated(false);
                    ivBedEnd.setActivated(false);
                    isSide = 0;
                    isBedEnd = 0;
                } else {
                    isWhole = 0;
                    ivBedWhole.setActivated(false);
                }
                break;
            case R.id.iv_bed_side:
                // Same toggle as the whole-bed case: turning side on clears the other two images
                // and flags, while turning it off touches only its own.
                if (isSide == 0) {
                    isSide = 1;
                    ivBedSide.setActivated(true);
                    ivBedWhole.setActivated(false);
                    ivBedEnd.setActivated(false);
                    isWhole = 0;
                    isBedEnd = 0;
                } else {
                    isSide = 0;
                    ivBedSide.setActivated(false);
                }
                break;
            case R.id.iv_bed_end:
                // Same toggle for the end image: on clears whole-bed and side, off deactivates
                // only the end image.
                if (isBedEnd == 0) {
                    isBedEnd = 1;
                    ivBedEnd.setActivated(true);
                    ivBedWhole.setActivated(false);
                    ivBedSide.setActivated(false);
                    isWhole = 0;
                    isSide = 0;
                } else {
                    isBedEnd = 0;
                    ivBedEnd.setActivated(false);
                }
                break;
        }
    }
}
