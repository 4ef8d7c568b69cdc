/*
 * Shows a header with Bluetooth and Wi-Fi status icons and two tab labels, and switches between
 * two child fragments in one container below them. onActivityCreated builds or recovers the two
 * children into mFragments, and the tab clicks in onClick show one child with showHideFragment
 * while swapping the labels' selected state and text colors. The fragment is subscribed to
 * EventBus from onCreateView until onDestroyView, and its BleConEvent and WifiConEvent handlers
 * repaint the icons. Tapping the Bluetooth icon opens SearchActivity and closes the host activity,
 * while tapping the Wi-Fi icon opens DeviceNetConfigAcyivity on top of it.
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

public class MainSectionFragment extends SupportFragment implements View.OnClickListener {
    private ImageView ivBle;
    private ImageView ivWifi;
    private TextView tvLeft;
    private TextView tvRight;
    /**
     * Index 0 holds the left child and index 1 the right one; it is filled in onActivityCreated
     * and read by the tab clicks, so both slots stay null until then.
     */
    private SupportFragment[] mFragments = new SupportFragment[2];

    /**
     * 创建实例
     */
    public static MainSectionFragment newInstance() {
        // An empty arguments bundle is attached, so no values are passed in.
        Bundle args = new Bundle();

        MainSectionFragment fragment = new MainSectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * @param inflater 布局加载器
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_section, container, false);
        // EventBus throws if the same subscriber registers twice, so the check covers onCreateView
        // running again on a kept instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView(view);
        return view;
    }

    /**
     * 注册控件
     *
     * @param view parent view
     */
    private void initView(View view) {
        ivBle = (ImageView) view.findViewById(R.id.iv_section_ble);
        ivWifi = (ImageView) view.findViewById(R.id.iv_section_wifi);
        tvLeft = (TextView) view.findViewById(R.id.tv_section_left);
        tvRight = (TextView) view.findViewById(R.id.tv_section_right);
        //注册设置监听
        ivBle.setOnClickListener(this);
        ivWifi.setOnClickListener(this);
        tvLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);

        //默认显示left
        tvLeft.setSelected(true);
        // Only the left label is marked here; the right label keeps its layout look until a tab is
        // clicked, which matches the left child being shown first.
        tvLeft.setTextColor(Color.BLACK);

    }

    /**
     * 解除事件注册，防止内存泄漏
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the registration in onCreateView, so no handler touches the view fields
        // after the view is gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 点击事件处理
     *
     * @param v 被点击的view
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_section_ble://进行蓝牙连接恢复
                _mActivity.startActivity(new Intent(_mActivity, SearchActivity.class));
                // Unlike the Wi-Fi case, the host activity is closed after the search screen
                // starts, so going back from SearchActivity does not return here.
                _mActivity.finish();
                break;
            case R.id.iv_section_wifi://进行wifi配网
                _mActivity.startActivity(new Intent(_mActivity, DeviceNetConfigAcyivity.class));
                break;
            case R.id.tv_section_left://显示左侧页面
                // showHideFragment shows this child and hides the sibling that was visible; then
                // the labels are swapped so the chosen tab is black and the other white.
                showHideFragment(mFragments[0]);
                tvLeft.setSelected(true);
                tvLeft.setTextColor(Color.BLACK);
                tvRight.setSelected(false);
                tvRight.setTextColor(Color.WHITE);
                break;
            case R.id.tv_section_right://显示右侧页面
                showHideFragment(mFragments[1]);
                tvLeft.setSelected(false);
                tvLeft.setTextColor(Color.WHITE);
                tvRight.setSelected(true);
                tvRight.setTextColor(Color.BLACK);
                break;
        }
    }

    /**
     * 加载子页面
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //先从栈内去评测
        LeftSectionFragment leftSectionFragment = findFragment(LeftSectionFragment.class);
        if (leftSectionFragment == null) {
            mFragments[0] = LeftSectionFragment.newInstance();
            mFragments[1] = RightSectionFragment.newInstance();
            //初使化完成将其加载
            loadMultipleRootFragment(R.id.section_container, 0,
                    mFragments[0],
                    mFragments[1]);
        } else {
            mFragments[0] = leftSectionFragment;
            mFragments[1] = findFragment(RightSectionFragment.class);
        }
    }

    /**
     * 根据蓝牙连接状态更新图标
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bleConEvent(BleConEvent event) {
        // A lost Bluetooth link also marks Wi-Fi as disconnected, while a restored link leaves the
        // Wi-Fi icon unchanged until a WifiConEvent arrives.
        if (event.isBleConnected) {
            ivBle.setImageResource(R.mipmap.ic_ble);
        } else {
            ivBle.setImageResource(R.mipmap.ic_ble_disconnect);
            ivWifi.setImageResource(R.mipmap.ic_wifi_disconnect);
        }
    }

    /**
     * 设置配网情况显示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wifiConEvent(WifiConEvent event) {
        if (event.isWifiConnected()) {
            ivWifi.setImageResource(R.mipmap.ic_wifi);
        } else {
            ivWifi.setImageResource(R.mipmap.ic_wifi_disconnect);
        }
    }
}
