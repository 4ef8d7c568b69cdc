/*
 * Scans for BLE devices that advertise one fixed service UUID, lists them, and connects the tapped
 * one through BluetoothLeService.mThis. The toolbar action starts a scan. The scan clears the
 * list, drops the current connection, erases the stored MAC and stops after SCAN_PERIOD. A
 * successful connection arrives as a broadcast. The receiver stores the MAC, marks that row
 * connected and posts BleConEvent(true). The EventBus subscriber either hides the loading dialog
 * or asks the service to reconnect the stored MAC. The receiver, the EventBus registration,
 * pending handler callbacks and a running scan are released in onDestroy.
 */
package com.jx.sleepzuoyou.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelUuid;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jx.sleepzuoyou.Bean.BlueDevice;
import com.jx.sleepzuoyou.R;
import com.jx.sleepzuoyou.base.BaseActivity;
import com.jx.sleepzuoyou.ble.BluetoothLeClass;
import com.jx.sleepzuoyou.ble.BluetoothLeService;
import com.jx.sleepzuoyou.ble.LeDeviceListAdapter;
import com.jx.sleepzuoyou.event.BleConEvent;
import com.jx.sleepzuoyou.utils.PreferenceUtils;
import com.jx.sleepzuoyou.utils.ToastUtil;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.callbcak.CheckRequestPermissionListener;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CLSearchActivity extends BaseActivity {

    protected ListView deviceList;

    /**
     * Address of the row the user last tapped; the receiver persists it on connection, so it is
     * still unset if a connect broadcast arrives before any tap.
     */
    private String macAddress;

    /**
     * Milliseconds; a scan is stopped 5 seconds after it starts.
     */
    private static final long SCAN_PERIOD = 5000;

    private LeDeviceListAdapter mLeDeviceListAdapter;

    private BluetoothLeClass mBLE;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothLeScanner mBluetoothLeScanner;
    /**
     * Cached in onCreateOptionsMenu so the receiver can retitle the action after connecting.
     */
    MenuItem menuItem;
    private String activityFlag;

    private static final int FRAGMENT_CITY_MANAGE = 1;
    private String type;
    /**
     * Set once the user taps a device; the receiver hides the loading dialog only when this is
     * true.
     */
    private boolean isAutoFinish = false;
    /**
     * Decides whether the toolbar action reads as disconnect or scan.
     */
    private boolean isBleConnect = false;
    private Handler mHandler = new Handler();
    private String mConnectedName = "";
    /**
     * Created once and reused, so stopScan gets the same callback instance that startScan
     * registered.
     */
    private MyScanCallback mScanCallback = new MyScanCallback(this);
    /**
     * Guards against starting a second scan and lets the delayed stop know a scan is still
     * running.
     */
    private boolean isScanning = false;
    private TextView mTvDeviceName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        setLayout(R.layout.activity_search);
        // On Android 6 and later, BLE scan results are delivered only once location permission is
        // granted.
        getLocationPermission();
        bindView();
        // bindView already attached an adapter. This one replaces it and is the instance that the
        // scan callback, the click listener and the receiver use from here on.
        mLeDeviceListAdapter = new LeDeviceListAdapter(this);
        deviceList.setAdapter(mLeDeviceListAdapter);
        // Preference key under which the connected MAC is also saved.
        type = getIntent().getStringExtra("TYPE");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void belConEvent(BleConEvent event){
        // True means connected: dismiss the connecting dialog and show the stored name. False
        // means the service is asked to connect the stored MAC again, if the service exists.
        if (event.isBleConnected){
            hideLoadingDialog();
            mTvDeviceName.setText(PreferenceUtils.getString("connectedDeviceName"));
        }else{
            if (BluetoothLeService.mThis != null) {
                BluetoothLeService.mThis.connect(PreferenceUtils.getString("Mac"));
            }
        }
    }

    private void getLocationPermission() {
        // If the permission is already granted nothing more happens.
        SoulPermission.getInstance().checkAndRequestPermission(Manifest.permission.ACCESS_FINE_LOCATION,
                new CheckRequestPermissionListener() {
                    @Override
                    public void onPermissionOk(Permission permission) {

                    }

                    @Override
                    public void onPermissionDenied(Permission permission) {
                        // When a rationale should be shown, the button re-runs this method, so the
                        // request repeats for as long as the user keeps refusing.
                        if (permission.shouldRationale()){
                            new AlertDialog.Builder(CLSearchActivity.this)
                                    .setTitle(getResources().getString(R.string.permission_notice))
                                    .setMessage(getResources().getString(R.string.msg_location_per))
                                    .setPositiveButton(getResources().getString(R.string.per_grant), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            getLocationPermission();
                                        }
                                    }).create().show();
                        }else{
                            // Otherwise the user is sent to the app's settings page. The message
                            // wraps two string resources around the permission's description, once
                            // each.
                            String nameDesc = permission.getPermissionNameDesc();
                            new AlertDialog.Builder(CLSearchActivity.this)
                                    .setTitle(getResources().getString(R.string.permission_notice))
                                    .setMessage(nameDesc + getResources().getString(R.string.msg_normal_per) + nameDesc + getResources().getString(R.string.msg_end))
                                    .setPositiveButton(getResources().getString(R.string.per_go_setting), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            SoulPermission.getInstance().goApplicationSettings();
                                        }
                                    }).create().show();
                        }
                    }
                });
    }

    /**
     * Static, and holds the activity only weakly. The system keeps the callback until stopScan, so
     * a strong reference could keep a finished activity alive.
     */
    private static class MyScanCallback extends ScanCallback {
        private final WeakReference<CLSearchActivity> mActivity;

        public MyScanCallback(CLSearchActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            final BluetoothDevice device = result.getDevice();
            // Results whose scan record lists no service UUIDs are ignored.
            if (result.getScanRecord().getServiceUuids() != null) {
                List<ParcelUuid> uuids = result.getScanRecord().getServiceUuids();
                for (ParcelUuid uuid : uuids) {
                    if ("0000FFE0-0000-1000-8000-00805F9B34FB".equalsIgnoreCase(uuid.toString())) {
                        if (mActivity.get() != null){
                            mActivity.get().mLeDeviceListAdapter.addDevice(device);
                        }
                    }
                }
                // The list is refreshed once per result, after all of its UUIDs have been checked.
                if (mActivity.get() != null){
                    mActivity.get().mLeDeviceListAdapter.notifyDataSetChanged();
                }
            }

        }
    }

    /**
     * 扫描蓝牙设备
     *
     * @param enable boolean
     */
    private void scanLeDevice(final boolean enable) {
        // With true, this schedules the stop, resets the list and connection, and starts scanning
        // if no scan is running. With false, only the menu is rebuilt and any running scan
        // continues.
        if (enable) {
            // The check on isScanning keeps an already stopped scan from being stopped again.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mScanCallback != null && mBluetoothLeScanner != null && isScanning) {
                        isScanning = false;
                        mBluetoothLeScanner.stopScan(mScanCallback);
                        invalidateOptionsMenu();
                    }
                }
            }, SCAN_PERIOD);
            // The list is emptied first so that only devices seen in this scan appear.
            mLeDeviceListAdapter.clear();
            mLeDeviceListAdapter.notifyDataSetChanged();
            disConnectBle();
            // Clearing the stored MAC means disConnectBle and the row-tap handler treat nothing as
            // connected afterwards.
            PreferenceUtils.putString("Mac", "");
            PreferenceUtils.putString("device_name", "");
            if (!isScanning) {
                mBluetoothLeScanner.startScan(mScanCallback);
                isScanning = true;
            }
        }
        invalidateOptionsMenu();
    }

    @Override
    public void bindView() {
        activityFlag = getIntent().getStringExtra("flag");
        setToolbarTitle(R.string.devie_scan);
        mConnectedName = getString(R.string.no_ble_connected);
        mTvDeviceName = findViewById(R.id.tv_connected_device_name);
        deviceList = (ListView) findViewById(R.id.deviceList);
        mLeDeviceListAdapter = new LeDeviceListAdapter(this);
        deviceList.setAdapter(mLeDeviceListAdapter);
        // Nothing stored, or the no-device text a scan stores, counts as not connected; any other
        // stored value counts as connected and is shown.
        if (TextUtils.isEmpty(PreferenceUtils.getString("connectedDeviceName"))
                || getString(R.string.no_ble_connected).equals(PreferenceUtils.getString("connectedDeviceName"))){
            isBleConnect = false;
        }else{
            isBleConnect = true;
            mTvDeviceName.setText(PreferenceUtils.getString("connectedDeviceName"));
        }
        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored until the service instance exists.
                if (BluetoothLeService.mThis == null) {
                    return;
                }
                isAutoFinish = true;
                // Any stored connection is dropped and closed before the new device is connected.
                if (!TextUtils.isEmpty(PreferenceUtils.getString("Mac"))) {
                    BluetoothLeService.mThis.disconnect(PreferenceUtils.getString("Mac"));
                    BluetoothLeService.mThis.close();
                }
                // position indexes getmLeDevices, so that list must be in the same order as the
                // rows shown.
                macAddress = mLeDeviceListAdapter.getmLeDevices().get(position).getAddress();
                BluetoothLeService.mThis.connect(macAddress);
                showLoadingDialog(R.string.connecting);
            }
        });

        // Without BLE support the user only gets a toast; setup still continues.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            ToastUtil.showMessage(R.string.ble_open_fail);
        }
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        // Without an adapter the method returns before the scanner, the BLE helper and the
        // receiver are set up.
        if (mBluetoothAdapter == null) {
            ToastUtil.showMessage(R.string.ble_open_fail);
            return;
        }
        mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
        // Turns Bluetooth on directly, without asking the user.
        mBluetoothAdapter.enable();
        mBLE = new BluetoothLeClass(this);
        mBLE.initialize();
        registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
    }

    /**
     * Only the connected action is acted on; every other action in the filter reaches only the
     * dialog step at the end.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {

        @SuppressLint("NewApi")
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                ToastUtil.showMessage(R.string.connect_success);
                // The MAC is saved under "Mac" and also under the key passed in as the TYPE extra.
                PreferenceUtils.putString("Mac", macAddress);
                PreferenceUtils.putString(type, macAddress);
                PreferenceUtils.putBoolean("IS_CL",true);
                // Two passes: the first clears the mark from any row marked connected, and the
                // second marks the row whose address equals macAddress. This way the previous
                // device loses its mark before the new one gains it.
                for (int i = 0; i < mLeDeviceListAdapter.getmBlueDeviceArrayList().size(); i++) {
                    BlueDevice d = mLeDeviceListAdapter.getmBlueDeviceArrayList().get(i);
                    if (d.state == mLeDeviceListAdapter.CONNECTED) {
                        d.state = 0;
                        mLeDeviceListAdapter.getmBlueDeviceArrayList().set(i, d);
                    }
                }
                for (int i = 0; i < mLeDeviceListAdapter.getmBlueDeviceArrayList().size(); i++) {
                    BlueDevice d = mLeDeviceListAdapter.getmBlueDeviceArrayList().get(i);
                    if (d.address.equals(macAddress)) {
                        d.state = mLeDeviceListAdapter.CONNECTED;
                        mLeDeviceListAdapter.getmBlueDeviceArrayList().set(i, d);
                        mConnectedName = d.name;
                        mTvDeviceName.setText(mConnectedName);
                        // The name is persisted so that bindView shows it the next time the screen
                        // opens.
                        PreferenceUtils.putString("connectedDeviceName",d.name);
                        if (menuItem != null) {
                            menuItem.setTitle(R.string.disConnected);
                        }
                    }
                }
                // This activity's own subscriber also receives the event, hides the dialog and
                // refreshes the label.
                EventBus.getDefault().post(new BleConEvent(true));
                mLeDeviceListAdapter.notifyDataSetChanged();
            }

            // Runs for every action in the filter. After a tap, a disconnect broadcast also closes
            // the connecting dialog.
            if (isAutoFinish) {
                hideLoadingDialog();
            }
        }
    };

    /**
     * These action strings must match the ones the service broadcasts, or the receiver never
     * fires.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_WRITE_DESCRIPOR");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_RSSI_AVAILABLE");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_RSSI_VALUE");

        return intentFilter;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_toolbar, menu);
        Log.i("软硬","蓝牙连接："+isBleConnect);
        if (isBleConnect){
            menu.findItem(R.id.action_do).setTitle(R.string.disConnected);
        }else{
            menu.findItem(R.id.action_do).setTitle(R.string.scan);
        }
        menuItem = menu.findItem(R.id.action_do);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_do:
                // Without an adapter there is nothing to scan with. When Bluetooth is off, the tap
                // only turns it on, and the user must tap again to scan.
                if (mBluetoothAdapter == null) {
                    break;
                }
                if (mBluetoothAdapter.isEnabled()) {
                    // getBluetoothLeScanner returns null while Bluetooth is off, so the scanner is
                    // fetched again here.
                    if (mBluetoothLeScanner == null) {
                        mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
                    }
                    scanLeDevice(true);
                    isBleConnect = false;
                    // Records that nothing is connected. The false event that follows makes the
                    // subscriber try to reconnect whatever MAC is stored.
                    PreferenceUtils.putString("connectedDeviceName",getResources().getString(R.string.no_ble_connected));
                    mTvDeviceName.setText(PreferenceUtils.getString("connectedDeviceName"));
                    EventBus.getDefault().post(new BleConEvent(false));
                } else {
                    mBluetoothAdapter.enable();
                }
                break;
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * From API 28, the system-wide location switch is checked. Below that, only the GPS provider
     * is checked, so network-only location counts as off.
     */
    private boolean isLocServiceEnable() {
        LocationManager locationManager
                = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return locationManager.isLocationEnabled();
        } else {
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
    }

    /**
     * Acts only when a MAC is stored and the service exists. It disconnects that MAC, then all
     * connections, then closes.
     */
    private void disConnectBle() {
        if (!TextUtils.isEmpty(PreferenceUtils.getString("Mac"))) {
            if (BluetoothLeService.mThis == null) {
                return;
            }
            BluetoothLeService.mThis.disconnect(PreferenceUtils.getString("Mac"));
            BluetoothLeService.mThis.disconnectAll();
            BluetoothLeService.mThis.close();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        // Registered only when bindView found an adapter.
        if (mBluetoothAdapter != null) {
            unregisterReceiver(mGattUpdateReceiver);
        }
        // Drops a pending scan-stop runnable so it cannot run after the activity is gone; a scan
        // still running is stopped here instead.
        mHandler.removeCallbacksAndMessages(null);
        if (isScanning) {
            mBluetoothLeScanner.stopScan(mScanCallback);
        }
    }
}
