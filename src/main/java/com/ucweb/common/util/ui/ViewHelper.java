/*
 * Widens the area in which a child view takes touches. After checking that the view and its parent
 * exist, it hands a Runnable to ThreadManager.x with the arguments 2 and 100L. That Runnable takes
 * the view's hit rectangle, grows it by the four offsets and installs it on the parent as a
 * TouchDelegate.
 */
package com.ucweb.common.util.ui;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

import com.ucweb.common.util.thread.ThreadManager;

public final class ViewHelper
{


    public static void expandTouchArea(View target, int left, int top, int right, int bottom) {//扩大View的点击区域
        final View parent;
        final int offsetTop = top;
        final int offsetBottom = bottom;
        final int offsetLeft = left;
        final int offsetRight = right;

        // A null target or a view with no parent returns without doing anything.
        if ((target == null) || ((parent = (View) target.getParent()) == null))
        {
            return;
        }

        ThreadManager.x(2, new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();

                target.setEnabled(true);
                // getHitRect gives the bounds in the parent's coordinates, which is the space the
                // parent's TouchDelegate works in. For example, hit rect (10,20,60,70) with every
                // offset 5 becomes (5,15,65,75); negative offsets shrink it.
                target.getHitRect(bounds);
                //扩大点击区域
                bounds.top -= offsetTop;//top
                bounds.bottom += offsetBottom;//bottom
                bounds.left -= offsetLeft;//left
                bounds.right += offsetRight;//right

                TouchDelegate touchDelegate = new TouchDelegate(bounds, target);

                // A parent holds one TouchDelegate, so this replaces any earlier delegate set on
                // the same parent.
                parent.setTouchDelegate(touchDelegate);
            }
        }, 100L);
    }
}
