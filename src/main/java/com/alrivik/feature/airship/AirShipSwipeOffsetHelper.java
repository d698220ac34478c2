/*
 * Slide callback that asks the controller for its offsets on each call, so later changes to the
 * fixed type or full-height mode take effect at once.
 */
package com.alrivik.feature.airship;

class AirShipSwipeOffsetHelper extends AirShipSlideCallback {
    final AirShipController2 controller;

    AirShipSwipeOffsetHelper(AirShipController2 controller, AirShipSwipeListener listener) {
        super(listener);
        this.controller = controller;
    }

    @Override
    public int getSwipeOffset() {
        return controller.getSwipeOffset();
    }

    @Override
    public int getFixedOffset() {
        return controller.getFixedOffset();
    }
}
