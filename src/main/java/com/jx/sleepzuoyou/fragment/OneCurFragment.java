/*
 * Drives one curtain of a pair from on-screen controls. The open and close buttons start a
 * ValueAnimator that slides the chosen CurtainView and mirrors its position on the seek bar.
 * Releasing the seek bar jumps the curtain straight to that percentage, and the start button
 * toggles between pausing and resuming. Every move ends in sendCMD, which passes the shared gear
 * value and the fixed direction to BleComUtils.sendCurtain. The segment control picks which view
 * the next move targets and reports the choice to the host, which must be a CurTainActivity
 * because of the cast.
 */
package com.jx.sleepzuoyou.fragment;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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

public class OneCurFragment extends BaseBackFragment implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    private CurtainView cvLeft, cvRight;
    private ImageButton ivOpen, ivClose, ivStart;
    private SeekBar sbRight;
    SegmentControl sc_change;
    ValueAnimator animator;
    /**
     * Holds either a seek-bar percentage from 0 to 100 or one of the button codes: 200 (open,
     * animate to 1), 201 (close, animate to 0) or 202 (stop).
     */
    private int gear = 0;
    private int direction = 0;
    /**
     * Full travel time in milliseconds. Animations scale it by the distance left, so a move across
     * half the range lasts 5000 ms.
     */
    private int time = 10 * 1000;
    /**
     * Chooses cvLeft or cvRight as the target of the next refreshCurtain call; only the segment
     * control changes it.
     */
    public boolean isLeft = true;
    /**
     * Remembers the gear in force when stop was tapped, so the next tap can send it again.
     */
    int oldGear;

    public static OneCurFragment newInstance() {
        return new OneCurFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = null;
        // When getLayoutId returns 0 nothing is inflated, onBindView is skipped and a null view is
        // returned.
        if (getLayoutId() != 0) {
            view = inflater.inflate(getLayoutId(), container, false);
            onBindView(view);
        }
        return view;
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    public void onBindView(View view) {
        sc_change = (SegmentControl) view.findViewById(R.id.sc_change);
        sbRight = (SeekBar) view.findViewById(R.id.sbRight);
        cvLeft = (CurtainView) view.findViewById(R.id.cvLeft);
        cvRight = (CurtainView) view.findViewById(R.id.cvRight);
        ivOpen = (ImageButton) view.findViewById(R.id.ivCurTainOpen);
        ivClose = (ImageButton) view.findViewById(R.id.ivCurTainClose);
        ivStart = (ImageButton) view.findViewById(R.id.ivCurTainStart);
        // Selected means the curtain counts as running, so the first tap on this button is treated
        // as a stop.
        ivStart.setSelected(true);
        ivStart.setOnClickListener(this);
        ivOpen.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        sbRight.setOnSeekBarChangeListener(this);
        sc_change.setOnSegmentChangedListener(new SegmentControl.OnSegmentChangedListener() {
            @Override
            public void onSegmentChanged(int newIndex) {
                // Index 0 targets the left view and reports 1 to the host; index 1 targets the
                // right view and reports 2. Other indexes change nothing, and the host call is
                // skipped while the fragment is detached.
                switch (newIndex) {
                    case 0:
                        isLeft = true;
                        if (getActivity() != null) {
                            ((CurTainActivity) getActivity()).setIndex(1);
                        }
                        break;
                    case 1:
                        isLeft = false;
                        if (getActivity() != null) {
                            ((CurTainActivity) getActivity()).setIndex(2);
                        }
                        break;
                }
            }
        });
    }

    private void sendCMD() {
        try {
            // The device receives 200 and 201 swapped, so the open button sends 201 and close
            // sends 200. Every other gear, 202 included, goes through unchanged. A failed send is
            // only printed, so the on-screen state has already changed.
            if (gear == 200) {
                BleComUtils.sendCurtain(201, direction);
            } else if (gear == 201) {
                BleComUtils.sendCurtain(200, direction);
            } else {
                BleComUtils.sendCurtain(gear, direction);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshCurtain() {
        // The target is fixed when the animation starts and captured by the listener, so switching
        // segments later does not redirect a running move.
        final CurtainView targetView = isLeft ? cvLeft : cvRight;

        if (gear == 200) {
            // Cancelling the previous animator first keeps two animators from writing to the same
            // views.
            if (animator != null && animator.isRunning()) {
                animator.cancel();
                animator = null;
            }
            animator = ValueAnimator.ofFloat(targetView.getProgress(), 1);
            // Duration is proportional to the distance still to travel: opening from progress 0.25
            // takes 10000 × 0.75 = 7500 ms.
            animator.setDuration((int) (time * (1 - targetView.getProgress())));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    final float progress = (float) valueAnimator.getAnimatedValue();
                    targetView.setProgress(progress);
                    // The seek bar mirrors the animated value scaled to 0–100, so 0.4 shows as 40.
                    sbRight.setProgress((int) (progress * 100));

                }
            });
            animator.start();
        } else if (gear == 201) {
            if (animator != null && animator.isRunning()) {
                animator.cancel();
                animator = null;
            }
            animator = ValueAnimator.ofFloat(targetView.getProgress(), 0);
            // Closing from progress 0.25 takes 10000 × 0.25 = 2500 ms; from 0 the duration is 0.
            animator.setDuration((int) (time * targetView.getProgress()));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    final float progress = (float) valueAnimator.getAnimatedValue();
                    targetView.setProgress(progress);
                    sbRight.setProgress((int) (progress * 100));

                }
            });
            animator.start();
        } else {
            // Any other gear is read as a percentage and applied at once without animation, for
            // example gear 40 sets progress 0.4.
            targetView.setProgress((float) (gear / 100.0));
        }
        // The command is sent in every branch, after the view has been updated.
        sendCMD();
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any message re-applies the current gear, unless an animation is still running.
            if (animator == null || (animator != null && !animator.isRunning())) {
                refreshCurtain();
            }
        }
    };

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        gear = seekBar.getProgress();
        // Re-applies the chosen percentage only when nothing is moving or the animator is paused.
        // Otherwise gear changes but no refresh or command follows.
        if (animator == null || (animator != null && (!animator.isRunning() || animator.isPaused()))) {
            refreshCurtain();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivCurTainOpen:
                gear = 200;
                refreshCurtain();
                break;
            case R.id.ivCurTainClose:
                gear = 201;
                refreshCurtain();
                break;
            case R.id.iv_temp_ble:
                Intent intent = new Intent(getActivity(), CLSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.ivCurTainStart:
                if (ivStart.isSelected()) { //点击停止
                    // Pausing instead of cancelling lets the resume tap continue from the same
                    // point. The gear is saved before 202 overwrites it.
                    if (animator != null && animator.isRunning())
                        animator.pause();
                    oldGear = gear;
                    gear = 202;
                    sendCMD();
                    ivStart.setSelected(false);

                } else {
                    // Only a paused animator is resumed, but the saved gear is resent either way.
                    if (animator != null && animator.isPaused()) {
                        animator.resume();
                    }
                    gear = oldGear;
                    sendCMD();
                    ivStart.setSelected(true);
                }
                break;
            default:
                break;
        }
    }

    protected int getLayoutId() {
        return R.layout.fragment_curtain;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops the update listener from writing to views of the destroyed layout.
        if (animator != null) {
            if (animator.isRunning()) {
                animator.cancel();
            }
            animator = null;
        }
    }
}
