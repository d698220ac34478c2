package com.alrivik.feature.downloadpage.dialog;

/**
 * Button ids of the download confirmation dialog as its click listeners test them (each is the id
 * DownloadConfirmDialog gives that button), and the small holders the listeners are built with.
 */
public final class DetectConfig {
    public static final int ID_NORMAL_DOWNLOAD = DownloadConfirmDialog.normalDownloadLayoutId;
    /** The inline "download directly" text link. */
    public static final int ID_DIRECT_DOWNLOAD = DownloadConfirmDialog.normalDownloadTextId;
    /** The fast-download (cloud transfer) button. */
    public static final int ID_FAST_DOWNLOAD = DownloadConfirmDialog.lordeRaContainerId;
    public static final int ID_SAFE_DOWNLOAD = DownloadConfirmDialog.securityLayoutId;
    public static final int ID_CLOUD_OPEN = DownloadConfirmDialog.saveAndOpenLayoutId;
    public static final int ID_CLOUD_DOWNLOAD = DownloadConfirmDialog.progressButtonId;

    private DetectConfig() {
    }

    /** How a dialog was opened; reportFlag is passed on to the click reports. */
    public static class DialogParams {
        public boolean reportFlag;
    }

    /** A configured menu row; value is reported with its clicks. */
    public static class ConfigItem {
        public String value;
    }

    /** Who asked for the dialog; source is reported with its clicks. */
    public static class Listener {
        public String source;
    }
}
