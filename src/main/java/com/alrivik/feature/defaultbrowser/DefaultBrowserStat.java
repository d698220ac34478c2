/*
 * Builds and sends analytics events for the default-browser feature. Each track method starts from
 * the map that createStatParams returns, which carries the shared ev_ct tag. It then creates a
 * StatEvent from a page name, an event name and spm parts, adds fields taken from its arguments,
 * and hands both to StatAgent as a click, custom or exposure event. Enum arguments are reported
 * through toString, which for these enums is the constant name. trackBootState reads the current
 * default state through DefaultBrowserUtil and drops any failure.
 */
package com.alrivik.feature.defaultbrowser;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.defaultbrowser.view.DefaultBrowserDialog;

import app.context2.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

/**
 * 默认浏览器设置统计，统一管理
 */
public class DefaultBrowserStat {

    /**
     * 从哪里打开的默认浏览器设置
     */
    public enum SetSceneType {
        page_set,     // 默认浏览器设置页面
        web_novel,    // 网络小说
        web_video,    // 网络上的视频
        old_active_user, //老活跃用户
    }
    
    /**
     * trackSetState reports these constant names verbatim as the state field, so renaming a
     * constant changes the reported value.
     */
    public enum SetStateType {
        set_y,   // 设置成功
        set_n,   // 设置失败
        clear_quark_y, // 清除的操作 设置的是本浏览器
        clear_quark_n, // 清除的操作 设置的是本浏览器 失败
        clear_other_y, // 清除的操作 设置的其他浏览器
        clear_other_n, // 清除的操作 设置的其他浏览器  失败
        role_set_y, // rolemanager 设置成功
        role_set_n, // rolemanager 设置失败
    }

    /**
     * trackDialogClick reports these constant names verbatim as the btn field.
     */
    public enum DialogClickType {
        cancel,  // 不设置
        reset, // 重新设置
        clearset, // 清除设置
        goset,  // 设置为默认浏览器
        already_toast, // 已经是默认浏览器
        goset_direct, // 直接去设置页面
    }

    /**
     * A fresh HashMap is made per call, so each event starts with only the ev_ct tag, and keys one
     * caller adds never reach another event.
     */
    private static Map<String, String> createStatParams() {
        Map<String, String> statMap = new HashMap<>();
        statMap.put("ev_ct", "defaultbrowser");
        return statMap;
    }


    public static void trackBannerClick(boolean open) {
        Map<String, String> statMap = createStatParams();
        StatEvent statEvent = StatEvent.create("Page_set", "default_browser_banner_click",
                SpmUtils.build("9503168", "set", "default_browser_banner"));
        // Maps the boolean to "open" or "close" under the location key.
        statMap.put("location", open ? "open" : "close");
        StatAgent.onClickEvent(statEvent, statMap);
    }

    public static void trackDefaultClick() {
        Map<String, String> statMap = createStatParams();
        StatEvent statEvent = StatEvent.create("Page_set", "default_browser_click",
                SpmUtils.build("9503168", "set", "default_browser"));
        StatAgent.onClickEvent(statEvent, statMap);
    }

    public static void trackDialogClick(SetSceneType sceneType, DialogClickType btn) {
        Map<String, String> statMap = createStatParams();
        StatEvent statEvent = StatEvent.create("Page_set", "set_browser_click",
                SpmUtils.build("9503168", "browser", "set_popup"));
        statMap.put("btn", btn.toString());
        // Both enum names are sent; a null argument throws at toString before anything is sent.
        statMap.put("situation", sceneType.toString());
        StatAgent.onClickEvent(statEvent, statMap);
    }

    public static void trackBootState() {
        try {
            Map<String, String> statMap = createStatParams();
            // Unlike the page-bound events, this one has an empty page name and spm parts that are
            // all "0".
            StatEvent statEvent = StatEvent.create("", "default_browser_boot_state",
                    SpmUtils.build("0", "0", "0"));
            System.currentTimeMillis();
            boolean isDefault = DefaultBrowserUtil.isDefaultBrowser(AppContextHolder.getContext());
            //不是默认浏览器则通过resolver设为值的情况
            boolean hasDefault = isDefault || DefaultBrowserUtil.isDefaultByResolver(AppContextHolder.getContext());

            // Because of the short-circuit, hasDefault is true whenever isDefault is, and the
            // resolver check runs only when this app is not default. For example, with another app
            // set as default, is_default is "0", has_default is "1" and default_name is that app's
            // package.
            statMap.put("is_default", isDefault ? "1" : "0");
            statMap.put("default_name", hasDefault ? DefaultBrowserUtil.getDefaultBrowserPackage(AppContextHolder.getContext()) : "");
            statMap.put("has_default", hasDefault ? "1" : "0");
            // Any throwable from the steps above is swallowed, so a failure loses only this one
            // event.
            StatAgent.onCustomEvent(19999, statEvent, statMap);
        } catch (Throwable e) {
        }
    }

    //设置结果统计
    public static void trackSetState(SetSceneType source, SetStateType type) {
        Map<String, String> statMap = createStatParams();
        StatEvent statEvent = StatEvent.create("Page_set", "set_browser_state",
                SpmUtils.build("9503168", "0", "0"));
        // The result enum goes under state and the scene enum goes under situation.
        statMap.put("state", type.toString());
        statMap.put("situation", source.toString());
        StatAgent.onCustomEvent(19999, statEvent, statMap);
    }

    public static void trackPopupShow(DefaultBrowserDialog.Type type, SetSceneType scene) {
        // view通用统计
        Map<String, String> statMap = createStatParams();
        StatEvent statEvent = StatEvent.create("page_defaultbrowser", "popup_show",
                SpmUtils.build("26717507", "defaultbrowser", "popup"));
        statMap.put("situation", scene.toString());
        statMap.put("type", type.toString());
        // Sent as an exposure rather than a click; the dialog type is reported through its
        // toString.
        StatAgent.onExposure(statEvent, statMap);
    }
}
