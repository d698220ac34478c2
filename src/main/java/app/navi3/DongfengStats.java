/*
 * Declares the monitoring stat events and reports click and exposure outcomes for monitor URLs.
 * Each report puts type, result and url into a fresh string map and sends it through StatAgent at
 * the fixed priority 19999, against either the click event or the expose event. The stat* methods
 * only forward to the report* methods. The *Event fields point at the same objects as the *Stat
 * fields, so either name tracks identically.
 */
package app.navi3;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public class DongfengStats {

    /**
     * Events are built once when the class initializes. Every one uses empty SPM parts and the
     * same last argument, and they differ only in the event name.
     */
    public final static StatEvent clickStat = StatEvent.create("", "dong_feng_click", SpmUtils.build("", "", ""), "dong_feng_monitor");
    public final static StatEvent exposeStat = StatEvent.create("", "dong_feng_expose", SpmUtils.build("", "", ""), "dong_feng_monitor");
    public final static StatEvent naviBizClickStat = StatEvent.create("", "home_navi_biz_click", SpmUtils.build("", "", ""), "dong_feng_monitor");
    public final static StatEvent naviBizExposeStat = StatEvent.create("", "home_navi_biz_expose", SpmUtils.build("", "", ""), "dong_feng_monitor");
    public final static StatEvent naviSchemeOpenStat = StatEvent.create("", "home_navi_scheme_open", SpmUtils.build("", "", ""), "dong_feng_monitor");
    public final static StatEvent naviSchemeOpenBackupStat = StatEvent.create("", "home_navi_scheme_open_backup", SpmUtils.build("", "", ""), "dong_feng_monitor");
    public final static StatEvent oaidEmptyStat = StatEvent.create("", "dongfeng_oaid_empty", SpmUtils.build("", "", ""), "dong_feng_monitor");
    /**
     * These are aliases, not copies: they share the instances above.
     */
    public final static StatEvent clickEvent = clickStat;
    public final static StatEvent exposureEvent = exposeStat;
    public final static StatEvent oaidEmptyEvent = oaidEmptyStat;

    /**
     * HashMap accepts null, so a null argument is stored as a null map value rather than dropped.
     */
    public static void reportClick(String type, String result, String url){
        HashMap<String,String> map = new HashMap<>();
        map.put("type", type);
        map.put("result", result);
        map.put("url", url);
        StatAgent.trackEventWithPriorityAndMap(19999, clickStat, map);
    }

    public static void reportExpose(String type, String result, String url){
        HashMap<String,String> map = new HashMap<>();
        map.put("type", type);
        map.put("result", result);
        map.put("url", url);
        StatAgent.trackEventWithPriorityAndMap(19999, exposeStat, map);
    }

    public static void statClick(String type, String result, String url) {
        reportClick(type, result, url);
    }

    public static void statExposure(String type, String result, String url) {
        reportExpose(type, result, url);
    }
}
