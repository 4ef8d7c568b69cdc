package com.jx.sleepzuoyou.ble;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Writes through an activity-held link.
 */
public class BleCommunication {

    public static void sendData2(BluetoothLeClass ble, BluetoothGattCharacteristic characteristic, byte[] data) {
    }
}
