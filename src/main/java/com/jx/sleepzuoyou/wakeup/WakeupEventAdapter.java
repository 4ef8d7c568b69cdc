/*
 * Decodes the JSON params of two engine events. A "wp.data" event reports success when its
 * errorCode is 0 or absent, and an error otherwise. A "wp.error" event always reports an error,
 * read from its own field names. Other event names are ignored.
 */
package com.jx.sleepzuoyou.wakeup;

import com.baidu.speech.EventListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the wake-up engine's events ("wp.*") into the listener's callbacks.
 */
public class WakeupEventAdapter implements EventListener {
    private final RecogWakeupListener listener;

    public WakeupEventAdapter(RecogWakeupListener listener) {
        this.listener = listener;
    }

    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        try {
            if ("wp.data".equals(name)) {
                JSONObject o = new JSONObject(params);
                // optInt gives 0 for a missing key, so data without an errorCode counts as a
                // success.
                if (o.optInt("errorCode") == 0) {
                    listener.onSuccess(o.optString("word"));
                } else {
                    listener.onError(o.optInt("errorCode"), o.optString("errorDesc"));
                }
            } else if ("wp.error".equals(name)) {
                JSONObject o = new JSONObject(params);
                listener.onError(o.optInt("error"), o.optString("desc"));
            }
        } catch (JSONException e) {
            // Params that do not parse as JSON turn into an unchecked exception that includes the
            // raw params.
            throw new IllegalArgumentException("not a wake-up event: " + params, e);
        }
    }
}
