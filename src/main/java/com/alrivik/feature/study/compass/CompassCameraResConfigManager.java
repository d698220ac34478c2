/*
 * Builds the capture resolution presets for the camera page and maps a mode string from the page
 * to one of them. The preset map is filled once per instance, inside the map's own initializer
 * block. The HD sizes depend on the device class and SDK level, and the normal preset takes its
 * output size from the HD preset. Blank or unrecognised mode strings fall back to a separate
 * default config that the constructor builds.
 */
package com.alrivik.feature.study.compass;

import android.os.Build;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;
import com.alrivik.feature.study.main.camera.base.CaptureModeConfig;
import com.ucweb.common.util.SystemUtil;

import app.util5.StringUtils2;

import java.util.LinkedHashMap;

public class CompassCameraResConfigManager {

    /**
     * LinkedHashMap keeps insertion order, so iterating the returned map always yields
     * HIGH_QUALITY, NORMAL, MIDDLE, LOW in that order.
     */
    private final LinkedHashMap<CAPTURE_MODE, CaptureModeConfig> captureModeConfigs = new LinkedHashMap<CAPTURE_MODE, CaptureModeConfig>() {
        {
            // True only on a high-end device running an SDK above O (API 26), so API 26 itself
            // takes the smaller HD branch.
            boolean enableDynamicSupportedSize = SystemUtil.isHighEndDevice()
                    && Build.VERSION.SDK_INT > Build.VERSION_CODES.O;
            CaptureModeConfig configHD;
            if (enableDynamicSupportedSize) {
                configHD = new CaptureModeConfig(new Size(3300, 4400));
                configHD.setOutputSize(new Size(3600, 4800));
            } else {
                configHD = new CaptureModeConfig(new Size(3000, 4000));
                configHD.setOutputSize(new Size(3300, 4400));
            }
            put(CAPTURE_MODE.HIGH_QUALITY, configHD);

            CaptureModeConfig configNormal = new CaptureModeConfig(new Size(2400, 3200));
            // The output size is read from the HD preset built above, so NORMAL follows whichever
            // device branch was chosen.
            configNormal.setOutputSize(configHD.getExpectSize());
            put(CAPTURE_MODE.NORMAL, configNormal);

            CaptureModeConfig configMiddle = new CaptureModeConfig(new Size(1920, 2560));
            put(CAPTURE_MODE.MIDDLE, configMiddle);

            CaptureModeConfig configLow = new CaptureModeConfig(new Size(1440, 1920));
            put(CAPTURE_MODE.LOW, configLow);
        }
    };

    private final CaptureModeConfig defaultConfig;

    public CompassCameraResConfigManager() {
        defaultConfig = new CaptureModeConfig(new Size(3000, 4000));
        defaultConfig.setActualSize(null);
        String userOSI = CMSService.getInstance().getParamConfig("default_not_set_camera_use_osi", "1");
        String userWideCamera = CMSService.getInstance().getParamConfig("default_not_set_camera_use_wide_camera", "0");
        defaultConfig.setMaxSize(new Size(3456, 4608));
        defaultConfig.setSupported(true);
    }

    @NonNull
    public LinkedHashMap<CAPTURE_MODE, CaptureModeConfig> getCaptureModeConfigs() {
        // Returns the field itself, so changes a caller makes to this map affect later
        // getConfigForMode lookups.
        return captureModeConfigs;
    }

    @Nullable
    public CaptureModeConfig getConfigForMode(String mode) {
        if (StringUtils2.isBlank(mode)) {
            return defaultConfig;
        }
        CAPTURE_MODE cptMode = null;
        switch (mode) {
            case "normal":
                cptMode = CAPTURE_MODE.NORMAL;
                break;
            case "middle":
                cptMode = CAPTURE_MODE.MIDDLE;
                break;
            case "low":
                cptMode = CAPTURE_MODE.LOW;
                break;
            case "hd":
                cptMode = CAPTURE_MODE.HIGH_QUALITY;
                break;
        }

        if (cptMode != null) {
            return captureModeConfigs.get(cptMode);
        }
        return defaultConfig;
    }

    public CaptureModeConfig getDefaultConfig() {
        return defaultConfig;
    }
}
