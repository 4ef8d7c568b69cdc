package com.jx.sleepzuoyou.ble;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Writes through an activity-held link.
 */
public class BleCommunication {

    /** Writes data to the characteristic over the link; without a link or characteristic, nothing. */
    public static void sendData2(BluetoothLeClass ble, BluetoothGattCharacteristic characteristic, byte[] data) {
        if (ble == null || characteristic == null) {
            return;
        }
        characteristic.setValue(data);
        ble.writeCharacteristic(characteristic);
    }
}
