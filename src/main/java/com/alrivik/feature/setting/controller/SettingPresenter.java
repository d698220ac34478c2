package com.alrivik.feature.setting.controller;

import presenter.BasePresenter;

/**
 * Has no fields, so every instance behaves the same.
 */
public class SettingPresenter implements BasePresenter {
    public SettingPresenter(SettingPresenterListener settingPresenterListener) {
    }
}
