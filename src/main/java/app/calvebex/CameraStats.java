/*
 * Builds and sends analytics events for the camera page. Static fields hold the current size id,
 * pose type, entry and camera side. Setters fill them and later reports read them, so a report
 * sent before its setter runs carries the defaults: size id 0, pose type 1, entry null and the
 * front camera. Each report starts from a common parameter map, adds event-specific values and
 * passes the map to StatAgent as a click or an exposure. All events share the page name
 * page_visual_camera.
 */
package app.calvebex;

import app.camera.stat.CertStats;
import app.camera6.RaldeTecReporter;
import app.scan.vmodel.CameraConfigFlags;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.camera.CameraSettings;
import com.alrivik.feature.study.main.certificate.model.PhotoSizeModel;
import com.alrivik.feature.study.main.util.ExifOrientationUtil;

import renneto.RenneToKeys;

import java.util.HashMap;
import java.util.Map;

public class CameraStats {

    /**
     * Last id stored by setSizeId or reportPhotoSize, and 0 until either runs; several reports
     * send it as size_id.
     */
    private static int sizeId;
    /**
     * Sent as pose_type by reportPoseClick and as size_tab by reportCaptureClick.
     */
    private static int poseType = 1;
    private static String entry;
    /**
     * Read only by reportPaizhaoShow; the capture, light and camera-change reports take the camera
     * side as an argument instead.
     */
    private static boolean backCamera;

    /**
     * These events are built once and reused on every call, while the size, pose and all-size
     * reports build a new event on each call.
     */
    private static final StatEvent photoShowEvent = buildEvent("paizhao_show", "paizhao", "show");
    private static final StatEvent captureEvent = buildEvent("image_cap", "image", "capture");
    private static final StatEvent selfieIntroEvent = buildEvent("selfie_intro_click", "selfie_intro", "click");
    private static final StatEvent guideShowEvent = buildEvent("paizhao_guide_show", "paizhao", "guide_show");
    private static final StatEvent lightEvent = buildEvent("paizhao_light", "paizhao", "light");
    private static final StatEvent cameraChangeEvent = buildEvent("paizhao_camera_change", "paizhao", "camera_change");

    /**
     * Common parameters for reports that have no window config: entry comes from the static field,
     * qc_mode is fixed to normal, and the tab values come from POSE_PHOTO.
     */
    private static Map<String, String> baseParams() {
        Map<String, String> stats = new HashMap<>();
        CertStats.addCommonParams(stats);
        stats.put("entry", entry);
        stats.put("qc_mode", "normal");
        stats.put("qc_type", "native");
        NorsaNixID tabId = NorsaNixID.POSE_PHOTO;
        stats.put("tab_type", tabId.getTab());
        stats.put("sub_tab", tabId.getSubTab());
        stats.put("ev_ct", "visual");
        return stats;
    }

    /**
     * Same keys as baseParams, but entry and qc_mode are read from the given config, so config
     * must not be null.
     */
    private static Map<String, String> baseParamsFor(StudyCameraWindowConfig config) {
        Map<String, String> stats = new HashMap<>();
        CertStats.addCommonParams(stats);
        stats.put("entry", config.getValue(RenneToKeys.ENTRY, null));
        stats.put("qc_mode", config.getValue(StudyCameraWindowConfig.QC_MODE, null));
        stats.put("qc_type", "native");
        NorsaNixID tabId = NorsaNixID.POSE_PHOTO;
        stats.put("tab_type", tabId.getTab());
        stats.put("sub_tab", tabId.getSubTab());
        stats.put("ev_ct", "visual");
        return stats;
    }

    /**
     * The spm is built from four parts: visual, camera, then the source and operator given here,
     * joined by SpmUtils.joinWithDots.
     */
    private static StatEvent buildEvent(String event, String source, String operator) {
        return StatEvent.create(
                "page_visual_camera",
                event,
                SpmUtils.joinWithDots("visual", "camera", source, operator)
        );
    }


    static {
        buildEvent("type_click", "type", "click");
        buildEvent("paizhao_page_back", "page_back", "page_back");
        buildEvent("paizhao_guide_button", "page_back", "guide_button");
    }

    public static void setSizeId(int sizeId) {
        CameraStats.sizeId = sizeId;
    }

    public static void setEntry(String entry) {
        CameraStats.entry = entry;
    }

    public static void setBackCamera(boolean cameraBack) {
        CameraStats.backCamera = cameraBack;
    }

    public static void setPoseType(int type) {
        CameraStats.poseType = type;
    }

    /**
     * Sends the stored size id rather than one passed in, so setSizeId or reportPhotoSize must run
     * first for the report to carry a real size.
     */
    public static void reportAllSizeClick() {
        String event = "allsize_btn_click";
        StatEvent stat = buildEvent(event, "allsize_btn", "click");
        Map<String, String> params = baseParams();
        params.put("size_id", String.valueOf(sizeId));
        StatAgent.reportClick(stat, params);
    }

    public static void reportPaizhaoShow(StudyCameraWindowConfig config) {
        Map<String, String> params = baseParamsFor(config);
        // The camera side comes from the field set by setBackCamera, which is false, and so front,
        // until it is set.
        params.put("camera_side", backCamera ? "back" : "front");
        params.put("capture_page", "default");
        params.put("size_id", String.valueOf(sizeId));
        StatAgent.reportExposure(photoShowEvent, params);
    }

    public static void reportPoseClick() {
        String event = "pose_btn_click";
        StatEvent stat = buildEvent(event, "pose_btn", "click");
        Map<String, String> params = baseParams();
        params.put("size_id", String.valueOf(sizeId));
        params.put("pose_type", String.valueOf(poseType));
        StatAgent.reportClick(stat, params);
    }

    public static void reportPaizhaoGuideShow(StudyCameraWindowConfig config) {
        Map<String, String> params = baseParamsFor(config);
        StatAgent.reportExposure(guideShowEvent, params);
    }

    /**
     * A photo size was applied: its id is kept for the later reports, and the size is reported.
     */
    public static void reportPhotoSize(StudyCameraWindowConfig config, PhotoSizeModel size) {
        // A null size keeps the previous id, so the report repeats the last size stored, or 0 if
        // none was stored.
        if (size != null) {
            sizeId = size.getSizeId();
        }
        Map<String, String> params = baseParamsFor(config);
        params.put("size_id", String.valueOf(sizeId));
        StatAgent.reportExposure(buildEvent("photo_size_show", "photo_size", "show"), params);
    }

    public static void reportSelfieIntroClick(StudyCameraWindowConfig config, PhotoSizeModel size) {
        Map<String, String> params = baseParamsFor(config);
        // Uses the id of the given size without storing it in sizeId; size must not be null.
        params.put("size_id", String.valueOf(size.getSizeId()));
        StatAgent.reportClick(selfieIntroEvent, params);
    }

    public static void reportCaptureClick(
            StudyCameraWindowConfig config,
            String queryFrom,
            int rotationDegree,
            boolean cameraBack
    ) {
        // Combines config values, the stored size id and pose type, the two camera-mode switches,
        // CameraConfigFlags.enabled as 1 or 0, and the rotation check.
        Map<String, String> params = baseParamsFor(config);
        params.put("query_from", queryFrom);
        params.put("camera_side", cameraBack ? "back" : "front");
        params.put("size_id", String.valueOf(sizeId));
        params.put("size_tab", String.valueOf(poseType));
        params.put("capture_page", "default");
        // wuhen follows local mode and wuhen_online follows incognito mode, each sent as on or
        // off.
        params.put("wuhen", CameraSettings.isLocalMode() ? "on" : "off");
        params.put("wuhen_online", CameraSettings.isIncognitoMode() ? "on" : "off");
        params.put("ad_space", CameraConfigFlags.enabled ? "1" : "0");
        // A rotation that isUprightRotation accepts is reported as portrait; anything else is
        // reported as landscape.
        boolean portrait = ExifOrientationUtil.isUprightRotation(rotationDegree);
        params.put("screen_orientation", portrait ? "portrait" : "landscape");
        // putAll runs last, so any key returned by buildSettingsParams replaces a value set above
        // under the same name.
        params.putAll(RaldeTecReporter.buildSettingsParams());
        StatAgent.reportClick(captureEvent, params);
    }

    public static void reportLightClick(
            StudyCameraWindowConfig config,
            boolean cameraBack
    ) {
        Map<String, String> params = baseParamsFor(config);
        params.put("camera_side", cameraBack ? "back" : "front");
        StatAgent.reportClick(lightEvent, params);
    }

    public static void reportCameraChangeClick(
            StudyCameraWindowConfig config,
            boolean cameraBack
    ) {
        Map<String, String> params = baseParamsFor(config);
        params.put("camera_side", cameraBack ? "back" : "front");
        StatAgent.reportClick(cameraChangeEvent, params);
    }
}
