/*
 * Presenter contract for a settings list: whether a setting key is enabled, and showing that key's
 * dialog with a change listener.
 */
package com.alrivik.feature.setting.controller;

import app.setting.SettingItemData;

import presenter.BasePresenter;

public interface SettingItemView2 extends BasePresenter {
    boolean isSettingEnabled(int key);

    void showSettingDialog(int key, SettingItemData.ChangeListener listener);
}
