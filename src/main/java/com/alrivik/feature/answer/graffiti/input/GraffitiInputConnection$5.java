/*
 * Runnable posted by GraffitiInputManager that removes the observer overlay view from the window
 * manager, swallowing any exception the removal throws.
 */
package com.alrivik.feature.answer.graffiti.input;

import android.view.WindowManager;

class GraffitiInputConnection$5 implements Runnable {
    final GraffitiInputManager manager;

    GraffitiInputConnection$5(GraffitiInputManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            ((WindowManager) GraffitiInputManager.getContext(this.manager).getSystemService("window")).removeView(GraffitiInputManager.getObserverView(this.manager));
        } catch (Exception ignored) {
        }
    }
}
