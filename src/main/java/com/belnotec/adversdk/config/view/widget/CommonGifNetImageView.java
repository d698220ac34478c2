/*
 * A GIF-capable image view that tracks, through its attach, detach and window-visibility
 * callbacks, whether it is attached and whether its window is visible. The flags are volatile
 * fields. Placeholders come either from a bitmap, wrapped in a BitmapDrawable built with the
 * view's resources, or from a drawable resource id, and each setter also stores its value in a
 * field.
 */
package com.belnotec.adversdk.config.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

import pl.droidsonroids.gif.GifImageView;

public class CommonGifNetImageView extends GifImageView {
    private Bitmap placeHolderBitmap;
    private int placeHolderResId;
    /**
     * Volatile, so a read on another thread sees the latest value written by the lifecycle
     * callbacks on the UI thread.
     */
    private volatile boolean attached = false;
    private volatile boolean windowVisible = false;

    public CommonGifNetImageView(Context context) {
        super(context);
        WeakReference<Context> contextWeakReference = new WeakReference<>(context);
    }

    private boolean isNeedShowImg() {
        return attached && windowVisible;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only VISIBLE sets the flag; INVISIBLE and GONE both clear it.
        windowVisible = visibility == VISIBLE;
    }

    protected void setBitmap(@NonNull Bitmap bitmap) {
        setImageDrawable(new BitmapDrawable(this.getResources(), bitmap));
    }

    public void setPlaceHolderImage(Bitmap bitmap) {
        placeHolderBitmap = bitmap;
        setBitmap(bitmap);
    }

    public void setPlaceHolderImage(int resId) {
        placeHolderResId = resId;
        setImageResource(resId);
    }

    public CommonGifNetImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
