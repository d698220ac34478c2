/*
 * Adds a found image to the window's adapter and presenter, then hides the "none" layout if it is
 * showing and cancels its pending refresh. Both targets are read from the window at run time, and
 * each gets its own new PicPickItem.
 */
package com.alrivik.feature.webwindow.picturepick.pick;

import android.view.View;

import com.ucweb.common.util.thread.ThreadManager;

import pickdata.PicPickItem;

public final class PickResultRunnable implements Runnable {

    public final PicPickUpWindow.PicPickUpWindowHolder owner;

    public final String url;
    public final int width;
    public final int height;

    public PickResultRunnable(PicPickUpWindow.PicPickUpWindowHolder owner, String url, int width, int height) {
        this.owner = owner;
        this.url = url;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void run() {
        PicPickUpWindow window = owner.window;
        // The image is added only when both adapter and presenter exist, so the two stay in step.
        if (PicPickUpWindow.adapterOf(window) != null && PicPickUpWindow.presenterOf(window) != null) {
            PicPickUpWindow.adapterOf(window).addItem(new PicPickItem(url, width, height, false));
            PicPickUpWindow.presenterOf(window).addImage(new PicPickItem(url, width, height, false));
        }

        // The refresh runnable is removed through ThreadManager and its field is set to null, so
        // it cannot run or be removed twice.
        if (PicPickUpWindow.noneLayoutOf(window) != null && PicPickUpWindow.noneLayoutOf(window).getVisibility() == View.VISIBLE) {
            PicPickUpWindow.noneLayoutOf(window).setVisibility(View.GONE);
            if (PicPickUpWindow.refreshRunnableOf(window) != null) {
                ThreadManager.removeRunnable(PicPickUpWindow.refreshRunnableOf(window));
                PicPickUpWindow.setRefreshRunnable(window, null);
            }
        }
    }

}
