package com.jx.sleepzuoyou.Bean;

/**
 * A device found by a scan, with its link state (LeDeviceListAdapter.CONNECTED when linked).
 */
public class BlueDevice {
    public String name;
    public String address;
    public int state;

    public BlueDevice(String name, String address) {
        this.name = name;
        this.address = address;
    }
}
