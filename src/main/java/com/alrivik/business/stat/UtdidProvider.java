package com.alrivik.business.stat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.alrivik.feature.account.CameraAccountManager;
import com.uc.platform.base.util.EncryptHelper;

import java.nio.ByteBuffer;
import java.util.UUID;

import app.context2.AppContextHolder;

/**
 * The device's statistics id (utdid): made once from a random UUID, kept in the app's preferences and
 * handed to stat, request signing and reports; plus fresh ids for requests and the id of this app session.
 */
public final class UtdidProvider {

    private static final String PREFS = "utdid_provider";
    private static final String KEY_UTDID = "utdid";

    private static volatile String sUtdid;
    private static volatile boolean sEnabled = true;
    private static final String APP_SESSION = generateId();

    private UtdidProvider() {
    }

    public static void init() {
        getUtdid();
    }

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    /** The device id; empty while disabled or before the app context is known. */
    public static String getUtdid() {
        if (!sEnabled) {
            return "";
        }
        String utdid = sUtdid;
        if (utdid != null) {
            return utdid;
        }
        synchronized (UtdidProvider.class) {
            if (sUtdid == null) {
                Context context = AppContextHolder.getContext();
                if (context == null) {
                    return "";
                }
                SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                String stored = prefs.getString(KEY_UTDID, null);
                if (TextUtils.isEmpty(stored)) {
                    stored = newDeviceId();
                    prefs.edit().putString(KEY_UTDID, stored).apply();
                }
                sUtdid = stored;
            }
            return sUtdid;
        }
    }

    /** @param urlEncoded whether the id goes into a URL: the id is URL-safe either way. */
    public static String getUtdid(boolean urlEncoded) {
        return getUtdid();
    }

    public static String cacheId(boolean urlEncoded) {
        return getUtdid();
    }

    public static String a(boolean urlEncoded) {
        return getUtdid();
    }

    public static String getSgDeviceId(boolean urlEncoded) {
        return getUtdid();
    }

    public static String getUtParam() {
        return getUtdid();
    }

    /** The device id encrypted and Base64-encoded for the server. */
    public static String getEncryptUtdid(boolean urlEncoded) {
        String utdid = getUtdid();
        return TextUtils.isEmpty(utdid) ? "" : EncryptHelper.encryptAndBase64(utdid);
    }

    /** The signed-in user's id, empty when nobody is signed in. */
    public static String getUserId() {
        String uid = CameraAccountManager.getInstance().getUid();
        return uid != null ? uid : "";
    }

    /** The id of this run of the app. */
    public static String getAppSession() {
        return APP_SESSION;
    }

    public static String generateId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String getUniqueId() {
        return generateId();
    }

    public static String getUuid() {
        return UUID.randomUUID().toString();
    }

    /** 24 URL-safe characters from 128 random bits. */
    private static String newDeviceId() {
        UUID uuid = UUID.randomUUID();
        ByteBuffer buffer = ByteBuffer.allocate(16);
        buffer.putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits());
        return Base64.encodeToString(buffer.array(), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
