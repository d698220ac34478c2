package com.alrivik.feature.social;

import com.alrivik.ui.base.controller.BaseController;

/**
 * Registered by ControllerRegistrar for its message and notification ids.
 * No sender names its id rg or the social apps; beside it are only the third-party social apps'
 * CMS data (cms/ThirdSocialAppConfigData), so it takes no message or notification.
 * ControllerCenter creates it through the public no-argument constructor when the first of
 * its ids arrives.
 */
public class SocialController extends BaseController {

    public SocialController() {
    }
}
