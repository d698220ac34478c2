// Stand-in for the image-codec SDK (not served by any registry): the base of the zoomable picture view, an ImageView
// that decodes image bytes through the platform's BitmapFactory; zoom and rotation settings are kept for subclasses.
package com.uc.imagecodec.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class ImageCodec_PictureView extends ImageView {
    public ImageCodec_PictureView(Context context) {
        super(context);
    }

    /** Decodes the bytes (BitmapFactory; formats it lacks, such as BPG, fail) and shows the result. */
    public void setImageData(byte[] data, ImageDecodeListener listener) {
        Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            if (listener != null) listener.onDecodeFailed();
            return;
        }
        ImageDrawable drawable = new ImageDrawable(bitmap);
        setImageDrawable(drawable);
        if (listener != null) listener.onDecodeFinished(drawable);
    }

    public Bitmap getBitmap() {
        return getDrawable() instanceof ImageDrawable ? ((ImageDrawable) getDrawable()).getBitmap() : null;
    }

    public void setBitmap(Bitmap bitmap) {
        setImageDrawable(new ImageDrawable(bitmap));
    }

    public boolean canZoom() { return false; }
    public android.graphics.Matrix getDisplayMatrix() { return null; }
    public android.graphics.RectF getDisplayRect() { return null; }
    public com.uc.imagecodec.export.IPictureView getIPhotoViewImplementation() { return null; }
    public float getMaxScale() { return 0f; }
    public float getMaximumScale() { return 0f; }
    public float getMediumScale() { return 0f; }
    public float getMidScale() { return 0f; }
    public float getMinScale() { return 0f; }
    public float getMinimumScale() { return 0f; }
    public com.uc.imagecodec.export.ImageCodecView_OnPhotoTapListener getOnPhotoTapListener() { return null; }
    public com.uc.imagecodec.export.ImageCodecView_OnViewTapListener getOnViewTapListener() { return null; }
    public float getScale() { return getScaleX(); }
    public android.graphics.Bitmap getVisibleRectangleBitmap() { return null; }
    public boolean isReachLeftEdge() { return false; }
    public boolean isReachTopEdge() { return false; }
    public void setAllowParentInterceptOnEdge(boolean a0) { }
    public boolean setDisplayMatrix(android.graphics.Matrix a0) { return false; }
    public void setInitScale(float a0, float a1, float a2) { }
    public void setMaxScale(float a0) { }
    public void setMaximumScale(float a0) { }
    public void setMediumScale(float a0) { }
    public void setMidScale(float a0) { }
    public void setMinScale(float a0) { }
    public void setMinimumScale(float a0) { }
    public void setOnDoubleTapListener(android.view.GestureDetector.OnDoubleTapListener a0) { }
    public void setOnMatrixChangeListener(com.uc.imagecodec.export.ImageCodecView_OnMatrixChangedListener a0) { }
    public void setOnPhotoTapListener(com.uc.imagecodec.export.ImageCodecView_OnPhotoTapListener a0) { }
    public void setOnScaleChangedListener(com.uc.imagecodec.export.ImageCodecView_OnScaleChangedListener a0) { }
    public void setOnViewTapListener(com.uc.imagecodec.export.ImageCodecView_OnViewTapListener a0) { }
    public void setPhotoViewRotation(float a0) { }
    public void setRotationBy(float a0) { }
    public void setRotationTo(float a0) { }
    public void setScale(float a0) { setScaleX(a0); setScaleY(a0); }
    public void setScale(float a0, boolean a1) { }
    public void setScale(float a0, float a1, float a2, boolean a3) { }
    public void setZoomTransitionDuration(int a0) { }
    public void setZoomable(boolean a0) { }
    public void startSensor() { }
    public void stopSensor() { }
    public void update() { }

    /** What the picture view should do: zoom, scale type, animation, sampling. */
    public static class Config {
        public boolean canZoom = true;
        public ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
        public boolean supportAnimation = true;
        public boolean enableDownSampling = true;
        public int downSamplingLimitSize = 4096;
        public int specifiedWidth;
        public int specifiedHeight;
        public Object templateData;
    }
}
