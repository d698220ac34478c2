package com.alrivik.feature.cloudsync.cloudsync;

import com.alrivik.ui.base.controller.BaseController;

/**
 * Registered by ControllerRegistrar for G5, H5, I5 and notifications W, Y. The sync setting page's
 * senders (SHOW_CLOUD_SYNC_SETTING, OPEN_CLOUD_SYNC_PAGE) take MSG_OPEN_CLOUD_ASSETS, which
 * CloudAssetsController opens after sign-in; CLOUD_SYNC_STATUS_CHANGED is a notice nothing
 * observes. So it takes nothing.
 */
public class CloudSyncController extends BaseController {

    public CloudSyncController() {
    }
}
