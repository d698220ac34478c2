/*
 * Subclass of Glide's RequestManager whose request-building methods all hand back GlideRequest
 * builders, and whose default options are always stored as GlideOptions. In Glide the asX, load
 * and download methods of RequestManager all create their builder through as(Class), so overriding
 * that one factory is what makes every cast to GlideRequest here succeed. The other overrides only
 * call the superclass and narrow the return type. When default options are set or applied, the
 * superclass passes them through setRequestOptions, which wraps plain RequestOptions in
 * GlideOptions before storing them.
 */
package app.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

public class GlideRequestManager extends RequestManager {

    /**
     * Passes everything to RequestManager, which ties this manager to the given lifecycle and
     * request tree.
     */
    public GlideRequestManager(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context
    ) {
        super(glide, lifecycle, treeNode, context);
    }

    @NonNull
    @CheckResult
    @Override
    public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    @NonNull
    @Override
    public RequestManager addDefaultRequestListener(RequestListener requestListener) {
        // RequestManager returns itself from this call, so the cast to this class holds.
        return (GlideRequestManager)super.addDefaultRequestListener(requestListener);
    }

    @NonNull
    @Override
    public RequestManager applyDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
        // Holds this manager's monitor while the defaults change, which is the same lock the
        // superclass's synchronized option methods take.
        synchronized (this) {
            return (GlideRequestManager) super.applyDefaultRequestOptions(requestOptions);
        }
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<File> asFile() {
        // Glide builds this through as(File.class) with download options applied, so the result is
        // this class's GlideRequest.
        return (GlideRequest<File>)super.asFile();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<GifDrawable> asGif() {
        return (GlideRequest<GifDrawable>)super.asGif();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Bitmap> asBitmap() {
        return (GlideRequest<Bitmap>)super.asBitmap();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>)super.asDrawable();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable Uri uri) {
        // The superclass does asDrawable().load(uri), so the builder comes from as(Drawable.class)
        // and the cast holds; the other load overloads below work the same way.
        return (GlideRequest<Drawable>)super.load(uri);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<File> download(@Nullable Object model) {
        // Glide builds this through downloadOnly(), which yields a File request from
        // as(File.class), and then loads the model into it.
        return (GlideRequest<File>)super.download(model);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<File> downloadOnly() {
        return (GlideRequest<File>)super.downloadOnly();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable File file) {
        return (GlideRequest<Drawable>)super.load(file);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable @RawRes @DrawableRes Integer resourceId) {
        // The resource id may name either a raw or a drawable resource, and Glide resolves it
        // against the manager's context.
        return (GlideRequest<Drawable>)super.load(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable Object model) {
        return (GlideRequest<Drawable>)super.load(model);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable String string) {
        return (GlideRequest<Drawable>)super.load(string);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
        return (GlideRequest<Drawable>)super.load(bitmap);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable Drawable drawable) {
        return (GlideRequest<Drawable>)super.load(drawable);
    }

    @Deprecated
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable URL url) {
        // This URL overload is deprecated in Glide; it still delegates like the other load
        // overloads.
        return (GlideRequest<Drawable>)super.load(url);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable byte[] bytes) {
        return (GlideRequest<Drawable>)super.load(bytes);
    }

    @NonNull
    @Override
    public RequestManager setDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
        synchronized (this) {
            // Replaces the defaults rather than merging them, and it takes the same lock as
            // applyDefaultRequestOptions.
            return (GlideRequestManager) super.setDefaultRequestOptions(requestOptions);
        }
    }

    @Override
    protected void setRequestOptions(@NonNull RequestOptions toSet) {
        // Options that are already GlideOptions are stored as they are. Any other RequestOptions
        // are copied into a new GlideOptions through apply, so the stored defaults are always
        // GlideOptions; for example, a plain RequestOptions.centerCropTransform() becomes a
        // GlideOptions that carries the centre crop.
        if (toSet instanceof GlideOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions(new GlideOptions().apply(toSet));
        }
    }
}
