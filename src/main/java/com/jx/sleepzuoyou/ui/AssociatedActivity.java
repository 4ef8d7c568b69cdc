package com.jx.sleepzuoyou.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.jx.sleepzuoyou.R;
import com.jx.sleepzuoyou.base.BaseActivity;

/**
 * My association (the friends whose sleep is shared): for now only its title.
 */
public class AssociatedActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_associated);
        bindView();
    }

    @Override
    public void bindView() {
        setToolbarTitle(R.string.uc_my_association);
    }
}
