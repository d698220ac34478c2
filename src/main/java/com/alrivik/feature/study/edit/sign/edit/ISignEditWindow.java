/*
 * Base for the sign-editing windows. Subclasses supply the bottom bar view, the edit panel and its
 * first visible item. The bar-state callbacks and destroy do nothing by default.
 */
package com.alrivik.feature.study.edit.sign.edit;

import android.content.Context;
import android.view.View;

import app.camera.brightness.BarStateListener;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

public abstract class ISignEditWindow extends AbsWindow implements BarStateListener {
    public ISignEditWindow(Context context) {
        super(context);
    }

    /**
     * 获取底栏的 View
     *
     * @return View
     */
    public abstract View getBottomLayout();

    public abstract int getFirstVisibleItem();

    public abstract SignEditPanel getEditLayer();

    @Override
    public void onBarShow() {

    }

    @Override
    public void onBarHide() {

    }

    /**
     * Empty by default; both shown subclasses override it to release their edit panel.
     */
    public void destroy() {

    }

    @Override
    public void onBarReset() {

    }
}
