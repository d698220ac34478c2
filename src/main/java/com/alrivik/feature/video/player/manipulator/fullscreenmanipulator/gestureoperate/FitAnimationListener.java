/*
 * Interpolates a fit-to-screen zoom step per animation frame. It linearly moves the offset and the
 * rotation angle between two endpoints by the animator's fraction. It sends the scale with the new
 * offsets as message 10308, then the rounded angle as message 10310, through the manipulator's
 * handleMessage. Each payload is taken from the pool and recycled after its call.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.gestureoperate;

import android.animation.ValueAnimator;

import util.pool2.MessageData;

class FitAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    final float startX;
    final float endX;
    final float startY;
    final float endY;
    final float fromValue;
    final float toValue;
    final float rotation;
	final GestureManipulator manipulator;

    FitAnimationListener(GestureManipulator manipulator, float startX, float endX, float startY, float endY, float fromValue, float toValue, float rotation) {
        this.startX = startX;
        this.endX = endX;
        this.startY = startY;
        this.endY = endY;
        this.fromValue = fromValue;
        this.toValue = toValue;
        this.rotation = rotation;
        this.manipulator = manipulator;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        // At fraction 0 this yields endX and at 1 it yields startX; for example startX 0, endX
        // -100 and fraction 0.5 give -50.
        float newX = (startX - endX) * value + endX;
        float newY = (startY - endY) * value + endY;
        MessageData data = MessageData.obtain();
        data.put(16, new Object[] { fromValue, newX, newY });
        manipulator.handleMessage(10308, data, null);
        data.recycle();
        // Moves from rotation at fraction 0 to toValue at 1; rotation 100, toValue 90 and fraction
        // 0.5 give 95, which is cast to an int below.
        float newDirection = (toValue - rotation) * value + rotation;
        data = MessageData.obtain();
        data.put(16, new Object[] {  (int) newDirection, 0f, 0f });
        manipulator.handleMessage(10310, data, null);
        data.recycle();
    }
}
