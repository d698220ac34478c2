/*
 * Defines the stat events for the widget add flow and sends them through StatAgent. Each event is
 * built once as a static constant from a page name, an event name, an spm made from three string
 * parts, and a shared last argument. Each report method turns the add type into a stat widget name
 * with buildWidgetStatMap, adds any extra field, and sends the result. Dialog displays go out as
 * exposures, button presses as clicks, and the add result as a custom event.
 */
package com.alrivik.feature.appwidget;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public class WidgetStatHelper {
    /**
     * All events share the same page name and last argument and differ in event name and spm
     * parts.
     */
    private static final StatEvent videoDialogueDisplay = StatEvent.create("page_android_quark_widgets", "video_dialogue_display", SpmUtils.withPrefixAndTwoParts("android_widgetcenter", "video", "dialogue"), "quark_widgets");
    private static final StatEvent videoGoButtonClick = StatEvent.create("page_android_quark_widgets", "video_go_button_click", SpmUtils.withPrefixAndTwoParts("android_widgetcenter", "video", "go_button"), "quark_widgets");
    private static final StatEvent videoCancelButtonClick = StatEvent.create("page_android_quark_widgets", "video_cancel_button_click", SpmUtils.withPrefixAndTwoParts("android_widgetcenter", "video", "cancel_button"), "quark_widgets");
    private static final StatEvent widgetClick = StatEvent.create("page_android_quark_widgets", "widget_click", SpmUtils.withPrefixAndTwoParts("android_widgetcenter", "widgetcenter", "home"), "quark_widgets");
    private static final StatEvent permissionDialogueDisplay = StatEvent.create("page_android_quark_widgets", "permission_dialogue_display", SpmUtils.withPrefixAndTwoParts("android_widgetcenter", "permission", "dialogue"), "quark_widgets");
    private static final StatEvent permissionGoButtonClick = StatEvent.create("page_android_quark_widgets", "permission_go_button_click", SpmUtils.withPrefixAndTwoParts("android_widgetcenter", "permission", "go_button"), "quark_widgets");
    private static final StatEvent permissionCancelButtonClick = StatEvent.create("page_android_quark_widgets", "permission_cancel_button_click", SpmUtils.withPrefixAndTwoParts("android_widgetcenter", "permission", "cancel_button"), "quark_widgets");
    public static final StatEvent permissionAddResult = StatEvent.create("page_android_quark_widgets", "permission_add_result", SpmUtils.withPrefixAndTwoParts("android_widgetcenter", "add", "result"), "quark_widgets");
    /**
     * Read by WidgetOpenStatTask, which sends it as a custom event with its own parameters.
     */
    public static final StatEvent widgetOpenApp = StatEvent.create("page_android_quark_widgets", "widget_open_app", SpmUtils.withPrefixAndTwoParts("android_widgetcenter", "add", "result"), "quark_widgets");


    /**
     * 上报权限弹窗曝光
     */
    public static void reportPermissionDialogShow(String widgetName) {
        // Callers pass addConfig.getAddType(), or an empty string when the config is null, which
        // maps to an empty widget name.
        HashMap<String, String> params = buildWidgetStatMap(widgetName);
        StatAgent.onExposure(permissionDialogueDisplay, params);
    }

    public static void reportVideoDialogShow(String widgetName) {
        HashMap<String, String> params = buildWidgetStatMap(widgetName);
        StatAgent.onExposure(videoDialogueDisplay, params);
    }

    /**
     * 将添加类型映射为统计用的 widget 名称，未知类型为空串
     */
    private static HashMap<String, String> buildWidgetStatMap(String widgetName) {
        HashMap<String, String> params = new HashMap<>();
        String type = null;
        // The null check is needed because switching on a null String throws NullPointerException.
        // Example: "widget_hot_list_add" maps to "hotsearch_42", while "widget_hot_list_1x1_add"
        // maps to "widget_hot_list_1x1".
        if (widgetName != null) {
            switch (widgetName) {
                case "widget_bookmark_add":
                    type = "widget_bookmark_1x1";
                    break;
                case "widget_bookshelf_add":
                    type = "widget_bookshelf_1x1";
                    break;
                case "widget_cloud_drive_add":
                    type = "widget_cloud_drive_1x1";
                    break;
                case "widget_download_add":
                    type = "widget_download_1x1";
                    break;
                case "widget_document_add":
                    type = "widget_document_1x1";
                    break;
                case "widget_welfare_add":
                    type = "widget_welfare_1x1";
                    break;
                case "widget_hot_list_1x1_add":
                    type = "widget_hot_list_1x1";
                    break;
                case "widget_scan_1x1_add":
                    type = "widget_scan_1x1";
                    break;
                case "widget_hot_list_add":
                    type = "hotsearch_42";
                    break;
                case "widget_scan_add":
                    type = "scan_42";
                    break;
                case "widget_search_add":
                    type = "search_41";
                    break;
                case "widget_novel_add":
                    type = "novel_42";
                    break;
                case "widget_search_tool_add":
                    type = "function_41";
                    break;
            }
        }
        // Storing an empty string instead of null means every report carries a widget_name key.
        params.put("widget_name", type != null ? type : "");
        return params;
    }

    public static void reportAddResult(String widgetName, String result) {
        HashMap<String, String> params = buildWidgetStatMap(widgetName);
        // The result is added after the mapping, so it sits next to widget_name in the same map.
        params.put("result", result);
        StatAgent.onCustomEvent(19999, permissionAddResult, params);
    }

    public static void reportPermissionCancel(String widgetName) {
        HashMap<String, String> params = buildWidgetStatMap(widgetName);
        StatAgent.onClick(permissionCancelButtonClick, params);
    }

    public static void reportPermissionGo(String widgetName) {
        HashMap<String, String> params = buildWidgetStatMap(widgetName);
        StatAgent.onClick(permissionGoButtonClick, params);
    }

    public static void reportVideoCancel(String widgetName) {
        HashMap<String, String> params = buildWidgetStatMap(widgetName);
        StatAgent.onClick(videoCancelButtonClick, params);
    }

    public static void reportVideoGo(String widgetName) {
        HashMap<String, String> params = buildWidgetStatMap(widgetName);
        StatAgent.onClick(videoGoButtonClick, params);
    }

    public static void reportWidgetClick(String widgetName, String entry) {
        HashMap<String, String> params = buildWidgetStatMap(widgetName);
        // The entry is stored as given, null included, since HashMap accepts null values.
        params.put("entry", entry);
        StatAgent.onClick(widgetClick, params);
    }
}
