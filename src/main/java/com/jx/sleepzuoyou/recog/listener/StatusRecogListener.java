/*
 * Keeps a status field that the callbacks move from NONE through READY, SPEAKING and RECOGNITION
 * to FINISHED, and back to NONE on exit. Subclasses override the callbacks and keep status current
 * only if they call super. Partial results and the offline load and unload callbacks leave status
 * unchanged.
 */
package com.jx.sleepzuoyou.recog.listener;

import com.jx.sleepzuoyou.recog.RecogResult;

/**
 * Base of the recogniser's listeners (see RecogEventAdapter): one callback for each event of a
 * recognition, and the recogniser's status as they move it.
 */
public class StatusRecogListener {
    public static final int STATUS_NONE = 2;
    public static final int STATUS_READY = 3;
    public static final int STATUS_SPEAKING = 4;
    public static final int STATUS_RECOGNITION = 5;
    public static final int STATUS_FINISHED = 6;

    /**
     * Protected so that subclasses can read it; it holds one of the STATUS constants and starts at
     * NONE.
     */
    protected int status = STATUS_NONE;

    public void onAsrReady() {
        status = STATUS_READY;
    }

    public void onAsrBegin() {
        status = STATUS_SPEAKING;
    }

    public void onAsrEnd() {
        status = STATUS_RECOGNITION;
    }

    /**
     * Leaves status where it is, so while text streams in status stays at whatever the begin or
     * end event last set.
     */
    public void onAsrPartialResult(String[] results, RecogResult recogResult) {
    }

    public void onAsrFinalResult(String[] results, RecogResult recogResult) {
        status = STATUS_FINISHED;
    }

    public void onAsrFinishError(int errorCode, int subErrorCode, String errorMessage, RecogResult recogResult) {
        status = STATUS_FINISHED;
    }

    public void onAsrOnlineNluResult(String nluResult) {
        status = STATUS_FINISHED;
    }

    public void onAsrFinish(RecogResult recogResult) {
        status = STATUS_FINISHED;
    }

    public void onAsrLongFinish() {
        status = STATUS_FINISHED;
    }

    public void onOfflineLoaded() {
    }

    public void onOfflineUnLoaded() {
    }

    public void onAsrExit() {
        status = STATUS_NONE;
    }
}
