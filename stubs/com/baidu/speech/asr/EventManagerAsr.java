/*
 * Stand-in for the Baidu speech SDK's recogniser (see com.baidu.speech.EventManagerFactory for how
 * a run speaks to it). "asr.start" starts listening ("asr.ready"). A sentence heard then is
 * recognised as it is said, and the end of the sentence ends the utterance, as the SDK's
 * end-of-speech detection does: "asr.begin", "asr.partial" (partial_result), "asr.end",
 * "asr.partial" (final_result), "asr.finish", "asr.exit". Started with "audio.mills" (a moment
 * before now, as the SDK's back-tracked audio), it hears at once the last sentence said at or
 * after that moment, as if said now. "asr.stop" with nothing heard ends it
 * with the no-match error; "asr.cancel" drops it without a result.
 */
package com.baidu.speech.asr;

import android.content.Context;

import com.baidu.speech.BaseEventManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventManagerAsr extends BaseEventManager {
    public static final int ERROR_NO_MATCH = 7;
    public static final int SUB_ERROR_NO_MATCH = 7001;

    public EventManagerAsr(Context context) {
        super(context);
    }

    @Override
    public void send(String name, String params, byte[] data, int offset, int length) {
        if ("asr.start".equals(name)) {
            listening(true);
            post("asr.ready", "{}");
            if (said != null && saidAt >= backTrack(params)) {
                hear(said);
            }
        } else if ("asr.stop".equals(name)) {
            if (isListening()) {
                listening(false);
                post("asr.end", "{}");
                post("asr.finish", finish(ERROR_NO_MATCH, SUB_ERROR_NO_MATCH, "No recognition result match"));
                post("asr.exit", "{}");
            }
        } else if ("asr.cancel".equals(name)) {
            if (isListening()) {
                listening(false);
                post("asr.exit", "{}");
            }
        }
    }

    @Override
    protected void hear(String sentence) {
        listening(false);
        post("asr.begin", "{}");
        post("asr.partial", result(sentence, "partial_result"));
        post("asr.end", "{}");
        post("asr.partial", result(sentence, "final_result"));
        post("asr.finish", finish(0, 0, "Speech Recognize success."));
        post("asr.exit", "{}");
    }

    /** The start's "audio.mills": where its audio begins; without it, no sentence said before. */
    private static long backTrack(String params) {
        try {
            return new JSONObject(params).optLong("audio.mills", Long.MAX_VALUE);
        } catch (JSONException e) {
            return Long.MAX_VALUE;
        }
    }

    private static String result(String sentence, String type) {
        return json("results_recognition", new JSONArray().put(sentence), "result_type", type,
                "best_result", sentence,
                "origin_result", json("err_no", 0, "result", json("word", new JSONArray().put(sentence))),
                "error", 0).toString();
    }

    private static String finish(int error, int subError, String desc) {
        return json("error", error, "sub_error", subError, "desc", desc).toString();
    }
}
