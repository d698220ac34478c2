package com.alrivik.feature.downloadpage.dirselect;

import android.webkit.ValueCallback;

import com.alrivik.ui.base.controller.BaseController;

/**
 * Registered by ControllerRegistrar for its message and notification ids. Its handling is not in
 * the tree, so it takes no message or notification yet; ControllerCenter creates it through the
 * public no-argument constructor when the first of its ids arrives.
 */
public class DirManagerController extends BaseController {

    public DirManagerController() {
    }

    /** What the directory chooser (MessageIds.OPEN_DIR_SELECT) shows and whom it tells the chosen path. */
    public static class DirSelectConfig {
        public ValueCallback<String> callback;
        public String path;
        public boolean showCreate;
        public String title;
    }
}
