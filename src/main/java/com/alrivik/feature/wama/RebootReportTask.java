/*
 * A Runnable that sends one walle_tech_stat event of type ev_walle_rebound, adding the given
 * reboot source to the common stat parameters.
 */
package com.alrivik.feature.wama;

import com.alrivik.business.stat.StatAgent2;

import java.util.HashMap;

public final class RebootReportTask implements Runnable {
    public final String rebootSource;

    public RebootReportTask(String rebootSource) {
        this.rebootSource = rebootSource;
    }

    @Override
    public final void run() {
        HashMap<String, String> statMap = new HashMap<>();
        statMap.putAll(WamaModuleStatHelper.getCommonStatParams());
        // The source is put after the common parameters, so it overrides any reboot_source key
        // they already hold.
        statMap.put("reboot_source", rebootSource);
        statMap.put("report_ev", "ev_walle_rebound");
        StatAgent2.onEvent(
                null,
                19999,
                "walle_tech_stat",
                null,
                statMap
        );
    }
}
