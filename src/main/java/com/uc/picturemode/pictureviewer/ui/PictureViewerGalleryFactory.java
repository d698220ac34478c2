package com.uc.picturemode.pictureviewer.ui;

/**
 * Groups the nested types that callers name as PictureViewerGalleryFactory.*.
 */
public final class PictureViewerGalleryFactory {

    /**
     * The two gallery variants, Default and Strech.
     */
    public enum Type {
            Default,
            Strech
        }
}
