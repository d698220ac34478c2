package com.alrivik.feature.homepage;

import android.view.View;

/**
 * Waits for the camera bubble's first layout with a size, then runs its show animation once
 * (CameraBubbleView.showWhenMeasured adds it when the bubble has not been measured yet).
 */
final class WelleVex2WidgetHelper implements View.OnLayoutChangeListener {
    private final CameraBubbleView bubbleGroup;

    WelleVex2WidgetHelper(CameraBubbleView bubbleGroup) {
        this.bubbleGroup = bubbleGroup;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (bubbleGroup.getMeasuredWidth() <= 0 || bubbleGroup.getMeasuredHeight() <= 0) {
            return;
        }
        bubbleGroup.removeOnLayoutChangeListener(this);
        CameraBubbleView.showImmediately(bubbleGroup);
    }
}
