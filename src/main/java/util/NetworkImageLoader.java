package util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads an image from the network into an ImageView through Glide.
 */
public class NetworkImageLoader {
    public static void load(ImageView imageView, String url) {
        if (imageView == null || url == null) {
            return;
        }
        Glide.with(imageView).load(url).into(imageView);
    }
}
