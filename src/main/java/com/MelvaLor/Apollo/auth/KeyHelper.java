/*
 * Static helpers for checking auth keys. An AuthKey takes an encrypted string, has KeyCodec
 * Base64-decode it and decrypt it with RSA using a built-in public key, then splits the text on
 * backticks into base, core id, product id and expiry and validates those fields. KeyMatcher
 * compares two Base64-encoded byte strings and tolerates one leading zero byte on the base side.
 * Digest and Base64 wrap MessageDigest and android.util.Base64 so that empty or failing input
 * gives null instead of an exception. KeyCodec builds its cipher lazily once and shares it across
 * all callers.
 */
package com.MelvaLor.Apollo.auth;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.MelvaLor.Apollo.util.ApolloLog;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.Cipher;

public class KeyHelper {
    public static final String ALGORITHM_RSA = "RSA";
    public static final String ALGORITHM_MD5 = "MD5";
    public static final String ALGORITHM_SHA1 = "SHA-1";
    public static final String TAG = "CoreAuth";

    public KeyHelper() {
    }

    /**
     * Scans in list order and returns the first non-null key whose isMatched flag is already true.
     * Null entries are skipped, and a null list, an empty list or no match gives null.
     */
    public static AuthKey findMatchedKey(List<AuthKey> keys) {
        if (keys != null && !keys.isEmpty()) {
            Iterator iterator = keys.iterator();

            while(iterator.hasNext()) {
                AuthKey key = (AuthKey)iterator.next();
                if (key != null && key.isMatched) {
                    return key;
                }
            }
        }

        return null;
    }

    /**
     * On API 28 and above the public Application method is used. Any exception from either path is
     * swallowed, so the caller gets the initial empty value instead of an error.
     */
    public static String getProcessName() {
        String processName = "";

        try {
            if (Build.VERSION.SDK_INT >= 28) {
                processName = Application.getProcessName();
            } else {
                // Older platforms only expose the process name through the hidden ActivityThread API
                Class activityThread = Class.forName("android.app.ActivityThread");
                Method currentProcessName = activityThread.getDeclaredMethod("currentProcessName");
                // The target is null because currentProcessName is a static method.
                processName = (String)currentProcessName.invoke((Object)null);
            }
        } catch (Exception e) {
        }

        return processName;
    }

    public static final class Digest {
        public Digest() {
        }

        /**
         * Null or empty data returns null before the algorithm is looked up. An unknown algorithm
         * name or any other failure is logged and also yields null; MD5 gives 16 bytes and SHA-1
         * gives 20.
         */
        public static byte[] digest(byte[] data, String algorithm) {
            if (data != null && data.length != 0) {
                try {
                    MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
                    messageDigest.update(data);
                    return messageDigest.digest();
                } catch (Throwable e) {
                    ApolloLog.w("CoreAuth", algorithm + " failed", e);
                    return null;
                }
            } else {
                return null;
            }
        }

        public static byte[] md5Bytes(String text) {
            // Uses the platform default charset. A null text throws NullPointerException here, and
            // an empty text gives an empty array, which digest turns into null.
            return digest(text.getBytes(), "MD5");
        }

        public static String md5(String text) {
            byte[] hash = md5Bytes(text);
            // BigInteger with signum 1 reads the hash as a positive number, and %032x pads it to
            // 32 lower-case hex digits so leading zero bytes are kept; a hash starting 0x00 0x0f
            // prints as "000f...".
            return hash != null && hash.length > 0 ? String.format(Locale.CHINA, "%032x", new BigInteger(1, hash)) : null;
        }
    }

    public static final class Base64 {
        public Base64() {
        }

        public static byte[] encodeBytes(byte[] data) {
            try {
                // Flag 2 is Base64.NO_WRAP, so the output has no line breaks. A null input throws
                // inside the call and is returned as null.
                return android.util.Base64.encode(data, 2);
            } catch (Throwable e) {
                ApolloLog.w("CoreAuth", "Base64.encode failed", e);
                return null;
            }
        }

        /**
         * If encodeBytes returned null, the String constructor throws and the catch turns that
         * into null; otherwise the result is ASCII Base64 text.
         */
        public static String encode(byte[] data) {
            if (data != null && data.length != 0) {
                try {
                    byte[] encoded = encodeBytes(data);
                    return new String(encoded, Charset.forName("UTF-8"));
                } catch (Throwable e) {
                    ApolloLog.w("CoreAuth", "Base64.encode failed", e);
                    return null;
                }
            } else {
                return null;
            }
        }

        /**
         * A null or empty text gives null without encoding.
         */
        public static String encode(String text) {
            return TextUtils.isEmpty(text) ? null : encode(text.getBytes());
        }

        /**
         * Malformed Base64 makes decode throw IllegalArgumentException, which is logged and
         * returned as null.
         */
        public static byte[] decodeBytes(byte[] data) {
            try {
                return android.util.Base64.decode(data, 2);
            } catch (Throwable e) {
                ApolloLog.w("CoreAuth", "Base64.decode failed", e);
                return null;
            }
        }

        /**
         * The decoded bytes are read as UTF-8. Invalid sequences are replaced by the String
         * constructor instead of raising an error.
         */
        public static String decode(byte[] data) {
            if (data != null && data.length != 0) {
                try {
                    byte[] decoded = decodeBytes(data);
                    return new String(decoded, Charset.forName("UTF-8"));
                } catch (Throwable e) {
                    ApolloLog.w("CoreAuth", "Base64.decode failed", e);
                    return null;
                }
            } else {
                return null;
            }
        }

        public static String decode(String text) {
            return TextUtils.isEmpty(text) ? null : decode(text.getBytes());
        }
    }

    /**
     * Holds one RSA cipher in decrypt mode for the whole process. sInited records whether setup
     * succeeded, and the volatile field lets other threads see the cipher once it is published.
     */
    public static final class KeyCodec {
        private static volatile Cipher sCipher = null;
        private static final AtomicBoolean sInited = new AtomicBoolean(false);

        public KeyCodec() {
        }

        /**
         * initIfNeed runs on every call; once setup has succeeded it is a single atomic read. If
         * setup failed, sCipher stays null and the result is null. Bad Base64, wrong padding or
         * wrong key size end in the catch and also return null.
         */
        public static byte[] decrypt(String encrypted) {
            if (TextUtils.isEmpty(encrypted)) {
                return null;
            } else {
                try {
                    initIfNeed();
                    byte[] cipherBytes = KeyHelper.Base64.decodeBytes(encrypted.getBytes());
                    return sCipher != null ? sCipher.doFinal(cipherBytes) : null;
                } catch (Throwable e) {
                    ApolloLog.d("CoreAuth", "decrypt failed", e);
                    return null;
                }
            }
        }

        private static byte[] getUCPublicKey() {
            return new byte[]{/* X.509 DER-encoded RSA public key */};
        }

        /**
         * Double-checked locking: the unlocked read skips the lock once setup is done, and the
         * check inside the lock stops a second thread from building another cipher. After a
         * failure sInited stays false, so the next call tries again.
         */
        public static void initIfNeed() {
            if (!sInited.get()) {
                synchronized(sInited) {
                    try {
                        if (sInited.get()) {
                            return;
                        }

                        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(getUCPublicKey());
                        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(keySpec);
                        Cipher cipher = Cipher.getInstance("RSA");
                        // Mode 2 is Cipher.DECRYPT_MODE. With a public key this recovers data that
                        // was encrypted with the matching private key.
                        cipher.init(2, publicKey);
                        sCipher = cipher;
                        sInited.set(sCipher != null);
                    } catch (Throwable e) {
                        ApolloLog.w("CoreAuth", "init decipher failed", e);
                    }

                }
            }
        }
    }

    /**
     * Decodes both texts from Base64 once at construction and fixes isMatched there. Null text or
     * undecodable Base64 leaves the array null, and the key is then unmatched.
     */
    public static final class KeyMatcher {
        private static final int MAX_SKIP_BYTES = 1;
        public final byte[] base;
        public final byte[] target;
        public final boolean isMatched;
        /**
         * Set only when both arrays exist but differ; it stays null on a match and on the
         * null-data path.
         */
        public String reason;

        public KeyMatcher(String baseText, String targetText) {
            this.base = baseText != null ? KeyHelper.Base64.decodeBytes(baseText.getBytes()) : null;
            this.target = targetText != null ? KeyHelper.Base64.decodeBytes(targetText.getBytes()) : null;
            this.isMatched = this.checkIsMatched();
        }

        /**
         * Joins signed decimal byte values with colons, so {1, -1, 16} becomes "1:-1:16"; null or
         * empty input gives the literal "null".
         */
        private String bytesToIntString(byte[] bytes) {
            if (bytes != null && bytes.length != 0) {
                StringBuilder builder = new StringBuilder();

                for(int i = 0; i < bytes.length; ++i) {
                    builder.append(Byte.valueOf(bytes[i]).intValue());
                    if (i + 1 != bytes.length) {
                        builder.append(":");
                    }
                }

                return builder.toString();
            } else {
                return "null";
            }
        }

        private boolean checkIsMatched() {
            if (this.base != null && this.target != null) {
                int baseLength = this.base.length;
                int targetLength = this.target.length;
                int baseEnd = baseLength - 1;
                int targetEnd = targetLength - 1;
                int baseStart = 0;
                int compareEnd;
                if (baseLength < targetLength) {
                    // A shorter base is compared against the same-length prefix of the target
                    targetEnd = baseEnd;
                    // For example, a 3-byte base against a 5-byte target compares indexes 0..2 of
                    // both, and the extra target bytes are ignored.
                    compareEnd = baseEnd;
                } else if (baseLength - targetLength == 1 && ((this.base[0] == 0 ? 1 : 0) & 1) != 0) {
                    // Skip a single leading zero byte in the base
                    baseStart = 1;
                    // With baseStart 1 the two counts are equal: base {0,5,6} against target {5,6}
                    // compares base[1..2] with target[0..1].
                    compareEnd = baseEnd;
                } else {
                    // Equal lengths compare the whole arrays. Any other length difference gives
                    // unequal counts, so isBytesEquals fails at once.
                    compareEnd = baseEnd;
                }

                if (!this.isBytesEquals(this.base, baseStart, compareEnd, this.target, 0, targetEnd)) {
                    // Records both lengths, the compared start and end indexes and full byte dumps
                    // of both sides.
                    this.reason = String.format("base:[%d:%d:%d|%s], target:[%d:%d:%d|%s]", baseLength, baseStart, baseEnd, this.bytesToIntString(this.base), targetLength, 0, targetEnd, this.bytesToIntString(this.target));
                    return false;
                } else {
                    return true;
                }
            } else {
                // This path logs but leaves reason null.
                ApolloLog.e("CoreAuth", "KeyMatcher failed: null data");
                return false;
            }
        }

        /**
         * Both ranges are inclusive, and ranges of different size fail without reading any bytes.
         * An index outside either array throws, and the catch counts that as a mismatch.
         */
        private boolean isBytesEquals(byte[] first, int firstStart, int firstEnd, byte[] second, int secondStart, int secondEnd) {
            int count = firstEnd - firstStart + 1;
            if (count != secondEnd - secondStart + 1) {
                return false;
            } else {
                for(int i = 0; i < count; ++i) {
                    try {
                        if (first[i + firstStart] != second[i + secondStart]) {
                            return false;
                        }
                    } catch (Throwable e) {
                        ApolloLog.e("CoreAuth", "byteEqual failed", e);
                        return false;
                    }
                }

                return true;
            }
        }
    }

    /**
     * Parses an encrypted key string into its fields and fixes isValid at construction. isMatched
     * starts false and unMatchedReason starts null; neither is changed inside this class.
     */
    public static final class AuthKey {
        /**
         * checkValid compares this value with coreId.hashCode(), so a core id is accepted by its
         * hash and not by a stored string.
         */
        private static final int SUPPORTED_CORE_ID = 1967743215;
        private static final String SEPARATOR = "`";
        private static final int LENGTH = 4;
        public final String base;
        public final String coreId;
        public final String productId;
        public final String expiredTime;
        public final String raw;
        public boolean isMatched;
        public final boolean isValid;
        public String unMatchedReason;

        public AuthKey(String raw) {
            this.isMatched = false;
            this.unMatchedReason = null;
            String decrypted = this.decryptRaw(raw);
            // String.split drops trailing empty strings, so "a`b`c`" yields 3 parts and fails the
            // count check. Missing positions leave their fields null.
            String[] parts = decrypted != null ? decrypted.split("`") : null;
            int count = parts != null ? parts.length : 0;
            this.raw = raw;
            this.base = count > 0 ? parts[0] : null;
            this.coreId = count > 1 ? parts[1] : null;
            this.productId = count > 2 ? parts[2] : null;
            this.expiredTime = count > 3 ? parts[3] : null;
            this.isValid = this.checkValid(count);
            if (!this.isValid) {
                ApolloLog.e("CoreAuth", "invalid authKey:" + this.toString());
            }

        }

        /**
         * Needs at least four parts and a non-empty base, product id and core id whose hash equals
         * SUPPORTED_CORE_ID; expiredTime is only required to exist. The order of the && terms
         * means hashCode runs only on a non-empty coreId.
         */
        private boolean checkValid(int count) {
            return count >= 4 && !TextUtils.isEmpty(this.base) && !TextUtils.isEmpty(this.productId) && !TextUtils.isEmpty(this.coreId) && 1967743215 == this.coreId.hashCode();
        }

        /**
         * If the decrypted text has no backtick or starts with one, the raw bytes are returned as
         * Base64 instead. That alphabet has no backtick, so the result splits into one part: base
         * is set and isValid is false.
         */
        private String decryptRaw(String raw) {
            byte[] decrypted = KeyHelper.KeyCodec.decrypt(raw);
            if (decrypted != null && decrypted.length != 0) {
                String text = new String(decrypted);
                return text.indexOf("`") <= 0 ? KeyHelper.Base64.encode(decrypted) : text;
            } else {
                return null;
            }
        }

        @Override
        public String toString() {
            // Fields are joined with '@', and null fields print as "null"; the constructor logs
            // this form for invalid keys.
            return this.base + "@" + this.coreId + "@" + this.productId + "@" + this.expiredTime;
        }
    }
}
