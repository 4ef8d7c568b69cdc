package com.jx.sleepzuoyou.event;

/**
 * Posted when the profile was saved: the user centre shows the new nickname.
 */
public class InfoEditEvent {
    public String userName;

    public InfoEditEvent(String userName) {
        this.userName = userName;
    }
}
