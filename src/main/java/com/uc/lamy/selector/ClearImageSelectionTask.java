/*
 * Runnable that calls selectImage(null) on the window, completing its selection session with the
 * images it already holds.
 */
package com.uc.lamy.selector;

class ClearImageSelectionTask implements Runnable {
    final MultiImageSelectorWindow window;

    ClearImageSelectionTask(MultiImageSelectorWindow window) {
        this.window = window;
    }

    @Override
    public void run() {
        this.window.selectImage(null);
    }

}
