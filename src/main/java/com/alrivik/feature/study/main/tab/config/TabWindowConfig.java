package com.alrivik.feature.study.main.tab.config;

/**
 * Window settings a camera tab asks for while it is shown: whether its window config applies and
 * which camera faces it supports.
 */
public class TabWindowConfig {

    private boolean enabled;

    private TabStaticConfigProvider.SupportCameraFace cameraFace;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCameraFace(TabStaticConfigProvider.SupportCameraFace cameraFace) {
        this.cameraFace = cameraFace;
    }
}
