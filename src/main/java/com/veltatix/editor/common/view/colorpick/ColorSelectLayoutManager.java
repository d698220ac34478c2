/*
 * A horizontal linear layout manager for ColorSelectLayout that never scrolls horizontally. The
 * layout argument is not used; the other three go to LinearLayoutManagerWrapper.
 */
package com.veltatix.editor.common.view.colorpick;

import android.content.Context;

import com.veltatix.base.manager.LinearLayoutManagerWrapper;

class ColorSelectLayoutManager extends LinearLayoutManagerWrapper {


    ColorSelectLayoutManager(ColorSelectLayout colorSelectLayout, Context applicationContext, int horizontal, boolean b) {
        super(applicationContext, horizontal, b);
    }

    /**
     * Returning false blocks horizontal dragging and flinging, so all eight slots have to fit
     * within the strip's width.
     */
    @Override
    public boolean canScrollHorizontally() {
        return false;
    }
}
