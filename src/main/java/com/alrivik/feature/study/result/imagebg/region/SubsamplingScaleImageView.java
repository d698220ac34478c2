package com.alrivik.feature.study.result.imagebg.region;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import com.alrivik.feature.study.imageocr.view.OcrImageView;

/**
 * Shows a large image file with pinch zoom and pan. The file is decoded off the main thread with a
 * sample size that fits it to the view, so huge pages do not exhaust memory. Sizes reported by
 * getSWidth()/getSHeight() are those of the source file (after its EXIF rotation).
 */
public class SubsamplingScaleImageView extends View implements OcrImageView {

    public static final int SCALE_TYPE_CENTER_INSIDE = 1;
    public static final int SCALE_TYPE_CENTER_CROP = 2;
    public static final int SCALE_TYPE_CUSTOM = 3;
    public static final int SCALE_TYPE_START = 4;
    public static final int SCALE_TYPE_FIT_WIDTH = 6;

    public static final int ORIGIN_TOUCH = 2;

    private static final Executor DECODER = Executors.newSingleThreadExecutor();

    /** Told about loading and animations of the image. */
    public interface OnImageEventListener {
        void onReady();

        void onImageLoaded();

        void onImageLoadError(Exception e);

        void onComplete();
    }

    /** An OnImageEventListener that ignores every event; override what is needed. */
    public static class ImageEventAdapter implements OnImageEventListener {
        @Override
        public void onReady() {
        }

        @Override
        public void onImageLoaded() {
        }

        @Override
        public void onImageLoadError(Exception e) {
        }

        @Override
        public void onComplete() {
        }
    }

    /** Told when the scale or centre changes. */
    public interface OnStateChangedListener {
        void onScaleChanged(float newScale, int origin);

        void onCenterChanged(PointF newCenter, int origin);
    }

    /** Told with the source size once the image can be shown. */
    public interface ImageReadyListener {
        void onImageReady(int width, int height);
    }

    /** Told when a scale/pan animation has finished. */
    public static class g_2 {
        public void onComplete() {
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Matrix displayMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    private Bitmap bitmap;
    private int sWidth;
    private int sHeight;
    private int orientation;
    private int sampleSize = 1;
    /** Screen pixels per source pixel. */
    private float scale;
    /** Screen position of the source image's top-left corner. */
    private float translateX;
    private float translateY;
    private float minScale = 0.5f;
    private float maxScale = 4f;
    private int minimumScaleType = SCALE_TYPE_CENTER_INSIDE;
    private boolean fitWidth;
    private boolean touchEnabled = true;
    private boolean checkReady = true;
    private boolean ready;
    private int loadToken;

    private OnImageEventListener onImageEventListener;
    private OnStateChangedListener onStateChangedListener;
    private ImageReadyListener imageReadyListener;
    private volatile Factory<? extends UriBitmapLoader> bitmapFactory;
    private volatile Factory<? extends RegionDecoder> regionFactory;

    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                translateX -= distanceX;
                translateY -= distanceY;
                fitBounds();
                notifyCenterChanged();
                invalidate();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float target = scale < (minScaleNow() + maxScale) / 2f ? Math.min(maxScale, minScaleNow() * 2f) : minScaleNow();
                zoomBy(target / scale, e.getX(), e.getY());
                return true;
            }
        });
    }

    // ---- settings ----

    public void setMinimumScaleType(int scaleType) {
        this.minimumScaleType = scaleType;
        if (ready) {
            resetScaleAndCenter();
        }
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setTouchEnable(boolean enable) {
        this.touchEnabled = enable;
    }

    public void setIsFitWidthType(boolean fitWidth) {
        this.fitWidth = fitWidth;
        if (ready) {
            resetScaleAndCenter();
        }
    }

    /** When on, the view counts as ready only after it has been laid out with a size. */
    public void setEnableCheckReady(boolean enable) {
        this.checkReady = enable;
    }

    public void setOnImageEventListener(OnImageEventListener listener) {
        this.onImageEventListener = listener;
    }

    /** The index names the page the listener belongs to; this view shows one page, so it is the one listener. */
    public void setOnImageEventListener(int index, OnImageEventListener listener) {
        setOnImageEventListener(listener);
    }

    /** Decoder used to read the whole image when no region decoder is set. */
    public void setBitmapDecoderFactory(Factory<? extends UriBitmapLoader> factory) {
        this.bitmapFactory = factory;
    }

    /** Decoder used to read the image at a reduced sample size; it wins over the bitmap decoder. */
    public void setRegionDecoderFactory(Factory<? extends RegionDecoder> factory) {
        this.regionFactory = factory;
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.onStateChangedListener = listener;
    }

    public void setImageReadyListener(ImageReadyListener listener) {
        this.imageReadyListener = listener;
        if (ready && listener != null) {
            listener.onImageReady(sWidth, sHeight);
        }
    }

    // ---- loading ----

    public void setImage(ImageSource source) {
        reset(true);
        if (source == null || source.getPath() == null) {
            return;
        }
        final String path = source.getPath();
        final int token = ++loadToken;
        final int reqWidth = Math.max(getWidth(), getResources().getDisplayMetrics().widthPixels);
        final int reqHeight = Math.max(getHeight(), getResources().getDisplayMetrics().heightPixels);
        DECODER.execute(() -> {
            try {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, bounds);
                RegionDecoder regionDecoder = regionFactory != null ? regionFactory.create() : null;
                if (regionDecoder != null) {
                    try {
                        Point size = regionDecoder.readSize(getContext(), Uri.fromFile(new File(path)));
                        bounds.outWidth = size.x;
                        bounds.outHeight = size.y;
                    } catch (Exception e) {
                        regionDecoder.recycle();
                        throw e;
                    }
                }
                if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                    if (regionDecoder != null) {
                        regionDecoder.recycle();
                    }
                    throw new IOException("cannot decode " + path);
                }
                int sample = 1;
                while (bounds.outWidth / (sample * 2) >= reqWidth || bounds.outHeight / (sample * 2) >= reqHeight) {
                    sample *= 2;
                }
                Bitmap decoded;
                if (regionDecoder != null) {
                    try {
                        decoded = regionDecoder.decodeRegion(new Rect(0, 0, bounds.outWidth, bounds.outHeight), sample);
                    } finally {
                        regionDecoder.recycle();
                    }
                } else if (bitmapFactory != null) {
                    decoded = bitmapFactory.create().load(getContext(), Uri.fromFile(new File(path)));
                    sample = 1;
                } else {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = sample;
                    decoded = BitmapFactory.decodeFile(path, options);
                }
                if (decoded == null) {
                    throw new IOException("cannot decode " + path);
                }
                int rotation = readOrientation(path);
                final int finalSample = sample;
                final Bitmap result = rotation == 0 ? decoded : rotate(decoded, rotation);
                final int w = rotation % 180 == 0 ? bounds.outWidth : bounds.outHeight;
                final int h = rotation % 180 == 0 ? bounds.outHeight : bounds.outWidth;
                mainHandler.post(() -> {
                    if (token != loadToken) {
                        result.recycle();
                        return;
                    }
                    onLoaded(result, w, h, rotation, finalSample);
                });
            } catch (Exception | OutOfMemoryError e) {
                final Exception error = e instanceof Exception ? (Exception) e : new IOException(e);
                mainHandler.post(() -> {
                    if (token == loadToken && onImageEventListener != null) {
                        onImageEventListener.onImageLoadError(error);
                    }
                });
            }
        });
    }

    private static int readOrientation(String path) {
        try {
            int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (o) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    private static Bitmap rotate(Bitmap source, int degrees) {
        Matrix m = new Matrix();
        m.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
        if (rotated != source) {
            source.recycle();
        }
        return rotated;
    }

    private void onLoaded(Bitmap result, int w, int h, int rotation, int sample) {
        bitmap = result;
        sWidth = w;
        sHeight = h;
        orientation = rotation;
        sampleSize = sample;
        if (onImageEventListener != null) {
            onImageEventListener.onImageLoaded();
        }
        if (getWidth() > 0 && getHeight() > 0 || !checkReady) {
            becomeReady();
        } else {
            requestLayout();
        }
        invalidate();
    }

    private void becomeReady() {
        if (ready || bitmap == null) {
            return;
        }
        ready = true;
        resetScaleAndCenter();
        if (onImageEventListener != null) {
            onImageEventListener.onReady();
        }
        if (imageReadyListener != null) {
            imageReadyListener.onImageReady(sWidth, sHeight);
        }
    }

    /** Drops the image; with newImage true the view also forgets it was ready. */
    public void reset(boolean newImage) {
        scale = 0f;
        translateX = 0f;
        translateY = 0f;
        if (newImage) {
            loadToken++;
            ready = false;
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            sWidth = 0;
            sHeight = 0;
            orientation = 0;
            sampleSize = 1;
        } else if (ready) {
            resetScaleAndCenter();
        }
        invalidate();
    }

    // ---- state ----

    public boolean isReady() {
        return ready;
    }

    public int getSWidth() {
        return sWidth;
    }

    public int getSHeight() {
        return sHeight;
    }

    public float getScale() {
        return scale;
    }

    public int getAppliedOrientation() {
        return orientation;
    }

    /** Screen x of the image's left edge, in whole pixels (the inset when letterboxed). */
    public int getTranslateX() {
        return (int) translateX;
    }

    /** The part of the source image now on screen, in source pixels. */
    public void getVisibleRect(Rect fRect) {
        if (!ready || scale <= 0f) {
            fRect.set(0, 0, 0, 0);
            return;
        }
        fRect.set((int) Math.max(0f, -translateX / scale),
                (int) Math.max(0f, -translateY / scale),
                (int) Math.min(sWidth, (getWidth() - translateX) / scale),
                (int) Math.min(sHeight, (getHeight() - translateY) / scale));
    }

    public void visibleFileRect(Rect fRect) {
        getVisibleRect(fRect);
    }

    public void B0(Rect fRect) {
        getVisibleRect(fRect);
    }

    public void c0(Matrix matrix) {
        getDisplayMatrix(matrix);
    }

    public void n0(boolean newImage) {
        reset(newImage);
    }

    /** True while the zoomed image extends past the view edge in that direction. */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (!ready || scale <= 0f) {
            return false;
        }
        return direction < 0 ? translateX < 0f : translateX + sWidth * scale > getWidth();
    }

    /** Fills matrix with the source-to-screen transform. */
    public void getDisplayMatrix(Matrix matrix) {
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate(translateX, translateY);
    }

    public void copyDisplayMatrix(Matrix matrix) {
        getDisplayMatrix(matrix);
    }

    public void getTransformMatrix(Matrix matrix) {
        getDisplayMatrix(matrix);
    }

    public Matrix getImageMatrix() {
        Matrix matrix = new Matrix();
        getDisplayMatrix(matrix);
        return matrix;
    }

    // ---- layout, drawing, touch ----

    private float minScaleNow() {
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (sWidth <= 0 || sHeight <= 0 || vw <= 0 || vh <= 0) {
            return minScale;
        }
        float inside = Math.min(vw / (float) sWidth, vh / (float) sHeight);
        if (fitWidth || minimumScaleType == SCALE_TYPE_FIT_WIDTH) {
            return vw / (float) sWidth;
        }
        switch (minimumScaleType) {
            case SCALE_TYPE_CENTER_CROP:
            case SCALE_TYPE_START:
                return Math.max(vw / (float) sWidth, vh / (float) sHeight);
            case SCALE_TYPE_CUSTOM:
                return minScale > 0f ? minScale : inside;
            default:
                return inside;
        }
    }

    private void resetScaleAndCenter() {
        scale = minScaleNow();
        maxScale = Math.max(maxScale, scale);
        translateX = (getWidth() - sWidth * scale) / 2f;
        translateY = minimumScaleType == SCALE_TYPE_START || fitWidth || minimumScaleType == SCALE_TYPE_FIT_WIDTH
                ? Math.max(0f, (getHeight() - sHeight * scale) / 2f)
                : (getHeight() - sHeight * scale) / 2f;
        if (onStateChangedListener != null) {
            onStateChangedListener.onScaleChanged(scale, 0);
        }
        invalidate();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        if (!ready) {
            return;
        }
        float newScale = Math.max(minScaleNow(), Math.min(maxScale, scale * factor));
        float applied = newScale / scale;
        translateX = focusX - (focusX - translateX) * applied;
        translateY = focusY - (focusY - translateY) * applied;
        scale = newScale;
        fitBounds();
        if (onStateChangedListener != null) {
            onStateChangedListener.onScaleChanged(scale, ORIGIN_TOUCH);
        }
        notifyCenterChanged();
        invalidate();
    }

    /** Keeps the image covering the view where it is larger, and centred where it is smaller. */
    private void fitBounds() {
        float w = sWidth * scale;
        float h = sHeight * scale;
        translateX = w <= getWidth() ? (getWidth() - w) / 2f : Math.min(0f, Math.max(getWidth() - w, translateX));
        translateY = h <= getHeight() ? (getHeight() - h) / 2f : Math.min(0f, Math.max(getHeight() - h, translateY));
    }

    private void notifyCenterChanged() {
        if (onStateChangedListener != null && scale > 0f) {
            onStateChangedListener.onCenterChanged(new PointF((getWidth() / 2f - translateX) / scale,
                    (getHeight() / 2f - translateY) / scale), ORIGIN_TOUCH);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (bitmap == null || w <= 0 || h <= 0) {
            return;
        }
        if (ready) {
            resetScaleAndCenter();
        } else {
            becomeReady();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || !ready || scale <= 0f) {
            return;
        }
        RectF dst = new RectF(translateX, translateY, translateX + sWidth * scale, translateY + sHeight * scale);
        canvas.drawBitmap(bitmap, null, dst, bitmapPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || !ready) {
            return super.onTouchEvent(event);
        }
        if (getParent() != null && scale > minScaleNow()) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        boolean handled = scaleDetector.onTouchEvent(event);
        handled = gestureDetector.onTouchEvent(event) || handled;
        return handled || super.onTouchEvent(event);
    }
}
