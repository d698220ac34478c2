/*
 * An IdleTask registered under the name "AllAionVersionsReport" with the order the caller gives.
 * When it runs, it sends one stat event holding every bundle version from BundleVersionManager,
 * tagged with the event category and a type of "all".
 */
package com.tormerio.wpk;

import com.bririlin.launcher.task.IdleTask;
import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

import app.bundle.version.BundleVersionManager;

public class AllAionVersionsReportTask extends IdleTask {
    public AllAionVersionsReportTask(int idleTaskOrder) {
        super(idleTaskOrder, "AllAionVersionsReport");
    }

    @Override
    public Void execute() {
        HashMap<String, String> statMap = new HashMap<>();
        statMap.put("ev_ct", "AionBundleVersion");
        Map<String, String> aionBundleVersions = BundleVersionManager.getInstance().getAllVersions();
        // The versions are added after ev_ct, so a version keyed "ev_ct" would overwrite it;
        // wpk_type is put last, so it always keeps the value "all".
        statMap.putAll(aionBundleVersions);
        statMap.put("wpk_type", "all");
        StatAgent.u("aionbundle_version_stat", statMap);
        // The Void result carries nothing, so null is returned.
        return null;
    }
}
