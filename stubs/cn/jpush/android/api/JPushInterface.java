/*
 * Stand-in for the JPush client, a push service that can't be had here: it keeps the settings
 * the app gives it and logs them, and delivers no messages. Only what the app calls.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    private static boolean debug;
    private static String alias;

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void init(Context context) {
        if (debug) {
            Log.d("JPush", "init " + context.getPackageName());
        }
    }

    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
        Log.i("JPush", "alias " + sequence + " " + alias);
    }
}
