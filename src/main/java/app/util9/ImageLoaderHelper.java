/*
 * Starts an asynchronous image load from a URL into an ImageView through the shared Universal
 * Image Loader instance, wrapping the view in ImageViewTarget2.
 */
package app.util9;

import android.widget.ImageView;

import imagetarget.ImageViewTarget2;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.imageload.ImageLoadListener;

public class ImageLoaderHelper {

    public static void loadImage(String url, ImageView imageView, ImageLoadListener listener) {
        // Null display options make the loader fall back to its configured defaults.
        ImageLoader.getInstance().displayImage(
                url, new ImageViewTarget2(imageView),
                null, listener);
    }

}
