/*
 * Callbacks that a slide handler fires as a swipe starts, moves, progresses, finishes or is
 * cancelled.
 */
package com.alrivik.feature.airship;

public interface AirShipSwipeListener {
    void onSwipeBegin();

    void onSwipeFinish();

    void onSwipeProgress(int directionType, float teaseSliderProgress);

    void onSwipeCancel();

    void onSwipeMoved(int handlerState, int position, int touchTask, int touchState);
}
