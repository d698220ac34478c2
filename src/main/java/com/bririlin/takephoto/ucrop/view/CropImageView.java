package com.bririlin.takephoto.ucrop.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import image.crop.BitmapCropListener;

/**
 * The picture under the crop frame: it keeps the picture covering the crop rectangle (scaled between
 * the smallest scale that covers it and that scale times the max scale multiplier), lets the user
 * drag and pinch it, rotates it, and crops what lies inside the frame into the output file.
 */
public class CropImageView extends TransformImageView {

    /** Told when the crop frame's aspect ratio is set, so the overlay can follow. */
    public interface CropBoundsChangeListener {
        void onCropAspectRatioChanged(float cropRatio);
    }

    public static final float SOURCE_IMAGE_ASPECT_RATIO = 0f;
    private static final float DEFAULT_MAX_SCALE_MULTIPLIER = 10f;
    private static final long DEFAULT_ANIM_DURATION = 500;

    private final RectF cropRect = new RectF();
    private float targetAspectRatio = SOURCE_IMAGE_ASPECT_RATIO;
    private float maxScaleMultiplier = DEFAULT_MAX_SCALE_MULTIPLIER;
    private float minScale;
    private float maxScale;
    private long wrapAnimDuration = DEFAULT_ANIM_DURATION;
    private ValueAnimator wrapAnimator;
    private CropBoundsChangeListener cropBoundsChangeListener;

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getCurrentScale();
                float delta = detector.getScaleFactor();
                // Pinching stops at the max scale; below the min scale it springs back on release.
                if (maxScale > 0 && scale * delta > maxScale) {
                    delta = maxScale / scale;
                }
                postScale(delta, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                postTranslate(-distanceX, -distanceY);
                return true;
            }
        });
    }

    public void setCropBoundsChangeListener(CropBoundsChangeListener listener) {
        this.cropBoundsChangeListener = listener;
    }

    public void setMaxScaleMultiplier(float maxScaleMultiplier) {
        this.maxScaleMultiplier = maxScaleMultiplier;
        updateScaleBounds();
    }

    public void setImageToWrapCropBoundsAnimDuration(long duration) {
        if (duration > 0) {
            this.wrapAnimDuration = duration;
        }
    }

    /** width / height of the crop frame; SOURCE_IMAGE_ASPECT_RATIO (0) takes the picture's. */
    public void setTargetAspectRatio(float targetAspectRatio) {
        this.targetAspectRatio = targetAspectRatio;
        if (isImageLaidOut() && targetAspectRatio == SOURCE_IMAGE_ASPECT_RATIO) {
            this.targetAspectRatio = initialImageCenter[0] / initialImageCenter[1];
        }
        if (cropBoundsChangeListener != null) {
            cropBoundsChangeListener.onCropAspectRatioChanged(this.targetAspectRatio);
        }
    }

    /** The crop frame on screen, set by the overlay; the picture is moved to cover it. */
    public void setCropRect(RectF rect) {
        if (thisWidth > 0 && thisHeight > 0 && rect.width() > 0 && rect.height() > 0) {
            targetAspectRatio = rect.width() / rect.height();
        }
        // The overlay lies over this view at the same place, so its rectangle is taken as it is.
        cropRect.set(rect);
        updateScaleBounds();
        setImageToWrapCropBounds(false);
    }

    @Override
    protected void onImageLaidOut() {
        if (targetAspectRatio == SOURCE_IMAGE_ASPECT_RATIO) {
            targetAspectRatio = initialImageCenter[0] / initialImageCenter[1];
        }
        // The crop frame is the largest rectangle of the target ratio centred in the view.
        float height = thisWidth / targetAspectRatio;
        if (height > thisHeight) {
            float width = thisHeight * targetAspectRatio;
            float halfDiff = (thisWidth - width) / 2f;
            cropRect.set(getPaddingLeft() + halfDiff, getPaddingTop(), getPaddingLeft() + width + halfDiff, getPaddingTop() + thisHeight);
        } else {
            float halfDiff = (thisHeight - height) / 2f;
            cropRect.set(getPaddingLeft(), getPaddingTop() + halfDiff, getPaddingLeft() + thisWidth, getPaddingTop() + height + halfDiff);
        }
        // The picture starts at the smallest scale that covers the frame, centred on it.
        float imageWidth = initialImageCenter[0] * 2;
        float imageHeight = initialImageCenter[1] * 2;
        float scale = Math.max(cropRect.width() / imageWidth, cropRect.height() / imageHeight);
        currentImageMatrix.reset();
        currentImageMatrix.postScale(scale, scale);
        currentImageMatrix.postTranslate(cropRect.centerX() - imageWidth * scale / 2f, cropRect.centerY() - imageHeight * scale / 2f);
        applyMatrix();
        updateScaleBounds();
        if (cropBoundsChangeListener != null) {
            cropBoundsChangeListener.onCropAspectRatioChanged(targetAspectRatio);
        }
    }

    private void updateScaleBounds() {
        if (!isImageLaidOut() || cropRect.isEmpty()) {
            return;
        }
        // For the picture as it is turned now: the scale at which its bounds just cover the frame.
        RectF bounds = getCurrentImageBounds();
        float scale = getCurrentScale();
        float unscaledWidth = bounds.width() / scale;
        float unscaledHeight = bounds.height() / scale;
        minScale = Math.max(cropRect.width() / unscaledWidth, cropRect.height() / unscaledHeight);
        maxScale = minScale * maxScaleMultiplier;
    }

    /** Turns the picture by deltaAngle degrees around the frame's centre and fits it to the frame again. */
    public void rotateImage(float deltaAngle) {
        cancelWrapAnimation();
        postRotate(deltaAngle, cropRect.centerX(), cropRect.centerY());
        updateScaleBounds();
        setImageToWrapCropBounds(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isImageLaidOut()) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            cancelWrapAnimation();
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            setImageToWrapCropBounds(true);
        }
        return true;
    }

    private void cancelWrapAnimation() {
        if (wrapAnimator != null) {
            wrapAnimator.cancel();
            wrapAnimator = null;
        }
    }

    /**
     * Brings the picture back over the whole crop frame: scales it up to the min scale (or down to
     * the max scale) around the frame's centre, then moves it so no part of the frame is left empty.
     */
    public void setImageToWrapCropBounds(boolean animate) {
        if (!isImageLaidOut() || cropRect.isEmpty()) {
            return;
        }
        float scale = getCurrentScale();
        float deltaScale = 1f;
        if (scale < minScale) {
            deltaScale = minScale / scale;
        } else if (maxScale > 0 && scale > maxScale) {
            deltaScale = maxScale / scale;
        }
        Matrix target = new Matrix(currentImageMatrix);
        target.postScale(deltaScale, deltaScale, cropRect.centerX(), cropRect.centerY());
        RectF bounds = new RectF(0, 0, initialImageCenter[0] * 2, initialImageCenter[1] * 2);
        target.mapRect(bounds);
        float dx = 0;
        float dy = 0;
        if (bounds.left > cropRect.left) {
            dx = cropRect.left - bounds.left;
        } else if (bounds.right < cropRect.right) {
            dx = cropRect.right - bounds.right;
        }
        if (bounds.top > cropRect.top) {
            dy = cropRect.top - bounds.top;
        } else if (bounds.bottom < cropRect.bottom) {
            dy = cropRect.bottom - bounds.bottom;
        }
        if (deltaScale == 1f && dx == 0 && dy == 0) {
            return;
        }
        final float finalScale = deltaScale;
        final float finalDx = dx;
        final float finalDy = dy;
        if (!animate) {
            postScale(finalScale, cropRect.centerX(), cropRect.centerY());
            postTranslate(finalDx, finalDy);
            return;
        }
        cancelWrapAnimation();
        final Matrix start = new Matrix(currentImageMatrix);
        wrapAnimator = ValueAnimator.ofFloat(0f, 1f);
        wrapAnimator.setDuration(wrapAnimDuration);
        wrapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                float s = 1f + (finalScale - 1f) * f;
                currentImageMatrix.set(start);
                currentImageMatrix.postScale(s, s, cropRect.centerX(), cropRect.centerY());
                currentImageMatrix.postTranslate(finalDx * f, finalDy * f);
                applyMatrix();
                if (transformListener != null) {
                    transformListener.onScale(getCurrentScale());
                }
            }
        });
        wrapAnimator.start();
    }

    /**
     * Crops what lies inside the frame (at the picture's own resolution, turned as shown) and writes
     * it to the output path off the main thread; the listener is told on the main thread.
     */
    public void cropAndSaveImage(@NonNull final Bitmap.CompressFormat compressFormat, final int compressQuality,
                                 @Nullable final BitmapCropListener cropCallback) {
        cancelWrapAnimation();
        setImageToWrapCropBounds(false);
        final Handler main = new Handler(Looper.getMainLooper());
        final Bitmap source = getBitmap();
        final String outputPath = getImageOutputPath();
        if (source == null || source.isRecycled() || outputPath == null || cropRect.isEmpty()) {
            if (cropCallback != null) {
                cropCallback.onCropFailure(new IllegalStateException(source == null ? "No image to crop" : "No output path or crop frame"));
            }
            return;
        }
        final float scale = getCurrentScale();
        final Matrix drawMatrix = new Matrix(currentImageMatrix);
        final RectF frame = new RectF(cropRect);
        // Offsets of the crop in the (turned) picture, in picture pixels.
        RectF bounds = getCurrentImageBounds();
        final int offsetX = Math.round((frame.left - bounds.left) / scale);
        final int offsetY = Math.round((frame.top - bounds.top) / scale);
        final int width = Math.max(1, Math.round(frame.width() / scale));
        final int height = Math.max(1, Math.round(frame.height() / scale));
        new Thread(new Runnable() {
            @Override
            public void run() {
                Throwable error = null;
                try {
                    Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(result);
                    Matrix m = new Matrix(drawMatrix);
                    m.postTranslate(-frame.left, -frame.top);
                    m.postScale(1f / scale, 1f / scale);
                    canvas.drawBitmap(source, m, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
                    File out = new File(outputPath);
                    File dir = out.getParentFile();
                    if (dir != null && !dir.exists()) {
                        dir.mkdirs();
                    }
                    OutputStream stream = new FileOutputStream(out);
                    try {
                        result.compress(compressFormat, compressQuality, stream);
                    } finally {
                        stream.close();
                        result.recycle();
                    }
                } catch (Throwable t) {
                    error = t;
                }
                final Throwable failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cropCallback == null) {
                            return;
                        }
                        if (failure == null) {
                            cropCallback.onBitmapCropped(Uri.fromFile(new File(outputPath)), offsetX, offsetY, width, height);
                        } else {
                            cropCallback.onCropFailure(failure);
                        }
                    }
                });
            }
        }).start();
    }
}
