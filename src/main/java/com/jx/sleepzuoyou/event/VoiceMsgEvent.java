package com.jx.sleepzuoyou.event;

/**
 * What a voice command did (or that it was not understood), for the voice screen to show.
 */
public class VoiceMsgEvent {
    public String msg;

    public VoiceMsgEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
