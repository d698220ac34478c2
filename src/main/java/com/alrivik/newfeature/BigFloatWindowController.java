package com.alrivik.newfeature;

import com.alrivik.ui.base.controller.BaseController;

/**
 * Registered by ControllerRegistrar for its message and notification ids. Its handling is not in
 * the tree, so it takes no message or notification yet; ControllerCenter creates it through the
 * public no-argument constructor when the first of its ids arrives.
 */
public class BigFloatWindowController extends BaseController {

    public BigFloatWindowController() {
    }
}
