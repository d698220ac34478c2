/*
 * Receives GPUImage's per-filter thumbnails and places each one into the strip item at the same
 * index, using the unfiltered placeholder for a null result.
 */
package com.uc.lamy.editor;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImage;

class FilterPreviewCallback implements GPUImage.ResponseListener<Bitmap> {
    final ResultCallback target;
    /** GPUImage answers once per filter, in the order of the filter list. */
    private int position;

    FilterPreviewCallback(DefaultFilterRepository repository, ResultCallback target) {
        this.target = target;
    }
    @Override
    public void response(Bitmap item) {
        // The post-increment gives the first response index 0, the second 1, and so on.
        a(position++, item);
    }

    public void a(int position, Object result) {
        Bitmap image = (Bitmap) result;
        // The target must be a ThumbnailTarget, which supplies both the window and the
        // placeholder.
        FilterEditWindow.ThumbnailTarget thumbnailTarget = (FilterEditWindow.ThumbnailTarget) target;
        FilterEditWindow window = thumbnailTarget.window;
        // Results past the number of strip items are dropped.
        if ((position >= 0) && (position < window.filterList.getChildCount())) {
            if (result == null) {
                image = thumbnailTarget.placeholder;
            }
            FilterItemView filterItemView = (FilterItemView) window.filterList.getChildAt(position);
            filterItemView.setImageDrawable(image);
        }
        window.filterList.getChildAt(0).setSelected(true);
    }
}
