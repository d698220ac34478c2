package com.uc.picturemode.pictureviewer.interfaces;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Gives the picture viewer its images, texts and typeface, and tells whether night mode dims them.
 */
public interface PictureViewerSkinProvider {

    enum ImageResID {
        IDR_THUMBNAILS_LOADING,
        IDR_THUMBNAILS_FAIL,
        IDR_THUMBNAILS_AD,
        IDR_MAIN_PICTURE_LOADING,
        IDR_MAIN_PICTURE_ERROR,
        IDR_NAV_PICTURE_LOADING,
        IDR_NAV_PICTURE_ERROR,
        IDR_NAV_ITEM_LIST_LOADING
    }

    enum TextResID {
        IDS_LOAD_FINISH,
        IDS_MAIN_PICTURE_ERROR,
        IDS_MAIN_PICTURE_REFRESH,
        IDS_LOADING_INDICATION
    }

    Typeface getTypeface();

    Drawable getDrawable(ImageResID resID);

    String getString(TextResID resID);

    boolean isEnableNightColorFilter();

    default Drawable getSkinDrawable(ImageResID resID) {
        return getDrawable(resID);
    }

    default Drawable getImageDrawable(ImageResID resID) {
        return getDrawable(resID);
    }
}
