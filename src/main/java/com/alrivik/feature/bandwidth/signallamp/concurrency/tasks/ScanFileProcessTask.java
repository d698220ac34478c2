/*
 * An untimed signal whose bandwidth is read from CMS config, so it stays on until stopSignal is
 * called.
 */
package com.alrivik.feature.bandwidth.signallamp.concurrency.tasks;

import com.uc.sdk.cms.CMSService;

import app.util5.StringUtils2;

public class ScanFileProcessTask extends BandwidthSignalTask {

    public ScanFileProcessTask() {
        super("ScanFileProcess");
    }

    @Override
    public boolean usesTimer() {
        return false;
    }

    @Override
    public int getBandwidth(String src) {
        int value = 1;
        try {
            // "1" goes to getParamConfig as a string. Text that fails to parse gives 0, and any
            // Throwable leaves 1. Neither result is -1, so the trigger is still allowed.
            value = StringUtils2.parseIntOrDefault(CMSService.getInstance().getParamConfig("scan_file_dl_num_in_process", String.valueOf(value)), 0);
        } catch (Throwable ignore) {
        }
        return value;
    }

}
