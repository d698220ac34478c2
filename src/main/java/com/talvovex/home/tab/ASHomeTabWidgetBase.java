/*
 * Base frame for home tab pages. It stores the position, item and open params handed over by the
 * adapter, and it passes actions to the handler given at construction. Hooks such as onResume,
 * onPause, onMessage and onSelectedChanged have empty bodies for subclasses to override, and
 * onBackPressed returns false.
 */
package com.talvovex.home.tab;

import android.content.Context;
import android.os.Message;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.talvovex.home.OpenParams;

import java.util.Map;

import action.ActionHandler;

public class ASHomeTabWidgetBase extends FrameLayout implements ActionHandler {
    protected ActionHandler actionHandler;
    protected OpenParams openParams;
    protected int position;
    protected TabItem tabItem;

    public ASHomeTabWidgetBase(@NonNull Context context, ActionHandler actionHandler2, OpenParams openParams2) {
        super(context);
        this.actionHandler = actionHandler2;
        this.openParams = openParams2;
    }

    /**
     * Subclasses that override bind must call super, or getPosition and getTabItem return stale
     * values. tabItem is null when the adapter binds a position outside its list.
     */
    @CallSuper
    public void bind(int position2, TabItem tabItem2) {
        this.position = position2;
        this.tabItem = tabItem2;
    }

    public OpenParams getOpenParams() {
        return this.openParams;
    }

    public int getPosition() {
        return this.position;
    }

    public TabItem getTabItem() {
        return this.tabItem;
    }

    /**
     * Returns false when no handler was given at construction.
     */
    @Override
    public boolean handleAction(int action, Map<Object, Object> map, Map<Object, Object> map2) {
        ActionHandler actionHandler2 = this.actionHandler;
        if (actionHandler2 != null) {
            return actionHandler2.handleAction(action, map, map2);
        }
        return false;
    }

    public boolean onBackPressed(boolean isEvent) {
        return false;
    }

    public void onFlagChanged(byte flag) {
    }

    public void onMessage(int msg, Message app2) {
    }

    public void onParamsUpdate(OpenParams params) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onSelectedChanged(Boolean flag) {
    }

    public void onVisibilityChanged2(boolean flag) {
    }

    /** The tab's bar cell was tapped again (TRUE: by the user). */
    public void onTabReselected(Boolean byUser) {
    }

    /**
     * The adapter calls this after every bind, replacing the params passed at construction.
     */
    public void setOpenParams(OpenParams params) {
        this.openParams = params;
    }
}
