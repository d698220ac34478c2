/*
 * Reads CMS parameters that steer the camera's capture settings: whether preview sharpening is on,
 * whether the capture resolution can be switched, and which capture mode is used by default.
 */
package com.alrivik.feature.study.main.camera;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.uc.sdk.cms.CMSService;
import com.ucweb.common.util.SystemUtil;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;

import runtime.AppRuntimeState;

public class CaptureModeHelper {

    /**
     * -1 means the parameter has not been read yet. The first read caches 1 or 0 for the life of
     * the process, so later CMS changes are not seen.
     */
    private static int sharpenState = -1;

    public static boolean isSharpenEnabled() {
        // Dev releases always enable sharpening, without reading or caching the parameter.
        if (ReleaseConfig.isDevRelease()) {
            return true;
        }
        if (sharpenState == -1) {
            sharpenState = "1".equals(CMSService.getInstance().getParamConfig("cd_camera_preview_sharpen", "1")) ? 1 : 0;
        }
        return sharpenState == 1;
    }

    /**
     * Switching the capture resolution needs the same as selecting it (CameraControlVModel
     * .updateResolutionSelect): a high-performance device and the remote switch on ("1" by default).
     */
    public static boolean isResolutionSwitchSupported() {
        return SystemUtil.isHighPerformanceDevice() && "1".equals(CMSService.getInstance().getParamConfig("cd_camera_enable_resolution_select", "1"));
    }

    /**
     * A CMS value matching a mode's issue name wins. Otherwise SVIP users get HIGH_QUALITY and
     * others get NORMAL, and either is replaced by MIDDLE when AppRuntimeState prefers middle
     * quality. If several modes share the name, the last one in values() order is used, and a null
     * parameter matches any mode whose issue name is also null.
     */
    @NonNull
    public static CAPTURE_MODE getDefaultCaptureMode(boolean isSVip) {
        CAPTURE_MODE fallbackMode = null;
        String cmsIssueName;
        final CAPTURE_MODE defaultMode;
        if (isSVip) {
            cmsIssueName = CMSService.getInstance().getParamConfig("camera_svip_default_resolution_select_value", null);
            defaultMode = CAPTURE_MODE.HIGH_QUALITY;
        } else {
            cmsIssueName = CMSService.getInstance().getParamConfig("camera_default_resolution_select_value", null);
            defaultMode = CAPTURE_MODE.NORMAL;
        }
        CAPTURE_MODE targetMode = AppRuntimeState.isMiddleQualityPreferred() ? CAPTURE_MODE.MIDDLE : defaultMode;
        for (CAPTURE_MODE mode : CAPTURE_MODE.values()) {
            if (TextUtils.equals(CAPTURE_MODE.getCmsIssueName(mode), cmsIssueName)) {
                fallbackMode = mode;
            }
        }
        return fallbackMode == null ? targetMode : fallbackMode;
    }
}
