/*
 * Image loading operations a bridge exposes, typed on Glide's RequestOptions, RequestListener and
 * SimpleTarget: a bitmap into an ImageView, a drawable into a target, or a plain image into a
 * view.
 */
package app.bridge2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;

public interface ImageLoaderBridge extends CropContext {
    void loadBitmapInto(Context context, Object model, @Nullable RequestOptions requestOptions, RequestListener<Bitmap> requestListener, ImageView imageView);

    void loadDrawable(Context context, Object model, @Nullable RequestOptions requestOptions, RequestListener<Drawable> requestListener, SimpleTarget<Drawable> simpleTarget);

    void loadImage(Context context, Object model, ImageView imageView);
}
