/*
 * Base for the panel's tab pages: a FrameLayout that keeps its position, tab item and open params,
 * and acts as one ActionHandler in a chain. handleAction answers action type 6 itself by putting
 * the edit view into the result map, and forwards every other type to the handler given at
 * construction. Activation moves focus to the edit view, and a mode change is written into the
 * open params before subclasses adjust their layout.
 */
package com.talvovex.wellevex.tab;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.talvovex.wellevex.WelleVexOpenParams;
import com.talvovex.wellevex.tab.common.WelleVexPanelEditView;
import com.alrivik.feature.mellazo2.dialog.MellaZoPanelNavigateManger;

import java.util.Map;

import action.ActionHandler;
import action.ActionKeys;

/**
 * tab widget 抽象类
 *
 */
public abstract class WelleVexAbsTabWidget extends FrameLayout implements ActionHandler {
    /**
     * Nothing in this class assigns it, so getPosition returns 0 unless a subclass sets it.
     */
    protected int position;
    protected ActionHandler actionHandler;

    protected WelleVexOpenParams openParams;
    protected TabItemData tabItem;

    public WelleVexAbsTabWidget(@NonNull Context context, ActionHandler actionHandler) {
        super(context);
        this.actionHandler = actionHandler;
    }

    /**
     * 在输入之前调用该方法, 可以加入埋点逻辑
     */
    public void onBeforeInput() {

    }

    @CallSuper
    public void setActive(boolean active) {
    }

    @CallSuper
    public void onActivated(boolean active) {
        // Focus is requested only on activation; deactivation leaves focus untouched, and a
        // subclass with no edit view is skipped.
        if (active) {
            if (getEditView() != null) {
                getEditView().requestFocus();
            }
        }
    }

    public WelleVexOpenParams getOpenParams() {
        return openParams;
    }

    @CallSuper
    public void onModeChanged(MellaZoPanelNavigateManger.MellaZoPanelMode mode) {
        // Null open params are skipped, so a mode change that arrives before setOpenParams is not
        // recorded.
        if (openParams != null) {
            openParams.setPanelMode(mode);
        }
    }

    public abstract WelleVexPanelEditView getEditView();

    public int getPosition() {
        return position;
    }

    public TabItemData getTabItem() {
        return tabItem;
    }

    @Override
    public boolean handleAction(int type, Map<Object, Object> ext, Map<Object, Object> result) {
        boolean consumer = false;
        switch (type) {
            case 6: {
                // Type 6 counts as consumed even when result is null, so it is never passed up the
                // chain.
                consumer = true;
                if (result != null) {
                    result.put(ActionKeys.EDIT_VIEW, getEditView());
                }
            }
            break;
        }
        // Unconsumed types go to the outer handler; with no handler the method returns false.
        if (!consumer && actionHandler != null) {
            consumer = actionHandler.handleAction(type, ext, result);
        }
        return consumer;
    }

    @CallSuper
    public void setOpenParams(WelleVexOpenParams openParams) {
        this.openParams = openParams;
    }
}
