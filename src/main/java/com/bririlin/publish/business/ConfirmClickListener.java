/*
 * Click handler that ignores the clicked view and calls QKPublishWindow's static openVoteEditor on
 * the window passed at construction.
 */
package com.bririlin.publish.business;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {

    final /* synthetic */ QKPublishWindow window;

    ConfirmClickListener(QKPublishWindow publishWindow) {
        this.window = publishWindow;
    }

    @Override
    public void onClick(View view) {
        QKPublishWindow.openVoteEditor(this.window);
    }
}
