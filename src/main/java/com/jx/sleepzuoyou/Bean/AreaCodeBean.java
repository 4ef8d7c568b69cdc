package com.jx.sleepzuoyou.Bean;

/**
 * One row of the phone area list: a name and its dialling code, or a section header.
 */
public class AreaCodeBean {
    private final String areaName;
    private final String areaCode;

    public AreaCodeBean(String areaName, String areaCode) {
        this.areaName = areaName;
        this.areaCode = areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getAreaCode() {
        return areaCode;
    }
}
