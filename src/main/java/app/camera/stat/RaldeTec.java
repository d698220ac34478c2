/*
 * Builds camera-page stat events and sends them through StatAgent, as clicks with onEvent or
 * exposures with onExposure. Each report starts from a map filled either by commonParams, from the
 * stored entry source and sub tab, or by buildParams, from a window config, and then adds its own
 * fields. Static setters keep capture type, size id, size tab, camera side and pose start time
 * between calls. reportCapture resets size id, size tab and pose start after sending, so they must
 * be set again before the next capture.
 */
package app.camera.stat;

import app.camera6.RaldeTecReporter;
import app.scan.vmodel.CameraConfigFlags;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import renneto.RenneToKeys;
import app.util5.StringUtils2;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.camera.CameraSettings;
import com.alrivik.feature.study.main.certificate.model.PhotoSizeModel;
import com.alrivik.feature.study.main.util.ExifOrientationUtil;

import java.util.HashMap;
import java.util.Map;

public class RaldeTec {

    /**
     * Events that are reused are built once at class load. createEvent gives each the
     * page_visual_camera page and an spm joined by SpmUtils.joinWithDots from visual, camera,
     * block and item.
     */
    private static final StatEvent imageCapEvent = createEvent("image_cap", "image", "capture");
    private static final StatEvent defaultClickEvent = createEvent("type_click", "type", "click");
    private static final StatEvent paizhaoShowEvent = createEvent("paizhao_show", "paizhao", "show");
    private static final StatEvent guideShowEvent = createEvent("paizhao_guide_show", "paizhao", "guide_show");
    private static final StatEvent selfieIntroClickEvent = createEvent("selfie_intro_click", "selfie_intro", "click");
    private static final StatEvent lightEvent = createEvent("paizhao_light", "paizhao", "light");
    private static final StatEvent cameraChangeEvent = createEvent("paizhao_camera_change", "paizhao", "camera_change");
    private static final StatEvent pageBackEvent = createEvent("paizhao_page_back", "page_back", "page_back");
    private static final StatEvent clickEvent = createEvent("paizhao_guide_button", "page_back", "guide_button");
    /**
     * Read by reportCaptureShow and reportCapture as capture_page: 0 gives default and any other
     * value gives more.
     */
    private static int captureType; //0默认
    /**
     * 0 means no start is set, and reportCapture then reports a pose cost of 0.
     */
    private static long poseStartTime = 0;
    private static int sizeId;
    private static int sizeTab = 0;
    private static boolean backCamera;
    private static String entrySource;

    private static String subTab;

    /**
     * Unlike buildParams, this takes entry from the stored entrySource, which stays null until
     * setEntrySource runs. It fixes qc_mode to normal and uses the stored sub tab unless that is
     * blank, in which case it falls back to the certificate tab's default.
     */
    private static Map<String, String> commonParams() {
        Map<String, String> params = new HashMap<>();
        CertStats.addCommonParams(params);
        params.put("entry", entrySource);
        params.put("qc_mode", "normal");
        params.put("qc_type", "native");
        params.put("tab_type", NorsaNixID.CERTIFICATE.getTab());
        if (StringUtils2.isBlank(subTab)) {
            params.put("sub_tab", NorsaNixID.CERTIFICATE.getSubTab());
        } else {
            params.put("sub_tab", subTab);
        }
        params.put("ev_ct", "visual");
        return params;
    }

    private static StatEvent createEvent(String eventName, String spmBlock, String spmItem) {
        return StatEvent.create("page_visual_camera", eventName, SpmUtils.joinWithDots("visual", "camera", spmBlock, spmItem));
    }

    public static void setEntrySource(String entrySource) {
        RaldeTec.entrySource = entrySource;
    }

    public static void setBackCamera(boolean backCamera) {
        RaldeTec.backCamera = backCamera;
    }

    public static void setCaptureType(int captureType) {
        RaldeTec.captureType = captureType;
    }

    public static void setPoseStartTime(long poseStartTime) {
        RaldeTec.poseStartTime = poseStartTime;
    }

    public static void setSizeId(int sizeId) {
        RaldeTec.sizeId = sizeId;
    }

    public static void setSizeTab(int sizeTab) {
        RaldeTec.sizeTab = sizeTab;
    }

    public static void setSubTab(String subTab) {
        RaldeTec.subTab = subTab;
    }

    /**
     * Builds a new event on every call. size_id is the stored value, which is 0 until setSizeId
     * runs and again after reportCapture resets it.
     */
    public static void reportAllSizeClick() {
        Map<String, String> params = commonParams();
        params.put("size_id", String.valueOf(sizeId));
        StatAgent.onEvent(createEvent("allsize_btn_click", "allsize_btn", "click"), params);
    }

    public static void reportBackClick(StudyCameraWindowConfig config) {
        Map<String, String> params = buildParams(config);
        StatAgent.onEvent(pageBackEvent, params);
    }

    /**
     * Reads the static camera side and capture type, so setBackCamera and setCaptureType must run
     * before it to be reflected.
     */
    public static void reportCaptureShow(StudyCameraWindowConfig config) {
        Map<String, String> params = buildParams(config);
        String sideType = backCamera ? "back" : "front";

        params.put("camera_side", sideType);
        params.put("capture_page", captureType == 0 ? "default" : "more");
        params.put("size_id", String.valueOf(sizeId));
        StatAgent.onExposure(RaldeTec.paizhaoShowEvent, params);
    }

    public static void reportSubTabClick() {
        Map<String, String> params = commonParams();
        params.put("size_id", String.valueOf(sizeId));
        params.put("size_tab", String.valueOf(sizeTab));
        StatAgent.onEvent(createEvent("sub_tab_click", "sub_tab", "click"), params);
    }


    /**
     * sizeModel must not be null, since its id is read directly.
     */
    public static void reportSelfieIntroClick(StudyCameraWindowConfig config, PhotoSizeModel sizeModel) {
        Map<String, String> params = buildParams(config);
        params.put("size_id", String.valueOf(sizeModel.getSizeId()));
        StatAgent.onEvent(selfieIntroClickEvent, params);
    }

    public static void reportGuideShow(StudyCameraWindowConfig config) {
        Map<String, String> params = buildParams(config);
        StatAgent.onExposure(guideShowEvent, params);
    }

    /**
     * Uses the passed model's size id when a model is given, and the stored one otherwise.
     * pose_cost is the number of milliseconds since poseStartTime, or 0 when no start is set; a
     * start 1500 ms ago gives 1500. The side comes from the argument, not from the stored
     * backCamera.
     */
    public static void reportCapture(StudyCameraWindowConfig config, String enter, int deviceOrientation, boolean backCamera, int timerDelayInSecond, PhotoSizeModel photoSizeModel) {
        String sideType = backCamera ? "back" : "front";
        Map<String, String> params = buildParams(config);
        params.put("query_from", enter);
        params.put("camera_side", sideType);
        if (photoSizeModel != null) {
            params.put("size_id", String.valueOf(photoSizeModel.getSizeId()));
        } else {
            params.put("size_id", String.valueOf(sizeId));
        }
        params.put("size_tab", String.valueOf(sizeTab));
        params.put("capture_page", captureType == 0 ? "default" : "more");
        params.put("wuhen", CameraSettings.isLocalMode() ? "on" : "off");
        params.put("wuhen_online", CameraSettings.isIncognitoMode() ? "on" : "off");
        params.put("cap_delay", String.valueOf(timerDelayInSecond));
        String cardType = "photo";
        params.put("card_type", cardType);
        long poseCostTime = poseStartTime > 0 ? (System.currentTimeMillis() - poseStartTime) : 0;
        params.put("pose_cost", String.valueOf(poseCostTime));
        boolean vertical = ExifOrientationUtil.isUprightRotation(deviceOrientation);
        // An upright rotation reports "portrait", and any other rotation reports "landscape".
        String orientation = vertical ? "portrait" : "landscape";
        params.put("screen_orientation", orientation);
        // These settings are merged after the fixed fields, so any key they share replaces the
        // earlier value; ad_space is written after them.
        params.putAll(RaldeTecReporter.buildSettingsParams());
        params.put("ad_space", CameraConfigFlags.enabled ? "1" : "0");
        StatAgent.onEvent(imageCapEvent, params);
        // Clears the per-capture values only after the event is sent, so the next capture reports
        // 0 unless they are set anew.
        sizeId = 0;
        sizeTab = 0;
        poseStartTime = 0;
    }

    public static void reportLightClick(StudyCameraWindowConfig config, boolean backCamera) {
        Map<String, String> params = buildParams(config);
        String sideType = backCamera ? "back" : "front";
        params.put("camera_side", sideType);
        StatAgent.onEvent(lightEvent, params);
    }

    public static void reportPhotoPageShow(StudyCameraWindowConfig config) {
        Map<String, String> params = buildParams(config);
        String cardType = "photo";
        params.put("card_type", cardType);
        params.putAll(RaldeTecReporter.buildSettingsParams());
        StatAgent.onExposure(createEvent("photo_page_show", "photo_page", "show"), params);
    }


    public static void reportCameraChange(StudyCameraWindowConfig config, boolean backCamera) {
        Map<String, String> params = buildParams(config);
        String sideType = backCamera ? "back" : "front";
        params.put("camera_side", sideType);
        StatAgent.onEvent(cameraChangeEvent, params);
    }

    /**
     * Entry and qc_mode come from the config, and each may be null because the default passed is
     * null. config itself must not be null. sub_tab is always the certificate default and ignores
     * setSubTab.
     */
    private static Map<String, String> buildParams(StudyCameraWindowConfig config) {
        Map<String, String> params = new HashMap<>();
        CertStats.addCommonParams(params);
        String entrySource = config.getValue(RenneToKeys.DEFAULT_VALUE, null);
        params.put("entry", entrySource);
        String qcMode = config.getValue(StudyCameraWindowConfig.QC_MODE, null);
        params.put("qc_mode", qcMode);
        params.put("qc_type", "native");
        params.put("tab_type", NorsaNixID.CERTIFICATE.getTab());
        params.put("sub_tab", NorsaNixID.CERTIFICATE.getSubTab());
        params.put("ev_ct", "visual");
        return params;
    }
}
