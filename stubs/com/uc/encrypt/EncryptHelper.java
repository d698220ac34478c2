// Stand-in for the maker's security SDK entry point (not served by any registry, its native cipher library
// is not available): standard AES-128/CBC/PKCS5 with a random IV in front of the cipher text, keyed by
// SHA-256 of the auth code the app passes to initializeSecurity and the key index or method asked for. It
// holds no secret of its own; text forms are Base64 (no wrap), optionally URL-encoded.
package com.uc.encrypt;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptHelper {
    private static final int IV_SIZE = 16;
    private static final SecureRandom RANDOM = new SecureRandom();

    private static volatile String sAuthCode = "";
    private static volatile boolean sM9Ready;

    public static void initializeSecurity(Context context, String authCode, byte mode) {
        sAuthCode = authCode == null ? "" : authCode;
    }

    /** The M9 cipher needs no native library here; it is marked ready. */
    public static void initM9Encrypt() {
        sM9Ready = true;
    }

    static void ensureInitM9Encrypt() {
        if (!sM9Ready) initM9Encrypt();
    }

    public static EncryptMethod getDefaultEncryptMethod() {
        return EncryptMethod.SECURE_AES128;
    }

    // ---- default method ----

    public static byte[] encrypt(byte[] data) { return encrypt(data, getDefaultEncryptMethod()); }

    public static byte[] decrypt(byte[] data) { return decrypt(data, getDefaultEncryptMethod()); }

    public static String encrypt(String data) { return encrypt(data, getDefaultEncryptMethod()); }

    public static String decrypt(String data) { return decrypt(data, getDefaultEncryptMethod()); }

    /** urlEncode: the Base64 text is URL-encoded as well. */
    public static String encrypt(String data, boolean urlEncode) {
        String s = encrypt(data);
        return urlEncode ? urlEncode(s) : s;
    }

    /** urlEncoded: the text is URL-decoded before Base64 decoding. */
    public static String decrypt(String data, boolean urlEncoded) {
        return decrypt(urlEncoded ? urlDecode(data) : data);
    }

    // ---- chosen method ----

    public static byte[] encrypt(byte[] data, EncryptMethod method) {
        return data == null ? null : aes(true, data, key("method:" + method));
    }

    public static byte[] decrypt(byte[] data, EncryptMethod method) {
        return data == null ? null : aes(false, data, key("method:" + method));
    }

    public static String encrypt(String data, EncryptMethod method) {
        return data == null ? null : toText(encrypt(data.getBytes(StandardCharsets.UTF_8), method));
    }

    public static String decrypt(String data, EncryptMethod method) {
        return data == null ? null : toString(decrypt(fromText(data), method));
    }

    public static String encryptAndUrlEncode(String data, EncryptMethod method) {
        return urlEncode(encrypt(data, method));
    }

    /** algo is a key index, as for encryptByExternalKey. */
    public static String encryptBytes(String data, short algo) {
        return encryptByExternalKey(data, algo, false);
    }

    // ---- external keys ----

    public static byte[] encryptByExternalKey(byte[] data, EncryptMethod method) {
        return data == null ? null : aes(true, data, key("external:" + method));
    }

    public static String encryptAndUrlEncodeByExternalKey(String data, EncryptMethod method) {
        return data == null ? null : urlEncode(toText(encryptByExternalKey(data.getBytes(StandardCharsets.UTF_8), method)));
    }

    /** keyIndex picks the key; zip gzips the text before encryption. */
    public static String encryptByExternalKey(String data, short keyIndex, boolean zip) {
        try {
            return encryptByKeyWithException(data, keyIndex, zip);
        } catch (Exception e) {
            return null;
        }
    }

    public static String encryptByKeyWithException(String data, short keyIndex) throws Exception {
        return encryptByKeyWithException(data, keyIndex, false);
    }

    private static String encryptByKeyWithException(String data, short keyIndex, boolean zip) throws Exception {
        if (data == null) throw new IllegalArgumentException("data is null");
        byte[] plain = data.getBytes(StandardCharsets.UTF_8);
        if (zip) plain = gzip(plain);
        return toText(aesOrThrow(true, plain, key("index:" + keyIndex)));
    }

    // ---- caller-given key ("optimize" family) ----

    public static byte[] encryptWithOptimize(byte[] data) {
        return data == null ? null : aes(true, data, key("optimize"));
    }

    public static byte[] decryptWithOptimize(byte[] data) {
        return data == null ? null : aes(false, data, key("optimize"));
    }

    public static String encryptWithOptimize(String data) {
        return data == null ? null : toText(encryptWithOptimize(data.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decryptWithOptimize(String data) {
        return data == null ? null : toString(decryptWithOptimize(fromText(data)));
    }

    public static String encryptWithOptimize(String data, String key) {
        if (data == null) return null;
        return toText(aes(true, data.getBytes(StandardCharsets.UTF_8), sha128(key == null ? "" : key)));
    }

    // ---- internals ----

    private static byte[] key(String purpose) {
        return sha128(sAuthCode + "|" + purpose);
    }

    private static byte[] sha128(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            return Arrays.copyOf(d, 16);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] aes(boolean encrypt, byte[] data, byte[] key) {
        try {
            return aesOrThrow(encrypt, data, key);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] aesOrThrow(boolean encrypt, byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        SecretKeySpec spec = new SecretKeySpec(key, "AES");
        if (encrypt) {
            byte[] iv = new byte[IV_SIZE];
            RANDOM.nextBytes(iv);
            cipher.init(Cipher.ENCRYPT_MODE, spec, new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(data);
            byte[] out = new byte[IV_SIZE + body.length];
            System.arraycopy(iv, 0, out, 0, IV_SIZE);
            System.arraycopy(body, 0, out, IV_SIZE, body.length);
            return out;
        }
        if (data.length <= IV_SIZE) throw new IllegalArgumentException("cipher text too short");
        cipher.init(Cipher.DECRYPT_MODE, spec, new IvParameterSpec(data, 0, IV_SIZE));
        return cipher.doFinal(data, IV_SIZE, data.length - IV_SIZE);
    }

    private static byte[] gzip(byte[] data) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(bos)) {
            gz.write(data);
        }
        return bos.toByteArray();
    }

    private static String toText(byte[] b) {
        return b == null ? null : Base64.encodeToString(b, Base64.NO_WRAP);
    }

    private static byte[] fromText(String s) {
        try {
            return Base64.decode(s, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String toString(byte[] b) {
        return b == null ? null : new String(b, StandardCharsets.UTF_8);
    }

    private static String urlEncode(String s) {
        try {
            return s == null ? null : URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    private static String urlDecode(String s) {
        try {
            return s == null ? null : URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
