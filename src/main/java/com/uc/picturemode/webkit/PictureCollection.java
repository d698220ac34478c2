package com.uc.picturemode.webkit;

import com.uc.picturemode.webkit.picture.ImageInfoDispatcher;

/**
 * The pictures the current page reported to the manager's image info dispatcher.
 */
public class PictureCollection {
    private final ImageInfoDispatcher dispatcher;

    public PictureCollection(ImageInfoDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public int getCount() {
        return dispatcher != null ? dispatcher.getImageCount() : 0;
    }
}
