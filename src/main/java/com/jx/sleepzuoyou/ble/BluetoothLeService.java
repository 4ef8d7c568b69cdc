package com.jx.sleepzuoyou.ble;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.jx.sleepzuoyou.R;
import com.jx.sleepzuoyou.event.BleConEvent;
import com.jx.sleepzuoyou.event.WifiConEvent;
import com.jx.sleepzuoyou.protocol.MSPProtocol;
import com.jx.sleepzuoyou.utils.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Owns the GATT links to the bed (and to the curtain module, which CLSearchActivity connects the
 * same way). Started by MainActivity as a foreground service; mThis is the running instance.
 *
 * The bed's GATT service is the one it advertises, 00003000-0606-0505-0404-030302020101, with
 * the app writing its frames to characteristic 00003001-… of that service and the bed notifying
 * its reports on 00003002-…. The curtain module's service 0000FFE0 carries one characteristic,
 * 0000FFE1, for both. Notifications are switched on through the standard client configuration
 * descriptor 00002902.
 *
 * On a link it stores the device's name under "connectedDeviceName", broadcasts
 * ACTION_GATT_CONNECTED, discovers the services and subscribes; once subscribed (commands can go
 * out) it broadcasts ACTION_GATT_SERVICES_DISCOVERED and posts BleConEvent(true). A lost link
 * posts BleConEvent(false) and broadcasts ACTION_GATT_DISCONNECTED. Notifications, which carry a
 * frame in parts of up to 20 bytes, are put back together and read into MSPProtocol; each frame
 * it takes is broadcast as ACTION_DATA_AVAILABLE, and a change of the bed's Wi-Fi flag is posted
 * as WifiConEvent.
 */
public class BluetoothLeService extends Service {
    public static final String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
    public static final String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";
    public static final String EXTRA_DATA_ADDRESS = "com.example.bluetooth.le.EXTRA_DATA_ADDRESS";
    public static final String DEVICE_NAME = "com.example.bluetooth.le.DEVICE_NAME";

    public static final UUID BED_SERVICE = UUID.fromString("00003000-0606-0505-0404-030302020101");
    public static final UUID BED_WRITE = UUID.fromString("00003001-0606-0505-0404-030302020101");
    public static final UUID BED_NOTIFY = UUID.fromString("00003002-0606-0505-0404-030302020101");
    public static final UUID CL_SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID CL_CHARACTERISTIC = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static final String CHANNEL = "ble";
    private static final int NOTIFICATION_ID = 1;

    public static BluetoothLeService mThis;

    private BluetoothAdapter mBluetoothAdapter;
    /** Every link opened, by address, until close(); connected holds those that are up. */
    private final Map<String, BluetoothGatt> gatts = new HashMap<>();
    private final Set<String> connected = new CopyOnWriteArraySet<>();
    /** The parts of a frame received so far. */
    private byte[] pending = new byte[0];

    @Override
    public void onCreate() {
        super.onCreate();
        mThis = this;
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (manager != null) {
            mBluetoothAdapter = manager.getAdapter();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.ble_channel),
                    NotificationManager.IMPORTANCE_LOW));
        }
        startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.ble_running))
                .build());
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        close();
        mThis = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Whether a link is up. */
    public boolean isConnected() {
        return !connected.isEmpty();
    }

    /** Links to the device at this address; false for an empty or malformed address. */
    public boolean connect(String address) {
        if (mBluetoothAdapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return false;
        }
        if (connected.contains(address)) {
            return true;
        }
        BluetoothGatt gatt = gatts.get(address);
        if (gatt != null) {
            return gatt.connect();
        }
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        gatt = device.connectGatt(this, false, gattCallback);
        if (gatt == null) {
            return false;
        }
        gatts.put(address, gatt);
        return true;
    }

    public void disconnect(String address) {
        BluetoothGatt gatt = gatts.get(address);
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    public void disconnectAll() {
        for (BluetoothGatt gatt : new ArrayList<>(gatts.values())) {
            gatt.disconnect();
        }
    }

    /** Releases every link; the service stays up for the next connect. */
    public void close() {
        for (BluetoothGatt gatt : gatts.values()) {
            gatt.close();
        }
        gatts.clear();
        connected.clear();
        pending = new byte[0];
    }

    /** Writes a frame (a v1 frame, or one part of a v2 frame) to the linked device. */
    public void writeCMD(byte[] frame) {
        write(frame);
    }

    public void writeCMDCL(byte[] frame) {
        write(frame);
    }

    private void write(byte[] value) {
        for (String address : connected) {
            BluetoothGatt gatt = gatts.get(address);
            BluetoothGattCharacteristic characteristic = gatt == null ? null : characteristic(gatt, false);
            if (characteristic != null) {
                characteristic.setValue(value);
                gatt.writeCharacteristic(characteristic);
            }
        }
    }

    /** The bed's write or notify characteristic, else the curtain module's. */
    private static BluetoothGattCharacteristic characteristic(BluetoothGatt gatt, boolean notify) {
        BluetoothGattService service = gatt.getService(BED_SERVICE);
        if (service != null) {
            return service.getCharacteristic(notify ? BED_NOTIFY : BED_WRITE);
        }
        service = gatt.getService(CL_SERVICE);
        return service == null ? null : service.getCharacteristic(CL_CHARACTERISTIC);
    }

    private void broadcast(String action, BluetoothGatt gatt) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_DATA_ADDRESS, gatt.getDevice().getAddress());
        intent.putExtra(DEVICE_NAME, gatt.getDevice().getName());
        sendBroadcast(intent);
    }

    /** Adds a notified part; a whole frame goes to MSPProtocol. The curtain always speaks v2. */
    private void received(byte[] part, boolean curtain) {
        boolean two = curtain || BleUtils.isTwo();
        if (pending.length == 0 && (part.length < 3 || (part[0] & 0xff) != 0xaa)) {
            return;
        }
        byte[] joined = new byte[pending.length + part.length];
        System.arraycopy(pending, 0, joined, 0, pending.length);
        System.arraycopy(part, 0, joined, pending.length, part.length);
        // v2 frames count their length in byte 2, v1 frames in byte 1.
        int length = joined[two ? 2 : 1] & 0xff;
        if (joined.length < length) {
            pending = joined;
            return;
        }
        pending = new byte[0];
        byte[] frame = new byte[length];
        System.arraycopy(joined, 0, frame, 0, length);
        MSPProtocol protocol = MSPProtocol.getInstance();
        byte wifi = protocol.getIsWiFiConnSign();
        if (protocol.parse(frame, two)) {
            if (wifi != protocol.getIsWiFiConnSign()) {
                EventBus.getDefault().post(new WifiConEvent(protocol.getIsWiFiConnSign() == 1));
            }
            Intent intent = new Intent(ACTION_DATA_AVAILABLE);
            intent.putExtra(EXTRA_DATA, frame);
            sendBroadcast(intent);
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            String address = gatt.getDevice().getAddress();
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                connected.add(address);
                PreferenceUtils.putString("connectedDeviceName", gatt.getDevice().getName());
                broadcast(ACTION_GATT_CONNECTED, gatt);
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                connected.remove(address);
                pending = new byte[0];
                // The bed's Wi-Fi is unknown until it reports again (the pages grey it out).
                MSPProtocol.getInstance().setIsWiFiConnSign((byte) 0);
                EventBus.getDefault().post(new BleConEvent(false));
                broadcast(ACTION_GATT_DISCONNECTED, gatt);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattCharacteristic notify = characteristic(gatt, true);
            if (status != BluetoothGatt.GATT_SUCCESS || notify == null) {
                return;
            }
            gatt.setCharacteristicNotification(notify, true);
            BluetoothGattDescriptor config = notify.getDescriptor(CLIENT_CONFIG);
            if (config != null) {
                config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(config);
            }
            broadcast(ACTION_GATT_SERVICES_DISCOVERED, gatt);
            EventBus.getDefault().post(new BleConEvent(true));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            received(characteristic.getValue(), CL_CHARACTERISTIC.equals(characteristic.getUuid()));
        }
    };
}
