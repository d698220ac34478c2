/*
 * Stores the session id found in a request's data, keyed by ad slot, so a later request for that
 * slot can read back the previous one. Both methods build the same preference key from the slot
 * key. A load for a slot that was never saved returns an empty string.
 */
package com.elravo.sdk.business.cache;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;
import com.elravo.sdk.business.engine.AdRequest;
import com.elravo.sdk.common.net.request.BaseAdRequest;

public class AcsSessionStore {

    /**
     * 缓存请求数据中的sessionId
     */
    public static void saveSessionId(@NonNull AdRequest adRequest, @NonNull BaseAdRequest baseAdRequest) {
        Context context = adRequest.getAdContext().getAppContext();
        String slotKey = adRequest.getSlotKey();
        SharedPreferences.Editor editor = SharedPreferencesUtils.getSharedPreferences(context, PREF_NAME).edit();
        // A later save for the same slot overwrites this entry. A missing or non-string sid is
        // written as an empty string; the entry is not removed.
        editor.putString(SLOT_KEY_PREFIX + slotKey, extractSessionId(baseAdRequest));
        editor.apply();
    }

    /**
     * 从baseAdRequest请求数据中获取会话Id
     */
    private static String extractSessionId(@NonNull BaseAdRequest baseAdRequest) {
        Object sid = baseAdRequest.getRequestData().get("key_sid");
        return sid instanceof String ? String.valueOf(sid) : "";
    }

    /**
     * 获取上一次缓存到本地的sessionId
     */
    public static String loadSessionId(@NonNull AdRequest adRequest) {
        Context context = adRequest.getAdContext().getAppContext();
        String slotKey = adRequest.getSlotKey();
        SharedPreferences pref = SharedPreferencesUtils.getSharedPreferences(context, PREF_NAME);
        return pref.getString(SLOT_KEY_PREFIX + slotKey, "");
    }

    private static final String PREF_NAME = "noah_sdk_acs_service";
    private static final String SLOT_KEY_PREFIX = "noah_sdk_acs_slot_";
}
