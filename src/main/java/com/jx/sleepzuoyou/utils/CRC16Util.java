package com.jx.sleepzuoyou.utils;

/**
 * CRC-16/MODBUS (polynomial 0x8005 reflected, initial value 0xFFFF) of the bed protocol's frames.
 */
public class CRC16Util {

    public static int calcCrc16(byte[] data, int offset, int len) {
        int crc = 0xFFFF;
        for (int i = offset; i < offset + len; i++) {
            crc ^= data[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc & 0xFFFF;
    }
}
