package com.brarelor.canvas;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Shared sizes of the editing canvas: the processed image ("preview") size reported by the canvas,
 * the canvas view's size and offsets in its container, and the brush size factor. Sticker views and
 * the brush set-up read them to map between image and canvas coordinates.
 */
public class PreviewSizeManager {

    private static volatile PreviewSizeManager sInstance;

    private int previewWidth;
    private int previewHeight;
    private int canvasWidth;
    private int canvasHeight;
    private float canvasTop;
    private float canvasLeft;
    private int top;
    private float brushSizeFactor;
    private float distanceToScreenCenterX;
    private float distanceToScreenCenterY;

    public static PreviewSizeManager getInstance() {
        if (sInstance == null) {
            synchronized (PreviewSizeManager.class) {
                if (sInstance == null) {
                    sInstance = new PreviewSizeManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Stores the size of the processed image. When force is false a size already known is kept.
     * While the canvas size is still unknown it falls back to the screen size of the context.
     */
    public synchronized void update(int width, int height, boolean force, Context context) {
        if (force || previewWidth <= 0 || previewHeight <= 0) {
            previewWidth = width;
            previewHeight = height;
        }
        if ((canvasWidth <= 0 || canvasHeight <= 0) && context != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            canvasWidth = metrics.widthPixels;
            canvasHeight = metrics.heightPixels;
        }
    }

    public synchronized void setCanvasSize(int width, int height) {
        canvasWidth = width;
        canvasHeight = height;
    }

    /** Records how far the centre of the view lies from the centre of the screen. */
    public void setDistanceToScreenCenter(View view) {
        if (view == null) {
            return;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        float centerX = location[0] + view.getWidth() / 2f;
        float centerY = location[1] + view.getHeight() / 2f;
        distanceToScreenCenterX = centerX - metrics.widthPixels / 2f;
        distanceToScreenCenterY = centerY - metrics.heightPixels / 2f;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public int getCanvasWidth() {
        return canvasWidth;
    }

    public int getCanvasHeight() {
        return canvasHeight;
    }

    public float getCanvasTop() {
        return canvasTop;
    }

    public void setCanvasTop(float canvasTop) {
        this.canvasTop = canvasTop;
    }

    public float getCanvasLeft() {
        return canvasLeft;
    }

    public void setCanvasLeft(float canvasLeft) {
        this.canvasLeft = canvasLeft;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public float getBrushSizeFactor() {
        return brushSizeFactor;
    }

    public void setBrushSizeFactor(float brushSizeFactor) {
        this.brushSizeFactor = brushSizeFactor;
    }
}
