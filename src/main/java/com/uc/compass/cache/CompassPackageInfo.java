/*
 * Describes one downloadable bundle: name, version, URL prefixes it serves, bundle and manifest
 * locations, type, download states, and manifest text.
 */
package com.uc.compass.cache;

import java.util.List;

public class CompassPackageInfo {
    public static int DL_STATE_INIT = 0;
    public static int DL_STATE_FINISHED = 1;
    public static int DL_STATE_ERROR = 3;
    /**
     * Maps state codes to short labels. Codes without a label, such as 2, come back as their
     * decimal text, "2".
     */
    public static String stateValue(int state) {
        switch (state) {
            case 0:
                return "init";
            case 1:
                return "done";
            case 3:
                return "err";
            default:
                return String.valueOf(state);
        }
    }

    public String name;
    public String version;

    // match urls
    public List<String> matchUrls;
    public String bundleUrl;
    public String manifestUrl;

    public String bundleType;

    /**
     * Both download states start at DL_STATE_INIT.
     */
    public int downloadState;
    public int manifestDownloadState;

    public String manifestContent;

    public CompassPackageInfo() {
        downloadState = DL_STATE_INIT;
        manifestDownloadState = DL_STATE_INIT;
    }

    /**
     * Copy constructor. Fields are copied one by one, and matchUrls copies the list reference, so
     * both objects share the same list.
     */
    public CompassPackageInfo(CompassPackageInfo packageInfo) {
        name = packageInfo.name;
        version = packageInfo.version;
        matchUrls = packageInfo.matchUrls;
        bundleUrl = packageInfo.bundleUrl;
        manifestUrl = packageInfo.manifestUrl;
        bundleType = packageInfo.bundleType;
        downloadState = packageInfo.downloadState;
        manifestDownloadState = packageInfo.manifestDownloadState;
        manifestContent = packageInfo.manifestContent;
    }
}
