/*
 * Typed getters and setters over one private SharedPreferences file, sleep_prefs, reached through
 * the application instance. Writes use apply(), so they return at once and reach disk later.
 * Objects are stored as strings: serialize turns a Serializable into Base64 without line breaks,
 * and deSerialization reverses that, returning null instead of throwing.
 */
package com.jx.sleepzuoyou.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.jx.sleepzuoyou.MyApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The app's settings, in one SharedPreferences file. getString gives null for a key never set.
 */
public class PreferenceUtils {
    private static final String NAME = "sleep_prefs";

    /**
     * Looked up on every call; this class caches nothing.
     */
    private static SharedPreferences prefs() {
        return MyApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return prefs().getString(key, null);
    }

    public static void putString(String key, String value) {
        // apply() writes to disk in the background, but a read made right afterwards through the
        // same preferences already sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        // A missing key reads as false here, just as getInt(key) reads a missing key as 0.
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    /** An object as Base64 text, for putString. */
    public static String serialize(Serializable object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            // A failed write returns null. putString stores a null value as a removal of the key,
            // so a later getString gives null.
            return null;
        }
    }

    /** The object serialize() wrote, or null for null, empty or unreadable text. */
    public static Object deSerialization(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            // NO_WRAP has to match the flag serialize uses. Bad Base64 raises
            // IllegalArgumentException, which is caught below together with stream and class
            // errors.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            Object object = in.readObject();
            in.close();
            return object;
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            return null;
        }
    }
}
