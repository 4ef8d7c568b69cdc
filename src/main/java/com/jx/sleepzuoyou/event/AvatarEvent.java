package com.jx.sleepzuoyou.event;

/**
 * Posted when the profile was saved: the user centre shows the avatar (Base64 JPEG).
 */
public class AvatarEvent {
    public String avatarBase64;

    public AvatarEvent(String avatarBase64) {
        this.avatarBase64 = avatarBase64;
    }
}
