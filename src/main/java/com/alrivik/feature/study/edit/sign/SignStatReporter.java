/*
 * Sends sign-related analytics events for the preview page. buildSignStatParams assembles a map
 * from fixed values, member parameters, the SignNameContext and, when present, the edit view
 * model. Each report method copies that map and hands it to StatAgent, together with an event
 * built from the shared page name, its own action name and its own spm segments. Every report is a
 * click event except reportSignPreview, which sends an exposure and also adds the login state.
 */
package com.alrivik.feature.study.edit.sign;

import androidx.annotation.Nullable;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.edit.sign.edit.SignEditViewModel;
import com.alrivik.feature.study.main.member.CameraMemberHelper;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import renneto.RenneToKeys;

public class SignStatReporter {

    /**
     * editViewModel may be null, in which case sign_number and sign_page_number are left out of
     * the map.
     */
    public static HashMap<String, String> buildSignStatParams(SignNameContext context, @Nullable SignEditViewModel editViewModel) {
        HashMap<String, String> params = new HashMap<>();
        params.put("tab_type", "scan_document");
        params.put("sub_tab", "scan_document");
        // When the context has no entry config, "default" is the fallback passed to getConfig.
        params.put("entry", context.getConfig(RenneToKeys.KEY_ENTRY, "default"));
        params.put("qc_mode", "normal");
        params.put("qc_type", "native");
        params.put("query_source", "scan_document");
        // Member parameters are added after the fixed keys, so a member key with the same name
        // replaces one of the values above, while the keys put below replace member keys of the
        // same name.
        params.putAll(CameraMemberHelper.getMemberStatParams());
        params.put("sign_type", context.getPreviewEntry());
        if (editViewModel != null) {
            // String.valueOf on a null Integer returns the text "null", so an unset count is
            // reported as that string rather than failing; sign_page_number is the page count from
            // getMaxSignCount.
            params.put("sign_number", String.valueOf(editViewModel.getSignCount().getValue()));
            params.put("sign_page_number", String.valueOf(editViewModel.getMaxSignCount()));
        }
        params.put("sign_source", context.getSignSource());
        params.put("session_id", context.getEntryId());
        params.put("source_id", context.getPageName());
        // image_number carries the context's step index, not a count of images.
        params.put("image_number", String.valueOf(context.getStepIndex()));
        return params;
    }

    public static void reportSignAdd(SignNameContext context, SignEditViewModel editViewModel) {
        HashMap<String, String> params = new HashMap<>(buildSignStatParams(context, editViewModel));
        // Each report works on its own copy of the shared parameters, so keys added in one report
        // never reach another.
        StatAgent.trackClick(StatEvent.build("page_visual_preview", "sign_add", SpmUtils.joinWithDots("visual", "preview", "sign", "add"), "visual"), params);
    }

    public static void reportSignClear(SignNameContext context, SignEditViewModel editViewModel) {
        HashMap<String, String> params = new HashMap<>(buildSignStatParams(context, editViewModel));
        StatAgent.trackClick(StatEvent.build("page_visual_preview", "sign_clear", SpmUtils.joinWithDots("visual", "preview", "sign", "clear"), "visual"), params);
    }

    public static void reportSignDelete(SignNameContext context, SignEditViewModel editViewModel) {
        HashMap<String, String> params = new HashMap<>(buildSignStatParams(context, editViewModel));
        StatAgent.trackClick(StatEvent.build("page_visual_preview", "sign_delete", SpmUtils.joinWithDots("visual", "preview", "sign", "delete"), "visual"), params);
    }

    public static void reportSignEdit(SignNameContext context, SignEditViewModel editViewModel) {
        HashMap<String, String> params = new HashMap<>(buildSignStatParams(context, editViewModel));
        StatAgent.trackClick(StatEvent.build("page_visual_preview", "sign_edit", SpmUtils.joinWithDots("visual", "preview", "sign", "edit"), "visual"), params);
    }

    public static void reportSignCopy(SignNameContext context, SignEditViewModel editViewModel) {
        HashMap<String, String> params = new HashMap<>(buildSignStatParams(context, editViewModel));
        StatAgent.trackClick(StatEvent.build("page_visual_preview", "sign_copy", SpmUtils.joinWithDots("visual", "preview", "sign", "copy"), "visual"), params);
    }

    public static void reportSignPreview(SignNameContext context, SignEditViewModel editViewModel) {
        HashMap<String, String> params = new HashMap<>(buildSignStatParams(context, editViewModel));
        // Only the preview report adds user_state, choosing one of three labels by the current
        // login state through CameraAccountManager.
        params.put("user_state", CameraAccountManager.selectByLoginState("sign_in", "loginless", "tourist"));
        // Sent as an exposure rather than a click, unlike every other report here.
        StatAgent.trackExposure(StatEvent.build("page_visual_preview", "sign_preview", SpmUtils.joinWithDots("visual", "preview", "sign", "preview"), "visual"), params);
    }

    public static void reportPhotoSignClick(SignNameContext context, SignEditViewModel editViewModel) {
        HashMap<String, String> params = new HashMap<>(buildSignStatParams(context, editViewModel));
        // The photo-sign and scan-sign reports put their own segments (photo_sign,
        // scan_sign_photo, scan_sign) where the other reports use sign.
        StatAgent.trackClick(StatEvent.build("page_visual_preview", "photo_sign_click", SpmUtils.joinWithDots("visual", "preview", "photo_sign", "click"), "visual"), params);
    }

    public static void reportScanSignPhotoUpload(SignNameContext context, SignEditViewModel editViewModel) {
        HashMap<String, String> params = new HashMap<>(buildSignStatParams(context, editViewModel));
        StatAgent.trackClick(StatEvent.build("page_visual_preview", "scan_sign_photo_upload", SpmUtils.joinWithDots("visual", "preview", "scan_sign_photo", "upload"), "visual"), params);
    }

    public static void reportScanSignClick(SignNameContext context, SignEditViewModel editViewModel) {
        HashMap<String, String> params = new HashMap<>(buildSignStatParams(context, editViewModel));
        StatAgent.trackClick(StatEvent.build("page_visual_preview", "scan_sign_click", SpmUtils.joinWithDots("visual", "preview", "scan_sign", "click"), "visual"), params);
    }
}
