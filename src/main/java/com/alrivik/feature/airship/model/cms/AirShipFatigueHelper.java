/*
 * Reads the airship_fatigue_config CMS entry and local preferences to decide what the airship
 * shows and whether it may show again. getFatigueData fetches the first CMS entry on each call,
 * and the getters fall back to "", false or an empty map when none is loaded. isQuotaReached
 * combines the first-launch time with the day window in end_days and a per-day show count kept in
 * SharedPrefs. It restarts that count when the stored timestamp falls on an earlier calendar day.
 */
package com.alrivik.feature.airship.model.cms;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;

import app.prefs2.SharedPrefs;
import runtime.AppRuntimeState;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class AirShipFatigueHelper {
    private static final String KEY_AIRSHIP_SHOW_COUNT = "A21B5399EE37E933";
    private static final String KEY_AIRSHIP_ACTIVATE_TIMESTAMP = "C98595B0BB953F60";
    private static final String KEY_AIRSHIP_DAILY_SHOW_COUNT = "ADACD2D28A786F0C";

    /**
     * Returns the configured link only when it is non-empty, so callers get "" instead of null.
     */
    public static String getFatigueLink() {
        AirShipFatigueCmsData cmsData = getFatigueData();
        if (cmsData != null && !TextUtils.isEmpty(cmsData.airship_link)) {
            return cmsData.airship_link;
        }
        return "";
    }

    private static AirShipFatigueCmsData getFatigueData() {
        CMSData cmsData = CMSService.getInstance().getDataConfig("airship_fatigue_config", AirShipFatigueCmsData.class);
        if (cmsData == null || cmsData.getBizDataList() == null || cmsData.getBizDataList().size() == 0) {
            return null;
        }
        return (AirShipFatigueCmsData) cmsData.getBizDataList().get(0);
    }

    public static int getShowCount() {
        // Gives 0 when the count was never stored.
        return SharedPrefs.getInt2(KEY_AIRSHIP_SHOW_COUNT, 0);
    }

    /** The show count reported as "turn" in the airship stats; same as getShowCount. */
    public static int getTurn() {
        return getShowCount();
    }

    /**
     * Maps each slide interval to its link, sorted ascending by interval. For example, items with
     * intervals 60, 10 and 30 come back in the order 10, 30, 60. When two items share an interval,
     * the last one's link wins.
     */
    public static Map<Integer, String> getSlideItemMap() {
        Map<Integer, String> result = new HashMap<>();
        AirShipFatigueCmsData cmsData = getFatigueData();
        if (cmsData != null) {
            if (cmsData.slide_items != null) {
                for (AirShipFatigueCmsData.SlideItem slideItem : cmsData.slide_items) {
                    result.put(slideItem.interval, slideItem.airship_link);
                }
            }
        }
        // Only a non-empty result is copied into the sorted TreeMap; with no items the empty
        // HashMap is returned.
        if (result.size() > 0) {
            if (result.isEmpty()) {
                result = new HashMap<>();
            } else {
                Map<Integer, String> tmpMap = new TreeMap(new IntegerAscComparator());
                tmpMap.putAll(result);
                result = tmpMap;
            }
        }
        return result;
    }

    public static boolean isCartoonScene() {
        AirShipFatigueCmsData cmsData = getFatigueData();
        if (cmsData != null) {
            // Each scene check compares scene_switch to a fixed name, and a missing entry or any
            // other value gives false, so at most one of the cartoon, normal and novel checks is
            // true.
            return "cartoon".equals(cmsData.scene_switch);
        }
        return false;
    }

    public static boolean isNormalScene() {
        AirShipFatigueCmsData cmsData = getFatigueData();
        if (cmsData != null) {
            return "normal".equals(cmsData.scene_switch);
        }
        return false;
    }

    /**
     * True means the airship should not show: the user is past end_days since first launch, or
     * today's show count has reached quota_day.
     */
    public static boolean isQuotaReached() {
        boolean quotaReached = true, isDayQuotaReached = true;
        AirShipFatigueCmsData cmsData = getFatigueData();
        // A value of 30000 or more turns the day window off. For example, end_days 7 allows
        // 7*24*60*60*1000 = 604800000 ms after first launch, so on day 8 this returns true at
        // once.
        if (cmsData.end_days < 30000) {
            boolean inQuotaDay = false;
            // A missing or unparsable first-launch time leaves inQuotaDay false, so the quota
            // counts as reached.
            String val = AppRuntimeState.getFirstLaunchTime();
            try {
                if (!TextUtils.isEmpty(val)) {
                    long timestamp = Long.parseLong(val);
                    long diff = System.currentTimeMillis() - timestamp;
                    if (diff < cmsData.end_days * 24L * 60 * 60 * 1000) {
                        inQuotaDay = true;
                    }
                }
            } catch (Exception e) {
            }
            // 超出生效天数，视为已达上限
            if (!inQuotaDay) {
                return true;
            }
        }
        if (quotaReached) {
            long lastTime = SharedPrefs.getLong(KEY_AIRSHIP_ACTIVATE_TIMESTAMP, 0L);
            if (lastTime != 0) {
                // A day formatted as a yyyyMMdd number grows with each later day, so lastDayVal <
                // todayVal means the stored timestamp is from an earlier day and the daily count
                // restarts at 0.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                String lastDay = dateFormat.format(new Date(lastTime));
                String today = dateFormat.format(new Date());
                if (!TextUtils.isEmpty(lastDay) && !TextUtils.isEmpty(today)) {
                    int lastDayVal = Integer.valueOf(lastDay).intValue();
                    int todayVal = Integer.valueOf(today).intValue();
                    if (lastDayVal < todayVal) {
                        SharedPrefs.putInt(KEY_AIRSHIP_DAILY_SHOW_COUNT, 0);
                    }
                }
            }
            // With no stored timestamp, the daily count is also reset.
            if (lastTime == 0) {
                SharedPrefs.putInt(KEY_AIRSHIP_DAILY_SHOW_COUNT, 0);
            }

            cmsData = getFatigueData();
            // A quota_day of 30000 or more means no daily limit. Otherwise, a count of 3 with
            // quota_day 3 counts as reached.
            if (cmsData.quota_day < 30000) {
                int dayShowCount = SharedPrefs.getInt2(KEY_AIRSHIP_DAILY_SHOW_COUNT, 0);
                if (dayShowCount >= cmsData.quota_day) {
                    isDayQuotaReached = true;
                } else {
                    isDayQuotaReached = false;
                }
            } else {
                isDayQuotaReached = false;
            }
            if (!isDayQuotaReached) {
                quotaReached = false;
            }
        }
        // quotaReached starts true and turns false only when the daily limit is not hit, so the
        // result is false just when the day window passes and today's count is below quota_day.
        return quotaReached;
    }

    public static boolean isModeSwitchOn() {
        AirShipFatigueCmsData cmsData = getFatigueData();
        if (cmsData != null) {
            return cmsData.mode_switch;
        }
        return false;
    }

    public static boolean isNovelScene() {
        AirShipFatigueCmsData cmsData = getFatigueData();
        if (cmsData != null) {
            return "novel".equals(cmsData.scene_switch);
        }
        return false;
    }
}
