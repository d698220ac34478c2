/*
 * Builds and sends analytics events for the result page of the photo flow. Static fields hold the
 * query source, a session id and the camera side. The setters and generateSessionId fill these
 * fields, and buildCommonParams copies them into every report together with the login state and
 * member parameters. Many reports then add the size id and the colour name from the editor model,
 * plus event-specific values such as a filter type or problem name. Each report then sends its map
 * as a click or an exposure.
 */
package app.calvebex;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.certificate.edit.EditorVModel;
import com.alrivik.feature.study.main.certificate.model.FaceBeautifyParams;
import com.alrivik.feature.study.main.certificate.model.FilterEffect;
import com.alrivik.feature.study.main.certificate.model.PhotoSizeModel;
import com.alrivik.feature.study.main.member.CameraMemberHelper;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CertificateStats {

    /**
     * Set by callers such as CalveBexObserver, which stores "photo"; null until first set.
     */
    private static String queryFrom;
    /**
     * Null until generateSessionId runs; after that it is sent as session in every report until it
     * is replaced.
     */
    private static String sessionId;
    private static boolean cameraFront = true;

    /**
     * Replaces the session with a new random UUID and returns it, so reports sent after this call
     * carry the new id.
     */
    public static String generateSessionId() {
        sessionId = UUID.randomUUID().toString();
        return sessionId;
    }

    /**
     * Builds a new map on each call, so callers may add keys without affecting other reports. The
     * member parameters are added last and replace any key above that they share.
     */
    public static Map<String, String> buildCommonParams() {
        Map<String, String> stats = new HashMap<>();
        stats.put("query_from", queryFrom);
        stats.put("camera_side", cameraFront ? "back" : "front");
        stats.put("entry", null);
        stats.put("qc_mode", "normal");
        stats.put("qc_type", "native");
        NorsaNixID tabId = NorsaNixID.POSE_PHOTO;
        stats.put("tab_type", tabId.getTab());
        stats.put("sub_tab", tabId.getSubTab());
        stats.put("ev_ct", "visual");
        stats.put("session", sessionId);
        stats.put("login_status", CameraAccountManager.pickByLoginState("logged_in", "loginless", "logged_out"));
        Map<String, String> memberStats = CameraMemberHelper.getMemberStatParams();
        stats.putAll(memberStats);
        return stats;
    }

    /**
     * size must not be null; its id is sent as a decimal string.
     */
    private static String sizeId(PhotoSizeModel size) {
        return String.valueOf(size.getSizeId());
    }

    private static StatEvent buildEvent(String event, String source, String operator) {
        return StatEvent.create(
                "page_visual_result",
                event,
                SpmUtils.joinWithDots("visual", "result", source, operator)
        );
    }

    public static void setQueryFrom(String queryFrom) {
        CertificateStats.queryFrom = queryFrom;
    }

    public static void setCameraFront(boolean cameraFront) {
        CertificateStats.cameraFront = cameraFront;
    }

    /**
     * 取消自动美颜点击
     */
    public static void reportCancelAutoBeautyClick(EditorVModel vmodel) {
        String event = "cancle_autobeauty_click";
        StatEvent stat = buildEvent(event, "cancle_autobeauty", "click");
        Map<String, String> stats = buildCommonParams();
        stats.put("size_id", sizeId(vmodel.getPhotoSize()));
        // The layer state must hold a value, or the getColorName call below throws
        // NullPointerException.
        FaceBeautifyParams beautyParams = vmodel.getLayerState().getValue();
        stats.put("login_status", CameraAccountManager.pickByLoginState("logged_in", "loginless", "logged_out"));
        stats.putAll(CameraMemberHelper.getMemberStatParams());
        stats.put("size_id", sizeId(vmodel.getPhotoSize()));
        stats.put("colour", beautyParams.getColorName());
        StatAgent.reportClick(stat, stats);
    }

    /**
     * The editor's photo size and effect must not be null; the filter type and its degree are read
     * from effect's fields.
     */
    public static void reportBuySuccessShow(EditorVModel vmodel, boolean beautyOn, FilterEffect effect) {
        PhotoSizeModel photoSize = vmodel.getPhotoSize();
        String event = "buy_success_show";
        StatEvent stat = buildEvent(event, "buy_success", "show");
        Map<String, String> stats = buildCommonParams();
        stats.put("beauty_status", beautyOn ? "on" : "off");
        stats.put("size_id", sizeId(photoSize));
        stats.put("camera_pay_name", "pose_photo");
        stats.put("ev_ct", "visual");
        stats.put("filtertype", effect.mType);
        stats.put("filter_degree", String.valueOf(effect.mFilterValue));
        StatAgent.reportClick(stat, stats);
    }

    /**
     * * 继续上传点击
     */
    public static void reportContinueUploadClick(EditorVModel vmodel, String problemName) {
        String event = "continue_upload_click";
        StatEvent stat = buildEvent(event, "continue_upload", "click");
        Map<String, String> stats = buildCommonParams();
        stats.put("size_id", sizeId(vmodel.getPhotoSize()));
        // Here and in the other colour reports, the editor must have a photo size and a layer
        // state value, or a NullPointerException ends the report before it is sent.
        stats.put("colour", vmodel.getLayerState().getValue().getColorName());
        // problemName is sent unchanged, so the caller decides what label appears.
        stats.put("problem_name", problemName);
        StatAgent.reportClick(stat, stats);
    }

    /**
     * * 背景切换点击
     */
    public static void reportBackgroundTabClick(EditorVModel vmodel) {
        String event = "backgroundtab_click";
        StatEvent stat = buildEvent(event, "backgroundtab", "click");
        Map<String, String> stats = buildCommonParams();
        stats.put("size_id", sizeId(vmodel.getPhotoSize()));
        stats.put("colour", vmodel.getLayerState().getValue().getColorName());
        StatAgent.reportClick(stat, stats);
    }

    /**
     * 证件照背景Tab展示
     */
    public static void reportResultBackgroundShow(EditorVModel vmodel) {
        String event = "resultpage_background";
        StatEvent stat = buildEvent(event, "resultpage", "backgroundtab_show");
        Map<String, String> stats = buildCommonParams();
        stats.put("size_id", sizeId(vmodel.getPhotoSize()));
        stats.put("colour", vmodel.getLayerState().getValue().getColorName());
        StatAgent.reportExposure(stat, stats);
    }

    /**
     * 证件照滤镜点击
     */
    public static void reportFilterTypeClick(EditorVModel vmodel, String filterType) {
        String event = "filter_type_click";
        StatEvent stat = buildEvent(event, "filter_type", "click");
        Map<String, String> stats = buildCommonParams();
        stats.put("size_id", sizeId(vmodel.getPhotoSize()));
        stats.put("colour", vmodel.getLayerState().getValue().getColorName());
        stats.put("filtertype", filterType);
        StatAgent.reportClick(stat, stats);
    }

    /**
     * 证件照filter_tab_show', '证件照filter_tab show
     */
    public static void reportFilterTabShow(EditorVModel vmodel) {
        String event = "filter_tab_show";
        StatEvent stat = buildEvent(event, "filter_tab", "show");
        Map<String, String> stats = buildCommonParams();
        stats.put("size_id", sizeId(vmodel.getPhotoSize()));
        stats.put("colour", vmodel.getLayerState().getValue().getColorName());
        StatAgent.reportExposure(stat, stats);
    }

    /**
     * 证件照filter_tab_click点击
     */
    public static void reportFilterTabClick(EditorVModel vmodel) {
        String event = "filter_tab_click";
        StatEvent stat = buildEvent(event, "filter_tab", "click");
        Map<String, String> stats = buildCommonParams();
        stats.put("size_id", sizeId(vmodel.getPhotoSize()));
        stats.put("colour", vmodel.getLayerState().getValue().getColorName());
        StatAgent.reportClick(stat, stats);
    }

    /**
     * This report sends the size id under the key selfie_type instead of size_id.
     */
    public static void reportLoadingDone(EditorVModel vmodel) {
        String event = "loading_done";
        StatEvent stat = buildEvent(event, "resultpage", "selfie");
        Map<String, String> stats = buildCommonParams();
        stats.put("selfie_type", sizeId(vmodel.getPhotoSize()));
        StatAgent.reportExposure(stat, stats);
    }

    /**
     * 证件照下一页点击
     */
    public static void reportResultPageNext(EditorVModel vmodel, boolean beautyOn, FilterEffect effect) {
        String event = "resultpage_pagenext";
        StatEvent stat = buildEvent(event, "resultpage", "pagenext");
        Map<String, String> stats = buildCommonParams();
        PhotoSizeModel photoSize = vmodel.getPhotoSize();
        stats.put("size_id", sizeId(photoSize));
        // size_export is 1 only for size id 9999 and 0 for any other id.
        stats.put("size_export", photoSize.getSizeId() == 9999 ? "1" : "0");
        FaceBeautifyParams beautyParams = vmodel.getLayerState().getValue();
        stats.put("login_status", CameraAccountManager.pickByLoginState("logged_in", "loginless", "logged_out"));
        stats.putAll(CameraMemberHelper.getMemberStatParams());
        stats.put("size_id", sizeId(vmodel.getPhotoSize()));
        stats.put("colour", beautyParams.getColorName());
        // effect must not be null; its type and value are sent alongside the beauty state passed
        // in.
        stats.put("filtertype", effect.mType);
        stats.put("filter_degree", String.valueOf(effect.mFilterValue));
        stats.put("beauty_status", beautyOn ? "on" : "off");
        StatAgent.reportClick(stat, stats);
    }

    /**
     * 没有结果统计
     */
    public static void reportNoResultShow() {
        // Sends only the common parameters, so no editor model is needed and no size or colour is
        // attached.
        String event = "resultpage_noresult_show";
        StatEvent stat = buildEvent(event, "resultpage", "noresult_show");
        Map<String, String> stats = buildCommonParams();
        StatAgent.reportExposure(stat, stats);
    }

    /**
     * Like the no-result and fail reports, this sends only the common parameters, but as a click
     * rather than an exposure.
     */
    public static void reportPageBack() {
        String event = "resultpage_pageback";
        StatEvent stat = buildEvent(event, "resultpage", "pageback");
        Map<String, String> stats = buildCommonParams();
        StatAgent.reportClick(stat, stats);
    }

    public static void reportFailShow() {
        String event = "resultpage_fail_show";
        StatEvent stat = buildEvent(event, "resultpage", "fail_show");
        Map<String, String> stats = buildCommonParams();
        StatAgent.reportExposure(stat, stats);
    }

    /**
     * Adds only the size id to the common parameters; the colour is not read, so the layer state
     * may be empty here.
     */
    public static void reportResultShow(EditorVModel vmodel) {
        String event = "resultpage_show";
        StatEvent stat = buildEvent(event, "resultpage", "show");
        PhotoSizeModel size = vmodel.getPhotoSize();
        Map<String, String> stats = buildCommonParams();
        stats.put("query_from", queryFrom);
        stats.put("size_id", sizeId(size));
        StatAgent.reportExposure(stat, stats);
    }

    /**
     * Sends the same size, colour and problem-name keys as the continue-upload click, under its
     * own event.
     */
    public static void reportProblemBackClick(EditorVModel vmodel, String problemName) {
        String event = "problem_back_click";
        StatEvent stat = buildEvent(event, "problem_back", "click");
        Map<String, String> stats = buildCommonParams();
        stats.put("size_id", sizeId(vmodel.getPhotoSize()));
        stats.put("colour", vmodel.getLayerState().getValue().getColorName());
        stats.put("problem_name", problemName);
        StatAgent.reportClick(stat, stats);
    }

    public static void reportUpdateProblemShow(EditorVModel vmodel, String problemName) {
        String event = "update_problem_show";
        StatEvent stat = buildEvent(event, "update_problem", "show");
        Map<String, String> stats = buildCommonParams();
        stats.put("size_id", sizeId(vmodel.getPhotoSize()));
        stats.put("colour", vmodel.getLayerState().getValue().getColorName());
        stats.put("problem_name", problemName);
        StatAgent.reportExposure(stat, stats);
    }
}
