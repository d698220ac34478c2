/*
 * Holds the PicPickUpWindow that PicPickAdapter uses as the target when it dispatches selection
 * changes.
 */
package com.alrivik.feature.webwindow.picturepick.pick;

public final class WindowSelectionListener implements PicPickAdapter.SelectionListener {

    public final PicPickUpWindow window;

    public WindowSelectionListener(PicPickUpWindow window) {
        this.window = window;
    }

}
