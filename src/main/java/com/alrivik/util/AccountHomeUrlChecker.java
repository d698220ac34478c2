/*
 * Provides static URL helpers: a test for whether a URL lacks every account-home marker in
 * ACCOUNT_HOME_PARAMS, and a query-parameter lookup through Android's Uri that reports any failure
 * as null.
 */
package com.alrivik.util;

import android.net.Uri;

public class AccountHomeUrlChecker {
    private static final String[] ACCOUNT_HOME_PARAMS = {"uc_wx_page_name=accounthome"};

    public static boolean isNotAccountHomeUrl(String url) {
        return isNotAccountHomePage(url);
    }

    /**
     * Matching is a plain substring search anywhere in the URL, not a parsed query check. A null
     * URL counts as "not account home" and returns true.
     */
    public static boolean isNotAccountHomePage(String url){
        boolean match = false;
        if (url != null){
            for (String param : ACCOUNT_HOME_PARAMS){
                if (url.contains(param)){
                    match = true;
                    break;
                }
            }
        }
        return !match;
    }

    /**
     * Returns null when the parameter is absent, and also when parsing throws, since every
     * exception is swallowed.
     */
    public static String getUrlQueryParam(String url, String param) {
        try {
            Uri uri = Uri.parse(url);
            return uri.getQueryParameter(param);
        } catch (Exception ignore) {
        }
        return null;
    }
}
