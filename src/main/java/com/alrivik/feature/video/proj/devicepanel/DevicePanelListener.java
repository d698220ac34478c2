/*
 * Presenter callbacks for a device selection and for dismissing the panel.
 */
package com.alrivik.feature.video.proj.devicepanel;

import presenter.BasePresenter;

/**
 * @Description: 设备面板监听器
 */
public interface DevicePanelListener extends BasePresenter {
    void onDeviceSelected();
    void onPanelDismissed();
}
