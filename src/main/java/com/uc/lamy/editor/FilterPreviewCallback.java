package com.uc.lamy.editor;

import android.graphics.Bitmap;

import com.uc.lamy.gpuimage.GPUImage;

class FilterPreviewCallback implements GPUImage.d_2 {
    final ResultCallback target;

    FilterPreviewCallback(DefaultFilterRepository repository, ResultCallback target) {
        this.target = target;
    }
    /**
     * Out-of-range positions are ignored. A null result shows the placeholder, which is the square
     * passed to the filters. Every call selects child 0, so the strip needs at least one child.
     */
    @Override
    public void a(int position, Object result) {
        Bitmap image = (Bitmap) result;
        FilterEditWindow.ThumbnailTarget thumbnailTarget = (FilterEditWindow.ThumbnailTarget) target;
        FilterEditWindow window = thumbnailTarget.window;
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
