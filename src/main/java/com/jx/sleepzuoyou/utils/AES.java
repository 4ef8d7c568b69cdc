package com.jx.sleepzuoyou.utils;

import com.jx.sleepzuoyou.ble.BleUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 of the bed protocol's payloads, hex text in and hex text out: the payload is zero-padded
 * to whole 16-byte blocks and enciphered block by block (ECB) with the 16-character key.
 */
public class AES {

    public static String Encrypt(String hex, String key) throws Exception {
        return run(Cipher.ENCRYPT_MODE, pad(BleUtils.hexStringToBytes(hex)), key);
    }

    public static String Decrypt(String hex, String key) throws Exception {
        return run(Cipher.DECRYPT_MODE, BleUtils.hexStringToBytes(hex), key);
    }

    private static String run(int mode, byte[] data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        return BleUtils.bytesToHexString(cipher.doFinal(data));
    }

    private static byte[] pad(byte[] data) {
        int size = Math.max(16, (data.length + 15) / 16 * 16);
        byte[] padded = new byte[size];
        System.arraycopy(data, 0, padded, 0, data.length);
        return padded;
    }
}
