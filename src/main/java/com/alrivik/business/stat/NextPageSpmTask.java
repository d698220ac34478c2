/*
 * Hands one SPM url to the UT default tracker's updateNextPageProperties, as the "spm-url" entry
 * of a new one-entry map, each time it runs.
 */
package com.alrivik.business.stat;

import com.ut.mini.UTAnalytics;

import java.util.HashMap;

public final class NextPageSpmTask implements Runnable {
    public final String spmUrl;


    public NextPageSpmTask(String spmUrl) {
        this.spmUrl = spmUrl;
    }

    @Override
    public final void run() {
        boolean isDebugMode = UtStatHelper.StatConfig.DEFAULT_VALUE;
        HashMap<String, String> params = new HashMap<>();
        params.put("spm-url", spmUrl);
        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(params);
    }
}
