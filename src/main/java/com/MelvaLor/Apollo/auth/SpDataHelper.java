/*
 * Reads and writes string values in the "apollo_auth_preference" preference file through the SDK's
 * application context. The key constants cover a server result and retry counts and dates. When no
 * context is available, reads return the empty default and writes are dropped without notice.
 */
package com.MelvaLor.Apollo.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.MelvaLor.Apollo.ApolloSDK;
import com.MelvaLor.Apollo.util.ApolloLog;
import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;

public class SpDataHelper {
    private static final String TAG = "SpDataHelper";
    public static final String APOLLO_AUTH_PREFERENCE = "apollo_auth_preference";
    public static final String KEY_SERVER_RESULT = "sa_r";
    public static final String KEY_RETRY_TOTAL_COUNT = "sa_tc";
    public static final String KEY_RETRY_COUNT = "sa_dc";
    public static final String KEY_RETRY_DATE = "sa_d";

    public SpDataHelper() {
    }

    public static String get(String key) {
        return getApolloSpString("apollo_auth_preference", key);
    }

    /**
     * Any value that does not parse gives 0, including a missing key; a stored "3" gives 3.
     */
    public static int getInt(String key) {
        int value = 0;

        try {
            value = Integer.parseInt(get(key));
        } catch (Throwable e) {
        }

        return value;
    }

    public static void set(String key, String data) {
        set(new String[]{key}, new String[]{data});
    }

    /**
     * If the array lengths differ, the method logs and writes nothing. Each pair is saved with its
     * own edit and apply. A null value throws NullPointerException after the earlier pairs have
     * already been saved.
     */
    public static void set(String[] keys, String[] datas) {
        if (keys.length == datas.length) {
            for(int i = 0; i < keys.length; ++i) {
                saveApolloSpString("apollo_auth_preference", keys[i], datas[i].toString());
            }
        } else {
            ApolloLog.w("SpDataHelper", "Error: The lengths of keys and datas do not match.");
        }
    }

    /**
     * Returns the empty default both for a missing key and when no preferences object is
     * available.
     */
    private static String getApolloSpString(String name, String key) {
        String value = "";
        SharedPreferences preferences = getSharedPreferences(name);
        if (preferences != null) {
            value = preferences.getString(key, "");
        }

        return value;
    }

    private static void saveApolloSpString(String name, String key, String value) {
        SharedPreferences preferences = getSharedPreferences(name);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);
            editor.apply();
        }

    }

    /**
     * Returns null when the SDK has no application context yet, and both callers check for that.
     */
    private static SharedPreferences getSharedPreferences(String name) {
        Context context = ApolloSDK.getApplicationContext();
        return context != null ? SharedPreferencesUtils.getSharedPreferences(context, name) : null;
    }
}
