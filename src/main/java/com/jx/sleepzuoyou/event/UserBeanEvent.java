package com.jx.sleepzuoyou.event;

/**
 * Posted after registering or resetting a password: the login screen fills in the account.
 */
public class UserBeanEvent {
    public String phone;
    public String psw;

    public UserBeanEvent(String phone, String psw) {
        this.phone = phone;
        this.psw = psw;
    }
}
