package com.alrivik.feature.webwindow.readmodel.dialog;

/**
 * Host side of the read-mode settings panel: the callback the presenter runs once the panel may
 * play its hide animation (ReadModelSettingPanel.dismiss passes one to hideSettingPanel).
 */
public interface SettingPanelHost {

    interface HideCallback {
        void onHide();
    }
}
