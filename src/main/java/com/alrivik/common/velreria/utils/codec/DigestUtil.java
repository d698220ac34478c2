/*
 * Computes MD5 digests of byte arrays, and of strings after encoding them as UTF-8, and renders
 * results as hex text through Hex. Each call obtains a fresh MessageDigest, so no digest state
 * carries over between calls; an unknown algorithm surfaces as IllegalArgumentException.
 */
package com.alrivik.common.velreria.utils.codec;

import com.alrivik.common.velreria.utils.string.StringUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtil {

    public static MessageDigest getDigest(final String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (final NoSuchAlgorithmException exception) {
            // Wraps the checked exception so callers need not declare it, keeping it as the cause.
            throw new IllegalArgumentException(exception);
        }
    }


    public static MessageDigest getMd5Digest() {
        return getDigest("MD5");
    }


    public static byte[] md5(final String data) {
        return md5(StringUtils.getBytesUTF8(data));
    }

    public static String md5Hex(final String data) {
        return Hex.encodeHexString(md5(data));
    }


    public static byte[] md5(final byte[] data) {
        return getMd5Digest().digest(data);
    }

    /** Same as {@link #md5Hex(String)}. */
    public static String digest(final String data) {
        return md5Hex(data);
    }

    /** String.format with a fixed locale, so the text digested for an id does not depend on the device's language. */
    public static String format(final String format, final Object... args) {
        return String.format(java.util.Locale.ENGLISH, format, args);
    }

}
