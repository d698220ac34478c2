/*
 * Holds image-loading options as a RequestOptions subtype whose overridden setters return
 * GlideOptions instead of the base type, so a fluent chain keeps the subclass. Each method
 * forwards to the same RequestOptions method and casts the result back. The cast holds only while
 * the superclass returns this object or a copy with the same runtime class. All state lives in the
 * superclass, so locking, cloning and merging behave as in RequestOptions. Instances come from the
 * implicit public constructor and can be merged into a request through GlideRequest.apply.
 */
package app.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * @see RequestOptions
 */
public final class GlideOptions extends RequestOptions {

    /**
     * Lets a setter called after locking work on a copy rather than throw; it returns this same
     * object, which is why it carries no CheckResult.
     */
    @SuppressWarnings("CheckResult")
    @NonNull
    @Override
    public GlideOptions autoClone() {
        return (GlideOptions) super.autoClone();
    }

    /**
     * Merges the settings made in other into these options; where both set the same field, other
     * wins, e.g. fitCenter here and centerCrop in other leaves centerCrop.
     */
    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideOptions apply(@NonNull BaseRequestOptions<?> other) {
        return (GlideOptions) super.apply(other);
    }

    /**
     * Scales until the target is filled and crops the overflow, e.g. a 400x200 image for a 100x100
     * target is scaled to 200x100 and its middle 100x100 kept.
     */
    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideOptions centerCrop() {
        return (GlideOptions) super.centerCrop();
    }

    /**
     * Shrinks only when the image exceeds the target, keeping aspect ratio; a 50x50 image in a
     * 100x100 target stays 50x50.
     */
    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideOptions centerInside() {
        return (GlideOptions) super.centerInside();
    }

    /**
     * Center-crops, then masks the result to a circle.
     */
    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideOptions circleCrop() {
        return (GlideOptions) super.circleCrop();
    }

    /**
     * Independent copy, so changes to it leave this object alone; the cast holds because the copy
     * keeps GlideOptions as its runtime class.
     */
    @SuppressWarnings("CheckResult")
    @CheckResult
    @Override
    public GlideOptions clone() {
        return (GlideOptions) super.clone();
    }

    /**
     * The raw Class parameter means the compiler does not tie the decoded resource class to any
     * later transformation type.
     */
    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideOptions decode(@NonNull Class resourceClass) {
        return (GlideOptions) super.decode(resourceClass);
    }

    /**
     * Keeps decoded bitmaps out of hardware memory, for callers that must read or draw their
     * pixels in software.
     */
    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideOptions disallowHardwareConfig() {
        return (GlideOptions) super.disallowHardwareConfig();
    }

    /**
     * Chooses what the disk cache stores and reads, the source data, the transformed result, both
     * or neither.
     */
    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideOptions diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (GlideOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideOptions dontAnimate() {
        return (GlideOptions) super.dontAnimate();
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideOptions dontTransform() {
        return (GlideOptions) super.dontTransform();
    }

    /**
     * Sets how the source is reduced toward the target size while decoding, before any
     * transformation runs.
     */
    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideOptions) super.downsample(strategy);
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (GlideOptions) super.encodeFormat(format);
    }

    /**
     * Quality from 0 to 100 used with encodeFormat when bitmaps are compressed for caching; the
     * range annotation is a lint hint and nothing here checks it.
     */
    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideOptions encodeQuality(@IntRange(from = 0, to = 100) int quality) {
        return (GlideOptions) super.encodeQuality(quality);
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideOptions error(@Nullable Drawable errorDrawable) {
        // Shown when the load fails; this drawable form and the resource-id form below set the
        // same error slot.
        return (GlideOptions) super.error(errorDrawable);
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideOptions fallback(@Nullable Drawable fallbackDrawable) {
        // Shown instead of starting a load when the model is null.
        return (GlideOptions) super.fallback(fallbackDrawable);
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideOptions fitCenter() {
        // Scales up or down to fit inside the target keeping aspect ratio, e.g. 400x200 into
        // 100x100 gives 100x50.
        return (GlideOptions) super.fitCenter();
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideOptions format(@NonNull DecodeFormat format) {
        return (GlideOptions) super.format(format);
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideOptions frame(@IntRange(from = 0) long value) {
        // Time in microseconds of the video frame to extract, e.g. 2000000 picks the frame near
        // two seconds; must not be negative.
        return (GlideOptions) super.frame(value);
    }

    @SuppressWarnings("CheckResult")
    @NonNull
    @Override
    public GlideOptions lock() {
        // Freezes the options so later setters fail unless autoClone was called; it changes and
        // returns this object, hence no CheckResult.
        return (GlideOptions) super.lock();
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideOptions onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        // With true the load fails instead of fetching when the resource is in neither memory nor
        // disk cache.
        return (GlideOptions) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideOptions optionalCenterCrop() {
        // Optional variants apply the transformation only to resource types it supports and skip
        // the rest instead of failing the load.
        return (GlideOptions) super.optionalCenterCrop();
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideOptions optionalCenterInside() {
        return (GlideOptions) super.optionalCenterInside();
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideOptions optionalCircleCrop() {
        return (GlideOptions) super.optionalCircleCrop();
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideOptions optionalFitCenter() {
        return (GlideOptions) super.optionalFitCenter();
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideOptions optionalTransform(@NonNull Transformation transformation) {
        // Raw Transformation type: the compiler does not check which resource type it expects.
        return (GlideOptions) super.optionalTransform(transformation);
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideOptions override(int width, int height) {
        // Fixes the load size in pixels regardless of the target's own size, e.g. override(300,
        // 200) decodes toward 300x200.
        return (GlideOptions) super.override(width, height);
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideOptions placeholder(@Nullable Drawable placeholderDrawable) {
        // Displayed while the load is still running.
        return (GlideOptions) super.placeholder(placeholderDrawable);
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideOptions priority(@NonNull Priority priority) {
        return (GlideOptions) super.priority(priority);
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideOptions set(@NonNull Option option, @NonNull Object value) {
        // The raw Option parameter lets any value through, so matching value to the option's
        // declared type is left to the caller.
        return (GlideOptions) super.set(option, value);
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideOptions signature(@NonNull Key key) {
        // Key mixed into cache keys; changing it for the same model forces a fresh load instead of
        // a cache hit.
        return (GlideOptions) super.signature(key);
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideOptions sizeMultiplier(@FloatRange(from = 0, to = 1) float sizeMultiplier) {
        // Scales the target size, e.g. 0.5 on a 400x300 target loads at 200x150; the 0 to 1 range
        // is a lint hint only.
        return (GlideOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideOptions skipMemoryCache(boolean skipMemoryCache) {
        // With true the memory cache is neither read nor written for this load; disk caching is
        // unaffected.
        return (GlideOptions) super.skipMemoryCache(skipMemoryCache);
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideOptions theme(@Nullable Resources.Theme theme) {
        // Theme used when resolving drawable resource ids such as the placeholder or error.
        return (GlideOptions) super.theme(theme);
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideOptions timeout(@IntRange(from = 0) int timeout) {
        // Network timeout in milliseconds; must not be negative.
        return (GlideOptions) super.timeout(timeout);
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideOptions transform(@NonNull Transformation transformation) {
        // Replaces earlier transformations and is required, so a resource type it cannot handle
        // fails the load.
        return (GlideOptions) super.transform(transformation);
    }

    @SuppressWarnings("CheckResult")
    @Deprecated
    @CheckResult
    @SafeVarargs
    @NonNull
    @Override
    public final GlideOptions transforms(@NonNull Transformation... transformation) {
        // Java allows @SafeVarargs only on final, static or private methods, which is why this
        // override is final.
        return (GlideOptions) super.transforms(transformation);
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideOptions useAnimationPool(boolean useAnimationPool) {
        return (GlideOptions) super.useAnimationPool(useAnimationPool);
    }

    @SuppressWarnings("CheckResult")
    @CheckResult
    @NonNull
    @Override
    public GlideOptions useUnlimitedSourceGeneratorsPool(boolean useUnlimitedSourceGeneratorsPool) {
        // Runs source fetching on an unbounded pool instead of the default source pool.
        return (GlideOptions) super.useUnlimitedSourceGeneratorsPool(useUnlimitedSourceGeneratorsPool);
    }

    @SuppressWarnings({"CheckResult"})
    @CheckResult
    @NonNull
    @Override
    public GlideOptions error(@DrawableRes int resourceId) {
        return (GlideOptions) super.error(resourceId);
    }

    @SuppressWarnings({"CheckResult"})
    @CheckResult
    @NonNull
    @Override
    public GlideOptions fallback(@DrawableRes int fallbackId) {
        return (GlideOptions) super.fallback(fallbackId);
    }

    @SuppressWarnings({"CheckResult"})
    @CheckResult
    @NonNull
    @Override
    public GlideOptions optionalTransform(@NonNull Class resourceClass,
            @NonNull Transformation transformation) {
        return (GlideOptions) super.optionalTransform(resourceClass, transformation);
    }

    @SuppressWarnings({"CheckResult"})
    @CheckResult
    @NonNull
    @Override
    public GlideOptions override(int size) {
        // Square shorthand: override(200) sets a 200x200 size, as override(200, 200) would.
        return (GlideOptions) super.override(size);
    }

    @SuppressWarnings({"CheckResult"})
    @CheckResult
    @NonNull
    @Override
    public GlideOptions placeholder(@DrawableRes int resourceId) {
        return (GlideOptions) super.placeholder(resourceId);
    }

    @SuppressWarnings({"CheckResult"})
    @CheckResult
    @SafeVarargs
    @NonNull
    @Override
    public final GlideOptions transform(@NonNull Transformation... transformations) {
        // Applies the transformations one after another in argument order, e.g. centerCrop then a
        // circle mask, as one combined step.
        return (GlideOptions) super.transform(transformations);
    }

    @SuppressWarnings({"CheckResult"})
    @CheckResult
    @NonNull
    @Override
    public GlideOptions transform(@NonNull Class resourceClass,
            @NonNull Transformation transformation) {
        // Binds the transformation to one resource class only, leaving other resource types
        // untransformed.
        return (GlideOptions) super.transform(resourceClass, transformation);
    }

}
