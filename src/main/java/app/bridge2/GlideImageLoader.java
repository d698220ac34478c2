/*
 * Implements image loading over Glide in three forms: a plain load into an ImageView, a drawable
 * load into a custom target, and a bitmap load into an ImageView. The two richer forms apply
 * optional request options and attach a result listener before starting.
 */
package app.bridge2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import appenv.AppEnvironment;
import app.glide.GlideApp;
import app.glide.GlideRequest;
import app.glide.GlideRequestManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;

public class GlideImageLoader implements ImageLoaderBridge {

    @Override
    public void loadImage(Context context, Object model, ImageView target) {
        GlideApp.with(context).load(model).into(target);
    }

    @Override
    public void loadDrawable(
            Context context,
            Object model,
            @Nullable RequestOptions options,
            @Nullable RequestListener<Drawable> listener,
            SimpleTarget<Drawable> target) {

        // The context argument is not used here; the request manager comes from the activity
        // reported by AppEnvironment, cast to the generated GlideRequestManager type.
        GlideRequest<Drawable> request = ((GlideRequestManager) Glide.with((Activity) AppEnvironment.getCurrentActivity())).load(model);

        if (options != null) {
            request = request.apply(options);
        }

        // The listener is attached even when null, and disk caching is turned off, so drawables
        // loaded this way are neither written to nor read from the disk cache.
        request = request.listener(listener).diskCacheStrategy(DiskCacheStrategy.NONE);

        request.into(target);
    }

    @Override
    public void loadBitmapInto(
            Context context,
            Object model,
            @Nullable RequestOptions options,
            @Nullable RequestListener<Bitmap> listener,
            ImageView target) {

        // asBitmap is chosen before options and model are applied, so the options act on a bitmap
        // request.
        GlideRequest<Bitmap> request = GlideApp.with(context).asBitmap();

        if (options != null) {
            request = request.apply(options);
        }

        request.load(model).listener(listener).into(target);
    }

}
