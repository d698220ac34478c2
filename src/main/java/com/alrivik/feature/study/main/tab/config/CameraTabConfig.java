package com.alrivik.feature.study.main.tab.config;

import tabconfig.CameraSettings;
import tabconfig.CaptureConfigBuilder;
import tabconfig.DisplayConfig;
import tabconfig.LayoutConfig;

/**
 * What a camera tab tells its window: display, capture features, layout and camera settings,
 * plus the window callbacks every tab answers. Tabs customise capture features through
 * getFeatureConfig / createCaptureConfig.
 */
public interface CameraTabConfig {

    /** Shared display config of the AI question tab; the tab switches its tips on and off. */
    DisplayConfig AI_VQA_DISPLAY_CONFIG = new DisplayConfig();

    /** Capture features of a tab that sets none of its own. */
    static CaptureConfigBuilder getTabCameraConfigControl() {
        return DefaultTabConfigs.defaultFeatureConfig;
    }

    void onTabReady();

    DisplayConfig getDisplayConfig();

    CaptureConfigBuilder getCaptureConfig();

    default CaptureConfigBuilder createCaptureConfig() {
        return getTabCameraConfigControl();
    }

    default CaptureConfigBuilder getFeatureConfig() {
        return createCaptureConfig();
    }

    void destroy();

    default void release() {
        destroy();
    }

    TabWindowConfig getWindowConfig();

    void onCameraOpened();

    void onCameraClosed();

    LayoutConfig getLayoutConfig();

    default LayoutConfig getCameraConfig() {
        return getLayoutConfig();
    }

    CameraSettings getCameraSettings();

    boolean handleBackPressed();

    default boolean handleBack() {
        return handleBackPressed();
    }

    void onTabReset();
}
