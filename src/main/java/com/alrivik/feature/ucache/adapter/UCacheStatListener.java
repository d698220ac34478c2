/*
 * Forwards each ucache stat map twice: once as an important stat under its event action, and once
 * as a timed ucache_performance event with time-since-install, time-since-first-draw and
 * current-time fields added.
 */
package com.alrivik.feature.ucache.adapter;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.RuntimeSettings;

import java.util.HashMap;

import app.bandwidth.BandwidthBundleConfig;
import app.bundle.BundleMonitor;
import upgrade.UpgradeStateHelper;

/**
 * 这部分统计内容主要是ucache资源加载统一的监听
 */

public class UCacheStatListener implements BundleMonitor {

    @Override
    public void onStat(HashMap<String, String> stats) {
        if (stats == null) {
            return;
        }

        String eventAction;
        // The event action falls back to ev_ac_ucache when the map has no ev_ac entry.
        if (stats.containsKey("ev_ac")) {
            eventAction = stats.get("ev_ac");
        } else {
            eventAction = "ev_ac_ucache";
        }
        // Sends a copy, so the alidam_en key added below is not part of this event.
        StatAgent.sendImportantStat("ucache", eventAction, new HashMap<>(stats));
        HashMap<String, String> statsper = new HashMap<>();
        statsper.put("ev_ct", "ucache");
        statsper.put("ev_ac", eventAction);
        statsper.put("sc_inst", String.valueOf(System.currentTimeMillis() - UpgradeStateHelper.getInstance().getRecentInstallTime()));
        statsper.put("sc_ft", String.valueOf(System.currentTimeMillis() - RuntimeSettings.sFirstDrawTimeMillis));
        statsper.put("curtime", String.valueOf(System.currentTimeMillis()));
        // Writes into the caller's own map.
        stats.put("alidam_en", BandwidthBundleConfig.isAliDamUcacheEnabled() ? "1" : "0");

        // Added last, so any key in stats overrides ev_ct, sc_inst or the other entries put above
        // when the names collide.
        statsper.putAll(stats);
        StatAgent.trackTimedEvent("ucache_performance", statsper);
    }

}
