/*
 * Handles the back-patting screen: four taps start or end patting on the left or right side, and
 * each sends a hardness request over Bluetooth and then plays a side-specific animation. onClick
 * picks one of two request forms from BleUtils.isTwo(): a fixed eight-digit hex string, or four
 * converted bytes built from the current MSPProtocol setpoints with one slot replaced. flicker
 * then starts the animation and a five-second timer that puts back the idle image. The timer is
 * the only shared timing state, and each new tap replaces it.
 */
package com.jx.sleepzuoyou.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jx.sleepzuoyou.R;
import com.jx.sleepzuoyou.base.BaseMainFragment;
import com.jx.sleepzuoyou.ble.BleUtils;
import com.jx.sleepzuoyou.protocol.BleComUtils;
import com.jx.sleepzuoyou.protocol.MSPProtocol;

/**
 * 拍背
 */
public class TowFragment extends BaseMainFragment implements View.OnClickListener {

    /**
     * Hold the last started left and right animations, taken from the image view's current
     * drawable.
     */
    private AnimationDrawable animationDrawableL;
    private AnimationDrawable animationDrawableR;
    private TextView tvLtow; //左拍背
    private TextView tvLtowE;
    private TextView tvRtow;
    private TextView tvRtowE;
    private ImageView ivTow;
    /**
     * The single pending reset timer; stopFlicker cancels it before making a new one, so only the
     * latest tap's timer restores the image.
     */
    private CountDownTimer countDownTimer;
    /**
     * Flipped on each left-end tap; both branches send the same request.
     */
    private boolean leftTow = true;
    private boolean rightTow = true;
    private String connectDeviceName = "";

    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static TowFragment newInstance() {
        Bundle args = new Bundle();
        TowFragment fragment = new TowFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tow;
    }

    /**
     * Finds the image view and the four tap targets, and routes all four through this fragment's
     * onClick.
     */
    @Override
    public void onBindView(View view) {
        ivTow = view.findViewById(R.id.iv_tow);
        tvLtow = view.findViewById(R.id.tv_left_tow_start);
        tvLtowE = view.findViewById(R.id.tv_left_tow_end);
        tvRtow = view.findViewById(R.id.tv_right_tow_start);
        tvRtowE = view.findViewById(R.id.tv_right_tow_end);
        tvLtow.setOnClickListener(this);
        tvLtowE.setOnClickListener(this);
        tvRtow.setOnClickListener(this);
        tvRtowE.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_left_tow_start://左
                flicker(true);
                // Two request forms exist: a fixed hex string for the two-zone path, otherwise
                // four hex-converted bytes in the order left pressure, right pressure, left
                // waist, right waist.
                if (BleUtils.isTwo()){
                    BleComUtils.sendHardness2("00001400");
                }else {
                    // Each setpoint is masked with 0xff before conversion, so only its low eight
                    // bits are sent; for example, -1 becomes 255. Here the third slot is the
                    // constant 15 while the other three keep their current setpoints.
                    BleComUtils.sendHardness(BleUtils.convertDecimalToHex("" + (MSPProtocol.getInstance().getlPresureSetVal() & 0xff)) +   BleUtils.convertDecimalToHex("" + (MSPProtocol.getInstance().getrPresureSetVal() & 0xff)) +  BleUtils.convertDecimalToHex("15") +  BleUtils.convertDecimalToHex("" + (MSPProtocol.getInstance().getrWaistSetVal() & 0xff)));
                }
                break;
            case R.id.tv_left_tow_end://左
                // Both branches send the left-end request, with 5 in the third slot or the fixed
                // string, then play the left animation.
                if (leftTow) {
                    leftTow = false;
                    if (BleUtils.isTwo()){
                        BleComUtils.sendHardness2("00000a00");
                    }else {
                        BleComUtils.sendHardness(BleUtils.convertDecimalToHex("" + (MSPProtocol.getInstance().getlPresureSetVal() & 0xff)) +   BleUtils.convertDecimalToHex("" + (MSPProtocol.getInstance().getrPresureSetVal() & 0xff)) +  BleUtils.convertDecimalToHex("5") +  BleUtils.convertDecimalToHex("" + (MSPProtocol.getInstance().getrWaistSetVal() & 0xff)));
                    }
                } else {
                    leftTow = true;
                    if (BleUtils.isTwo()){
                        BleComUtils.sendHardness2("00000a00");
                    }else {
                        BleComUtils.sendHardness(BleUtils.convertDecimalToHex("" + (MSPProtocol.getInstance().getlPresureSetVal() & 0xff)) +   BleUtils.convertDecimalToHex("" + (MSPProtocol.getInstance().getrPresureSetVal() & 0xff)) +  BleUtils.convertDecimalToHex("5") +  BleUtils.convertDecimalToHex("" + (MSPProtocol.getInstance().getrWaistSetVal() & 0xff)));
                    }
                }
                flicker(true);
                break;
            // Mirrors left start: the fixed string has its nonzero byte in the fourth position,
            // and the four-byte form puts 15 in the fourth slot and keeps the left waist setpoint.
            case R.id.tv_right_tow_start://右
                if (BleUtils.isTwo()){
                    BleComUtils.sendHardness2("00000014");
                }else {
                    BleComUtils.sendHardness(BleUtils.convertDecimalToHex("" + (MSPProtocol.getInstance().getlPresureSetVal() & 0xff)) +   BleUtils.convertDecimalToHex("" + (MSPProtocol.getInstance().getrPresureSetVal() & 0xff)) +  BleUtils.convertDecimalToHex("" + (MSPProtocol.getInstance().getlWaistSetVal() & 0xff)) +  BleUtils.convertDecimalToHex("15"));
                }
                flicker(false);
                break;
            // Same toggle pattern as left end, using rightTow and 5 in the fourth slot.
            case R.id.tv_right_tow_end:
                if (rightTow) {
                    rightTow = false;

                    if (BleUtils.isTwo()){
                        BleComUtils.sendHardness2("0000000a");
                    }else {
                        BleComUtils.sendHardness(BleUtils.convertDecimalToHex("" + (MSPProtocol.getInstance().getlPresureSetVal() & 0xff)) +   BleUtils.convertDecimalToHex("" + (MSPProtocol.getInstance().getrPresureSetVal() & 0xff)) +  BleUtils.convertDecimalToHex("" + (MSPProtocol.getInstance().getlWaistSetVal() & 0xff)) +  BleUtils.convertDecimalToHex("5"));
                    }
                } else {
                    rightTow = true;

                    if (BleUtils.isTwo()){
                        BleComUtils.sendHardness2("0000000a");
                    }else {
                        BleComUtils.sendHardness(BleUtils.convertDecimalToHex("" + (MSPProtocol.getInstance().getlPresureSetVal() & 0xff)) +   BleUtils.convertDecimalToHex("" + (MSPProtocol.getInstance().getrPresureSetVal() & 0xff)) +  BleUtils.convertDecimalToHex("" + (MSPProtocol.getInstance().getlWaistSetVal() & 0xff)) +  BleUtils.convertDecimalToHex("5"));
                    }
                }
                flicker(false);
                break;
        }
    }

    /**
     * Starts the chosen side's animation, then restarts the five-second reset timer, in that
     * order.
     */
    private void flicker(boolean isLeft) {
        if (isLeft) {
            onLTow();
        } else {
            onRTow();
        }
        stopFlicker();
    }

    /**
     * The cast works only if anim_tow_left is an animation drawable. Otherwise it throws
     * ClassCastException.
     */
    private void onLTow() {
        ivTow.setImageResource(R.drawable.anim_tow_left);
        animationDrawableL = (AnimationDrawable) ivTow.getDrawable();
        animationDrawableL.start();
    }

    private void onRTow() {
        ivTow.setImageResource(R.drawable.anim_tow_right);
        animationDrawableR = (AnimationDrawable) ivTow.getDrawable();
        animationDrawableR.start();
    }


    /**
     * Cancels any earlier timer, so a previous timer cannot restore the idle image partway through
     * a newer animation.
     */
    private void stopFlicker() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Runs for 5000 ms with 1000 ms ticks. The ticks do nothing; only onFinish matters.
        countDownTimer = new CountDownTimer(1000 * 5, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Swaps in the static image, which also replaces the running animation drawable in
                // the view.
                ivTow.setImageResource(R.mipmap.ic_tow_normal);
                countDownTimer.cancel();
            }
        };
        countDownTimer.start();
    }

}
