/*
 * When the image selector reports a soft input change, the window's tool panel is hidden, just as
 * CloseClickListener does on click.
 */
package com.bririlin.publish.business;

import com.bririlin.publish.business.widget.PublishImageSelectorView;

class ImageAddListener implements PublishImageSelectorView.SoftInputListener {
    
    final QKPublishWindow window;

    ImageAddListener(QKPublishWindow window) {
        this.window = window;
    }

    @Override
    public void onSoftInputChanged() {
        QKPublishWindow.hideToolPanel(this.window);
    }
}
