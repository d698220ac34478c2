/*
 * Lets the photo transform animation layer ask where a preview image view sits and how large its
 * image is shown, passing each query straight to that view.
 */
package com.alrivik.feature.study.main.tab.view;

import com.alrivik.feature.study.home.PhotoTransformAnimationLayer;

class PreviewTransformAdapter implements PhotoTransformAnimationLayer.LocationProvider {
    final ImmersePreviewButtonMenuView.PreviewImageView imageView;

    PreviewTransformAdapter(ImmersePreviewButtonMenuView immersePreviewButtonMenuView, ImmersePreviewButtonMenuView.PreviewImageView previewImageView) {
        this.imageView = previewImageView;
    }

    @Override // com.alrivik.feature.study.home.PhotoTransformAnimationLayer.LocationProvider
    public void getLocation(int[] iArr) {
        // The location is written into the array the caller passes in, not returned as a new one.
        this.imageView.getImageLocation(iArr);
    }

    @Override // com.alrivik.feature.study.home.PhotoTransformAnimationLayer.LocationProvider
    public int getShowHeight() {
        // The shown size comes back as a float and the cast truncates toward zero, e.g. 120.9
        // becomes 120; the width works the same way.
        return (int) this.imageView.getImageShowHeight();
    }

    @Override // com.alrivik.feature.study.home.PhotoTransformAnimationLayer.LocationProvider
    public int getShowWidth() {
        return (int) this.imageView.getImageShowWidth();
    }
}
