// Stand-in for the image-codec SDK (not served by any registry): a Drawable showing one decoded frame (mBuffer)
// scaled into its bounds; decoders fill mBuffer in renderFrame and report through notifyDecodeFinished.
package com.uc.imagecodec.export;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class ImageDrawable extends Drawable {
    protected Bitmap mBuffer;
    protected ImageDecodeListener mListener;
    protected int mScaledWidth;
    protected int mScaledHeight;
    protected Rect mSrcRect;
    protected Rect mDstRect = new Rect();
    protected Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    protected Config mConfig = new Config();
    protected AnimationListener mAnimationListener;
    private int mImageType;
    private boolean mRecycled;

    public ImageDrawable() {
    }

    public ImageDrawable(Bitmap bitmap) {
        setBitmap(bitmap);
    }

    public void setConfig(Config config) {
        mConfig = config != null ? config : new Config();
    }

    public Config getConfig() {
        return mConfig;
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap b = mBuffer;
        if (b == null || b.isRecycled()) return;
        mDstRect.set(getBounds());
        canvas.drawBitmap(b, mSrcRect, mDstRect, mPaint);
    }

    public Bitmap getBitmap() { return mBuffer; }

    public void setBitmap(Bitmap bitmap) {
        mBuffer = bitmap;
        mScaledWidth = bitmap != null ? bitmap.getWidth() : 0;
        mScaledHeight = bitmap != null ? bitmap.getHeight() : 0;
        mSrcRect = bitmap != null ? new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()) : null;
        invalidateSelf();
    }

    /** Decodes the current frame into mBuffer; subclasses do the decoding. */
    public void renderFrame(Bitmap bitmap) {
        if (bitmap != null) mBuffer = bitmap;
    }

    /** Sizes the drawable from the decoded frame and tells the listener how decoding went. */
    public void notifyDecodeFinished() {
        if (mBuffer != null) {
            mScaledWidth = mBuffer.getWidth();
            mScaledHeight = mBuffer.getHeight();
            mSrcRect = new Rect(0, 0, mScaledWidth, mScaledHeight);
            if (mListener != null) mListener.onDecodeFinished(this);
        } else if (mListener != null) {
            mListener.onDecodeFailed();
        }
    }

    public boolean hasDecodeListener() { return mListener != null; }
    public int getIntrinsicWidth() { return mScaledWidth > 0 ? mScaledWidth : -1; }
    public int getIntrinsicHeight() { return mScaledHeight > 0 ? mScaledHeight : -1; }
    public void setIntrinsicWidth(int width) { mScaledWidth = width; }
    public void setIntrinsicHeight(int height) { mScaledHeight = height; }
    public int getSpecifiedWidth() { return mConfig.specifiedWidth; }
    public int getSpecifiedHeight() { return mConfig.specifiedHeight; }
    public int getNumberOfFrames() { return mBuffer != null ? 1 : 0; }
    public boolean hasAnimation() { return false; }
    /** Whether the decode config allows playing frames (Config.supportAnimation). */
    public boolean supportAnimation() { return mConfig != null && mConfig.supportAnimation; }
    public int imageType() { return mImageType; }
    public void setImageType(int imageType) { mImageType = imageType; }
    public void setAnimationListener(AnimationListener listener) { mAnimationListener = listener; }

    public boolean isRecycled() { return mRecycled || (mBuffer != null && mBuffer.isRecycled()); }

    public void recycle() {
        mRecycled = true;
        if (mBuffer != null) mBuffer.recycle();
    }

    @Override public int getAlpha() { return mPaint.getAlpha(); }
    @Override public void setAlpha(int alpha) { mPaint.setAlpha(alpha); invalidateSelf(); }
    @Override public ColorFilter getColorFilter() { return mPaint.getColorFilter(); }
    @Override public void setColorFilter(ColorFilter cf) { mPaint.setColorFilter(cf); invalidateSelf(); }
    @Override public int getOpacity() { return mBuffer != null && !mBuffer.hasAlpha() ? PixelFormat.OPAQUE : PixelFormat.TRANSLUCENT; }
    @Override public void setDither(boolean dither) { mPaint.setDither(dither); }
    @Override public void setFilterBitmap(boolean filter) { mPaint.setFilterBitmap(filter); }
    @Override public boolean isStateful() { return false; }
    @Override protected boolean onStateChange(int[] state) { return false; }
    @Override public void setTintList(ColorStateList tint) { }
    @Override public void setTintMode(PorterDuff.Mode tintMode) { }
    @Override public boolean setVisible(boolean visible, boolean restart) { return super.setVisible(visible, restart); }

    /** How to decode: a target size (0 = natural), a size above which to sample down, and whether to animate. */
    public static class Config {
        public int specifiedWidth;
        public int specifiedHeight;
        public boolean enableDownSampling = true;
        public int downSamplingLimitSize = 4096;
        public boolean supportAnimation = true;
        public Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    }
}
