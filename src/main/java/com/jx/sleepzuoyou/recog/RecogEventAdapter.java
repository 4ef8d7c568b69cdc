/*
 * Dispatches each recogniser event by its name to one callback of a StatusRecogListener. The
 * "asr.partial" and "asr.finish" events are first parsed into a RecogResult, so that the result
 * type or the error code picks the callback. Event names that match no branch are dropped
 * silently.
 */
package com.jx.sleepzuoyou.recog;

import com.baidu.speech.EventListener;
import com.jx.sleepzuoyou.recog.listener.StatusRecogListener;

/**
 * Turns the speech recogniser's events ("asr.*") into the listener's callbacks.
 */
public class RecogEventAdapter implements EventListener {
    private final StatusRecogListener listener;

    public RecogEventAdapter(StatusRecogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        if ("asr.ready".equals(name)) {
            listener.onAsrReady();
        } else if ("asr.begin".equals(name)) {
            listener.onAsrBegin();
        } else if ("asr.end".equals(name)) {
            listener.onAsrEnd();
        } else if ("asr.partial".equals(name)) {
            // Inside "asr.partial" the final type is tested before the partial type, and the
            // partial type before NLU. A result of any other type, or with no result_type, reaches
            // no callback. JSON that cannot be parsed throws IllegalArgumentException out of
            // onEvent.
            RecogResult result = RecogResult.parseJson(params);
            if (result.isFinalResult()) {
                listener.onAsrFinalResult(result.getResultsRecognition(), result);
            } else if (result.isPartialResult()) {
                listener.onAsrPartialResult(result.getResultsRecognition(), result);
            } else if (result.isNluResult()) {
                // The NLU text is taken from the event's byte payload, decoded with the platform
                // default charset, not from params.
                listener.onAsrOnlineNluResult(new String(data, offset, length));
            }
        } else if ("asr.finish".equals(name)) {
            RecogResult result = RecogResult.parseJson(params);
            // Any non-zero error code goes to the error callback with its sub-code and
            // description; a zero code goes to onAsrFinish.
            if (result.hasError()) {
                listener.onAsrFinishError(result.getError(), result.getSubError(), result.getDesc(), result);
            } else {
                listener.onAsrFinish(result);
            }
        } else if ("asr.long-speech.finish".equals(name)) {
            listener.onAsrLongFinish();
        } else if ("asr.exit".equals(name)) {
            listener.onAsrExit();
        } else if ("asr.loaded".equals(name)) {
            listener.onOfflineLoaded();
        } else if ("asr.unloaded".equals(name)) {
            listener.onOfflineUnLoaded();
        }
    }
}
