/*
 * Marker interface that adds nothing to PresenterAware.
 */
package com.alrivik.feature.setting.controller;

import presenter.PresenterAware;

public interface SettingPresenterListener extends PresenterAware {
}
