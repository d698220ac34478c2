/*
 * Shows remote or local images in ImageViews through the shared image loader singleton. Every
 * option set uses RGB_565 bitmaps, memory caching without disk caching, and EXIF orientation, and
 * never clears the view before loading. Plain images use the shared default options unless both a
 * placeholder and an error drawable are given, in which case new options carrying them are built.
 * Rounded images always get new options with a rounded displayer. Paths starting with "/" are
 * turned into file URLs first.
 */
package com.alrivik.feature.evvevel.push.api.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alrivik.feature.evvevel.push.api.callback.IAlohaImageLoader;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import imagetarget.ImageViewTarget2;

public class AlohaImageLoader implements IAlohaImageLoader {
    /**
     * Default options, built once and reused when either drawable is missing.
     */
    DisplayImageOptions options;

    public AlohaImageLoader() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(false);
        builder.resetViewBeforeLoading(false);
        builder.considerExifParams(true);
        this.options = builder.build();
    }

    private DisplayImageOptions createDisplayImageOption(Drawable placeHolderDrawable, Drawable errorDrawable) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(false);
        builder.resetViewBeforeLoading(false);
        builder.considerExifParams(true);
        builder.showImageOnLoading(placeHolderDrawable);
        builder.showImageOnFail(errorDrawable);
        return builder.build();
    }

    /**
     * Same settings as createDisplayImageOption, plus a rounded-corner displayer with the given
     * radius.
     */
    private DisplayImageOptions createDisplayRoundedImageOption(Drawable placeHolderDrawable, Drawable errorDrawable, int roundedRadius) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(false);
        builder.resetViewBeforeLoading(false);
        builder.considerExifParams(true);
        builder.showImageOnLoading(placeHolderDrawable);
        builder.showImageOnFail(errorDrawable);
        builder.displayer(new RoundedBitmapDisplayer(roundedRadius));
        return builder.build();
    }

    @Override // com.alrivik.feature.evvevel.push.api.callback.IAlohaImageLoader
    public void cancelDisplayTask(ImageView imageView) {
        ImageLoader.getInstance().cancelDisplayTask(imageView);
    }

    @Override // com.alrivik.feature.evvevel.push.api.callback.IAlohaImageLoader
    public void displayImage(String url, String name, ImageView imageView, Drawable placeHolderDrawable, Drawable errorDrawable, boolean isManual) {
        if (!TextUtils.isEmpty(url) && url.startsWith("/")) {
            url = "file://" + url;
        }
        // Both drawables must be non-null for the custom options; if only one is supplied, neither
        // is used.
        if (placeHolderDrawable != null && errorDrawable != null) {
            ImageLoader.getInstance().displayImage(url, new ImageViewTarget2(imageView), createDisplayImageOption(placeHolderDrawable, errorDrawable), null, null);
        } else {
            ImageLoader.getInstance().displayImage(url, new ImageViewTarget2(imageView), this.options, null, null);
        }
    }

    @Override // com.alrivik.feature.evvevel.push.api.callback.IAlohaImageLoader
    public void displayRoundedImage(String url, String name, ImageView imageView, Drawable placeHolderDrawable, Drawable errorDrawable, boolean isManual, int roundedRadius) {
        if (!TextUtils.isEmpty(url) && url.startsWith("/")) {
            url = "file://" + url;
        }
        // Options are built on every call, even when the drawables are null.
        ImageLoader.getInstance().displayImage(url, new ImageViewTarget2(imageView), createDisplayRoundedImageOption(placeHolderDrawable, errorDrawable, roundedRadius), null, null);
    }

    @Override // com.alrivik.feature.evvevel.push.api.callback.IAlohaImageLoader
    public void pause() {
    }

    @Override // com.alrivik.feature.evvevel.push.api.callback.IAlohaImageLoader
    public void resume() {
    }
}
