/*
 * Empty implementation of every AirShipSwipeListener method, so a subclass overrides only the
 * events it needs.
 */
package com.alrivik.feature.airship;

public class AirShipSwipeListenerAdapter implements AirShipSwipeListener {
    @Override
    public void onSwipeBegin() {

    }

    @Override
    public void onSwipeFinish() {

    }

    @Override
    public void onSwipeProgress(int directionType, float teaseSliderProgress) {

    }

    @Override
    public void onSwipeCancel() {

    }

    @Override
    public void onSwipeMoved(int handlerState, int position, int touchTask, int touchState) {

    }
}
