// Stand-in for SoulPermission (com.qw.soul.permission), written for this app.
// It holds only the members this app calls. (The package name "callbcak" is spelled as the app imports it.)
package com.qw.soul.permission.callbcak;

import com.qw.soul.permission.bean.Permission;

/** Outcome of SoulPermission.checkAndRequestPermission, delivered on the main thread. */
public interface CheckRequestPermissionListener {

    void onPermissionOk(Permission permission);

    void onPermissionDenied(Permission permission);
}
