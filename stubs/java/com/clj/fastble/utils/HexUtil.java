// Stand-in for FastBle's HexUtil (library not served): bytes as hex text.
package com.clj.fastble.utils;

public class HexUtil {

    public static String formatHexString(byte[] data, boolean addSpace) {
        return data == null ? null : formatHexString(data, addSpace, data.length);
    }

    // Only the first len bytes.
    public static String formatHexString(byte[] data, boolean addSpace, int len) {
        if (data == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < Math.min(len, data.length); i++) {
            sb.append(String.format("%02x", data[i] & 0xff));
            if (addSpace) {
                sb.append(' ');
            }
        }
        return sb.toString().trim();
    }
}
