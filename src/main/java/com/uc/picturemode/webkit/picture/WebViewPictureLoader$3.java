/*
 * Posted with a delay for each picture from a parsed list. It registers the picture with the
 * loader, which creates its data loader, and then asks the bridge to fetch the image with the
 * immediate flag off.
 */
package com.uc.picturemode.webkit.picture;

import com.uc.picturemode.pictureviewer.interfaces.PictureInfo;

class WebViewPictureLoader$3 implements Runnable {
    final WebViewPictureLoader loader;
    final PictureInfo info;

    WebViewPictureLoader$3(WebViewPictureLoader loader, PictureInfo info) {
        this.loader = loader;
        this.info = info;
    }

    @Override
    public void run() {
        WebViewPictureLoader loader = this.loader;
        PictureInfo info = this.info;
        loader.notifyPictureLoaded(info);
        WebViewPictureLoader.requestImage(loader, info.getPictureUrl(), false);
    }
}
