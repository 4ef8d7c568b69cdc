package com.jx.sleepzuoyou.Bean;

/**
 * Request body naming another user's account, {"target"}, and for /contact/setLevel the level of
 * my follow of that user, {"target", "level"}: "0" shown, "1" shielded.
 */
public class LevelBean {
    private String target;
    private String level;

    public LevelBean(String target) {
        this.target = target;
    }

    public LevelBean(String target, String level) {
        this.target = target;
        this.level = level;
    }
}
