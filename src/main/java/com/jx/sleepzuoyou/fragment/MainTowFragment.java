/*
 * Shows Bluetooth and Wi-Fi status icons above two tabs, one for a hardness child and one for a
 * second child, and swaps which child is visible in a shared container. onActivityCreated creates
 * the two children or finds the restored ones and stores them in mFragments, which onClick then
 * uses to switch tabs and restyle the labels. While its view exists the fragment is subscribed to
 * EventBus, and the two handlers set the icons from BleConEvent and WifiConEvent. The Bluetooth
 * icon leads to SearchActivity and finishes the host, and the Wi-Fi icon opens
 * DeviceNetConfigAcyivity.
 */
package com.jx.sleepzuoyou.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jx.sleepzuoyou.R;
import com.jx.sleepzuoyou.event.BleConEvent;
import com.jx.sleepzuoyou.event.WifiConEvent;
import com.jx.sleepzuoyou.ui.DeviceNetConfigAcyivity;
import com.jx.sleepzuoyou.ui.SearchActivity;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainTowFragment extends SupportFragment implements View.OnClickListener {
    private ImageView ivWifi;
    private ImageView ivBle;
    private TextView tvHardness;
    private TextView tvTow;
    /**
     * Slot 0 is the hardness child and slot 1 the other one; both are null until onActivityCreated
     * runs, and the tab clicks rely on that order.
     */
    private SupportFragment[] mFragments = new SupportFragment[2];

    public static MainTowFragment newInstance() {

        // No arguments are passed; the bundle is left empty.
        Bundle args = new Bundle();

        MainTowFragment fragment = new MainTowFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_tow, container, false);
        // Registering twice makes EventBus throw, so the check covers a recreated view on the same
        // fragment instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView(view);
        return view;
    }

    /**
     * 设置控件
     */
    private void initView(View view) {
        ivWifi = (ImageView) view.findViewById(R.id.iv_tow_wifi);
        ivBle = (ImageView) view.findViewById(R.id.iv_tow_ble);
        tvHardness = (TextView) view.findViewById(R.id.tv_tow_hardness);
        tvTow = (TextView) view.findViewById(R.id.tv_tow_tow);
        //设置监听
        ivBle.setOnClickListener(this);
        ivWifi.setOnClickListener(this);
        tvHardness.setOnClickListener(this);
        tvTow.setOnClickListener(this);
        //设置默认页面
        tvHardness.setSelected(true);
        // Only the hardness label is styled as selected, since slot 0 is the child shown first.
        tvHardness.setTextColor(Color.BLACK);
    }

    /**
     * 事件监听
     *
     * @param event //ble连接的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bleConEvent(BleConEvent event) {
        // ThreadMode.MAIN delivers this on the UI thread; a disconnect resets both icons, while a
        // reconnect restores only the Bluetooth one.
        if (event.isBleConnected) {
            ivBle.setImageResource(R.mipmap.ic_ble);
        } else {
            ivBle.setImageResource(R.mipmap.ic_ble_disconnect);
            ivWifi.setImageResource(R.mipmap.ic_wifi_disconnect);
        }
    }

    /**
     * wifi连接网络事件
     *
     * @param event :配网情况，连接网络事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wifiConEvent(WifiConEvent event) {
        if (event.isWifiConnected()) {
            ivWifi.setImageResource(R.mipmap.ic_wifi);
        } else {
            ivWifi.setImageResource(R.mipmap.ic_wifi_disconnect);
        }
    }

    /**
     * 加载子页面
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //先从栈内去评测
        TowHardnessFragment towHardnessFragment = findFragment(TowHardnessFragment.class);
        // A null result means no child exists yet, so both are created; otherwise the children
        // restored with the fragment state are reused.
        if (towHardnessFragment == null) {
            mFragments[0] = TowHardnessFragment.newInstance();
            mFragments[1] = TowFragment.newInstance();
            //初使化完成将其加载
            loadMultipleRootFragment(R.id.tow_container, 0,
                    mFragments[0],
                    mFragments[1]);
        } else {
            mFragments[0] = towHardnessFragment;
            mFragments[1] = findFragment(TowFragment.class);

        }
    }

    /**
     * 解除事件注册，防止内存泄漏
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here stops the handlers from setting images on views that no longer exist.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Each tab click shows its child with showHideFragment, which hides the previous one, then
     * marks that label selected in black and the other unselected in white.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_tow_ble://进行蓝牙连接恢复
                _mActivity.startActivity(new Intent(_mActivity, SearchActivity.class));
                // The host activity is finished, so leaving the search screen does not come back
                // to this page.
                _mActivity.finish();
                break;
            case R.id.iv_tow_wifi://进行wifi配网
                _mActivity.startActivity(new Intent(_mActivity, DeviceNetConfigAcyivity.class));
                break;
            case R.id.tv_tow_hardness://显示硬度页面
                showHideFragment(mFragments[0]);
                tvHardness.setSelected(true);
                tvHardness.setTextColor(Color.BLACK);
                tvTow.setSelected(false);
                tvTow.setTextColor(Color.WHITE);
                break;
            case R.id.tv_tow_tow://显示托板页面
                showHideFragment(mFragments[1]);
                tvHardness.setSelected(false);
                tvHardness.setTextColor(Color.WHITE);
                tvTow.setSelected(true);
                tvTow.setTextColor(Color.BLACK);
                break;
        }
    }
}
