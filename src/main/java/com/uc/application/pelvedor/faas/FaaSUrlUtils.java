package com.uc.application.pelvedor.faas;

import textutil.StringTools;

public class FaaSUrlUtils {
    public static String getBundleName(String str) {
        String[] split = StringTools.substringBetween(str, "faas://", "?").split("\\/");
        return (split == null || split.length <= 2) ? "" : split[1];
    }

    public static boolean isNfaasUrl(String str) {
        String[] split = StringTools.substringBetween(str, "faas://", "?").split("\\/");
        return split != null && split.length == 3;
    }
}
