/*
 * Static boolean get and put over one named SharedPreferences file obtained through
 * SharedPreferencesUtils, using the application context stored by setContext, which must be called
 * first. Any thrown error is swallowed: getBoolean then returns defaultValue and putBoolean writes
 * nothing.
 */
package com.uc.pushbase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;

public class PushPrefs {
  @SuppressLint("StaticFieldLeak")
  private static Context appContext;

  public static boolean getBoolean(String key, boolean defaultValue) {
    SharedPreferences sp = null;
    try {
      sp = SharedPreferencesUtils.getSharedPreferences(appContext, SHELL_PREF);
      if (sp != null) {
        return sp.getBoolean(key, defaultValue);
      }
    } catch (Throwable ignore) {
      ;
    }
    return defaultValue;
  }

  private static final String SHELL_PREF = "742099427c9ece241c1c25156affc4c8";

  public static void setContext(Context ctx) {
    // Keeps the application context instead of ctx itself, so an Activity passed in is not held.
    appContext = ctx.getApplicationContext();
  }


  public static void putBoolean(String key, boolean value) {
    SharedPreferences sp = null;
    try {
      sp = SharedPreferencesUtils.getSharedPreferences(appContext, SHELL_PREF);
      if (sp == null) {
        return;
      }
      SharedPreferences.Editor edit = sp.edit();
      if (edit != null) {
        edit.putBoolean(key, value);
        try {
          // apply writes asynchronously; commit is the synchronous fallback if apply throws.
          edit.apply();
        } catch (Throwable e) {
          edit.commit();
        }
      }
    } catch (Throwable ignore) {
      ;
    }
  }
}
