package com.alrivik.feature.study.main.tab.config;

import com.alrivik.feature.study.result.ResultWindowStyle;

/**
 * Window settings a camera tab asks for while it is shown: whether its window config applies and
 * which camera faces it supports.
 */
public class TabWindowConfig {

    private boolean enabled;

    private TabStaticConfigProvider.SupportCameraFace cameraFace;

    private ResultWindowStyle windowStyle;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCameraFace(TabStaticConfigProvider.SupportCameraFace cameraFace) {
        this.cameraFace = cameraFace;
    }

    /** Layout of the tab's result window; null when the tab sets none. */
    public ResultWindowStyle getWindowStyle() {
        return windowStyle;
    }
}
