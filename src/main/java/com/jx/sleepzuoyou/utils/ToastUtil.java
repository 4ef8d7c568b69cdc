package com.jx.sleepzuoyou.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.jx.sleepzuoyou.MyApplication;

/**
 * Short toasts on the application context; callers on other threads (HTTP and speech callbacks)
 * are moved to the main thread.
 */
public class ToastUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showMessage(final String message) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MyApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showMessage(int resId) {
        showMessage(MyApplication.getInstance().getString(resId));
    }
}
