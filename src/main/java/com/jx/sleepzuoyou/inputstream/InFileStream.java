package com.jx.sleepzuoyou.inputstream;

import android.app.Activity;

/**
 * Holds the activity through which the recogniser's file input (offline grammar) is read.
 */
public class InFileStream {
    private static Activity context;

    public static void setContext(Activity activity) {
        context = activity;
    }
}
