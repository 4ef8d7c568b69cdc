package com.jx.sleepzuoyou.ui;

import com.jx.sleepzuoyou.base.BaseActivity;

/**
 * Sleep statistics by date, left and right. (Its screen comes with the statistics issue.)
 */
public class StatisticsActivity extends BaseActivity {

    @Override
    public void bindView() {
    }
}
