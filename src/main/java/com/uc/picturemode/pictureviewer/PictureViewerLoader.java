package com.uc.picturemode.pictureviewer;

/**
 * Made once before a viewer is built: its constructor fails when the viewer's own classes cannot
 * be loaded, so the factory can give up instead of building a broken viewer.
 */
public class PictureViewerLoader {

    public PictureViewerLoader() throws ClassNotFoundException {
        ClassLoader loader = PictureViewerLoader.class.getClassLoader();
        Class.forName("com.uc.picturemode.pictureviewer.PictureViewerImpl", false, loader);
        Class.forName("com.uc.picturemode.pictureviewer.ui.PictureViewerWindow", false, loader);
    }
}
