/*
 * Relays swipe events from the vertical slide handler to the window's callback whenever that
 * callback is set, and it sends the slide-up statistic once. The controller creates it and passes
 * it to AirShipSwipeOffsetHelper; its state goes through the controller's static accessors.
 */
package com.alrivik.feature.airship;

class AirShipSwipeForwarder implements AirShipSwipeListener {
    AirShipSwipeForwarder(AirShipController2 controller) {
        this.controller = controller;
    }

    final AirShipController2 controller;

    @Override
    public void onSwipeBegin() {

    }

    @Override
    public void onSwipeFinish() {
        // Each event is forwarded only when the window currently has a callback; otherwise it is
        // dropped.
        if (AirShipController2.getWindow(controller).getAirShipWindowCallBack() != null) {
            AirShipController2.getWindow(controller).getAirShipWindowCallBack().onSwipeFinish();
        }
        // The exiting flag guards the statistic, so a second finish sends no second slide-up
        // report.
        if (!AirShipController2.isExiting(controller)) {
            AirShipController2.setExiting(controller, true);
            AirShipController2.getStateHelper(controller).sendPushSlideUp(AirShipController2.getConfig(controller));
        }

    }

    @Override
    public void onSwipeProgress(int position, float swipeProgress) {
        if (AirShipController2.getWindow(controller).getAirShipWindowCallBack() != null) {
            AirShipController2.getWindow(controller).getAirShipWindowCallBack().onSwipeProgress(position, swipeProgress);
        }
    }

    @Override
    public void onSwipeCancel() {
        if (AirShipController2.getWindow(controller).getAirShipWindowCallBack() != null) {
            AirShipController2.getWindow(controller).getAirShipWindowCallBack().onSwipeCancel();
        }
    }

    @Override
    public void onSwipeMoved(int i, int i1, int i2, int i3) {
        if (AirShipController2.getWindow(controller).getAirShipWindowCallBack() != null) {
            AirShipController2.getWindow(controller).getAirShipWindowCallBack().onSwipeMoved(i, i1, i2, i3);
        }
    }
}
