package com.alrivik.ui.base.environment.windowmanager;

import android.content.Context;

/**
 * The window manager of the browser activity, as WindowEnvironment hands it out. The tab-level view of
 * the stacks is window.stack.WindowStackManager.
 */
public class WindowStackManager extends WindowManagerImpl {

    public WindowStackManager(Context context) {
        super(context);
    }
}
