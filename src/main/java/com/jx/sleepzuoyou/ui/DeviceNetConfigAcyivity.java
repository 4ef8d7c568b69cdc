package com.jx.sleepzuoyou.ui;

import com.jx.sleepzuoyou.base.BaseActivity;

/**
 * Wi-Fi set-up of the bed over BLE. (Its screen comes with the BLE issue.)
 */
public class DeviceNetConfigAcyivity extends BaseActivity {

    @Override
    public void bindView() {
    }
}
