// Stand-in for the maker's money-shield utilities (not taken from any registry): its native library is not present,
// so the native helpers count as not loaded and callers take their Java paths.
package com.ali.money.shield.sdk.utils;

public class CUtils {
    public static boolean isNativeLoaded() {
        return false;
    }
}
