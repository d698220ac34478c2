package com.uc.picturemode.pictureviewer.interfaces;

/**
 * Sizes of the thumbnail gallery under the pictures, in dp; margins are left, top, right, bottom.
 */
public class PictureViewerGalleryStyle {

    public enum ShowMode {
        Default,
        StrechAndSmoothScroll
    }

    public int itemWidth;
    public int itemHeight;
    public int selectedItemWidth;
    public int selectedItemHeight;
    public int[] itemMargins = new int[4];
    public ShowMode showMode = ShowMode.Default;
}
