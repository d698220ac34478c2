/*
 * Opens the camera window in add_more mode. It builds a camera config, window flags and a set of
 * extras, then sends OPEN_CAMERA_WINDOW through the event dispatcher. The setters store values
 * that each later openCamera call copies into the extras, so they must be called before it. When
 * cmsEnabled is true, the HDR, wide camera and minimum aperture switches are read from CMSService
 * config on each call; otherwise they are forced off.
 */
package com.alrivik.feature.study.edit.task.main;

import android.util.Pair;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.StudyWindowController;
import com.alrivik.feature.study.main.StudyWindowFlags;
import com.alrivik.feature.study.main.detector.ICameraRTDetector;
import com.alrivik.feature.study.main.detector.render.RenderTarget;
import com.alrivik.feature.study.main.tab.CameraTabManager2;
import com.alrivik.feature.study.main.tab.StudyTabView;
import lormenix.CameraTabConfig;
import renneto.RenneToKeys;
import app.util5.StringUtils2;

import java.util.HashMap;
import java.util.Map;

import message.EventDispatcher;
import message.MessageIds;

public class TakeMorePicLauncher {

    /**
     * Fixed per instance; decides whether the three camera switches come from CMSService or are
     * forced off.
     */
    private final boolean cmsEnabled;
    private boolean hdrEnabled = false;
    private boolean wideCameraEnabled = false;
    private boolean minApertureEnabled = false;
    /**
     * Stays 0 until setCorrectImage is called, then holds 1 for true or -1 for false; it is sent
     * as key_correct_image.
     */
    private int correctImage;
    /**
     * Both stay null unless set, and both are passed to putExtra even when null.
     */
    private String reachMaxToast;
    private String entryTab;

    public TakeMorePicLauncher(boolean cmsEnabled) {
        this.cmsEnabled = cmsEnabled;
    }

    public void setCorrectImage(boolean correctImage) {
        this.correctImage = correctImage ? 1 : -1;
    }

    public void setReachMaxToast(String toast) {
        this.reachMaxToast = toast;
    }

    public void setEntryTab(String entryTab) {
        this.entryTab = entryTab;
    }

    /**
     * cacheId and picIndex travel together in a MorePicParams, and maxNum becomes
     * key_take_pic_max_num. A null callback, a blank reportEdgeId or null or empty extraParams
     * each leave out only their own extra.
     */
    public void openCamera(
            String cacheId, int picIndex, int maxNum, String reportEdgeId, TaskCallback callback,
            Map<String, Object> extraParams, boolean autoTakePic, boolean isCorrect,
            Class<? extends ICameraRTDetector> paramTake2Clazz, Class<? extends RenderTarget> renderTarget,
            StudyTabView tabParams
    ) {
        // The switch fields are overwritten on each call, so they only reflect the most recent
        // call.
        if (!cmsEnabled) {
            // 未启用时，所有开关都关闭
            hdrEnabled = false;
            wideCameraEnabled = false;
            minApertureEnabled = false;
        } else {
            //key = cd_camera_take_more_enable_hdr, value = 0:不启用副拍hdr，1：启用副拍hdr
            hdrEnabled = "1".equalsIgnoreCase(CMSService.getInstance().getParamConfig("cd_camera_take_more_enable_hdr", "0"));
            //key = cd_camera_take_more_enable_wide_camera, value = 0：不使用超广角，1：使用超广角
            wideCameraEnabled = "1".equalsIgnoreCase(CMSService.getInstance().getParamConfig("cd_camera_take_more_enable_wide_camera", "0"));
            //key = cd_camera_take_more_enable_min_aperture, value = 0：不使用最小光圈，1：使用最小光圈
            minApertureEnabled = "1".equalsIgnoreCase(CMSService.getInstance().getParamConfig("cd_camera_take_more_enable_min_aperture", "0"));
        }
        //启动相机：
        StudyCameraWindowConfig.Builder2 cameraParamsBuilder = new StudyCameraWindowConfig.Builder2();
        cameraParamsBuilder.putValue(RenneToKeys.ENTRY_TYPE, "default");
        NorsaNixID actionDefaultTab = NorsaNixID.ADD_MORE_PIC;
        // The default tab pair and the single tab built below both come from
        // NorsaNixID.ADD_MORE_PIC.
        cameraParamsBuilder.putValue(RenneToKeys.DEFAULT_TAB_PAIR, new Pair(actionDefaultTab.getTab(), actionDefaultTab.getSubTab()));
        cameraParamsBuilder.putValue(StudyCameraWindowConfig.QC_MODE, "add_more");
        cameraParamsBuilder.putValue(StudyCameraWindowConfig.ENABLE_HDR, hdrEnabled);
        cameraParamsBuilder.putValue(StudyCameraWindowConfig.USE_MIN_APERTURE, minApertureEnabled);
        cameraParamsBuilder.putValue(StudyCameraWindowConfig.USE_WIDE_CAMERA, wideCameraEnabled);
        // autoTakePic is passed to setAutoRotate and isCorrect to setAutoCropDetectorMode.
        cameraParamsBuilder.setRealtime(paramTake2Clazz, renderTarget);
        cameraParamsBuilder.setAutoRotate(autoTakePic);
        cameraParamsBuilder.setAutoCropDetectorMode(isCorrect);
        cameraParamsBuilder.setCameraEffectView(tabParams);
        CameraTabManager2.Builder2 cameraTabBuilder = new CameraTabManager2.Builder2();
        HashMap<NorsaNixID, Boolean> disabledTabs = CameraTabConfig.disabledTabs;
        cameraTabBuilder.setTabs(CameraTabConfig.createSingleTab("add_more_pic", actionDefaultTab.getUniqueTabId()));
        cameraParamsBuilder.setTabConfig(cameraTabBuilder.build());
        StudyCameraWindowConfig cameraWindowParam = cameraParamsBuilder.build();
        StudyWindowFlags.Builder2 windowFlagsBuilder = new StudyWindowFlags.Builder2();
        windowFlagsBuilder.put(StudyWindowFlags.REUSE_CAMERA_WINDOW, false);
        StudyWindowFlags flags = windowFlagsBuilder.build();
        StudyWindowController.OpenCameraParams openCameraParams = new StudyWindowController.OpenCameraParams(cameraWindowParam, flags);
        MorePicParams morePicParams = new MorePicParams(cacheId, picIndex);
        // These five extras are put on each call, whatever their values.
        openCameraParams.putExtra("key_more_pic_params", morePicParams);
        openCameraParams.putExtra("key_take_pic_max_num", maxNum);
        openCameraParams.putExtra("key_take_pic_reach_max_toast", reachMaxToast);
        openCameraParams.putExtra("key_take_more_entry_tab", entryTab);
        openCameraParams.putExtra("key_correct_image", correctImage);
        if (callback != null) {
            openCameraParams.putExtra("key_take_pic_listener", callback);
        }
        if (!StringUtils2.isBlank(reportEdgeId)) {
            openCameraParams.putExtra("key_doc_edge_model_id", reportEdgeId);
        }
        // Caller extras are put after the fixed ones; entries with blank keys are skipped, and
        // values are passed as given, null included.
        if (extraParams != null && extraParams.size() > 0) {
            for (Map.Entry<String, Object> action : extraParams.entrySet()) {
                if (!StringUtils2.isBlank(action.getKey())) {
                    openCameraParams.putExtra(action.getKey(), action.getValue());
                }
            }
        }
        // Arguments reach the camera window only through openCameraParams in this message; the
        // method itself returns nothing.
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_CAMERA_WINDOW, 0, 0, openCameraParams);
    }

}
