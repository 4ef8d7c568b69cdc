/*
 * Stand-in for the Baidu speech SDK (speech recognition "asr" and wake-up "wp"), a cloud speech
 * service that can't be had here. There is no microphone: a run speaks to the app in text,
 *
 *     EventManagerFactory.say("电视模式");
 *
 * and every event manager listening at that moment hears the sentence: an "asr" manager between
 * "asr.start" and "asr.stop" recognises it (EventManagerAsr), a "wp" manager between "wp.start"
 * and "wp.stop" wakes on it if it holds a wake word (EventManagerWp). They answer with the events
 * the SDK sends, posted to the main looper. A sentence said while nobody listens is lost, unless
 * a recogniser is then started back-tracked ("audio.mills") to the moment it was said.
 */
package com.baidu.speech;

import android.content.Context;

import com.baidu.speech.asr.EventManagerAsr;

import java.util.ArrayList;

public class EventManagerFactory {

    public static EventManager create(Context context, String name) {
        if ("asr".equals(name)) {
            return new EventManagerAsr(context);
        }
        if ("wp".equals(name)) {
            return new EventManagerWp(context);
        }
        throw new IllegalArgumentException("no event manager named " + name);
    }

    /** The microphone hears a sentence: each manager listening now gets it. */
    public static void say(String sentence) {
        BaseEventManager.said = sentence;
        BaseEventManager.saidAt = System.currentTimeMillis();
        for (BaseEventManager manager : new ArrayList<>(BaseEventManager.LISTENING)) {
            manager.hear(sentence);
        }
    }
}
