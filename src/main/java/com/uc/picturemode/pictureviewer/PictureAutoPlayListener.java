package com.uc.picturemode.pictureviewer;

/**
 * Told when the auto player starts or stops turning the pictures.
 */
public interface PictureAutoPlayListener {

    void onAutoPlayStateChanged(boolean start);
}
