package com.jx.sleepzuoyou.Bean;

/**
 * A recognition result of the speech recogniser (the JSON of its "asr.partial" event): the
 * best-ranked transcript.
 */
public class VoiceBean {
    private String best_result;

    public String getBest_result() {
        return best_result;
    }
}
