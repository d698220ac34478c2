/*
 * A ListView that catches Exceptions from layoutChildren, onFocusChanged and onTouchEvent and logs
 * their text through Logger.e, so none of them propagate. Each constructor installs a
 * ListViewRecyclerListener for this list. Item clicks are rejected for as long as
 * onDetachedFromWindow is running.
 */
package com.alrivik.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import logging.Logger;

public class ListViewEx extends ListView {
    private boolean suppressItemClick = false;

    public ListViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setRecyclerListener(new ListViewRecyclerListener(this));
    }

    public ListViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRecyclerListener(new ListViewRecyclerListener(this));
    }

    public ListViewEx(Context context) {
        super(context);
        setRecyclerListener(new ListViewRecyclerListener(this));
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        if (this.suppressItemClick) {
            // Returning false reports that no click was handled, so the item click listener is not
            // called.
            return false;
        }
        return super.performItemClick(view, position, id);
    }

    @Override
    protected void layoutChildren() {
        try {
            super.layoutChildren();
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        try {
            super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    // Item clicks triggered while detaching are ignored.
    @Override
    protected void onDetachedFromWindow() {
        // The flag is set only around the super call and reset afterward, so a list that is
        // attached again handles clicks normally.
        this.suppressItemClick = true;
        super.onDetachedFromWindow();
        this.suppressItemClick = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            Logger.e(e.toString());
            // A touch event that throws is reported as not consumed.
            return false;
        }
    }
}
