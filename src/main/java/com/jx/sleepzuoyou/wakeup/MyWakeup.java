package com.jx.sleepzuoyou.wakeup;

import android.content.Context;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;

import org.json.JSONObject;

import java.util.Map;

/**
 * The wake-up engine ("wp" event manager), listening for the wake word; its events go to the
 * listener through WakeupEventAdapter.
 */
public class MyWakeup {
    private EventManager wp;
    private EventListener eventListener;

    public MyWakeup(Context context, RecogWakeupListener listener) {
        wp = EventManagerFactory.create(context, "wp");
        eventListener = new WakeupEventAdapter(listener);
        wp.registerListener(eventListener);
    }

    public void start(Map<String, Object> params) {
        wp.send("wp.start", new JSONObject(params).toString(), null, 0, 0);
    }

    public void stop() {
        wp.send("wp.stop", null, null, 0, 0);
    }

    public void release() {
        stop();
        wp.unregisterListener(eventListener);
        wp = null;
    }
}
