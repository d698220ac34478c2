/*
 * Click handler that forwards every click to QKPublishWindow's static openSharePage for the window
 * it was built with.
 */
package com.bririlin.publish.business;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final /* synthetic */ QKPublishWindow window;

    BackClickListener(QKPublishWindow publishWindow) {
        this.window = publishWindow;
    }

    @Override
    public void onClick(View view) {
        QKPublishWindow.openSharePage(this.window);
    }
}
