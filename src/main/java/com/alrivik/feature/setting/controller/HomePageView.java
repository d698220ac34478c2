package com.alrivik.feature.setting.controller;

import presenter.PresenterAware;

/**
 * A setting page that takes its presenter from the setting controller.
 */
public interface HomePageView extends PresenterAware {
}
