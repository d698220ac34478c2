/*
 * Holds two Universal Image Loader option sets and shares them through a holder singleton. Both
 * sets decode to RGB_565 and cache in memory and on disk. The thumbnail set also ignores EXIF
 * parameters.
 */
package com.bririlin.publish.business.base;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageOptions {

    /**
     * The holder creates the instance on the first get(), and class initialization ensures this
     * happens once.
     */
    static class ImageOptionsHolder {
        private static final ImageOptions INSTANCE = new ImageOptions();

        static ImageOptions get() {
            return INSTANCE;
        }
    }

    DisplayImageOptions displayOptions;
    DisplayImageOptions thumbnailOptions;

    public ImageOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.cacheInMemory(true);
        // cacheOnDisc is called before cacheOnDisk(true), so disk caching ends up enabled.
        builder.cacheOnDisc(false);
        builder.cacheOnDisk(true);
        this.displayOptions = builder.build();


        DisplayImageOptions.Builder builder2 = new DisplayImageOptions.Builder();
        builder2.bitmapConfig(Bitmap.Config.RGB_565);
        builder2.cacheInMemory(true);
        builder2.cacheOnDisc(false);
        builder2.cacheOnDisk(true);
        builder2.considerExifParams(false);
        this.thumbnailOptions = builder2.build();
    }
}
