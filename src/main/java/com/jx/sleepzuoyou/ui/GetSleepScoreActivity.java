/*
 * Shows the sleep-score screen: onCreate sets the layout and the toolbar title and calls bindView,
 * which looks up no views and sets no listeners.
 */
package com.jx.sleepzuoyou.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.jx.sleepzuoyou.R;
import com.jx.sleepzuoyou.base.BaseActivity;

public class GetSleepScoreActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_get_sleep_score);

        setToolbarTitle(R.string.getsleepscore_tittle);

        bindView();
    }

    @Override
    public void bindView() {

    }
}
