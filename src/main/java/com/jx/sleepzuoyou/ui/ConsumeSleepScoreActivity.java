/*
 * Shows the consume-score layout, with a fixed Chinese title placed in the toolbar through
 * BaseActivity's setToolbarTitle once the layout has been set.
 */
package com.jx.sleepzuoyou.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.jx.sleepzuoyou.R;
import com.jx.sleepzuoyou.base.BaseActivity;

public class ConsumeSleepScoreActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_consume_score);
        bindView();
    }

    @Override
    public void bindView() {
        setToolbarTitle("消费睡眠币");
    }
}
