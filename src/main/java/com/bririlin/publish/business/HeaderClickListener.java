/*
 * Sends a click on the attached view into the window's back-press handling through
 * handleBackPressStatic.
 */
package com.bririlin.publish.business;

import android.view.View;

class HeaderClickListener implements View.OnClickListener {
    
    final QKPublishWindow window;

    HeaderClickListener(QKPublishWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        QKPublishWindow.handleBackPressStatic(this.window);
    }
}
