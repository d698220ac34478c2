package com.alrivik.feature.study.edit;

import java.util.HashMap;

/**
 * Reports that the page switch was turned on (CyleRioWindowManager.onReportSwitched posts it to a
 * worker thread) with the edit context's stat map, as the picture switch event of EditStatHelper.
 */
public final class SwitchOnStatTask implements Runnable {
    private final HashMap<String, String> params;

    public SwitchOnStatTask(HashMap<String, String> params) {
        this.params = params;
    }

    @Override
    public void run() {
        EditStatHelper.reportPictureSwitch(params != null ? params : new HashMap<>(), null);
    }
}
