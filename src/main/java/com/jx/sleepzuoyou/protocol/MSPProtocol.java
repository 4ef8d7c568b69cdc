package com.jx.sleepzuoyou.protocol;

/**
 * The bed's last reported state, one byte a value, as the pages read it.
 */
public class MSPProtocol {
    private static final MSPProtocol INSTANCE = new MSPProtocol();
    private byte setState;
    private byte high1;
    private byte high2;
    private byte high3;
    private byte high4;
    private byte isWiFiConnSign;
    private byte mode;
    private byte oneLevel;
    private byte twoLevel;
    private byte threeLevel;
    private byte devicePartType0;
    private byte devicePartType1;
    private byte devicePartType2;
    private byte devicePartType3;
    private byte devicePartType4;
    private byte devicePartType5;
    private byte devicePartType6;
    private byte devicePartType7;
    private byte awake_hour;
    private byte awake_minute;
    private byte awakeHeight;
    private byte setTimeOk;
    private byte lBreathFreq;
    private byte rBreathFreq;
    private byte lHeartBeat;
    private byte rHeartBeat;
    private byte lSnoreSign;
    private byte rSnoreSign;
    private byte lPresureCurVal;
    private byte rPresureCurVal;
    private byte lPresureSetVal;
    private byte rPresureSetVal;
    private byte lWaistCurVal;
    private byte rWaistCurVal;
    private byte lWaistSetVal;
    private byte rWaistSetVal;

    public static MSPProtocol getInstance() {
        return INSTANCE;
    }

    public byte getSetState() {
        return setState;
    }

    public byte getHigh1() {
        return high1;
    }

    public byte getHigh2() {
        return high2;
    }

    public byte getHigh3() {
        return high3;
    }

    public byte getHigh4() {
        return high4;
    }

    public byte getIsWiFiConnSign() {
        return isWiFiConnSign;
    }

    public byte getMode() {
        return mode;
    }

    public byte getOneLevel() {
        return oneLevel;
    }

    public byte getTwoLevel() {
        return twoLevel;
    }

    public byte getThreeLevel() {
        return threeLevel;
    }

    public byte getDevicePartType0() {
        return devicePartType0;
    }

    public byte getDevicePartType1() {
        return devicePartType1;
    }

    public byte getDevicePartType2() {
        return devicePartType2;
    }

    public byte getDevicePartType3() {
        return devicePartType3;
    }

    public byte getDevicePartType4() {
        return devicePartType4;
    }

    public byte getDevicePartType5() {
        return devicePartType5;
    }

    public byte getDevicePartType6() {
        return devicePartType6;
    }

    public byte getDevicePartType7() {
        return devicePartType7;
    }

    public byte getAwake_hour() {
        return awake_hour;
    }

    public byte getAwake_minute() {
        return awake_minute;
    }

    public byte getAwakeHeight() {
        return awakeHeight;
    }

    public byte getSetTimeOk() {
        return setTimeOk;
    }

    public byte getlBreathFreq() {
        return lBreathFreq;
    }

    public byte getrBreathFreq() {
        return rBreathFreq;
    }

    public byte getlHeartBeat() {
        return lHeartBeat;
    }

    public byte getrHeartBeat() {
        return rHeartBeat;
    }

    public byte getlSnoreSign() {
        return lSnoreSign;
    }

    public byte getrSnoreSign() {
        return rSnoreSign;
    }

    public byte getlPresureCurVal() {
        return lPresureCurVal;
    }

    public byte getrPresureCurVal() {
        return rPresureCurVal;
    }

    public byte getlPresureSetVal() {
        return lPresureSetVal;
    }

    public byte getrPresureSetVal() {
        return rPresureSetVal;
    }

    public byte getlWaistCurVal() {
        return lWaistCurVal;
    }

    public byte getrWaistCurVal() {
        return rWaistCurVal;
    }

    public byte getlWaistSetVal() {
        return lWaistSetVal;
    }

    public byte getrWaistSetVal() {
        return rWaistSetVal;
    }

    public void setSetState(byte setState) {
        this.setState = setState;
    }
}
