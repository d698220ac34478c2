package com.alrivik.feature.setting.controller;

import com.alrivik.feature.setting.view.window.PrivacySettingWindow;

import presenter.BasePresenter;

/**
 * Presenter of the privacy page; it gives itself to the window, whose rows report to the setting
 * controller by id.
 */
public class PrivacySettingPresenter implements BasePresenter {
    private final PrivacySettingWindow window;

    public PrivacySettingPresenter(PrivacySettingWindow window) {
        this.window = window;
        if (window != null) {
            window.setPresenter(this);
        }
    }

    public PrivacySettingWindow getWindow() {
        return window;
    }
}
