/*
 * Hosts a curtain control screen that switches between a two-curtain fragment and a single-curtain
 * fragment, tracks BLE connection state, and passes text typed by the user to
 * BleComUtils.sendCurtain. The index field (0, 1 or 2) is set by the top toggles or by setIndex,
 * and getType maps it to the preference key under which a device MAC is stored; connect and the
 * search screen both use that key. Connection status arrives over EventBus and sets
 * isBleConnected, which gates sending. The broadcast receiver acts only while the activity is
 * resumed: it saves the connected device and reconnects to nowMac when that same device drops.
 */
package com.jx.sleepzuoyou.ui;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jx.sleepzuoyou.MyApplication;
import com.jx.sleepzuoyou.R;
import com.jx.sleepzuoyou.base.BaseBackFragment;
import com.jx.sleepzuoyou.ble.BluetoothLeClass;
import com.jx.sleepzuoyou.ble.BluetoothLeService;
import com.jx.sleepzuoyou.event.BleConEvent;
import com.jx.sleepzuoyou.fragment.CurTainFragment;
import com.jx.sleepzuoyou.fragment.OneCurFragment;
import com.jx.sleepzuoyou.protocol.BleComUtils;
import com.jx.sleepzuoyou.utils.PreferenceUtils;

import me.yokeyword.fragmentation.SupportActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CurTainActivity extends SupportActivity implements View.OnClickListener{
    private Button  btn;
    private EditText et ;
    OneCurFragment oneCurFragment;
    CurTainFragment doubleF;
    /**
     * Selects the device slot: 0 maps to "CL_DOUBLE", 1 to "CL_ONE_LEFT", and any other value to
     * "CL_ONE_RIGHT" through getType.
     */
    int index = 0;
    /**
     * Written only by bleConEvent; the send button does nothing while it is false.
     */
    public boolean isBleConnected = false;
    /**
     * True between onResume and onPause, so the receiver only reacts while this screen is in
     * front.
     */
    private boolean isNowActivity = false;
    private boolean isInitData ;//是否是初始化数据
    //工具栏
    private ImageView iv_temp_ble;
    private TextView tvOn,tvOff;
    private BluetoothLeClass mBLE;
    private BluetoothLeScanner mBluetoothLeScanner;
    /**
     * The MAC most recently passed to connect(); disconnect broadcasts trigger a reconnect only
     * for this address.
     */
    private String nowMac;
    private BluetoothAdapter mBluetoothAdapter;
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts that arrive while paused are dropped, so no preferences are written and
			// no reconnect starts in the background.
			if(!isNowActivity){
        		return;
        	}
			final String action = intent.getAction();
			if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
				// 连接成功
				String mac = intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA_ADDRESS");
				String name = intent.getStringExtra("com.example.bluetooth.le.DEVICE_NAME");
				//保存连接状态
				PreferenceUtils.putString("Mac",mac);
				PreferenceUtils.putString("device_name",name);
				PreferenceUtils.putBoolean("IS_CL", true);
			} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
				// 连接断开
				if(TextUtils.isEmpty(nowMac)){
					return;
				}
				String mac = intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA_ADDRESS");
				// The comparison ignores case, so "AA:BB" and "aa:bb" count as the same device.
				if(nowMac.equalsIgnoreCase(mac)){
					// 尝试主动重连
					if (BluetoothLeService.mThis != null) {
						if(TextUtils.isEmpty(nowMac)){
							return;
						}
						// The reconnect is only attempted when the service instance exists;
						// otherwise the drop is left as is.
						BluetoothLeService.mThis.connect(nowMac);

					}
				}
			}
		}
	};
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard keeps EventBus from throwing if this instance is already registered.
        if(!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_curtain);
        registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        bindView();
        connect();
        doubleF = CurTainFragment.newInstance();
        oneCurFragment = OneCurFragment.newInstance();
        // Both fragments are added to R.id.frame with position 0 (doubleF) visible, matching the
        // "on" toggle that bindView selects.
        loadMultipleRootFragment(R.id.frame, 0,doubleF,oneCurFragment);
        btn = (Button) findViewById(R.id.btn);
        et = (EditText) findViewById(R.id.et);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sending needs both a live connection and non-empty text; exceptions from sending
                // are printed and swallowed so bad input cannot crash the screen.
                if(!isBleConnected)return;
                if(TextUtils.isEmpty(et.getText().toString())) return;
                try {
                    BleComUtils.sendCurtain(et.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Any earlier link saved under "Mac" is disconnected and the service closed first; then it
     * connects to the MAC stored under getType(index). For example, index 1 reads "CL_ONE_LEFT".
     * With no service or no stored MAC nothing connects and nowMac keeps its old value.
     */
    public void connect(){
        if (!TextUtils.isEmpty(PreferenceUtils.getString("Mac"))) {// 如果在本机上已经连接了蓝牙
			if (BluetoothLeService.mThis != null ) {
				BluetoothLeService.mThis.disconnect(PreferenceUtils.getString("Mac"));
				BluetoothLeService.mThis.disconnectAll();
				BluetoothLeService.mThis.close();
			}
		}
        String mac = PreferenceUtils.getString(getType(index));
        if(BluetoothLeService.mThis != null && !TextUtils.isEmpty(mac)){
            nowMac = mac;
            BluetoothLeService.mThis.connect(mac);
        }
    }

    public void bindView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("智能窗帘");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        iv_temp_ble =(ImageView) findViewById(R.id.iv_temp_ble);
        iv_temp_ble.setOnClickListener(this);
        tvOn = (TextView) findViewById(R.id.tv_temp_on);
        tvOn.setOnClickListener(this);
        tvOff = (TextView) findViewById(R.id.tv_temp_off);
        tvOff.setOnClickListener(this);
        // Initial toggle state is "on" selected in black, matching the double fragment shown
        // first.
        tvOn.setSelected(true);
        tvOn.setTextColor(Color.BLACK);
    }

    private void show( BaseBackFragment showFragment, BaseBackFragment hideFragment) {
        showHideFragment(showFragment,hideFragment);
    }

    public void setIndex(int index){
        this.index = index;
    }
    /**
     * Delivered on the main thread because it changes the toolbar icon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bleConEvent(BleConEvent event){
        isBleConnected = event.isBleConnected;

        if(event.isBleConnected){
            iv_temp_ble.setImageResource(R.mipmap.ic_ble);
        }else{
            iv_temp_ble.setImageResource(R.mipmap.ic_ble_disconnect);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_temp_ble:
                Intent intent = new Intent(CurTainActivity.this, CLSearchActivity.class);
                // The search screen receives the preference key for the current index as "TYPE".
                intent.putExtra("TYPE", getType(index));
                startActivity(intent);
                break;
            case R.id.tv_temp_on:
                textChange(true);
                break;
            case R.id.tv_temp_off:

                isInitData = true;
                textChange(false);
                break;
        }
    }
    /**
     * true shows the double view and sets index 0; false shows the single view and picks index 1
     * or 2 from oneCurFragment.isLeft (isLeft true gives 1, so key "CL_ONE_LEFT"). The selected
     * toggle gets black text and the other gets white.
     */
    private void textChange(boolean isDouble){
        if (isDouble){
            index = 0;
            show(doubleF,oneCurFragment);
            tvOn.setSelected(true);
            tvOn.setTextColor(Color.BLACK);
            tvOff.setSelected(false);
            tvOff.setTextColor(Color.WHITE);
        }else{
            if (oneCurFragment.isLeft){
                index = 1;
            }else {
                index = 2;
            }
            show(oneCurFragment,doubleF);
            tvOff.setSelected(true);
            tvOff.setTextColor(Color.BLACK);
            tvOn.setSelected(false);
            tvOn.setTextColor(Color.WHITE);
        }
    }
    /**
     * Builds a filter for the four GATT actions; the receiver only acts on the connected and
     * disconnected ones.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.EXTRA_DATA");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        return intentFilter;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // The toolbar home arrow closes the screen.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    protected void onResume() {
        super.onResume();
        this.isNowActivity = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.isNowActivity = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mGattUpdateReceiver);
        // Undoes the EventBus registration and activity-list entry made in onCreate.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        MyApplication.getInstance().removeActivity(this);
    }
    /**
     * Any index other than 0 or 1, including negative values, falls through to the right-curtain
     * key.
     */
    private String getType(int index){
        if(index == 0){
            return "CL_DOUBLE";
        }else if(index == 1){
            return "CL_ONE_LEFT";
        }else {
            return "CL_ONE_RIGHT";
        }
    }
}
