/*
 * Runnable that commits one stat event: it copies the common params from WamaModuleStatHelper,
 * sets report_ev to ev_multi_process_crt and sends the map under walle_tech_stat with id 19999.
 */
package com.alrivik.feature.wama;

import com.alrivik.business.stat.StatAgent2;

import java.util.HashMap;
import java.util.Map;

public final class MultiProcessCreateReporter implements Runnable {
    @Override
    public final void run() {
        Map<String, String> reportMap = new HashMap<>();
        reportMap.putAll(WamaModuleStatHelper.getCommonStatParams());
        reportMap.put("report_ev", "ev_multi_process_crt");
        StatAgent2.commitStat(null, 19999, "walle_tech_stat", null, reportMap);
    }
}
