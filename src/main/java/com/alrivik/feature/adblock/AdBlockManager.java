package com.alrivik.feature.adblock;

import android.text.TextUtils;

import app.context2.AppContextHolder;
import app.prefs2.PrefsUtil;

import com.alibaba.fastjson.JSON;
import com.alrivik.business.stat.StatAgent;
import com.ucweb.common.util.network.URLUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's ad marks, kept per page host: elements marked on a page (their selectors), script urls
 * the page reported as ads, and pages marked as ads by the malicious jump check.
 */
public class AdBlockManager {

    /** Receives ad block changes; implementers hold what they need to act on them. */
    public interface Callback {
    }

    private static final String SP_ELEMENTS = "adblock_marked_elements";
    private static final String SP_RULES = "adblock_mark_ad_rules";
    private static final String SP_AD_PAGES = "adblock_ad_pages";

    public static void addMarkedElements(String url, List<String> elements) {
        add(SP_ELEMENTS, URLUtil.getHost(url), elements);
    }

    public static void addMarkAdRules(String url, List<String> rules) {
        add(SP_RULES, URLUtil.getHost(url), rules);
    }

    public static void markAsAd(String url) {
        if (!TextUtils.isEmpty(url)) {
            PrefsUtil.putBooleanIn(AppContextHolder.getContext(), SP_AD_PAGES, url, true);
        }
    }

    /** The user's answer to a page marked as an ad, such as "continue" or "sign". */
    public static void recordAction(String url, String action) {
        StatAgent.onEvent("adblock", "malicious_jump_" + action, "url", url);
    }

    private static List<String> load(String spName, String host) {
        if (TextUtils.isEmpty(host)) {
            return new ArrayList<>();
        }
        String data = PrefsUtil.getStringIn(AppContextHolder.getContext(), spName, host, "");
        try {
            List<String> list = TextUtils.isEmpty(data) ? null : JSON.parseArray(data, String.class);
            return list == null ? new ArrayList<>() : list;
        } catch (Throwable e) {
            return new ArrayList<>();
        }
    }

    private static void add(String spName, String host, List<String> items) {
        if (TextUtils.isEmpty(host) || items == null || items.isEmpty()) {
            return;
        }
        List<String> list = load(spName, host);
        for (String item : items) {
            if (!TextUtils.isEmpty(item) && !list.contains(item)) {
                list.add(item);
            }
        }
        PrefsUtil.putStringIn(AppContextHolder.getContext(), spName, host, JSON.toJSONString(list));
    }
}
