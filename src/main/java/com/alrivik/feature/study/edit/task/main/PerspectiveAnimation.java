/*
 * Masks a quadrilateral region of a camera bitmap and animates its perspective correction, warping
 * the quad step by step into an upright rectangle and optionally scaling and moving it onto an
 * ImageView's area. warpBitmap crops and masks the source and hands the result to the view's
 * setupPerspective, which asks the PerspectiveProcessor for the corrected size and a full
 * correction matrix. startAnimation then computes the target rectangle and starts a ValueAnimator
 * whose listener asks the processor for a fresh matrix on each frame and invalidates the view. A
 * successful warpBitmap must come before startAnimation, onDraw or getResultBitmap do anything
 * useful, and the masked bitmap is shared between drawing and rendering under one lock.
 */
package com.alrivik.feature.study.edit.task.main;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.context2.Logger2;
import com.alrivik.feature.study.main.camera.CameraBitmapUtils;
import com.alrivik.mtransition.AnimationFrameListener;
import com.uc.sdk.cms.CMSService;

import java.util.Locale;

public class PerspectiveAnimation {

    /**
     * Collects the options read by PerspectiveAnimatorView; build passes the callback check to
     * Logger2.check, and setupPerspective and every animation frame call the callback, so it has
     * to be set first.
     */
    public static final class Builder2 {

        private final Context context;

        /**
         * When true, onDraw also draws the source quad outline, the correction centre and the
         * corrected rectangle over the bitmap.
         */
        private boolean overlayEnabled;
        private boolean logEnabled;
        /**
         * Passed to the animator in prepareAnimation; it stays 0 unless set.
         */
        private long duration;
        private PerspectiveProcessor callback;
        /**
         * Applied only when non-null; otherwise the ValueAnimator keeps its own interpolator.
         */
        private TimeInterpolator interpolator;

        public Builder2(Context context) {
            this.context = context;
        }

        public PerspectiveAnimation build() {
            Logger2.check(callback != null);
            // The second constructor argument is passed as null and is not read by the
            // constructor.
            return new PerspectiveAnimation(this, null);
        }

        public Builder2 setOverlayEnabled(boolean enabled) {
            overlayEnabled = enabled;
            return this;
        }

        public Builder2 setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder2 setLogEnabled(boolean enabled) {
            logEnabled = enabled;
            return this;
        }

        public Builder2 setCallback(@NonNull PerspectiveProcessor callback) {
            this.callback = callback;
            return this;
        }

        public Builder2 setInterpolator(TimeInterpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }
    }

    /**
     * Supplies the geometry for the correction: the output size for a quad and the projective
     * matrix between two sets of four corners.
     */
    public interface PerspectiveProcessor {

        boolean isReady();

        /**
         * Returns {width, height} of the corrected image for the given corners of an originWidth
         * by originHeight bitmap; null, or both entries 0, makes setupPerspective fail.
         */
        @Nullable
        int[] computeSize(@NonNull Point[] points, int originWidth, int originHeight);

        /**
         * Returns values for Matrix.setValues (nine, converted to float) that map each src point
         * onto the dst point at the same index; null makes setupPerspective fail and makes an
         * animation frame keep the previous matrix.
         */
        @Nullable
        double[] computeMatrix(@NonNull Point[] src, @NonNull Point[] dst);

    }

    /**
     * Draws the masked bitmap through three matrices composed in order: the per-frame perspective
     * in bitmap space, pendingMatrix into view space, then the per-frame move toward the target
     * rectangle.
     */
    public static class PerspectiveAnimatorView extends View implements AnimationFrameListener {

        private final Builder2 builder;

        /**
         * Written by setupPerspective and resetState and read by renderBitmap and onDraw, each
         * inside lock.
         */
        private Bitmap bitmap;
        /**
         * Full correction: sends the quad corners in mask-bitmap coordinates to (0,0), (w,0),
         * (w,h) and (0,h) of perspectiveSize.
         */
        private final Matrix bitmapMatrix = new Matrix();

        /**
         * Used only to find mappedCenter; it stays identity if bitmapMatrix cannot be inverted,
         * because it is reset before invert.
         */
        private final Matrix inverseMatrix = new Matrix();

        /**
         * Per-frame scale and translation in view coordinates toward transformRect; it stays
         * identity until a frame runs with transformRect set.
         */
        private final Matrix transformMatrix = new Matrix();

        /**
         * Target rectangle in this view's coordinates, set by startAnimation; while null, frames
         * leave transformMatrix as it was.
         */
        private RectF transformRect;

        private final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);

        private ValueAnimator.AnimatorUpdateListener updateListener;

        private final Matrix drawMatrix = new Matrix();

        /**
         * {width, height} from computeSize; null until the first successful setupPerspective.
         */
        private int[] perspectiveSize;

        /**
         * Per-frame perspective matrix, identity until the first animation update, so a draw
         * before that shows the mask bitmap unwarped.
         */
        private final Matrix baseMatrix = new Matrix();

        /**
         * The point of the mask bitmap that lands at the centre of the corrected image; every
         * frame keeps this point fixed.
         */
        private final float[] mappedCenter = new float[2];

        private final float[] centerTemp = new float[2];

        private final Object lock = new Object();

        /**
         * Quad corners in mask-bitmap coordinates, used as the source points of every per-frame
         * matrix.
         */
        private Point[] originPoints = new Point[4];

        /**
         * Maps mask-bitmap coordinates into view coordinates; null is treated as identity
         * everywhere.
         */
        private Matrix pendingMatrix = null;

        private boolean ready = false;

        private boolean drawEnabled = true;

        public PerspectiveAnimatorView(Context context, Builder2 builder) {
            super(context);
            this.builder = builder;
            // A plain View skips onDraw unless this flag is cleared.
            this.setWillNotDraw(false);
        }

        /**
         * Drives the animator from an external frame time instead of its own clock: the play time
         * is duration minus frameTime, so frameTime equal to the duration shows the start and
         * frameTime 0 shows the end; the fraction argument is ignored.
         */
        @Override
        public void onFrame(long frameTime, float fraction) {
            animator.setCurrentPlayTime(animator.getDuration() - frameTime);
        }


        /**
         * Returns the corrected size, or null when either callback fails, leaving the previous
         * setup untouched. Example: a size of {400,300} gives target corners (0,0), (400,0),
         * (400,300), (0,300), and mappedCenter is the inverse image of (200,150).
         */
        public int[] setupPerspective(@NonNull Point[] originPoints, @NonNull Bitmap b, @Nullable Matrix pendingMatrix) {
            int[] size = builder.callback.computeSize(originPoints, b.getWidth(), b.getHeight());
            // Only the both-zero case is rejected, so a size such as {0,5} passes.
            if (size == null || (size[0] == 0 && size[1] == 0)) {
                return null;
            }

            Point[] dstPoints = new Point[]{
                    new Point(0, 0),
                    new Point(size[0], 0),
                    new Point(size[0], size[1]),
                    new Point(0, size[1])
            };
            double[] values = builder.callback.computeMatrix(originPoints, dstPoints);
            if (values == null) {
                return null;
            }
            // State is assigned only after both callbacks succeed, so a failed call keeps the last
            // good setup.
            this.pendingMatrix = pendingMatrix;
            perspectiveSize = size;
            this.originPoints = originPoints;
            synchronized (lock) {
                this.bitmap = b;
            }
            bitmapMatrix.setValues(toFloatArray(values));
            inverseMatrix.reset();
            bitmapMatrix.invert(inverseMatrix);
            // Maps the corrected image centre back into mask-bitmap coordinates.
            inverseMatrix.mapPoints(mappedCenter, new float[]{perspectiveSize[0] * 0.5f, perspectiveSize[1] * 0.5f});
            ready = true;

            if (builder.logEnabled) {
                String msg = String.format(Locale.CHINA, "config origin bitmap : \n" +
                                "origin size   (%d*%d) \n" +
                                "origin points (%d,%d)->(%d,%d)->->(%d,%d)->(%d,%d) \n" +
                                "origin center (%.0f*%.0f) \n" +
                                "correct size  (%d*%d) \n",
                        b.getWidth(), b.getHeight(),
                        originPoints[0].x, originPoints[0].y,
                        originPoints[1].x, originPoints[1].y,
                        originPoints[2].x, originPoints[2].y,
                        originPoints[3].x, originPoints[3].y,
                        mappedCenter[0], mappedCenter[1],
                        perspectiveSize[0], perspectiveSize[1]);
            }
            return perspectiveSize;
        }

        /**
         * Clears only ready and the bitmap; matrices, sizes and points keep their values until the
         * next setup.
         */
        private void resetState() {
            ready = false;
            synchronized (lock) {
                bitmap = null;
            }
        }

        private void setDrawEnabled(boolean enabled) {
            drawEnabled = enabled;
        }

        private void cancelAnimator() {
            animator.cancel();
        }

        /**
         * Renders the complete correction at once by drawing the mask through bitmapMatrix into a
         * new bitmap of perspectiveSize; returns null before setup or after reset.
         */
        @Nullable
        public Bitmap renderBitmap() {
            // The unlocked check skips the lock when nothing is set; the repeated check inside the
            // lock covers a resetState that runs in between.
            if (bitmap != null && baseMatrix != null && perspectiveSize != null) {
                synchronized (lock) {
                    if (bitmap != null) {
                        Bitmap r = CameraBitmapUtils.createBitmap(
                                perspectiveSize[0],
                                perspectiveSize[1],
                                Bitmap.Config.RGB_565);
                        Canvas canvas = new Canvas(r);
                        canvas.drawBitmap(bitmap, bitmapMatrix, null);
                        return r;
                    }
                }
            }
            return null;
        }

        public ValueAnimator getAnimator() {
            return animator;
        }

        public Point[] getOriginPoints() {
            return originPoints;
        }

        /**
         * Rectangle of perspectiveSize centred on mappedCenter, taken into view coordinates by
         * pendingMatrix; requires a successful setupPerspective.
         */
        public RectF getPerspectiveResultRect() {
            RectF rectF = new RectF(
                    mappedCenter[0] - perspectiveSize[0] / 2f,
                    mappedCenter[1] - perspectiveSize[1] / 2f,
                    mappedCenter[0] + perspectiveSize[0] / 2f,
                    mappedCenter[1] + perspectiveSize[1] / 2f
            );
            if (pendingMatrix != null) {
                pendingMatrix.mapRect(rectF);
            }
            return rectF;
        }

        public int[] getPerspectiveSize() {
            return perspectiveSize;
        }

        /**
         * Builds two sets of four corners centred on the origin: the quad relative to mappedCenter
         * (start) and the corrected rectangle (end). The update listener interpolates between
         * them, asks the processor for the matrix that sends originPoints to the interpolated
         * corners, and pins mappedCenter in place.
         */
        public void prepareAnimation() {
            Point[] dstPoints0 = new Point[]{
                    new Point(0, 0),
                    new Point(perspectiveSize[0], 0),
                    new Point(perspectiveSize[0], perspectiveSize[1]),
                    new Point(0, perspectiveSize[1])
            };

            // dstPoints1 is the same array as dstPoints0, so the loop shifts those corners in
            // place; for {400,300} they become (-200,-150), (200,-150), (200,150), (-200,150), and
            // an odd size loses half a pixel to integer division.
            Point[] dstPoints1 = dstPoints0;
            Point[] dstPoints0Center = new Point[4];
            for (int i = 0; i < 4; i++) {
                dstPoints1[i].x -= perspectiveSize[0] / 2;
                dstPoints1[i].y -= perspectiveSize[1] / 2;
                // Start corners are relative to mappedCenter and truncated to int.
                dstPoints0Center[i] = new Point((int) (originPoints[i].x - mappedCenter[0]), (int) (originPoints[i].y - mappedCenter[1]));
            }
            if (builder.logEnabled) {
                String msg = String.format(Locale.CHINA, "start animation \n" +
                                "animation perspective size  (%d,%d)  \n" +
                                "origin zero center points (%d,%d)->(%d,%d)->->(%d,%d)->(%d,%d) \n" +
                                "animation zero center points  (%d,%d)->(%d,%d)->->(%d,%d)->(%d,%d) \n",
                        perspectiveSize[0], perspectiveSize[1],
                        dstPoints0Center[0].x, dstPoints0Center[0].y,
                        dstPoints0Center[1].x, dstPoints0Center[1].y,
                        dstPoints0Center[2].x, dstPoints0Center[2].y,
                        dstPoints0Center[3].x, dstPoints0Center[3].y,
                        dstPoints1[0].x, dstPoints1[0].y,
                        dstPoints1[1].x, dstPoints1[1].y,
                        dstPoints1[2].x, dstPoints1[2].y,
                        dstPoints1[3].x, dstPoints1[3].y);
            }


            // Removing the previous listener keeps repeated start calls from stacking listeners on
            // the shared animator.
            animator.removeUpdateListener(updateListener);
            updateListener = animation -> {
                long start = System.currentTimeMillis();
                float fraction = (float) animation.getAnimatedValue();
                Point[] anchor = new Point[4];
                for (int i = 0; i < 4; i++) {
                    // Linear interpolation: fraction 0 gives the quad's own shape and 1 gives the
                    // rectangle; with a start x of -150 and an end x of -200, fraction 0.5 gives
                    // -175.
                    float dx = (dstPoints1[i].x - dstPoints0Center[i].x) * fraction;
                    float dy = (dstPoints1[i].y - dstPoints0Center[i].y) * fraction;
                    anchor[i] = new Point();
                    anchor[i].x = (int) (dstPoints0Center[i].x + dx);
                    anchor[i].y = (int) (dstPoints0Center[i].y + dy);
                }
                // The extreme clip values leave the bounds unclipped; width and height come out at
                // least 1.
                RectF bounds = getClippedBounds(anchor, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
                for (int i = 0; i < 4; i++) {
                    // Shifts the corners by half the bounding box size; at fraction 1 the
                    // rectangle's corners move from (-200,-150) to (0,0), matching the setup
                    // targets.
                    anchor[i].x += bounds.width() / 2;
                    anchor[i].y += bounds.height() / 2;
                }
                long time1 = SystemClock.uptimeMillis();
                double[] values = builder.callback.computeMatrix(originPoints, anchor);
                if (values == null) {
                    return;
                }
                // At fraction 0 the target corners are the source corners moved by a fixed offset
                // (up to rounding), so the matrix is a translation and the pin below cancels it.
                baseMatrix.reset();
                baseMatrix.setValues(toFloatArray(values));
                baseMatrix.mapPoints(centerTemp, mappedCenter);
                // Adds back whatever translation the processor put in, so mappedCenter maps onto
                // itself and the image warps around a fixed point instead of drifting.
                baseMatrix.postTranslate(mappedCenter[0] - centerTemp[0], mappedCenter[1] - centerTemp[1]);

                {
                    String transformLog = null;
                    float[] center = new float[]{mappedCenter[0], mappedCenter[1]};
                    String drawLog = null;
                    if (transformRect != null) {
                        // Only the size of this rectangle feeds the scale; it is taken into view
                        // coordinates when pendingMatrix is set, together with the centre.
                        RectF drawRect = new RectF(0, 0, perspectiveSize[0], perspectiveSize[1]);
                        if (pendingMatrix != null) {
                            pendingMatrix.mapRect(drawRect);
                            pendingMatrix.mapPoints(center);
                            if (builder.logEnabled) {
                                drawLog = String.format(Locale.CHINA,
                                        "draw center point (%.0f,%.0f)\n" +
                                                "result draw rect %s\n",
                                        center[0], center[1], drawRect);
                            }
                        }
                        transformMatrix.reset();
                        // Each scale factor moves linearly from 1 to target over current size
                        // around the mapped centre; with a width of 400 and a target of 800,
                        // fraction 0.5 scales by 1.5.
                        transformMatrix.postScale((transformRect.width() / drawRect.width() - 1f) * fraction + 1f,
                                (transformRect.height() / drawRect.height() - 1f) * fraction + 1f, center[0], center[1]);
                        // The translation grows linearly from 0 to the distance between the mapped
                        // centre and the target centre, so at fraction 1 the centres coincide.
                        transformMatrix.postTranslate((transformRect.centerX() - center[0]) * fraction, (transformRect.centerY() - center[1]) * fraction);
                        if (builder.logEnabled) {
                            transformMatrix.mapPoints(center);
                            transformLog = String.format(Locale.CHINA,
                                    "transform to center point to (%.0f,%.0f) current  (%.0f,%.0f) \n" +
                                            "transform rect %s\n",
                                    transformRect.centerX(), transformRect.centerY(), center[0], center[1], transformRect);
                        }
                    }
                    if (builder.logEnabled) {
                        String msg = String.format(Locale.CHINA, "animation update :\n" +
                                        "use time: %dms \n" +
                                        "step1 : perspective \n" +
                                        "animation points  (%d,%d)->(%d,%d)->(%d,%d)->(%d,%d) \n" +
                                        "animation center  (%.0f,%.0f) \n" +
                                        "step2 : bitmap draw \n" +
                                        "%s" +
                                        "step3 : transform  \n" +
                                        "%s",
                                System.currentTimeMillis() - start,
                                anchor[0].x, anchor[0].y,
                                anchor[1].x, anchor[1].y,
                                anchor[2].x, anchor[2].y,
                                anchor[3].x, anchor[3].y,
                                centerTemp[0], centerTemp[1],
                                drawLog == null ? "none\n" : drawLog,
                                transformLog == null ? "none\n" : transformLog
                        );
                    }
                }
                invalidate();
            };

            // The interpolator and duration are applied on each prepare, so builder changes take
            // effect on the next start.
            if (builder.interpolator != null) {
                animator.setInterpolator(builder.interpolator);
            }
            animator.addUpdateListener(updateListener);
            animator.setDuration(builder.duration);
        }

        /**
         * Returns false without a successful setup; otherwise it rebuilds the frame listener and
         * starts from fraction 0.
         */
        public boolean start() {
            if (!ready) {
                return false;
            }
            prepareAnimation();
            animator.start();
            return true;
        }

        /**
         * Draws nothing until setup succeeds or after hide; the bitmap is drawn through base, then
         * pending, then transform.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (!ready || !drawEnabled) {
                return;
            }
            long startTime = System.currentTimeMillis();
            drawMatrix.reset();
            drawMatrix.set(baseMatrix);
            if (pendingMatrix != null) {
                drawMatrix.postConcat(pendingMatrix);
            }
            if (transformMatrix != null) {
                drawMatrix.postConcat(transformMatrix);
            }
            synchronized (lock) {
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, drawMatrix, null);
                }
            }
            Context context = getContext();
            // The overlay works on copies, because mapPointsWithMatrix overwrites the array it is
            // given; a null pendingMatrix leaves the points unmapped. The path returns to the
            // first corner to close the outline.
            if (builder.overlayEnabled && originPoints != null) {
                Point[] points = new Point[]{new Point(originPoints[0]), new Point(originPoints[1]), new Point(originPoints[2]), new Point(originPoints[3])};
                mapPointsWithMatrix(pendingMatrix, points);
                Path origin = new Path();
                origin.setLastPoint(points[0].x, points[0].y);
                origin.lineTo(points[1].x, points[1].y);
                origin.lineTo(points[2].x, points[2].y);
                origin.lineTo(points[3].x, points[3].y);
                origin.lineTo(points[0].x, points[0].y); // 进行封闭
                Paint paint = new Paint();
                paint.setColor(Color.GREEN);
                paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                        context.getResources().getDisplayMetrics()));
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawPath(origin, paint);
            }
            // Marks the mapped correction centre with a translucent red dot and outlines the
            // corrected size around it, the same rectangle getPerspectiveResultRect returns.
            if (builder.overlayEnabled) {
                float[] center = new float[]{mappedCenter[0], mappedCenter[1]};
                RectF rectF = new RectF(
                        mappedCenter[0] - perspectiveSize[0] / 2f,
                        mappedCenter[1] - perspectiveSize[1] / 2f,
                        mappedCenter[0] + perspectiveSize[0] / 2f,
                        mappedCenter[1] + perspectiveSize[1] / 2f
                );
                if (pendingMatrix != null) {
                    pendingMatrix.mapPoints(center);
                    pendingMatrix.mapRect(rectF);
                }
                Paint paint = new Paint();
                paint.setColor(Color.parseColor("#77FF0000"));
                canvas.drawCircle(center[0], center[1], TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                        context.getResources().getDisplayMetrics()), paint);
                paint = new Paint();
                paint.setColor(Color.RED);
                paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                        context.getResources().getDisplayMetrics()));
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawRect(rectF, paint);
            }

            synchronized (lock) {
                if (builder.logEnabled && bitmap != null) {
                    String msg = String.format(Locale.CHINA, "animation draw :\n" +
                                    "use time: %dms \n" +
                                    " ( bitmap:%d*%d )",
                            System.currentTimeMillis() - startTime,
                            bitmap.getWidth(), bitmap.getHeight());
                }
                return;
            }

        }

        /**
         * Expects a rectangle in this view's coordinates; startAnimation computes it from the
         * ImageView.
         */
        public void setTransform2Location(RectF locationInfo) {
            this.transformRect = locationInfo;
        }
    }

    /**
     * Picks the processor from the CMS parameter "cd_camera_perspective_impl" (second argument
     * "1"): the value "1" gives QsCorrectionCalculator, and any other value, null included, gives
     * QuarKitCorrectionCalculator.
     */
    public static class PerspectiveFactory {

        public static PerspectiveProcessor create() {
            String value = CMSService.getInstance().getParamConfig("cd_camera_perspective_impl", "1");
            if ("1".equals(value)) {
                return new QsCorrectionCalculator();
            }
            return new QuarKitCorrectionCalculator();
        }

    }

    /**
     * The single view for this instance; the caller adds it to a layout through getView.
     */
    private final PerspectiveAnimatorView animatorView;

    private final Builder2 builder;

    private ImageView imageView;

    PerspectiveAnimation(Builder2 builder, CyleRioEmpty cyleRioEmpty) {
        this.builder = builder;
        this.animatorView = new PerspectiveAnimatorView(builder.context, builder);
    }

    /**
     * Axis-aligned bounds of four points, clamped to the given clip edges.
     */
    static RectF getClippedBounds(Point[] originPoints, int clipL, int clipT, int clipR, int clipB) {
        return calculateBounds(originPoints, clipL, clipT, clipR, clipB);
    }

    static Point[] mapPointsWithMatrix(Matrix matrix, Point[] anchor) {
        return transformPoints(matrix, anchor);
    }

    /**
     * Only the first four points are read. bottomY holds the smallest y and topY the largest.
     */
    private static RectF calculateBounds(Point[] points, int clipL, int clipT, int clipR, int clipB) {
        int[] X = new int[4];
        int[] Y = new int[4];
        int leftX;
        int bottomY;
        int rightX;
        int topY;
        X[0] = points[0].x;
        X[1] = points[1].x;
        X[2] = points[2].x;
        X[3] = points[3].x;
        Y[0] = points[0].y;
        Y[1] = points[1].y;
        Y[2] = points[2].y;
        Y[3] = points[3].y;

        leftX = Math.min(Math.min(Math.min(X[0], X[1]), X[2]), X[3]);
        bottomY = Math.min(Math.min(Math.min(Y[0], Y[1]), Y[2]), Y[3]);
        rightX = Math.max(Math.max(Math.max(X[0], X[1]), X[2]), X[3]);
        topY = Math.max(Math.max(Math.max(Y[0], Y[1]), Y[2]), Y[3]);

        // Right and bottom edges are at least one past left and top before clamping; with x
        // 10..50, y 20..80 and clip (0,0,40,100) the result is (10,20,40,80), while a quad fully
        // outside the clip can give a zero or negative size.
        return new RectF(Math.max(leftX, clipL), Math.max(bottomY, clipT),
                Math.min(Math.max(leftX + 1, rightX), clipR), Math.min(Math.max(bottomY + 1, topY), clipB));
    }

    /**
     * Maps each point through the matrix in place, truncating to int, and returns the same array;
     * a null matrix or array leaves it unchanged.
     */
    private static Point[] transformPoints(Matrix matrix, Point[] anchor) {
        if (anchor != null && matrix != null) {
            float[] matrixValues = new float[2];
            Point point;
            for (int ai = 0; ai < anchor.length; ++ai) {
                point = anchor[ai];
                matrixValues[0] = (float) point.x;
                matrixValues[1] = (float) point.y;
                matrix.mapPoints(matrixValues);
                anchor[ai].x = (int) matrixValues[0];
                anchor[ai].y = (int) matrixValues[1];
            }
        }

        return anchor;
    }

    /**
     * Narrows each value to float; null gives null.
     */
    public static float[] toFloatArray(double[] src) {
        if (src != null) {
            float[] dst = new float[src.length];
            for (int i = 0; i < src.length; i++) {
                dst[i] = (float) src[i];
            }
            return dst;
        }
        return null;
    }

    /**
     * Rejects null inputs, fewer than four points and points that are all at (0,0); the bitmap is
     * only null-checked. It then takes the cross product of consecutive edges at each vertex,
     * wrapping around, and requires every non-zero result to share one sign. Zero results
     * (collinear corners) are skipped. For the square (0,0), (10,0), (10,10), (0,10) every product
     * is 100, so it returns true.
     */
    public boolean isConvexQuad(@NonNull Bitmap originalBitmap, @NonNull Point[] originPoints) {
        if (originalBitmap == null || originPoints == null || originPoints.length < 4) {
            return false;
        }
        //  判断是否都是(0,0)
        boolean allZeros = true;
        for (Point point : originPoints) {
            if (point.x != 0 || point.y != 0) {
                allZeros = false;
                break;
            }
        }
        if (allZeros) {
            return false;
        }
        int n = originPoints.length;
        float preVal = 0;
        boolean isInOrder = true;
        for (int i = 0; i < n; i++) {
            Point currPoint = originPoints[i];
            Point nextPoint = originPoints[(i + 1) % n];
            Point nextNextPoint = originPoints[(i + 2) % n];
            // 叉乘
            float dx2 = nextNextPoint.x - currPoint.x;
            float val = (float) (nextPoint.x - currPoint.x) * (nextNextPoint.y - currPoint.y)
                    - (nextPoint.y - currPoint.y) * dx2;
            if (val != 0) {
                if (val * preVal < 0) {
                    isInOrder = false;
                    break;
                }
                preVal = val;
            }
        }
        return isInOrder;
    }

    /**
     * startAnimation fits the corrected size into this view with aspect-preserving
     * ScaleToFit.CENTER; FIT_XY is refused with a RuntimeException.
     */
    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
        if (imageView.getScaleType() == ImageView.ScaleType.FIT_XY) {
            throw new RuntimeException("not support ImageView.ScaleType.FIT_XY now");
        }
    }

    /**
     * Null before a successful warpBitmap or after reset.
     */
    @Nullable
    public Bitmap getResultBitmap() {
        return animatorView.renderBitmap();
    }

    public View getView() {
        return animatorView;
    }

    public ValueAnimator getAnimator2() {
        return animatorView.getAnimator();
    }

    /**
     * Only hides and stops drawing; a running animator keeps updating the matrices.
     */
    public void hide() {
        PerspectiveAnimatorView view = animatorView;
        view.setVisibility(View.INVISIBLE);
        view.setDrawEnabled(false);
    }

    /**
     * After this, start and onDraw do nothing until the next successful warpBitmap.
     */
    public void reset() {
        PerspectiveAnimatorView view = animatorView;
        view.cancelAnimator();
        view.resetState();
    }

    /**
     * Crops the quad's bounds from the source, masks everything outside the quad to transparent,
     * and sets up the view with the mask and a matrix from mask coordinates to view coordinates.
     * Returns false for a non-convex or empty quad or when the processor fails. The caller's point
     * array is rewritten in place into mask-bitmap coordinates.
     */
    @SuppressWarnings("SuspiciousNameCombination")
    public boolean warpBitmap(@NonNull Bitmap originBitmap, @NonNull Point[] originPoints, @Nullable Matrix pendingMatrix) {
        if (!isConvexQuad(originBitmap, originPoints)) {
            return false;
        }
        // With a 1000 by 800 bitmap and corners spanning (100,50) to (700,650), the crop is 600 by
        // 600 at (100,50).
        RectF rectF = getClippedBounds(originPoints, 0, 0, originBitmap.getWidth(), originBitmap.getHeight());
        int rectWidth = (int) rectF.width();
        int rectHeight = (int) rectF.height();

        if (rectWidth <= 0 || rectHeight <= 0) {
            return false;
        }
        int maxValue = Math.max(rectHeight, rectWidth);
        Matrix matrix1 = new Matrix();
        // matrix1 is filled by the crop call and used as the map from crop-region coordinates to
        // the cropped bitmap's pixels.
        Bitmap bitMap = CameraBitmapUtils.cropBitmapWithMatrix(originBitmap, (int) rectF.left, (int) rectF.top, rectWidth, rectHeight, matrix1, false);
        Matrix matrix2 = new Matrix();
        matrix2.postTranslate(-rectF.left, -rectF.top);
        matrix2.postConcat(matrix1);
        // Source coordinates become crop-region coordinates after the translation, then
        // cropped-bitmap coordinates after matrix1.
        originPoints = transformPoints(matrix2, originPoints);
        Path path = new Path();
        path.moveTo(originPoints[0].x, originPoints[0].y);
        path.lineTo(originPoints[1].x, originPoints[1].y);
        path.lineTo(originPoints[2].x, originPoints[2].y);
        path.lineTo(originPoints[3].x, originPoints[3].y);

        // The path is filled with an opaque colour, closing implicitly, so the mask is opaque
        // exactly inside the quad.
        Bitmap maskBitMap = CameraBitmapUtils.createBitmap(bitMap.getWidth(),
                bitMap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(maskBitMap);
        Paint paint = new Paint();
        Rect dst = new Rect(0, 0, bitMap.getWidth(), bitMap.getHeight());
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);

        paint.setColor(0xFF424242);
        canvas.drawPath(path, paint);

        // SRC_IN keeps the cropped pixels only where the mask is opaque, leaving the area outside
        // the quad transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitMap, dst, dst, paint);

        // Inverting matrix1 and adding the crop offset takes mask coordinates back to
        // source-bitmap coordinates; pendingMatrix then takes them onward.
        Matrix translate = new Matrix();
        Matrix cropInverseMatrix = new Matrix();
        matrix1.invert(cropInverseMatrix);
        cropInverseMatrix.postTranslate(rectF.left, rectF.top); // 坐标映射回原图
        translate.postConcat(cropInverseMatrix);
        if (pendingMatrix != null) {
            translate.postConcat(pendingMatrix);
        }
        // A null size means setupPerspective failed, and the view keeps any earlier setup.
        int[] size = animatorView.setupPerspective(originPoints, maskBitMap, translate);
        return size != null;
    }


    /**
     * When the ImageView is measured, computes where the corrected image would sit inside it and
     * passes that rectangle to the view, then starts the animation. It returns true only when both
     * the location was set and the start succeeded.
     */
    public boolean startAnimation() {
        int[] perspectiveSize = animatorView.getPerspectiveSize();
        boolean locationSet;
        // In the measured branch perspectiveSize is read, so a successful warpBitmap has to come
        // first.
        if (imageView == null || imageView.getMeasuredWidth() == 0 || imageView.getMeasuredHeight() == 0) {
            locationSet = false;
        } else {
            int[] imageLoc = new int[2];
            imageView.getLocationInWindow(imageLoc);
            int[] transformLoc = new int[2];
            animatorView.getLocationInWindow(transformLoc);
            RectF src = new RectF(
                    0,
                    0,
                    perspectiveSize[0],
                    perspectiveSize[1]
            );
            RectF dst = new RectF(
                    0,
                    0,
                    imageView.getMeasuredWidth(),
                    imageView.getMeasuredHeight()
            );
            Matrix matrix = new Matrix();
            // Fits the size inside the ImageView with aspect ratio kept and centred; 400 by 300 in
            // 800 by 800 gives (0,100,800,700).
            matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
            // dst相对src平移
            matrix.postTranslate(imageLoc[0] - transformLoc[0], imageLoc[1] - transformLoc[1]);
            matrix.mapRect(src);
            animatorView.setTransform2Location(src);
            String msg = String.format(Locale.CHINA, "set dst location info \n" +
                            "image_view (l:%d,t:%d,w:%d,h:%d) \n" +
                            "bitmap draw rect %s \n",
                    imageLoc[0], imageLoc[1], imageView.getMeasuredWidth(), imageView.getMeasuredHeight(),
                    src);
            locationSet = true;
        }
        // The non-short-circuit & runs start even when no location was set.
        return animatorView.start() & locationSet;
    }

    /**
     * Stops the animator where it is; the view keeps its setup and last matrices.
     */
    public void cancelAnimation() {
        animatorView.cancelAnimator();
    }
}
