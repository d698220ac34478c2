/*
 * Runnable that selects one given image on the window when it runs; onPhotoTaken posts it with a
 * delay after a capture.
 */
package com.uc.lamy.selector;

import com.uc.lamy.selector.bean.Image;

class DelayedSelectImageTask implements Runnable {
    final MultiImageSelectorWindow window;
    final Image image;

    DelayedSelectImageTask(MultiImageSelectorWindow window, Image image) {
        this.window = window;
        this.image = image;
    }

    @Override
    public void run() {
        this.window.selectImage(this.image);
    }
}
