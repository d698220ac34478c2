package com.alrivik.feature.homepage;

import com.alrivik.feature.homepage.toolbartips.TipsDisplayListener;
import com.alrivik.ui.base.controller.BaseController;

import tipsmodel.TipsItem;

/**
 * Registered by ControllerRegistrar for the toolbar's messages and notifications. SHOW_TOOLBAR_TIPS
 * and QUERY_CURRENT_TOOLBAR_TIPS come only from ToolbarTipsCmsManager, which nothing in the tree
 * creates or feeds (its tips are a CMS config), and TipsManager's layer and pop managers are set up
 * nowhere, so it takes nothing.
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
