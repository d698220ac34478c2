/*
 * Builds analytics parameter maps for the license camera and license edit screens, then sends them
 * as tracked events or exposures. Each StatEvent constant pairs a page name, an event name and a
 * dotted spm path, and each report method sends one of them through StatAgent. Camera-side methods
 * start from a fresh map from buildBaseParams, which fills in tab, entry, mode, license and member
 * fields. Edit-side methods instead add keys in place to a map the caller passes in, so those keys
 * stay in the caller's map afterwards. reportScanImage alone skips the constants and sends a
 * custom event through StatAgent2.
 */
package com.alrivik.feature.study.main.license.edit;

import android.graphics.RectF;

import app.camera6.RaldeTecReporter;
import app.scan.vmodel.CameraConfigFlags;
import app.scan.vmodel.ExtendedViewModelHub;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatAgent2;
import com.alrivik.feature.study.edit.FilterStatUtils;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.camera.CameraSettings;
import com.alrivik.feature.study.main.member.ScanMemberInfo;
import com.alrivik.feature.study.main.member.ScanMemberManager;

import renneto.RenneToKeys;

import java.util.HashMap;
import java.util.Map;

public class LicenseEditStat {
    /**
     * Camera screen events share the page name page_visual_camera; the edit screen events further
     * down use page_visual_result.
     */
    private static final StatEvent typeClickEvent = StatEvent.create(
        "page_visual_camera",
        "type_click",
        SpmUtils.joinWithDots("visual", "camera", "type", "click")
    );

    private static final StatEvent shootButtonClickEvent = StatEvent.create(
        "page_visual_camera",
        "btn_shoot_click",
        SpmUtils.joinWithDots("visual", "camera", "btn_shoot", "click")
    );

    private static final StatEvent photoPageShowEvent = StatEvent.create(
        "page_visual_camera",
        "photo_page_show",
        SpmUtils.joinWithDots("visual", "camera", "photo_page", "show")
    );

    private static final StatEvent imageCaptureEvent = StatEvent.create(
        "page_visual_camera",
        "image_cap",
        SpmUtils.joinWithDots("visual", "camera", "image", "capture")
    );

    private static final StatEvent cameraBackClickEvent = StatEvent.create(
        "page_visual_camera",
        "cameraback_click",
        SpmUtils.joinWithDots("visual", "camera", "cameraback", "click")
    );

    private static final StatEvent imageFinishEvent = StatEvent.create(
        "page_visual_camera",
        "image_finish",
        SpmUtils.joinWithDots("visual", "camera", "image", "finish")
    );

    private static final StatEvent editPageShowEvent = StatEvent.create(
        "page_visual_result",
        "editpage_show",
        SpmUtils.joinWithDots("visual", "result", "editpage", "show")
    );
    private static final StatEvent editPageBackEvent = StatEvent.create(
        "page_visual_result",
        "editpage_back",
        SpmUtils.joinWithDots("visual", "result", "editpage", "back")
    );

    private static final StatEvent editPageSetEvent = StatEvent.create(
        "page_visual_result",
        "editpage_page_set",
        SpmUtils.joinWithDots("visual", "result", "editpage", "page_set")
    );

    private static final StatEvent editPageEditEvent = StatEvent.create(
        "page_visual_result",
        "editpage_edit",
        SpmUtils.joinWithDots("visual", "result", "editpage", "edit")
    );

    private static final StatEvent editPageCardEvent = StatEvent.create(
        "page_visual_result",
        "editpage_card",
        SpmUtils.joinWithDots("visual", "result", "editpage", "card_click")
    );

    private static final StatEvent editPageBlackWhiteEvent = StatEvent.create(
        "page_visual_result",
        "editpage_heibai",
        SpmUtils.joinWithDots("visual", "result", "editpage", "heibai")
    );

    private static final StatEvent editPageWatermarkEvent = StatEvent.create(
        "page_visual_result",
        "editpage_shuiyin",
        SpmUtils.joinWithDots("visual", "result", "editpage", "shuiyin")
    );
    private static final StatEvent editPageWatermarkInputEvent = StatEvent.create(
        "page_visual_result",
        "editpage_shuiyin_input",
        SpmUtils.joinWithDots("visual", "result", "editpage", "shuiyin_input")
    );

    private static final StatEvent filterClickEvent = StatEvent.create(
        "page_visual_result",
        "filter_click",
        SpmUtils.joinWithDots("visual", "result", "filter", "click")
    );

    private static final StatEvent editPageWatermarkDoneEvent = StatEvent.create(
        "page_visual_result",
        "editpage_shuiyin_done",
        SpmUtils.joinWithDots("visual", "result", "editpage", "shuiyin_done")
    );

    private static final StatEvent editPageWatermarkCancelEvent = StatEvent.create(
        "page_visual_result",
        "editpage_shuiyin_cancel",
        SpmUtils.joinWithDots("visual", "result", "editpage", "shuiyin_cancel")
    );

    // these spm values are built but not attached to any event
    static {
        SpmUtils.joinWithDots("visual", "result", "editpage", "print");
        SpmUtils.joinWithDots("visual", "result", "editpage", "picture");
        SpmUtils.joinWithDots("visual", "result", "editpage", "pdf");
    }

    private static final StatEvent editPageNextEvent = StatEvent.create(
        "page_visual_result",
        "editpage_next",
        SpmUtils.joinWithDots("visual", "result", "editpage", "next")
    );

    private static final StatEvent licenceMemberTipShowEvent = StatEvent.create(
        "page_visual_result",
        "licence_member_tip_show",
        SpmUtils.joinWithDots("visual", "result", "licence_member_tip", "show")
    );

    private static final StatEvent licenceMemberTipClickEvent = StatEvent.create(
        "page_visual_result",
        "licence_member_tip_click",
        SpmUtils.joinWithDots("visual", "result", "licence_member_tip", "click")
    );

    private static final StatEvent typeSettingShowEvent = StatEvent.create(
        "page_visual_result",
        "type_setting_show",
        SpmUtils.joinWithDots("visual", "result", "editpage", "type_setting")
    );

    private static final StatEvent typeSettingClickEvent = StatEvent.create(
        "page_visual_result",
        "type_setting_click",
        SpmUtils.joinWithDots("visual", "result", "editpage", "type_setting")
    );

    private static final StatEvent allLicenseClickEvent = StatEvent.create(
        "page_visual_result",
        "all_license_click",
        SpmUtils.joinWithDots("visual", "result", "all_license", "click")
    );

    private static final StatEvent licenceShotcutPanelShowEvent = StatEvent.create(
        "page_visual_result",
        "licence_shotcut_panel_show",
        SpmUtils.joinWithDots("visual", "result", "licence_shotcut", "panel_show")
    );

    private static final StatEvent licenceCropClickEvent = StatEvent.create(
        "page_visual_result",
        "licence_crop_click",
        SpmUtils.joinWithDots("visual", "result", "licence_crop", "click")
    );

    private static final StatEvent licenceRotateClickEvent = StatEvent.create(
        "page_visual_result",
        "licence_rotate_click",
        SpmUtils.joinWithDots("visual", "result", "licence_rotate", "click")
    );
    private static final StatEvent licenceReplaceClickEvent = StatEvent.create(
        "page_visual_result",
        "licence_replace_click",
        SpmUtils.joinWithDots("visual", "result", "licence_replace", "click")
    );

    private static final StatEvent licencePicClickEvent = StatEvent.create(
        "page_visual_result",
        "licence_pic_click",
        SpmUtils.joinWithDots("visual", "result", "licence_pic", "click")
    );

    /**
     * Adds ev_ct to the caller's map before sending, so the map must be non-null and mutable; a
     * null map throws NullPointerException.
     */
    public static void reportMemberTipClick(Map<String, String> params) {
        params.put("ev_ct", "visual");
        StatAgent.trackEvent(licenceMemberTipClickEvent, params);
    }

    /**
     * Same as reportMemberTipClick, but sent as an exposure through trackExposure instead of
     * trackEvent.
     */
    public static void reportMemberTipShow(Map<String, String> params) {
        params.put("ev_ct", "visual");
        StatAgent.trackExposure(licenceMemberTipShowEvent, params);
    }

    /**
     * Camera-side reports build a new map on each call, so keys do not carry over between events;
     * with a null hub the map is empty and the event is sent with no parameters.
     */
    public static void reportTypeClick(ExtendedViewModelHub extendedViewModelHub, String licenceId) {
        Map<String, String> params = buildBaseParams(extendedViewModelHub, licenceId);
        StatAgent.trackEvent(typeClickEvent, params);
    }

    public static void reportShootClick(ExtendedViewModelHub extendedViewModelHub, String licenceId) {
        Map<String, String> params = buildBaseParams(extendedViewModelHub, licenceId);
        StatAgent.trackEvent(shootButtonClickEvent, params);
    }

    /**
     * queryFrom is stored under query_entry; a null value is kept as a null entry, since HashMap
     * accepts null values.
     */
    public static void reportPhotoPageShow(ExtendedViewModelHub extendedViewModelHub,
                                           String licenceId, String queryFrom) {
        Map<String, String> params = buildBaseParams(extendedViewModelHub, licenceId);
        params.put("query_entry", queryFrom);
        StatAgent.trackExposure(photoPageShowEvent, params);
    }


    /**
     * frameSideIndex 1 is reported as secondside under frameside; 0 and any other index are
     * reported as firstside.
     */
    public static void reportCameraBackClick(ExtendedViewModelHub extendedViewModelHub, String licenceId, int frameSideIndex) {
        Map<String, String> params = buildBaseParams(extendedViewModelHub, licenceId);
        putSideFlag(params, frameSideIndex, "frameside");
        StatAgent.trackEvent(cameraBackClickEvent, params);
    }


    /**
     * num is stored as text, e.g. 2 becomes "2" under page_number.
     */
    public static void reportImageFinish(ExtendedViewModelHub extendedViewModelHub, String licenceId, int num) {
        Map<String, String> params = buildBaseParams(extendedViewModelHub, licenceId);
        params.put("page_number", num + "");
        StatAgent.trackEvent(imageFinishEvent, params);
    }


    /**
     * Maps a filter code to its stat name by exact match, so codes are not split into parts: 2049
     * gives printer, while 2050 falls through to unknown.
     */
    public static String getFilterTypeName(int filterType) {
        switch (filterType) {
            case 1:
                return "origin";
            case 2:
                return "grey";
            case 8:
                return "enhance";
            case 16:
                return "brighten";
            case 256:
                return "saveink";
            case 2057:
                return "certificate";
            case 2049:
                return "printer";
            case 2048:
                return "remove_shadow";
            case 2066:
                return "painting_drawing_anti_glare";
            default:
                return "unknown";
        }
    }

    /**
     * Returns a new mutable HashMap; callers keep adding their own keys to it before sending.
     */
    public static Map<String, String> buildBaseParams(ExtendedViewModelHub extendedViewModelHub, String licenceId) {
        HashMap<String, String> params = new HashMap<>();

        // A null hub yields an empty map rather than null, with no tab, license or member keys, so
        // callers can still put into it.
        if (extendedViewModelHub == null) {
            return params;
        }

        // Tab and sub-tab always come from the LICENSE_PHOTO entry, whichever screen calls this.
        params.put("tab_type", NorsaNixID.LICENSE_PHOTO.getTab());

        params.put("sub_tab", NorsaNixID.LICENSE_PHOTO.getSubTab());

        // entry and qc_mode are added only when the hub has a host config; entry falls back to
        // default, while qc_mode falls back to null, which HashMap keeps as a key with a null
        // value.
        StudyCameraWindowConfig config = extendedViewModelHub.getHost();
        if (config != null) {
            params.put("entry", config.getValue(RenneToKeys.DEFAULT_VALUE, "default"));
            params.put(
                "qc_mode",
                config.getValue(StudyCameraWindowConfig.QC_MODE, null)
            );
        }

        params.put("qc_type", "native");

        params.put("screen_orientation", "portrait");

        // The same licenceId fills c_type, licence_id and card_type; when it is null, as from
        // reportAllLicenseClick, all three keys are present with null values.
        params.put("c_type", licenceId);

        // 视觉事件
        params.put("ev_ct", "visual");

        // 证件类型
        params.put("licence_id", licenceId);

        params.put("card_type", licenceId);

        // member_status is added only when the member info, its user and the status are all
        // non-null; otherwise the key is absent, not empty.
        ScanMemberInfo memberInfo = ScanMemberManager.getInstance().getMemberInfo();
        if (memberInfo != null && memberInfo.user != null && memberInfo.user.memberStatus != null)
            params.put("member_status", memberInfo.user.memberStatus);

        return params;
    }

    /**
     * sideFlag starts as firstside, so any index outside 0 and 1, such as -1 or 2, still reports
     * firstside; a null map is skipped without error.
     */
    private static void putSideFlag(Map<String, String> params, int frameIndex, String key) {
        if (params == null) return;
        String sideFlag = "firstside";
        switch (frameIndex) {
            case 0:
                sideFlag = "firstside";
                break;
            case 1:
                sideFlag = "secondside";
                break;
        }
        params.put(key, sideFlag);

    }


    /**
     * Edit-side capture adds the side, query_from edit and the two on/off settings to the caller's
     * map. Unlike reportShootImageCapture, it does not build base params and does not record
     * ad_space.
     */
    public static void reportImageCapture(Map<String, String> params, int frameSideIndex) {
        putSideFlag(params, frameSideIndex, "frameside");
        params.put("query_from", "edit");
        params.put("wuhen", CameraSettings.isLocalMode() ? "on" : "off");
        params.put("wuhen_online", CameraSettings.isIncognitoMode() ? "on" : "off");

        // putAll runs last, so any key the settings map shares with the keys above replaces their
        // values.
        params.putAll(RaldeTecReporter.buildSettingsParams());

        StatAgent.trackEvent(imageCaptureEvent, params);
    }


    public static void reportShootImageCapture(ExtendedViewModelHub extendedViewModelHub, String licenceId, int frameSideIndex) {
        Map<String, String> params = buildBaseParams(extendedViewModelHub, licenceId);
        putSideFlag(params, frameSideIndex, "frameside");
        params.put("query_from", "shoot");
        params.put("wuhen", CameraSettings.isLocalMode() ? "on" : "off");
        params.put("wuhen_online", CameraSettings.isIncognitoMode() ? "on" : "off");
        // ad_space is recorded only on the shoot path, as 1 or 0 from CameraConfigFlags.enabled.
        params.put("ad_space", CameraConfigFlags.enabled ? "1" : "0");

        params.putAll(RaldeTecReporter.buildSettingsParams());

        StatAgent.trackEvent(imageCaptureEvent, params);
    }

    /**
     * Turns the arrangement name into a digit, e.g. doubletriple gives 7. An unlisted name adds no
     * arrangement key and a null map skips the switch, but the event is sent in both cases. A
     * non-null map needs a non-null arrangement, since switching on a null String throws
     * NullPointerException.
     */
    public static void reportPageArrangement(Map<String, String> params, String arrangement) {
        if (params != null) {
            switch (arrangement) {
                case "single":
                    params.put("arrangement", "1");
                    break;
                case "double":
                    params.put("arrangement", "2");
                    break;
                case "triple":
                    params.put("arrangement", "3");
                    break;
                case "quadruple":
                    params.put("arrangement", "4");
                    break;
                case "horizon":
                    params.put("arrangement", "5");
                    break;
                case "doubledouble":
                    params.put("arrangement", "6");
                    break;
                case "doubletriple":
                    params.put("arrangement", "7");
                    break;
                case "doublequadruple":
                    params.put("arrangement", "8");
                    break;
            }
        }
        StatAgent.trackEvent(editPageSetEvent, params);
    }

    /**
     * colour is black when isBlackMode is true, otherwise colourful; reportNextWithFilter sets the
     * same key from a filter code instead.
     */
    public static void reportBlackWhiteClick(Map<String, String> params, boolean isBlackMode) {
        params.put("colour", isBlackMode ? "black" : "colourful");
        StatAgent.trackEvent(editPageBlackWhiteEvent, params);
    }

    /**
     * Pass-through reports like this one send the caller's map unchanged, so the caller decides
     * which keys it carries.
     */
    public static void reportReplaceClick(Map<String, String> params) {
        StatAgent.trackEvent(licenceReplaceClickEvent, params);
    }

    public static void reportEditClick(Map<String, String> params) {
        StatAgent.trackEvent(editPageEditEvent, params);
    }

    /**
     * Records the firstside/secondside value under editside rather than frameside.
     */
    public static void reportEditCardClick(Map<String, String> params, int frameSideIndex) {
        putSideFlag(params, frameSideIndex, "editside");
        StatAgent.trackEvent(editPageCardEvent, params);
    }

    /**
     * Built with a null licenceId; see buildBaseParams for how that fills the license keys.
     */
    public static void reportAllLicenseClick(ExtendedViewModelHub extendedViewModelHub) {
        Map<String, String> params = buildBaseParams(extendedViewModelHub, null);
        StatAgent.trackEvent(allLicenseClickEvent, params);
    }


    public static void reportCropClick(Map<String, String> params) {
        StatAgent.trackEvent(licenceCropClickEvent, params);
    }

    /**
     * Sent as an exposure, while reportWatermarkDone, reportWatermarkClick and
     * reportWatermarkCancel are sent as events.
     */
    public static void reportWatermarkInput(Map<String, String> params) {
        StatAgent.trackExposure(editPageWatermarkInputEvent, params);
    }

    public static void reportWatermarkDone(Map<String, String> params) {
        StatAgent.trackEvent(editPageWatermarkDoneEvent, params);
    }

    public static void reportWatermarkClick(Map<String, String> params) {
        StatAgent.trackEvent(editPageWatermarkEvent, params);
    }

    public static void reportWatermarkCancel(Map<String, String> params) {
        StatAgent.trackEvent(editPageWatermarkCancelEvent, params);
    }

    public static void reportEditPageBack(Map<String, String> params) {
        StatAgent.trackEvent(editPageBackEvent, params);
    }

    public static void reportRotateClick(Map<String, String> params) {
        StatAgent.trackEvent(licenceRotateClickEvent, params);
    }

    /**
     * filtertype replaces any earlier value in a map the caller reuses across reports.
     */
    public static void reportFilterClick(int filterType, Map<String, String> params) {
        params.put("filtertype", getFilterTypeName(filterType));
        StatAgent.trackEvent(filterClickEvent, params);
    }

    /**
     * Only code 2 reports black; every other code, including unknown ones, reports colourful, e.g.
     * 8 gives enhance and colourful.
     */
    public static void reportNextWithFilter(int filterType, Map<String, String> params) {
        params.put("filtertype", getFilterTypeName(filterType));
        params.put("colour", filterType == 2 ? "black" : "colourful");
        StatAgent.trackEvent(editPageNextEvent, params);
    }

    public static void reportEditPageShow(Map<String, String> params) {
        StatAgent.trackExposure(editPageShowEvent, params);
    }

    public static void reportShotcutPanelShow(Map<String, String> params) {
        StatAgent.trackExposure(licenceShotcutPanelShowEvent, params);
    }

    public static void reportLicencePicClick(Map<String, String> params) {
        StatAgent.trackEvent(licencePicClickEvent, params);
    }

    public static void reportTypeSettingClick(Map<String, String> params) {
        StatAgent.trackEvent(typeSettingClickEvent, params);
    }

    /**
     * Unlike reportTypeSettingClick, adds ev_ct itself before sending, and sends an exposure
     * rather than an event.
     */
    public static void reportTypeSettingShow(Map<String, String> params) {
        params.put("ev_ct", "visual");
        StatAgent.trackExposure(typeSettingShowEvent, params);
    }



    /**
     * Builds its own map from the page info and sends it through StatAgent2.trackCustomEvent with
     * a fixed event id and the name license_scan_image instead of a StatEvent; pageInfo must be
     * non-null.
     */
    public static void reportScanImage(String licenseId, String batchId, LicenseCardEditData.LicensePageInfo pageInfo) {
        Map<String, String> bundle = new HashMap<>();
        bundle.put("license_img_oss_url", pageInfo.processedPath);
        // FilterStatUtils turns the corner and edge-point arrays into strings.
        bundle.put("rect", FilterStatUtils.floatArrayToString(pageInfo.corners));
        bundle.put("det_rect", FilterStatUtils.floatArrayToString(pageInfo.edgePoints));

        RectF cropRect = pageInfo.cropRect;
        // guide_rect lists the crop rectangle's corners as left-top, right-top, right-bottom,
        // left-bottom, each value followed by a semicolon. For example, a rect of 10,20,110,220
        // gives 10.0;20.0;110.0;20.0;110.0;220.0;10.0;220.0; and a null cropRect leaves the key
        // with a null value.
        String guide_rect = null;
        if (cropRect != null)
            guide_rect = cropRect.left + ";" + cropRect.top + ";" + cropRect.right + ";" + cropRect.top + ";"
                + cropRect.right + ";" + cropRect.bottom + ";" + cropRect.left + ";" + cropRect.bottom + ";";
        bundle.put("guide_rect", guide_rect);
        bundle.put("license_id", licenseId);
        bundle.put("unique_id", batchId);
        // Numeric page fields are stored as decimal strings under these keys.
        bundle.put("manual_count", String.valueOf(pageInfo.cropType));
        bundle.put("index", String.valueOf(pageInfo.filterType));
        bundle.put("source", pageInfo.thumbnailPath);
        bundle.put("rotate", String.valueOf(pageInfo.paperType));
        bundle.put("ev_ct", "visual");
        StatAgent2.trackCustomEvent(null, 19999, "license_scan_image", null, bundle);
    }
}
