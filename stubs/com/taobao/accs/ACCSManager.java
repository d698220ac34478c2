// Stand-in for the maker's push channel SDK (not taken from any registry): keeps the app keys set.
package com.taobao.accs;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ACCSManager {
    private static final List<String> APP_KEYS = new ArrayList<>();

    public static synchronized void setAppkey(Context context, String appKey, int appVersion) {
        if (appKey != null && !APP_KEYS.contains(appKey)) {
            APP_KEYS.add(appKey);
        }
    }

    public static synchronized String[] getAppkey(Context context) {
        return APP_KEYS.isEmpty() ? null : APP_KEYS.toArray(new String[0]);
    }
}
