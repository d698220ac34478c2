/*
 * Runnable that enlarges a view's touch area by a TouchDelegate set on its parent. It is built
 * with the view and four pixel offsets and must run after layout, such as from a post on the
 * parent, since it reads the view's current hit rectangle.
 */
package com.uc.miniprogram.ad.views;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

class MiniProgramMixedBannerAdView$2 implements Runnable {
    final View val$ctrlView;

    final int val$downOffset;
    final int val$leftOffset;
    final int val$rightOffset;
    final int val$topOffset;

    /**
     * Arguments come in the order top, bottom, left, right; the banner passes 6dp for all four.
     */
    MiniProgramMixedBannerAdView$2(View view, int topOffset, int downOffset, int leftOffset, int rightOffset) {
        this.val$ctrlView = view;
        this.val$topOffset = topOffset;
        this.val$downOffset = downOffset;
        this.val$leftOffset = leftOffset;
        this.val$rightOffset = rightOffset;
    }

    @Override
    public void run() {
        Rect rect = new Rect();
        View view = this.val$ctrlView;
        view.setEnabled(true);
        // getHitRect gives the view's bounds in its parent's coordinates, which is the space a
        // TouchDelegate on that parent expects.
        view.getHitRect(rect);
        rect.top -= this.val$topOffset;
        rect.bottom += this.val$downOffset;
        rect.left -= this.val$leftOffset;
        // With 6dp on each side, a 15dp square close icon gets a 27dp square touch area.
        rect.right += this.val$rightOffset;
        TouchDelegate touchDelegate = new TouchDelegate(rect, view);
        // A parent that is not a View, such as a view root, gets no delegate and the touch area
        // stays unchanged.
        if (View.class.isInstance(view.getParent())) {
            ((View) view.getParent()).setTouchDelegate(touchDelegate);
        }
    }
}
