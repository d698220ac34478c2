/*
 * View side of the device panel: exposes its list view and accepts a Wi-Fi name.
 */
package com.alrivik.feature.video.proj.devicepanel;

import android.widget.ListView;

import presenter.PresenterAware;

/**
 * @Description: 设备面板界面
 */
public interface DevicePanelView extends PresenterAware {
    ListView getListView();
    void setWifiName(String wifiName);
}
