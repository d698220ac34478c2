package com.alrivik.feature.answer.graffiti;

import android.graphics.PointF;

import graffiti.sprite.Sprite;

/**
 * Gesture events the graffiti gesture detector reports, in the detector's names. Points are in
 * image coordinates: start of the gesture, last move and current move. A single-finger move on a
 * selected sprite modifies it, otherwise it creates one; lifting the finger ends either. The
 * two-finger drag, touch end and selection change are optional for a listener.
 */
public interface GraffitiEventListener {
    void onModifying(float startX, float startY, float lastX, float lastY, float currentX, float currentY);

    void onCreating(float startX, float startY, float lastX, float lastY, float currentX, float currentY);

    void onModified();

    void onCreated();

    default void OnDrag(PointF start, PointF current, float scale, PointF delta, boolean twoFingers) {
    }

    default void onTouchEnd() {
    }

    default void onSpriteSelectChange(Sprite sprite) {
    }
}
