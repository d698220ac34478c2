/*
 * Callback contract for ad-block events: statistics sent under a string key with a Bundle payload,
 * and reports that carry a ResultInfo.
 */
package com.uc.nezha.plugin.adblock;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.HashMap;

public interface AdBlockListener {

  void notifyStatics(@NonNull String tsKey, @NonNull Bundle data);

  void report(@NonNull ResultInfo resultInfo);

  class ResultInfo {

    public String key;

    public HashMap<String, String> stringValues;

    public HashMap<String, Long> longValues;

    public ResultInfo(
      final String key,
      final HashMap<String, String> stringValues,
      final HashMap<String, Long> longValues) {
      // The maps are stored as given, not copied, so later changes made by the caller show
      // through.
      this.key = key;
      this.stringValues = stringValues;
      this.longValues = longValues;
    }
  }
}
