package com.jx.sleepzuoyou.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.Context;

/**
 * An activity-held GATT link (the older path beside BluetoothLeService, which carries every link
 * the app opens): initialize() finds the phone's Bluetooth adapter. Nothing opens a link on it, so
 * a write goes nowhere and there is nothing to disconnect.
 */
public class BluetoothLeClass {
    private final Context context;

    public BluetoothLeClass(Context context) {
        this.context = context;
    }

    /** False when the phone has no Bluetooth. */
    public boolean initialize() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager != null && manager.getAdapter() != null;
    }

    /** False: there is no link to write to. */
    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        return false;
    }

    public void disconnect() {
    }
}
