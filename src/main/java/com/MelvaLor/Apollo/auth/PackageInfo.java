/*
 * Holds one process-wide object with the app's package name, a SHA-1 fingerprint of the first
 * signing certificate and a key built from both. The constructor computes them in that order
 * because each value needs the one before it. get is synchronized so only one instance is built;
 * the context passed to later calls is not used.
 */
package com.MelvaLor.Apollo.auth;

import android.content.Context;
import android.text.TextUtils;

import com.MelvaLor.Apollo.util.ApolloLog;

public class PackageInfo {
    private static final String TAG = "PackageInfo";
    private static volatile PackageInfo sInstance = null;
    private final String mMatchedKey;
    private final String mName;
    private final String mSignature;

    PackageInfo(Context context) {
        this.mName = this.getPackageName(context);
        this.mSignature = this.getSignature(context, this.mName, "SHA-1");
        this.mMatchedKey = this.generateMatchedKey();
    }

    /**
     * Returns null if either part is empty. Otherwise it Base64-encodes the MD5 of name plus
     * fingerprint; the 16-byte hash always encodes to 24 characters with padding.
     */
    private String generateMatchedKey() {
        return !TextUtils.isEmpty(this.mName) && !TextUtils.isEmpty(this.mSignature) ? KeyHelper.Base64.encode(KeyHelper.Digest.md5Bytes(this.mName + this.mSignature)) : null;
    }

    public static synchronized PackageInfo get(Context context) {
        if (sInstance == null) {
            sInstance = new PackageInfo(context);
        }

        return sInstance;
    }

    private String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Masking with 255 gives 0..255, so byte -1 becomes "FF" and byte 10 becomes "A", padded to
     * "0A". Pairs are separated by colons, as in "0A:FF", and a missing digest gives null.
     */
    private String getSignature(Context context, String packageName, String algorithm) {
        byte[] digest = this.getSignaturePublicKey(context, packageName, algorithm);
        if (digest != null && digest.length != 0) {
            StringBuilder builder = new StringBuilder();

            for(int i = 0; i < digest.length; ++i) {
                String hex = Integer.toHexString(digest[i] & 255).toUpperCase();
                if (i > 0) {
                    builder.append(":");
                }

                if (hex.length() < 2) {
                    builder.append(0);
                }

                builder.append(hex);
            }

            return builder.toString();
        } else {
            return null;
        }
    }

    private byte[] getSignaturePublicKey(Context context, String packageName, String algorithm) {
        byte[] digest = null;

        try {
            // 64 is PackageManager.GET_SIGNATURES, and only the first signature is hashed. An
            // unknown package or an empty signature array throws, the catch logs it, and the
            // result is null.
            android.content.pm.PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 64);
            digest = KeyHelper.Digest.digest(packageInfo.signatures[0].toByteArray(), algorithm);
        } catch (Throwable e) {
            ApolloLog.w("PackageInfo", "getFirstSig failed", e);
        }

        return digest;
    }

    public String key() {
        return this.mMatchedKey;
    }

    public String name() {
        return this.mName;
    }

    public String signature() {
        return this.mSignature;
    }

    @Override
    public String toString() {
        return this.mName + "@" + this.mSignature + "@" + this.mMatchedKey;
    }
}
