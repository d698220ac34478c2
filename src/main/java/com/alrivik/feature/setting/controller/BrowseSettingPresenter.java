package com.alrivik.feature.setting.controller;

import presenter.BasePresenter;

/**
 * Presenter of the browsing page; the page's rows report to the setting controller by id, so it
 * holds no state of its own.
 */
public class BrowseSettingPresenter implements BasePresenter {
}
