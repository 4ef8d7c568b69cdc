package com.jx.sleepzuoyou;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.jx.sleepzuoyou.ble.BluetoothLeService;
import com.jx.sleepzuoyou.protocol.MSPProtocol;
import com.jx.sleepzuoyou.utils.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bed in tests: a BLE device on Robolectric's Bluetooth shadows, which the app's
 * BluetoothLeService links to for real. Its own framing code (AES, CRC-16/MODBUS) is independent
 * of the app's.
 * <ul>
 * <li>{@code FakeBed.connect(name, mac, two)}: the bed linked as after a search: starts
 * BluetoothLeService if this test has none, sets the prefs a search sets (Mac, is_which,
 * yzm_one / yzm_two), connects, and runs the main looper until the app has discovered the
 * services and subscribed. {@code two}: the bed speaks the v2 (AES) protocol.</li>
 * <li>{@code FakeBed.advertise(name, mac, two)}: the bed in range for SearchActivity's scan; the
 * link comes up on the next main-looper idle after the app connects.
 * {@code FakeBed.advertiseCurtain(name, mac)}: the same for the curtain module (CLSearchActivity).</li>
 * <li>{@link #frames()}: what the bed received, oldest first (a live list, clear() it at will): v1
 * frames as hex; v2 frames put back together from their 20-byte writes, CRC-checked and decrypted
 * to the plaintext hex, e.g. "090818140a140a1412"; a v2 frame with a wrong CRC as
 * "bad crc " + its hex. {@link #lastPayload()}: the last of them, or null.</li>
 * <li>{@code report...}: the bed's reports in MSPProtocol's inbound codes, delivered in 20-byte
 * notifications through the app's GATT callback (heights in getter order High1..4).
 * {@link #frame} builds one report frame, {@link #notifyFrame} delivers any bytes.</li>
 * <li>{@link #autoAck} (on): the bed acknowledges each whole v2 frame it gets, as BleComUtils'
 * resend loop expects. {@link #disconnect()}: the bed drops the link.</li>
 * <li>{@link #reset()} in @After: no service, EventBus subscriber or bed state (MSPProtocol) of
 * this test outlives it.</li>
 * </ul>
 */
public class FakeBed {
    private static final String KEY = "YOUR_AES_KEY_16B";
    private static ServiceController<BluetoothLeService> controller;

    public final String name;
    public final String mac;
    public final boolean two;
    /** The GATT service it offers and advertises: the bed's, or the curtain module's. */
    private final UUID serviceUuid;
    public boolean autoAck = true;
    private final List<String> frames = new ArrayList<>();
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic notify;
    private boolean subscribed;
    private byte[] pending;

    private FakeBed(String name, String mac, boolean two, UUID serviceUuid) {
        this.name = name;
        this.mac = mac;
        this.two = two;
        this.serviceUuid = serviceUuid;
    }

    public static FakeBed connect(String name, String mac, boolean two) {
        FakeBed bed = advertise(name, mac, two);
        PreferenceUtils.putString("Mac", mac);
        PreferenceUtils.putString("is_which", name.substring(0, 6));
        PreferenceUtils.putBoolean("yzm_one", !two);
        PreferenceUtils.putBoolean("yzm_two", two);
        PreferenceUtils.putBoolean("yzm_three", false);
        assertTrue("connect refused", service().connect(mac));
        ShadowLooper.idleMainLooper();
        assertTrue("the app did not subscribe to the bed", bed.subscribed);
        return bed;
    }

    public static FakeBed advertise(String name, String mac, boolean two) {
        return advertise(new FakeBed(name, mac, two, BluetoothLeService.BED_SERVICE));
    }

    /** The curtain module (service FFE0, one characteristic FFE1 for both ways; v2 frames) in range. */
    public static FakeBed advertiseCurtain(String name, String mac) {
        return advertise(new FakeBed(name, mac, true, BluetoothLeService.CL_SERVICE));
    }

    private static FakeBed advertise(final FakeBed bed) {
        String name = bed.name;
        String mac = bed.mac;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
        shadowDevice.setName(name);
        shadowDevice.setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt gatt) {
                bed.serve(gatt);
            }
        });
        ShadowBluetoothLeScanner scanner = Shadow.extract(adapter.getBluetoothLeScanner());
        scanner.addScanResult(new ScanResult(device, ScanRecord.parseFromBytes(advertising(name, bed.serviceUuid)), -50, 0));
        return bed;
    }

    /** The running BluetoothLeService of this test, started as MainActivity has the system do. */
    public static BluetoothLeService service() {
        BluetoothLeService service = BluetoothLeService.mThis;
        if (service == null || service.getApplication() != RuntimeEnvironment.getApplication()) {
            controller = Robolectric.buildService(BluetoothLeService.class).create().startCommand(0, 1);
            service = controller.get();
        }
        return service;
    }

    /**
     * For a test's @After: stops the service, drops every EventBus subscriber and forgets the bed's
     * last reported state, so that nothing of this test (static state outlives a test in
     * Robolectric) reaches the next one.
     */
    public static void reset() {
        if (controller != null && BluetoothLeService.mThis == controller.get()) {
            controller.destroy();
        }
        controller = null;
        BluetoothLeService.mThis = null;
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            for (Field value : MSPProtocol.class.getDeclaredFields()) {
                if (!Modifier.isStatic(value.getModifiers())) {
                    value.setAccessible(true);
                    value.setByte(MSPProtocol.getInstance(), (byte) 0);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public List<String> frames() {
        return frames;
    }

    public String lastPayload() {
        return frames.isEmpty() ? null : frames.get(frames.size() - 1);
    }

    public void reportHeights(int high1, int high2, int high3, int high4) {
        report(0x18, 0xc7, high1, high3, high2, high4);
    }

    public void reportHardness(int lPresureSet, int rPresureSet, int lWaistSet, int rWaistSet,
                               int lPresureCur, int rPresureCur, int lWaistCur, int rWaistCur) {
        report(0x17, 0xc5, lPresureSet, rPresureSet, lWaistSet, rWaistSet, lPresureCur, rPresureCur, lWaistCur, rWaistCur);
    }

    public void reportVitals(int lHeartBeat, int rHeartBeat, int lBreathFreq, int rBreathFreq, int lSnoreSign, int rSnoreSign) {
        report(0x20, 0xe0, lHeartBeat, rHeartBeat, lBreathFreq, rBreathFreq, lSnoreSign, rSnoreSign);
    }

    public void reportWifi(boolean linked) {
        report(0x10, 0xc1, linked ? 1 : 0);
    }

    public void reportMode(int mode) {
        report(0x19, 0xd8, mode);
    }

    public void reportAwake(int hour, int minute, int height) {
        report(0x1c, 0xd1, hour, minute, height);
    }

    public void reportTimeOk(int ok) {
        report(0x12, 0xc3, ok);
    }

    /** v2 only. */
    public void reportTvLevels(int one, int two, int three) {
        report(0x06, 0, one);
        report(0x08, 0, two);
        report(0x0a, 0, three);
    }

    /** v2 only: the part type of slots 0..7. */
    public void reportParts(int... types) {
        report(0x04, 0, types);
    }

    /** v2 only. */
    public void reportAck() {
        report(0x01, 0, 0x10);
    }

    public void report(int type, int cmd, int... value) {
        notifyFrame(frame(type, cmd, value));
    }

    /** One report: v2 TLV {@code type}, or v1 command {@code cmd}, with its value bytes. */
    public byte[] frame(int type, int cmd, int... value) {
        if (two) {
            byte[] plain = new byte[3 + value.length];
            plain[0] = (byte) plain.length;
            plain[1] = (byte) (value.length + 2);
            plain[2] = (byte) type;
            for (int i = 0; i < value.length; i++) {
                plain[3 + i] = (byte) value[i];
            }
            return v2(plain);
        }
        if (cmd == 0) {
            throw new IllegalStateException("a v2 report");
        }
        byte[] frame = new byte[4 + value.length];
        frame[0] = (byte) 0xaa;
        frame[1] = (byte) frame.length;
        frame[2] = (byte) cmd;
        for (int i = 0; i < value.length; i++) {
            frame[3 + i] = (byte) value[i];
        }
        for (int i = 1; i < frame.length - 1; i++) {
            frame[frame.length - 1] ^= frame[i];
        }
        return frame;
    }

    /** Delivers bytes as the bed notifies them: in parts of up to 20 bytes. */
    public void notifyFrame(byte[] frame) {
        assertTrue("the app has not subscribed to the bed", subscribed);
        BluetoothGattCallback callback = ((ShadowBluetoothGatt) Shadow.extract(gatt)).getGattCallback();
        for (int i = 0; i < frame.length; i += 20) {
            byte[] part = Arrays.copyOfRange(frame, i, Math.min(frame.length, i + 20));
            notify.setValue(part);
            callback.onCharacteristicChanged(gatt, notify, part);
        }
    }

    public void disconnect() {
        ((ShadowBluetoothGatt) Shadow.extract(gatt)).notifyDisconnection(mac);
    }

    /** A v2 frame's plaintext hex (TOTAL bytes long), or null when its length or CRC is wrong. */
    public static String plaintext(byte[] frame) {
        int length = frame[2] & 0xff;
        int crc = crc16(frame, length - 2);
        if (frame.length != length || (frame[length - 2] & 0xff) != (crc & 0xff) || (frame[length - 1] & 0xff) != crc >> 8) {
            return null;
        }
        byte[] plain = aes(Cipher.DECRYPT_MODE, Arrays.copyOfRange(frame, 3, length - 2));
        return hex(Arrays.copyOf(plain, plain[0] & 0xff));
    }

    public static byte[] v2(byte[] plain) {
        byte[] cipher = aes(Cipher.ENCRYPT_MODE, Arrays.copyOf(plain, (plain.length + 15) / 16 * 16));
        byte[] frame = new byte[cipher.length + 5];
        frame[0] = (byte) 0xaa;
        frame[1] = 0x10;
        frame[2] = (byte) frame.length;
        System.arraycopy(cipher, 0, frame, 3, cipher.length);
        int crc = crc16(frame, frame.length - 2);
        frame[frame.length - 2] = (byte) crc;
        frame[frame.length - 1] = (byte) (crc >> 8);
        return frame;
    }

    public static int crc16(byte[] data, int length) {
        int crc = 0xffff;
        for (int i = 0; i < length; i++) {
            crc ^= data[i] & 0xff;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xa001 : crc >>> 1;
            }
        }
        return crc;
    }

    public static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static byte[] aes(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Advertising data: the 128-bit service UUID (little-endian) and the name. */
    private static byte[] advertising(String name, UUID uuid) {
        byte[] id = ByteBuffer.allocate(16).putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits()).array();
        byte[] text = name.getBytes(StandardCharsets.UTF_8);
        ByteBuffer adv = ByteBuffer.allocate(4 + 16 + text.length);
        adv.put((byte) 17).put((byte) ScanRecord.DATA_TYPE_SERVICE_UUIDS_128_BIT_COMPLETE);
        for (int i = 15; i >= 0; i--) {
            adv.put(id[i]);
        }
        adv.put((byte) (text.length + 1)).put((byte) ScanRecord.DATA_TYPE_LOCAL_NAME_COMPLETE).put(text);
        return adv.array();
    }

    /** The bed's side of a new link: its GATT service, and the link coming up a moment later. */
    private void serve(final BluetoothGatt newGatt) {
        gatt = newGatt;
        subscribed = false;
        pending = null;
        BluetoothGattService service = new BluetoothGattService(serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        int writable = BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;
        if (BluetoothLeService.CL_SERVICE.equals(serviceUuid)) {
            notify = new BluetoothGattCharacteristic(BluetoothLeService.CL_CHARACTERISTIC,
                    writable | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_WRITE);
        } else {
            service.addCharacteristic(new BluetoothGattCharacteristic(BluetoothLeService.BED_WRITE, writable,
                    BluetoothGattCharacteristic.PERMISSION_WRITE));
            notify = new BluetoothGattCharacteristic(BluetoothLeService.BED_NOTIFY,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        }
        notify.addDescriptor(new BluetoothGattDescriptor(BluetoothLeService.CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        final ShadowBluetoothGatt shadowGatt = Shadow.extract(newGatt);
        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(notify);
        shadowGatt.setGattCallback(new Recorder(shadowGatt.getGattCallback()));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                shadowGatt.notifyConnection(mac);
            }
        });
    }

    /** A write of the app: v1 frames are whole, v2 frames come in parts of 20 bytes. */
    private void received(byte[] part) {
        if (pending == null) {
            boolean v2 = part.length >= 3 && (part[0] & 0xff) == 0xaa && (part[1] & 0xff) <= 0x10
                    && (part[2] & 0xff) > 20 && (part.length == 20 || part.length == (part[2] & 0xff));
            if (!v2) {
                frames.add(hex(part));
                return;
            }
            pending = part;
        } else {
            byte[] joined = Arrays.copyOf(pending, pending.length + part.length);
            System.arraycopy(part, 0, joined, pending.length, part.length);
            pending = joined;
        }
        int length = pending[2] & 0xff;
        if (pending.length < length) {
            return;
        }
        byte[] frame = Arrays.copyOf(pending, length);
        pending = null;
        String plain = plaintext(frame);
        frames.add(plain != null ? plain : "bad crc " + hex(frame));
        if (plain != null && autoAck) {
            reportAck();
        }
    }

    /** Passes the shadow's calls on to the app's callback, noting what the app writes. */
    private class Recorder extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Recorder(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (BluetoothLeService.CLIENT_CONFIG.equals(descriptor.getUuid())
                    && Arrays.equals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, descriptor.getValue())) {
                subscribed = true;
            }
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            if (BluetoothLeService.BED_WRITE.equals(characteristic.getUuid())
                    || BluetoothLeService.CL_CHARACTERISTIC.equals(characteristic.getUuid())) {
                received(characteristic.getValue());
            }
            app.onCharacteristicWrite(g, characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            app.onCharacteristicChanged(g, characteristic, value);
        }
    }
}
