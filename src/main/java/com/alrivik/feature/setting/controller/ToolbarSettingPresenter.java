package com.alrivik.feature.setting.controller;

import com.alrivik.feature.setting.view.window.ToolbarSettingWindow;

import presenter.BasePresenter;

/**
 * Presenter of the toolbar settings page. The page's rows report to the setting controller by id,
 * so the presenter only keeps the window it was made for.
 */
public class ToolbarSettingPresenter implements BasePresenter {
    private final ToolbarSettingWindow window;

    public ToolbarSettingPresenter(ToolbarSettingWindow window) {
        this.window = window;
    }

    public ToolbarSettingWindow getWindow() {
        return window;
    }
}
