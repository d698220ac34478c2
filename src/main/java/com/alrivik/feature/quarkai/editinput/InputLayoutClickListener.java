/*
 * Handles clicks on the input layout's inner frame. When the panel is expanded and its margin
 * animation has finished, a click dismisses the input and hides the keyboard.
 */
package com.alrivik.feature.quarkai.editinput;

import android.view.View;

import gesture4.SafeClickListener;

class InputLayoutClickListener extends SafeClickListener {
    final QuarkAiInputLayout layout;

    InputLayoutClickListener(QuarkAiInputLayout layout) {
        this.layout = layout;
    }

    @Override
    protected void onDebouncedClick(View view) {
        if (QuarkAiInputLayout.isExpanded(layout) && QuarkAiInputLayout.getAnimator(layout) != null) {
            if (!QuarkAiInputLayout.getAnimator(layout).isRunning()) {
                layout.dismissInput();
            }
        }
    }
}
