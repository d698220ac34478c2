/*
 * Builds an image load for one transcode type while keeping the GlideRequest type through a fluent
 * chain. Every option, listener and model call forwards to the same RequestBuilder method via
 * super and casts the result back. The chain keeps its type only if each superclass call returns
 * this builder or a copy of the same runtime class. A request starts either from the constructor
 * taking Glide, a RequestManager, the transcode class and a Context, or from the copy constructor
 * taking another builder. getDownloadOnlyRequest uses the copy constructor to derive a File-typed
 * request from the current model and options.
 */
package app.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;
import java.util.List;

/**
 * A {@link RequestBuilder} for a specific transcode type.
 *
 * <p>Most methods from {@link RequestBuilder} are overridden here to return
 * {@link GlideRequest} so that chained calls keep returning {@link GlideRequest}.
 *
 * @param <TranscodeType> The type of resource the request delivers.
 * @see RequestBuilder
 * @see GlideOptions
 * @see GlideApp
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {

    /**
     * Starts from another builder's state under a different transcode class;
     * getDownloadOnlyRequest relies on it to turn this request into a File request.
     */
    @SuppressWarnings("unchecked")
    GlideRequest(@NonNull Class<TranscodeType> transcodeClass,
            @NonNull RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    @SuppressWarnings("CheckResult")
    @NonNull
    @Override
    public GlideRequest<TranscodeType> autoClone() {
        // Returns this builder itself, so ignoring the result is allowed and it carries no
        // CheckResult.
        return (GlideRequest<TranscodeType>) super.autoClone();
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> addListener(
            @Nullable RequestListener<TranscodeType> requestListener) {
        // Appends to the listeners already set, unlike listener, which replaces them; a null
        // listener adds nothing.
        return (GlideRequest<TranscodeType>) super.addListener(requestListener);
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> apply(@NonNull BaseRequestOptions<?> other) {
        // Merges request options, such as a GlideOptions instance, into this builder; fields set
        // in other override the same fields set here.
        return (GlideRequest<TranscodeType>) super.apply(other);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> centerInside() {
        // Shrinks only when larger than the target; a 50x50 image in a 100x100 target stays 50x50.
        return (GlideRequest<TranscodeType>) super.centerInside();
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> clone() {
        // A copy that can be changed without touching this builder, e.g. to reuse one configured
        // base request for several targets.
        return (GlideRequest<TranscodeType>) super.clone();
    }

    /**
     * @see RequestBuilder#centerCrop()
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> centerCrop() {
        // Fills the target and crops the overflow, e.g. 400x200 into 100x100 scales to 200x100 and
        // keeps the middle.
        return (GlideRequest<TranscodeType>) super.centerCrop();
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> decode(@NonNull Class resourceClass) {
        // The raw Class parameter leaves the compiler unable to relate it to TranscodeType.
        return (GlideRequest<TranscodeType>) super.decode(resourceClass);
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> disallowHardwareConfig() {
        return (GlideRequest<TranscodeType>) super.disallowHardwareConfig();
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> dontTransform() {
        return (GlideRequest<TranscodeType>) super.dontTransform();
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
        // Controls how the source is shrunk toward the target size during decoding.
        return (GlideRequest<TranscodeType>) super.downsample(strategy);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> circleCrop() {
        // Center-crops, then masks the result to a circle.
        return (GlideRequest<TranscodeType>) super.circleCrop();
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (GlideRequest<TranscodeType>) super.encodeFormat(format);
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> encodeQuality(
            @IntRange(from = 0, to = 100) int quality) {
        // Compression quality 0 to 100 used together with encodeFormat; the range is only a lint
        // hint.
        return (GlideRequest<TranscodeType>) super.encodeQuality(quality);
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> fallback(@Nullable Drawable drawable) {
        // Shown instead of starting a load when the model is null.
        return (GlideRequest<TranscodeType>) super.fallback(drawable);
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> frame(@IntRange(from = 0) long value) {
        // Video frame time in microseconds, e.g. 1000000 picks the frame near one second.
        return (GlideRequest<TranscodeType>) super.frame(value);
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> dontAnimate() {
        return (GlideRequest<TranscodeType>) super.dontAnimate();
    }

    @Override
    @NonNull
    @CheckResult
    protected RequestBuilder<File> getDownloadOnlyRequest() {
        // Keeps download-only loads typed as GlideRequest: copies this builder into a File
        // request, then applies the superclass's DOWNLOAD_ONLY_OPTIONS on top of the copied
        // options.
        return new GlideRequest<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> error(@DrawableRes int resourceId) {
        // Resource-id and drawable forms set the same error slot, so the later call wins.
        return (GlideRequest<TranscodeType>) super.error(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> error(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.error(drawable);
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> fitCenter() {
        // Fits inside the target keeping aspect ratio, e.g. 400x200 into 100x100 gives 100x50.
        return (GlideRequest<TranscodeType>) super.fitCenter();
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> format(@NonNull DecodeFormat format) {
        return (GlideRequest<TranscodeType>) super.format(format);
    }

    /**
     * @see RequestBuilder#listener(RequestListener)
     */
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> listener(
            @Nullable RequestListener<TranscodeType> requestListener) {
        // Replaces every listener set so far with this one; null leaves none.
        return (GlideRequest<TranscodeType>) super.listener(requestListener);
    }

    @SuppressWarnings("CheckResult")
    @NonNull
    @Override
    public GlideRequest<TranscodeType> lock() {
        // Freezes this builder's options and returns the same object, hence no CheckResult.
        return (GlideRequest<TranscodeType>) super.lock();
    }

    /**
     * @see RequestBuilder#load(String)
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> load(@Nullable String model) {
        // The String is handed to the registered model loaders to be resolved as a path, URI or
        // URL.
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    /**
     * @see RequestBuilder#load(File)
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> load(@Nullable File model) {
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    /**
     * @see RequestBuilder#load(byte[])
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> load(@Nullable byte[] model) {
        // Already-encoded image bytes serve as the model.
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> load(@Nullable Object model) {
        // Accepts any model; whether it can be fetched is settled at run time by the registered
        // model loaders.
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    @SuppressWarnings("CheckResult")
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        // With true the load fails instead of fetching when nothing is cached.
        return (GlideRequest<TranscodeType>) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> optionalCenterCrop() {
        // Optional transforms skip resource types they cannot handle instead of failing the load.
        return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> optionalCenterInside() {
        return (GlideRequest<TranscodeType>) super.optionalCenterInside();
    }

    /**
     * @see RequestBuilder#optionalCircleCrop()
     */
    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> optionalCircleCrop() {
        return (GlideRequest<TranscodeType>) super.optionalCircleCrop();
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> optionalFitCenter() {
        return (GlideRequest<TranscodeType>) super.optionalFitCenter();
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        // Unlike transform, a resource that is not a Bitmap is passed through untouched.
        return (GlideRequest<TranscodeType>) super.optionalTransform(transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> override(int width, int height) {
        // Decodes toward exactly this pixel size, ignoring the target's size, e.g. 300x200.
        return (GlideRequest<TranscodeType>) super.override(width, height);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> placeholder(@DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>) super.placeholder(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> placeholder(@Nullable Drawable drawable) {
        // Drawable and resource-id placeholders share one slot; the later call wins.
        return (GlideRequest<TranscodeType>) super.placeholder(drawable);
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
        // Relative priority of this load among queued loads.
        return (GlideRequest<TranscodeType>) super.priority(priority);
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public <T> GlideRequest<TranscodeType> set(@NonNull Option<T> option,
            @NonNull T value) {
        // The generic T ties value to the option's declared type, so the compiler checks the pair.
        return (GlideRequest<TranscodeType>) super.set(option, value);
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> signature(@NonNull Key key) {
        // Part of the cache key; a new key for the same model forces a reload.
        return (GlideRequest<TranscodeType>) super.signature(key);
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> sizeMultiplier(
            @FloatRange(from = 0, to = 1) float sizeMultiplier) {
        // Scales the target size, e.g. 0.5 on 400x300 loads 200x150.
        return (GlideRequest<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        // With true the memory cache is skipped for this load; disk caching still applies.
        return (GlideRequest<TranscodeType>) super.skipMemoryCache(skipMemoryCache);
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> theme(@Nullable Resources.Theme theme) {
        // Theme used when resolving drawable resource ids for this request.
        return (GlideRequest<TranscodeType>) super.theme(theme);
    }

    /**
     * @see RequestBuilder#thumbnail(RequestBuilder)
     */
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType>
            thumbnailRequest) {
        // Runs thumbnailRequest alongside the main load and shows its result until the full
        // resource arrives; null removes the thumbnail.
        return (GlideRequest<TranscodeType>) super.thumbnail(thumbnailRequest);
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> timeout(@IntRange(from = 0) int timeout) {
        // Network timeout in milliseconds.
        return (GlideRequest<TranscodeType>) super.timeout(timeout);
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    @Deprecated
    public GlideRequest<TranscodeType> transforms(@NonNull Transformation[] transformations) {
        // Takes an array rather than varargs, so it needs neither @SafeVarargs nor final.
        return (GlideRequest<TranscodeType>) super.transforms(transformations);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> transition(@NonNull TransitionOptions<?,
            ? super TranscodeType> transitionOptions) {
        // Animation used when the loaded resource replaces the placeholder, e.g. a cross-fade.
        return (GlideRequest<TranscodeType>) super.transition(transitionOptions);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> transform(
            @NonNull Transformation<Bitmap> transformation) {
        // Required Bitmap transformation replacing any earlier ones.
        return (GlideRequest<TranscodeType>) super.transform(transformation);
    }

    /**
     * @see RequestBuilder#useAnimationPool(boolean)
     */
    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> useAnimationPool(
            boolean useAnimationPool) {
        // Decodes animated resources on a separate thread pool.
        return (GlideRequest<TranscodeType>) super.useAnimationPool(useAnimationPool);
    }

    /**
     * @see RequestBuilder#useUnlimitedSourceGeneratorsPool(boolean)
     */
    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(
            boolean useUnlimitedSourceGeneratorsPool) {
        // Runs source fetching on an unbounded pool instead of the default one.
        return (GlideRequest<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(
                useUnlimitedSourceGeneratorsPool);
    }

    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
            @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        // Fresh builder bound to the Glide instance, the RequestManager that owns it, the
        // transcode class and a Context for resource lookups.
        super(glide, requestManager, transcodeClass, context);
    }

    @SuppressWarnings({"CheckResult"})
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> fallback(@DrawableRes int fallbackId) {
        return (GlideRequest<TranscodeType>) super.fallback(fallbackId);
    }

    @SuppressWarnings({"CheckResult"})
    @CheckResult
    @NonNull
    @Override
    public <T> GlideRequest<TranscodeType> optionalTransform(@NonNull Class<T> resourceClass,
            @NonNull Transformation<T> transformation) {
        // Optional transform limited to resourceClass; other resource types pass through.
        return (GlideRequest<TranscodeType>) super.optionalTransform(resourceClass, transformation);
    }

    @SuppressWarnings({"CheckResult"})
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> override(int size) {
        // Square shorthand, e.g. override(150) means 150x150.
        return (GlideRequest<TranscodeType>) super.override(size);
    }

    /**
     * @see RequestBuilder#thumbnail(RequestBuilder[])
     */
    @SafeVarargs
    @CheckResult
    @NonNull
    @Override
    public final RequestBuilder thumbnail(@Nullable RequestBuilder... requestBuilders) {
        // Declared to return the raw RequestBuilder although the object is this GlideRequest, so a
        // caller needs its own cast to keep GlideRequest return types; @SafeVarargs forces final
        // here.
        return (GlideRequest<TranscodeType>) super.thumbnail(requestBuilders);
    }

    @SuppressWarnings({"CheckResult"})
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> transform(@NonNull Transformation[] transformations) {
        // Array form applies the transformations in index order as one combined step.
        return (GlideRequest<TranscodeType>) super.transform(transformations);
    }

    @Override
    @NonNull
    public RequestBuilder error(@Nullable RequestBuilder errorBuilder) {
        // Runs errorBuilder when the main load fails, so a second model or source can be tried;
        // returns raw RequestBuilder like the thumbnail varargs form.
        return (GlideRequest<TranscodeType>) super.error(errorBuilder);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> thumbnail(@Nullable List requestBuilders) {
        // List form of thumbnail taking several builders; the raw List element type is not checked
        // by the compiler.
        return (GlideRequest<TranscodeType>) super.thumbnail(requestBuilders);
    }

    @SuppressWarnings({"CheckResult"})
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> transform(@NonNull Class resourceClass,
            @NonNull Transformation transformation) {
        // Required transformation bound to resourceClass only.
        return (GlideRequest<TranscodeType>) super.transform(resourceClass, transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder error(Object resourceId) {
        // The given model becomes the error request, loaded only if the main load fails.
        return (GlideRequest<TranscodeType>) super.error(resourceId);
    }

    @Deprecated
    @CheckResult
    @NonNull
    @Override
    public RequestBuilder thumbnail(float f) {
        // Loads the same model at a fraction of the target size as a thumbnail, e.g. 0.25 on
        // 400x400 gives 100x100.
        return (GlideRequest<TranscodeType>) super.thumbnail(f);
    }

    @CheckResult
    @NonNull
    @Override
    public RequestBuilder load(@Nullable Bitmap b) {
        // An in-memory Bitmap as the model; the declared raw return type drops GlideRequest from
        // the chain.
        return (GlideRequest<TranscodeType>) super.load(b);
    }

    @CheckResult
    @NonNull
    @Override
    public RequestBuilder load(@Nullable Drawable b) {
        return (GlideRequest<TranscodeType>) super.load(b);
    }

    @CheckResult
    @NonNull
    @Override
    public RequestBuilder load(@Nullable Uri uri) {
        // A Uri model, such as a content or file Uri.
        return (GlideRequest<TranscodeType>) super.load(uri);
    }

    @CheckResult
    @NonNull
    @Override
    public RequestBuilder load(@DrawableRes @Nullable @RawRes Integer integer) {
        // Drawable or raw resource id, resolved through the Context given at construction.
        return (GlideRequest<TranscodeType>) super.load(integer);
    }

    @Deprecated
    @CheckResult
    @Override
    public RequestBuilder load(@Nullable URL url) {
        // A URL object as the model; the cast checks the runtime class only, since the declared
        // type is raw RequestBuilder.
        return (GlideRequest<TranscodeType>) super.load(url);
    }
}
