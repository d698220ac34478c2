/*
 * Abstract window base that tracks whether its view is attached, setting a volatile flag in
 * onAttachedToWindow and clearing it in onDetachedFromWindow. Because the flag is volatile,
 * isAttached sees the latest value from any thread. Subclasses must supply isDestroyed.
 */
package com.alrivik.feature.compass.window;

import android.content.Context;

import com.uc.compass.export.module.Destroyable;
import com.uc.compass.export.module.message.IJSEventTarget;
import com.uc.compass.export.view.IHostContainer;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

/**
 * WINDOW 基类
 */
public abstract class BaseWindow extends AbsWindow implements IHostContainer, IJSEventTarget, Destroyable {

    /**
     * Written only by the attach and detach callbacks, after the superclass has handled each
     * event.
     */
    private volatile boolean attached = false;

    public BaseWindow(Context context) {
        super(context);
    }

    public abstract boolean isDestroyed();


    @Override
    public boolean isAttached() {
        return attached;

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }
}
