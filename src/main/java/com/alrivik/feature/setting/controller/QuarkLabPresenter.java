package com.alrivik.feature.setting.controller;

import com.alrivik.feature.setting.view.window.QuarkLabWindow;

import presenter.BasePresenter;

/**
 * Presenter of the lab page; it gives itself to the window, whose rows report to the setting
 * controller by id.
 */
public class QuarkLabPresenter implements BasePresenter {
    private final QuarkLabWindow window;

    public QuarkLabPresenter(QuarkLabWindow window) {
        this.window = window;
        if (window != null) {
            window.setPresenter(this);
        }
    }

    public QuarkLabWindow getWindow() {
        return window;
    }
}
