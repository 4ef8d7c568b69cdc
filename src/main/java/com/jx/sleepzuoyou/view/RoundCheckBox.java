package com.jx.sleepzuoyou.view;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

import com.jx.sleepzuoyou.R;

/**
 * A check box drawn as a circle: a ring when unchecked, a filled dot when checked.
 */
public class RoundCheckBox extends AppCompatCheckBox {

    public RoundCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setButtonDrawable(R.drawable.round_check_user);
    }
}
