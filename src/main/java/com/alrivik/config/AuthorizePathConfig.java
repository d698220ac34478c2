/*
 * Thin facade over PathConfig's sdcard app directory, which PathConfig resolves to a subfolder of
 * the shared Downloads directory; the constants name subfolders used beneath it.
 */
package com.alrivik.config;

import java.io.File;

public class AuthorizePathConfig {

    public static final String SHARE_SNAP_BY_HIDE = ".share_snap";
    public static final String SHARE_SNAP = "share_snap";
    public static final String SHARE_QRCODE = "share_qrcode";

    public static final String DOCUMENT = "document";

    public static final String SDCARD_DOWNLOAD_DIR_NAME = "Download";

    public static File getAppDirFile() {
        return PathConfig.getSdcardAppDir();
    }


    /**
     * subDir must be non-empty; PathConfig checks it before joining, and the subfolder is not
     * created.
     */
    public static File getAppSubDir(final String subDir) {
        return PathConfig.getSdcardAppSubDir(subDir);
    }


    public static String getAppSubDirPath(final String subDir) {
        return PathConfig.getSdcardAppSubDirPath(subDir);
    }

}
