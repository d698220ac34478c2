/*
 * Ties a GraffitiView touch-down listener to the owning ShareGraffitiWindow.
 */
package com.alrivik.feature.answer.graffiti;

class ShareGraffitiWindowViewListener implements GraffitiView.OnTouchDownListener {
    final ShareGraffitiWindow window;

    ShareGraffitiWindowViewListener(ShareGraffitiWindow window) {
        this.window = window;
    }
}
