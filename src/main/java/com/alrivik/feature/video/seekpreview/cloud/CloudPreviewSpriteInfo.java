/*
 * Holds one sprite sheet's metadata parsed from JSON (image url, frame count, per-frame play
 * times, extra map) and manages that sheet's bitmap through Glide. downloadPreviewImage only warms
 * Glide's cache, and does so at most once per instance. getBitmap starts an asynchronous decode
 * and returns null until onResourceReady stores the result, so callers get a bitmap only on a
 * later call. recycleBitmap drops the stored bitmap and resets the load state, and a map caches
 * frames already cropped from the sheet, keyed by frame index.
 */
package com.alrivik.feature.video.seekpreview.cloud;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import app.context2.AppContextHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.glide.GlideApp;

@Keep
public class CloudPreviewSpriteInfo {

    private static final String TAG = "PreviewSpriteInfo";

    @JSONField(name = "url")
    public String url;

    @JSONField(name = "frame_count")
    public int frameCount;

    /**
     * Play times of the sheet's frames in ascending order; they are compared against playback
     * positions in milliseconds, and getBeginTime and getEndTime read the first and last entries.
     */
    @JSONField(name = "times")
    public List<Long> playtimes;

    @JSONField(name = "extra_info")
    public Map<String, String> extra;

    /**
     * Set by the first pre-download and by loadBitmap, and never reset, so a pre-download is
     * skipped once either has run.
     */
    private boolean preDownloadIgnore = false;

    private Bitmap mBitmap;

    /**
     * True while a Glide request is pending; it blocks duplicate requests and is cleared on
     * success, failure, clear or recycleBitmap.
     */
    private boolean mIsBitmapLoading;

    /**
     * -1 means no load has finished since the last reset.
     */
    private long mBitmapLoadCost = -1;

    // <帧的index，帧的缩略图>
    private Map<Integer, Bitmap> mCacheIndexFrameBitmap = new HashMap<>();

    /**
     * Returns -1 when playtimes is null.
     */
    public long getBeginTime() {
        return playtimes != null ? playtimes.get(0) : -1;
    }

    public long getEndTime() {
        return playtimes != null ? playtimes.get(playtimes.size() - 1) : -1;
    }

    /**
     * downloadOnly at original size fetches the file into Glide's cache without decoding a Bitmap,
     * so a later getBitmap can be served from the cache.
     */
    public void downloadPreviewImage() {
        if (!preDownloadIgnore) {
            preDownloadIgnore = true;
            GlideApp.with(AppContextHolder.getAppContext()).load(this.url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        }
    }

    public boolean isResourceReady() {
        if (mBitmap != null) {
            return true;
        }
        return false;
    }

    private void loadBitmap() {
        // Repeated getBitmap calls while scrubbing must not queue a second request for the same
        // url.
        if (mIsBitmapLoading || TextUtils.isEmpty(url)) {
            return;
        }
        preDownloadIgnore = true;
        mIsBitmapLoading = true;
        mBitmapLoadCost = -1;
        final long startTime = System.currentTimeMillis();
        GlideApp.with(AppContextHolder.getAppContext())
                .asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        mIsBitmapLoading = false;
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // After recycleBitmap has cleared the flag, a late result from an earlier
                        // request is dropped instead of being stored.
                        if (mIsBitmapLoading) {
                            mBitmap = resource;
                            // For example, a start at 1000 ms and a result at 1350 ms record 350.
                            mBitmapLoadCost = System.currentTimeMillis() - startTime;
                            mIsBitmapLoading = false;
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        mIsBitmapLoading = false;
                    }
                });
    }

    /**
     * The first call on an unloaded sheet returns null and starts the load; later calls return the
     * bitmap once it has arrived.
     */
    public Bitmap getBitmap() {
        if (mBitmap == null) {
            loadBitmap();
        }
        return mBitmap;
    }

    public long getBitmapLoadCost() {
        return mBitmapLoadCost;
    }

    /**
     * Only the reference is dropped; Bitmap.recycle is not called here.
     */
    public void recycleBitmap() {
        if (mBitmap != null) {
            mBitmap = null;
        }
        mIsBitmapLoading = false;
        mBitmapLoadCost = -1;
    }

    public void clearCacheFrameBitmap() {
        mCacheIndexFrameBitmap.clear();
    }

    /**
     * CloudSeekPreviewInfo clears this map before each put, so along that path it holds at most
     * one frame.
     */
    public void setCacheIndexFrameBitmap(int frameIndex, Bitmap bitmap) {
        mCacheIndexFrameBitmap.put(frameIndex, bitmap);
    }

    public Bitmap getCacheIndexFrameBitmap(int frameIndex) {
        return mCacheIndexFrameBitmap.get(frameIndex);
    }
}
