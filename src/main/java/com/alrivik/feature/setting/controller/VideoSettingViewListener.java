package com.alrivik.feature.setting.controller;

import presenter.PresenterAware;

/**
 * Adds no members to PresenterAware and only names the video settings view role.
 */
public interface VideoSettingViewListener extends PresenterAware {
}
