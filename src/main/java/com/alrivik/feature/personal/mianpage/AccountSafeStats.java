/*
 * Defines fixed statistic events for the account safety page and builds the common parameter map
 * sent with them. Each event pairs a page name and an event name with a three-part spm value, and
 * the popup and more-menu events also carry a category. buildStatParams starts every map from the
 * same two fixed entries and lets the caller's extras overlay them.
 */
package com.alrivik.feature.personal.mianpage;

import java.util.HashMap;
import java.util.Map;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public class AccountSafeStats {
    /**
     * The list-row events share the page name, and each builds its spm from the same prefix plus
     * the area and the row name, so every row gets its own spm.
     */
    public static StatEvent phoneListStat = StatEvent.create("page_account_safe", "list_phone", SpmUtils.withPrefixAndTwoParts("accountsafe", "list", "phone"));
    public static StatEvent otherAccountListStat = StatEvent.create("page_account_safe", "list_otheraccount", SpmUtils.withPrefixAndTwoParts("accountsafe", "list", "otheraccount"));
    public static StatEvent taobaoListStat = StatEvent.create("page_account_safe", "list_taobao", SpmUtils.withPrefixAndTwoParts("accountsafe", "list", "taobao"));
    public static StatEvent alipayListStat = StatEvent.create("page_account_safe", "list_alipay", SpmUtils.withPrefixAndTwoParts("accountsafe", "list", "alipay"));
    public static StatEvent constellationClickStat = StatEvent.create("page_account_safe", "constellation_setting_click", SpmUtils.withPrefixAndTwoParts("accountsafe", "personfile", "constellation_setting"));
    public static StatEvent signatureClickStat = StatEvent.create("page_account_safe", "signature_click", SpmUtils.withPrefixAndTwoParts("accountsafe", "personfile", "signature"));
    /**
     * These four use createWithCategory to attach a category, and the three popup events share one
     * spm and differ only in event name.
     */
    public static StatEvent popupCancelClickStat = StatEvent.createWithCategory("page_account_safe", "more_popup_cancel_click", SpmUtils.withPrefixAndTwoParts("accountsafe", "more", "popup"), "quark_selfcenter");
    public static StatEvent popupAppealClickStat = StatEvent.createWithCategory("page_account_safe", "more_popup_appeal_click", SpmUtils.withPrefixAndTwoParts("accountsafe", "more", "popup"), "quark_selfcenter");
    public static StatEvent morePopupDisplayStat = StatEvent.createWithCategory("page_account_safe", "accountsafe_more_popup_display", SpmUtils.withPrefixAndTwoParts("accountsafe", "more", "popup"), "quark_selfcenter");
    public static StatEvent moreClickStat = StatEvent.createWithCategory("page_account_safe", "accountsafe_more_click", SpmUtils.withPrefixAndTwoParts("accountsafe", "more", "0"), "quark_selfcenter");

    /**
     * Returns a new map on each call. Extras are copied after the defaults, so an extra keyed
     * ev_ct or ev_sub replaces the default. Null or empty extras give a map with just the two
     * defaults.
     */
    public static Map<String, String> buildStatParams(Map<String, String> extra) {
        Map<String, String> map = new HashMap<>();
        map.put("ev_ct", "quark_selfcenter");
        map.put("ev_sub", "account");
        if (extra != null && !extra.isEmpty()) {
            map.putAll(extra);
        }
        return map;
    }
}
