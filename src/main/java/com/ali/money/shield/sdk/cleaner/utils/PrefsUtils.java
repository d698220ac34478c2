package com.ali.money.shield.sdk.cleaner.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class PrefsUtils {

    public static SharedPreferences getPreferences(Context context, String name) {
        // A null or empty name selects the default shared preferences of the app.
        if (TextUtils.isEmpty(name)) {
            return PreferenceManager.getDefaultSharedPreferences(context);
        } else {
            return context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
    }
}
