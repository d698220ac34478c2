/*
 * Maps a request's eCPM to level 2, 1 or 0 using three per-slot price thresholds read from SDK
 * config as a comma-separated string. Parsed thresholds are cached per slot key together with the
 * raw string they came from, and reparsed only when that string changes. The level is 1 when the
 * feature flag is off, when the string is empty or malformed, or when the eCPM reaches no
 * threshold.
 */
package com.elravo.sdk.business.fetchad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.baseutil.CollectionUtils;
import com.elravo.baseutil.NumberUtil;
import com.elravo.baseutil.StringUtils2;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.engine.AdRequest;
import com.elravo.sdk.service.AdServiceManager;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 将广告请求的预估价分为 3 级
 */
public class EstimatedValueLevelMapper {
  private static final String TAG = "ad_est_value";

  @NonNull
  private static final Map<String, List<Double>> levelPriceCache = new ConcurrentHashMap<>();
  @NonNull
  private static final Map<String, String> levelPriceConfigCache = new ConcurrentHashMap<>();

  /**
   * 获取广告请求的等级
   *
   * @return 等级, [0-2]
   */
  public static int getLevel(@NonNull AdRequest request, double ecpm) {
    if (AdServiceManager.getAdContext().getSdkConfig().getIntOrDefault(
        request.getSlotKey(),
        "filter_by_request_level_enable",
        0) != 1) {//未开启改策略
      return 1;
    }
    List<Double> priceLevel;
    String priceConfig = AdServiceManager.getAdContext().getSdkConfig().getStringWithDefault(
        request.getSlotKey(),
        "ad_est_value_level_price_mapping",
        "");

    // The raw config string is compared with the one cached for the slot, so parsing runs only on
    // a change. The list and the string are stored under the same slot key.
    if (!StringUtils2.equals(priceConfig, levelPriceConfigCache.get(request.getSlotKey()))) {//有变更
      request.getSlotKey();
      priceLevel = parseLevelConfig(request, priceConfig);
      levelPriceCache.put(request.getSlotKey(), priceLevel);
      levelPriceConfigCache.put(request.getSlotKey(), priceConfig);
    } else {
      request.getSlotKey();
      priceLevel = levelPriceCache.get(request.getSlotKey());
    }

    if (!CollectionUtils.isEmpty(priceLevel)) {
      // Thresholds are tried in config order, and the first one the eCPM reaches decides: index 0
      // gives 2, index 1 gives 1, index 2 gives 0. With "10,5,1", eCPM 12 gives 2, 7 gives 1, 2
      // gives 0, and 0.5 reaches none and falls through to 1.
      for (int i = 0; i < priceLevel.size(); i++) {
        double level = priceLevel.get(i);
        if (ecpm >= level) {
          if (i == 0) {
            request.getSlotKey();
            return 2;
          } else if (i == 2) {
            request.getSlotKey();
            return 0;
          } else {
            request.getSlotKey();
            return 1;
          }
        }
      }
      request.getSlotKey();
    }
    return 1;
  }

  @NonNull
  private static List<Double> parseLevelConfig(@NonNull AdRequest request, @Nullable String priceConfig) {
    if (StringUtils2.isEmpty(priceConfig)) {
      request.getSlotKey();
      return Collections.emptyList();
    }

    try {
      LinkedList<Double> levelPriceMapping = new LinkedList<>();
      // Exactly three entries are required; String.split drops trailing empty parts, so "10,5,"
      // yields two and an empty list.
      String[] levels = priceConfig.split(",");
      if (levels.length != 3) {
        request.getSlotKey();
        return Collections.emptyList();
      }

      for (String level : levels) {
        levelPriceMapping.add(NumberUtil.parseDouble(level.trim()));
      }
      return levelPriceMapping;
    } catch (Throwable e) {
      RunLog.e(TAG, "parseEstimatedValueLevelConfig error, slot: " + request.getSlotKey(), e);
      return Collections.emptyList();
    }
  }

}
