/*
 * Gallery page that shows one still image in a zoomable view as wide as the screen. It loads the
 * image through the registered image displayer and recycles its bitmap on release. A confirmed
 * single tap goes to the listener's onClick.
 */
package com.uc.lamy.gallery;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

import app.image.ImageOptions;
import app.image.ImageOptionsPresets;
import app.search.spi.ImageDisplayer;
import app.search.spi.ServiceRegistry;

public class LMGalleryImageTab extends AbstractLMTab {
    private TouchImageView imageView;

    public LMGalleryImageTab(Context context, GalleryItemListener listener) {
        super(context, listener);

        this.imageView = new TouchImageView(context);
        this.imageView.setBackgroundColor(Color.BLACK);
        this.imageView.setLayoutParams(
                new ViewGroup.LayoutParams(getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.MATCH_PARENT));

        imageView.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                listener.onClick(imageView);
                // Every tap callback returns false, so none reports the gesture as consumed.
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });

        addView(imageView);
    }

    @Override
    void release() {
        // The bitmap is recycled only when the view holds a bitmap drawable whose bitmap isn't
        // already recycled, so the placeholder ColorDrawable is left alone.
        if (imageView.getDrawable() instanceof BitmapDrawable) {
            BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
            if (drawable.getBitmap() != null && !drawable.getBitmap().isRecycled()) {
                drawable.getBitmap().recycle();
            }
        }

        // Clearing the drawable stops the view from drawing the recycled bitmap.
        imageView.setImageDrawable(null);
    }

    @Override
    void setData(LMGalleryItem galleryItem) {
        super.setData(galleryItem);
        String path = galleryItem.getPath();
        // Zoom from the previous item is dropped and the placeholder is shown first, so a reused
        // tab never shows the old image while the new one loads.
        imageView.resetZoom();

        imageView.setImageDrawable(placeholder);

        // The suffix gives the gallery its own cache entry per path, so /sdcard/a.jpg becomes
        // /sdcard/a.jpg@gallery.
        String cacheKey = path + "@gallery";
        ImageOptions options = ImageOptionsPresets.DISK_ONLY;

        ImageDisplayer displayer = ServiceRegistry.getInstance().getImageDisplayer();
        // If no displayer is registered, the tab shows only the placeholder.
        if (displayer != null) {
            displayer.displayImage(path, cacheKey, imageView, options);
        }
    }
}
