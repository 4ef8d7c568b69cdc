package com.jx.sleepzuoyou.protocol;

/**
 * The bed's last reported state. (Parsing of the bed's reports comes with the BLE service.)
 */
public class MSPProtocol {
    private static final MSPProtocol INSTANCE = new MSPProtocol();
    private byte setState;

    public static MSPProtocol getInstance() {
        return INSTANCE;
    }

    public byte getSetState() {
        return setState;
    }

    public void setSetState(byte setState) {
        this.setState = setState;
    }
}
