/*
 * Loads a remote image into an ImageView through the shared Universal Image Loader with memory and
 * disk caching. An empty URL clears the view instead of loading.
 */
package com.uc.miniprogram.game;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;

import io.imageload.ImageLoadListener;
import imagetarget.ImageViewTarget2;
import app.util5.StringUtils2;

public class ImageLoaderUtil
{

    public ImageLoaderUtil()
    {
    }

    public static void loadImage(String url, ImageView imageview)
    {
        // An empty or null URL clears the current drawable so no stale image stays; a null view is
        // skipped.
        if(TextUtils.isEmpty(url))
        {
            if(imageview != null)
                imageview.setImageDrawable(null);
            return;
        }
        ImageLoadListener imageloadlistener = new ImageLoadListener() {
            @Override
            public void onLoadingCancelled(String url, View view) {}

            @Override
            public void onLoadingComplete(String url, View view, Bitmap bitmap)
            {
                // The background is removed only after a real bitmap arrives, so a failed or
                // cancelled load leaves it as it was.
                if(view != null && bitmap != null)
                {
                    view.setBackgroundDrawable(null);
                    return;
                }
            }

            @Override
            public void onLoadingFailed(String url, View view, FailReason status) {}

            @Override
            public void onLoadingStarted(String url, View view) {}
        };
        ImageLoader imageloader = ImageLoader.getInstance();
        // No load starts when the URL is rejected or the loader has not been initialised, and the
        // view keeps whatever it showed.
        if(!StringUtils2.isInvalidUrl(url) && imageloader.isInited())
            imageloader.displayImage(url, new ImageViewTarget2(imageview), displayOptions, imageloadlistener);
    }

    /**
     * One options object is built once at class load and shared by every call.
     */
    private static final DisplayImageOptions displayOptions;
    static 
    {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        displayOptions = builder.build();
    }
}
