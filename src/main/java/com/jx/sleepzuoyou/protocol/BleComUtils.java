/*
 * Builds command frames for a Bluetooth LE bed device and writes them through the static
 * BluetoothLeService.mThis instance. There are two frame styles. Plain frames start with 0xaa and
 * mostly end in an XOR check byte. Encrypted frames come from encry, which AES-encrypts a hex
 * command string and wraps it in a 0xaa, command and length header plus a two-byte CRC. Encrypted
 * frames longer than 20 bytes go out as a 20-byte chunk and then the rest 400 ms later. After 1500
 * ms most of these senders look at MSPProtocol's set state, which they set to 0 before writing,
 * and resend while it is still 0, all drawing on the one static reset counter.
 */
package com.jx.sleepzuoyou.protocol;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.jx.sleepzuoyou.ble.BleCommunication;
import com.jx.sleepzuoyou.ble.BleUtils;
import com.jx.sleepzuoyou.ble.BluetoothLeService;
import com.jx.sleepzuoyou.ui.LauncherActivity;
import com.jx.sleepzuoyou.utils.AES;
import com.jx.sleepzuoyou.utils.CRC16Util;
import com.jx.sleepzuoyou.utils.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class BleComUtils {
    /**
     * Retry budget shared by every retrying sender in this class. Each 1500 ms check that still
     * sees state 0 subtracts one and resends only while the result stays above 0, so a budget of 5
     * allows four resends (4, 3, 2, 1). A check that sees a changed state sets it back to 5. No
     * other code shown here restores it. Once it reaches 0, later unacknowledged commands are not
     * resent until some check sees a changed state.
     */
    static int reset = 5;

    /**
     * Frame layout: byte 0 is 0xaa, byte 1 is the command (0x10 here), byte 2 is the total frame
     * length, then the ciphertext bytes, then two CRC bytes. The frame is always five bytes longer
     * than the ciphertext, so 16 ciphertext bytes give a 21-byte frame with 0x15 in byte 2.
     */
    public static byte[] encry(String data) throws Exception {
        String encrypt = AES.Encrypt(data, "YOUR_AES_KEY_16B");
        Log.v("encrypt", encrypt);
        byte[] mBytes;
        // The encrypted text is read as hex pairs. An odd count gets a leading 0 so that no digit
        // is lost: "abc" becomes "0abc", which yields 0x0a and 0xbc.
        if (encrypt.length() % 2 == 0)
            mBytes = toByteArray(encrypt);
        else {
            mBytes = toByteArray("0" + encrypt);
        }
        byte[] cmdBytes = new byte[mBytes.length + 5];
        cmdBytes[0] = (byte) 0xaa;
        cmdBytes[1] = 0x10;
        // The length is printed as two hex digits and the first parsed byte is kept, so a 21-byte
        // frame puts 0x15 here. Lengths up to 255 fit in the two digits.
        cmdBytes[2] = toByteArray(String.format("%02x", cmdBytes.length))[0];
        for (int i = 0; i < mBytes.length; i++)
            cmdBytes[i + 3] = mBytes[i];
        // The CRC runs from index 0 over mBytes.length + 3 bytes. That covers the header and
        // ciphertext but not the two slots at the end that receive the CRC.
        String crc = Integer.toHexString(CRC16Util.calcCrc16(cmdBytes, 0, mBytes.length + 3));
        // A CRC below 0x1000 prints with fewer than four hex digits and is padded to four, so it
        // still splits into two bytes. For example, 0xabc gives "0abc" (0x0a and 0xbc), and 0xbc
        // gives "00bc".
        while (crc.length() < 4)
            crc = "0" + crc;
        byte[] crc16 = toByteArray(crc);
        // toByteArray returns the high byte first, but that byte is stored in the last slot and
        // the low byte in the slot before it. The CRC therefore goes out low byte first: 0x1234
        // ends the frame with 0x34, 0x12.
        cmdBytes[mBytes.length + 4] = crc16[0];
        if (crc16.length == 2)
            cmdBytes[mBytes.length + 3] = crc16[1];
        return cmdBytes;
    }

    /**
     * 数据加密打包方法
     *
     * @param data
     * @param cmd
     * @return
     * @throws Exception
     */
    public static byte[] encry(String data,int cmd) throws Exception {
        // Framing is the same as in the single-argument overload. The only differences are this
        // log line and byte 1, which comes from the cmd argument.
        Log.v("数据", data);
        String encrypt = AES.Encrypt(data, "YOUR_AES_KEY_16B");
        Log.v("encrypt", encrypt);
        byte[] mBytes;
        if (encrypt.length() % 2 == 0)
            mBytes = toByteArray(encrypt);
        else {
            mBytes = toByteArray("0" + encrypt);
        }
        byte[] cmdBytes = new byte[mBytes.length + 5];
        cmdBytes[0] = (byte) 0xaa;
        // The cast keeps only the low eight bits of cmd. A cmd of 0x10 reproduces the
        // single-argument frame, and 0 gives 0x00.
        cmdBytes[1] = (byte)cmd;
        cmdBytes[2] = toByteArray(String.format("%02x", cmdBytes.length))[0];
        for (int i = 0; i < mBytes.length; i++)
            cmdBytes[i + 3] = mBytes[i];
        String crc = Integer.toHexString(CRC16Util.calcCrc16(cmdBytes, 0, mBytes.length + 3));
        while (crc.length() < 4)
            crc = "0" + crc;
        byte[] crc16 = toByteArray(crc);
        // The CRC is padded and stored low byte first, exactly as in the other overload.
        cmdBytes[mBytes.length + 4] = crc16[0];
        if (crc16.length == 2)
            cmdBytes[mBytes.length + 3] = crc16[1];
        return cmdBytes;
    }

    /**
     * Sends "050404" followed by gear and distance as two hex digits each. The value is AES-framed,
     * and the send is retried while the device has not acknowledged it.
     */
    public static void sendLinkParts(int gear, int distance) {
        // With gear and distance each fitting two hex digits, the string is five bytes. That
        // matches the leading 0x05, and 0x04 counts the part from itself onward. Gear 3 and
        // distance 10 give "050404030a". A value above 255 prints three digits and lengthens the
        // string.
        String data = "050404";
        String gearStr = String.format("%02x", gear);
        String distanceStr = String.format("%02x", distance);
        data = data + gearStr + distanceStr;
        Log.i("从机", data);
        try {
            {
                // Each call, including every retry, encrypts and frames the data again from
                // scratch.
                byte[] encry = encry(data);
                if (BluetoothLeService.mThis != null) {
                    // The 1500 ms check depends on the state being set to 0 here, just before
                    // writing. If the state is no longer 0 when checked, the send counts as
                    // delivered and no retry follows.
                    MSPProtocol.getInstance().setSetState((byte) 0x00);
                    // Frames of 20 bytes or fewer are not written at all. Longer ones are split
                    // into the first 20 bytes and the remainder.
                    if (encry.length > 20) {
                        byte[] CMDCLbuf1 = new byte[20];
                        final byte[] CMDCLbuf2 = new byte[encry.length - 20];
                        System.arraycopy(encry, 0, CMDCLbuf1, 0, 20);
                        System.arraycopy(encry, 20, CMDCLbuf2, 0, encry.length - 20);
                        BluetoothLeService.mThis.writeCMDCL(CMDCLbuf1);
                        // new Handler() binds to the calling thread's Looper, so this must run on
                        // a thread that has one. Otherwise the constructor throws after the first
                        // chunk has already been written, and the exception ends up in the catch
                        // below.
                        final Handler handler = new Handler();
                        // The remainder goes out 400 ms after the first chunk, on the same
                        // Handler.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                BluetoothLeService.mThis.writeCMDCL(CMDCLbuf2);
                            }
                        }, 400);
                        // This check runs at 1500 ms, well after the second chunk. A retry calls
                        // sendLinkParts with the same gear and distance, which sets the state to 0
                        // again and schedules a new pair of timers.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("发送指令状态", MSPProtocol.getInstance().getSetState() + "");
                                if (MSPProtocol.getInstance().getSetState() == (byte) 0x00) {
                                    reset--;
                                    if (reset > 0)
                                        sendLinkParts(gear, distance);
                                } else {
                                    reset = 5;
                                }
                            }
                        }, 1500);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds "050425" + gear (two hex digits) + "00" and frames it with command byte 0 instead of
     * the default 0x10.
     */
    public static void sendCurtain(int gear, int direction) {
        // Integer.toHexString adds no padding, so a single digit gets a leading 0: gear 5 becomes
        // "05" and the data string becomes "0504250500".
        String gearStr = Integer.toHexString(gear);
        if (gearStr.length() == 1)
            gearStr = "0" + gearStr;
        String data = "050425" + gearStr + "00";
        try {
            byte[] encry = encry(data, 0);
            if (BluetoothLeService.mThis != null) {
                // Clearing the state, skipping frames of 20 bytes or fewer, and sending the
                // remainder 400 ms later all work as in sendLinkParts.
                MSPProtocol.getInstance().setSetState((byte) 0x00);
                if (encry.length > 20) {
                    byte[] CMDCLbuf1 = new byte[20];
                    final byte[] CMDCLbuf2 = new byte[encry.length - 20];
                    System.arraycopy(encry, 0, CMDCLbuf1, 0, 20);
                    System.arraycopy(encry, 20, CMDCLbuf2, 0, encry.length - 20);
                    BluetoothLeService.mThis.writeCMDCL(CMDCLbuf1);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BluetoothLeService.mThis.writeCMDCL(CMDCLbuf2);
                        }
                    }, 400);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("发送指令状态", MSPProtocol.getInstance().getSetState() + "");
                            // A resend reuses the original gear and direction, so the string is
                            // rebuilt and re-encrypted with command byte 0.
                            if (MSPProtocol.getInstance().getSetState() == (byte) 0x00) {
                                reset--;
                                if (reset > 0)
                                    sendCurtain(gear, direction);
                            } else {
                                reset = 5;
                            }
                        }
                    }, 1500);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Sends cmd as one whole encrypted frame with command byte 0x10 in a single writeCMDCL call.
     * There is no 20-byte split, no state reset and no retry. Encryption and hex errors propagate
     * to the caller instead of being caught.
     */
    public static void sendCurtain(String cmd) throws Exception {
        Log.i("data", cmd);
        byte[] encry = encry(cmd);
        if (BluetoothLeService.mThis != null) {
            BluetoothLeService.mThis.writeCMDCL(encry);
        }
    }

    /**
     * 发送SSID
     *
     * @param ssid
     */
    public static ArrayList<byte[]> a2c_SendSSID(String ssid) {
        // Only builds the two 20-byte packets and returns them in order; nothing is written here.
        ArrayList<byte[]> alCmd = new ArrayList<>(2);
        // getBytes uses the platform default charset, so the bytes of a non-ASCII name depend on
        // that charset.
        byte[] ssids = ssid.getBytes();
        // Packet layout: 0xAA, 0x14, type 0xC1, a sequence number, up to 15 name bytes in slots 4
        // to 18 with zero fill, and the XOR check in slot 19.
        byte[] cmd1 = new byte[20];
        cmd1[0] = (byte) 0xAA;
        cmd1[1] = 0x14;//长度
        cmd1[2] = (byte) 0xC1;
        cmd1[3] = (byte) 0x01;
        // Names of 15 bytes or fewer fit entirely in this packet and leave the second packet's
        // data all zero. Longer names contribute only their first 15 bytes here.
        if (ssids.length <= 15) {//第一包
            System.arraycopy(ssids, 0, cmd1, 4, ssids.length);
        } else {
            System.arraycopy(ssids, 0, cmd1, 4, 15);
        }
        // checkSum runs while slot 19 is still 0, so the check equals the XOR of bytes 0 to 18,
        // including the 0xAA header.
        byte check1 = checkSum(cmd1);
        cmd1[19] = check1;
        alCmd.add(cmd1);

        byte[] cmd2 = new byte[20];
        cmd2[0] = (byte) 0xAA;
        cmd2[1] = 0x14;//长度
        cmd2[2] = (byte) 0xC1;
        cmd2[3] = (byte) 0x02;
        // Bytes 15 to 29 go here. A name longer than 30 bytes fails this test, so its second
        // packet carries no name bytes at all.
        if (ssids.length > 15 && ssids.length <= 30) {//第二包
            System.arraycopy(ssids, 15, cmd2, 4, ssids.length - 15);
        }
        byte check2 = checkSum(cmd2);
        cmd2[19] = check2;
        alCmd.add(cmd2);
        return alCmd;
    }


    /**
     * 发送WiFi密码
     *
     * @param wifiPsw
     */
    public static ArrayList<byte[]> a2c_SendWiFiPwd(String wifiPsw) {
        // Uses the same two-packet layout as a2c_SendSSID, with type byte 0xC2. The password is
        // split at 15 bytes and limited to 30 in the same way.
        ArrayList<byte[]> alCmd = new ArrayList<>(2);
        byte[] ssids = wifiPsw.getBytes();
        byte[] cmd1 = new byte[20];
        cmd1[0] = (byte) 0xAA;
        cmd1[1] = 0x14;//长度
        cmd1[2] = (byte) 0xC2;
        cmd1[3] = (byte) 0x01;
        if (ssids.length <= 15) {//第一包
            System.arraycopy(ssids, 0, cmd1, 4, ssids.length);
        } else {
            System.arraycopy(ssids, 0, cmd1, 4, 15);
        }
        // The check is computed before slot 19 is written, so it covers bytes 0 to 18.
        byte check1 = checkSum(cmd1);
        cmd1[19] = check1;
        alCmd.add(cmd1);

        byte[] cmd2 = new byte[20];
        cmd2[0] = (byte) 0xAA;
        cmd2[1] = 0x14;//长度
        cmd2[2] = (byte) 0xC2;
        cmd2[3] = (byte) 0x02;
        if (ssids.length > 15 && ssids.length <= 30) {//第二包
            System.arraycopy(ssids, 15, cmd2, 4, ssids.length - 15);
        }
        byte check2 = checkSum(cmd2);
        cmd2[19] = check2;
        alCmd.add(cmd2);
        return alCmd;
    }

    /**
     * 发送wifi账号和密码
     *
     * @param wifiName
     * @param wifiPwd
     */
    public static void sendNetConfig(String wifiName, String wifiPwd) {
        // Both strings become bytes in the platform default charset and then hex. Byte counts
        // below are taken as hex length / 2.
        byte[] wifiNameArray = wifiName.getBytes();
        byte[] wifiPwdArray = wifiPwd.getBytes();
        String wifiNameHexCode = BleUtils.bytesToHexString(wifiNameArray);
        String wifiPwdHexCode = BleUtils.bytesToHexString(wifiPwdArray);
        // Each segment length counts its own byte, the tag byte and the data bytes, hence the + 2.
        // A 2-byte name gives 0x04.
        String wifiNameHexCodeLength = String.format("%02x", (wifiNameHexCode.length() / 2 + 2));
        String wifiPwdHexCodeLength = String.format("%02x", (wifiPwdHexCode.length() / 2) + 2);
        wifiNameHexCode = wifiNameHexCodeLength + "10" + wifiNameHexCode;
        wifiPwdHexCode = wifiPwdHexCodeLength + "11" + wifiPwdHexCode;
        // The leading byte counts itself plus both segments. Name "ab" yields the segment 04 10 61
        // 62 (4 bytes) and password "xyz" yields 05 11 78 79 7a (5 bytes). The total is then 4 + 5
        // + 1 = 10, so the string starts "0a".
        String wifiCmd = String.format("%02x", wifiNameHexCode.length() / 2 + wifiPwdHexCode.length() / 2 + 1) + wifiNameHexCode + wifiPwdHexCode;

        try {
            {
                byte[] encry = encry(wifiCmd);
                if (BluetoothLeService.mThis != null) {
                    // The state is set to 0 before the write so the 1500 ms check can tell whether
                    // the network settings were acknowledged.
                    MSPProtocol.getInstance().setSetState((byte) 0x00);
                    if (encry.length > 20) {
                        byte[] CMDCLbuf1 = new byte[20];
                        final byte[] CMDCLbuf2 = new byte[encry.length - 20];
                        System.arraycopy(encry, 0, CMDCLbuf1, 0, 20);
                        System.arraycopy(encry, 20, CMDCLbuf2, 0, encry.length - 20);
                        BluetoothLeService.mThis.writeCMDCL(CMDCLbuf1);
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                BluetoothLeService.mThis.writeCMDCL(CMDCLbuf2);
                            }
                        }, 400);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("发送指令状态", MSPProtocol.getInstance().getSetState() + "");
                                // Resends use the original name and password, so every retry
                                // rebuilds the segments and encrypts them again.
                                if (MSPProtocol.getInstance().getSetState() == (byte) 0x00) {
                                    reset--;
                                    if (reset > 0)
                                        sendNetConfig(wifiName, wifiPwd);
                                } else {
                                    reset = 5;
                                }
                            }
                        }, 1500);
                    }

                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 检验校验和
     *
     * @param bytes
     * @return
     */
    private static byte checkSum(byte[] bytes) {
        // XOR of every byte in the array, including the slot that will receive the result. Both
        // callers call it before writing slot 19, which is still 0 at that point.
        byte check = 0;
        for (byte b : bytes) {
            check ^= b;
        }
        return check;
    }

    /**
     * Writes an unencrypted frame with writeCMD rather than writeCMDCL, and no check byte is added
     * here.
     */
    public static void sendJiare(String which) {
        LogUtil.e("data:" + which);
        if (BluetoothLeService.mThis != null) {
            // which is appended as hex. toByteArray drops a trailing odd digit, so which needs an
            // even number of hex digits to arrive whole.
            BluetoothLeService.mThis.writeCMD(toByteArray("aa05c4" + which));
        }
    }

    public static void sendJiare2(final String data) {
        Log.d("data", data);
        // With one byte of data, such as "01", the string is four bytes long, matching its leading
        // 0x04.
        String cmd = "040316" + data;
        try {
            byte[] encry = encry(cmd);
            if (BluetoothLeService.mThis != null) {
                // The state is set to 0 before the first chunk so that the later check can see
                // whether the device answered.
                MSPProtocol.getInstance().setSetState((byte) 0x00);
                if (encry.length > 20) {
                    byte[] CMDCLbuf1 = new byte[20];
                    final byte[] CMDCLbuf2 = new byte[encry.length - 20];
                    System.arraycopy(encry, 0, CMDCLbuf1, 0, 20);
                    System.arraycopy(encry, 20, CMDCLbuf2, 0, encry.length - 20);
                    BluetoothLeService.mThis.writeCMDCL(CMDCLbuf1);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BluetoothLeService.mThis.writeCMDCL(CMDCLbuf2);
                        }
                    }, 400);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("发送指令状态", MSPProtocol.getInstance().getSetState() + "");
                            // The retry resends the same data string, which the final modifier
                            // lets the Runnable capture.
                            if (MSPProtocol.getInstance().getSetState() == (byte) 0x00) {
                                reset--;
                                if (reset > 0)
                                    sendJiare2(data);
                            } else {
                                reset = 5;
                            }
                        }
                    }, 1500);
                }

            }
        } catch (Exception e) {
        }
    }

    public static void sendChongqi(String health) {
        if (BluetoothLeService.mThis != null) {
            // Raw frame of 0xaa, 0x06, 0xc5 followed by health's hex bytes, with no check byte
            // added.
            BluetoothLeService.mThis.writeCMD(toByteArray("aa06c5" + health));
        }
    }

    public static void sendHardness(String hardness) {
        if (BluetoothLeService.mThis != null) {
            // Uses the same third byte, 0xc5, as sendChongqi but 0x08 in the second byte.
            BluetoothLeService.mThis.writeCMD(toByteArray("aa08c5" + hardness));
        }
    }

    public static void sendHardness2(final String data) {
        // For the string to be seven bytes, matching the leading 0x07, data must be four bytes
        // (eight hex digits). 0x06 then counts the part from itself onward.
        String cmd = "070617" + data;
        try {
            {
                Log.i("数据", cmd);
                byte[] encry = encry(cmd);
                if (BluetoothLeService.mThis != null) {
                    // Set to 0 just before writing; any change seen at 1500 ms counts as an
                    // acknowledgement.
                    MSPProtocol.getInstance().setSetState((byte) 0x00);
                    if (encry.length > 20) {
                        byte[] CMDCLbuf1 = new byte[20];
                        final byte[] CMDCLbuf2 = new byte[encry.length - 20];
                        System.arraycopy(encry, 0, CMDCLbuf1, 0, 20);
                        System.arraycopy(encry, 20, CMDCLbuf2, 0, encry.length - 20);
                        BluetoothLeService.mThis.writeCMDCL(CMDCLbuf1);
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                BluetoothLeService.mThis.writeCMDCL(CMDCLbuf2);
                            }
                        }, 400);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("发送指令状态", MSPProtocol.getInstance().getSetState() + "");
                                // While the state is still 0 and reset stays above 0, the same
                                // data is sent again.
                                if (MSPProtocol.getInstance().getSetState() == (byte) 0x00) {
                                    reset--;
                                    if (reset > 0)
                                        sendHardness2(data);
                                } else {
                                    reset = 5;
                                }
                            }
                        }, 1500);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public static void sendMoShi(String moshi) {
        if (BluetoothLeService.mThis != null) {
            // Five zero bytes always follow moshi in this unencrypted frame, and no check byte is
            // added.
            BluetoothLeService.mThis.writeCMD(toByteArray("aa0ad8" + moshi + "0000000000"));
        }
    }

    public static void sendMoShi2(final String data) {
        // With one byte of data the string is four bytes long, matching its leading 0x04.
        String cmd = "040319" + data;
        try {
            byte[] encry = encry(cmd);
            if (BluetoothLeService.mThis != null) {
                MSPProtocol.getInstance().setSetState((byte) 0x00);
                if (encry.length > 20) {
                    byte[] CMDCLbuf1 = new byte[20];
                    final byte[] CMDCLbuf2 = new byte[encry.length - 20];
                    System.arraycopy(encry, 0, CMDCLbuf1, 0, 20);
                    System.arraycopy(encry, 20, CMDCLbuf2, 0, encry.length - 20);
                    BluetoothLeService.mThis.writeCMDCL(CMDCLbuf1);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BluetoothLeService.mThis.writeCMDCL(CMDCLbuf2);
                        }
                    }, 400);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("发送指令状态", MSPProtocol.getInstance().getSetState() + "");
                            // The retry sends the same data and consumes one unit of the shared
                            // reset budget.
                            if (MSPProtocol.getInstance().getSetState() == (byte) 0x00) {
                                reset--;
                                if (reset > 0)
                                    sendMoShi2(data);
                            } else {
                                reset = 5;
                            }
                        }
                    }, 1500);
                }

            }
        } catch (Exception e) {
        }
    }

    public static void sendJiyi() {
        String cmd = "06C60101";
        BleUtils.XORAnd(cmd);
        // The frame written is this literal five-byte array, sent unencrypted through writeCMD.
        byte[] cmds = {(byte) 0xaa, 0x06, (byte) 0xc6, 0x01, 0x01};
        if (BluetoothLeService.mThis != null) {
            BluetoothLeService.mThis.writeCMD(cmds);
        }
    }

    public static void sendTvStand(String data, int cmd) {
        // Only the leading 04 and 03 are fixed here. The 04 matches a four-byte string when data
        // holds four hex digits.
        String encodeData = "0403" + data;
        try {
            // cmd becomes byte 1 of the frame, and each retry passes it on unchanged.
            byte[] encry = encry(encodeData, cmd);
            if (BluetoothLeService.mThis != null) {
                MSPProtocol.getInstance().setSetState((byte) 0x00);
                if (encry.length > 20) {
                    byte[] CMDCLbuf1 = new byte[20];
                    final byte[] CMDCLbuf2 = new byte[encry.length - 20];
                    System.arraycopy(encry, 0, CMDCLbuf1, 0, 20);
                    System.arraycopy(encry, 20, CMDCLbuf2, 0, encry.length - 20);
                    BluetoothLeService.mThis.writeCMDCL(CMDCLbuf1);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BluetoothLeService.mThis.writeCMDCL(CMDCLbuf2);
                        }
                    }, 400);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("发送指令状态", MSPProtocol.getInstance().getSetState() + "");
                            // A retry rebuilds the string from data and reuses the same command
                            // byte.
                            if (MSPProtocol.getInstance().getSetState() == (byte) 0x00) {
                                reset--;
                                if (reset > 0)
                                    sendTvStand(data, cmd);
                            } else {
                                reset = 5;
                            }
                        }
                    }, 1500);
                }

            }
        } catch (Exception e) {

        }
    }

    public static void senddianji(String data) {
        String cmd = "06C702040608";
        BleUtils.XORAnd(cmd);
        if (BluetoothLeService.mThis != null) {
            // data sits between the fixed header aa08c7 and the trailing bytes 0x14, 0x12, and
            // nothing else is appended.
            BluetoothLeService.mThis.writeCMD(toByteArray("aa08c7" + data + "1412"));
        }
    }

    public static void senddianji2(final String data) {
        // The string is nine bytes, matching 0x09, when data is four bytes (eight hex digits).
        // 0x08 counts 08, 18, the data and 14 12.
        String cmd = "090818" + data + "1412";
        Log.d("写入数据", data);
        try {
            byte[] encry = encry(cmd);
            if (BluetoothLeService.mThis != null) {
                MSPProtocol.getInstance().setSetState((byte) 0x00);
                if (encry.length > 20) {
                    byte[] CMDCLbuf1 = new byte[20];
                    final byte[] CMDCLbuf2 = new byte[encry.length - 20];
                    System.arraycopy(encry, 0, CMDCLbuf1, 0, 20);
                    System.arraycopy(encry, 20, CMDCLbuf2, 0, encry.length - 20);
                    BluetoothLeService.mThis.writeCMDCL(CMDCLbuf1);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BluetoothLeService.mThis.writeCMDCL(CMDCLbuf2);
                            // This logs the state at 400 ms, before the 1500 ms check decides
                            // whether to retry.
                            Log.d("发送指令状态", MSPProtocol.getInstance().getSetState() + "");
                        }
                    }, 400);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("发送指令状态", MSPProtocol.getInstance().getSetState() + "");
                            // While the state is still 0, senddianji2 runs again with the same
                            // data and the shared counter drops by one.
                            if (MSPProtocol.getInstance().getSetState() == (byte) 0x00) {
                                reset--;
                                if (reset > 0)
                                    senddianji2(data);
                            } else {
                                reset = 5;
                            }
                        }
                    }, 1500);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Writes through BleCommunication using LauncherActivity's static handles instead of
     * BluetoothLeService, and skips the null check used elsewhere. The frame's third byte is 0xCA.
     */
    public static void sendShengji() {
        String cmd = "06ca0100";
        BleUtils.XORAnd(cmd);
        // The literal five-byte frame goes out unencrypted. It gets no set-state reset and no
        // retry.
        BleCommunication.sendData2(LauncherActivity.mBLE,LauncherActivity.bcWrite,new byte[]{(byte) 0xaa, 0x06, (byte) 0xca, 0x01, 0x00});
    }


    /**
     * 充气/放气指令
     *
     * @param add
     */
    public static void sendInflation(int add, int leftTime, int rightTime) {
        byte[] cmds = new byte[8];
        cmds[0] = (byte) 0xaa;
        cmds[1] = 0x08;
        cmds[2] = (byte) 0xc8;
        cmds[3] = (byte) add;//0：放气，1：充气
        // The times are cast to a byte, so only 0 to 255 survive unchanged; 300 would be sent as
        // 44.
        cmds[4] = (byte) leftTime;//左时间
        cmds[5] = (byte) rightTime;//右时间
        cmds[6] = 0;
        byte check = 0;
        // XOR of bytes 1 to 6, leaving out the 0xaa header and the check slot. For add 1, leftTime
        // 10 and rightTime 20, the check is 0x08 ^ 0xc8 ^ 0x01 ^ 0x0a ^ 0x14 ^ 0x00 = 0xdf.
        for (int i = 0; i < cmds.length - 2; i++) {
            check ^= cmds[i + 1];
        }
        cmds[7] = check;
        if (BluetoothLeService.mThis != null) {
            BluetoothLeService.mThis.writeCMD(cmds);
        }
    }

    /**
     * 充气/放气指令
     *
     * @param hour   小时
     * @param minute 分钟
     * @param weeks  星期
     */
    public static void sendInflation2(final int hour, final int minute, final int weeks) {
        // Each field is two hex digits; 06 and 05 match the six-byte string and the segment from
        // 05 onward. Hour 7, minute 30 and weeks 127 give "06051a071e7f".
        String cmd = "06051a" + String.format("%02x", hour) + String.format("%02x", minute) + String.format("%02x", weeks);
        try {
            byte[] encry = encry(cmd);
            if (BluetoothLeService.mThis != null) {
                MSPProtocol.getInstance().setSetState((byte) 0x00);
                if (encry.length > 20) {
                    byte[] CMDCLbuf1 = new byte[20];
                    final byte[] CMDCLbuf2 = new byte[encry.length - 20];
                    System.arraycopy(encry, 0, CMDCLbuf1, 0, 20);
                    System.arraycopy(encry, 20, CMDCLbuf2, 0, encry.length - 20);
                    BluetoothLeService.mThis.writeCMDCL(CMDCLbuf1);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BluetoothLeService.mThis.writeCMDCL(CMDCLbuf2);
                        }
                    }, 400);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("发送指令状态", MSPProtocol.getInstance().getSetState() + "");
                            // A resend builds the same string from hour, minute and weeks and goes
                            // through the same split and check.
                            if (MSPProtocol.getInstance().getSetState() == (byte) 0x00) {
                                reset--;
                                if (reset > 0)
                                    sendInflation2(hour, minute, weeks);
                            } else {
                                reset = 5;
                            }
                        }
                    }, 1500);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 设置唤醒指令
     *
     * @param addtion
     * @param hour
     * @param min
     * @param cycle
     */
    public static void sendAwaken(int addtion, int hour, int min, int cycle) {
        // Same eight-byte layout and XOR range as sendInflation, with 0xd1 in byte 2 and the four
        // arguments in bytes 3 to 6.
        byte[] cmds = new byte[8];
        cmds[0] = (byte) 0xaa;
        cmds[1] = 0x08;
        cmds[2] = (byte) 0xd1;
        cmds[3] = (byte) addtion;
        cmds[4] = (byte) hour;
        cmds[5] = (byte) min;
        cmds[6] = (byte) cycle;
        byte check = 0;
        // The check covers bytes 1 to 6, so the 0xaa header does not affect it.
        for (int i = 0; i < cmds.length - 2; i++) {
            check ^= cmds[i + 1];
        }
        cmds[7] = check;
        if (BluetoothLeService.mThis != null) {
            BluetoothLeService.mThis.writeCMD(cmds);
        }
    }

    public static void sendAwaken2(final int left_hour, final int left_minute, final int left_cycle, final int left_add
            , final int right_hour, final int right_minute, final int right_cycle, final int right_add) {
        // Fields run left side then right side, each as hour, minute, cycle and add. Eight
        // one-byte fields plus the three prefix bytes make 11, matching 0x0b, and 0x0a counts from
        // itself onward.
        String cmd = "0b0a1c" + String.format("%02x", left_hour) + String.format("%02x", left_minute)
                + String.format("%02x", left_cycle) + String.format("%02x", left_add)
                + String.format("%02x", right_hour) + String.format("%02x", right_minute)
                + String.format("%02x", right_cycle) + String.format("%02x", right_add);
        try {
            byte[] encry = encry(cmd);
            if (BluetoothLeService.mThis != null) {
                MSPProtocol.getInstance().setSetState((byte) 0x00);
                if (encry.length > 20) {
                    byte[] CMDCLbuf1 = new byte[20];
                    final byte[] CMDCLbuf2 = new byte[encry.length - 20];
                    System.arraycopy(encry, 0, CMDCLbuf1, 0, 20);
                    System.arraycopy(encry, 20, CMDCLbuf2, 0, encry.length - 20);
                    BluetoothLeService.mThis.writeCMDCL(CMDCLbuf1);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BluetoothLeService.mThis.writeCMDCL(CMDCLbuf2);
                        }
                    }, 400);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("发送指令状态", MSPProtocol.getInstance().getSetState() + "");
                            // Retries resend all eight values unchanged and share the class-wide
                            // reset budget.
                            if (MSPProtocol.getInstance().getSetState() == (byte) 0x00) {
                                reset--;
                                if (reset > 0)
                                    sendAwaken2(left_hour, left_minute, left_cycle, left_add, right_hour, right_minute, right_cycle, right_add);
                            } else {
                                reset = 5;
                            }
                        }
                    }, 1500);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 发送心跳包指令
     */
    public static void sendBeepData() {
        // Bytes 3 to 5 are always zero, so the frame never varies.
        byte[] cmds = new byte[7];
        cmds[0] = (byte) 0xaa;
        cmds[1] = 0x07;
        cmds[2] = (byte) 0xc9;
        cmds[3] = (byte) 0x00;
        cmds[4] = (byte) 0x00;
        cmds[5] = (byte) 0x00;
        //十六进制亦或
        byte sum = 0;
        // Only bytes 1 and 2 are non-zero, so the check is always 0x07 ^ 0xc9 = 0xce.
        for (int i = 0; i < cmds.length - 2; i++) {
            sum = (byte) (sum ^ cmds[i + 1]);
        }
        LogUtil.i("发送心跳包数据");
        cmds[6] = sum;
        if (BluetoothLeService.mThis != null) {
            BluetoothLeService.mThis.writeCMD(cmds);
        }
    }

    public static void sendBeepData2() {
        try {
            // A fixed four-byte string, encrypted again on every call.
            byte[] encry = encry("04031b00");
            // Unlike the other encrypted senders, this one does not clear the state or retry. The
            // remainder follows after 800 ms instead of 400 ms.
            if (BluetoothLeService.mThis != null) {
                if (encry.length > 20) {
                    byte[] CMDCLbuf1 = new byte[20];
                    final byte[] CMDCLbuf2 = new byte[encry.length - 20];
                    System.arraycopy(encry, 0, CMDCLbuf1, 0, 20);
                    System.arraycopy(encry, 20, CMDCLbuf2, 0, encry.length - 20);
                    BluetoothLeService.mThis.writeCMDCL(CMDCLbuf1);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BluetoothLeService.mThis.writeCMDCL(CMDCLbuf2);
                        }
                    }, 800);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 发送鼾声弧度指令
     *
     * @param height 角度
     */
    public static void sendSnoreHeight(int height) {
        // The height is the only variable byte; bytes 4 to 6 are zero.
        byte[] cmds = new byte[8];
        cmds[0] = (byte) 0xaa;
        cmds[1] = 0x08;
        cmds[2] = (byte) 0xd3;
        // The cast keeps the low eight bits, so heights from 0 to 255 are sent unchanged.
        cmds[3] = (byte) height;
        cmds[4] = (byte) 0x00;
        cmds[5] = (byte) 0x00;
        cmds[6] = (byte) 0x00;
        //十六进制亦或
        byte sum = 0;
        // XOR of bytes 1 to 6; the header and check slot are left out.
        for (int i = 0; i < cmds.length - 2; i++) {
            sum = (byte) (sum ^ cmds[i + 1]);
        }
        cmds[7] = sum;
        if (BluetoothLeService.mThis != null) {
            BluetoothLeService.mThis.writeCMD(cmds);
        }
    }

    public static void sendSnoreHeight2(final int left_height, final int left_mg, final int left_time
            , final int right_height, final int right_mg, final int right_time) {
        // %04x makes each time two bytes, so the fields total 1 + 1 + 2 + 1 + 1 + 2 = 8 bytes and
        // the string 11 bytes, matching 0x0b. A left_time of 600 becomes "0258", while a time
        // above 65535 prints more digits.
        String cmd = "0b0a1e" + String.format("%02x", left_height) + String.format("%02x", left_mg)
                + String.format("%04x", left_time) + String.format("%02x", right_height)
                + String.format("%02x", right_mg) + String.format("%04x", right_time);
        try {
            byte[] encry = encry(cmd);
            if (BluetoothLeService.mThis != null) {
                MSPProtocol.getInstance().setSetState((byte) 0x00);
                if (encry.length > 20) {
                    byte[] CMDCLbuf1 = new byte[20];
                    final byte[] CMDCLbuf2 = new byte[encry.length - 20];
                    System.arraycopy(encry, 0, CMDCLbuf1, 0, 20);
                    System.arraycopy(encry, 20, CMDCLbuf2, 0, encry.length - 20);
                    BluetoothLeService.mThis.writeCMDCL(CMDCLbuf1);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BluetoothLeService.mThis.writeCMDCL(CMDCLbuf2);
                        }
                    }, 400);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("发送指令状态", MSPProtocol.getInstance().getSetState() + "");
                            // While the state is still 0, all six values are sent again.
                            if (MSPProtocol.getInstance().getSetState() == (byte) 0x00) {
                                reset--;
                                if (reset > 0)
                                    sendSnoreHeight2(left_height, left_mg, left_time, right_height, right_mg, right_time);
                            } else {
                                reset = 5;
                            }
                        }
                    }, 1500);
                }
            }
        } catch (Exception e) {
        }
    }

    public static void sendTime(String currentAccountUserId) {
        // Calendar.getInstance uses the default time zone, so the fields below are local time.
        Calendar instance = Calendar.getInstance();
        byte[] cmds = new byte[16];
        cmds[0] = (byte) 0xaa;
        cmds[1] = 0x10;//长度
        cmds[2] = (byte) 0xc3;
        // The year is sent as an offset from 2000 in one byte, so the offset must stay within 0 to
        // 255.
        cmds[3] = (byte) (instance.get(Calendar.YEAR) - 2000);//年
        // Calendar.MONTH counts from 0, hence the + 1, so January is sent as 1.
        cmds[4] = (byte) (instance.get(Calendar.MONTH) + 1);//月
        cmds[5] = (byte) (instance.get(Calendar.DATE));//日
        cmds[6] = (byte) (instance.get(Calendar.HOUR_OF_DAY));//时
        cmds[7] = (byte) (instance.get(Calendar.MINUTE));//分
        cmds[8] = (byte) (instance.get(Calendar.SECOND));//秒
        // The user id is a hex string and must decode to at least six bytes (12 hex digits). A
        // shorter id makes arraycopy throw, and only the first six bytes are used.
        byte[] userIdbyte = toByteArray(currentAccountUserId);
        System.arraycopy(userIdbyte, 0, cmds, 9, 6);//id
        byte sum = 0;
        // XOR of bytes 1 to 14, leaving out the 0xaa header and slot 15, which receives it.
        for (int i = 0; i < cmds.length - 2; i++) {
            sum = (byte) (sum ^ cmds[i + 1]);
        }
        cmds[15] = sum;
        if (BluetoothLeService.mThis != null) {
            BluetoothLeService.mThis.writeCMD(cmds);
        }
    }

    public static void sendTime2(final String currentAccountUserId) {
        // Seconds since the epoch, printed as eight hex digits, give four bytes. 0x06 counts
        // itself, the 0x12 byte and those four bytes.
        long timeInMillis = System.currentTimeMillis() / 1000;
        // The id is appended as raw hex, not converted as in sendTime. The string is 15 bytes,
        // matching 0x0f, when currentAccountUserId is 12 hex digits; 0x08 counts 08, 13 and the
        // six id bytes.
        String cmd = "0f0612" + String.format("%08x", timeInMillis) + "0813" + currentAccountUserId;
        Log.v("发送时间", cmd);

        try {
            byte[] encry = encry(cmd);
            if (BluetoothLeService.mThis != null) {
                MSPProtocol.getInstance().setSetState((byte) 0x00);
                if (encry.length > 20) {
                    byte[] CMDCLbuf1 = new byte[20];
                    final byte[] CMDCLbuf2 = new byte[encry.length - 20];
                    System.arraycopy(encry, 0, CMDCLbuf1, 0, 20);
                    System.arraycopy(encry, 20, CMDCLbuf2, 0, encry.length - 20);
                    BluetoothLeService.mThis.writeCMDCL(CMDCLbuf1);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BluetoothLeService.mThis.writeCMDCL(CMDCLbuf2);
                        }
                    }, 400);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("发送指令状态", MSPProtocol.getInstance().getSetState() + "");
                            // A retry rereads the clock, so the resent frame carries a newer time.
                            if (MSPProtocol.getInstance().getSetState() == (byte) 0x00) {
                                reset--;
                                if (reset > 0)
                                    sendTime2(currentAccountUserId);
                            } else {
                                reset = 5;
                            }
                        }
                    }, 1500);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 将16进制的字符串转为字节数组
     *
     * @param hexString 16进制的字符串
     * @return 字节数组
     */
    private static byte[] toByteArray(String hexString) {

        // Empty or null input is rejected with IllegalArgumentException, which the encrypted
        // senders catch.
        if (TextUtils.isEmpty(hexString))
            throw new IllegalArgumentException("this hexString must not be empty");

        hexString = hexString.toLowerCase();
        // An odd-length string yields length/2 bytes and its last digit is ignored: "abc" gives
        // only 0xab.
        final byte[] byteArray = new byte[hexString.length() / 2];
        int k = 0;
        for (int i = 0; i < byteArray.length; i++) {//因为是16进制，最多只会占用4位，转换成字节需要两个16进制的字符，高位在先
            // Character.digit returns -1 for a non-hex character; the mask turns this into 0xff
            // instead of throwing.
            byte high = (byte) (Character.digit(hexString.charAt(k), 16) & 0xff);
            byte low = (byte) (Character.digit(hexString.charAt(k + 1), 16) & 0xff);
            // The first digit becomes the high nibble: "a5" gives 10 << 4 | 5 = 0xa5.
            byteArray[i] = (byte) (high << 4 | low);
            k += 2;
        }
        return byteArray;
    }

}
