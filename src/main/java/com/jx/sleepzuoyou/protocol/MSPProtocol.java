package com.jx.sleepzuoyou.protocol;

import com.jx.sleepzuoyou.ble.BleUtils;
import com.jx.sleepzuoyou.utils.AES;
import com.jx.sleepzuoyou.utils.CRC16Util;

import java.util.Arrays;

/**
 * The bed's last reported state, one byte a value, as the pages read it. BluetoothLeService hands
 * each whole frame the bed notifies to parse().
 *
 * The bed reports in the framing the app sends with (BleComUtils), the one BleUtils.isTwo()
 * names for the linked bed; the curtain module always in v2 (BluetoothLeService says which):
 * - v1: AA LEN CMD data XOR, LEN counting the whole frame and XOR being the XOR of the bytes
 *   between AA and itself.
 * - v2: AA C L cipher CRC-low CRC-high, L counting the whole frame, the CRC-16 (CRC16Util) of
 *   the bytes before it, cipher the AES of "TOTAL TLV..." under BleComUtils' key (zero-padded to
 *   16-byte blocks; TOTAL counts the plaintext bytes including itself; each TLV is LEN TYPE value,
 *   LEN counting LEN and TYPE too). C is not read.
 *
 * Its reports reuse the command codes of the app's commands on the same subject (v2 TLV type /
 * v1 CMD, value bytes):
 * - 0x01 / -    acknowledgement of a v2 command: the type taken. Sets the set-state to 1, which
 *               BleComUtils' resend loop waits for.
 * - 0x04 / -    device parts: the type of each of slots 0..7 (4 = TV stand).
 * - 0x06, 0x08, 0x0a / -  TV stand motor 1, 2, 3 level (One/Two/ThreeLevel).
 * - 0x10 / C1   Wi-Fi: 1 linked, 0 not (IsWiFiConnSign).
 * - 0x12 / C3   time set: 1 when the bed took the time (SetTimeOk).
 * - 0x17 / C5   hardness, 0..100: set values L head, R head, L waist, R waist, then current values
 *               in the same order (l/rPresure = head and shoulders, l/rWaist = waist).
 * - 0x18 / C7   motor heights, levels 0..20, in the order the lift command sends them: L head,
 *               L foot, R head, R foot (High1 = L head, High2 = R head, High3 = L foot,
 *               High4 = R foot).
 * - 0x19 / D8   mode.
 * - 0x1c / D1   wake alarm: hour, minute, height (3, 5 or 7).
 * - 0x20 / E0   vitals: L heart beat, R heart beat, L breath rate, R breath rate, L bed state,
 *               R bed state (0 in bed, 1 out of bed, 2 moving, 3 weak breath, 4 weight on the
 *               bed, 5 snoring).
 */
public class MSPProtocol {
    /** The key BleComUtils encrypts with. */
    private static final String KEY = "YOUR_AES_KEY_16B";
    private static final MSPProtocol INSTANCE = new MSPProtocol();
    private byte setState;
    private byte high1;
    private byte high2;
    private byte high3;
    private byte high4;
    private byte isWiFiConnSign;
    private byte mode;
    private byte oneLevel;
    private byte twoLevel;
    private byte threeLevel;
    private byte devicePartType0;
    private byte devicePartType1;
    private byte devicePartType2;
    private byte devicePartType3;
    private byte devicePartType4;
    private byte devicePartType5;
    private byte devicePartType6;
    private byte devicePartType7;
    private byte awake_hour;
    private byte awake_minute;
    private byte awakeHeight;
    private byte setTimeOk;
    private byte lBreathFreq;
    private byte rBreathFreq;
    private byte lHeartBeat;
    private byte rHeartBeat;
    private byte lSnoreSign;
    private byte rSnoreSign;
    private byte lPresureCurVal;
    private byte rPresureCurVal;
    private byte lPresureSetVal;
    private byte rPresureSetVal;
    private byte lWaistCurVal;
    private byte rWaistCurVal;
    private byte lWaistSetVal;
    private byte rWaistSetVal;

    public static MSPProtocol getInstance() {
        return INSTANCE;
    }

    /** Reads a whole frame, v2 if two; false (nothing changed) when it is not a sound frame. */
    public boolean parse(byte[] frame, boolean two) {
        if (frame.length < 4 || (frame[0] & 0xff) != 0xaa) {
            return false;
        }
        return two ? parse2(frame) : parse1(frame);
    }

    private boolean parse1(byte[] frame) {
        int length = frame[1] & 0xff;
        if (length != frame.length) {
            return false;
        }
        byte xor = 0;
        for (int i = 1; i < length - 1; i++) {
            xor ^= frame[i];
        }
        if (xor != frame[length - 1]) {
            return false;
        }
        int type;
        switch (frame[2] & 0xff) {
            case 0xc1:
                type = 0x10;
                break;
            case 0xc3:
                type = 0x12;
                break;
            case 0xc5:
                type = 0x17;
                break;
            case 0xc7:
                type = 0x18;
                break;
            case 0xd8:
                type = 0x19;
                break;
            case 0xd1:
                type = 0x1c;
                break;
            case 0xe0:
                type = 0x20;
                break;
            default:
                return true;
        }
        byte[] value = new byte[length - 4];
        System.arraycopy(frame, 3, value, 0, value.length);
        take(type, value);
        return true;
    }

    private boolean parse2(byte[] frame) {
        int length = frame[2] & 0xff;
        if (length != frame.length) {
            return false;
        }
        int crc = CRC16Util.calcCrc16(frame, 0, length - 2);
        if ((frame[length - 2] & 0xff) != (crc & 0xff) || (frame[length - 1] & 0xff) != crc >> 8) {
            return false;
        }
        byte[] plain;
        try {
            String cipher = BleUtils.bytesToHexString(Arrays.copyOfRange(frame, 3, length - 2));
            plain = BleUtils.hexStringToBytes(AES.Decrypt(cipher, KEY));
        } catch (Exception e) {
            return false;
        }
        int total = Math.min(plain[0] & 0xff, plain.length);
        int i = 1;
        while (i + 1 < total) {
            int tlv = plain[i] & 0xff;
            if (tlv < 2 || i + tlv > total) {
                break;
            }
            byte[] value = new byte[tlv - 2];
            System.arraycopy(plain, i + 2, value, 0, value.length);
            take(plain[i + 1] & 0xff, value);
            i += tlv;
        }
        return true;
    }

    /** One report: a v2 TLV type (v1 commands are mapped to it) and its value. */
    private void take(int type, byte[] v) {
        switch (type) {
            case 0x01:
                setState = 1;
                break;
            case 0x04:
                if (v.length >= 8) {
                    devicePartType0 = v[0];
                    devicePartType1 = v[1];
                    devicePartType2 = v[2];
                    devicePartType3 = v[3];
                    devicePartType4 = v[4];
                    devicePartType5 = v[5];
                    devicePartType6 = v[6];
                    devicePartType7 = v[7];
                }
                break;
            case 0x06:
                if (v.length >= 1) {
                    oneLevel = v[0];
                }
                break;
            case 0x08:
                if (v.length >= 1) {
                    twoLevel = v[0];
                }
                break;
            case 0x0a:
                if (v.length >= 1) {
                    threeLevel = v[0];
                }
                break;
            case 0x10:
                if (v.length >= 1) {
                    isWiFiConnSign = v[0];
                }
                break;
            case 0x12:
                if (v.length >= 1) {
                    setTimeOk = v[0];
                }
                break;
            case 0x17:
                if (v.length >= 8) {
                    lPresureSetVal = v[0];
                    rPresureSetVal = v[1];
                    lWaistSetVal = v[2];
                    rWaistSetVal = v[3];
                    lPresureCurVal = v[4];
                    rPresureCurVal = v[5];
                    lWaistCurVal = v[6];
                    rWaistCurVal = v[7];
                }
                break;
            case 0x18:
                if (v.length >= 4) {
                    high1 = v[0];
                    high3 = v[1];
                    high2 = v[2];
                    high4 = v[3];
                }
                break;
            case 0x19:
                if (v.length >= 1) {
                    mode = v[0];
                }
                break;
            case 0x1c:
                if (v.length >= 3) {
                    awake_hour = v[0];
                    awake_minute = v[1];
                    awakeHeight = v[2];
                }
                break;
            case 0x20:
                if (v.length >= 6) {
                    lHeartBeat = v[0];
                    rHeartBeat = v[1];
                    lBreathFreq = v[2];
                    rBreathFreq = v[3];
                    lSnoreSign = v[4];
                    rSnoreSign = v[5];
                }
                break;
        }
    }

    public byte getSetState() {
        return setState;
    }

    public byte getHigh1() {
        return high1;
    }

    public byte getHigh2() {
        return high2;
    }

    public byte getHigh3() {
        return high3;
    }

    public byte getHigh4() {
        return high4;
    }

    public byte getIsWiFiConnSign() {
        return isWiFiConnSign;
    }

    public void setIsWiFiConnSign(byte isWiFiConnSign) {
        this.isWiFiConnSign = isWiFiConnSign;
    }

    public byte getMode() {
        return mode;
    }

    public byte getOneLevel() {
        return oneLevel;
    }

    public byte getTwoLevel() {
        return twoLevel;
    }

    public byte getThreeLevel() {
        return threeLevel;
    }

    public byte getDevicePartType0() {
        return devicePartType0;
    }

    public byte getDevicePartType1() {
        return devicePartType1;
    }

    public byte getDevicePartType2() {
        return devicePartType2;
    }

    public byte getDevicePartType3() {
        return devicePartType3;
    }

    public byte getDevicePartType4() {
        return devicePartType4;
    }

    public byte getDevicePartType5() {
        return devicePartType5;
    }

    public byte getDevicePartType6() {
        return devicePartType6;
    }

    public byte getDevicePartType7() {
        return devicePartType7;
    }

    public byte getAwake_hour() {
        return awake_hour;
    }

    public byte getAwake_minute() {
        return awake_minute;
    }

    public byte getAwakeHeight() {
        return awakeHeight;
    }

    public byte getSetTimeOk() {
        return setTimeOk;
    }

    public byte getlBreathFreq() {
        return lBreathFreq;
    }

    public byte getrBreathFreq() {
        return rBreathFreq;
    }

    public byte getlHeartBeat() {
        return lHeartBeat;
    }

    public byte getrHeartBeat() {
        return rHeartBeat;
    }

    public byte getlSnoreSign() {
        return lSnoreSign;
    }

    public byte getrSnoreSign() {
        return rSnoreSign;
    }

    public byte getlPresureCurVal() {
        return lPresureCurVal;
    }

    public byte getrPresureCurVal() {
        return rPresureCurVal;
    }

    public byte getlPresureSetVal() {
        return lPresureSetVal;
    }

    public byte getrPresureSetVal() {
        return rPresureSetVal;
    }

    public byte getlWaistCurVal() {
        return lWaistCurVal;
    }

    public byte getrWaistCurVal() {
        return rWaistCurVal;
    }

    public byte getlWaistSetVal() {
        return lWaistSetVal;
    }

    public byte getrWaistSetVal() {
        return rWaistSetVal;
    }

    public void setSetState(byte setState) {
        this.setState = setState;
    }
}
