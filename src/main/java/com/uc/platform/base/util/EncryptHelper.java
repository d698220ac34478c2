/*
 * Thin wrappers that run bytes or strings through the platform encrypt, decrypt and sign calls,
 * adding Base64 and URL encoding for the string forms. Each wrapper catches failures from the
 * platform call and logs them with the class tag instead of rethrowing; string methods return an
 * empty string on empty input or encryption failure, byte methods return null. Overloads taking a
 * type pass it through to the platform encrypt unchanged.
 */
package com.uc.platform.base.util;

import android.text.TextUtils;
import android.util.Base64;

import com.uc.platform.base.PlatformInnerAPI;
import com.uc.platform.base.log.PlatformLog;

import java.net.URLEncoder;
import java.nio.charset.Charset;

public class EncryptHelper {
    private static final String TAG = "EncryptHelper";

    public static String decrpytBase64(String source) {
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        // Base64 decoding sits outside the try, so only exceptions from the decrypt call are
        // caught and logged here.
        byte[] srcBytes = Base64.decode(source, Base64.DEFAULT);
        byte[] decryptedBytes = null;
        try {
            decryptedBytes = PlatformInnerAPI.decrypt(srcBytes);
        } catch (Exception e) {
            PlatformLog.printErrStackTrace(TAG, e, "decrpytBase64 failed");
        }
        if (decryptedBytes == null) {
            return "";
        }
        // Decrypted bytes are turned into text with the platform default charset.
        return new String(decryptedBytes);
    }

    public static byte[] decrypt(byte[] srcBytes) {
        // Null or empty input returns null without calling the platform.
        if (srcBytes == null || srcBytes.length == 0) {
            return null;
        }
        byte[] decryptedBytes = null;
        try {
            decryptedBytes = PlatformInnerAPI.decrypt(srcBytes);
        } catch (Exception e) {
            PlatformLog.printErrStackTrace(TAG, e, "decrypt failed!");
        }
        return decryptedBytes;
    }

    public static byte[] encrypt(byte[] srcBytes) {
        if (srcBytes == null || srcBytes.length == 0) {
            return null;
        }
        byte[] encryptedBytes = null;
        try {
            encryptedBytes = PlatformInnerAPI.encrypt(srcBytes);
        } catch (Exception e) {
            PlatformLog.printErrStackTrace(TAG, e, "encrypt failed!");
        }
        return encryptedBytes;
    }

    public static String encryptAndBase64(String source) {
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        try {
            byte[] srcBytes = source.getBytes(Charset.forName("UTF-8"));
            // Strings are encoded as UTF-8 before encryption; if encryption returns null the
            // Base64 call throws, which lands in the catch and yields an empty string.
            return Base64.encodeToString(PlatformInnerAPI.encrypt(srcBytes), Base64.NO_WRAP);
        } catch (Exception e) {
            PlatformLog.printErrStackTrace(TAG, e, "encryptAndBase64 failed");
            return "";
        }
    }

    public static String encryptAndUrlEncode(String source) {
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        try {
            byte[] srcBytes = source.getBytes(Charset.forName("UTF-8"));
            // Base64 output can contain '+', '/' and '=', so the text is URL-encoded as well, e.g.
            // '+' becomes "%2B" and '=' becomes "%3D".
            return URLEncoder.encode(Base64.encodeToString(PlatformInnerAPI.encrypt(srcBytes), Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            PlatformLog.printErrStackTrace(TAG, e, "encryptAndUrlEncode failed");
            return "";
        }
    }

    public static String securitySign(String source) {
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        // Returns an empty string for empty input but null when signing throws, so callers must
        // handle both.
        String sign = null;
        try {
            sign = PlatformInnerAPI.sign(source);
        } catch (Exception e) {
            PlatformLog.printErrStackTrace(TAG, e, "securitySign failed");
        }
        return sign;
    }

    /**
     * Same as the untyped encrypt, except the type is handed to the platform call along with the
     * bytes.
     */
    public static byte[] encrypt(String type, byte[] srcBytes) {
        if (srcBytes == null || srcBytes.length == 0) {
            return null;
        }
        byte[] encryptedBytes = null;
        try {
            encryptedBytes = PlatformInnerAPI.encrypt(type, srcBytes);
        } catch (Exception e) {
            PlatformLog.printErrStackTrace(TAG, e, "encrypt failed!");
        }
        return encryptedBytes;
    }

    public static String encryptAndBase64(String type, String source) {
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        try {
            byte[] srcBytes = source.getBytes(Charset.forName("UTF-8"));
            return Base64.encodeToString(PlatformInnerAPI.encrypt(type, srcBytes), Base64.NO_WRAP);
        } catch (Exception e) {
            PlatformLog.printErrStackTrace(TAG, e, "encryptAndBase64 failed");
            return "";
        }
    }

    public static String encryptAndUrlEncode(String type, String source) {
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        try {
            byte[] srcBytes = source.getBytes(Charset.forName("UTF-8"));
            return URLEncoder.encode(Base64.encodeToString(PlatformInnerAPI.encrypt(type, srcBytes), Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            PlatformLog.printErrStackTrace(TAG, e, "encryptAndUrlEncode failed");
            return "";
        }
    }
}
