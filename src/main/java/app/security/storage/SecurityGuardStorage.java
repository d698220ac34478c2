/*
 * Wraps the SecurityGuard dynamic data store as a key-value store and adds request signing. Each
 * call looks up the SecurityGuardManager again through a new ContextWrapper around the stored
 * context. Every failure is caught: getters fall back to null, 0 or false, putString returns
 * false, and putBoolean and putInt drop the value without a sign. Signing reads the static appKey
 * and signingKey, so both must be set before sign is called.
 */
package app.security.storage;

import android.content.Context;
import android.content.ContextWrapper;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.SecurityGuardParamContext;
import com.alibaba.wireless.security.open.securesignature.ISecureSignatureComponent;

import account.store.KeyValueStore;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Locale;

// A class for managing secure data storage and request signing using SecurityGuard.
// Implements SecureStore and KeyValueStore interfaces.
public class SecurityGuardStorage implements SecureStore, KeyValueStore {

    // Application context.
    private final Context context;

    // Passed to signRequest together with each signature request.
    public static String signingKey;

    // Application key used for signature requests.
    public static String appKey;

    /**
     * Only stores the context; no SecurityGuard work happens until a put, get or sign call.
     */
    public SecurityGuardStorage(Context context) {
        this.context = context;
    }

    // Stores a boolean value securely.
    @Override
    public void putBoolean(String dataKey, boolean bool) {
        // Every throwable is swallowed, so the caller cannot tell whether the value was stored.
        try {
            SecurityGuardManager.getInstance(new ContextWrapper(context)).getDynamicDataStoreComp().putBoolean(dataKey, bool);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public boolean putString(String dataKey, String stringValue) {
        // getString reads through the matching getStringDDpEx call with the same 0 argument; keep
        // the two in step when changing either.
        try {
            return SecurityGuardManager.getInstance(new ContextWrapper(context)).getDynamicDataStoreComp().putStringDDpEx(dataKey, stringValue, 0);
        } catch (Throwable unused) {
            // Any failure, including one in the manager lookup, comes back as false rather than an
            // exception.
            return false;
        }
    }

    // Stores an integer value securely.
    @Override
    public void putInt(String dataKey, int num) {
        try {
            SecurityGuardManager.getInstance(new ContextWrapper(context)).getDynamicDataStoreComp().putInt(dataKey, num);
        } catch (Throwable ignored) {
        }
    }

    // Retrieves a string value securely.
    @Override
    public String getString(String dataKey) {
        try {
            // A SecException and any other throwable both end in a null return.
            return SecurityGuardManager.getInstance(new ContextWrapper(context)).getDynamicDataStoreComp().getStringDDpEx(dataKey, 0);
        } catch (SecException ignored) {
            ignored.getErrorCode();
            return null;
        } catch (Throwable th) {
            return null;
        }
    }

    // Retrieves an integer value securely.
    @Override
    public int getInt(String dataKey) {
        try {
            // A failure returns 0, which the caller cannot tell apart from a stored 0.
            return SecurityGuardManager.getInstance(new ContextWrapper(context)).getDynamicDataStoreComp().getInt(dataKey);
        } catch (SecException ignored) {
            ignored.getErrorCode();
            return 0;
        } catch (Throwable unknownException) {
            return 0;
        }
    }

    // Retrieves a boolean value securely.
    @Override
    public boolean getBoolean(String key) {
        // A failure returns false, which the caller cannot tell apart from a stored false.
        try {
            return SecurityGuardManager.getInstance(new ContextWrapper(context)).getDynamicDataStoreComp().getBoolean(key);
        } catch (SecException secException) {
            secException.getErrorCode();
            return false;
        } catch (Throwable unknownException) {
            return false;
        }
    }

    // Signs the salted input and prefixes the result with the hex-encoded app key; null on failure.
    public String sign(String textToSign) {
        // Any throwable makes sign return null. That includes the NumberFormatException toHex
        // raises when appKey is unset or is not a decimal short.
        try {
            String text = "SIGNING_SALT_PLACEHOLDER";
            // The fixed suffix is added before signing, so the signature covers the input plus
            // that suffix; changing the suffix changes every signature.
            textToSign = textToSign + text;

            SecurityGuardManager manager = SecurityGuardManager.getInstance(new ContextWrapper(context));
            ISecureSignatureComponent component = manager.getSecureSignatureComp();

            HashMap<String, String> map = new HashMap<>();
            // The salted text goes into the parameter map under the INPUT key.
            map.put("INPUT", textToSign);

            SecurityGuardParamContext securityGuardParamContext = new SecurityGuardParamContext();
            securityGuardParamContext.appKey = SecurityGuardStorage.appKey;
            securityGuardParamContext.paramMap = map;
            securityGuardParamContext.requestType = 3;

            String hash = component.signRequest(securityGuardParamContext, SecurityGuardStorage.signingKey);

            // The result is the four hex digits of appKey followed by the signature. For example,
            // an appKey of "300" gives the prefix "012c".
            return toHex(SecurityGuardStorage.appKey) + hash;

        } catch (Throwable unknownException) {
            return null;
        }
    }

    // Parses the value as a short and returns its two bytes as lowercase hex.
    private static String toHex(String signedString) {
        byte[] byteArray;
        // Short.valueOf accepts only decimal text from -32768 to 32767. ByteBuffer writes
        // big-endian, so "300" (0x012C) becomes the bytes 0x01, 0x2C, and "-1" becomes 0xFF, 0xFF.
        byteArray = ByteBuffer.allocate(2).putShort(Short.valueOf(signedString)).array();


        byte[] objBytes = byteArray;

        if (objBytes != null && objBytes.length > 0) {
            // Two hex digits per byte, zero-padded.
            StringBuilder hexString = new StringBuilder(objBytes.length * 2);
            // The buffer is always two bytes, so this loop runs twice and builds four characters.
            for (int i = 0; i < objBytes.length; i++) {
                // Masking with 255 reads each signed byte as 0 to 255. Values below 16 get a
                // leading 0 so every byte gives exactly two digits, e.g. 0x01 becomes "01".
                if ((objBytes[i] & 255) < 16) {
                    hexString.append("0");
                }
                // Base-16 Long.toString already writes lowercase letters; for example, 44 becomes
                // "2c".
                hexString.append(Long.toString(objBytes[i] & ((short) 255), 16));
            }
            String hexKey = hexString.toString().toLowerCase(Locale.ENGLISH);
            return hexKey;
        } else {
            return null;
        }
    }
}
