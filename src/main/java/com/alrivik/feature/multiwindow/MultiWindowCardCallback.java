/*
 * Forwards card show, hide and dismiss events to the page's callback when one is set, and adds
 * card-specific work around two of them.
 */
package com.alrivik.feature.multiwindow;

import android.view.View;

import com.alrivik.feature.multiwindow.wheel.MultiWindowCardView;

/** Relays show/hide/dismiss callbacks to the page callback. */
class MultiWindowCardCallback implements MultiWindowPageCallback {

    final MultiWindowPage page;
    final MultiWindowCardView cardView;
    final boolean animated;

    MultiWindowCardCallback(MultiWindowPage page,MultiWindowCardView cardView, boolean animated) {
        this.page = page;
        this.cardView = cardView;
        this.animated = animated;
    }

    /**
     * Makes the card visible before notifying, and when no animation runs it refreshes the wheel
     * adapter right away.
     */
    @Override public void onShow() {
        cardView.setVisibility(View.VISIBLE);
        if (MultiWindowPage.getPageCallback(page) != null) MultiWindowPage.getPageCallback(page).onShow();

        if (!animated) {
            MultiWindowPage.getWheelAdapter(page).refresh();
        }
    }

    @Override public void onHide() {
        if (MultiWindowPage.getPageCallback(page) != null) MultiWindowPage.getPageCallback(page).onHide();
    }

    /**
     * The page callback hears of the dismissal before finishDismiss runs for the page.
     */
    @Override public void onDismiss() {
        if (MultiWindowPage.getPageCallback(page) != null) MultiWindowPage.getPageCallback(page).onDismiss();
        MultiWindowPage.finishDismiss(page);
    }
}
