/*
 * Stand-in for the Baidu speech-synthesis SDK, a cloud speech engine that can't be had here: it
 * speaks nothing, logs each sentence it is asked to speak and keeps the list (spoken()), so a run
 * can read what the app said. Only what the app calls.
 */
package com.baidu.tts.client;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "per";
    private static final SpeechSynthesizer INSTANCE = new SpeechSynthesizer();
    private final List<String> spoken = new ArrayList<>();
    private TtsMode mode;

    public static SpeechSynthesizer getInstance() {
        return INSTANCE;
    }

    public int setContext(Context context) {
        return 0;
    }

    public int setAppId(String appId) {
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        return 0;
    }

    public int setParam(String key, String value) {
        return 0;
    }

    public synchronized int initTts(TtsMode mode) {
        this.mode = mode;
        return 0;
    }

    /** Returns 0, or -1 before initTts, as the engine refuses to speak then. */
    public synchronized int speak(String text) {
        if (mode == null) {
            return -1;
        }
        Log.i("TTS", text);
        spoken.add(text);
        return 0;
    }

    public synchronized List<String> spoken() {
        return new ArrayList<>(spoken);
    }
}
