/*
 * Builds the common statistics parameters from a preview context and sends click events through
 * StatAgent. Every method starts from a fresh map, so a button name added for one event never
 * carries into another.
 */
package com.alrivik.feature.study.main.detector.image.preview;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.CameraAccountManager;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public class LongImageStat {

    public static HashMap<String, String> buildStatParams(LongImagePreviewContext context) {
        HashMap<String, String> params = new HashMap<>();
        // Two login fields are sent. login is "1" only when fully logged in and "0" otherwise,
        // while login_status is one of three labels chosen by selectByLoginState.
        params.put("login", CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.LOGGED ? "1" : "0");
        params.put("entry", context.getEntry());
        params.put("page_entry", context.getPageEntry());
        params.put("source", context.getSource());
        params.put("query", context.getQuery());
        params.put("url", context.getUrl());
        params.put("title", context.getTitle());
        params.put("pic_select_number", context.getPicSelectNumber());
        // Reading the file name generates and stores one if none was set, so building the
        // parameters can change the context.
        params.put("pic_name", context.getFileName());
        params.put("ev_ct", "visual");
        params.put("login_status", CameraAccountManager.selectByLoginState("logged_in", "loginless", "logged_out"));
        return params;
    }

    public static void statPreviewClick(LongImagePreviewContext context, String action) {
        HashMap<String, String> params = buildStatParams(context);
        params.put("button_name", action);
        // The same click is reported twice, for the webphoto page and for the camera page, sharing
        // one map.
        StatAgent.statClick(StatEvent.create("page_visual_webphoto", "longpic_preview_click", SpmUtils.joinWithDots("visual", "webphoto", "longpic_preview", "click"), "visual"), params);
        StatAgent.statClick(StatEvent.create("page_visual_camera", "longpic_preview_click", SpmUtils.joinWithDots("visual", "camera", "longpic_preview", "click"), "visual"), params);
    }

    public static void statBackConfirmClick(LongImagePreviewContext context, String button_name) {
        HashMap<String, String> params = buildStatParams(context);
        params.put("button_name", button_name);
        // Sent only for the webphoto page, not for both pages as preview clicks are.
        StatAgent.statClick(StatEvent.create("page_visual_webphoto", "longpic_back_confirmt_click", SpmUtils.joinWithDots("visual", "webphoto", "longpic_back_confirm", "click"), "visual"), params);
    }

    public static void statCutClick(LongImagePreviewContext context, String button_name) {
        HashMap<String, String> params = buildStatParams(context);
        params.put("button_name", button_name);
        // Also sent only for the webphoto page, with the caller's button name added to the common
        // parameters.
        StatAgent.statClick(StatEvent.create("page_visual_webphoto", "longpic_cut_click", SpmUtils.joinWithDots("visual", "webphoto", "longpic_cut", "click"), "visual"), params);
    }

}
