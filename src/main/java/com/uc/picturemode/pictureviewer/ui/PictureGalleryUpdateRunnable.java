/*
 * Deferred task that looks up the picture at a fixed position in a PictureList and loads it into a
 * gallery container. Before setting the info, it installs a decode listener built from that
 * picture's URL. A missing list, container or item makes the run do nothing.
 */
package com.uc.picturemode.pictureviewer.ui;

import com.uc.picturemode.pictureviewer.interfaces.PictureInfo;

import app.picturemode.viewer.PictureList;

class PictureGalleryUpdateRunnable implements Runnable {

    GalleryPictureViewContainer container;
    int position;
    PictureList list;

    PictureGalleryUpdateRunnable(GalleryPictureViewContainer theContainer,
            int thePosition, PictureList theList) {
        this.container = theContainer;
        this.position = thePosition;
        this.list = theList;
    }

    @Override
    public void run() {
        if (list == null || container == null) {
            return;
        }
        PictureInfo info = list.getItem(position);
        if (info == null) {
            return;
        } else {
            // The listener is replaced before the info is set, so it is already in place for the
            // new picture.
            container.setDecodeResultListener(new GalleryPictureViewContainer.DefaultDecodeResultListener(info.getPictureUrl()));
            container.setPictureInfo(info);
        }
    }
}
