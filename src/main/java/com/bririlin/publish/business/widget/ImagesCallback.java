/*
 * Forwards every image selection reported through ImageSelectCallback to the owning
 * LamyImageSelectorView by handing it the selected list unchanged.
 */
package com.bririlin.publish.business.widget;

import com.uc.lamy.ImageSelectCallback;
import com.uc.lamy.selector.bean.Image;

import java.util.ArrayList;

class ImagesCallback implements ImageSelectCallback {
    final LamyImageSelectorView view;

    ImagesCallback(LamyImageSelectorView v) {
        this.view = v;
    }

    @Override
    public void onImagesSelected(ArrayList<Image> arrayList) {
        this.view.setImages(arrayList);
    }
}
