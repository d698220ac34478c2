package com.alrivik.feature.airship;

/**
 * The swipe-exit callback of an air ship window: tells the controller which window a fixed
 * state belongs to.
 */
final class WindowExitCallback implements AirShipController2.AirShipExitCallback {
    final AirShipWindow window;

    WindowExitCallback(AirShipWindow window) {
        this.window = window;
    }
}
