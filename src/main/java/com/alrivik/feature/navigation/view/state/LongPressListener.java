/*
 * Receives long presses from IdleState's gesture detector. If the view that last got a touch is
 * still alive and allows a long press at the event's y, it marks the owner as long-pressed, plays
 * haptic feedback and sends the launcher long-press message.
 */
package com.alrivik.feature.navigation.view.state;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.alrivik.feature.navigation.view.LauncherView;

import message.EventDispatcher;
import message.MessageIds;

class LongPressListener extends GestureDetector.SimpleOnGestureListener {
    final IdleState owner;

    LongPressListener(IdleState idleState) {
        this.owner = idleState;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
        LauncherView launcherView = IdleState.getViewRef(this.owner).get();
        if (launcherView != null && launcherView.isLongPressAllowed((int) motionEvent.getY())) {
            IdleState.setLongPressed(this.owner, true);
            // 0 is HapticFeedbackConstants.LONG_PRESS.
            launcherView.performHapticFeedback(0);
            EventDispatcher.getInstance().sendMessage(MessageIds.LAUNCHER_LONG_PRESS);
        }
    }
}
