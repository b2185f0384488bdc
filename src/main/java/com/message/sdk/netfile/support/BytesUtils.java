/*
 * Converts between ints, strings and bytes for the frames, and formats bytes as hex text.
 */
package com.message.sdk.netfile.support;

import java.nio.charset.StandardCharsets;

/**
 * Byte helpers for the TLV frames. Integers are 4 bytes, big-endian (network order); strings are
 * UTF-8.
 */
public class BytesUtils {

    public static byte[] int32ToByte(int value) {
        // For example 258 (0x00000102) gives {0, 0, 1, 2}; each byte cast keeps only its 8-bit
        // slice.
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    public static int byteToInt32(byte[] bytes) {
        int value = 0;
        // Reads at most the first four bytes; & 0xFF stops negative bytes from sign-extending, so
        // {0, 0, 1, 2} gives 258, and a shorter array {1, 2} also gives 258.
        for (int i = 0; i < 4 && i < bytes.length; i++) {
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }

    public static byte[] stringToBytes(String value) {
        return value.getBytes(StandardCharsets.UTF_8);
    }

    public static String bytesToString(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }
}
