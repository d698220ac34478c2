/*
 * Magnifier overlay used while painting or applying mosaic: setParentBitmap supplies the source
 * bitmap and derives the crop size, and must be called before updateMagnifier. The static helpers
 * take touch coordinates in this view's space; updateMagnifier maps the touch to a bitmap pixel,
 * samples its color when state is 0, crops a region around it into magnifiedBitmap and hands the
 * results to MagnifyColorRunnable and MagnifyTranslateRunnable through ThreadUtils.runOnUiThread.
 * moveIndicators keeps the hand icon and the touch ring centered on the finger. The
 * package-visible fields are what those runnables read and update.
 */
package com.veltatix.editor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.veltatix.base.utils.DensityUtils;
import com.veltatix.base.utils.ThreadUtils;
import com.veltatix.editor.common.view.RoundImageView;
import com.bririlin.browser.R;

/**
 * 马赛克、绘制放大镜
 */
@Deprecated
public class PictureMagnifyView extends ConstraintLayout {

    RoundImageView cropImage;
    Bitmap magnifiedBitmap;
    ImageView paintImage;
    RoundImageView colorView;
    private ImageView paintHandImage;
    /**
     * 边框宽度
     */
    private int strokeWidth = 4;
    private Bitmap parentBitmap;
    /**
     * 放大的区域大小
     */
    private int magnifySize;
    /**
     * When state is 0, updateMagnifier samples the touched pixel's color; the default value 1
     * skips sampling.
     */
    private int state = 1;
    public Bitmap getParentBitmap() {
        return parentBitmap;
    }
    View mosaicRing;
    private View mosaicRingTouch;

    public PictureMagnifyView(Context context) {
        this(context, null);
    }

    /**
     * 让手势图标和触摸圈跟随触摸点
     */
    static void moveIndicators(PictureMagnifyView view, int x, int y) {
        if (view.paintHandImage.getVisibility() == View.VISIBLE) {
            View handImage = view.paintHandImage;
            handImage.setTranslationX(x - handImage.getWidth() / 2.0f);
            handImage.setTranslationY(y - handImage.getHeight() / 2.0f);
        }
        if (view.mosaicRingTouch.getVisibility() == View.VISIBLE) {
            View ringTouch = view.mosaicRingTouch;
            ringTouch.setTranslationX(x - ringTouch.getWidth() / 2.0f);
            ringTouch.setTranslationY(y - ringTouch.getHeight() / 2.0f);
        }
    }

    /**
     * 根据触摸点截取放大区域，取色状态下同时更新取到的颜色
     */
    static void updateMagnifier(PictureMagnifyView view, int x, int y) {
        int width = view.getWidth();
        int height = view.getHeight();
        float touchX = x;
        float touchY = y;
        // Scales view coordinates to bitmap pixels, assuming the bitmap is stretched across the
        // whole view: in a view 1080 wide with a 540 wide bitmap, x = 300 maps to 150.
        int bitmapX = (int) (touchX * 1.0f / width * view.parentBitmap.getWidth());
        int bitmapY = (int) (touchY * 1.0f / height * view.parentBitmap.getHeight());
        int top = 0;
        // Clamping to [0, size - 1] keeps getPixel and the crop origin inside the bitmap for
        // touches at or past the edges.
        int clampedX = Math.max(bitmapX, 0);
        int clampedY = Math.max(bitmapY, 0);
        int pixelX = Math.min(clampedX, view.parentBitmap.getWidth() - 1);
        int pixelY = Math.min(clampedY, view.parentBitmap.getHeight() - 1);
        if (view.state == 0) {
            int pixel = view.parentBitmap.getPixel(pixelX, pixelY);
            float alpha = Color.alpha(pixel) / 255.0f;
            float red = Color.red(pixel) / 255.0f;
            float green = Color.green(pixel) / 255.0f;
            float blue = Color.blue(pixel) / 255.0f;
            ThreadUtils.runOnUiThread(new MagnifyColorRunnable(view, pixel, red, green, blue, alpha));
        }
        // The crop window starts half a window above and to the left of the touched pixel, so that
        // pixel sits at its center.
        int size = view.magnifySize;
        int half = size / 2;
        int left = pixelX - half;
        int startY = pixelY - half;
        int bitmapWidth = view.parentBitmap.getWidth();
        float translateY = 0.0f;
        float translateX;
        // Near the right edge the window is pinned to the bitmap's right side and the indicators
        // are shifted instead: with a crop view 200 wide, a view 1080 wide and x = 1050,
        // translateX = min(100 - 30, 100) = 70.
        if (left + size > bitmapWidth) {
            translateX = Math.min(view.cropImage.getWidth() / 2.0f - (view.getWidth() - x) * 1.0f, view.cropImage.getWidth() / 2.0f);
            left = view.parentBitmap.getWidth() - view.magnifySize;
        } else {
            translateX = 0.0f;
        }
        // Same pinning for the bottom edge, using the crop view's height and the distance from the
        // touch to the view's bottom.
        if (view.magnifySize + startY > view.parentBitmap.getHeight()) {
            translateY = Math.min(view.cropImage.getHeight() / 2.0f - (view.getHeight() - y) * 1.0f, view.cropImage.getHeight() / 2.0f);
            startY = view.parentBitmap.getHeight() - view.magnifySize;
        }
        // Near the left edge: with a crop view 200 wide and x = 30, translateX = max(30 - 100,
        // -100) = -70, and the window starts at column 0.
        if (left < 0) {
            translateX = Math.max(touchX - view.cropImage.getWidth() / 2.0f, -view.cropImage.getWidth() / 2.0f);
            left = 0;
        }
        // A negative start row leaves top at 0; this also covers the bottom pinning above when the
        // bitmap is shorter than the window.
        if (startY < 0) {
            translateY = Math.max(touchY - view.cropImage.getHeight() / 2.0f, -view.cropImage.getHeight() / 2.0f);
        } else {
            top = startY;
        }
        // The full bitmap height is used only when the window starts at row 0 and would run past
        // the bottom: a 1050 x 250 bitmap has a 300 window, so cropHeight becomes 250.
        int cropHeight = top <= 0 && top + size > view.parentBitmap.getHeight() ? view.parentBitmap.getHeight() : size;
        // The width is always magnifySize; the clamping above keeps left within [0, width -
        // magnifySize], which fits because magnifySize is under a third of the width.
        view.magnifiedBitmap = Bitmap.createBitmap(view.parentBitmap, left, top, view.magnifySize, cropHeight);
        ThreadUtils.runOnUiThread(new MagnifyTranslateRunnable(view, translateX, translateY));
    }

    public int getState() {
        return state;
    }

    public void setParentBitmap(Bitmap parentBitmap) {
        this.parentBitmap = parentBitmap;
        // The crop window is the bitmap width divided by 3.5: a 1080 wide bitmap gives 308 px.
        magnifySize = (int) (parentBitmap.getWidth() * 1.0f / 3.5f);
    }

    /**
     * Accepts a listener but keeps no reference to it.
     */
    public void setPictureMagnifyViewListener(MagnifyListener magnifyListener) {
    }

    public interface MagnifyListener {
    }

    public void setState(int state) {
        this.state = state;
    }

    public PictureMagnifyView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PictureMagnifyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new Rect();
        View view = View.inflate(context, R.layout.view_picture_magnify, this);
        ConstraintLayout magnifyParent = view.findViewById(R.id.magnify_parent);
        cropImage = view.findViewById(R.id.crop_img);
        paintImage = view.findViewById(R.id.paint_img);
        colorView = view.findViewById(R.id.color_view);
        paintHandImage = view.findViewById(R.id.paint_hand_img);
        mosaicRing = view.findViewById(R.id.region_mosaic_ring);
        DensityUtils.dp2px(104.0f);
        // Both rings get an oval outline of strokeWidth pixels in white, which
        // GradientDrawable.setStroke takes in pixels.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setStroke(strokeWidth, getResources().getColor(R.color.white));
        mosaicRing.setBackground(drawable);
        mosaicRingTouch = view.findViewById(R.id.region_mosaic_ring_touch);
        GradientDrawable drawableTouch = new GradientDrawable();
        drawableTouch.setShape(GradientDrawable.OVAL);
        drawableTouch.setStroke(strokeWidth, getResources().getColor(R.color.white));
        mosaicRingTouch.setBackground(drawableTouch);
    }
}
