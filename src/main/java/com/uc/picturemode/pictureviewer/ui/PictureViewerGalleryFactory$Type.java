package com.uc.picturemode.pictureviewer.ui;

/**
 * The two gallery variants, Default and Strech.
 */
public enum PictureViewerGalleryFactory$Type {
        Default,
        Strech
    }
