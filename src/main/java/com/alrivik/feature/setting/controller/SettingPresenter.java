package com.alrivik.feature.setting.controller;

import com.alrivik.feature.setting.view.window.DefaultSettingWindow;

import presenter.BasePresenter;

/**
 * Presenter of a common settings page; the page's rows report to the setting controller by id.
 */
public class SettingPresenter implements BasePresenter {
    private DefaultSettingWindow window;

    public SettingPresenter(SettingPresenterListener settingPresenterListener) {
    }

    public SettingPresenter() {
    }

    /** The page this presenter serves; it gets the presenter through setPresenter. */
    public void attachWindow(DefaultSettingWindow settingWindow) {
        window = settingWindow;
    }
}
