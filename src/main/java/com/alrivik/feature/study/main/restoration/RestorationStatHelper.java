/*
 * Sends click and exposure stats for the restoration result page. Each log method starts from a
 * fresh map built by buildCommonParams, adds its own fields where needed, and sends one StatEvent
 * on "page_visual_result". Each event's spm is built from "visual", "result" and two parts naming
 * the event. The common map carries login and member state plus, when a model is given, its free
 * count, crop and erase flags and entry option.
 */
package com.alrivik.feature.study.main.restoration;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.member.ScanMemberManager;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import renneto.RenneToKeys;
import app.scan.visualresult.VisualResultStats;

import java.util.HashMap;
import java.util.Map;

public class RestorationStatHelper {
    /**
     * A null model still yields the five base fields; only the four model fields are left out. The
     * flags are inverted: crop is "0" once autoSave is true (set after a crop), erase is "0" once
     * autoClose is true (set after an erase with a result), and both are "1" before that.
     * free_numb is the position stored from the pay response's freeCount.
     */
    private static Map<String, String> buildCommonParams(RestorationRequest model) {
        Map<String, String> params = new HashMap<>();
        params.put("ev_ct", "visual");
        NorsaNixID subTabId = NorsaNixID.RESTORATION;
        params.put("tab_type", subTabId.getTab());
        params.put("sub_tab", subTabId.getSubTab());
        params.put("login_status", CameraAccountManager.selectByLoginState("logged_in", "loginless", "logged_out"));
        params.put("camera_member", String.valueOf(ScanMemberManager.getInstance().getMemberLevel()));
        if (model != null) {
            params.put("free_numb", String.valueOf(model.position));
            params.put("crop", model.autoSave ? "0" : "1");
            params.put("erase", model.autoClose ? "0" : "1");
            params.put("entry", model.getOption(RenneToKeys.ENTRY, "default"));
        }
        return params;
    }

    /**
     * The image URLs are added only when an item is given; remoteResultUrl is null after a crop,
     * since the presenter resets it there.
     */
    public static void logExportClick(RestorationRequest model, RestorationRequest.ImageItem2 item) {
        Map<String, String> params = buildCommonParams(model);
        if (item != null) {
            params.put("req_pic_url", item.imageUrl);
            params.put("ret_pic_url", item.remoteResultUrl);
        }
        StatAgent.trackClick(StatEvent.create("page_visual_result", "oldphoto_export", SpmUtils.build("visual", "result", "oldphoto", "export")), params);
    }

    public static void logOriginalClick(RestorationRequest model) {
        Map<String, String> params = buildCommonParams(model);
        StatAgent.trackClick(StatEvent.create("page_visual_result", "orig_photo_click", SpmUtils.build("visual", "result", "orig_photo", "click")), params);
    }

    public static void logPayTipClick(RestorationRequest model) {
        Map<String, String> params = buildCommonParams(model);
        StatAgent.trackClick(StatEvent.create("page_visual_result", "paytip_click", SpmUtils.build("visual", "result", "paytip", "click")), params);
    }

    public static void logCropClick(RestorationRequest model) {
        Map<String, String> params = buildCommonParams(model);
        StatAgent.trackClick(StatEvent.create("page_visual_result", "photocrop_click", SpmUtils.build("visual", "result", "photocrop", "click")), params);
    }

    public static void logEraseClick(RestorationRequest model) {
        Map<String, String> params = buildCommonParams(model);
        StatAgent.trackClick(StatEvent.create("page_visual_result", "photoerase_click", SpmUtils.build("visual", "result", "photoerase", "click")), params);
    }

    public static void logResultBack(RestorationRequest model) {
        Map<String, String> params = buildCommonParams(model);
        StatAgent.trackClick(StatEvent.create("page_visual_result", "photoresult_back", SpmUtils.build("visual", "result", "photoresult", "back")), params);
    }

    /**
     * Show events are sent with trackExposure; the other events are sent with trackClick.
     */
    public static void logResultShow(RestorationRequest model) {
        Map<String, String> params = buildCommonParams(model);
        StatAgent.trackExposure(StatEvent.create("page_visual_result", "photoresult_show", SpmUtils.build("visual", "result", "photoresult", "show")), params);
    }

    public static void logSaveSuccessClick(RestorationRequest model) {
        Map<String, String> params = buildCommonParams(model);
        StatAgent.trackClick(StatEvent.create("page_visual_result", "save_success_click", SpmUtils.build("visual", "result", "save_success", "click")), params);
    }

    public static void logSaveSuccessShow(RestorationRequest model) {
        Map<String, String> params = buildCommonParams(model);
        StatAgent.trackExposure(StatEvent.create("page_visual_result", "save_success_show", SpmUtils.build("visual", "result", "save_success", "show")), params);
    }

    /**
     * Adds the export type's name from VisualResultStats as sharebar_name on top of the common
     * fields.
     */
    public static void logShareBarClick(RestorationRequest model, IExportManager.ExportResultType exportResultType) {
        Map<String, String> params = buildCommonParams(model);
        String exportStr = VisualResultStats.exportTypeName(exportResultType);
        params.put("sharebar_name", exportStr);
        StatAgent.trackClick(StatEvent.create("page_visual_result", "share_bar_click", SpmUtils.build("visual", "result", "share_bar", "click")), params);
    }
}
