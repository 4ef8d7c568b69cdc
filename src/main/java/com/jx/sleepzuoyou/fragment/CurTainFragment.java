/*
 * Shows a two-panel curtain and sends its position to a device over BLE. Releasing the seek bar
 * sets gear to 0–100 and moves both CurtainView panels at once. The open and close buttons set
 * gear to 200 or 201 and animate both panels and the seek bar toward progress 1.0 or 0.0. The
 * start button toggles between a pause that sends 202 and a resume that resends the gear it held.
 * Changes pass through refreshCurtain or onClick into sendCMD, which sends nothing unless the host
 * CurTainActivity reports a BLE connection; the single animator is shared by these paths and
 * cancelled when the view is destroyed.
 */
package com.jx.sleepzuoyou.fragment;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.jx.sleepzuoyou.R;
import com.jx.sleepzuoyou.base.BaseBackFragment;
import com.jx.sleepzuoyou.protocol.BleComUtils;
import com.jx.sleepzuoyou.ui.CLSearchActivity;
import com.jx.sleepzuoyou.ui.CurTainActivity;
import com.jx.sleepzuoyou.view.CurtainView;
import com.jx.sleepzuoyou.view.SegmentControl;

public class CurTainFragment extends BaseBackFragment implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    private SeekBar sbRight;
    private CurtainView cvLeft;
    private CurtainView cvRight;
    private ImageButton ivOpen;
    private ImageButton ivClose;
    private ImageButton ivStart;
    /**
     * Current command: 0–100 is the seek bar position, 200 opens, 201 closes and 202 stops;
     * sendCMD inverts only the 0–100 range.
     */
    private int gear = 0;
    /**
     * Second argument of every sendCurtain call; nothing here changes it from 0.
     */
    private int direction = 0;
    /**
     * Milliseconds for a full travel between progress 0 and 1; each animation scales it by the
     * distance left to cover.
     */
    private int time = 10000;

    /**
     * At most one open or close animation is kept; a new one replaces a running one.
     */
    ValueAnimator animator;

    public static CurTainFragment newInstance() {
        return new CurTainFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // A zero layout id yields a null view and skips onBindView.
        View view = null;
        if (getLayoutId() != 0) {
            view = inflater.inflate(getLayoutId(), container, false);
            onBindView(view);
        }
        return view;
    }

    SegmentControl sc_change;

    public void onBindView(View mainView) {
        sc_change = (SegmentControl) mainView.findViewById(R.id.sc_change);
        sbRight = (SeekBar) mainView.findViewById(R.id.sbRight);
        cvLeft = (CurtainView) mainView.findViewById(R.id.cvLeft);
        cvRight = (CurtainView) mainView.findViewById(R.id.cvRight);
        ivOpen = (ImageButton) mainView.findViewById(R.id.ivCurTainOpen);
        ivClose = (ImageButton) mainView.findViewById(R.id.ivCurTainClose);
        ivStart = (ImageButton) mainView.findViewById(R.id.ivCurTainStart);
        // Selected marks the running state, so the first press of the start button takes the pause
        // branch.
        ivStart.setSelected(true);


        ivStart.setOnClickListener(this);
        ivOpen.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        sbRight.setOnSeekBarChangeListener(this);

        // INVISIBLE hides the segment control but keeps its space in the layout.
        sc_change.setVisibility(View.INVISIBLE);
    }

    private void sendCMD() {
        // The cast requires the host to be CurTainActivity, and it sits outside the try, so
        // another host would throw here. With no BLE link the command is dropped, but the views
        // have already moved.
        if (!((CurTainActivity) getActivity()).isBleConnected) {
            return;
        }
        try {
            Log.v("CurTainFragment", gear + "");
            if(gear<=100){//打开是0-100
                // Seek positions are inverted before sending: a seek bar at 30 sends 70, and at 0
                // sends 100.
                BleComUtils.sendCurtain(100 - gear, direction);
            }else {
                // Codes 200, 201 and 202 go out unchanged.
                BleComUtils.sendCurtain(gear, direction);
            }

        } catch (Exception e) {
            // A failed send is only logged; gear and the views keep the new state.
            e.printStackTrace();
        }
    }

    /**
     * Moves both panels for the current gear and then sends it. cvRight's progress gives the
     * animation start point, and cvLeft is always set to the same value.
     */
    private void refreshCurtain() {

        if(gear == 200){
            if (animator != null && animator.isRunning()) {
                animator.cancel();
                animator = null;
            }
            animator = ValueAnimator.ofFloat(cvRight.getProgress(), 1.0f);
            // Duration scales with the distance left: from progress 0.4 the run to 1.0 takes 10000
            // × 0.6 = 6000 ms, so the speed is the same from any start.
            animator.setDuration((int) (time * (1.0f - cvRight.getProgress())));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    cvRight.setProgress(value);
                    cvLeft.setProgress(value);
                    // Writing the seek bar here fires only the empty onProgressChanged, so the
                    // animation does not feed back into gear.
                    sbRight.setProgress((int) (100 * value));
                }
            });
            animator.start();
        }else if(gear == 201){
            if (animator != null && animator.isRunning()) {
                animator.cancel();
                animator = null;
            }
            animator = ValueAnimator.ofFloat(cvRight.getProgress(), 0.0f);
            // From progress 0.4 the run to 0 takes 10000 × 0.4 = 4000 ms; at progress 0 the
            // duration is 0.
            animator.setDuration((int) (time * cvRight.getProgress()));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    cvRight.setProgress(value);
                    cvLeft.setProgress(value);
                    sbRight.setProgress((int) (100 * value));
                }
            });
            animator.start();
        }else {
            // Seek positions map straight to progress, with 30 becoming 0.3 and no animation.
            cvRight.setProgress((float) (gear / 100.0));
            cvLeft.setProgress((float) (gear / 100.0));
        }

        sendCMD();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The raw 0–100 value is stored; sendCMD inverts it when sending.
        gear = seekBar.getProgress();
        // A seek bar release is ignored while an open or close animation runs, not while it is
        // stopped. The animator's own seek bar updates do not trigger this path.
        if (animator == null || (animator != null && (!animator.isRunning() || animator.isPaused()))) {
            refreshCurtain();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivCurTainOpen:
                gear = 200;
                refreshCurtain();
                break;
            case R.id.ivCurTainClose:
                gear = 201;
                refreshCurtain();
                break;
            case R.id.ivCurTainStart:
                // Selected means running. Pressing it pauses the animation, remembers the gear
                // and sends the stop code 202.
                if (ivStart.isSelected()) {
                    if (animator != null && animator.isRunning()) {
                        animator.pause();
                    }
                    oldGear = gear;
                    gear = 202;
                    sendCMD();
                    ivStart.setSelected(false);
                } else {
                    // An open or close stopped by this button goes on from where it was paused.
                    if(animator != null && animator.isPaused()){
                        animator.resume();
                    }
                    // The remembered gear is resent. After an open or close (200 or 201) the
                    // device gets that command again.
                    gear = oldGear;
                    sendCMD();
                    ivStart.setSelected(true);
                }
                break;
            case R.id.iv_temp_ble:
                // Starts CLSearchActivity on top of the host activity.
                Intent bleIntent = new Intent(getActivity(), CLSearchActivity.class);
                startActivity(bleIntent);
                break;
        }
    }

    /**
     * Gear saved by the pause branch of the start button and restored by its resume branch; starts
     * at 0.
     */
    int oldGear;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping the animator keeps its listener from writing to views of the destroyed layout,
        // and dropping the reference makes the next open or close build a fresh one.
        if (animator != null) {
            if (animator.isRunning()) {
                animator.cancel();
            }
            animator = null;
        }
    }

    /**
     * Layout inflated by onCreateView; it must be non-zero for onBindView to run.
     */
    protected int getLayoutId() {
        return R.layout.fragment_curtain;
    }
}
