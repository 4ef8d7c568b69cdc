package com.jx.sleepzuoyou.ble;

import com.jx.sleepzuoyou.utils.PreferenceUtils;

/**
 * Helpers of the bed protocol.
 */
public class BleUtils {

    /**
     * Whether the connected bed speaks the second (AES-framed) protocol: the search screen marks
     * a second-generation bed ("02" in its name) with "yzm_two".
     */
    public static boolean isTwo() {
        return PreferenceUtils.getBoolean("yzm_two", false);
    }

    /** The user id (a phone number) as ten hex digits, the id bytes after the "F1" prefix. */
    public static String userIdToHexString(String userId) {
        long id;
        try {
            id = Long.parseLong(userId.trim());
        } catch (NumberFormatException e) {
            id = userId.hashCode() & 0xFFFFFFFFL;
        }
        String hex = String.format("%010x", id);
        return hex.substring(hex.length() - 10);
    }

    /** A decimal value as two hex digits, one byte of a payload. */
    public static String convertDecimalToHex(String decimal) {
        return String.format("%02x", Integer.parseInt(decimal.trim()) & 0xFF);
    }

    /** Two hex digits a byte. */
    public static byte[] hexStringToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    /** The XOR of the bytes of a hex string, as two hex digits. */
    public static String XORAnd(String hex) {
        int x = 0;
        for (int i = 0; i + 1 < hex.length(); i += 2) {
            x ^= Integer.parseInt(hex.substring(i, i + 2), 16);
        }
        return String.format("%02x", x);
    }
}
