/*
 * Maps a light-app work id to a source account URL or site domain by searching the id for known
 * source names. The three arrays are parallel and share one index, so a new source needs an entry
 * at the same position in each.
 */
package com.alrivik.feature.lightapp;

import android.text.TextUtils;

public class LightAppSources {
    public static final int DEFAULT_INDEX = 0;

    private static final String[] SOURCE_NAMES = {
            "ZEALER",
            "36氪",
            "PingWest品玩",
            "虎嗅网",
            "汽车之家",
            "橘子娱乐",
            "钛媒体"
    };

    private static final String[] SOURCE_DOMAINS = {
            "zealer.com",
            "36kr.com",
            "pingwest.com",
            "huxiu.com",
            "autohome.com.cn",
            "happyjuzi.com",
            "tmtpost.com"
    };

    /**
     * Built once at class load by buildAccountUrl; entry i belongs to SOURCE_NAMES[i].
     */
    private static final String[] SOURCE_URLS = {
            buildAccountUrl("e7efed72e3a44db88d4d39d79adeca82"),
            buildAccountUrl("ffb2c6a672bf441a95550e83d3944d97"),
            buildAccountUrl("c235db4b954445219803c710e4a674fc"),
            buildAccountUrl("a2ce4977944c4f7fa9bd7aa5f0f6ab77"),
            buildAccountUrl("410f65ae26ad44309b46a310f43f3816"),
            buildAccountUrl("230bccc5cc6f4f9cb476a1d66bf749e1"),
            buildAccountUrl("d3fd500c1b9048a2a2716cf5572af511")
    };

    private static String buildAccountUrl(String id) {
        // The id is appended between a fixed, percent-encoded prefix and suffix without any
        // escaping, so it must already be URL-safe.
        String accountUrl = "http://www.app-portal.example/?uc_wx_page_name=accounthome&qk_wx_toolbar=true&qk_wx_custom_params=%7b%22accountid%22%3a%22"
                + id;
        return accountUrl + "%22%7d";
    }

    public static String findSourceUrl(String workId) {
        // Null, empty, or ids without the light-app prefix return null before any search;
        // findSourceDomain applies the same guard.
        if (TextUtils.isEmpty(workId) || !workId.startsWith("ext:navifunc:lightapp")) {
            return null;
        }
        for (int i = 0; i < SOURCE_NAMES.length; i++) {
            // Matching is by substring, and the first hit in array order wins. An id containing
            // the second name returns the second URL, and one containing no name returns null.
            if (workId.contains(SOURCE_NAMES[i])) {
                return SOURCE_URLS[i];
            }
        }
        return null;
    }

    public static String findSourceDomain(String workId) {
        if (TextUtils.isEmpty(workId) || !workId.startsWith("ext:navifunc:lightapp")) {
            return null;
        }
        for (int i = 0; i < SOURCE_NAMES.length; i++) {
            if (workId.contains(SOURCE_NAMES[i])) {
                return SOURCE_DOMAINS[i];
            }
        }
        return null;
    }
}
