/*
 * Marker presenter interface for the video settings page; it adds nothing to BasePresenter.
 */
package com.alrivik.feature.setting.controller;

import presenter.BasePresenter;

public interface VideoSettingListener extends BasePresenter {
}
