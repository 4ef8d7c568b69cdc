// Stand-in for SoulPermission (com.qw.soul.permission), written for this app.
// It holds only the members this app calls, plus init(Application), which the app's
// Application.onCreate must call once (SoulPermission.init(this)).
package com.qw.soul.permission;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.callbcak.CheckRequestPermissionListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Checks one runtime permission and, when it is not granted, asks for it through the activity
 * that is currently on top. Requests wait in a queue so only one system dialog is open at a time.
 * Listeners are called on the main thread.
 */
public class SoulPermission {

    private static final SoulPermission INSTANCE = new SoulPermission();

    private Application application;
    /** Live activities, oldest first; the last one that is not finishing is the top one. */
    private final List<Activity> activities = new ArrayList<Activity>();
    private final LinkedList<PendingRequest> queue = new LinkedList<PendingRequest>();
    private boolean requesting;

    private final Application.ActivityLifecycleCallbacks tracker = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            moveToTop(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            moveToTop(activity);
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
            activities.remove(activity);
        }
    };

    private SoulPermission() {
    }

    public static SoulPermission getInstance() {
        return INSTANCE;
    }

    /**
     * Must be called once from Application.onCreate, before any activity is created, so the top
     * activity can be tracked. Calling it again with another Application (as each Robolectric
     * test does) starts over with that one.
     */
    public static void init(Application application) {
        INSTANCE.attach(application);
    }

    /**
     * Granted already: onPermissionOk at once. Otherwise the system dialog is shown through the
     * top activity, and the answer goes to onPermissionOk or onPermissionDenied.
     */
    public void checkAndRequestPermission(final String permission, final CheckRequestPermissionListener listener) {
        checkInit();
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    checkAndRequestPermission(permission, listener);
                }
            });
            return;
        }
        if (isGranted(permission)) {
            listener.onPermissionOk(new Permission(permission, false));
            return;
        }
        queue.add(new PendingRequest(permission, listener, topActivity()));
        requestNext();
    }

    /** Opens this app's page in the system settings (Settings.ACTION_APPLICATION_DETAILS_SETTINGS). */
    public void goApplicationSettings() {
        checkInit();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", application.getPackageName(), null));
        Activity top = topActivity();
        if (top != null) {
            top.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            application.startActivity(intent);
        }
    }

    // ---- internals ----

    private void attach(Application app) {
        if (app == null || app == application) {
            return;
        }
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(tracker);
        }
        application = app;
        activities.clear();
        queue.clear();
        requesting = false;
        app.registerActivityLifecycleCallbacks(tracker);
    }

    private void checkInit() {
        if (application == null) {
            throw new IllegalStateException("SoulPermission.init(Application) must be called first,"
                    + " from Application.onCreate");
        }
    }

    private void moveToTop(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    private Activity topActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                return activities.get(i);
            }
        }
        return null;
    }

    boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(application, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Starts the next queued request unless one is already waiting for its answer. */
    void requestNext() {
        while (!requesting && !queue.isEmpty()) {
            PendingRequest next = queue.removeFirst();
            if (next.owner != null && isGone(next.owner.get())) {
                // The screen that asked is gone; its listener would touch a dead activity.
                continue;
            }
            if (isGranted(next.permission)) {
                next.listener.onPermissionOk(new Permission(next.permission, false));
                continue;
            }
            Activity top = topActivity();
            if (!(top instanceof FragmentActivity)) {
                // No activity that can host the request: report it as denied, as it stands.
                boolean rationale = top != null
                        && ActivityCompat.shouldShowRequestPermissionRationale(top, next.permission);
                next.listener.onPermissionDenied(new Permission(next.permission, rationale));
                continue;
            }
            requesting = true;
            PermissionRequestFragment.request((FragmentActivity) top, next.permission, next.listener,
                    next.owner != null ? next.owner : new WeakReference<Activity>(top));
        }
    }

    static boolean isGone(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /** The request in flight has its answer (or its activity is gone). */
    void requestDone() {
        requesting = false;
    }

    private static final class PendingRequest {
        final String permission;
        final CheckRequestPermissionListener listener;
        /** The activity on top when it was asked (normally the caller), or null if none. */
        final WeakReference<Activity> owner;

        PendingRequest(String permission, CheckRequestPermissionListener listener, Activity owner) {
            this.permission = permission;
            this.listener = listener;
            this.owner = owner == null ? null : new WeakReference<Activity>(owner);
        }
    }
}
