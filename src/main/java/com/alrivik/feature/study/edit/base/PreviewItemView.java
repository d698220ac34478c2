/*
 * Base view for one preview item: a FrameLayout holding a full-width, wrap-height ImageView whose
 * bitmap comes from an ImageLoader. switchUIContext binds a slot, sizes the view from the loader's
 * reported size, starts the load and creates a future that completes once the loaded bitmap has
 * been laid out. Reset and rebinding cancel that future and release the old bitmap, and
 * ItemLoadCallback drops results for slots that are no longer bound. Subclasses react through
 * onContextChange, onSourceLoaded and onReset.
 */
package com.alrivik.feature.study.edit.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.sysinfo.DimenUtil;
import app.study.grid.ImageItemStyler;
import app.study.grid.ItemData;
import app.study.grid.ItemSlot;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Future;

public abstract class PreviewItemView<T extends ItemSlot> extends FrameLayout {

    protected final ImageLoader imageCache;
    protected final ImageItemStyler viewCallback;

    /**
     * Completer of sourceLoadFuture, captured as soon as the future is created; it is nulled
     * together with the future on cancel.
     */
    private CallbackToFutureAdapter.Completer<int[]> completer;
    /**
     * True only after a non-null bitmap has arrived for the current slot; cleared on every rebind
     * and reset.
     */
    protected boolean sourceReady;

    protected final ImageView imageView;
    private ListenableFuture<int[]> sourceLoadFuture;
    protected int position;
    protected int total;
    protected T uiContext;

    public PreviewItemView(@NonNull Context context, ImageLoader cache,
        ImageItemStyler viewCallback) {
        super(context);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(-1, -2));
        this.imageCache = cache;
        this.viewCallback = viewCallback;
    }

    public void reset() {
        sourceReady = false;
        onReset();
        // Only a pending future is cancelled; a completed one stays in place and is still returned
        // by getSourceLoadFuture.
        if (sourceLoadFuture != null && !sourceLoadFuture.isDone()) {
            completer.setCancelled();
            sourceLoadFuture = null;
            completer = null;
        }
        // Runs before uiContext is nulled, so the bitmap goes back through the loader with its
        // item instead of being recycled directly.
        this.clearImage();
        uiContext = null;
    }

    protected void clearImage() {
        ImageView image = this.imageView;
        Drawable drawable = image.getDrawable();
        // The drawable is detached before its bitmap is released, so the view never draws a
        // recycled bitmap.
        image.setImageDrawable(null);
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && uiContext != null) {
                this.imageCache.releaseBitmap(uiContext.getItem(), bitmap);
            } else if (bitmap != null)
                bitmap.recycle();
        }
    }

    public ImageView getImageView() {
        return imageView;
    }

    public ListenableFuture<int[]> getSourceLoadFuture() {
        return sourceLoadFuture;
    }

    public T getUIContext() {
        return uiContext;
    }

    private class ItemLoadCallback extends ImageLoader.LoadCallback {

        private final T item;

        public ItemLoadCallback(T item) {
            this.item = item;
        }

        @Override
        public void onLoaded(Bitmap bitmap) {
            ItemSlot context = uiContext;
            if (context == null || item != context) {
                // the view has been rebound since this load started
                imageCache.releaseBitmap(item.getItem(), bitmap);
                return;
            }
            if (bitmap != null) {
                int width = bitmap.getWidth(), height = bitmap.getHeight();
                // Once real bitmap dimensions are known, wrap-content replaces the placeholder
                // height set in switchUIContext.
                getLayoutParams().height = -2;
                viewCallback.applyFixedLayout(uiContext.getItem(), PreviewItemView.this,
                    imageView, width, height, position, total);
                sourceReady = true;
                onSourceLoaded();
            } else {
                sourceReady = false;
            }
            imageView.setImageBitmap(bitmap);
            imageView.requestLayout();
            // The future completes on the next layout pass after the bitmap is set, not on load,
            // so waiters see final measured sizes; its value is an empty array.
            if (completer != null && !sourceLoadFuture.isDone()) {
                final CallbackToFutureAdapter.Completer<int[]> pending = completer;
                imageView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                        int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // A rebind in between replaces or nulls completer, so a stale listener
                        // never completes the newer future; the listener removes itself either
                        // way.
                        if (completer != null && completer == pending) {
                            completer.set(new int[]{});
                        }
                        imageView.removeOnLayoutChangeListener(this);
                    }
                });
            }
        }
    }

    public void switchUIContext(T item, int position, int total) {
        T origin = uiContext;
        // Rebinding the same slot keeps the current image and pending load.
        if (uiContext == item) {
            return;
        }
        sourceReady = false;
        clearImage();
        if (sourceLoadFuture != null && !sourceLoadFuture.isDone()) {
            completer.setCancelled();
            sourceLoadFuture = null;
            completer = null;
        }
        this.position = position;
        this.total = total;
        uiContext = item;
        onContextChange(origin, uiContext);
        if (uiContext != null) {
            ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) getLayoutParams();
            // sourceReady was cleared above, so this always installs fresh params: full width and
            // a 300dp placeholder height.
            if (layoutParams == null || !sourceReady) {
                layoutParams = new RecyclerView.LayoutParams(-1, DimenUtil.dpToPx(300.0f));
                setLayoutParams(layoutParams);
            }
            // When the slot has positive start and end, end replaces the placeholder height; for
            // example, end 800 gives a view 800px tall.
            if (uiContext.getStart() > 0 && uiContext.getEnd() > 0) {
                layoutParams.width = -1;
                layoutParams.height = uiContext.getEnd();
            }
            sourceLoadFuture = CallbackToFutureAdapter.getFuture((completer -> {
                PreviewItemView.this.completer = completer;
                return null;
            }));
            ItemData data = uiContext.getItem();
            ImageLoader cache = this.imageCache;
            int[] size = cache.getBitmapSize(data);
            // A null size is passed on as 0 by 0.
            viewCallback.applyItemLayout(uiContext.getItem(), this, imageView, size != null ? size[0] : 0,
                size != null ? size[1] : 0, uiContext.getStart(), uiContext.getEnd(), this.position, this.total);
            // The callback is tied to this slot, so a late result for an earlier slot is
            // recognised and released.
            cache.startLoad(uiContext.getItem(), new ItemLoadCallback(item));
        }
    }

    public boolean isSourceReady() {
        ImageView image = imageView;
        // The flag alone is not enough; the image must also measure above zero in both directions.
        return image.getDrawable() != null && image.getMeasuredWidth() > 0 && image.getMeasuredHeight() > 0
            && sourceReady;
    }

    protected abstract void onSourceLoaded();

    /**
     * @param oldItem nullable
     * @param newItem nullable
     */
    public abstract void onContextChange(@Nullable T oldItem, @Nullable T newItem);

    /**
     * Called first in reset, while the old slot and image are still in place.
     */
    public abstract void onReset();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (isSourceReady() && uiContext != null) {
            // Measured size is written back to the slot only while the real image is shown, so
            // placeholder sizes are never recorded.
            uiContext.setBounds(getMeasuredWidth(), getMeasuredHeight());
        }
    }
}
