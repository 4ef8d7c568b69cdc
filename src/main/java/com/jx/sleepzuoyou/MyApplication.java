package com.jx.sleepzuoyou;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.jx.sleepzuoyou.utils.LanguageUtil;
import com.qw.soul.permission.SoulPermission;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: gives the static utilities their context, keeps the open activities so that
 * extiApp() can close them, and applies the saved interface language to each activity as it is
 * created.
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    private final List<Activity> activities = new ArrayList<>();

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SoulPermission.init(this);
        LanguageUtil.applySavedLanguage(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Runs inside the activity's super.onCreate, before its layout is inflated.
                LanguageUtil.applySavedLanguage(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every tracked activity; the process lives on, so a screen started just before
     * (the login screen after a logout) survives.
     */
    public void extiApp() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
