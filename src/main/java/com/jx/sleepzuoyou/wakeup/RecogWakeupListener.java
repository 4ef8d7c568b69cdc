/*
 * Logs wake-up results and errors. On success it also posts STATUS_WAKEUP_SUCCESS to the handler
 * given in the constructor, while errors are only logged.
 */
package com.jx.sleepzuoyou.wakeup;

import android.os.Handler;
import android.util.Log;

/**
 * Tells the voice screen's handler (message 7001) when the wake word is heard.
 */
public class RecogWakeupListener {
    public static final int STATUS_WAKEUP_SUCCESS = 7001;
    private static final String TAG = "RecogWakeupListener";
    private final Handler handler;

    public RecogWakeupListener(Handler handler) {
        this.handler = handler;
    }

    public void onSuccess(String word) {
        Log.i(TAG, "唤醒成功，唤醒词：" + word);
        // The message carries only its what code, so the heard word goes to the log and not to the
        // handler.
        handler.sendMessage(handler.obtainMessage(STATUS_WAKEUP_SUCCESS));
    }

    public void onError(int errorCode, String errorMessage) {
        Log.w(TAG, "唤醒错误：" + errorCode + " " + errorMessage);
    }
}
