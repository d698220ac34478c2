package com.uc.lamy;

import com.uc.lamy.selector.bean.Image;

import java.util.ArrayList;

/**
 * Callback interface for image/video selection results.
 *
 * <p>Invoked when a selection session is completed.
 *
 * @see ImageSelectorLauncher
 */
public interface ImageSelectCallback {

    /**
     * Called when the selection session is completed.
     *
     * @param images copy of the selected image/video items
     */
    void onImagesSelected(ArrayList<Image> images);
}
