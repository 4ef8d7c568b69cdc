package com.jx.sleepzuoyou.event;

/**
 * The link to the bed (or the curtain) came up or went down.
 */
public class BleConEvent {
    public boolean isBleConnected;

    public BleConEvent(boolean isBleConnected) {
        this.isBleConnected = isBleConnected;
    }
}
