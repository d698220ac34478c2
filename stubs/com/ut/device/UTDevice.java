// Stand-in for the maker's user-tracking SDK (not served by any registry): the device id: a random 24-character id made once
// and kept in the app's private preferences (shared with com.ta.utdid2.device.UTDevice).
package com.ut.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.security.SecureRandom;

public class UTDevice {
    private static final String PREFS = "ut_device_id";
    private static final String KEY = "utdid";
    private static volatile String sUtdid;

    public static String getUtdid(Context context) {
        if (sUtdid != null) {
            return sUtdid;
        }
        synchronized (UTDevice.class) {
            if (sUtdid != null) {
                return sUtdid;
            }
            if (context == null) {
                return null;
            }
            SharedPreferences sp = context.getApplicationContext() != null
                    ? context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                    : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String id = sp.getString(KEY, null);
            if (id == null || id.length() != 24) {
                byte[] raw = new byte[18];
                new SecureRandom().nextBytes(raw);
                ByteBuffer.wrap(raw).putInt((int) (System.currentTimeMillis() / 1000));
                id = Base64.encodeToString(raw, Base64.NO_WRAP | Base64.URL_SAFE);
                sp.edit().putString(KEY, id).commit();
            }
            sUtdid = id;
            return id;
        }
    }
}
