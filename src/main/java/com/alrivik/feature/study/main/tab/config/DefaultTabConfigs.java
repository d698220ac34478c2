package com.alrivik.feature.study.main.tab.config;

import tabconfig.CameraConfig;
import tabconfig.CaptureConfigBuilder;
import tabconfig.DisplayConfig;
import tabconfig.LayoutConfig;

/**
 * Configs a camera tab uses when it does not build its own: tips shown, tab switching allowed,
 * album and flash buttons on, and the plain camera layout.
 */
public final class DefaultTabConfigs {

    public static final DisplayConfig defaultDisplayConfig = new DisplayConfig();

    public static final CaptureConfigBuilder defaultFeatureConfig = new CaptureConfigBuilder()
            .setShowAlbum(true)
            .setShowFlash(true);

    public static final LayoutConfig defaultLayoutConfig = new CameraConfig();

    private DefaultTabConfigs() {
    }
}
