/*
 * Builds and sends analytics events for the certificate-photo flow: page shows, tab and item
 * clicks, the result page, purchase success and privilege use. Static setters record the entry
 * point, query source, camera side, session id and sub-tab. Each event method calls
 * buildBaseParams, which reads those fields at call time, adds its own keys to the map, and hands
 * it to StatAgent as an exposure or a click. Keys put later replace earlier ones, so the order of
 * puts decides which value is sent. The event descriptor comes from visualEvent or meltaBexEvent.
 */
package app.camera.stat;

import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.certificate.color.model.DravoLioGroup;
import com.alrivik.feature.study.main.certificate.color.model.DravoLioModel;
import com.alrivik.feature.study.main.certificate.edit.EditorVModel;
import com.alrivik.feature.study.main.certificate.model.ClothesModel;
import com.alrivik.feature.study.main.certificate.model.EmoCalibFilter;
import com.alrivik.feature.study.main.certificate.model.FaceBeautifyParams;
import com.alrivik.feature.study.main.certificate.model.FaceBeautyGroup;
import com.alrivik.feature.study.main.certificate.model.FaceBeautyModel;
import com.alrivik.feature.study.main.certificate.model.FilterEffect;
import com.alrivik.feature.study.main.certificate.model.GazeCalibFilter;
import com.alrivik.feature.study.main.certificate.model.HairModel;
import com.alrivik.feature.study.main.certificate.model.HeadRatioCalibFilter;
import com.alrivik.feature.study.main.certificate.model.PhotoSizeModel;
import com.alrivik.feature.study.main.certificate.model.PoseCalibFilter;
import com.alrivik.feature.study.main.certificate.model.QualifyCalibFilter;
import com.alrivik.feature.study.main.certificate.model.SmileModel;
import com.alrivik.feature.study.main.certificate.model.TemplateModel;
import com.alrivik.feature.study.main.member.CameraMemberHelper;
import com.alrivik.feature.study.main.privilege.CameraPrivilegeConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.util5.StringUtils2;
import fps.DevicePerformance;

/**
 * A static-only holder: every method and field is static, so the context set by one caller applies
 * to every event sent afterwards, until it is set again.
 */
public class CertificateStats {
    /**
     * Sent as the "entry" key of every base map; stays null until setEntry is called.
     */
    private static String entry;
    /**
     * Sent as "query_from" in the base map, and put again by resultPageShow.
     */
    private static String queryFrom;
    /**
     * Starts as true, so events report camera_side "back" until setBackCamera(false) runs.
     */
    private static boolean backCamera = true;
    /**
     * Stays null until the first newSession call, so earlier events carry a null "session" value.
     */
    private static String session; //一个session中一次进入，退出操作
    /**
     * When blank, buildBaseParams and requestSelfiePrivilege fall back to the certificate tab's
     * default sub-tab.
     */
    private static String subTab;

    /**
     * The setters only store values. Nothing is sent until an event method builds its map, so
     * context set after an event has fired does not reach that event.
     */
    public static void setEntry(String e) {
        entry = e;
    }

    public static void setQueryFrom(String from) {
        queryFrom = from;
    }

    public static void setSubTab(String tab) {
        subTab = tab;
    }

    public static void setBackCamera(boolean b) {
        backCamera = b;
    }

    public static boolean isBackCamera() {
        return backCamera;
    }

    public static String getEntry() {
        return entry;
    }

    /**
     * Replaces the shared session id with a random UUID and returns it. Every base map built from
     * then on carries this value until the next call.
     */
    public static String newSession() {
        session = UUID.randomUUID().toString();
        return session;
    }

    /* ============================== 证件照页面 ======================================== */

    public static void newPhotoSuccessShow(String newphotoEntry, String successPath) {
        // Uses the "scan_king" category, not the result-page one, so this event is grouped with
        // the file-detail events below.
        StatEvent statEvent = meltaBexEvent("scan_king", "newphoto_success", "newphoto", "success");
        Map<String, String> stat = buildBaseParams();
        stat.put("newphoto_entry", newphotoEntry);
        stat.put("file_success_path", successPath);
        StatAgent.trackExposure(statEvent, stat);
    }

    public static void newPhotoEditShow() {
        StatEvent statEvent = visualEvent("newphoto_edit_show", "newphoto_edit", "show");
        Map<String, String> stat = buildBaseParams();
        StatAgent.trackExposure(statEvent, stat);
    }

    public static void newPhotoEditClickNew() {
        StatEvent statEvent = visualEvent("newphoto_edit_click_new", "newphoto_edit", "click_new");
        Map<String, String> stat = buildBaseParams();
        // Puts entry again with the same value the base map already holds, so the payload is
        // unchanged.
        stat.put("entry", entry);
        StatAgent.trackClick(statEvent, stat);
    }

    public static void newPhotoEditClickOld() {
        StatEvent statEvent = visualEvent("newphoto_edit_click_old", "newphoto_edit", "click_old");
        Map<String, String> stat = buildBaseParams();
        stat.put("entry", entry);
        StatAgent.trackClick(statEvent, stat);
    }

    /**
     * file_type is fixed to "photo". Entries in extraAttr are merged after it, so a caller can
     * override file_type or any base key. A null map adds nothing.
     */
    public static void fileDetailsPageShow(Map<String, String> extraAttr) {
        StatEvent statEvent = meltaBexEvent("scan_king", "file_details_page_show", "file_details_page", "show");
        Map<String, String> stat = buildBaseParams();
        stat.put("file_type", "photo");
        if (extraAttr != null) {
            stat.putAll(extraAttr);
        }
        StatAgent.trackExposure(statEvent, stat);
    }

    public static void fileDetailsPageExportClick(Map<String, String> extraAttr) {
        // Same payload rules as fileDetailsPageShow, sent as a click with its own event id and
        // page path.
        StatEvent statEvent = meltaBexEvent("scan_king", "file_details_page_export", "file_details_page", "export");
        Map<String, String> stat = buildBaseParams();
        stat.put("file_type", "photo");
        if (extraAttr != null) {
            stat.putAll(extraAttr);
        }
        StatAgent.trackClick(statEvent, stat);
    }

    public static void fileDetailsPhotoEditClick(Map<String, String> extraAttr) {
        // Same payload rules again, for the photo-edit entry on the file detail page.
        StatEvent statEvent = meltaBexEvent("scan_king", "file_details_photoedit_click", "file_details_photoedit", "click");
        Map<String, String> stat = buildBaseParams();
        stat.put("file_type", "photo");
        if (extraAttr != null) {
            stat.putAll(extraAttr);
        }
        StatAgent.trackClick(statEvent, stat);
    }

    public static void photoRModifyButtonShow() {
        StatEvent statEvent = visualEvent("photo_rmodify_button_show", "photo_rmodify_button", "show");
        Map<String, String> stat = buildBaseParams();
        StatAgent.trackExposure(statEvent, stat);
    }

    public static void photoRModifyButtonClick() {
        StatEvent statEvent = visualEvent("photo_rmodify_button_click", "photo_rmodify_button", "click");
        Map<String, String> stat = buildBaseParams();
        StatAgent.trackClick(statEvent, stat);
    }

    /* ============================ 证件照页面 ====================== */

    public static void resultPageShow(EditorVModel model, String filePath) {
        StatEvent statEvent = visualEvent("resultpage_show", "resultpage", "show");
        PhotoSizeModel sizeModel = model.getPhotoSize();
        Map<String, String> stat = buildBaseParams();
        // Same value as the base map's query_from. The put has no effect on the payload.
        stat.put("query_from", queryFrom);
        stat.put("size_id", sizeIdOf(sizeModel));
        // The file path is sent under the "file_entry" key.
        stat.put("file_entry", filePath);
        StatAgent.trackExposure(statEvent, stat);
    }

    /**
     * Builds a "page_visual_result" event whose spm is made by SpmUtils.joinWithDots from
     * "visual", "result" and the two page parts. For example, ("x_show", "resultpage", "show")
     * joins "visual", "result", "resultpage" and "show".
     */
    private static StatEvent visualEvent(String eventId, String page2, String page3) {
        return StatEvent.create("page_visual_result",
               eventId,
                SpmUtils.joinWithDots("visual", "result", page2, page3));
    }

    /**
     * Like visualEvent, but the category is "quark_scan_king" and the caller picks the second spm
     * part in place of the fixed "result".
     */
    private static StatEvent meltaBexEvent(String page1, String eventId, String page2, String page3) {
        return StatEvent.create("quark_scan_king",
                eventId,
                SpmUtils.joinWithDots("visual", page1, page2, page3));
    }

    public static void resultPageFailShow() {
        StatEvent statEvent = visualEvent("resultpage_fail_show", "resultpage", "fail_show");
        Map<String, String> stat = buildBaseParams();
        StatAgent.trackExposure(statEvent, stat);
    }

    public static void resultPageNoResultShow() {
        StatEvent statEvent = visualEvent("resultpage_noresult_show", "resultpage", "noresult_show");
        Map<String, String> stat = buildBaseParams();
        StatAgent.trackExposure(statEvent, stat);
    }

    /**
     * The size id is sent under "selfie_type" here, not "size_id".
     */
    public static void selfieLoadingDone(EditorVModel model) {
        StatEvent statEvent = visualEvent("loading_done", "resultpage", "selfie");
        Map<String, String> stat = buildBaseParams();
        stat.put("selfie_type", sizeIdOf(model.getPhotoSize()));
        StatAgent.trackExposure(statEvent, stat);
    }

    public static void resultPageSizeTabShow(EditorVModel model) {
        StatEvent statEvent = visualEvent("resultpage_sizetab_show", "resultpage", "sizetab_show");
        Map<String, String> stat = buildBaseParams();
        PhotoSizeModel currentSize = model.getPhotoSize();
        stat.put("size_id", sizeIdOf(currentSize));
        // The LiveData value must be non-null, because getColorName is called on it.
        // beautyParamString alone would accept null.
        FaceBeautifyParams params = model.getLayerState().getValue();
        stat.put("beauty", beautyParamString(params));
        stat.put("colour", params.getColorName());
        StatAgent.trackExposure(statEvent, stat);
    }

    public static void resultPageBeautyFilterShow(String filterType) {
        StatEvent statEvent = visualEvent("resultpage_beautytab_show", "resultpage_beautytab", "show");
        Map<String, String> stat = buildBaseParams();
        stat.put("filter_type", filterType);
        StatAgent.trackExposure(statEvent, stat);
    }

    /**
     * The raw colour-group name is normalized first, so the three known group names are sent as
     * "senior", "basic" or "candy". Any other value passes through unchanged.
     */
    public static void resultPageBackgroundColorShow(String backgroundColorType) {
        String normalizeColorType = normalizeBackgroundType(backgroundColorType);
        StatEvent statEvent = visualEvent("resultpage_background_show", "resultpage_background", "show");
        Map<String, String> stat = buildBaseParams();
        stat.put("background_type", normalizeColorType);
        StatAgent.trackExposure(statEvent, stat);
    }

    public static void resultPageBackgroundColorClick(String backgroundColorType) {
        String normalizeColorType = normalizeBackgroundType(backgroundColorType);
        StatEvent statEvent = visualEvent("resultpage_background_click", "resultpage_background", "click");
        Map<String, String> stat = buildBaseParams();
        stat.put("background_type", normalizeColorType);
        StatAgent.trackClick(statEvent, stat);
    }

    public static void templateResultsShow(Map<String, String> argMap, String subName) {
        // Builds the same kind of descriptor that visualEvent would build for "template_results"
        // and "show", but writes it out in full.
        StatEvent statEvent = StatEvent.create("page_visual_result",
                "template_results_show",
                SpmUtils.joinWithDots("visual", "result", "template_results", "show"));
        Map<String, String> stat = buildBaseParams();
        // Null or empty argument maps are skipped. subname is put afterwards, so it overrides any
        // "subname" key in argMap.
        if (argMap != null && !argMap.isEmpty()) {
            stat.putAll(argMap);
        }
        stat.put("subname", subName);
        StatAgent.trackExposure(statEvent, stat);
    }

    public static void beautyLevelClick(String filterType, int level) {
        StatEvent statEvent = visualEvent("beautytab_level_click", "beautytab_level", "click");
        Map<String, String> stat = buildBaseParams();
        stat.put("filter_type", filterType);
        // The level is sent as its decimal string, for example 3 becomes "3".
        stat.put("beauty_level", String.valueOf(level));
        StatAgent.trackClick(statEvent, stat);
    }

    public static void backgroundChangeClick(String backColorType, String startColor, String finishColor) {
        // The base map is built before the event here. The order does not change the payload,
        // because the event does not read the map.
        Map<String, String> stat = buildBaseParams();
        String normalizeColorType = normalizeBackgroundType(backColorType);
        stat.put("background_type", normalizeColorType);
        StatEvent statEvent = visualEvent("background_change_click", "background_change", "click");
        stat.put("start_color", startColor);
        stat.put("finish_color", finishColor);
        StatAgent.trackClick(statEvent, stat);
    }

    public static void filterChangeClick(String type, String name, String defaultFilterName) {
        StatEvent event = visualEvent("filter_change_click", "filter_change", "click");
        Map<String, String> stat = buildBaseParams();
        stat.put("filter_type", type);
        stat.put("filter_name", name);
        // defaultfilter_type is sent only for a non-blank default name, so blank or null names
        // leave the key out entirely.
        if (!StringUtils2.isBlank(defaultFilterName)) {
            stat.put("defaultfilter_type", defaultFilterName);
        }
        StatAgent.trackClick(event, stat);
    }

    /**
     * Purchase-success exposure. The payload starts from base params, then the size, beauty and
     * login keys, then filter, clothing, hair, smile and export details, and extraAttr is merged
     * last so it can override anything before it.
     */
    public static void buySuccessShow(EditorVModel model, boolean extraBeauty, FilterEffect filterEffect,
                                      ClothesModel clothesModel, HairModel hairModel, SmileModel smileModel,
                                      String exportSize, String filePath, HashMap<String, String> extraAttr) {
        // model, filterEffect, clothesModel, hairModel and smileModel are dereferenced outside the
        // try block, so each must be non-null or the call throws before sending.
        PhotoSizeModel sizeModel = model.getPhotoSize();
        Map<String, String> stat = buildBaseParams();
        stat.put("beauty_status", extraBeauty ? "on" : "off");
        String sizeIdStr = sizeIdOf(sizeModel);

        // Size, beauty, colour and login keys go into a separate map inside a try. If any step
        // throws, the map keeps only the keys added before the failure, and the event is still
        // sent.
        HashMap<String, String> externalStat = new HashMap<>();
        try {
            externalStat.putAll(buildBaseParams());
            externalStat.put("size_id", sizeIdOf(model.getPhotoSize()));
            FaceBeautifyParams beautyParams = model.getLayerState().getValue();
            externalStat.put("beauty", beautyParamString(beautyParams));
            externalStat.put("colour", beautyParams.getColorName());
            externalStat.put("login_status", CameraAccountManager.pickByLoginState("logged_in", "loginless", "logged_out"));
        } catch (Throwable throwable) {
        }
        // Merging externalStat replaces stat's base keys with a second base build, then adds
        // whatever beauty, colour and login keys it managed to collect.
        stat.putAll(externalStat);
        // size_id is put again from the value computed outside the try, so the key is present even
        // if the try failed before adding it.
        stat.put("size_id", sizeIdStr);
        stat.put("camera_pay_name", "selfie");
        stat.put("ev_ct", "visual");
        stat.put("filtertype", filterEffect.mType);
        stat.put("filter_degree", String.valueOf(filterEffect.mFilterValue));
        // Ids that start with "origin" count as type "0", and every other id counts as "1". The
        // same rule is used for hair and smile below.
        stat.put("clothtype", clothesModel.getId().startsWith("origin") ? "0" : "1");
        stat.put("clothid", clothesModel.getId());
        stat.put("hairtype", hairModel.getId().startsWith("origin") ? "0" : "1");
        stat.put("hairid", hairModel.getId());
        stat.put("export_limit", exportSize);
        stat.put("file_entry", filePath);
        stat.put("smiletype", smileModel.getId().startsWith("origin") ? "0" : "1");
        stat.put("smileid", smileModel.getId());
        // A null LiveData value yields "0", just like false.
        stat.put("mirror_type", model.getMirrorLiveData().getValue() == Boolean.TRUE ? "1" : "0");
        // A size id of 9999 is reported as "resize", and every other id as "default". For example,
        // size id 9999 gives the string "9999", which matches, so the value is "resize".
        stat.put("if_resize", TextUtils.equals(sizeIdStr, String.valueOf(9999)) ? "resize" : "default");
        if (extraAttr != null) {
            stat.putAll(extraAttr);
        }
        StatEvent statEvent = visualEvent("buy_success_show", "buy_success", "show");
        StatAgent.trackExposure(statEvent, stat);
    }

    /**
     * Result-page "next" click. It gathers the full editing state: size, beauty, filter, clothing,
     * hair, smile, template, mirror, AI calibration, background colour, makeup and contour. The
     * many nullable arguments each gate their own keys. model, beautyParams and the filter,
     * clothes, hair and smile models are required.
     */
    public static void resultPagePageNext(EditorVModel model, boolean extraBeauty, FilterEffect filterEffect,
                                          ClothesModel clothesModel, HairModel hairModel, SmileModel smileModel,
                                          PoseCalibFilter poseCalibFilter, GazeCalibFilter gazeCalibFilter,
                                          TemplateModel templateModel, String filePath,
                                          HeadRatioCalibFilter headRatioCalibFilter, EmoCalibFilter emoCalibFilter,
                                          QualifyCalibFilter qualifyCalibFilter, DravoLioModel colorModel,
                                          FaceBeautyModel faceBeautyModel, FaceBeautyGroup faceBeautyGroup,
                                          String defaultFilterType) {
        StatEvent statEvent = visualEvent("resultpage_pagenext", "resultpage", "pagenext");
        PhotoSizeModel sizeModel = model.getPhotoSize();
        Map<String, String> stat = buildBaseParams();
        String sizeIdStr = sizeIdOf(sizeModel);
        stat.put("size_id", sizeIdStr);
        // size_export is "1" only for size id 9999, and "0" otherwise.
        stat.put("size_export", sizeModel.getSizeId() == 9999 ? "1" : "0");
        FaceBeautifyParams beautyParams = model.getLayerState().getValue();
        stat.put("login_status", CameraAccountManager.pickByLoginState("logged_in", "loginless", "logged_out"));
        stat.putAll(CameraMemberHelper.getMemberStatParams());
        // Re-puts size_id with the same value derived earlier, so the payload is unchanged.
        stat.put("size_id", String.valueOf(model.getPhotoSize().getSizeId()));
        stat.put("beauty", beautyParamString(beautyParams));
        stat.put("colour", beautyParams.getColorName());
        stat.put("filtertype", filterEffect.mType);
        stat.put("filter_degree", String.valueOf(filterEffect.mFilterValue));
        stat.put("beauty_status", extraBeauty ? "on" : "off");
        stat.put("clothtype", clothesModel.getId().startsWith("origin") ? "0" : "1");
        stat.put("clothid", clothesModel.getId());
        stat.put("hairtype", hairModel.getId().startsWith("origin") ? "0" : "1");
        stat.put("hairid", hairModel.getId());
        stat.put("smiletype", smileModel.getId().startsWith("origin") ? "0" : "1");
        stat.put("smileid", smileModel.getId());
        // Defaults to "origin" and is replaced by the template id only when a template is given.
        stat.put("template_type", "origin");
        if (templateModel != null) {
            stat.put("template_type", templateModel.getId());
        }
        stat.put("file_entry", filePath);
        stat.put("mirror_type", model.getMirrorLiveData().getValue() == Boolean.TRUE ? "1" : "0");
        // Runs only when both pose and gaze filters are present. It sets ai_correction to "on" if
        // either is calibrated. A later block may replace this value.
        if (poseCalibFilter != null && gazeCalibFilter != null) {
            stat.put("posture_type", poseCalibFilter.isPoseCalib() ? "on" : "off");
            stat.put("eye_type", gazeCalibFilter.isGazeCalib() ? "on" : "off");
            stat.put("ai_correction", !poseCalibFilter.isPoseCalib() && !gazeCalibFilter.isGazeCalib() ? "off" : "on");
        }
        // Background keys appear only when a colour model is given. The group name from
        // DravoLioGroupFinder is normalized like the other background events.
        if (colorModel != null) {
            String startColor = colorModel.startColorStr;
            String finishColor = colorModel.finishColorStr;
            String selfieGroupName = DravoLioGroup.DravoLioGroupFinder.findGroupName(colorModel);
            String normalizeColorType = normalizeBackgroundType(selfieGroupName);
            stat.put("background_type", normalizeColorType);
            stat.put("start_color", startColor);
            stat.put("finish_color", finishColor);
        }

        if (faceBeautyModel != null) {
            stat.put("makeup_type", faceBeautyModel.getId());
            stat.put("makeup_param", faceBeautyModel.obtainParams().toJSONString());
            // filter_consistence is "1" only when a non-blank default filter name equals the
            // makeup model's id. For example, default "a" with makeup id "a" gives "1", while a
            // blank default always gives "0".
            if (!StringUtils2.isBlank(defaultFilterType) && StringUtils2.equalsNullSafe(defaultFilterType, faceBeautyModel.getId())) {
                stat.put("filter_consistence", "1");
            } else {
                stat.put("filter_consistence", "0");
            }
        }

        if (faceBeautyGroup != null) {
            stat.put("contour_type", faceBeautyGroup.getStatParams());
            stat.put("contour_param", faceBeautyGroup.obtainParams().toJSONString());
        }

        // Put unconditionally, so a null default filter is still sent as the key with a null
        // value, unlike filterChangeClick.
        stat.put("defaultfilter_type", defaultFilterType);

        // Runs only when all five calibration filters are present. Its ai_correction replaces the
        // two-filter result above and is "off" only when none of the five is calibrated.
        if (poseCalibFilter != null && gazeCalibFilter != null && headRatioCalibFilter != null
                && qualifyCalibFilter != null && emoCalibFilter != null) {
            stat.put("ai_correction", !poseCalibFilter.isPoseCalib() && !gazeCalibFilter.isGazeCalib()
                    && !headRatioCalibFilter.isHeadRatioCalib() && !qualifyCalibFilter.isQualifyCalib()
                    && !emoCalibFilter.isEmoCalib() ? "off" : "on");
            // calib_type lists the ids of the calibrated filters in the fixed order pose, gaze,
            // head ratio, emo, qualify, each followed by "_". For example, pose and emo on gives
            // "poseId_emoId_", and none on gives "".
            StringBuilder stringBuilder = new StringBuilder();
            if (poseCalibFilter.isPoseCalib()) {
                stringBuilder.append(poseCalibFilter.getId() + "_");
            }
            if (gazeCalibFilter.isGazeCalib()) {
                stringBuilder.append(gazeCalibFilter.getId() + "_");
            }
            if (headRatioCalibFilter.isHeadRatioCalib()) {
                stringBuilder.append(headRatioCalibFilter.getId() + "_");
            }
            if (emoCalibFilter.isEmoCalib()) {
                stringBuilder.append(emoCalibFilter.getId() + "_");
            }
            if (qualifyCalibFilter.isQualifyCalib()) {
                stringBuilder.append(qualifyCalibFilter.getId() + "_");
            }
            stat.put("calib_type", stringBuilder.toString());
        }

        // Merged last, so any key in the beauty parameters' map overrides every earlier key of the
        // same name.
        stat.putAll(beautyParams.toMap());

        StatAgent.trackClick(statEvent, stat);
    }

    public static void resultPageBackgroundShow(EditorVModel model) {
        // The event id is "resultpage_background", while the last spm part is
        // "backgroundtab_show".
        StatEvent statEvent = visualEvent("resultpage_background", "resultpage", "backgroundtab_show");
        Map<String, String> stat = buildBaseParams();
        PhotoSizeModel sizeModel = model.getPhotoSize();
        String sizeIdStr = sizeIdOf(sizeModel);
        stat.put("size_id", sizeIdStr);
        FaceBeautifyParams beautifyParams = model.getLayerState().getValue();
        stat.put("beauty", beautyParamString(beautifyParams));
        stat.put("colour", beautifyParams.getColorName());
        StatAgent.trackExposure(statEvent, stat);
    }

    public static void resultPageOriginalShow(EditorVModel model) {
        // The photo size and LiveData value are still read, and the colour name is taken from the
        // current beauty parameters.
        StatEvent statEvent = visualEvent("resultpage_origina_show", "resultpage", "original_show");
        Map<String, String> stat = buildBaseParams();
        PhotoSizeModel sizeModel = model.getPhotoSize();
        String sizeIdStr = sizeIdOf(sizeModel);
        stat.put("size_id", sizeIdStr);
        FaceBeautifyParams beautifyParams = model.getLayerState().getValue();
        stat.put("beauty", "[0_0_0]"); //原图美颜参数默认为0
        stat.put("colour", beautifyParams.getColorName());
        StatAgent.trackClick(statEvent, stat);
    }

    public static void resultPageBeautyTabShow(EditorVModel model) {
        StatEvent statEvent = visualEvent("resultpage_beautytab_show", "resultpage", "beautytab_show");
        Map<String, String> stat = buildBaseParams();
        PhotoSizeModel sizeModel = model.getPhotoSize();
        String sizeIdStr = sizeIdOf(sizeModel);
        stat.put("size_id", sizeIdStr);
        FaceBeautifyParams beautifyParams = model.getLayerState().getValue();
        stat.put("beauty", beautyParamString(beautifyParams));
        stat.put("colour", beautifyParams.getColorName());
        StatAgent.trackExposure(statEvent, stat);
    }

    public static void resultPagePageBackClick() {
        StatEvent statEvent = visualEvent("resultpage_pageback", "resultpage", "pageback");
        Map<String, String> stat = buildBaseParams();
        StatAgent.trackClick(statEvent, stat);
    }

    /* =========================== 编辑页面 ====================== */

    public static void smileTabShow() {
        StatEvent statEvent = visualEvent("smile_tab_show", "smile_tab", "show");
        Map<String, String> stat = buildBaseParams();
        StatAgent.trackExposure(statEvent, stat);
    }

    public static void smileTabClick() {
        StatEvent statEvent = visualEvent("smile_tab_click", "smile_tab", "click");
        Map<String, String> stat = buildBaseParams();
        StatAgent.trackClick(statEvent, stat);
    }

    /**
     * Same origin-prefix rule as in the result-page events: ids starting with "origin" are type
     * "0", and all others are "1".
     */
    public static void smileTypeClick(SmileModel smileModel) {
        StatEvent statEvent = visualEvent("smile_type_click", "smile_type", "click");
        Map<String, String> stat = buildBaseParams();
        stat.put("smiletype", smileModel.getId().startsWith("origin") ? "0" : "1");
        stat.put("smileid", smileModel.getId());
        StatAgent.trackClick(statEvent, stat);
    }

    public static void clothTabShow() {
        StatEvent statEvent = visualEvent("cloth_tab_show", "cloth_tab", "show");
        Map<String, String> stat = buildBaseParams();
        StatAgent.trackExposure(statEvent, stat);
    }

    public static void clothTabClick() {
        StatEvent statEvent = visualEvent("cloth_tab_click", "cloth_tab", "click");
        Map<String, String> stat = buildBaseParams();
        StatAgent.trackClick(statEvent, stat);
    }

    /**
     * Clothing uses the same origin-prefix rule, sending both the 0/1 type and the raw id.
     */
    public static void clothTypeClick(ClothesModel clothesModel) {
        StatEvent statEvent = visualEvent("cloth_type_click", "cloth_type", "click");
        Map<String, String> stat = buildBaseParams();
        stat.put("clothtype", clothesModel.getId().startsWith("origin") ? "0" : "1");
        stat.put("clothid", clothesModel.getId());
        StatAgent.trackClick(statEvent, stat);
    }

    public static void hairTabShow() {
        StatEvent statEvent = visualEvent("hair_tab_show", "hair_tab", "show");
        Map<String, String> stat = buildBaseParams();
        StatAgent.trackExposure(statEvent, stat);
    }

    public static void hairTabClick() {
        StatEvent statEvent = visualEvent("hair_tab_click", "hair_tab", "click");
        Map<String, String> stat = buildBaseParams();
        StatAgent.trackClick(statEvent, stat);
    }

    /**
     * Hair uses the same origin-prefix rule.
     */
    public static void hairTypeClick(HairModel hairModel) {
        StatEvent statEvent = visualEvent("hair_type_click", "hair_type", "click");
        Map<String, String> stat = buildBaseParams();
        stat.put("hairtype", hairModel.getId().startsWith("origin") ? "0" : "1");
        stat.put("hairid", hairModel.getId());
        StatAgent.trackClick(statEvent, stat);
    }

    /**
     * The boolean becomes "on" or "off" under button_type. correctionPostureClick uses the same
     * mapping.
     */
    public static void correctionEyeClick(boolean isOpen) {
        StatEvent statEvent = visualEvent("correction_results_eye_click", "correction_results_eye", "click");
        Map<String, String> stat = buildBaseParams();
        stat.put("button_type", isOpen ? "on" : "off");
        StatAgent.trackClick(statEvent, stat);
    }

    public static void correctionPostureClick(boolean isOpen) {
        StatEvent statEvent = visualEvent("correction_results_posture_click", "correction_results_posture", "click");
        Map<String, String> stat = buildBaseParams();
        stat.put("button_type", isOpen ? "on" : "off");
        StatAgent.trackClick(statEvent, stat);
    }

    public static void correctionResultsShow() {
        StatEvent statEvent = visualEvent("correction_results_show", "correction_results", "show");
        Map<String, String> stat = buildBaseParams();
        StatAgent.trackExposure(statEvent, stat);
    }

    public static void correctionTypeShow() {
        StatEvent statEvent = visualEvent("correction_type_show", "correction_type", "show");
        Map<String, String> stat = buildBaseParams();
        StatAgent.trackExposure(statEvent, stat);
    }

    public static void correctionTypeClick() {
        StatEvent statEvent = visualEvent("correction_type_click", "correction_type", "click");
        Map<String, String> stat = buildBaseParams();
        StatAgent.trackClick(statEvent, stat);
    }

    public static void sizeTemplateClick() {
        StatEvent statEvent = visualEvent("size_template_click", "size_template", "click");
        Map<String, String> stat = buildBaseParams();
        StatAgent.trackClick(statEvent, stat);
    }

    /**
     * The size, beauty and colour keys below follow the same pattern as resultPageSizeTabShow,
     * with the same non-null requirements on model and its LiveData value.
     */
    public static void filterTabShow(EditorVModel model) {
        StatEvent statEvent = visualEvent("filter_tab_show", "filter_tab", "show");
        Map<String, String> stat = buildBaseParams();
        PhotoSizeModel sizeModel = model.getPhotoSize();
        String sizeIdStr = sizeIdOf(sizeModel);
        stat.put("size_id", sizeIdStr);
        FaceBeautifyParams beautifyParams = model.getLayerState().getValue();
        stat.put("beauty", beautyParamString(beautifyParams));
        stat.put("colour", beautifyParams.getColorName());
        StatAgent.trackExposure(statEvent, stat);
    }

    /**
     * Adds the chosen filter type under "filtertype" after the shared size, beauty and colour
     * keys.
     */
    public static void filterTypeClick(EditorVModel model, String type) {
        StatEvent statEvent = visualEvent("filter_type_click", "filter_type", "click");
        Map<String, String> stat = buildBaseParams();
        PhotoSizeModel sizeModel = model.getPhotoSize();
        String sizeIdStr = sizeIdOf(sizeModel);
        stat.put("size_id", sizeIdStr);
        FaceBeautifyParams beautifyParams = model.getLayerState().getValue();
        stat.put("beauty", beautyParamString(beautifyParams));
        stat.put("colour", beautifyParams.getColorName());
        stat.put("filtertype", type);
        StatAgent.trackClick(statEvent, stat);
    }

    public static void sizeTabClick(EditorVModel model) {
        StatEvent statEvent = visualEvent("size_tab_click", "size_tab", "click");
        Map<String, String> stat = buildBaseParams();
        PhotoSizeModel sizeModel = model.getPhotoSize();
        String sizeIdStr = sizeIdOf(sizeModel);
        stat.put("size_id", sizeIdStr);
        FaceBeautifyParams beautifyParams = model.getLayerState().getValue();
        stat.put("beauty", beautyParamString(beautifyParams));
        stat.put("colour", beautifyParams.getColorName());
        StatAgent.trackClick(statEvent, stat);
    }

    public static void backgroundTabClick(EditorVModel model) {
        StatEvent statEvent = visualEvent("backgroundtab_click", "backgroundtab", "click");
        Map<String, String> stat = buildBaseParams();
        PhotoSizeModel sizeModel = model.getPhotoSize();
        String sizeIdStr = sizeIdOf(sizeModel);
        stat.put("size_id", sizeIdStr);
        FaceBeautifyParams beautifyParams = model.getLayerState().getValue();
        stat.put("beauty", beautyParamString(beautifyParams));
        stat.put("colour", beautifyParams.getColorName());
        StatAgent.trackClick(statEvent, stat);
    }

    public static void introBubbleClick() {
        StatEvent statEvent = visualEvent("intro_bubble_click", "intro_bubble", "click");
        Map<String, String> stat = buildBaseParams();
        StatAgent.trackClick(statEvent, stat);
    }

    public static void beautyTabClick(EditorVModel model) {
        StatEvent statEvent = visualEvent("beautytab_click", "beautytab", "click");
        Map<String, String> stat = buildBaseParams();
        PhotoSizeModel sizeModel = model.getPhotoSize();
        String sizeIdStr = sizeIdOf(sizeModel);
        stat.put("size_id", sizeIdStr);
        FaceBeautifyParams beautifyParams = model.getLayerState().getValue();
        stat.put("beauty", beautyParamString(beautifyParams));
        stat.put("colour", beautifyParams.getColorName());
        StatAgent.trackClick(statEvent, stat);
    }

    public static void filterTabClick(EditorVModel model) {
        StatEvent statEvent = visualEvent("filter_tab_click", "filter_tab", "click");
        Map<String, String> stat = buildBaseParams();
        PhotoSizeModel sizeModel = model.getPhotoSize();
        String sizeIdStr = sizeIdOf(sizeModel);
        stat.put("size_id", sizeIdStr);
        FaceBeautifyParams beautifyParams = model.getLayerState().getValue();
        stat.put("beauty", beautyParamString(beautifyParams));
        stat.put("colour", beautifyParams.getColorName());
        StatAgent.trackClick(statEvent, stat);
    }

    /**
     * Matches the three known colour-group names with a null-safe equals and maps them to
     * "senior", "basic" or "candy". Any other name, including null, is returned unchanged.
     */
    private static String normalizeBackgroundType(String backGroundName) {
        String normalizeName = backGroundName;
        if (StringUtils2.equalsNullSafe(backGroundName, "高级色")) {
            normalizeName = "senior";
        } else if (StringUtils2.equalsNullSafe(backGroundName, "基础色")) {
            normalizeName = "basic";
        } else if (StringUtils2.equalsNullSafe(backGroundName, "糖果色")) {
            normalizeName = "candy";
        }
        return normalizeName;
    }

    /**
     * sizeModel must be non-null. The numeric id is turned into its decimal string, for example
     * 9999 becomes "9999".
     */
    private static String sizeIdOf(PhotoSizeModel sizeModel) {
        return String.valueOf(sizeModel.getSizeId());
    }

    /**
     * A null parameter object is reported as "[0_0_0]". Otherwise the white, thin and smooth
     * levels are formatted in that order, for example levels 3, 5 and 2 give "[3_5_2]".
     */
    public static String beautyParamString(FaceBeautifyParams beautyParams) {
        if (beautyParams == null) {
            return "[0_0_0]";
        }
        return String.format(
                Locale.CHINESE,
                "[%d_%d_%d]",
                beautyParams.getWhiteLevel(),
                beautyParams.getThinLevel(),
                beautyParams.getSmoothLevel()
        );

    }

    /**
     * Sent as an exposure, not a click, carrying only the default filter name on top of the base
     * keys.
     */
    public static void defaultFilterChosen(String defaultFilter) {
        StatEvent statEvent = visualEvent("default_filter_chosen", "default_filter", "chosen");
        Map<String, String> stat = buildBaseParams();
        stat.put("defaultfilter_type", defaultFilter);
        StatAgent.trackExposure(statEvent, stat);
    }

    /**
     * Reports a successful use of the SELFIE privilege through StatAgent's sibling,
     * CameraPrivilegeConsumer, rather than StatAgent, with the base map as extra attributes.
     */
    public static void requestSelfiePrivilege(boolean isAutoBeauty) {
        Map<String, String> attrMap = buildBaseParams();
        // Puts tab_type and sub_tab again using the same rules buildBaseParams already applied, so
        // the values match the base map.
        attrMap.put("tab_type", NorsaNixID.CERTIFICATE.getTab());
        if (!StringUtils2.isBlank(subTab)) {
            attrMap.put("sub_tab", subTab);
        } else {
            attrMap.put("sub_tab", NorsaNixID.CERTIFICATE.getSubTab());
        }
        // The function list is empty unless auto beauty is on, in which case it holds AUTO_BEAUTY
        // alone.
        ArrayList<CameraPrivilegeConsumer.Function> functions = new ArrayList<>();
        if (isAutoBeauty) {
            functions.add(CameraPrivilegeConsumer.Function.AUTO_BEAUTY);
        }
        ArrayList<CameraPrivilegeConsumer.Privilege> privilegeList = new ArrayList<>();
        privilegeList.add(CameraPrivilegeConsumer.Privilege.SELFIE);
        // The first argument is passed as null, with the photo privilege way.
        CameraPrivilegeConsumer.reportPrivilegeSuccess(null, functions, privilegeList, CameraPrivilegeConsumer.PrivilegeWay.PHOTO, attrMap);
    }

    public static void vipVerificationFailed() {
        Map<String, String> attrMap = buildBaseParams();
        StatAgent.trackExposure(visualEvent("vip_verification_failed", "vip_verification", "failed"), attrMap);
    }

    public static void selfieFeedbackClick() {
        Map<String, String> attrMap = buildBaseParams();
        StatAgent.trackClick(visualEvent("selfie_feedback_click", "selfie_feedback", "click"), attrMap);
    }

    public static void sizeMakeTabClick() {
        Map<String, String> attrMap = buildBaseParams();
        StatEvent statEvent = visualEvent("sizemake_tab_click", "sizemake_tab", "click");
        StatAgent.trackClick(statEvent, attrMap);
    }

    public static void sizeMakeWindowShow(String showFrom) {
        Map<String, String> attrMap = buildBaseParams();
        attrMap.put("show_entry", showFrom);
        StatEvent statEvent = visualEvent("sizemake_window_show", "sizemake_window", "show");
        StatAgent.trackExposure(statEvent, attrMap);
    }

    /**
     * The size-change flag becomes "1" or "0", and the unit flag becomes "mm" when true and "px"
     * when false.
     */
    public static void sizeMakeWindowNext(boolean isSizeChaenge, boolean isChooseMMUnit) {
        Map<String, String> attrMap = buildBaseParams();
        attrMap.put("size_change", isSizeChaenge ? "1" : "0");
        attrMap.put("size_unit", isChooseMMUnit ? "mm" : "px");
        StatEvent statEvent = visualEvent("sizemake_window_next", "sizemake_window", "next");
        StatAgent.trackClick(statEvent, attrMap);
    }

    public static void sizeMakeWindowUnitClick() {
        Map<String, String> attrMap = buildBaseParams();
        StatEvent statEvent = visualEvent("sizemake_window_unitclick", "sizemake_window", "unitclick");
        StatAgent.trackClick(statEvent, attrMap);
    }

    public static void sizeMakeWindowClose() {
        Map<String, String> attrMap = buildBaseParams();
        StatEvent statEvent = visualEvent("sizemake_window_close", "sizemake_window", "close");
        StatAgent.trackClick(statEvent, attrMap);
    }

    public static void sizeMakeButtonClick() {
        Map<String, String> attrMap = buildBaseParams();
        StatEvent statEvent = visualEvent("sizemake_button_click", "sizemake_button", "click");
        StatAgent.trackClick(statEvent, attrMap);
    }

    /**
     * Returns a new HashMap on each call, so callers can add or override keys without affecting
     * other events. Null field values are stored as-is, since HashMap accepts null values.
     */
    public static Map<String, String> buildBaseParams() {
        Map<String, String> stat = new HashMap<>();
        stat.put("query_from", queryFrom);
        // Derived from the static flag, which defaults to back.
        stat.put("camera_side", backCamera ? "back" : "front");
        stat.put("entry", entry);
        // 一次完整流程下的记录
        stat.put("session", session);
        stat.put("qc_mode", "normal");
        stat.put("qc_type", "native");
        stat.put("tab_type", NorsaNixID.CERTIFICATE.getTab());

        // A blank or null subTab falls back to the certificate tab's default sub-tab.
        if (!StringUtils2.isBlank(subTab)) {
            stat.put("sub_tab", subTab);
        } else {
            stat.put("sub_tab", NorsaNixID.CERTIFICATE.getSubTab());
        }

        stat.put("ev_ct", "visual");
        // The login state is read fresh on each call, so it reflects the account state at the
        // moment the event is built.
        stat.put("login_status", CameraAccountManager.pickByLoginState("logged_in", "loginless", "logged_out"));
        stat.put("dev_level", String.valueOf(DevicePerformance.getPerformanceLevel()));
        // Member parameters are merged last, so any key they share with the keys above overrides
        // those values.
        stat.putAll(CameraMemberHelper.getMemberStatParams());
        return stat;
    }
}
