package com.uc.picturemode.webkit.picture;

/**
 * Guards the picture mode's one-time initialization: WebViewPictureViewer takes this class's lock
 * on a background thread while a viewer is being created.
 */
public final class PictureModeInitializer {

    private PictureModeInitializer() {
    }
}
