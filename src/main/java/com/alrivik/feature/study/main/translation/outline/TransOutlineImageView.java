/*
 * Hosts the outline editor. A background view draws the image and a foreground view collects the
 * outline, both through one ImageTransform that the ImageGestureHandler updates from this view's
 * touches. setOriginBitmap posts the fit so it runs later on the UI thread. fitBitmap computes a
 * fit scale and a centering origin, then hands the bitmap to the background view and its pixel
 * size to the foreground view. Each transform change forwards the touch to the foreground view and
 * redraws.
 */
package com.alrivik.feature.study.main.translation.outline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.functions.BooleanCallback;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import gesture4.ImageGestureHandler;
import gesture4.ImageTransform;

import com.alrivik.feature.study.main.paint.widget.paint.PaintCanvasMetrics;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;

import study.translate.outline.OutlineViewModel;

public class TransOutlineImageView extends FrameLayout implements PaintCanvasMetrics, ImageGestureHandler.ImageGestureListener {

    private ImageTransform imageTransform;

    private ImageGestureHandler gestureHandler;

    private Bitmap originBitmap;

    private float imageWidth = 0f;

    private float imageHeight = 0f;

    private OutlineViewModel viewModel;

    private final Executor bitmapExecutor = Executors.newSingleThreadExecutor();

    private OutlineForegroundView foregroundView;

    private OutlineBackgroundView backgroundView;

    public TransOutlineImageView(@NonNull Context context, OutlineViewModel viewModel) {
        super(context);
        this.viewModel = viewModel;
        setWillNotDraw(false);
        gestureHandler = new ImageGestureHandler(getContext(), this);
        gestureHandler.setListener(this);
        imageTransform = new ImageTransform();
        gestureHandler.setTransform(imageTransform);
        foregroundView = new OutlineForegroundView(context, this.viewModel);
        backgroundView = new OutlineBackgroundView(context);
        backgroundView.setImageTransform(imageTransform);
        // The background is added first, so the outline draws on top of the image.
        addView(backgroundView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(foregroundView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        foregroundView.setImageTransform(imageTransform);
    }

    /**
     * The larger width or height ratio sets the scale, and the other side is shrunk and centered.
     * Example: a 2000×1000 bitmap in a 1000×1000 view gives ratios 2 and 1, scale 0.5, image
     * 1000×500 and origin (0, 250). With zero width the transform keeps its old values, but the
     * bitmap is still handed over.
     */
    private void fitBitmap(Bitmap bitmap, boolean needClearRange) {
        if (originBitmap == null || originBitmap.isRecycled() || originBitmap.getWidth() != bitmap.getWidth() ||
                originBitmap.getHeight() != bitmap.getHeight()) {
            needClearRange = true;
        }
        originBitmap = bitmap;
        if (getWidth() != 0 && originBitmap != null && getWidth() != 0) {
            float scale;
            int bitmapWidth = originBitmap.getWidth();
            int bitmapHeight = originBitmap.getHeight();
            float widthRatio = bitmapWidth * 1.0f / getViewWidth();
            float heightRatio = bitmapHeight * 1.0f / getViewHeight();
            if (widthRatio > heightRatio) {
                scale = 1 / widthRatio;
                imageWidth = getViewWidth();
                imageHeight = (int) (bitmapHeight * scale);
            } else {
                scale = 1 / heightRatio;
                imageWidth = (int) (bitmapWidth * scale);
                imageHeight = getViewHeight();
            }

            float offsetX = (getWidth() - imageWidth) / 2;
            float offsetY = (getHeight() - imageHeight) / 2;

            imageTransform.fitScale = scale;
            imageTransform.originX = offsetX;
            imageTransform.originY = offsetY;
        }

        // The background view's previous bitmap is recycled before the new one is stored, so the
        // background view owns the bitmap it draws.
        backgroundView.recycleBitmap();
        backgroundView.setOriginBitmap(bitmap);
        backgroundView.invalidate();
        // The mask size follows the bitmap's pixel size, not the fitted display size.
        foregroundView.setBitmapSize(bitmap.getWidth(), bitmap.getHeight());
    }

    private static CacheItem loadCacheItem(String cacheId) throws Exception {
        return CacheManager.getInstance().getCacher().getItem(cacheId);
    }

    private void applyLoadedBitmap(boolean needClearRange, BooleanCallback bitmapViewCallback, Bitmap bitmap) throws Exception {
        // Fits on the calling thread, then passes the same bitmap to the optional callback.
        fitBitmap(bitmap, needClearRange);
        if (bitmapViewCallback != null) {
            bitmapViewCallback.invoke(bitmap);
        }
    }

    @Override
    public float getViewWidth() {
        return getWidth();
    }

    @Override
    public float getViewHeight() {
        return getHeight();
    }

    @Override
    public void onTransformChanged(boolean isSignle, boolean isInCenter, @Nullable MotionEvent event) {
        // The foreground view updates its outline before the redraws, so they show the new points.
        // The background is redrawn only when isSignle is true.
        foregroundView.handleTouch(isSignle, isInCenter, event);
        super.invalidate();
        foregroundView.invalidate();
        if (isSignle) {
            backgroundView.invalidate();
        }
    }

    @Override
    public void onLongClick(float x, float y) {
    }

    @Override
    public void setDrawing(boolean isInCenter) {

    }

    @Override
    public void onTapPath(Path path) {

    }

    @Override
    public void onSingleTap(float x, float y) {
    }

    @Override
    public void onPathStart(Path path) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the gesture handler, whose return value decides whether this view
        // keeps the gesture.
        return gestureHandler.onTouchEvent(event);
    }

    @Override
    public float getCenterWidth() {
        // Fitted image size from fitBitmap; 0 until a bitmap has been fitted in a laid-out view.
        return imageWidth;
    }

    @Override
    public float getCenterHeight() {
        return imageHeight;
    }

    public void setOriginBitmap(Bitmap bitmap) {
        // Posting defers the fit to the UI thread's queue. If the view still has no width when it
        // runs, the transform is left unchanged.
        post(() -> fitBitmap(bitmap, false));
    }

    public void clearOutline() {
        // Clears the points and redraws, so the foreground shows no outline.
        foregroundView.clearPoints();
        foregroundView.invalidate();
    }

}
