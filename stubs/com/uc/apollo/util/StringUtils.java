// Stand-in for the media-player SDK (not served by any registry): text helpers.
package com.uc.apollo.util;

public class StringUtils {
    public static String toHex(byte[] data) {
        if (data == null) return null;
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        return sb.toString();
    }
}
