/*
 * Hosts three lift-control child fragments in one container and switches between them with three
 * radio buttons, while a BLE icon and a Wi-Fi icon show the link state. onActivityCreated builds
 * or restores the children and keeps them in mFragment, and the click handler then shows one of
 * them at a time. Link state arrives as EventBus events on the main thread; the subscription is
 * registered when the view is created and unregistered in onDestroyView. The Wi-Fi icon is also
 * reread from MSPProtocol whenever the fragment is shown again, and tapping either icon opens the
 * BLE search or network setup screen.
 */
package com.jx.sleepzuoyou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jx.sleepzuoyou.R;
import com.jx.sleepzuoyou.event.BleConEvent;
import com.jx.sleepzuoyou.event.WifiConEvent;
import com.jx.sleepzuoyou.protocol.MSPProtocol;
import com.jx.sleepzuoyou.ui.DeviceNetConfigAcyivity;
import com.jx.sleepzuoyou.ui.SearchActivity;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceLiftMainFragment extends SupportFragment implements View.OnClickListener {

    /**
     * Indexes 0, 1 and 2 hold the children shown by lift_sel1, lift_sel2 and lift_sel3.
     */
    private SupportFragment[] mFragment = new SupportFragment[3];
    private RadioButton rbLift;
    private RadioButton rbLiftTripple;
    private RadioButton rbSplit;


    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static DeviceLiftMainFragment newInstance() {

        Bundle args = new Bundle();

        DeviceLiftMainFragment fragment = new DeviceLiftMainFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_main_lift, container, false);
        // The check avoids a second registration if the view is created again while still
        // registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView(v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bleConEvent(BleConEvent event) {
        if (event.isBleConnected) {
            ivBle.setImageResource(R.mipmap.ic_ble);
        } else {
            ivBle.setImageResource(R.mipmap.ic_ble_disconnect);
            ivWifi.setImageResource(R.mipmap.ic_wifi_disconnect);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wifiConEvent(WifiConEvent event) {
        if (event.isWifiConnected()) {
            ivWifi.setImageResource(R.mipmap.ic_wifi);
        } else {
            ivWifi.setImageResource(R.mipmap.ic_wifi_disconnect);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the fragment becomes visible; a Wi-Fi sign of 1 shows the connected icon
        // and any other value shows the disconnected one.
        if (!hidden) {
            if (MSPProtocol.getInstance().getIsWiFiConnSign() == 1) {
                ivWifi.setImageResource(R.mipmap.ic_wifi);
            } else {
                ivWifi.setImageResource(R.mipmap.ic_wifi_disconnect);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The first child serves as the marker: if it is found, the children already exist in the
        // fragment manager and must not be added again.
        SupportFragment firstFragment = findFragment(DeviceLiftFragment.class);
        if (firstFragment == null) {
            mFragment[0] = DeviceLiftFragment.newInstance();
            mFragment[1] = DeviceLiftTrippleFragment.newInstance();
            mFragment[2] = DeviceLiftSplitFragment.newInstance();
            // Adds all three children to R.id.content, with index 0 shown first.
            loadMultipleRootFragment(R.id.content, 0,
                    mFragment[0],
                    mFragment[1],
                    mFragment[2]
            );
        } else {
            // 恢复已存在的子Fragment引用
            mFragment[0] = firstFragment;
            // The other two are looked up by class on the same basis as the first.
            mFragment[1] = findFragment(DeviceLiftTrippleFragment.class);
            mFragment[2] = findFragment(DeviceLiftSplitFragment.class);
        }
    }


    private ImageView ivBle;
    private ImageView ivWifi;

    private void initView(View v) {
        RadioGroup group = (RadioGroup) v.findViewById(R.id.rb_group);
        rbLift = (RadioButton) v.findViewById(R.id.lift_sel1);
        rbLiftTripple = (RadioButton) v.findViewById(R.id.lift_sel2);
        rbSplit = (RadioButton) v.findViewById(R.id.lift_sel3);
        ivBle = (ImageView) v.findViewById(R.id.iv_lift_ble);
        ivWifi = (ImageView) v.findViewById(R.id.iv_lift_wifi);
        rbLift.setOnClickListener(this);
        rbLiftTripple.setOnClickListener(this);
        rbSplit.setOnClickListener(this);
        ivBle.setOnClickListener(this);
        ivWifi.setOnClickListener(this);

        // btn_ok redisplays whichever radio button is checked.
        TextView btn_ok = ((TextView) v.findViewById(R.id.btn_ok));
        btn_ok.setOnClickListener(this);
    }

    /**
     * Public wrapper that pushes targetFragment through this fragment's start().
     */
    public void startBrotherFragment(SupportFragment targetFragment) {
        start(targetFragment);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lift_sel1:
                showHideFragment(mFragment[0]);
                break;
            case R.id.lift_sel2:
                showHideFragment(mFragment[1]);
                break;
            case R.id.lift_sel3:
                showHideFragment(mFragment[2]);
                break;
            case R.id.btn_ok:
                // If no button is checked, the shown child stays as it is.
                if (rbLift.isChecked()) {
                    showHideFragment(mFragment[0]);
                } else if (rbLiftTripple.isChecked()) {
                    showHideFragment(mFragment[1]);
                } else if (rbSplit.isChecked()) {
                    showHideFragment(mFragment[2]);
                }
                break;
            case R.id.iv_lift_ble:
                Intent bleIntent = new Intent(_mActivity, SearchActivity.class);
                _mActivity.startActivity(bleIntent);
                // The host activity is finished, so leaving the search screen does not return
                // here.
                _mActivity.finish();
                break;
            case R.id.iv_lift_wifi:
                //开始配网页面
                Intent i = new Intent(_mActivity, DeviceNetConfigAcyivity.class);
                // Unlike the BLE icon, the host stays open beneath the setup screen.
                _mActivity.startActivity(i);
                break;
        }
    }

}
