/*
 * Image displayer that hands each request with non-null options to Universal Image Loader. The
 * memory-cache flag of the request picks between the shared display option set and the thumbnail
 * option set. For local file URLs that are treated as animated, it also decodes the file with the
 * app image codec, and LamyImageDelagateImpl$1 later sets the resulting drawable on the same view.
 */
package com.bririlin.publish.business.base;

import android.widget.ImageView;

import imagetarget.ImageViewTarget2;
import app.media2.ImageCodecHolder;
import app.search.spi.ImageDisplayer;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.uc.imagecodec.export.IImageCodec;

import java.io.File;
import java.net.URI;

class ImageLoaderAdapter implements ImageDisplayer {

    ImageLoaderAdapter(PublishServiceManager publishRouter) {
    }

    @Override
    public void displayImage(String url, String scheme, final ImageView imageView,
            app.image.ImageOptions options) {
        ImageOptions imageOptions = ImageOptions.ImageOptionsHolder.get();
        // With null options nothing is loaded at all, and the view is left unchanged.
        if (options != null) {
            ImageLoader.getInstance().displayImage(url, new ImageViewTarget2(imageView),
                    options.isMemoryCacheEnabled() ?
                            imageOptions.displayOptions : imageOptions.thumbnailOptions, null, null);

            boolean isGif = false;

            try {
                // A null URL, or one with no dot after its first character, counts as a GIF.
                // Otherwise the URI path decides: "/a/b.GIF" counts, and so does a path with no
                // dot past index 0, but "/a/b.jpg" does not.
                if (url != null && url.indexOf(".") > 0) {
                    String path = URI.create(url).getPath();
                    if (path != null && path.length() > 0) {
                        isGif = path.toLowerCase().endsWith(".gif") || path.indexOf(".") <= 0;
                    }
                } else {
                    isGif = true;
                }
            } catch (Throwable e) {
                isGif = false;
            }

            // The codec pass is made only for local file URLs with disk caching enabled, and it
            // runs in addition to the loader request above.
            if (isGif && options.isDiskCacheEnabled() && url != null && url.startsWith("file://")) {
                File cache = new File(ImageDownloader.Scheme.FILE.crop(url));

                if (cache.exists()) {
                    IImageCodec codec = ImageCodecHolder.getImageCodec();
                    if (codec != null) {
                        codec.load(cache.getAbsolutePath()).createDrawable(new LamyImageDelagateImpl$1(imageOptions, imageView));
                    }
                }
            }
        }
    }


    /**
     * Cancels only the loader's pending request for the view. A codec decode that has already
     * started is not cancelled here.
     */
    @Override
    public void cancelDisplayTask(ImageView imageView) {
        ImageLoader.getInstance().cancelDisplayTask(imageView);
    }
}
