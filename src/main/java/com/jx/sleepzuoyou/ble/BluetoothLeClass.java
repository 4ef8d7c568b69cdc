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

    public void disconnect() {
    }
}
