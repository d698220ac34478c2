/*
 * Decides whether a dotted IPv4 string is public. It packs the four parts into a long, then
 * rejects the address if it falls in any reserved range. Each range is stored as a mask and
 * network pair, and an address matches when its masked bits equal the network value.
 */
package com.alrivik.util;

import android.util.Pair;

import java.util.Arrays;
import java.util.List;

public class IpAddressChecker {
    /**
     * Each Pair is (mask, network). A mask with n leading ones compares only the first n bits, so
     * the last entry, with all 32 bits set, matches a single address.
     */
    private static final List<Pair<Long, Long>> reservedIpRanges = Arrays.asList(new Pair[]{
            new Pair<Long, Long>(0b11110000000000000000000000000000L, 0b11100000000000000000000000000000L),
            new Pair<Long, Long>(0b11110000000000000000000000000000L, 0b11110000000000000000000000000000L),

            new Pair<Long, Long>(0b11111111000000000000000000000000L, 0b00000000000000000000000000000000L),
            new Pair<Long, Long>(0b11111111000000000000000000000000L, 0b00001010000000000000000000000000L),
            new Pair<Long, Long>(0b11111111000000000000000000000000L, 0b01111111000000000000000000000000L),
            new Pair<Long, Long>(0b11111111110000000000000000000000L, 0b01100100010000000000000000000000L),
            new Pair<Long, Long>(0b11111111111100000000000000000000L, 0b10101100000100000000000000000000L),
            new Pair<Long, Long>(0b11111111111111100000000000000000L, 0b11000110000100100000000000000000L),
            new Pair<Long, Long>(0b11111111111111110000000000000000L, 0b10101001111111100000000000000000L),
            new Pair<Long, Long>(0b11111111111111110000000000000000L, 0b11000000101010000000000000000000L),
            new Pair<Long, Long>(0b11111111111111111111111100000000L, 0b11000000000000000000000000000000L),
            new Pair<Long, Long>(0b11111111111111111111111100000000L, 0b11000000000000000000001000000000L),
            new Pair<Long, Long>(0b11111111111111111111111100000000L, 0b11000000010110000110001100000000L),
            new Pair<Long, Long>(0b11111111111111111111111100000000L, 0b11000110001100110110010000000000L),
            new Pair<Long, Long>(0b11111111111111111111111100000000L, 0b11001011000000000111000100000000L),
            new Pair<Long, Long>(0b11111111111111111111111111111111L, 0b11111111111111111111111111111111L),
    });
    /**
     * The ip argument must be non-null because split is called on it directly. Anything without
     * exactly four dot-separated parts returns false.
     */
    public static boolean isPublicIp(String ip) {
        String[] bytes = ip.split("\\.");
        long ipNum = -1;
        if (bytes.length == 4) {
            ipNum = 0;
            try {
                for(int i = 3; i >= 0; i--) {
                    long part = Long.parseLong(bytes[3-i]);
                    ipNum |= part << (i * 8);
                }
            } catch (Exception e) {
                // A part that is not a number makes parseLong throw, and the -1 sentinel then
                // turns that into a false result.
                ipNum = -1;
            }
        }
        if (ipNum == -1) {
            return false;
        }
        for (Pair<Long, Long> range : reservedIpRanges) {
            long mask = range.first;
            long reservedIp = range.second;
            // The first range that matches rejects the address. It is reported public only if no
            // range matches.
            if ((ipNum & mask) == reservedIp) {
                return false;
            }
        }
        return true;
    }
}
