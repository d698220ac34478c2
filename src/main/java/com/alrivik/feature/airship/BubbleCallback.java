/*
 * Keeps neither the presenter it is given nor any state, and does nothing on click, dismiss or
 * show.
 */
package com.alrivik.feature.airship;

import app.bubble.BubbleItem;

class BubbleCallback implements BubbleItem.BubbleListener {

    BubbleCallback(AirShipWindowPresenter presenter) {

    }

    @Override
    public void onClick() {

    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onShow() {

    }
}
