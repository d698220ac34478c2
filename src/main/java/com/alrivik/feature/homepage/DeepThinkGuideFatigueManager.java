/*
 * Decides whether the deep think guide may appear by comparing per-day and total show counts kept
 * in preferences with limits from a CMS config. shouldShowGuide reads the counts, and recordShow,
 * called after a show, increments them. The config is fetched once by loadConfig, which also
 * registers this instance as listener so later CMS updates replace the cached copy.
 */
package com.alrivik.feature.homepage;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import app.prefs2.PrefsUtil;

import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

public class DeepThinkGuideFatigueManager implements MultiDataConfigListener<DeepThinkGuideFatigueCmsData> {

    static class InstanceHolder {
        /**
         * A lazily created shared instance, built on first access to InstanceHolder.
         */
        static DeepThinkGuideFatigueManager instance = new DeepThinkGuideFatigueManager(null);
    }

    /**
     * Ensures only the first loadConfig call fetches the config and registers the listener.
     */
    private final AtomicBoolean loaded = new AtomicBoolean();

    private DeepThinkGuideFatigueCmsData cachedConfig;

    DeepThinkGuideFatigueManager(DeepThinkGuideToken token) {
    }

    public synchronized void loadConfig() {
        if (loaded.compareAndSet(false, true)) {
            CMSData<DeepThinkGuideFatigueCmsData> cmsData = CMSService.getInstance().getMultiDataConfig("cms_deep_think_guide_fatigue", DeepThinkGuideFatigueCmsData.class);
            if (cmsData != null && cmsData.getBizDataList() != null && !cmsData.getBizDataList().isEmpty()) {
                // Only the first item of the CMS list is used.
                cachedConfig = cmsData.getBizDataList().get(0);
            }
            CMSService.getInstance().addMultiDataConfigListener("cms_deep_think_guide_fatigue", false, this);
        }
    }

    public boolean shouldShowGuide() {
        loadConfig();
        // A config that is present but not enabled with "1" blocks the guide. With no config the
        // defaults below apply.
        if (cachedConfig != null && !TextUtils.equals(cachedConfig.enable, "1")) {
            return false;
        }
        int showTimeToday = 0;
        String todayStr = DateFormat.getDateInstance().format(new Date());
        String dayRecord = PrefsUtil.getString("home_deep_think_guide_show_day", "");
        // The day key is the formatted date string, so counts recorded on another day are treated
        // as 0.
        if (TextUtils.equals(todayStr, dayRecord)) {
            showTimeToday = PrefsUtil.getInt("home_deep_think_guide_show_time_today", 0);
        }
        int showTimeTotal = PrefsUtil.getInt("home_deep_think_guide_show_time_total", 0);
        loadConfig();
        // The defaults are 1 show per day and 2 in total. Example: with no config, today 0 and
        // total 1 gives true; after recordShow, today 1 gives false until the next day; a total of
        // 2 gives false on every later day.
        int timePerDay = cachedConfig == null ? 1 : cachedConfig.timePerDay;
        if (showTimeToday < timePerDay) {
            loadConfig();
            int totalTime = cachedConfig == null ? 2 : cachedConfig.totalTime;
            return showTimeTotal < totalTime;
        }
        return false;
    }

    public static void recordShow(DeepThinkGuideFatigueManager manager) {
        String todayStr = DateFormat.getDateInstance().format(new Date());
        int recordShowTimeToday = 0;
        // If the recorded day differs, the daily count restarts at 1 and the day key is
        // overwritten with today.
        String dayRecord = PrefsUtil.getString("home_deep_think_guide_show_day", "");
        if (TextUtils.equals(todayStr, dayRecord)) {// 今天,显示时间+1
            recordShowTimeToday = PrefsUtil.getInt("home_deep_think_guide_show_time_today", 0);
        }
        int recordShowTimeTotal = PrefsUtil.getInt("home_deep_think_guide_show_time_total", 0);

        // save
        PrefsUtil.putInt("home_deep_think_guide_show_time_today", recordShowTimeToday + 1);
        PrefsUtil.putInt("home_deep_think_guide_show_time_total", recordShowTimeTotal + 1);
        PrefsUtil.putString("home_deep_think_guide_show_day", todayStr);
    }

    @Override
    public void onMultiDataChanged(String s, CMSMultiData<DeepThinkGuideFatigueCmsData> cmsMultiData, boolean b) {
        // An empty or missing update keeps the previously cached config.
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null && !cmsMultiData.getBizDataList().isEmpty()) {
            cachedConfig = cmsMultiData.getBizDataList().get(0);
        }
    }

}
