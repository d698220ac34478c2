/*
 * Marker presenter interface for the settings page; it adds nothing to BasePresenter.
 */
package com.alrivik.feature.setting.controller;

import presenter.BasePresenter;

public interface SettingListener extends BasePresenter {
}
