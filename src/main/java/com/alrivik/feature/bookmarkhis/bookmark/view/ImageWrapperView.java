package com.alrivik.feature.bookmarkhis.bookmark.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Check-box look-alike: draws the normal or the selected image, centered at the set image size
 * (0 = the view's own size), following the view's selected state.
 */
public class ImageWrapperView extends View {

    private Drawable mNormalImage;
    private Drawable mSelectedImage;
    private int mImageSize;

    public ImageWrapperView(Context context) {
        super(context);
    }

    public void setNormalImage(Drawable drawable) {
        mNormalImage = drawable;
        invalidate();
    }

    public void setSelectedImage(Drawable drawable) {
        mSelectedImage = drawable;
        invalidate();
    }

    public void setImageSize(int size) {
        mImageSize = size;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mImageSize > 0) {
            setMeasuredDimension(resolveSize(mImageSize, widthMeasureSpec), resolveSize(mImageSize, heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable image = isSelected() && mSelectedImage != null ? mSelectedImage : mNormalImage;
        if (image == null) {
            return;
        }
        int width = mImageSize > 0 ? Math.min(mImageSize, getWidth()) : getWidth();
        int height = mImageSize > 0 ? Math.min(mImageSize, getHeight()) : getHeight();
        int left = (getWidth() - width) / 2;
        int top = (getHeight() - height) / 2;
        image.setBounds(left, top, left + width, top + height);
        image.draw(canvas);
    }
}
