/*
 * Removes the held view from its parent just before the next draw pass.
 */
package com.talvovex.publish;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

public final class RemoveViewOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final View view;

    RemoveViewOnPreDrawListener(View view) {
        this.view = view;
    }

    @Override
    public boolean onPreDraw() {
        View view = this.view;
        // Unregistering first makes the removal run once; without it every later pre-draw would
        // repeat the attempt.
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        ViewParent parent = view.getParent();
        ViewGroup viewGroup = null;
        if (parent instanceof ViewGroup) {
            viewGroup = (ViewGroup) parent;
        }
        // With no parent, or a parent that is not a ViewGroup, the view stays where it is.
        if (viewGroup != null) {
            viewGroup.removeView(view);
        }
        // Returning true lets the current draw go ahead.
        return true;
    }
}
