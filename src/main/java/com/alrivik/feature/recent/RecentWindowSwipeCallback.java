/*
 * Limits swipe gestures on the recent window to touches inside its recent container. Touches
 * outside the container never start a swipe and are never intercepted. Touches inside it are left
 * to the base callback's own rules.
 */
package com.alrivik.feature.recent;

import android.graphics.Rect;
import android.view.View;

import com.alrivik.ui.base.environment.windowmanager.WindowSwipeHelper;

import swipe.WindowSwipeCallback;

public class RecentWindowSwipeCallback extends WindowSwipeCallback {

    /**
     * One rect is reused by both checks, so each touch fills it again instead of allocating;
     * getHitRect writes the container's bounds in its parent's coordinates.
     */
    private Rect hitRect = new Rect();

    @Override
    public boolean canStartSwipe(WindowSwipeHelper helper, float x, float y)
    {
        boolean checkContainer = false;
        // When the target view is not a RecentWindow, checkContainer stays false and the touch is
        // refused.
        if (this.targetView instanceof RecentWindow)
        {
            RecentWindow window = (RecentWindow) this.targetView;
            window.getRecentContainer().getHitRect(hitRect);
            checkContainer = this.hitRect.contains((int)x, (int)y);
        }
        if (checkContainer)
        {
            return super.canStartSwipe(helper, x, y);
        }
        return false;
    }


    @Override
    public boolean canInterceptTouch(float x, float y)
    {
        boolean checkContainer = false;
        if (this.targetView instanceof RecentWindow)
        {
            RecentWindow window = (RecentWindow) this.targetView;
            window.getRecentContainer().getHitRect(hitRect);
            checkContainer = this.hitRect.contains((int)x, (int)y);
        }
        if (checkContainer)
        {
            return super.canInterceptTouch(x, y);
        }
        return false;
    }

}
