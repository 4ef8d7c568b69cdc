package com.jx.sleepzuoyou.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The interface language. The choice is kept, serialized, under "prefs.language" (the login
 * screen reads it to check its radio button) and applied to each activity as it is created.
 */
public class LanguageUtil {
    private static final String KEY = "prefs.language";

    public static void changeAppLanguage(Context context, Locale locale, boolean persist) {
        if (persist) {
            PreferenceUtils.putString(KEY, PreferenceUtils.serialize(locale));
        }
        apply(context, locale);
        apply(context.getApplicationContext(), locale);
    }

    public static void applySavedLanguage(Context context) {
        Locale locale = (Locale) PreferenceUtils.deSerialization(PreferenceUtils.getString(KEY));
        if (locale != null) {
            apply(context, locale);
        }
    }

    @SuppressWarnings("deprecation")
    private static void apply(Context context, Locale locale) {
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
