package com.alrivik.business.promotion;

import com.alrivik.ui.base.controller.BaseController;

/**
 * Registered by ControllerRegistrar for its message and notification ids.
 * No sender names its id n6. The doodle's names (MSG_CLOSE_DOODLE, MSG_DOODLE_DATA_CHANGED,
 * MSG_SHOW_WEB_DOODLE, MSG_HIDE_WEB_DOODLE) are sent by DoodleController and its web doodle module,
 * which ControllerRegistrar registers apart, and name no work of this class, so it takes no
 * message or notification.
 * ControllerCenter creates it through the public no-argument constructor when the first of
 * its ids arrives.
 */
public class PromotionController extends BaseController {

    public PromotionController() {
    }
}
