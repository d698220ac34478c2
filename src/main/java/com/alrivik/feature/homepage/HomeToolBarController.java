package com.alrivik.feature.homepage;

import com.alrivik.feature.homepage.toolbartips.TipsDisplayListener;
import com.alrivik.ui.base.controller.BaseController;

import tipsmodel.TipsItem;

/**
 * Registered by ControllerRegistrar for the toolbar's messages and notifications. SHOW_TOOLBAR_TIPS
 * and QUERY_CURRENT_TOOLBAR_TIPS come only from ToolbarTipsCmsManager, which nothing in the tree
 * creates or feeds (its tips are a CMS config), and TipsManager's layer and pop managers are set up
 * nowhere, so it takes nothing. SET_TOOLBAR_TIP_VISIBLE (the menu tap hides that tip) and
 * MSG_APPLY_TOOLBAR_LOTTIE (HomeToolBarOperation's CMS lottie Bundle) are left for the same reason:
 * no toolbar tip or lottie player is in the tree. QUANTUM_MODE_CHANGED needs nothing: the mode is
 * stored in setting_home_toolbar_quantum_mode, which WebWindowPresenter reads on each menu tap.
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
