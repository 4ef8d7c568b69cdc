/*
 * Shows the toolbar title and a version line, built by putting BuildConfig.VERSION_NAME into the
 * uc_version format string. bindView runs once from onCreate, after setLayout, because
 * findViewById needs the layout in place.
 */
package com.jx.sleepzuoyou.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.jx.sleepzuoyou.BuildConfig;
import com.jx.sleepzuoyou.R;
import com.jx.sleepzuoyou.base.BaseActivity;

/**
 * About: the app's name and version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_about);
        bindView();
    }

    @Override
    public void bindView() {
        setToolbarTitle(R.string.uc_about);
        TextView tvVersion = findViewById(R.id.tv_about_version);
        tvVersion.setText(getString(R.string.uc_version, BuildConfig.VERSION_NAME));
    }
}
