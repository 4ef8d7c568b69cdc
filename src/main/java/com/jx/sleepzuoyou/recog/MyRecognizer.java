package com.jx.sleepzuoyou.recog;

import android.content.Context;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.jx.sleepzuoyou.recog.listener.StatusRecogListener;

import org.json.JSONObject;

import java.util.Map;

/**
 * The speech recogniser ("asr" event manager), its events going to the listener through
 * RecogEventAdapter.
 */
public class MyRecognizer {
    private EventManager asr;
    private EventListener eventListener;

    public MyRecognizer(Context context, StatusRecogListener listener) {
        asr = EventManagerFactory.create(context, "asr");
        eventListener = new RecogEventAdapter(listener);
        asr.registerListener(eventListener);
    }

    public void start(Map<String, Object> params) {
        asr.send("asr.start", new JSONObject(params).toString(), null, 0, 0);
    }

    /** Ends the recording; the result of what was heard still comes. */
    public void stop() {
        asr.send("asr.stop", "{}", null, 0, 0);
    }

    /** Drops the recognition without a result. */
    public void cancel() {
        asr.send("asr.cancel", "{}", null, 0, 0);
    }

    public void release() {
        cancel();
        asr.unregisterListener(eventListener);
        asr = null;
    }
}
