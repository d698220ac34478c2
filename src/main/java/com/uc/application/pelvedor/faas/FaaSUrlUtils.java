package com.uc.application.pelvedor.faas;

import textutil.StringTools;

public class FaaSUrlUtils {
    public static String getBundleName(String url) {
        String[] split = StringTools.substringBetween(url, "faas://", "?").split("\\/");
        return (split == null || split.length <= 2) ? "" : split[1];
    }

    public static boolean isNfaasUrl(String url) {
        String[] split = StringTools.substringBetween(url, "faas://", "?").split("\\/");
        return split != null && split.length == 3;
    }
}
