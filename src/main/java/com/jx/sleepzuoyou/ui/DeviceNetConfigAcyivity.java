/*
 * Registers with EventBus for the activity's lifetime, so WifiConEvent updates the Wi-Fi icon on
 * the main thread. The starting icon comes from the stored sign in MSPProtocol. The send button
 * passes the two fields to send, which picks the protocol. On the v1 path each packet is posted to
 * the handler at i times 400 ms: for four packets that is 0, 400, 800 and 1200 ms. onDestroy drops
 * any packets not yet written.
 */
package com.jx.sleepzuoyou.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jx.sleepzuoyou.R;
import com.jx.sleepzuoyou.base.BaseActivity;
import com.jx.sleepzuoyou.ble.BleUtils;
import com.jx.sleepzuoyou.ble.BluetoothLeService;
import com.jx.sleepzuoyou.event.WifiConEvent;
import com.jx.sleepzuoyou.protocol.BleComUtils;
import com.jx.sleepzuoyou.protocol.MSPProtocol;
import com.jx.sleepzuoyou.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Wi-Fi set-up of the bed over BLE: the network's name and password go to the bed, in one v2
 * frame (BleComUtils.sendNetConfig) for isTwo() beds, else as the four v1 packets of
 * a2c_SendSSID and a2c_SendWiFiPwd, 400 ms apart. The Wi-Fi icon shows the bed's link as the bed
 * reports it (WifiConEvent).
 */
public class DeviceNetConfigAcyivity extends BaseActivity {
    /**
     * Milliseconds between consecutive v1 packets; packet i is posted with a delay of i *
     * PACKET_GAP.
     */
    private static final long PACKET_GAP = 400;
    /**
     * Created on the main thread, so the delayed packet writes also run on the main thread.
     */
    private final Handler handler = new Handler();
    private ImageView ivWifi;
    private TextView tvWifi;
    private EditText etSsid;
    private EditText etPwd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setLayout(R.layout.activity_net_config);
        setToolbarTitle(R.string.net_config_title);
        bindView();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Removing every pending callback stops the rest of a packet sequence when the screen
        // closes partway through it.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void bindView() {
        ivWifi = findViewById(R.id.iv_net_wifi);
        tvWifi = findViewById(R.id.tv_net_wifi);
        etSsid = findViewById(R.id.et_ssid);
        etPwd = findViewById(R.id.et_wifi_pwd);
        findViewById(R.id.btn_net_send).setOnClickListener(this);
        // Only the value 1 shows the linked state; any other value shows unlinked.
        showWifi(MSPProtocol.getInstance().getIsWiFiConnSign() == 1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_net_send) {
            send(etSsid.getText().toString(), etPwd.getText().toString());
        }
    }

    private void send(String ssid, String pwd) {
        if (BleUtils.isTwo()) {
            BleComUtils.sendNetConfig(ssid, pwd);
        } else {
            // SSID packets come first and password packets after them, and the delays keep that
            // order on the wire.
            List<byte[]> packets = new ArrayList<>(BleComUtils.a2c_SendSSID(ssid));
            packets.addAll(BleComUtils.a2c_SendWiFiPwd(pwd));
            for (int i = 0; i < packets.size(); i++) {
                // Each Runnable captures its own final packet; the loop index only sets the delay.
                final byte[] packet = packets.get(i);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The service instance is read when each packet fires, not when it is
                        // scheduled; if it is null then, that packet is skipped silently.
                        if (BluetoothLeService.mThis != null) {
                            BluetoothLeService.mThis.writeCMD(packet);
                        }
                    }
                }, i * PACKET_GAP);
            }
        }
        // Runs right after scheduling, so on the v1 path the toast appears before any packet has
        // been written, even the one with 0 delay.
        ToastUtil.showMessage(R.string.net_config_sent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wifiConEvent(WifiConEvent event) {
        showWifi(event.isWifiConnected());
    }

    private void showWifi(boolean linked) {
        ivWifi.setImageResource(linked ? R.mipmap.ic_wifi : R.mipmap.ic_wifi_disconnect);
        tvWifi.setText(linked ? R.string.wifi_linked : R.string.wifi_unlinked);
    }
}
