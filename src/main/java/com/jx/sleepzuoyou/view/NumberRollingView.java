/*
 * Shows a number counting up from 0 to a parsed target over one second. One ValueAnimator writes
 * each step into the text, and every new call cancels it and replaces it.
 */
package com.jx.sleepzuoyou.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A number that rolls up from 0 to its value (a score). Text that is not a number, or null,
 * counts as 0.
 */
public class NumberRollingView extends AppCompatTextView {
    private static final long DURATION = 1000;
    private ValueAnimator animator;

    public NumberRollingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startNumAnim(String number) {
        int value;
        try {
            // Parsing as a float and then truncating accepts decimals, so "87.6" rolls to 87, and
            // "-5" counts down to -5.
            value = (int) Float.parseFloat(number.trim());
        } catch (NullPointerException | NumberFormatException e) {
            value = 0;
        }
        // Cancelling the earlier run stops its updates from writing over the text of this one.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(0, value);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setText(String.valueOf(animation.getAnimatedValue()));
            }
        });
        setText("0");
        animator.start();
    }
}
