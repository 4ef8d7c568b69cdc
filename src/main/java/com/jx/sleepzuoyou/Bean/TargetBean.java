package com.jx.sleepzuoyou.Bean;

/**
 * Request body naming another user's account: {"target"}.
 */
public class TargetBean {
    private String target;

    public TargetBean(String target) {
        this.target = target;
    }
}
