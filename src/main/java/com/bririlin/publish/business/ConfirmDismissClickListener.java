/*
 * On click, starts the image selector's permission check and image picking, then hides the tool
 * panel.
 */
package com.bririlin.publish.business;

import android.view.View;

class ConfirmDismissClickListener implements View.OnClickListener {
    
    final QKPublishWindow window;

    ConfirmDismissClickListener(QKPublishWindow _y) {
        this.window = _y;
    }

    @Override
    public void onClick(View v) {
        // With no image selector the click does nothing at all, so the tool panel also stays open.
        if (QKPublishWindow.getImageSelector(this.window) == null) {
            return;
        }
        
        QKPublishWindow.getImageSelector(this.window).checkPermissionAndPick();
        QKPublishWindow.hideToolPanel(this.window);
    }
}
