package com.bririlin.takephoto.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import java.io.InputStream;

/**
 * An image view whose picture is placed by one matrix (scale, rotation, translation) that the crop
 * view changes. It loads the picture itself (from a bitmap or a Uri, sampled down to the max bitmap
 * size), keeps where the picture's corners and centre lie on screen, and tells its TransformListener
 * of loads, scale and rotation.
 */
public class TransformImageView extends AppCompatImageView {

    /** Load and transform events of the picture. */
    public interface TransformListener {
        void onLoadComplete();

        void onLoadFailure(@NonNull Throwable e);

        void onRotate(float currentAngle);

        void onScale(float currentScale);
    }

    protected final Matrix currentImageMatrix = new Matrix();
    private final float[] matrixValues = new float[9];
    /** The picture's corners (x, y pairs) and centre in picture coordinates ... */
    protected float[] initialImageCorners;
    protected float[] initialImageCenter;
    /** ... and where the matrix puts them on screen. */
    protected final float[] currentImageCorners = new float[8];
    protected final float[] currentImageCenter = new float[2];

    protected TransformListener transformListener;
    protected int thisWidth;
    protected int thisHeight;
    private boolean bitmapLaidOut;
    private int maxBitmapSize;
    private String imageInputPath;
    private String imageOutputPath;

    public TransformImageView(Context context) {
        this(context, null);
    }

    public TransformImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setTransformImageListener(TransformListener listener) {
        this.transformListener = listener;
    }

    /** 0 or less: the size is worked out from the screen (its diagonal). */
    public void setMaxBitmapSize(int maxBitmapSize) {
        this.maxBitmapSize = maxBitmapSize;
    }

    public int getMaxBitmapSize() {
        if (maxBitmapSize <= 0) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            maxBitmapSize = (int) Math.sqrt(Math.pow(metrics.widthPixels, 2) + Math.pow(metrics.heightPixels, 2));
        }
        return maxBitmapSize;
    }

    public void setImageOutputPath(String path) {
        this.imageOutputPath = path;
    }

    public String getImageOutputPath() {
        return imageOutputPath;
    }

    /**
     * Loads the picture of inputUri off the main thread, sampled down to the max bitmap size; the
     * crop result will be written to outputUri's path.
     */
    public void setImageUri(@NonNull final Uri inputUri, @Nullable Uri outputUri) {
        imageInputPath = inputUri.toString();
        imageOutputPath = outputUri == null ? null : outputUri.getPath();
        final Context context = getContext().getApplicationContext();
        final int maxSize = getMaxBitmapSize();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Throwable error = null;
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    InputStream in = context.getContentResolver().openInputStream(inputUri);
                    try {
                        BitmapFactory.decodeStream(in, null, options);
                    } finally {
                        if (in != null) in.close();
                    }
                    int sample = 1;
                    while (options.outWidth / sample > maxSize || options.outHeight / sample > maxSize) {
                        sample *= 2;
                    }
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = sample;
                    in = context.getContentResolver().openInputStream(inputUri);
                    try {
                        bitmap = BitmapFactory.decodeStream(in, null, options);
                    } finally {
                        if (in != null) in.close();
                    }
                    if (bitmap == null) {
                        error = new IllegalArgumentException("Bitmap could not be decoded from " + inputUri);
                    }
                } catch (Throwable t) {
                    error = t;
                }
                final Bitmap result = bitmap;
                final Throwable failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            setImageBitmap(result);
                        } else if (transformListener != null) {
                            transformListener.onLoadFailure(failure);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        bitmapLaidOut = false;
        if (bitmap != null && thisWidth > 0 && thisHeight > 0) {
            setupInitialImagePosition(bitmap);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed || !bitmapLaidOut) {
            thisWidth = getWidth() - getPaddingRight() - getPaddingLeft();
            thisHeight = getHeight() - getPaddingBottom() - getPaddingTop();
            Bitmap bitmap = getBitmap();
            if (bitmap != null && thisWidth > 0 && thisHeight > 0 && !bitmapLaidOut) {
                setupInitialImagePosition(bitmap);
            }
        }
    }

    @Nullable
    protected Bitmap getBitmap() {
        if (getDrawable() instanceof android.graphics.drawable.BitmapDrawable) {
            return ((android.graphics.drawable.BitmapDrawable) getDrawable()).getBitmap();
        }
        return null;
    }

    private void setupInitialImagePosition(Bitmap bitmap) {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        initialImageCorners = new float[]{0, 0, w, 0, w, h, 0, h};
        initialImageCenter = new float[]{w / 2f, h / 2f};
        bitmapLaidOut = true;
        onImageLaidOut();
        if (transformListener != null) {
            transformListener.onLoadComplete();
        }
    }

    /** Places the picture when it is first laid out: centred and fitted into the view. */
    protected void onImageLaidOut() {
        RectF src = new RectF(0, 0, initialImageCenter[0] * 2, initialImageCenter[1] * 2);
        RectF dst = new RectF(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + thisWidth, getPaddingTop() + thisHeight);
        currentImageMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        applyMatrix();
    }

    protected boolean isImageLaidOut() {
        return bitmapLaidOut && initialImageCorners != null;
    }

    public float getCurrentScale() {
        return getMatrixScale(currentImageMatrix);
    }

    public float getCurrentAngle() {
        return getMatrixAngle(currentImageMatrix);
    }

    public float getMatrixScale(@NonNull Matrix matrix) {
        matrix.getValues(matrixValues);
        return (float) Math.sqrt(Math.pow(matrixValues[Matrix.MSCALE_X], 2) + Math.pow(matrixValues[Matrix.MSKEW_Y], 2));
    }

    public float getMatrixAngle(@NonNull Matrix matrix) {
        matrix.getValues(matrixValues);
        return (float) -(Math.atan2(matrixValues[Matrix.MSKEW_X], matrixValues[Matrix.MSCALE_X]) * (180 / Math.PI));
    }

    public void postScale(float deltaScale, float px, float py) {
        if (deltaScale != 0) {
            currentImageMatrix.postScale(deltaScale, deltaScale, px, py);
            applyMatrix();
            if (transformListener != null) {
                transformListener.onScale(getCurrentScale());
            }
        }
    }

    public void postRotate(float deltaAngle, float px, float py) {
        if (deltaAngle != 0) {
            currentImageMatrix.postRotate(deltaAngle, px, py);
            applyMatrix();
            if (transformListener != null) {
                transformListener.onRotate(getCurrentAngle());
            }
        }
    }

    public void postTranslate(float deltaX, float deltaY) {
        if (deltaX != 0 || deltaY != 0) {
            currentImageMatrix.postTranslate(deltaX, deltaY);
            applyMatrix();
        }
    }

    /** The picture's bounds on screen (axis-aligned around its mapped corners). */
    protected RectF getCurrentImageBounds() {
        RectF rect = new RectF(0, 0, initialImageCenter[0] * 2, initialImageCenter[1] * 2);
        currentImageMatrix.mapRect(rect);
        return rect;
    }

    protected void applyMatrix() {
        if (initialImageCorners != null) {
            currentImageMatrix.mapPoints(currentImageCorners, initialImageCorners);
            currentImageMatrix.mapPoints(currentImageCenter, initialImageCenter);
        }
        setImageMatrix(currentImageMatrix);
    }
}
