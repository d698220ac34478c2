package com.alrivik.feature.study.edit.topiccrop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.webkit.ValueCallback;

import com.alrivik.feature.study.main.paint.widget.paint.ViewDrawListener;

import gesture4.TouchHelper;

/**
 * A crop surface: the view itself, its redraw hook and touch position for the magnifier, the
 * frame's show/hide and gesture callbacks, and the crop rect in bitmap pixels.
 */
public interface CropView {

    /**
     * Told when the crop frame is pressed (shown), dragged (moved), let go (hidden) and flung
     * (released).
     */
    interface CropFrameCallback {
        void onFrameShown(float x, float y);

        void onFrameMoved(float x, float y);

        void onFrameHidden();

        void onFrameReleased(float x, float y);
    }

    /**
     * Draws the shaded area over the bitmap, through the matrix the bitmap is drawn with.
     */
    interface ShadowRectDrawer {
        void draw(Canvas canvas, Matrix matrix);
    }

    View getView();

    ViewDrawListener getViewDrawListener();

    TouchHelper getTouchHelper();

    void show();

    void hide();

    int getImageRotation();

    /**
     * The frame in whole pixels of the bitmap as it is shown (after rotation).
     */
    Rect getCropRectAccordingToBimapCoordinate();

    void setCropFrameCallback(CropFrameCallback callback);

    void setShadowRectDrawer(ShadowRectDrawer shadowDrawer);

    /**
     * Loads the bitmap with the given frame (bitmap pixels) and rotation; the callback gets true
     * once it shows.
     */
    void cropBitmap(Bitmap bitmap, RectF initialFrame, int rotation, ValueCallback<Boolean> callback);
}
