/*
 * Converts a signed byte to its unsigned int value from 0 to 255.
 */
package com.galvetro.upipe;

public class UpipeByteUtils {
    public static int toUnsigned(byte value) {
        // Recombines the high and low nibbles; for byte -1: (240 >> 4) * 16 + 15 = 255.
        return ((value & 240) >> 4) * 16 + (value & 15);
    }

    public static int toUnsignedInt(byte value) {
        return toUnsigned(value);
    }
}
