package com.bririlin.publish.business;

import com.bririlin.publish.business.widget.PublishImageSelectorView;

/**
 * Adding an image closes the tool panel.
 */
class ImageAddListener implements PublishImageSelectorView.ImageAddedListener {
    
    final QKPublishWindow window;

    ImageAddListener(QKPublishWindow window) {
        this.window = window;
    }

    @Override
    public void onImageAdded() {
        QKPublishWindow.hideToolPanel(this.window);
    }
}
