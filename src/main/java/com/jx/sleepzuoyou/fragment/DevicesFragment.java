/*
 * Shows the devices page of the home screen and turns each of its four entries into a plain
 * activity launch. onBindView makes the fragment itself the click listener of the four views, and
 * onClick picks the screen to start from the clicked view's id.
 */
package com.jx.sleepzuoyou.fragment;

import android.content.Intent;
import android.view.View;

import com.jx.sleepzuoyou.R;
import com.jx.sleepzuoyou.base.BaseMainFragment;
import com.jx.sleepzuoyou.ui.AwakenActivity;
import com.jx.sleepzuoyou.ui.CurTainActivity;
import com.jx.sleepzuoyou.ui.StopSnoringActivity;
import com.jx.sleepzuoyou.ui.TvStandActivity;

/**
 * The home screen's devices page: one entry each to the curtain, the TV stand, the anti-snore
 * mode and the wake alarm.
 */
public class DevicesFragment extends BaseMainFragment {

    public static DevicesFragment newInstance() {
        return new DevicesFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_devices;
    }

    @Override
    public void onBindView(View view) {
        // All four views share the fragment's onClick, so a new entry needs a listener here and a
        // matching case in onClick.
        view.findViewById(R.id.tv_dev_curtain).setOnClickListener(this);
        view.findViewById(R.id.tv_dev_tv_stand).setOnClickListener(this);
        view.findViewById(R.id.tv_dev_snore).setOnClickListener(this);
        view.findViewById(R.id.tv_dev_awaken).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids other than these four fall through and do nothing. Each Intent is built on
        // _mActivity and carries no extras.
        switch (v.getId()) {
            case R.id.tv_dev_curtain:
                startActivity(new Intent(_mActivity, CurTainActivity.class));
                break;
            case R.id.tv_dev_tv_stand:
                startActivity(new Intent(_mActivity, TvStandActivity.class));
                break;
            case R.id.tv_dev_snore:
                startActivity(new Intent(_mActivity, StopSnoringActivity.class));
                break;
            case R.id.tv_dev_awaken:
                startActivity(new Intent(_mActivity, AwakenActivity.class));
                break;
        }
    }
}
