/*
 * Removes the image with the given URL from the window's adapter, then from its presenter.
 */
package com.alrivik.feature.webwindow.picturepick.pick;

public final class RemoveItemRunnable implements Runnable {

    public final PicPickUpWindow.PicPickUpWindowHolder owner;

    public final String url;

    public RemoveItemRunnable(PicPickUpWindow.PicPickUpWindowHolder owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public final void run() {
        PicPickUpWindow window = owner.window;
        // If either target is missing, neither is changed, which keeps the two lists in step.
        if (PicPickUpWindow.adapterOf(window) == null || PicPickUpWindow.presenterOf(window) == null) {
            return;
        }
        PicPickUpWindow.adapterOf(window).removeItem(url);
        PicPickUpWindow.presenterOf(window).removeImageByUrl(url);
    }

}
