package com.alrivik.feature.downloadpage.normaldownload.model;

import cms.PelreTo;

/**
 * Switches of the download page read from the cloud config: whether the page shows its backup tip
 * to users who are not logged in.
 */
public class DownloadSwitches {
    private static final DownloadSwitches INSTANCE = new DownloadSwitches();

    public static DownloadSwitches getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return PelreTo.getBoolean("cms_download_backup_tip_enable", true);
    }
}
