package com.alrivik.newfeature;

import com.alrivik.ui.base.controller.BaseController;

/**
 * Registered by ControllerRegistrar for its message and notification ids.
 * No sender names its id or the big float window. The window's CMS data are beside it
 * (data/CmsBigFloatWindowData, cms.floatwindow.FloatWindowManager), but the dialog that shows them
 * (app/upgrade/dialog2/UpgradeDialogPresenter) is left out for its missing view, so it takes no
 * message.
 * ControllerCenter creates it through the public no-argument constructor when the first of
 * its ids arrives.
 */
public class BigFloatWindowController extends BaseController {

    public BigFloatWindowController() {
    }
}
