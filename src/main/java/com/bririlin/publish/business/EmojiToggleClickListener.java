/*
 * Handles the emoji toggle by measuring the keyboard height once and then either hiding the
 * keyboard or scheduling a delayed update.
 */
package com.bririlin.publish.business;

import android.view.View;

import keyboard.KeyboardHeightHelper;

class EmojiToggleClickListener implements View.OnClickListener {
    
    final QKPublishWindow window;

    EmojiToggleClickListener(QKPublishWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        // -1 marks a height that has not been measured yet; later clicks reuse the stored value.
        if (QKPublishWindow.getAvailableHeight(this.window) == -1) {
            QKPublishWindow.setAvailableHeight(this.window, KeyboardHeightHelper.getKeyboardHeight(this.window.getContext(), this.window.getRootView()));
        }
        
        // A positive height hides the keyboard; zero or a negative value schedules the delayed
        // update instead.
        if (QKPublishWindow.getAvailableHeight(this.window) > 0) {
            QKPublishWindow.hideKeyboardStatic(this.window);
        } else {
            QKPublishWindow.scheduleDelayedUpdate(this.window);
        }
    }
}
