package com.alrivik.feature.filepicker;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.home.tab.NorsaNixID;

import java.util.HashMap;
import java.util.Map;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

/**
 * Tracking for the album and file pickers: what the user looks at, picks, captures and imports. Every
 * event is on page "page_visual_album" with an spm built from "visual", "album", the leaf and the action,
 * like the album page's own events; the picker's scene, pick mode and camera sub tab go with each.
 */
public final class RaldeTecTracker {
    private static final String PAGE = "page_visual_album";

    private RaldeTecTracker() {
    }

    private static StatEvent buildEvent(String eventName, String leaf, String actionType) {
        return StatEvent.create(PAGE, eventName, SpmUtils.build("visual", "album", leaf, actionType));
    }

    /** The picker's scene (or path), pick mode (or title) and sub tab, as event parameters. */
    public static Map<String, String> buildCommonParams(String scene, String pickMode, NorsaNixID subTabId) {
        Map<String, String> params = new HashMap<>();
        params.put("scene", scene == null ? "" : scene);
        params.put("pick_mode", pickMode == null ? "" : pickMode);
        params.put("sub_tab", subTabId == null ? "" : subTabId.getUniqueTabId());
        params.put("ev_ct", "visual");
        return params;
    }

    private static void click(String leaf, String scene, String pickMode, NorsaNixID subTabId) {
        StatAgent.trackClick(buildEvent(leaf + "_click", leaf, "click"), buildCommonParams(scene, pickMode, subTabId));
    }

    private static void show(String leaf, String scene, String pickMode, NorsaNixID subTabId) {
        StatAgent.trackExposure(buildEvent(leaf + "_show", leaf, "show"), buildCommonParams(scene, pickMode, subTabId));
    }

    public static void reportPictureShow(String scene, String pickMode, NorsaNixID subTabId) {
        show("picture", scene, pickMode, subTabId);
    }

    public static void reportPictureClick(String scene, String pickMode, NorsaNixID subTabId) {
        click("picture", scene, pickMode, subTabId);
    }

    public static void reportPictureLookClick(String scene, String pickMode, NorsaNixID subTabId) {
        click("picture_look", scene, pickMode, subTabId);
    }

    public static void reportToolbarLookClick(String scene, String pickMode, NorsaNixID subTabId) {
        click("toolbar_look", scene, pickMode, subTabId);
    }

    public static void reportLookPageShow(String scene, String pickMode, NorsaNixID subTabId) {
        show("look_page", scene, pickMode, subTabId);
    }

    public static void reportLookPagePeg(String scene, String pickMode, NorsaNixID subTabId) {
        click("look_page_peg", scene, pickMode, subTabId);
    }

    public static void reportWechatcapShow(String scene, String pickMode, NorsaNixID subTabId) {
        show("wechatcap", scene, pickMode, subTabId);
    }

    public static void reportWechatcapClick(String scene, String pickMode, NorsaNixID subTabId) {
        click("wechatcap", scene, pickMode, subTabId);
    }

    public static void reportWechatImportClick(String scene, String pickMode, NorsaNixID subTabId) {
        click("wechat_import", scene, pickMode, subTabId);
    }

    public static void reportPdfcapShow(String scene, String pickMode, NorsaNixID subTabId) {
        show("pdfcap", scene, pickMode, subTabId);
    }

    public static void reportPdfcapClick(String scene, String pickMode, NorsaNixID subTabId) {
        click("pdfcap", scene, pickMode, subTabId);
    }

    /** Pictures taken from the picker: where from ("photo", "look_page" ...) and how many. */
    public static void reportPictureCapture(String scene, String pickMode, NorsaNixID subTabId, String from, int count) {
        Map<String, String> params = buildCommonParams(scene, pickMode, subTabId);
        params.put("from", from == null ? "" : from);
        params.put("count", String.valueOf(count));
        StatAgent.trackClick(buildEvent("image_cap", "image_complete", "click"), params);
    }

    /** A single item picked with one tap; type is the item's kind ("image", "video" ...). */
    public static void reportOneClick(String type) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type == null ? "" : type);
        params.put("ev_ct", "visual");
        StatAgent.trackClick(buildEvent("one_click", "one", "click"), params);
    }

    public static void reportOneCancel(String type) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type == null ? "" : type);
        params.put("ev_ct", "visual");
        StatAgent.trackClick(buildEvent("one_cancel", "one", "cancel"), params);
    }

    public static void reportUploadFileChangeFolder(String type, boolean changed) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type == null ? "" : type);
        params.put("changed", changed ? "1" : "0");
        params.put("ev_ct", "visual");
        StatAgent.trackClick(buildEvent("change_folder_click", "change_folder", "click"), params);
    }

    /** The picker's "next" button, on the pictures page. */
    public static void reportPictureNextPage(String scene, String pickMode, NorsaNixID subTabId) {
        click("picture_next", scene, pickMode, subTabId);
    }

    public static void reportSelectAll(String type) {
        reportTypeClick("select_all", "select_all", "click", type);
    }

    public static void reportCancelAll(String type) {
        reportTypeClick("cancel_all", "select_all", "cancel", type);
    }

    public static void reportChangeFolder(String type) {
        reportTypeClick("folder_click", "folder", "click", type);
    }

    public static void reportQuit(String type) {
        reportTypeClick("quit_click", "quit", "click", type);
    }

    /** Same shape as reportOneClick: the picker type and ev_ct. */
    private static void reportTypeClick(String eventName, String leaf, String actionType, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type == null ? "" : type);
        params.put("ev_ct", "visual");
        StatAgent.trackClick(buildEvent(eventName, leaf, actionType), params);
    }
}
