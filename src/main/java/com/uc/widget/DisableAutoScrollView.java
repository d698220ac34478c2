/*
 * A NestedScrollView whose automatic scrolling toward a child, and whose handling of child focus
 * requests, can each be switched off through a public flag; both flags are on by default.
 */
package com.uc.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.core.widget.NestedScrollView;

public class DisableAutoScrollView extends NestedScrollView {

    public boolean autoScrollEnabled = true;

    public boolean requestChildFocusEnabled = true;

    public DisableAutoScrollView(Context context) {
        super(context);
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // A zero delta keeps the current scroll position when a child rectangle asks to be brought
        // on screen.
        if(!autoScrollEnabled){
            return 0;
        }
        return super.computeScrollDeltaToGetChildRectOnScreen(rect);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // When the flag is off, focus requests from children are swallowed here.
        if(requestChildFocusEnabled) {
            super.requestChildFocus(child, focused);
        }
    }

    public void setAutoScrollEnable(boolean enable){
        this.autoScrollEnabled = enable;
    }

    public void setRequestChildFocus(boolean requestChildFocus) {
        this.requestChildFocusEnabled = requestChildFocus;
    }
}
