/*
 * Int constants for APK download state, from 0 (not started) through 4 (paused), plus a 5000
 * timeout for requesting APK info.
 */
package com.bravadex.android.ad.data;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AdApkDownloadConstant {
    @IntDef({
            DOWNLOAD_STATUS_NOT_START,
            DOWNLOAD_STATUS_DOWNLOADING,
            DOWNLOAD_STATUS_DOWNLOADED,
            DOWNLOAD_STATUS_INSTALLED,
            DOWNLOAD_STATUS_PAUSED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ApkDownloadStatus {
    }

    public static final int REQUEST_APK_INFO_TIMEOUT = 5000;
    public static final int DOWNLOAD_STATUS_NOT_START = 0;
    public static final int DOWNLOAD_STATUS_DOWNLOADING = 1;
    public static final int DOWNLOAD_STATUS_DOWNLOADED = 2;
    public static final int DOWNLOAD_STATUS_INSTALLED = 3;
    public static final int DOWNLOAD_STATUS_PAUSED = 4;
}
