// Stand-in for the maker's log-reporting SDK (not served by any registry): shared preferences by name, kept as
// the platform's own SharedPreferences under "efs_<name>".
package com.efs.sdk.base.newsharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
    public static SharedPreferences getSharedPreferences(Context context, String name) {
        return context.getApplicationContext() != null
                ? context.getApplicationContext().getSharedPreferences("efs_" + name, Context.MODE_PRIVATE)
                : context.getSharedPreferences("efs_" + name, Context.MODE_PRIVATE);
    }
}
