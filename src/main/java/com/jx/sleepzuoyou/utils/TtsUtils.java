/*
 * Lazily created singleton that wraps the speech synthesizer. initTts configures it on the
 * application context for online synthesis with the given credentials and speaker, and speak runs
 * that setup on first use if it has not happened yet, then passes the text on.
 */
package com.jx.sleepzuoyou.utils;

import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.jx.sleepzuoyou.MyApplication;

/**
 * Speaks the voice assistant's replies through the speech synthesizer, set up once at start.
 */
public class TtsUtils {
    private static TtsUtils instance;
    private static final String APP_ID = "YOUR_APP_ID";
    private static final String APP_KEY = "YOUR_APP_KEY";
    private static final String SECRET_KEY = "YOUR_SECRET_KEY";
    private SpeechSynthesizer synthesizer;

    /**
     * Synchronized so that two threads cannot each create an instance.
     */
    public static synchronized TtsUtils getInstance() {
        if (instance == null) {
            instance = new TtsUtils();
        }
        return instance;
    }

    public void initTts() {
        synthesizer = SpeechSynthesizer.getInstance();
        synthesizer.setContext(MyApplication.getInstance());
        synthesizer.setAppId(APP_ID);
        synthesizer.setApiKey(APP_KEY, SECRET_KEY);
        synthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
        synthesizer.initTts(TtsMode.ONLINE);
    }

    public void speak(String text) {
        // The null check is the only guard on setup, so speak may run initTts on whatever thread
        // calls it.
        if (synthesizer == null) {
            initTts();
        }
        synthesizer.speak(text);
    }
}
