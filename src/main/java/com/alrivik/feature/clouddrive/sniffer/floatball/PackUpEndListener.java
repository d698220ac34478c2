/*
 * Animator listener that asks the float bar page to collapse its bar, with no completion callback,
 * once the snap animation that ends a drag has finished.
 */
package com.alrivik.feature.clouddrive.sniffer.floatball;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class PackUpEndListener extends AnimatorListenerAdapter {

    final SniffFloatBarPage page;

    PackUpEndListener(SniffFloatBarPage page) {
        this.page = page;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // packUpFloatBar returns at once unless the bar is expanded and not being dragged, so this
        // call does nothing when the bar is already collapsed.
        page.packUpFloatBar(null);
    }
}
