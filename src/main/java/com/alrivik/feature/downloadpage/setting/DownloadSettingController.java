package com.alrivik.feature.downloadpage.setting;

import com.alrivik.ui.base.controller.BaseController;

/**
 * Registered by ControllerRegistrar for h6..l6. No sender names them: the download setting window is
 * SettingController's (OPEN_DOWNLOAD_SETTING) and its folder row goes to DirManagerController
 * (REQUEST_DOWNLOAD_PATH), so it takes nothing.
 */
public class DownloadSettingController extends BaseController {

    public DownloadSettingController() {
    }
}
