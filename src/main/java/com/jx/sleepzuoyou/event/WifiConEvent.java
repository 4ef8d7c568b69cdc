package com.jx.sleepzuoyou.event;

/**
 * The bed reported that its Wi-Fi link came up or went down.
 */
public class WifiConEvent {
    private final boolean wifiConnected;

    public WifiConEvent(boolean wifiConnected) {
        this.wifiConnected = wifiConnected;
    }

    public boolean isWifiConnected() {
        return wifiConnected;
    }
}
