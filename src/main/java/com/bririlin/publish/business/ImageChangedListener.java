/*
 * Passes an image selection on to the window's media editor, forwarding the pending upload list
 * and the reported index unchanged.
 */
package com.bririlin.publish.business;

import app.publish.model.PendingUpload;

import com.bririlin.publish.business.widget.PublishImageSelectorView;

import java.util.List;

class ImageChangedListener implements PublishImageSelectorView.ImageSelectListener {
    
    final QKPublishWindow window;

    ImageChangedListener(QKPublishWindow _y) {
        this.window = _y;
    }

    @Override
    public void onImageSelected(List<PendingUpload> items, int currentIndex) {
        QKPublishWindow.openMediaEditor(this.window, items, currentIndex);
    }
}
