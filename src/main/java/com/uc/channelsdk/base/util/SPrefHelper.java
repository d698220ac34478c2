/*
 * Process-wide singleton over one SharedPreferences file with a fixed name. The file comes from an
 * injected ISharedPreferences when one has been set, and otherwise from the Context in private
 * mode. Every put goes through one shared Editor and calls apply, so gets see the value at once
 * while the disk write happens asynchronously.
 */
package com.uc.channelsdk.base.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class SPrefHelper {
  public static final String CHANNEL_SDK_SP_FIEL_NAME = "channel_sdk_share_pref";
  public static final String KEY_CURRENT_ACTIVE_TIME = "uclink_current_active_time";
  public static final String KEY_IS_NEW_INSTALL = "uclink_is_new";
  public static final String KEY_LAST_ACTIVE_TIME = "uclink_last_active_time";
  public static final String KEY_SESSION_TOKEN = "session_token";
  public static final String KEY_VERSION_CODE = "uclink_version_code";
  private static SPrefHelper instance = null;
  /**
   * Read only in the constructor, so it has to be set before the first getInstance; after that,
   * changing it has no effect on the existing instance.
   */
  private static ISharedPreferences sharedPreferencesImpl = null;
  private SharedPreferences.Editor mEditor;
  private SharedPreferences mSharedPreferences;

  @SuppressLint("CommitPrefEdits")
  private SPrefHelper(Context context) {
    if (sharedPreferencesImpl != null) {
      mSharedPreferences = sharedPreferencesImpl.getSharedPreferences(CHANNEL_SDK_SP_FIEL_NAME);
    } else {
      mSharedPreferences = context.getSharedPreferences(CHANNEL_SDK_SP_FIEL_NAME,
          Context.MODE_PRIVATE);
    }
    // The Editor is created once and reused for every put instead of calling edit() per write.
    mEditor = mSharedPreferences.edit();
  }

  /**
   * The Context matters only on the first call; later calls ignore it, even null. A first call
   * with a null Context and no injected source throws NullPointerException.
   */
  public static synchronized SPrefHelper getInstance(Context context) {
    if ((instance == null)) {
      instance = new SPrefHelper(context);
    }
    return instance;
  }

  public boolean getBoolean(String key, boolean defaultValue) {
    return this.mSharedPreferences.getBoolean(key, defaultValue);
  }

  public int getInt(String key, int defaultValue) {
    return this.mSharedPreferences.getInt(key, defaultValue);
  }

  public long getLong(String key, long defaultValue) {
    return this.mSharedPreferences.getLong(key, defaultValue);
  }

  public String getString(String key, String defaultValue) {
    return this.mSharedPreferences.getString(key, defaultValue);
  }

  public void putBoolean(String key, boolean value) {
    this.mEditor.putBoolean(key, value);
    this.mEditor.apply();
  }

  public void putInt(String key, int value) {
    this.mEditor.putInt(key, value);
    this.mEditor.apply();
  }

  public void putLong(String key, long value) {
    this.mEditor.putLong(key, value);
    this.mEditor.apply();
  }

  public void putString(String key, String value) {
    this.mEditor.putString(key, value);
    this.mEditor.apply();
  }

  /**
   * Takes effect only if called before the singleton is built.
   */
  public static void setSharedPreferencesImpl(ISharedPreferences impl) {
    sharedPreferencesImpl = impl;
  }

  public static interface ISharedPreferences {
    SharedPreferences getSharedPreferences(String path);
  }
}
