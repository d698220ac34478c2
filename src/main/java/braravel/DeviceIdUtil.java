/*
 * Supplies a telephony device identifier cached for the process, plus an MD5 hex helper. Whenever
 * a privacy provider is registered, the identifier is an empty string.
 */
package braravel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.uc.platform.privacy.api.PrivacyProviderHolder;
import com.uc.platform.privacy.api.asm.android_telephony_TelephonyManager;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceIdUtil {

    @SuppressLint("MissingPermission")
    public static String getDeviceId(Context context) {
        if (PrivacyProviderHolder.hasProvider()) {
            PrivacyProviderHolder.getProvider();
            return "";
        }

        // An earlier empty or null result does not count as cached, so the lookup is retried on
        // the next call.
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            return cachedDeviceId;
        }

        if (context == null) {
            cachedDeviceId = "";
            return cachedDeviceId;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Any exception, such as a missing phone permission, keeps the previous cached value,
            // and that value is returned as it is.
            cachedDeviceId = android_telephony_TelephonyManager.getDeviceId(tm);
        } catch (Exception e) {
            // ignore
        }
        return cachedDeviceId;
    }

    /**
     * Returns the MD5 of the UTF-8 bytes as 32 hex digits, or null for null or empty input;
     * toUpperCase picks A-F over a-f.
     */
    public static String md5(String value, boolean toUpperCase) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            byte[] data = value.getBytes(Charset.forName("UTF-8"));

            MessageDigest msgDigest = MessageDigest.getInstance("MD5");
            msgDigest.reset();
            msgDigest.update(data);
            byte[] digest = msgDigest.digest();

            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                String h = Integer.toHexString(b & 0xFF);
                if (toUpperCase) {
                    h = h.toUpperCase();
                }
                // toHexString drops leading zeros, so byte 0x0A gives "a" and is padded to "0a",
                // which keeps two digits per byte.
                if (h.length() == 1) {
                    sb.append("0");
                }
                sb.append(h).append("");
            }

            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    private static String cachedDeviceId;
}
