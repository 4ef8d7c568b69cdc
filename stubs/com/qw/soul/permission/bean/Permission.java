// Stand-in for SoulPermission (com.qw.soul.permission), written for this app.
// It holds only the members this app calls.
package com.qw.soul.permission.bean;

import android.Manifest;

import java.util.Locale;

/** One permission and the outcome of checking or requesting it. */
public class Permission {

    private final String permissionName;
    private final boolean shouldRationale;

    public Permission(String permissionName, boolean shouldRationale) {
        this.permissionName = permissionName;
        this.shouldRationale = shouldRationale;
    }

    /**
     * True when the user denied it but the system would still show its dialog again
     * (ActivityCompat.shouldShowRequestPermissionRationale); false when granted, or when the
     * user chose not to be asked again.
     */
    public boolean shouldRationale() {
        return shouldRationale;
    }

    /**
     * A short readable name for messages: Chinese when the default locale is Chinese, English
     * otherwise. Unknown permissions give the part after the last dot.
     */
    public String getPermissionNameDesc() {
        boolean zh = "zh".equals(Locale.getDefault().getLanguage());
        String p = permissionName == null ? "" : permissionName;
        if (p.equals(Manifest.permission.CAMERA)) {
            return zh ? "相机" : "Camera";
        }
        if (p.equals(Manifest.permission.ACCESS_COARSE_LOCATION) || p.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
            return zh ? "定位" : "Location";
        }
        if (p.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || p.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return zh ? "存储" : "Storage";
        }
        if (p.equals(Manifest.permission.RECORD_AUDIO)) {
            return zh ? "麦克风" : "Microphone";
        }
        if (p.equals(Manifest.permission.READ_PHONE_STATE) || p.equals(Manifest.permission.CALL_PHONE)) {
            return zh ? "电话" : "Phone";
        }
        return p.substring(p.lastIndexOf('.') + 1);
    }
}
