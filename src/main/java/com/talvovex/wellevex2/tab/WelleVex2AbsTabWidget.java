/*
 * Provides the base view for one tab of a creation panel: a FrameLayout that keeps the tab's open
 * parameters and a parent ActionHandler, focuses the subclass's edit view, and records panel-mode
 * changes on the open parameters. Actions go through handleAction, which answers action 6 with the
 * edit view and hands every other action, or an unanswered one, to the parent handler. Subclasses
 * supply the edit view and call the super versions of the @CallSuper methods.
 */
package com.talvovex.wellevex2.tab;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.talvovex.wellevex.WelleVexOpenParams;
import com.talvovex.wellevex.tab.TabItemData;
import com.talvovex.wellevex2.tab.common.WelleVex2PanelEditView;
import com.alrivik.feature.mellazo2.dialog.MellaZoPanelNavigateManger;

import java.util.Map;

import action.ActionHandler;
import action.ActionKeys;

public abstract class WelleVex2AbsTabWidget extends FrameLayout implements ActionHandler {
    protected TabItemData tabItem;
    protected WelleVexOpenParams openParams;
    protected int position;
    /**
     * Receives every action this widget does not answer itself; when null, such actions are
     * reported as unhandled.
     */
    protected ActionHandler parentHandler;

    public WelleVex2AbsTabWidget(@NonNull Context context, ActionHandler observer) {
        super(context);
        this.parentHandler = observer;
    }

    public abstract WelleVex2PanelEditView getEditView();

    /**
     * 输入重置, 编辑内容改变或者点击发送
     */
    public void onInputReset() {
    }

    @CallSuper
    public void setActive(boolean active) {
    }

    @CallSuper
    public void setFocused(boolean isFocused) {
        if (isFocused && getEditView() != null) {
            getEditView().requestFocus();
        }
    }

    @CallSuper
    public void setPanelMode(MellaZoPanelNavigateManger.MellaZoPanelMode mode) {
        // The mode is recorded only when open params were set earlier through setOpenParams;
        // before that this base step does nothing.
        if (openParams != null) {
            openParams.setPanelMode(mode);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A tab faded to alpha 0, or not VISIBLE, passes no touches to its children and reports
        // the event unhandled, so a faded-out but still laid-out tab does not react to taps.
        if (getAlpha() != 0f && getVisibility() == View.VISIBLE) {
            return super.dispatchTouchEvent(ev);
        }
        return false;
    }

    public WelleVexOpenParams getOpenParams() {
        return openParams;
    }

    public int getPosition() {
        return position;
    }

    public TabItemData getTabItem() {
        return tabItem;
    }

    @Override
    public boolean handleAction(int actionType, Map<Object, Object> map, Map<Object, Object> map1) {
        boolean isHandled = false;
        switch (actionType) {
            // 6: hand the edit view back to the caller
            case 6:
                // Action 6 counts as handled even when map1 is null, so it is never passed on to
                // the parent handler.
                isHandled = true;
                if (map1 != null) {
                    map1.put(ActionKeys.KEY_EDIT_VIEW, getEditView());
                }
                break;
            default:
                break;
        }
        // Any action not answered above goes to the parent; with no parent the result stays false.
        if (!isHandled && parentHandler != null) {
            isHandled = parentHandler.handleAction(actionType, map, map1);
        }
        return isHandled;
    }

    @CallSuper
    public void setOpenParams(WelleVexOpenParams openParams) {
        this.openParams = openParams;
    }
}
