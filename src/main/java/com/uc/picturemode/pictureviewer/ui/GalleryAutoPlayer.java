package com.uc.picturemode.pictureviewer.ui;

/**
 * A player that follows the gallery: PictureRecycleGallery calls onGalleryLayout after each of its
 * layouts when the player of its event adapter is one.
 */
public interface GalleryAutoPlayer extends PictureAutoPlayerBase.Player {
    void onGalleryLayout();
}
