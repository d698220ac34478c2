/*
 * Checks whether a package name, auth key or signature is listed. Each list holds String.hashCode
 * values, not the strings themselves. The arrays are package-visible and not final, so code in the
 * same package can reassign them.
 */
package com.MelvaLor.Apollo.auth;

import android.text.TextUtils;

public class WhiteListHelper {
    static int[] PACKAGE_NAMES = new int[0];
    static int[] AUTH_KEYS = new int[0];
    static int[] SIGNATURES = new int[0];

    public WhiteListHelper() {
    }

    public static boolean isMatchAuthKey(String authKey) {
        return isMatched(AUTH_KEYS, authKey);
    }

    public static boolean isMatchPackageName(String packageName) {
        return isMatched(PACKAGE_NAMES, packageName);
    }

    public static boolean isMatchSignature(String signature) {
        return isMatched(SIGNATURES, signature);
    }

    /**
     * An empty value or a null array gives false. Because only hashes are compared, any other
     * string with the same hash also matches.
     */
    private static boolean isMatched(int[] hashes, String value) {
        if (!TextUtils.isEmpty(value) && hashes != null) {
            int hashCode = value.hashCode();
            int[] candidates = hashes;
            int count = hashes.length;

            for(int i = 0; i < count; ++i) {
                int candidate = candidates[i];
                if (hashCode == candidate) {
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }
}
