/*
 * Hides the window's tool panel when the attached view is clicked; the clicked view itself is not
 * inspected.
 */
package com.bririlin.publish.business;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    
    final QKPublishWindow window;

    CloseClickListener(QKPublishWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        QKPublishWindow.hideToolPanel(this.window);
    }
}
