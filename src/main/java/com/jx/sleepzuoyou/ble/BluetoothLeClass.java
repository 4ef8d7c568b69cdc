package com.jx.sleepzuoyou.ble;

import android.content.Context;

/**
 * An activity-held GATT link.
 */
public class BluetoothLeClass {
    private final Context context;

    public BluetoothLeClass(Context context) {
        this.context = context;
    }

    public boolean initialize() {
        return false;
    }

    public void disconnect() {
    }
}
