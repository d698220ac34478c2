/*
 * Collects analytics for a certificate-photo flow. Static setters and markStepStart record shared
 * state: image size and source, session, download state, engine type, counters and per-step start
 * times. Each report method builds a string map of event fields, adds the shared fields through
 * addCommonParams and sends it through StatAgent or StatAgent2. Durations come from elapsedSince,
 * so a report carries a real cost only if markStepStart ran earlier for the same step number.
 * markStepStart(6) with engine type 1 derives needDownload and the lib and hum flags, and
 * reportWholeCost clears needDownload after sending.
 */
package app.camera.stat;

import android.util.SparseArray;

import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatAgent2;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.certificate.edit.EditorVModel;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.alrivik.feature.study.main.certificate.model.ExportParam;
import com.alrivik.feature.wama.WamaTaskRecordHelper;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.resource.ResourceUtil;

import fps.DevicePerformance;

import translate.QuarkKitLoader;

import app.scan.vmodel.CameraTabViewModel;
import app.scan.vmodel.ExtendedViewModelHub;

import app.stat4.StatEvent;
import app.stat4.SpmUtils;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CertStats {

    /**
     * Sent as img_size by most reports; setImageSize stores it as width*height, and it stays null
     * until then.
     */
    private static String imageSize;
    private static String imageFrom;
    /**
     * Recomputed only by markStepStart(6) when the engine type is 1, reset to false by
     * reportWholeCost, and reported as "1" or "0".
     */
    private static boolean needDownload;
    /**
     * markStepStart compares it against download, download_error, init and init_error; exit and
     * leave reports send it unchanged as state.
     */
    private static String downloadState;
    private static String session;
    public static final int DEFAULT_STATE = 0;
    /**
     * Start time in milliseconds for each step number. markStepStart overwrites an entry and
     * nothing here removes one, so a repeated step measures from its latest start.
     */
    private static final SparseArray<Long> stepStartTimes = new SparseArray<>();
    /**
     * Sent as engine. Only the value 1 turns on the download bookkeeping in markStepStart.
     */
    private static int engineType = 0;
    /**
     * Loaded from SettingFlags in markStepStart(6) and sent as walle_used_time; it is 0 until
     * then.
     */
    private static long walleUsedTime = 0;
    /**
     * Extra fields merged into every addCommonParams map; in this class only markStepStart fills
     * it, with lib and hum.
     */
    private static final HashMap<String, String> commonParams = new HashMap<>();
    /**
     * Both counters are only incremented and never reset in this class.
     */
    private static int captureCount = 0;
    private static int exposureCount = 0;

    public static void reportExportRetry(int count) {
        HashMap<String, String> params = new HashMap<>();
        params.put("img_size", imageSize);
        params.put("img_from", imageFrom);
        params.put("count", String.valueOf(count));
        addCommonParams(params);
        StatAgent.onCustomEvent("certificate_export_retry_count", params);
    }

    public static void reportExportToAlbum(boolean isSuccess) {
        HashMap<String, String> params = new HashMap<>();
        params.put("img_size", imageSize);
        params.put("img_from", imageFrom);
        params.put("complete", String.valueOf(isSuccess));
        addCommonParams(params);
        StatAgent.onCustomEvent("certificate_export_to_album", params);
    }

    public static void reportExportWhiteImg(String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("img_size", imageSize);
        params.put("img_from", imageFrom);
        params.put("img_type", type);
        addCommonParams(params);
        StatAgent.onCustomEvent("certificate_export_white_img_from_mem", params);
    }

    public static void reportFaceDetCost() {
        // Measures from step 4; the cost is an empty string if step 4 was never marked.
        String cost = elapsedSince(4);
        HashMap<String, String> params = new HashMap<>();
        params.put("cost_time", cost);
        params.put("need_download", needDownload ? "1" : "0");
        params.put("img_size", imageSize);
        params.put("img_from", imageFrom);
        addCommonParams(params);
        StatAgent.onCustomEvent("certificate_face_det_cost_walle", params);
    }

    /**
     * The three tab-click reports differ only in event and spm names. Each needs the hub's current
     * sub-tab to be set, and none adds the common fields.
     */
    public static void reportFlipTabClick(ExtendedViewModelHub hub) {
        Map<String, String> params = buildTabParams(hub);
        StatAgent.onClickEvent(StatEvent.create("page_visual_camera", "flip_tab_click",
            SpmUtils.joinWithDots("visual", "camera", "flip_tab", "click")), params);
    }

    public static void reportHefilmTabClick(ExtendedViewModelHub hub) {
        Map<String, String> params = buildTabParams(hub);
        StatAgent.onClickEvent(StatEvent.create("page_visual_camera", "hefilm_tab_click",
            SpmUtils.joinWithDots("visual", "camera", "hefilm_tab", "click")), params);
    }

    /**
     * Fields merge in this order: the fixed fields, then algorithm, then model values turned into
     * strings, then the common fields, so a later source overrides a key of the same name. Every
     * model value must be non-null, or toString throws.
     */
    public static void reportHumanCropCost(HashMap<String, Number> model, Map<String, String> algorithm) {
        String cost = elapsedSince(5);
        HashMap<String, String> params = new HashMap<>();
        params.put("cost_time", cost);
        params.put("need_download", needDownload ? "1" : "0");
        params.put("img_size", imageSize);
        params.put("img_from", imageFrom);

        if (algorithm != null) {
            params.putAll(algorithm);
        }
        if (model != null) {
            for  (Map.Entry<String, Number> entry : model.entrySet()) {
                params.put(entry.getKey(), entry.getValue().toString());
            }
        }
        addCommonParams(params);
        StatAgent.onCustomEvent("certificate_human_crop_cost_walle", params);
    }

    public static void reportMefilmTabClick(ExtendedViewModelHub hub) {
        Map<String, String> params = buildTabParams(hub);
        StatAgent.onClickEvent(StatEvent.create("page_visual_camera", "mefilm_tab_click",
            SpmUtils.joinWithDots("visual", "camera", "mefilm_tab", "click")), params);
    }

    /**
     * Reads the camera's current sub-tab from its view model. That value must already be a
     * NorsaNixID, or the cast or getTab call fails. Adds the entry value read from the host under
     * RenneToKeys.ENTRY, with "default" as the second argument, plus fixed mode and type fields.
     */
    private static Map<String, String> buildTabParams(ExtendedViewModelHub hub) {
        Object norsaNixId = hub.getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().getValue();
        NorsaNixID tab = (NorsaNixID) norsaNixId;
        String entry = hub.getHost().getValue(renneto.RenneToKeys.ENTRY, "default");
        Map<String, String> map = new HashMap<>();
        map.put("entry", entry);
        map.put("tab_type", tab.getTab());
        map.put("sub_tab", tab.getUniqueTabId());
        map.put("qc_mode", "normal");
        map.put("qc_type", "native");
        map.put("ev_ct", "visual");
        return map;
    }

    public static void reportNetworkError(String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("img_size", imageSize);
        params.put("img_from", imageFrom);
        params.put("type", type);
        addCommonParams(params);
        StatAgent.onCustomEvent("certificate_network_error", params);
    }

    public static void reportNoFace(String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("img_size", imageSize);
        params.put("img_from", imageFrom);
        params.put("type", type);
        addCommonParams(params);
        StatAgent.onCustomEvent("certificate_no_face", params);
    }

    /**
     * The common fields go in first here, so cost_time, put afterward, cannot be overwritten by
     * them.
     */
    public static void reportOpenSizeWebCost() {
        String cost = elapsedSince(7);
        HashMap<String, String> params = new HashMap<>();
        addCommonParams(params);
        params.put("cost_time", cost);
        StatAgent.onCustomEvent("certificate_open_size_web_cost", params);
    }

    /** The size page asked for the specification list: same report as reportOpenSizeWebCost. */
    public static void onSpecificationsRequested() {
        reportOpenSizeWebCost();
    }

    /**
     * Template fields go in first, so result, total_cost and the common fields override any
     * template keys of the same name; total_cost measures from step 3.
     */
    public static void reportProcessResult(String result, Map<String, String> template) {
        HashMap<String, String> params = new HashMap<>();
        if (template != null) {
            params.putAll(template);
        }
        params.put("result", result);
        String cost = elapsedSince(3);
        params.put("total_cost", cost);
        addCommonParams(params);
        StatAgent.onCustomEvent("certificate_process_result", params);
    }

    /**
     * Shares step 3 with reportWholeCost and reportProcessResult, so all three measure from one
     * mark.
     */
    public static void reportTakeImgCost(String type) {
        String cost = elapsedSince(3);
        HashMap<String, String> params = new HashMap<>();
        params.put("cost_time", cost);
        params.put("need_download", needDownload ? "1" : "0");
        params.put("img_size", imageSize);
        params.put("img_from", imageFrom);
        params.put("type", type);
        addCommonParams(params);
        StatAgent.onCustomEvent("certificate_take_img_cost", params);
    }

    /**
     * Sends the state and the time since step 6 but no image fields.
     */
    public static void reportUserExit() {
        String cost = elapsedSince(6);
        HashMap<String, String> params = new HashMap<>();
        params.put("state", downloadState);
        params.put("need_download", needDownload ? "1" : "0");
        params.put("during", cost);
        addCommonParams(params);
        StatAgent.onCustomEvent("certificate_user_exit", params);
    }

    public static void reportResReadyCost() {
        // cost measures from step 6 and download_model_cost from step 1; each is empty if its step
        // was never marked.
        String cost = elapsedSince(6);
        String prepare = elapsedSince(1);
        HashMap<String, String> params = new HashMap<>();
        params.put("cost_time", cost);
        params.put("need_download", needDownload ? "1" : "0");
        params.put("download_model_cost", prepare);
        params.put("img_size", imageSize);
        params.put("img_from", imageFrom);
        addCommonParams(params);
        StatAgent.onCustomEvent("certificate_res_ready_cost", params);
    }

    public static void reportWalleDownloadCost() {
        // Measures from step 0.
        String cost = elapsedSince(0);
        HashMap<String, String> params = new HashMap<>();
        addCommonParams(params);
        params.put("cost_time", cost);
        params.put("need_download", needDownload ? "1" : "0");
        StatAgent.onCustomEvent("certificate_walle_download_cost", params);
    }

    public static void reportWholeAlgorithmCost() {
        // Uses the same step 5 start as reportHumanCropCost, so both measure from one mark.
        String cost = elapsedSince(5);
        HashMap<String, String> params = new HashMap<>();
        params.put("cost_time", cost);
        params.put("need_download", needDownload ? "1" : "0");
        params.put("img_size", imageSize);
        params.put("img_from", imageFrom);
        addCommonParams(params);
        StatAgent.onCustomEvent("certificate_whole_algorithm_cost_walle", params);
    }

    public static void reportWholeCost() {
        String cost = elapsedSince(3);
        HashMap<String, String> params = new HashMap<>();
        params.put("cost_time", cost);
        params.put("need_download", needDownload ? "1" : "0");
        params.put("img_size", imageSize);
        params.put("img_from", imageFrom);
        addCommonParams(params);
        StatAgent.onCustomEvent("certificate_whole_cost", params);
        // Cleared after sending, so reports send need_download as "0" until the next
        // markStepStart(6) recomputes it.
        needDownload = false;
    }

    public static void incCaptureCount() {
        captureCount++;
    }

    public static void incExposureCount() {
        exposureCount++;
    }

    /**
     * True only if every export path names an existing file longer than zero bytes; an empty list
     * gives true. The list must really be a CopyOnWriteArrayList or the cast throws, and iterating
     * it reads a snapshot.
     */
    public static boolean allFilesExist(EditorVModel viewModel) {
        CertificateModel model = viewModel.getStateD().getValue();
        CopyOnWriteArrayList<ExportParam> list = (CopyOnWriteArrayList<ExportParam>) model.getExportParams();
        for (ExportParam param : list) {
            File file = new File(param.uri);
            if (!(file.exists() && file.length() > 0)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sent through StatAgent2 without addCommonParams, so it carries only these fields. angle is
     * the first gaze value, and angle and isScale are added only when gaze data is non-null and
     * non-empty.
     */
    public static void reportOriginImage(boolean success, String msg, String type, CertificateModel model){
        HashMap<String, String> params = new HashMap<>();
        params.put("ev_ct", "paper_tech");
        params.put("tag", type);
        params.put("img_from", imageFrom);
        params.put("success", success ? "1" : "0");
        params.put("camera_side", CertificateStats.isBackCamera() ? "back": "front");
        params.put("origin_url", msg);
        params.put("size_id", String.valueOf(model.getPhotoSize().getSizeId()));
        if (model.getGazeData()!=null && model.getGazeData().length > 0) {
            params.put("angle", String.valueOf(model.getGazeData()[0]));
            params.put("isScale", String.valueOf(model.isReady()));
        }
        StatAgent2.commitEvent(null, 19999, "certificate_origin_image", null, params);
    }

    /**
     * A null map is ignored. The order matters: ev_ct, the counters, update type and walle time go
     * in first, then commonParams may override them. need_download, engine, session and dev_level
     * are written last and overwrite any keys of the same name already in the map. capture_time is
     * at least 1: a count of 0 or 1 is sent as "1", a count of 3 as "3".
     */
    public static void addCommonParams(Map<String, String> map){
        if (map!= null) {
            map.put("ev_ct", "paper_tech");
            map.put("capture_time", String.valueOf(captureCount > 1?captureCount: 1));
            map.put("exposure_time", String.valueOf(exposureCount));
            map.put("update_type", String.valueOf(runtime.AppRuntimeState.getUpdateType()));
            map.put("walle_used_time", String.valueOf(walleUsedTime));
            map.putAll(commonParams);
            map.put("need_download", needDownload ? "1" : "0");
            map.put("engine", String.valueOf(engineType));
            map.put("session", session);
            map.put("dev_level", String.valueOf(DevicePerformance.getPerformanceLevel()));
        }
    }

    /**
     * Returns the milliseconds since the step's last markStepStart as a string, or an empty string
     * if the step was never marked. A negative difference, as after the wall clock moves back,
     * becomes "0". Example: a start of 1000 and a now of 1250 give "250".
     */
    public static String elapsedSince(int step) {
        Long startTime = stepStartTimes.get(step);
        if (startTime == null) {
            return "";
        }
        long diff = System.currentTimeMillis() - startTime;
        return String.valueOf(Math.max(diff,0));
    }

    public static String getSession(){
        return session;
    }

    public static String getDownloadState(){
        return downloadState;
    }

    public static boolean isNeedDownload(){
        return needDownload;
    }

    /**
     * Logs the allFilesExist result through a resource format string that takes the boolean as its
     * argument.
     */
    public static void logDevFilesExistStart(EditorVModel viewModel) {
        boolean result = allFilesExist(viewModel);
        String message = String.format(ResourceUtil.getString(R.string.CertificateDevStaHelper_4be76205), result);
        ULog.i(ResourceUtil.getString(R.string.CertificateDevStaHelper_4c7a79c7), message);
    }

    public static void logDevFilesExistEnd(EditorVModel viewModel) {
        boolean result = allFilesExist(viewModel);
        String message = String.format(ResourceUtil.getString(R.string.CertificateDevStaHelper_cabfe192), result);
        ULog.i(ResourceUtil.getString(R.string.CertificateDevStaHelper_e221d870), message);
    }

    /**
     * Checks the one given path the same way as allFilesExist: the result is false when the file
     * is missing or empty. The message format takes the result and the type.
     */
    public static void logDevFilesCheck(String path, String type) {
        boolean result = true;
        for (String filePath : Collections.singletonList(path)) {
            File file = new File(filePath);
            if (!(file.exists() && file.length() > 0)) {
                result = false;
                break;
            }
        }
        String message = String.format(ResourceUtil.getString(R.string.CertificateDevStaHelper_ea55ff80), result, type);
        ULog.i(ResourceUtil.getString(R.string.CertificateDevStaHelper_3f5b8524), message);
    }

    /**
     * Records now as the step's start. Only for step 6 with engine type 1, it also does three
     * things. It sets needDownload when downloadState is download, download_error, init or
     * init_error. It loads walle_used_time. It stores lib as "0" for the two download states and
     * hum as "0" for the two init states, "1" otherwise. Example: "init_error" gives needDownload
     * true, lib "1" and hum "0".
     */
    public static void markStepStart(int step) {
        stepStartTimes.put(step, System.currentTimeMillis());
        if (step == 6 && 1 == engineType) {
            boolean libDownloadError = "download".equals(downloadState) || "download_error".equals(downloadState);
            boolean humDownloadError = "init".equals(downloadState) || "init_error".equals(downloadState);
            needDownload = libDownloadError || humDownloadError;
            int taskRecordFlag = WamaTaskRecordHelper.taskRecordFlag;
            walleUsedTime = SettingFlags.getLong("quarkit_matting_usedtime", 0L);
            commonParams.put("lib", libDownloadError ? "0" : "1");
            commonParams.put("hum", humDownloadError ? "0" : "1");
        }
    }

    /** The export flow's name for markStepStart (CalveBexEditWindow). */
    public static void reportExportMarkStart(int step) {
        markStepStart(step);
    }

    /** The export flow's name for markStepStart (CertificateEditWindow). */
    public static void reportExportStep(int step) {
        markStepStart(step);
    }

    public static void setImageFrom(String from) {
        CertStats.imageFrom = from;
    }

    public static void setEngineType(int type){
        engineType = type;
    }

    /**
     * Example: 1080 and 1440 give "1080*1440".
     */
    public static void setImageSize(int width, int height) {
        CertStats.imageSize = String.format(
            Locale.CHINESE, "%d*%d", width, height);
    }

    public static void setSession(String session) {
        CertStats.session = session;
    }

    public static void setDownloadState(String downloadState) {
        CertStats.downloadState = downloadState;
    }

    /**
     * c_lib reflects QuarkKitLoader.isReady() at call time and c_hum is always "0"; both are put
     * after the common fields, so these keys win.
     */
    public static void reportDownloadCapture(String query) {
        HashMap<String, String> params = new HashMap<>();
        boolean c_lib = QuarkKitLoader.isReady();
        addCommonParams(params);
        params.put("c_lib", c_lib ? "1" : "0");
        params.put("c_hum", "0");
        params.put("query_from", query);
        StatAgent.onCustomEvent("certificate_download_capture", params);
    }

    public static void reportDownloadModelCost(String module) {
        // Measures from step 1, the same start that reportResReadyCost uses for
        // download_model_cost.
        String cost = elapsedSince(1);
        HashMap<String, String> params = new HashMap<>();
        addCommonParams(params);
        params.put("module", module);
        params.put("cost_time", cost);
        StatAgent.onCustomEvent("certificate_download_model_cost", params);
    }

    public static void reportStartEnhance() {
        HashMap<String, String> params = new HashMap<>();
        params.put("need_download", needDownload ? "1" : "0");
        params.put("img_size", imageSize);
        params.put("img_from", imageFrom);
        StatAgent.onCustomEvent("certificate_start_enhance", params);
    }

    public static void reportEnhanceCost(String result, HashMap<String, String> algorithm){
        // Measures from step 11. The common fields go in first, then cost_time and result, then
        // the algorithm entries, which can override any of them.
        String cost = elapsedSince(11);
        HashMap<String, String> params = new HashMap<>();
        addCommonParams(params);
        params.put("cost_time", cost);
        params.put("result", result);
        if (algorithm != null) {
            params.putAll(algorithm);
        }
        StatAgent.onCustomEvent("certificate_enhance_cost", params);
    }

    public static void reportErrorMessage(String message, String type){
        HashMap<String, String> params = new HashMap<>();
        params.put("img_size", imageSize);
        params.put("img_from", imageFrom);
        params.put("type", type);
        params.put("msg", message);
        addCommonParams(params);
        StatAgent.onCustomEvent("certificate_error_message", params);
    }

    public static void reportExportImgCost(){
        // Measures from step 8.
        String cost = elapsedSince(8);
        HashMap<String, String> params = new HashMap<>();
        addCommonParams(params);
        params.put("cost_time", cost);
        StatAgent.onCustomEvent("certificate_export_img_cost", params);
    }

    public static void reportExportCount(int count){
        HashMap<String, String> params = new HashMap<>();
        params.put("img_size", imageSize);
        params.put("img_from", imageFrom);
        params.put("count", String.valueOf(count));
        addCommonParams(params);
        StatAgent.onCustomEvent("certificate_export_count", params);
    }

    public static void reportExportFail(){
        HashMap<String, String> params = new HashMap<>();
        params.put("img_size", imageSize);
        params.put("img_from", imageFrom);
        addCommonParams(params);
        StatAgent.onCustomEvent("certificate_export_fail", params);
    }

    /** The editor's photo is shown: the time since step 6 (editor opened) until then. */
    public static void reportEditorShown() {
        String cost = elapsedSince(6);
        HashMap<String, String> params = new HashMap<>();
        params.put("cost_time", cost);
        params.put("need_download", needDownload ? "1" : "0");
        params.put("img_size", imageSize);
        params.put("img_from", imageFrom);
        addCommonParams(params);
        StatAgent.onCustomEvent("certificate_editor_shown", params);
    }

    /** The user leaves the editor for another page (purchase or web preview). */
    public static void reportPageLeave() {
        String cost = elapsedSince(6);
        HashMap<String, String> params = new HashMap<>();
        params.put("state", downloadState);
        params.put("during", cost);
        addCommonParams(params);
        StatAgent.onCustomEvent("certificate_page_leave", params);
    }

    /** The export flow's name for reportExportFromMem (CalveBexEditWindow, like CertificateEditWindow after step 8). */
    public static void reportExportStart(boolean isSuccess) {
        reportExportFromMem(isSuccess);
    }

    public static void reportExportFromMem(boolean isSuccess){
        HashMap<String, String> params = new HashMap<>();
        params.put("img_size", imageSize);
        params.put("img_from", imageFrom);
        params.put("complete", String.valueOf(isSuccess));
        addCommonParams(params);
        StatAgent.onCustomEvent("certificate_export_from_mem", params);
    }

}
