package com.alrivik.feature.homepage;

import com.alrivik.feature.homepage.toolbartips.TipsDisplayListener;
import com.alrivik.ui.base.controller.BaseController;

import tipsmodel.TipsItem;

/**
 * Registered by ControllerRegistrar for its message and notification ids. Its handling is not in
 * the tree, so it takes no message or notification yet; ControllerCenter creates it through the
 * public no-argument constructor when the first of its ids arrives.
 */
public class HomeToolBarController extends BaseController {

    public HomeToolBarController() {
    }

    /** A toolbar tip to show (SHOW_TOOLBAR_TIPS) and the listener told of its display. */
    public static class TipsRequest {
        public final TipsItem item;
        public final TipsDisplayListener listener;

        public TipsRequest(TipsItem item, TipsDisplayListener listener) {
            this.item = item;
            this.listener = listener;
        }
    }
}
