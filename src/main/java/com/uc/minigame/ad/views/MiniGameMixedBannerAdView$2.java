/*
 * Widens a view's touch area by installing a TouchDelegate on its parent. run expands the target's
 * hit rect, which is in parent coordinates, by the four margins; a parent holds one TouchDelegate,
 * so a later one on the same parent replaces it.
 */
package com.uc.minigame.ad.views;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/** Extends the target's touch area by the given margins on its parent. */
final class MiniGameMixedBannerAdView$2 implements Runnable {
    final View val$target;
    final int val$topWidth;
    final int val$bottomWidth;
    final int val$leftWidth;
    final int val$rightWidth;

    /**
     * Arguments come in the order top, bottom, left, right, unlike Rect's left, top, right,
     * bottom.
     */
    MiniGameMixedBannerAdView$2(View target, int topWidth, int bottomWidth, int leftWidth, int rightWidth) {
        this.val$target = target;
        this.val$topWidth = topWidth;
        this.val$bottomWidth = bottomWidth;
        this.val$leftWidth = leftWidth;
        this.val$rightWidth = rightWidth;
    }

    @Override // java.lang.Runnable
    public void run() {
        Rect rect = new Rect();
        View view = this.val$target;
        View targetView = this.val$target;
        targetView.setEnabled(true);
        targetView.getHitRect(rect);
        rect.top -= this.val$topWidth;
        rect.bottom += this.val$bottomWidth;
        rect.left -= this.val$leftWidth;
        rect.right += this.val$rightWidth;
        TouchDelegate touchDelegate = new TouchDelegate(rect, view);
        // Without a View parent at run time no delegate is installed.
        if (View.class.isInstance(view.getParent())) {
            ((View) view.getParent()).setTouchDelegate(touchDelegate);
        }
    }
}
