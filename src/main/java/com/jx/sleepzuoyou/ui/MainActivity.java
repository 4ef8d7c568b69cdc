/*
 * Hosts the home screen: on creation it asks for storage and coarse-location permissions through
 * SoulPermission, loads the root fragment, sends a time command to the device carrying either a
 * fixed visitor payload or the hex form of the saved username, and starts BluetoothLeService. Push
 * and TTS setup in unnecessary() is put off until the main looper first goes idle on API 23 and
 * later, and runs at once on older systems. The first window focus then checks fine location and,
 * once it is granted, sends the user to location settings if GPS is off. The only shared state is
 * the first-focus flag and the idle handler instance.
 */
package com.jx.sleepzuoyou.ui;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.MessageQueue;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import cn.jpush.android.api.JPushInterface;

import com.jx.sleepzuoyou.MyApplication;
import com.jx.sleepzuoyou.R;
import com.jx.sleepzuoyou.base.BaseActivity;
import com.jx.sleepzuoyou.ble.BleUtils;
import com.jx.sleepzuoyou.ble.BluetoothLeService;
import com.jx.sleepzuoyou.fragment.MainFragment;
import com.jx.sleepzuoyou.fragment.MainQmFragment;
import com.jx.sleepzuoyou.protocol.BleComUtils;
import com.jx.sleepzuoyou.utils.PreferenceUtils;
import com.jx.sleepzuoyou.utils.TtsUtils;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.callbcak.CheckRequestPermissionListener;

import java.lang.ref.WeakReference;

/**
 * 类名称:MainActivity
 * 类描述: 首页
 */
public class MainActivity extends BaseActivity {

    /**
     * Created with the activity and registered once in onCreate; it fires a single time because
     * queueIdle returns false.
     */
    MyIdleHandler myIdleHandler = new MyIdleHandler(this);

    /**
     * A static nested class, so the looper queue keeps no implicit reference to the outer
     * activity; the activity is held only through a WeakReference.
     */
    public static class MyIdleHandler implements MessageQueue.IdleHandler {
        private final WeakReference<MainActivity> mActivity;

        public MyIdleHandler(MainActivity activity) {
            mActivity = new WeakReference<MainActivity>(activity);
        }

        /**
         * Called when the main message queue has drained; returning false removes the handler
         * after this first call, so push and TTS setup happen once per registration.
         */
        @Override
        public boolean queueIdle() {
            unnecessary();
            return false;
        }
    }

    public static final String KEY_FRAGMENT = "key_fragment";
    public static boolean isCall = false;
    /**
     * Makes the permission and GPS check in onWindowFocusChanged run only on the first focus gain
     * of this instance; later focus changes, such as coming back from the settings screen, skip
     * it.
     */
    boolean first = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Both permission requests are started before the view is bound, and each shows its own
        // dialog if denied.
        getStoragePermission();
        getLocationPermission();
        bindView();
        //判断是否已登陆
        if (PreferenceUtils.getBoolean("visitor_login")) {//游客登陆
            BleComUtils.sendTime("F10100000001");
        } else {
            // With no visitor login and no stored username, no time command is sent; otherwise
            // BleUtils.isTwo() chooses between sendTime and sendTime2, and both get "F1" followed
            // by the hex form of the username.
            if (PreferenceUtils.getString("username") != null) {
                if (!BleUtils.isTwo()) {
                    BleComUtils.sendTime("F1" + (BleUtils.userIdToHexString(PreferenceUtils.getString("username"))));
                } else {
                    BleComUtils.sendTime2("F1" + (BleUtils.userIdToHexString(PreferenceUtils.getString("username"))));
                }
            }
        }
        // Putting the work in an idle handler lets the first frame draw before push and TTS start;
        // Looper.getQueue only exists from API 23, so older systems run it inline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.getMainLooper().getQueue().addIdleHandler(myIdleHandler);
        } else {
            unnecessary();
        }
        // From API 26 a service started from the background must go through
        // startForegroundService, and that service must then call startForeground promptly.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this, BluetoothLeService.class));
        } else {
            startService(new Intent(this, BluetoothLeService.class));
        }
    }

    /**
     * Re-entrant: the rationale dialog's grant button calls this method again, so each denial that
     * still allows asking brings the dialog back until the user grants or blocks the request.
     */
    private void getLocationPermission() {
        SoulPermission.getInstance().checkAndRequestPermission(Manifest.permission.ACCESS_COARSE_LOCATION, new CheckRequestPermissionListener() {

            @Override
            public void onPermissionOk(Permission p) {

            }

            @Override
            public void onPermissionDenied(Permission permission) {
                // shouldRationale is true when the user denied but can still be asked, so the app
                // asks again; otherwise the system will not prompt any more, and the only way left
                // is the app settings screen.
                if (permission.shouldRationale()) {
                    AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this)
                            .setTitle(MainActivity.this.getResources().getString(R.string.permission_notice))
                            .setMessage(MainActivity.this.getResources().getString(R.string.msg_location_per))
                            .setPositiveButton(MainActivity.this.getResources().getString(R.string.per_grant), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getLocationPermission();
                                }
                            })
                            .create();
                    alertDialog.show();
                } else {
                    // The message puts the permission's readable name in two places, joined by two
                    // string resources.
                    String permissionName = permission.getPermissionNameDesc();
                    AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this)
                            .setTitle(MainActivity.this.getResources().getString(R.string.permission_notice))
                            .setMessage(permissionName + MainActivity.this.getResources().getString(R.string.msg_normal_per) + permissionName + MainActivity.this.getResources().getString(R.string.msg_end))
                            .setPositiveButton(MainActivity.this.getResources().getString(R.string.per_go_setting), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SoulPermission.getInstance().goApplicationSettings();
                                }
                            })
                            .create();
                    alertDialog.show();
                }
            }
        });
    }

    /**
     * Follows the same flow as getLocationPermission, but for writing to external storage and with
     * its own rationale message.
     */
    private void getStoragePermission() {
        SoulPermission.getInstance().checkAndRequestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new CheckRequestPermissionListener() {

            @Override
            public void onPermissionOk(Permission p) {

            }

            @Override
            public void onPermissionDenied(Permission permission) {
                if (permission.shouldRationale()) {
                    AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this)
                            .setTitle(MainActivity.this.getResources().getString(R.string.permission_notice))
                            .setMessage(MainActivity.this.getResources().getString(R.string.msg_storage_per))
                            .setPositiveButton(MainActivity.this.getResources().getString(R.string.per_grant), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getStoragePermission();
                                }
                            })
                            .create();
                    alertDialog.show();
                } else {
                    String permissionName = permission.getPermissionNameDesc();
                    AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this)
                            .setTitle(MainActivity.this.getResources().getString(R.string.permission_notice))
                            .setMessage(permissionName + MainActivity.this.getResources().getString(R.string.msg_normal_per) + permissionName + MainActivity.this.getResources().getString(R.string.msg_end))
                            .setPositiveButton(MainActivity.this.getResources().getString(R.string.per_go_setting), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SoulPermission.getInstance().goApplicationSettings();
                                }
                            })
                            .create();
                    alertDialog.show();
                }
            }
        });
    }

    /**
     * Static, so the idle handler can call it without an activity reference; it uses only the
     * application instance, and the push alias is set with sequence 0 to the saved username.
     */
    private static void unnecessary() {
        // 设置开启日志,发布时请关闭日志
        JPushInterface.setDebugMode(false);
        // 初始化 JPush
        JPushInterface.init(MyApplication.getInstance());
        JPushInterface.setAlias(MyApplication.getInstance(), 0, PreferenceUtils.getString("username"));
        //TTS服务启动
        TtsUtils.getInstance().initTts();
    }

    /**
     * Looking for an existing fragment before loading keeps a second root fragment from being
     * stacked when the activity is recreated and its fragments are restored.
     */
    @Override
    public void bindView() {
        // MainFragment只初始化一次
        switch (getApplication().getPackageName()) {
            // The application's package name decides which root fragment is shown: this value gets
            // MainQmFragment and every other package gets MainFragment.
            case "com.jx.sleep_qm":
                if (findFragment(MainQmFragment.class) == null) {
                    loadRootFragment(R.id.content, MainQmFragment.newInstance());
                }
                break;
            default:
                if (findFragment(MainFragment.class) == null) {
                    loadRootFragment(R.id.content, MainFragment.newInstance());
                }
                break;
        }
    }

    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        //android6.0以后可以对权限进行管理，需要定位权限，没有定位权限则不能进行扫描(开启定位权限)
        if (first) {
            first = false;
            // If fine location is already granted, the GPS check runs at once; otherwise request
            // code 110 comes back through onRequestPermissionsResult. Below API 23 nothing is
            // requested here.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                openGps();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 110);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reacts to any result that holds exactly one granted permission, which is the case for
        // the single-permission request made with code 110 above.
        if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openGps();
        }
    }

    private void openGps() {
        // Opens the system location settings only when GPS is off; if GPS is already on, nothing
        // happens.
        if (!checkGPSIsOpen()) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(intent, 111);
        }
    }

    /**
     * 判断GPS是否开启
     */
    private boolean checkGPSIsOpen() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager counts as GPS off, which makes openGps send the user to
        // settings.
        if (locationManager == null) {
            return false;
        } else {
            // Only the GPS provider is checked, so network location being on still counts as off
            // here.
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
    }

}
