// Stand-in for SoulPermission (com.qw.soul.permission), written for this app.
// Internal to SoulPermission: a headless fragment that asks for one permission and receives the
// answer. It is public only because the system must be able to re-create fragments.
package com.qw.soul.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.callbcak.CheckRequestPermissionListener;

import java.lang.ref.WeakReference;

public class PermissionRequestFragment extends Fragment {

    private static final String TAG = "com.qw.soul.permission.PermissionRequestFragment";
    private static final int REQUEST_CODE = 0x51;

    private String permission;
    private CheckRequestPermissionListener listener;
    private boolean requested;
    /** The activity whose listener waits; the answer is dropped if it is gone by then. */
    private WeakReference<Activity> owner;

    static void request(FragmentActivity activity, String permission, CheckRequestPermissionListener listener,
                        WeakReference<Activity> owner) {
        PermissionRequestFragment fragment = new PermissionRequestFragment();
        fragment.permission = permission;
        fragment.listener = listener;
        fragment.owner = owner;
        FragmentManager fm = activity.getSupportFragmentManager();
        fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        try {
            fm.executePendingTransactions();
        } catch (IllegalStateException alreadyExecuting) {
            // Called from inside another transaction: the add runs right after it.
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (listener == null) {
            // Re-created by the system after the process died: nobody is waiting for an answer.
            removeSelf();
            return;
        }
        // Kept across configuration changes, so the answer still arrives here afterwards.
        setRetainInstance(true);
        if (!requested) {
            requested = true;
            requestPermissions(new String[]{permission}, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        if (SoulPermission.isGone(owner.get())) {
            // The asking activity is gone (e.g. re-created while the dialog was up): its listener
            // would touch a dead activity, so the answer is dropped. A new check gives the state.
            listener = null;
            removeSelf();
            SoulPermission.getInstance().requestDone();
            SoulPermission.getInstance().requestNext();
            return;
        }
        boolean granted;
        if (grantResults != null && grantResults.length > 0) {
            granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
        } else {
            // The request was interrupted; report the permission as it stands now.
            granted = SoulPermission.getInstance().isGranted(permission);
        }
        boolean rationale = !granted && getActivity() != null
                && ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission);
        CheckRequestPermissionListener l = listener;
        listener = null;
        removeSelf();
        SoulPermission.getInstance().requestDone();
        if (granted) {
            l.onPermissionOk(new Permission(permission, false));
        } else {
            l.onPermissionDenied(new Permission(permission, rationale));
        }
        SoulPermission.getInstance().requestNext();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (listener != null) {
            // The activity went away before an answer came: drop this request, go on with the next.
            listener = null;
            SoulPermission.getInstance().requestDone();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    SoulPermission.getInstance().requestNext();
                }
            });
        }
    }

    private void removeSelf() {
        FragmentManager fm = getFragmentManager();
        if (fm != null && !fm.isDestroyed()) {
            fm.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
