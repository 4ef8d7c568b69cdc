package com.jx.sleepzuoyou.ui;

import android.app.Activity;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.os.Bundle;

import com.jx.sleepzuoyou.ble.BluetoothLeClass;

/**
 * The launcher entry: routes to the login screen, which logs in by itself when "autoLogin" is
 * set. A language change restarts the app through here.
 */
public class LauncherActivity extends Activity {
    public static BluetoothLeClass mBLE;
    public static BluetoothGattCharacteristic bcWrite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
