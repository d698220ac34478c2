package com.alrivik.brivanix;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Tells whether a web url is one of the camera pages the app opens natively instead (the CMS list
 * "cms_brivanix_camera_interceptor_url"). The list is read on first use and replaced whenever the
 * CMS value changes (InitWebCameraInterceptTask).
 */
public class WebCameraUrlInterceptor {
    public static final String CMS_KEY = "cms_brivanix_camera_interceptor_url";

    private volatile List<String> urlPrefixes;

    public static WebCameraUrlInterceptor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static void onParamConfigChanged(WebCameraUrlInterceptor interceptor, String key, String value, boolean removed) {
        if (!CMS_KEY.equals(key)) {
            return;
        }
        interceptor.urlPrefixes = parse(removed ? null : value);
    }

    /**
     * True when the url starts with one of the configured prefixes; a blank url never matches.
     */
    public boolean shouldIntercept(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        List<String> prefixes = urlPrefixes;
        if (prefixes == null) {
            prefixes = parse(CMSService.getInstance().getParamConfig(CMS_KEY, ""));
            urlPrefixes = prefixes;
        }
        for (String prefix : prefixes) {
            if (url.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    // GUESS: the CMS value is a comma-separated list of url prefixes.
    private static List<String> parse(String value) {
        if (TextUtils.isEmpty(value)) {
            return Collections.emptyList();
        }
        List<String> prefixes = new ArrayList<>();
        for (String item : value.split(",")) {
            String prefix = item.trim();
            if (!prefix.isEmpty()) {
                prefixes.add(prefix);
            }
        }
        return prefixes;
    }

    private static final class InstanceHolder {
        static final WebCameraUrlInterceptor INSTANCE = new WebCameraUrlInterceptor();
    }
}
