/*
 * Hides the window's exit mask on click by setting it to GONE, which also removes it from layout.
 */
package com.bririlin.publish.business;

import android.view.View;

class HideViewClickListener implements View.OnClickListener {
    
    final QKPublishWindow window;

    HideViewClickListener(QKPublishWindow _y) {
        this.window = _y;
    }

    @Override
    public void onClick(View v) {
        QKPublishWindow.getExitMask(this.window).setVisibility(View.GONE);
    }
}
