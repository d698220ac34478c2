package com.uc.channelsdk.base.util;

import com.uc.channelsdk.base.export.SDKConfig;

/**
 * Helpers for building channel server request URLs.
 */
public class RequestUtils {

    /**
     * The server URL the config was given, without a trailing slash, so callers can append a path
     * that starts with one. Null when there is no config or no URL.
     */
    public static String getServerUrl(SDKConfig config) {
        if (config == null) {
            return null;
        }
        String url = config.getServerUrl();
        if (StringUtils.isEmpty(url)) {
            return url;
        }
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }
}
