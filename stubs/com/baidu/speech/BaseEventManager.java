/*
 * Stand-in for the Baidu speech SDK (see EventManagerFactory): what its event managers share, the
 * registered listeners, the events posted to them on the main looper, whether the manager is
 * listening to the microphone now, and the last sentence the microphone heard (for a back-tracked
 * start).
 */
package com.baidu.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseEventManager implements EventManager {
    /** The managers listening now, the ones EventManagerFactory.say reaches. */
    static final List<BaseEventManager> LISTENING = new ArrayList<>();
    /** The last sentence the microphone heard, and when (System.currentTimeMillis()). */
    protected static String said;
    protected static long saidAt;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    protected final Context context;
    private final List<EventListener> listeners = new ArrayList<>();

    protected BaseEventManager(Context context) {
        this.context = context;
    }

    @Override
    public void registerListener(EventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void unregisterListener(EventListener listener) {
        listeners.remove(listener);
    }

    protected void listening(boolean on) {
        LISTENING.remove(this);
        if (on) {
            LISTENING.add(this);
        }
    }

    protected boolean isListening() {
        return LISTENING.contains(this);
    }

    /** Sends an event to the listeners registered when it is delivered, on the main looper. */
    protected void post(final String name, final String params) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : new ArrayList<>(listeners)) {
                    listener.onEvent(name, params, null, 0, 0);
                }
            }
        });
    }

    /** The microphone heard a sentence while this manager was listening. */
    protected abstract void hear(String sentence);

    /** An event's parameters: json("error", 0, "desc", "...") → {"error":0,"desc":"..."}. */
    protected static JSONObject json(Object... keyValues) {
        try {
            JSONObject o = new JSONObject();
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                o.put((String) keyValues[i], keyValues[i + 1]);
            }
            return o;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
