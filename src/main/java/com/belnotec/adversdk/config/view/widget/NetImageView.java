/*
 * An AppCompat image view that tracks whether it is on screen through the attach, detach and
 * window-visibility callbacks. It shows placeholder images from either a bitmap or a resource id.
 * Its two flags are plain, non-volatile fields written by those callbacks.
 */
package com.belnotec.adversdk.config.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class NetImageView extends AppCompatImageView {
    private Bitmap placeHolderBitmap;
    private int placeHolderResId;
    private boolean attached = false, windowVisible = false;

    public NetImageView(Context context) {
        super(context);
    }

    public NetImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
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
        // Only VISIBLE counts as visible; INVISIBLE and GONE clear the flag.
        windowVisible = visibility == VISIBLE;
    }

    protected void setBitmap(@NonNull Bitmap bitmap) {
        // Building the drawable with the view's resources gives the bitmap this screen's density
        // for scaling.
        setImageDrawable(new BitmapDrawable(this.getResources(), bitmap));
    }

    public void setNetImageLoaderListener(NetImageLoaderListener listener) {
    }

    public void setPlaceHolderImage(Bitmap bitmap) {
        placeHolderBitmap = bitmap;
        setBitmap(bitmap);
    }

    public void setPlaceHolderImage(int resId) {
        placeHolderResId = resId;
        setImageResource(resId);
    }
}
