package com.jx.sleepzuoyou.event;

/**
 * The phone area code picked in PhoneAreaActivity.
 */
public class AreaCodeEvent {
    private final String areaCode;

    public AreaCodeEvent(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAreaCode() {
        return areaCode;
    }
}
