/*
 * Scans for BLE devices that advertise one service UUID, lists them, and connects the tapped one
 * through BluetoothLeService.mThis. It stores the device's MAC as "Mac" and the first six
 * characters of its name as "is_which". The outcome arrives as BleConEvent. On a connection the
 * stored name sets exactly one of three yzm flags and MainActivity opens; on a disconnect only the
 * loading dialog closes. Scans start from the toolbar action and stop after SCAN_PERIOD. Skip
 * opens MainActivity without connecting, and both back and up open LoginActivity.
 */
package com.jx.sleepzuoyou.ui;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelUuid;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.jx.sleepzuoyou.R;
import com.jx.sleepzuoyou.base.BaseActivity;
import com.jx.sleepzuoyou.ble.BluetoothLeService;
import com.jx.sleepzuoyou.ble.LeDeviceListAdapter;
import com.jx.sleepzuoyou.event.BleConEvent;
import com.jx.sleepzuoyou.utils.PreferenceUtils;
import com.jx.sleepzuoyou.utils.ToastUtil;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.callbcak.CheckRequestPermissionListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchActivity extends BaseActivity{
    private BluetoothAdapter mBluetoothAdapter;
    private boolean isLe=true;
    private LeDeviceListAdapter adapter;
    private Handler mHandler = new Handler();
    private ListView listView;
    private ImageView ivSearch;
    private TextView tvDeviceName;
    private BluetoothLeScanner mLeScanner;
    private String macAddress;
    private Button btnSkip;
    /**
     * The stored name prefix, read again on each connection event.
     */
    private String isWhich;
    private boolean isAutoFinish=false;
    /**
     * The last connection state reported by BleConEvent; a tap on a list row uses it to decide
     * whether to disconnect first.
     */
    private boolean isConnect=false;

    /**
     * Milliseconds a scan runs before stopScan is called.
     */
    private static final long SCAN_PERIOD = 5000;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check avoids registering twice, which EventBus would reject.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        setLayout(R.layout.activity_lesearch);
        //定位权限
        getLocationPermission();
        // bindView runs before the adapter exists; the adapter is attached right after, and
        // nothing in bindView touches it.
        bindView();
        adapter = new LeDeviceListAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bleConEvent(BleConEvent event){
        // The name prefix is read from preferences here rather than from the event.
        isConnect = event.isBleConnected;
        isWhich=PreferenceUtils.getString("is_which");
        if (isConnect) {
            Log.i("几代","蓝牙名："+isWhich);
            // The tests run in order, so a prefix such as "AB0203" contains "02" and sets yzm_two.
            // A prefix with no match is treated like "00" or "01", and each branch sets exactly
            // one flag true.
            if(isWhich.contains("00")||isWhich.contains("01")){
                PreferenceUtils.putBoolean("yzm_one", true);
                PreferenceUtils.putBoolean("yzm_two", false);
                PreferenceUtils.putBoolean("yzm_three", false);
            }else if(isWhich.contains("02")){
                PreferenceUtils.putBoolean("yzm_one", false);
                PreferenceUtils.putBoolean("yzm_two", true);
                PreferenceUtils.putBoolean("yzm_three", false);
            }else if(isWhich.contains("03")){
                PreferenceUtils.putBoolean("yzm_one", false);
                PreferenceUtils.putBoolean("yzm_two", false);
                PreferenceUtils.putBoolean("yzm_three", true);
            }else {
                PreferenceUtils.putBoolean("yzm_one", true);
                PreferenceUtils.putBoolean("yzm_two", false);
                PreferenceUtils.putBoolean("yzm_three", false);
            }
            Intent intent= new Intent();
            intent.setClass(this,MainActivity.class);
            startActivity(intent);
            hideLoadingDialog();
            // finish keeps this screen off the back stack behind MainActivity.
            finish();
        }else {
            hideLoadingDialog();
        }
    }

    /**
     * Asks for fine location. A granted permission does nothing more. A denial where a rationale
     * may be shown offers a button that asks again, and this method calls itself for that.
     * Otherwise the button opens the app's settings page.
     */
    private void getLocationPermission() {

        SoulPermission.getInstance().checkAndRequestPermission(Manifest.permission.ACCESS_FINE_LOCATION, new CheckRequestPermissionListener() {
            @Override
            public void onPermissionOk(Permission permission) {
            }

            @Override
            public void onPermissionDenied(Permission permission) {
                if (permission.shouldRationale()){
                    new AlertDialog.Builder(SearchActivity.this)
                            .setTitle(getResources().getString(R.string.permission_notice))
                            .setMessage(getResources().getString(R.string.msg_location_per))
                            .setPositiveButton(getResources().getString(R.string.per_grant), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The activity may have been destroyed while the dialog was
                                    // open; in that case nothing is requested.
                                    if (isDestroyed()){
                                        return;
                                    }
                                    getLocationPermission();
                                }
                            })
                            .create()
                            .show();
                }else {
                    String permissionDesc = permission.getPermissionNameDesc();
                    new AlertDialog.Builder(SearchActivity.this)
                            .setTitle(getResources().getString(R.string.permission_notice))
                            .setMessage(permissionDesc + getResources().getString(R.string.msg_normal_per) + permissionDesc +
                                    getResources().getString(R.string.msg_end))
                            .setPositiveButton(getResources().getString(R.string.per_go_setting), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (isDestroyed()){
                                        return;
                                    }
                                    SoulPermission.getInstance().goApplicationSettings();
                                }
                            })
                            .create()
                            .show();
                }
            }
        });

    }

    @Override
    public void bindView() {
        ivSearch = findViewById(R.id.ivLeSearch);
        setToolbarTitle("蓝牙连接");
        tvDeviceName = findViewById(R.id.tvDeviceName);
        tvDeviceName.setText("无");
        btnSkip = findViewById(R.id.btnSkip);
        btnSkip.setOnClickListener(this);
        listView = findViewById(R.id.lv_le);
        // getAdapter returns null on a device without Bluetooth.
        mBluetoothAdapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE))
                .getAdapter();
        if (mBluetoothAdapter == null){
            ToastUtil.showMessage("手机不支持蓝牙开发");
            finish();
            // The return skips the rest of the setup, which all depends on the adapter.
            return;
        } else {
            Log.i("几代","mBluetoothAdapter is not null");
        }
        // enable() returns at once, so Bluetooth may still be off, and the scanner fetched next
        // may be null.
        mBluetoothAdapter.enable();

        mLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            ToastUtil.showMessage("手机不支持BLE蓝牙");
            finish();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                isAutoFinish=true;
                // After a scan "Mac" holds "", which is still non-null, so the disconnect then
                // depends on isConnect alone.
                if(PreferenceUtils.getString("Mac")!=null){
                    if(isConnect){
                        disConnectBle();
                    }
                }
                macAddress = adapter.getmLeDevices().get(position).getAddress();

                String name = adapter.getmLeDevices().get(position).getName();
                // Stores at most the first six characters of the name; "AB0203-XY" is stored as
                // "AB0203", and a null name is stored as "".
                PreferenceUtils.putString("is_which", name == null ? "" : name.substring(0, Math.min(6, name.length())));
                BluetoothLeService.mThis.connect(macAddress);
                // The dialog stays up until a BleConEvent hides it.
                showLoadingDialog(R.string.loading);
                PreferenceUtils.putString("Mac", macAddress);
            }

        });

        if(PreferenceUtils.getString("Mac")==null){
            tvDeviceName.setText("无");
        }else{
            // On start-up the stored MAC is connected again, and the device name is shown only
            // when connect returns true.
            if(BluetoothLeService.mThis.connect(PreferenceUtils.getString("Mac"))){
                BluetoothDevice bd = mBluetoothAdapter.getRemoteDevice(PreferenceUtils.getString("Mac"));
                tvDeviceName.setText(bd.getName());
            }
        }
    }

    /**
     * Every call in this class passes true, which clears the list, sets "Mac" to "", drops any
     * current link and scans. The delayed Runnable stops the scan after SCAN_PERIOD and restores
     * the idle icon.
     */
    private void scan(final boolean enable) {

        if (enable) {
            adapter.clear();
            adapter.notifyDataSetChanged();
            PreferenceUtils.putString("Mac", "");
            disConnectBle();
            mLeScanner.startScan(mScanCallback);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLeScanner.stopScan(mScanCallback);
                    Glide.with(getApplicationContext()).load(R.mipmap.ic_lesearch_normal)
                            .placeholder(R.mipmap.ic_le_searchingh).into(ivSearch);
                }
            }, SCAN_PERIOD);
        } else {
            mLeScanner.stopScan(mScanCallback);
        }
    }

    private void disConnectBle() {
        BluetoothLeService.mThis.disconnect(PreferenceUtils.getString("Mac"));
        // Drops the stored address first, then every link, then closes the service's connection
        // state.
        BluetoothLeService.mThis.disconnectAll();
        BluetoothLeService.mThis.close();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            // Leaves the yzm flags as they were.
            case R.id.btnSkip:
                Intent intent = new Intent();
                intent.setClass(SearchActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    private ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            BluetoothDevice device = result.getDevice();
            // Results that advertise no service UUIDs are ignored. A device is added only when one
            // of its UUIDs equals the expected one, compared ignoring case.
            if (result.getScanRecord().getServiceUuids() != null){
                for (ParcelUuid uuid : result.getScanRecord().getServiceUuids()) {
                    if ("00003000-0606-0505-0404-030302020101".equalsIgnoreCase(uuid.toString())) {
                        adapter.addDevice(device);
                    }
                }
                // Notifies on every result that has UUIDs, even when nothing was added.
                adapter.notifyDataSetChanged();
            }

        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_toolbar, menu);
        menu.findItem(R.id.action_do).setTitle("搜索设备");
        return super.onCreateOptionsMenu(menu);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()== R.id.action_do){
            // With Bluetooth off, the first tap only turns it on and a second tap scans.
            if (mBluetoothAdapter.isEnabled()){
                // Fetched again here because the scanner obtained in bindView is null if Bluetooth
                // was off then.
                if (mLeScanner == null) {
                    mLeScanner = mBluetoothAdapter
                            .getBluetoothLeScanner();
                }
                // Shows the searching icon until the delayed stop in scan swaps it back.
                Glide.with(getApplicationContext()).load(R.mipmap.ic_le_searchingh)
                        .placeholder(R.mipmap.ic_lesearch_normal).into(ivSearch);
                scan(true);
            }else {
                mBluetoothAdapter.enable();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Opens LoginActivity before the base handles up navigation, as the back key does below.
        startActivity(new Intent(this,LoginActivity.class));
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressedSupport() {
        startActivity(new Intent(this,LoginActivity.class));
        super.onBackPressedSupport();
    }

}
