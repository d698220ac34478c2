/*
 * Sends the desktop-shortcut analytics events for the scan_king page through StatAgent, either as
 * show events (guide, shortcut screen, toast, add success) or as click events (function, add,
 * cancel, banner). Every event carries the common parameters from i(), which reads the trigger
 * strategy and position from SharedPrefs on first use and caches them in static fields. j()
 * overwrites both the cache and the stored values, so what it sets reaches every later event,
 * including those in later sessions.
 */
package com.alrivik.feature.study.shortcut.desktop;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.main.member.ScanMemberManager;

import app.prefs2.SharedPrefs;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import java.util.HashMap;

public class ShortcutStat {

    /**
     * Null means not loaded yet; a loaded empty string stays cached, so SharedPrefs is not read
     * again and the default is reported instead.
     */
    private static String strategy;
    private static String position;

    public static void a() {
        HashMap<String, String> kv = new HashMap<>(i());
        StatAgent.trackShow(StatEvent.create("quark_scan_king", "desktop_shotcut_guide_show", SpmUtils.buildSpm("visual", "scan_king", "desktop_shotcut_guide", "show"), "visual"), kv);
    }

    /**
     * showEntry is added on top of the common parameters, under the key "show_entry".
     */
    public static void b(String showEntry) {
        HashMap<String, String> kv = new HashMap<>(i());
        kv.put("show_entry", showEntry);
        StatAgent.trackShow(StatEvent.create("quark_scan_king", "desktop_shotcut_show", SpmUtils.buildSpm("visual", "scan_king", "desktop_shotcut", "show"), "visual"), kv);
    }

    public static void c() {
        HashMap<String, String> kv = new HashMap<>(i());
        StatAgent.trackShow(StatEvent.create("quark_scan_king", "desktop_shotcut_toast_show", SpmUtils.buildSpm("visual", "scan_king", "desktop_shotcut_toast", "show"), "visual"), kv);
    }

    /**
     * The two arguments record how the add succeeded; AddSuccessStatRunnable passes "passive_add"
     * and "add_direct".
     */
    public static void d(String successEntry, String successType) {
        HashMap<String, String> kv = new HashMap<>(i());
        kv.put("success_entry", successEntry);
        kv.put("success_type", successType);
        StatAgent.trackShow(StatEvent.create("quark_scan_king", "desktop_add_success", SpmUtils.buildSpm("visual", "scan_king", "desktop_add", "success"), "visual"), kv);
    }

    /**
     * functionClick names the tapped shortcut; ClickStatRunnable passes the item's statKey.
     */
    public static void e(String functionClick) {
        HashMap<String, String> kv = new HashMap<>(i());
        kv.put("function_click", functionClick);
        StatAgent.trackClick(StatEvent.create("quark_scan_king", "desktop_shotcut_click", SpmUtils.buildSpm("visual", "scan_king", "desktop_shotcut", "click"), "visual"), kv);
    }

    public static void f() {
        HashMap<String, String> kv = new HashMap<>(i());
        StatAgent.trackClick(StatEvent.create("quark_scan_king", "desktop_shotcut_click_add", SpmUtils.buildSpm("visual", "scan_king", "desktop_shotcut_click", "add"), "visual"), kv);
    }

    public static void g() {
        HashMap<String, String> kv = new HashMap<>(i());
        StatAgent.trackClick(StatEvent.create("quark_scan_king", "desktop_shotcut_click_cancel", SpmUtils.buildSpm("visual", "scan_king", "desktop_shotcut_click", "cancel"), "visual"), kv);
    }

    public static void h() {
        HashMap<String, String> kv = new HashMap<>(i());
        StatAgent.trackClick(StatEvent.create("quark_scan_king", "desktop_shotcut_banner_click", SpmUtils.buildSpm("visual", "scan_king", "desktop_shotcut_banner", "click"), "visual"), kv);
    }

    /**
     * Builds the parameters shared by all events; each caller copies the result into a new map
     * before adding its own keys.
     */
    private static HashMap<String, String> i() {
        HashMap<String, String> kv = new HashMap<>();
        if (strategy == null) {
            strategy = SharedPrefs.getString2("sp_key_meltabex_shortcut_strategy", "");
        }
        // A missing or empty strategy is reported as "wayone".
        kv.put("trigger_reason", strategy != null && !strategy.isEmpty() ? strategy : "wayone");

        // 点击位置
        if (position == null) {
            position = SharedPrefs.getString2("sp_key_meltabex_shortcut_position", "");
        }
        // A missing or empty position is reported as "scan_king_page".
        kv.put("trigger_path", position != null && !position.isEmpty() ? position : "scan_king_page");

        // Any Throwable from the member lookup, errors included, is reported as "-2", so a failing
        // lookup does not stop the event.
        try {
            kv.put("camera_member", String.valueOf(ScanMemberManager.getInstance().getMemberLevel()));
        } catch (Throwable e) {
            kv.put("camera_member", "-2");
        }

        kv.put("ev_ct", "visual");
        return kv;
    }

    /**
     * Sets the in-memory cache first, so later events in this process use the new values without
     * reading SharedPrefs, and then stores them for later sessions; a null argument clears the
     * cached field, so the next i() call reads SharedPrefs again.
     */
    public static void j(String strategy, String position) {
        ShortcutStat.strategy = strategy;
        ShortcutStat.position = position;
        SharedPrefs.putString("sp_key_meltabex_shortcut_strategy", strategy);
        SharedPrefs.putString("sp_key_meltabex_shortcut_position", position);
    }
}
