package com.jx.sleepzuoyou.ble;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Owns the link to the bed. (The GATT side comes with the BLE issue.)
 */
public class BluetoothLeService extends Service {
    public static final String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
    public static final String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";
    public static final String EXTRA_DATA_ADDRESS = "com.example.bluetooth.le.EXTRA_DATA_ADDRESS";
    public static final String DEVICE_NAME = "com.example.bluetooth.le.DEVICE_NAME";
    public static BluetoothLeService mThis;

    @Override
    public void onCreate() {
        super.onCreate();
        mThis = this;
    }

    @Override
    public void onDestroy() {
        mThis = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public boolean connect(String address) {
        return false;
    }

    public void disconnect(String address) {
    }

    public void disconnectAll() {
    }

    public void close() {
    }

    public void writeCMD(byte[] frame) {
    }

    public void writeCMDCL(byte[] frame) {
    }
}
