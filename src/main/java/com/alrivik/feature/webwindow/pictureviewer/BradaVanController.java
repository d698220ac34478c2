package com.alrivik.feature.webwindow.pictureviewer;

import com.alrivik.ui.base.controller.BaseController;

/**
 * Registered by ControllerRegistrar for its message and notification ids.
 * Its messages are the picture viewer's: PICTURE_VIEWER_CHECK (WebWindowPresenter) and
 * MSG_CHECK_PICTURE_VIEW (ContextMenuHelper) ask whether a long-pressed picture can open in it, and
 * OPEN_GALLERY (BrowserBridgeImpl, PersonalIMPageWindow) opens GalleryParams in it. The viewer
 * (com.alrivik.feature.bradavan: BradaVanContext, BradaVanVModel, its views and animations) is
 * left out, so it takes no message.
 * ControllerCenter creates it through the public no-argument constructor when the first of
 * its ids arrives.
 */
public class BradaVanController extends BaseController {

    public BradaVanController() {
    }
}
