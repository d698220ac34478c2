/*
 * Window that gives key events to its top visible layer before the callbacks and normal dispatch.
 */
package com.alrivik.ui.base.environment.windowmanager;

import android.content.Context;
import android.view.KeyEvent;

public abstract class HandleKeyAbsWindow extends AbsWindow {
    public HandleKeyAbsWindow(Context someContext) {
        super(someContext);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A layer that consumes the key stops it from reaching the callbacks or the rest of the
        // view tree.
        if (this.topLayerHandleKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
