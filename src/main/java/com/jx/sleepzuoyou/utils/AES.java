package com.jx.sleepzuoyou.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 of the bed protocol's payloads, hex text in and hex text out: the payload is zero-padded
 * to whole 16-byte blocks and enciphered block by block (ECB) with the 16-character key.
 */
public class AES {

    public static String Encrypt(String hex, String key) throws Exception {
        return run(Cipher.ENCRYPT_MODE, pad(toBytes(hex)), key);
    }

    public static String Decrypt(String hex, String key) throws Exception {
        return run(Cipher.DECRYPT_MODE, toBytes(hex), key);
    }

    private static String run(int mode, byte[] data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        byte[] out = cipher.doFinal(data);
        StringBuilder sb = new StringBuilder();
        for (byte b : out) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static byte[] pad(byte[] data) {
        int size = Math.max(16, (data.length + 15) / 16 * 16);
        byte[] padded = new byte[size];
        System.arraycopy(data, 0, padded, 0, data.length);
        return padded;
    }

    private static byte[] toBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
