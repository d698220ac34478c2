/*
 * Warms up the camera during startup on a background thread. It may first ask for a camera
 * controller to be pre-created. Then, when the CMS preload switch is on, it initializes the camera
 * library and prefetches tab config. If CAMERA permission is granted, it also initializes the
 * chosen detector. getDefaultCameraComponent picks between the XMi detector and CameraX once,
 * caches the choice under sLock and records the outcome in sMiCameraState. Both CMS switches
 * default to "1", so a missing value means enabled.
 */
package com.alrivik.startup.task;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.RequiresPermission;
import androidx.annotation.StringDef;

import com.bririlin.launcher.task.StartUpTask;
import com.bririlin.skcamera.SKCamera;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.main.camera.SkCameraInitializer;
import com.alrivik.feature.study.main.camera.camerax.ViewportOptCameraPreviewView;
import com.alrivik.model.SettingFlags;
import com.alrivik.services.permission.PermissionRequestManager;
import com.ucweb.common.util.thread.ThreadManager;

import lormenix.CameraTabConfig;

import app.context2.AppContextHolder;

import app.camera5.XMiComponent;

import app.util11.ScanProvider;

import app.camera3.CameraXComponent;

import message.EventDispatcher;
import message.MessageIds;

import app.camera.stat2.CameraLaunchTracker;

public class CameraPreloadTask extends StartUpTask {

    /**
     * Outcome of detection; stays UNKNOWN until getDefaultCameraComponent first computes a
     * component, and calls that return the cached component leave it unchanged.
     */
    @MiCameraState
    public static String sMiCameraState = MiCameraState.UNKNOWN;

    @RequiresPermission(Manifest.permission.CAMERA)
    public static Class<? extends ScanProvider> getDefaultCameraComponent(Context context) {
        // Returns the cached choice when one exists, so detection and the state update run only
        // while the cache is empty.
        synchronized (sLock) {
            if (sDefaultCameraComponent != null) return sDefaultCameraComponent;
        }
        // Starts from NOT_SUPPORT with CameraX as the fallback. The branch below changes this to
        // SUPPORT_USE when XMi is chosen, or to SUPPORT_NOT_USE when XMi is supported but
        // useMiCameraFirst returned false.
        sMiCameraState = MiCameraState.NOT_SUPPORT;
        Class<? extends ScanProvider> component = CameraXComponent.class;
        // XMi is considered only if the library has that detector registered and it reports
        // support for this context; otherwise CameraX stays selected.
        if (SKCamera.hasDetector(XMiComponent.class) && SKCamera.findDetector(XMiComponent.class).isSupported(context)) {
            if (useMiCameraFirst()) {
                sMiCameraState = MiCameraState.SUPPORT_USE;
                component = XMiComponent.class;
            } else {
                sMiCameraState = MiCameraState.SUPPORT_NOT_USE;
            }
        }
        synchronized (sLock) {
            sDefaultCameraComponent = component;
        }
        return component;
    }

    private static final Object sLock = new Object();

    private static Class<? extends ScanProvider> sDefaultCameraComponent;

    public CameraPreloadTask(int id) {
        super(id, "CameraPreload");
    }

    public static boolean isEnable() {
        // Reads the CMS switch once and caches the raw string in sEnable. With default "1" an
        // absent config enables preloading, while a cached "0" keeps it disabled on later calls.
        if (TextUtils.isEmpty(sEnable)) {
            sEnable = CMSService.getInstance().getParamConfig("cms_camera_preaload_enable", "1");
        }
        return "1".equals(sEnable);
    }

    /**
     * 是否提前创建 Camera Controller
     *
     * @return 提前创建 Camera Controller 开关 true 打开，false 关闭
     */
    private static boolean isEnableCreateCameraController() {
        // Read fresh on every call, unlike isEnable, and also defaults to "1".
        String enable = CMSService.getInstance().getParamConfig("cms_enable_precreate_camera_controller", "1");
        return "1".equals(enable);
    }

    @RequiresPermission(Manifest.permission.CAMERA)
    public static void preInitComponent(Context context) {
        // Builds a new SKCamera on each call, selects the cached or freshly detected component and
        // initializes its detector; needs CAMERA permission, as getDefaultCameraComponent does.
        SKCamera skCamera = new SKCamera();
        Class<? extends ScanProvider> component = getDefaultCameraComponent(context);
        skCamera.selectDetector(component);
        skCamera.getDetector().init(context);
    }

    public static boolean useMiCameraFirst() {
        // The developer flag takes precedence: when it is set, XMi is never preferred, whatever
        // "cd_use_mi_camera_first" (default "1") says.
        if (SettingFlags.getBoolean("dev_disable_mi_camera", false)) {
            return false;
        }
        String configValue = CMSService.getInstance().getParamConfig("cd_use_mi_camera_first", "1");
        return "1".equals(configValue);
    }

    @Override
    public Void execute() {
        // All warm-up work runs off the calling thread, so execute returns at once.
        ThreadManager.execute(() -> {
            // Checked before isEnable, so the pre-create message is dispatched even when camera
            // preloading itself is switched off.
            if (isEnableCreateCameraController()) {
                EventDispatcher.getInstance().dispatch(MessageIds.PRECREATE_CAMERA_CONTROLLER);
            }
            // Returning here also skips setting defaultViewportEnabled at the end.
            if (!isEnable()) return;
            SkCameraInitializer.initSkCamera();
            // 其他相机页通用下发数据，放在这里预先拉取好
            CameraTabConfig.getTabList();

            Context context = AppContextHolder.getAppContext();
            // The result is logged and stored in CameraLaunchTracker.isGranted before deciding
            // whether to pre-initialize the detector.
            boolean hasPermission = PermissionRequestManager.getInstance().hasPermission(context, Manifest.permission.CAMERA);
            CameraLaunchTracker.track("CheckPermission " + hasPermission);
            CameraLaunchTracker.isGranted = hasPermission;
            // Without permission this task skips detection entirely, so it neither fills
            // sDefaultCameraComponent nor changes sMiCameraState.
            if (hasPermission) {
                preInitComponent(AppContextHolder.getContext());
            }
            ViewportOptCameraPreviewView.defaultViewportEnabled = true;
        });
        return null;
    }

    /**
     * Lazily filled by isEnable; null until its first call.
     */
    private static String sEnable;

    /**
     * Restricts sMiCameraState to these four string codes.
     */
    @StringDef({MiCameraState.UNKNOWN, MiCameraState.NOT_SUPPORT, MiCameraState.SUPPORT_NOT_USE, MiCameraState.SUPPORT_USE})
    public @interface MiCameraState {
        String UNKNOWN = "0";
        String NOT_SUPPORT = "-1";
        String SUPPORT_NOT_USE = "2";
        String SUPPORT_USE = "1";
    }
}
