/*
 * When run, commits one walle_tech_stat event with id 19999 whose parameters are the common stat
 * parameters plus report_ev set to ev_walle_disc.
 */
package com.alrivik.feature.wama;

import com.alrivik.business.stat.StatAgent2;

import java.util.HashMap;

public final class WalleTechStatTask implements Runnable{
    @Override
    public final void run() {
        HashMap<String, String> args = new HashMap<String, String>();
        args.putAll(WamaModuleStatHelper.getCommonStatParams());
        args.put("report_ev", "ev_walle_disc");
        StatAgent2.commitEvent(null, 19999, "walle_tech_stat", null, args);
    }
}
