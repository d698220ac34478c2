/*
 * Draws a crop frame over content and lets the user edit it by touch. The frame is kept as four
 * corner points in view coordinates: an axis-aligned rectangle turned by `rotation` degrees about
 * its own center. onDraw dims the view, clears the frame's area, then draws the border, a thirds
 * grid, corner handles and a size label in source pixels. One finger drags a corner (optionally
 * keeping widthHeightRatio) or moves the whole frame, two fingers pinch to scale and turn it;
 * every edit is kept inside limitRect. Call setLimitRect and resetCropRect after layout before
 * touch or drawing; getTransform needs setTransformState first.
 */
package com.veltatix.editor.crop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextPaint;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import app.tortarel.ImageGeometry;
import com.veltatix.base.utils.DensityUtils;
import com.bririlin.browser.R;

public class CutRectView extends View {
    // 画笔
    private Paint paint;
    // 裁剪框的Rect
    private Rect cropRect = new Rect();
    //旋转后的整体内容bounds
    private Rect boundsRect = new Rect();
    // 坐标偏移量
    private float offset[] = new float[2];
    // 裁剪框拖拽的点
    private static final int HANDLE_RADIUS = DensityUtils.dp2px(12);
    /**
     * Handle held since the last down: -1 none, 1 top-left, 2 bottom-left, 3 top-right, 4
     * bottom-right, as set by the hit test in onTouchEvent.
     */
    private int activeHandle = -1;
    /**
     * Last local touch position. It is replaced after every move, so each move applies only the
     * delta since the previous event. It is reset to 0 when a multi-touch gesture ends.
     */
    private float touchX = 0, touchY = 0;
    /**
     * Set while a gesture has had two pointers; cleared by a new single-pointer down or by the
     * final up. While set, single-pointer moves are ignored, so lifting one finger of a pinch does
     * not turn into a drag.
     */
    private boolean multiTouch = false;
    /**
     * Vector from pointer 1 to pointer 0 at the previous two-finger event; the change of its angle
     * gives the rotation step.
     */
    private PointF pinchVector = new PointF();
    /**
     * Length of pinchVector at the previous event; the ratio of the new length to this one is the
     * scale step.
     */
    private double pinchDistance;
    /**
     * Set on every down; when no handle was hit, moves translate the whole frame.
     */
    private boolean dragging;


    //视频原始尺寸
    private int sourceWidth;
    //视频原始尺寸
    private int sourceHeight;
    //预览尺寸限制边界
    private Rect limitRect;

    private Point tempSize = new Point();
    private CutRectListener listener;
    /**
     * Width over height enforced during corner drags when positive; any value of 0 or less, such
     * as the initial -1, leaves the aspect free.
     */
    private float widthHeightRatio = -1;

    /**
     * Reused for every path drawn in onDraw, reset before each new shape.
     */
    private Path path = new Path();

    public interface CutRectListener {
    }

    /**
     * One content rect per mode key, stored by setTransformState the first time a key is seen and
     * reused afterwards, even if later calls pass other sizes.
     */
    private ArrayMap<String, Rect> rectCache = new ArrayMap<>();

    /**
     * Live corner points, already rotated by `rotation`; topLeft and bottomRight are always
     * opposite, so their midpoint is the frame center.
     */
    private PointF topLeft = new PointF();
    private PointF bottomLeft = new PointF();
    private PointF bottomRight = new PointF();
    private PointF topRight = new PointF();

    /**
     * Copies of the corners taken at the start of each move, used to undo a corner edit that
     * breaks the size or bounds rules.
     */
    private PointF savedTopLeft = new PointF();
    private PointF savedBottomLeft = new PointF();
    private PointF savedBottomRight = new PointF();
    private PointF savedTopRight = new PointF();

    /**
     * Total rotation in degrees applied to the corners, changed only by pinch moves and zeroed by
     * resetCropRect.
     */
    private float rotation;

    public CutRectView(Context context) {
        this(context, null);
    }

    public CutRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Paints transparent pixels, used to cut the frame's area out of the dimmed layer.
     */
    private PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    /**
     * Scratch matrix shared by all point helpers; each helper resets it first, so no result
     * depends on an earlier call.
     */
    Matrix matrix = new Matrix();

    /**
     * Initial state given to setTransformState; getTransform uses it to express the frame relative
     * to the earlier transform.
     */
    private TransformData lastTransform;

    /**
     * 是否隐藏当前view
     */
    private boolean hidden;

    /**
     * Sets up the border paint (1dp white stroke) and the label paint; onDraw changes style, alpha
     * and xfermode of the border paint on each draw.
     */
    private void init() {
        paint = new Paint();
        // -1 as an ARGB int is opaque white.
        paint.setColor(-1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(DensityUtils.dp2px(1));

        textPaint = new TextPaint();
        textPaint.setTextSize(DensityUtils.dp2px(16));
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(DensityUtils.dp2px(4));
        textPaint.setAntiAlias(true);
    }

    /**
     * Clamps a proposed move (dx, dy) so the bounding box of the current corners stays in
     * limitRect, and writes the result into offset. Example: bounds right 900, limit right 1000,
     * dx 150 gives dx 100. The left and bottom checks run after the right and top ones, so they
     * win when the box cannot fit either way.
     */
    private void computeOffset(float dx, float dy) {
        offset[0] = 0;
        offset[1] = 0;
        computeBounds(boundsRect, offset[0], offset[1], 1, 0);
        if (boundsRect.right + dx > limitRect.right) {
            dx = limitRect.right - boundsRect.right;
        }
        if (boundsRect.left + dx < limitRect.left) {
            dx = limitRect.left - boundsRect.left;
        }
        if (boundsRect.top + dy < limitRect.top) {
            dy = limitRect.top - boundsRect.top;
        }
        if (boundsRect.bottom + dy > limitRect.bottom) {
            dy = limitRect.bottom - boundsRect.bottom;
        }
        offset[0] = dx;
        offset[1] = dy;
    }

    /**
     * Writes into rect the axis-aligned integer bounds the corners would have after rotating,
     * scaling and translating about the frame center, without changing the stored corners. This
     * lets callers test a transform before applying it.
     */
    private void computeBounds(@NonNull Rect rect, float translateX, float translateY, float scale, float rotate) {
        PointF topLeftCopy = new PointF(topLeft.x, topLeft.y);
        PointF bottomLeftCopy = new PointF(bottomLeft.x, bottomLeft.y);
        PointF bottomRightCopy = new PointF(bottomRight.x, bottomRight.y);
        PointF topRightCopy = new PointF(topRight.x, topRight.y);

        // The midpoint of a diagonal is the rectangle's center at any rotation.
        float pivotX = (topLeftCopy.x + bottomRightCopy.x) / 2;
        float pivotY = (topLeftCopy.y + bottomRightCopy.y) / 2;

        transformPoint(topLeftCopy, rotate, scale, translateX, translateY, pivotX, pivotY);
        transformPoint(bottomLeftCopy, rotate, scale, translateX, translateY, pivotX, pivotY);
        transformPoint(bottomRightCopy, rotate, scale, translateX, translateY, pivotX, pivotY);
        transformPoint(topRightCopy, rotate, scale, translateX, translateY, pivotX, pivotY);

        // The casts truncate toward zero, so bounds can be up to one pixel smaller than the float
        // corners.
        rect.left = (int) Math.min(Math.min(topLeftCopy.x, bottomLeftCopy.x), Math.min(bottomRightCopy.x, topRightCopy.x));
        rect.top = (int) Math.min(Math.min(topLeftCopy.y, bottomLeftCopy.y), Math.min(bottomRightCopy.y, topRightCopy.y));
        rect.right = (int) Math.max(Math.max(topLeftCopy.x, bottomLeftCopy.x), Math.max(bottomRightCopy.x, topRightCopy.x));
        rect.bottom = (int) Math.max(Math.max(topLeftCopy.y, bottomLeftCopy.y), Math.max(bottomRightCopy.y, topRightCopy.y));
    }

    /**
     * Rotates all four stored corners in place. Calling it with -rotation and then +rotation about
     * the same pivot restores them, which is how edits are done in the unrotated frame.
     */
    private void rotateCorners(float angle, float pivotX, float pivotY) {
        rotatePoint(bottomLeft, angle, pivotX, pivotY);
        rotatePoint(topRight, angle, pivotX, pivotY);
        rotatePoint(bottomRight, angle, pivotX, pivotY);
        rotatePoint(topLeft, angle, pivotX, pivotY);
    }

    /**
     * Moves the point in place; mapPoints may read and write the same array, so dstValues can
     * alias values.
     */
    private void translatePoint(PointF point, float translateX, float translateY) {
        matrix.reset();
        float[] values = new float[2];
        float[] dstValues;
        values[0] = point.x;
        values[1] = point.y;
        dstValues = values;
        matrix.setTranslate(translateX, translateY);
        matrix.mapPoints(dstValues, values);
        point.x = dstValues[0];
        point.y = dstValues[1];
    }

    /**
     * Rotation only: scalePoint with a scale of 1.
     */
    private void rotatePoint(PointF point, float degrees, float pivotX, float pivotY) {
        scalePoint(point, degrees, 1, pivotX, pivotY);
    }

    /**
     * Rotates the point by degrees and then scales it, both about the same pivot, writing the
     * result back into the point.
     */
    private void scalePoint(PointF point, float degrees, float scale, float pivotX, float pivotY) {
        matrix.reset();
        float[] values = new float[2];
        float[] dstValues;
        values[0] = point.x;
        values[1] = point.y;
        dstValues = values;
        matrix.setRotate(degrees, pivotX, pivotY);
        matrix.postScale(scale, scale, pivotX, pivotY);
        matrix.mapPoints(dstValues, values);
        point.x = dstValues[0];
        point.y = dstValues[1];
    }

    /**
     * Rotates, then scales about the pivot, then translates. Because the translation comes last,
     * it is not scaled.
     */
    private void transformPoint(PointF point, float degrees, float scale,
                                float offsetX, float offsetY,
                                float pivotX, float pivotY) {
        matrix.reset();
        float[] values = new float[2];
        float[] dstValues;
        values[0] = point.x;
        values[1] = point.y;
        dstValues = values;
        matrix.setRotate(degrees, pivotX, pivotY);
        matrix.postScale(scale, scale, pivotX, pivotY);
        matrix.postTranslate(offsetX, offsetY);
        matrix.mapPoints(dstValues, values);
        point.x = dstValues[0];
        point.y = dstValues[1];
    }

    /**
     * Always 0, so the centering formulas that add it are unchanged by it.
     */
    public int getPadding() {
        return 0;
    }

    /**
     * Only stops drawing; onTouchEvent does not check hidden, so touches still edit the frame.
     */
    public void hide() {
        hidden = true;
        invalidate();
    }

    public void show() {
        hidden = false;
        invalidate();
    }

    /**
     * Centers a width by height frame in the view and clears rotation. Example: view width 1080
     * and width 600 give left 240 and right 840; an odd difference such as 1080 - 601 truncates
     * 239.5 to 239. The view must already be laid out, since getWidth and getHeight are used.
     */
    public void resetCropRect(int width, int height) {
        cropRect.left = (int) (1.0f * (getWidth() - width) / 2) + getPadding();
        cropRect.right = cropRect.left + width;
        cropRect.top = (int) (1.0f * (getHeight() - height) / 2) + getPadding();
        cropRect.bottom = cropRect.top + height;

        topLeft.x = cropRect.left;
        topLeft.y = cropRect.top;

        bottomLeft.x = cropRect.left;
        bottomLeft.y = cropRect.bottom;

        bottomRight.x = cropRect.right;
        bottomRight.y = cropRect.bottom;

        topRight.x = cropRect.right;
        topRight.y = cropRect.top;

        rotation = 0;
        rectWidth = width;
        rectHeight = height;
    }

    /**
     * Chooses the content rect used by getTransform: the centered width by height rect, unless
     * this modeKey already has a cached rect, which is used instead. A key mapped to null gets the
     * new rect. Also clears dataChanged and keeps initState for getTransform.
     */
    public void setTransformState(int width, int height, TransformData initState, String modeKey) {
        Rect rect = new Rect();
        rect.left = (int) (1.0f * (getWidth() - width) / 2) + getPadding();
        rect.right = rect.left + width;
        rect.top = (int) (1.0f * (getHeight() - height) / 2) + getPadding();
        rect.bottom = rect.top + height;
        if (rectCache.containsKey(modeKey)) {
            Rect arg = rectCache.get(modeKey);
            if (arg != null) {
                rect = arg;
                transformRect = rect;
            } else {
                rectCache.put(modeKey, rect);
                transformRect = rect;
            }
        } else {
            rectCache.put(modeKey, rect);
            transformRect = rect;
        }
        dataChanged = false;
        lastTransform = initState;
    }

    /**
     * Bounding-box size set by resetCropRect and by corner drags. Under rotation this is the size
     * of the box, not the frame's side lengths.
     */
    public int getRectHeight() {
        return rectHeight;
    }

    public int getRectWidth() {
        return rectWidth;
    }

    /**
     * cropRect is only assigned in resetCropRect, so drags and pinches do not change these values.
     */
    public int getRectLeft() {
        return cropRect.left ;
    }

    public int getRectTop() {
        return cropRect.top;
    }

    /**
     * Screen position of the cropRect corner opposite the held handle, for example bottom-right
     * while the top-left handle (1) is held. With no handle held, it returns (0, 0).
     */
    public Point getAnchorOnScreen() {
        Point point = new Point();
        int[] location = new int[2];
        getLocationOnScreen(location);
        if (activeHandle == 1) {
            point.x = location[0] + cropRect.right;
            point.y = location[1] + cropRect.bottom;
        } else if (activeHandle == 2) {
            point.x = location[0] + cropRect.right;
            point.y = location[1] + cropRect.top;
        } else if (activeHandle == 3) {
            point.x = location[0] + cropRect.left;
            point.y = location[1] + cropRect.bottom;
        } else if (activeHandle == 4) {
            point.x = location[0] + cropRect.left;
            point.y = location[1] + cropRect.top;
        }
        return point;
    }

    /**
     * Screen position of the center of cropRect, the rect from the last resetCropRect.
     */
    public Point getCenterAnchorOnScreen() {
        Point point = new Point();
        int[] location = new int[2];
        getLocationOnScreen(location);

        Point aPoint = new Point();
        aPoint.x = location[0] + cropRect.left;
        aPoint.y = location[1] + cropRect.top;

        Point bPoint = new Point();
        bPoint.x = location[0] + cropRect.right;
        bPoint.y = location[1] + cropRect.bottom;

        point.x = (int) ((aPoint.x + bPoint.x) / 2f);
        point.y = (int) ((aPoint.y + bPoint.y) / 2f);
        return point;
    }

    /**
     * 获取裁剪比例
     */
    public float getSelectedRatio() {
        return widthHeightRatio;
    }

    /**
     * Describes the frame relative to transformRect. If lastTransform is set, the content rect is
     * first mapped back through it (undoing foreRotation, rescaling to limitRect width, turning by
     * -postRotation, recentering on limitRect). Then anchorX/anchorY give the frame center's
     * offset from the content center as a fraction of content size, with y pointing up. rect gives
     * the unrotated frame bounds in -1..1 content units.
     */
    public TransformData getTransform() {
        TransformData transformData = new TransformData();
        transformData.ratio = widthHeightRatio;
        PointF transformStart = new PointF(transformRect.left, transformRect.top);
        PointF transformEnd = new PointF(transformRect.right, transformRect.bottom);

        RectF rectF = new RectF(transformRect);
        // Center of limitRect, the target the content is moved to in the scaled branch.
        float rectCenterX = (limitRect.left + limitRect.right) / 2f;
        float rectCenterY = (limitRect.top + limitRect.bottom) / 2f;

        float reverseRotation = 0;
        if (lastTransform != null) {
            float postRotate = lastTransform.foreRotation;

            transformData.previewRotation = lastTransform.postRotation + lastTransform.foreRotation;
            transformData.reverseScale = lastTransform.reverseScale;

            // Earlier rotation, negated and kept within (-360, 360), later subtracted from the
            // current rotation.
            reverseRotation = -lastTransform.rotation % 360.0f;

            float reversePostRotate = -postRotate;
            // Runs only when foreRotation is negative; it turns both content corners about their
            // midpoint to undo it.
            if (reversePostRotate > 0) {
                float centerX = (transformStart.x + transformEnd.x) / 2f;
                float centerY = (transformStart.y + transformEnd.y) / 2;
                transformPoint(transformStart, reversePostRotate, 1, 0, 0, centerX, centerY);
                transformPoint(transformEnd, reversePostRotate, 1, 0, 0, centerX, centerY);
            }

            // Cast truncates, so fractional postRotation degrees are dropped.
            int degrees = (int) -lastTransform.postRotation;

            rectF.left = Math.min(transformStart.x, transformEnd.x);
            rectF.top = Math.min(transformStart.y, transformEnd.y);
            rectF.right = Math.max(transformEnd.x, transformStart.x);
            rectF.bottom = Math.max(transformEnd.y, transformStart.y);

            float rectWidth = rectF.width();
            float rectHeight = rectF.height();

            float rectCenterOffsetX = rectF.left + rectWidth / 2f;
            float rectCenterOffsetY = rectF.top + rectHeight / 2f;

            float currentWidth = Math.abs(lastTransform.rect.width());
            float currentHeight = Math.abs(lastTransform.rect.height());

            // The earlier rect is in -1..1 units; when it has a size, its extent is converted to
            // pixels and used to fit the content to limitRect.
            if (currentHeight > 0 && currentWidth > 0) {
                // Half the normalized width times the pixel width gives the pixel span. Example:
                // earlier width 1.0 and rectWidth 800 give 400.
                float currentWidthRatio = currentWidth * rectWidth / 2f;
                float currentHeightRatio = currentHeight * rectHeight / 2f;

                float currentRatio = currentWidthRatio / currentHeightRatio;
                float previewRatio = limitRect.width() * 1f / limitRect.height();
                float currentScale;
                // If limitRect and the content differ in orientation (one wider than tall, the
                // other taller than wide), fit by height; otherwise fit by width. In both cases
                // limitRect width is the numerator.
                if (previewRatio > 1 && currentRatio < 1 || previewRatio < 1 && currentRatio > 1) {
                    currentScale = currentHeightRatio;
                } else {
                    currentScale = currentWidthRatio;
                }
                float scale = limitRect.width() / currentScale;

                // Pivot is the content center shifted by the earlier anchor. anchorY is subtracted
                // because it points up while view y points down.
                float pivotX = rectCenterOffsetX + lastTransform.anchorX * rectWidth;
                float pivotY = rectCenterOffsetY - lastTransform.anchorY * rectHeight;

                transformPoint(transformStart, 0, scale, 0, 0, pivotX, pivotY);
                transformPoint(transformEnd, 0, scale, 0, 0, pivotX, pivotY);

                transformPoint(transformStart, degrees, 1, 0, 0, pivotX, pivotY);
                transformPoint(transformEnd, degrees, 1, 0, 0, pivotX, pivotY);


                // Moves the content so the pivot lands on the center of limitRect.
                float deltaX = rectCenterX - pivotX;
                float deltaY = rectCenterY - pivotY;

                transformPoint(transformStart, 0, 1, deltaX, deltaY, pivotX, pivotY);
                transformPoint(transformEnd, 0, 1, deltaX, deltaY, pivotX, pivotY);
            } else {
                // With no usable earlier rect, the content is turned and scaled about its own
                // center only, and it is not recentered.
                transformPoint(transformStart, degrees, 1, 0, 0, rectCenterOffsetX, rectCenterOffsetY);
                transformPoint(transformEnd, degrees, 1, 0, 0, rectCenterOffsetX, rectCenterOffsetY);

                float currentRatio = rectWidth / rectHeight;
                float previewRatio = limitRect.width() * 1f / limitRect.height();
                float currentScale;
                if (previewRatio > 1 && currentRatio < 1 || previewRatio < 1 && currentRatio > 1) {
                    currentScale = rectHeight;
                } else {
                    currentScale = rectWidth;
                }
                float scale = limitRect.width() / currentScale;

                transformPoint(transformStart, 0, scale, 0, 0, rectCenterOffsetX, rectCenterOffsetY);
                transformPoint(transformEnd, 0, scale, 0, 0, rectCenterOffsetX, rectCenterOffsetY);
            }
        }

        // Final content rect in view coordinates, normalized so left is less than right and top
        // less than bottom.
        rectF.left = Math.min(transformStart.x, transformEnd.x);
        rectF.top = Math.min(transformStart.y, transformEnd.y);
        rectF.right = Math.max(transformEnd.x, transformStart.x);
        rectF.bottom = Math.max(transformEnd.y, transformStart.y);

        float pivotX = (topLeft.x + bottomRight.x) / 2;
        float pivotY = (topLeft.y + bottomRight.y) / 2;
        rotateCorners(-rotation, pivotX, pivotY);
        computeBounds(boundsRect, 0, 0, 1, 0);
        float cropRectCenterOffsetX = pivotX - rectF.left;
        float cropRectCenterOffsetY = pivotY - rectF.top;

        float cropRectWidth = rectF.width();
        float cropRectHeight = rectF.height();

        // Equals the frame center minus the content center. Example: content 0..1000 and frame
        // center 600 give 100, so anchorX is 0.1. A frame center above the content center gives a
        // positive anchorY.
        float xNormalized = (cropRectCenterOffsetX - cropRectWidth / 2f);
        float yNormalized = (cropRectCenterOffsetY - cropRectHeight / 2f);
        transformData.anchorX = -(-(xNormalized / cropRectWidth));
        transformData.anchorY = -(yNormalized / cropRectHeight);

        // Rotation relative to the earlier state, for example 30 now and an earlier rotation of 10
        // give 40 - 0 ... more precisely 30 - (-10) = 40.
        float degrees = rotation - reverseRotation;

        transformData.rotation = degrees;
        // Left becomes bounds.left minus the content center x. Top becomes the content center y
        // minus bounds.top, so up is positive, and bottom = top - height. Dividing by half-sizes
        // maps to -1..1. Example: content 0..1000 by 0..800 and bounds 250..750 by 200..600 give
        // left -0.5, right 0.5, top 0.5, bottom -0.5.
        transformData.rect.left = -(rectF.width() / 2 - (boundsRect.left - rectF.left));
        transformData.rect.right = transformData.rect.left + boundsRect.width();
        transformData.rect.top = rectF.height() / 2 - (boundsRect.top - rectF.top);
        transformData.rect.bottom = transformData.rect.top - boundsRect.height();
        transformData.rect.left /= rectF.width() / 2;
        transformData.rect.right /= rectF.width() / 2;
        transformData.rect.top /= rectF.height() / 2;
        transformData.rect.bottom /= rectF.height() / 2;

        rotateCorners(rotation, pivotX, pivotY);
        return transformData;
    }

    /**
     * Source dimensions used to turn on-screen side lengths into source pixels (size times length
     * over limitRect size) for the label and the 200-pixel minimum.
     */
    public void setSourceSize(int width, int height) {
        this.sourceWidth = width;
        this.sourceHeight = height;
    }

    /**
     * 数据是否已修改
     */
    private boolean dataChanged;

    /**
     * True after touch edits; cleared by setTransformState. Pinch moves set it only when a
     * listener is attached.
     */
    public boolean isDataChanged() {
        return dataChanged;
    }

    /**
     * Bounding-box size reported by getRectWidth/getRectHeight.
     */
    private int rectHeight;
    private int rectWidth;

    /**
     * Draws in layers: dim plus cut-out, border, grid, handles, label. The border and grid points
     * are computed in the unrotated frame, each point is rotated back, and then the corners are
     * re-rotated.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onDraw(Canvas canvas) {
        if (hidden) {
            return;
        }
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        // The offscreen layer makes CLEAR erase only the dim color painted in this layer, not what
        // lies under the view.
        int count = canvas.saveLayer(rect, paint);
        // Fills the layer with the overlay color resource; the frame's area is cleared next.
        canvas.drawColor(getContext().getResources().getColor(R.color.color_80000000));
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setXfermode(clearMode);
        path.reset();
        path.moveTo(topLeft.x, topLeft.y);
        path.lineTo(bottomLeft.x, bottomLeft.y);
        path.lineTo(bottomRight.x, bottomRight.y);
        path.lineTo(topRight.x, topRight.y);
        path.lineTo(topLeft.x, topLeft.y);

        canvas.drawPath(path, paint);
        // The xfermode is removed before the paint is reused; otherwise the border would also
        // erase pixels.
        paint.setXfermode(null);
        canvas.restoreToCount(count);

        // setColor also resets alpha to full; the border then draws at alpha 127.
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStyle(Paint.Style.STROKE);

        path.reset();
        paint.setAlpha(127);
        PointF p = new PointF();
        float cx = (topLeft.x + bottomRight.x) / 2;
        float cy = (topLeft.y + bottomRight.y) / 2;
        rotatePoint(topLeft, -rotation, cx, cy);
        rotatePoint(topRight, -rotation, cx, cy);
        rotatePoint(bottomRight, -rotation, cx, cy);
        rotatePoint(bottomLeft, -rotation, cx, cy);

        // Moves the border inward by half the stroke width so the whole stroke lies inside the
        // cleared area. Example: a 3px stroke insets 1.5px.
        float strokeWidth = paint.getStrokeWidth() / 2f;
        p.x = topLeft.x + strokeWidth;
        p.y = topLeft.y + strokeWidth;
        rotatePoint(p, rotation, cx, cy);
        path.moveTo(p.x, p.y);
        p.x = topRight.x - strokeWidth;
        p.y = topRight.y + strokeWidth;
        rotatePoint(p, rotation, cx, cy);
        path.lineTo(p.x, p.y);

        p.x = bottomRight.x - strokeWidth;
        p.y = bottomRight.y - strokeWidth;
        rotatePoint(p, rotation, cx, cy);
        path.lineTo(p.x, p.y);

        p.x = bottomLeft.x + strokeWidth;
        p.y = bottomLeft.y - strokeWidth;
        rotatePoint(p, rotation, cx, cy);
        path.lineTo(p.x, p.y);

        p.x = topLeft.x + strokeWidth;
        p.y = topLeft.y + strokeWidth;
        rotatePoint(p, rotation, cx, cy);
        path.lineTo(p.x, p.y);
        canvas.drawPath(path, paint);

        // Thirds grid at alpha 51: two vertical and two horizontal lines, each end inset like the
        // border and rotated back.
        paint.setAlpha(51);
        // Measured between unrotated corners, so these are the frame's true side lengths.
        float cropWidth = bottomRight.x - topLeft.x;
        float cropHeight = bottomRight.y - topLeft.y;
        float sectionWidth = cropWidth / 3;
        p.x = topLeft.x + sectionWidth;
        p.y = topLeft.y + strokeWidth;
        rotatePoint(p, rotation, cx, cy);
        path.moveTo(p.x, p.y);
        p.x = bottomLeft.x + sectionWidth;
        p.y = bottomLeft.y - strokeWidth;
        rotatePoint(p, rotation, cx, cy);
        path.lineTo(p.x, p.y);
        canvas.drawPath(path, paint);
        p.x = topLeft.x + sectionWidth * 2;
        p.y = topLeft.y + strokeWidth;
        rotatePoint(p, rotation, cx, cy);
        path.moveTo(p.x, p.y);
        p.x = bottomLeft.x + sectionWidth * 2;
        p.y = bottomLeft.y - strokeWidth;
        rotatePoint(p, rotation, cx, cy);
        path.lineTo(p.x, p.y);
        canvas.drawPath(path, paint);

        float sectionHeight = cropHeight / 3;
        p.x = topLeft.x + strokeWidth;
        p.y = topLeft.y + sectionHeight * 2;
        rotatePoint(p, rotation, cx, cy);
        path.moveTo(p.x, p.y);
        p.x = topRight.x - strokeWidth;
        p.y = topRight.y + sectionHeight * 2;
        rotatePoint(p, rotation, cx, cy);
        path.lineTo(p.x, p.y);
        canvas.drawPath(path, paint);
        p.x = topLeft.x + strokeWidth;
        p.y = topLeft.y + sectionHeight;
        rotatePoint(p, rotation, cx, cy);
        path.moveTo(p.x, p.y);
        p.x = topRight.x - strokeWidth;
        p.y = topRight.y + sectionHeight;
        rotatePoint(p, rotation, cx, cy);
        path.lineTo(p.x, p.y);
        canvas.drawPath(path, paint);

        rotatePoint(topLeft, rotation, cx, cy);
        rotatePoint(topRight, rotation, cx, cy);
        rotatePoint(bottomRight, rotation, cx, cy);
        rotatePoint(bottomLeft, rotation, cx, cy);

        // Filled handles at full alpha on the rotated corners, with radius half of HANDLE_RADIUS.
        paint.setAlpha(255);
        paint.setStyle(Paint.Style.FILL);
        int handleRadius = (int) (HANDLE_RADIUS / 2f);
        canvas.drawCircle(topLeft.x, topLeft.y, handleRadius, paint);
        canvas.drawCircle(topRight.x, topRight.y, handleRadius, paint);
        canvas.drawCircle(bottomRight.x, bottomRight.y, handleRadius, paint);
        canvas.drawCircle(bottomLeft.x, bottomLeft.y, handleRadius, paint);

        //绘制当前尺寸
        if (limitRect != null) {
            // Rotated corners in drawing order; lengths[0] is scaled by limitRect width and
            // lengths[1] by its height.
            float[] points = new float[]{topLeft.x, topLeft.y, topRight.x, topRight.y, bottomRight.x, bottomRight.y, bottomLeft.x, bottomLeft.y};
            float[] lengths = ImageGeometry.segmentLengths(points);
            // Example: sourceWidth 1920, lengths[0] 500 and limitRect width 1000 give 960.
            int pixelWidth = (int) (sourceWidth * lengths[0] / limitRect.width());
            int pixelHeight = (int) (sourceHeight * lengths[1] / limitRect.height());
            String text = pixelWidth + " * " + pixelHeight;
            Rect textRect = new Rect();
            textPaint.getTextBounds(text, 0, text.length() - 1, textRect);
            float textWidth = textPaint.measureText(text);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float footHeight = fontMetrics.bottom - fontMetrics.top;
            // Baseline offset that centers the font height on the frame center: half the height
            // minus the descent below the baseline.
            float offsetY = footHeight / 2f - fontMetrics.bottom;
            float finalY = (topLeft.y + bottomRight.y) / 2 + offsetY;
            // Starts the text half its measured width left of center, so it is centered
            // horizontally.
            float finalX = (topLeft.x + bottomRight.x) / 2 - textWidth / 2;

            canvas.drawText(text, finalX, finalY, textPaint);

        }

    }

    /**
     * Stores the given Rect itself, so later changes to it by the caller affect clamping here. It
     * must be set before any touch or corner edit, which read it without a null check.
     */
    public void setLimitRect(Rect limitRect) {
        this.limitRect = limitRect;
    }

    /**
     * Content rect chosen by setTransformState and read by getTransform.
     */
    private Rect transformRect;

    /**
     * Action codes are MotionEvent values masked to the action bits: 0 down, 1 up, 2 move, 5
     * pointer down. With more than two pointers, the event is refused.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action;
        int pointerCount = event.getPointerCount();
        if (pointerCount > 2) {
            return false;
        }
        // A fresh single-finger down ends any earlier pinch state.
        if ((event.getAction() & 255) == 0 && pointerCount == 1) {
            this.multiTouch = false;
        }
        if (pointerCount == 2) {
            this.multiTouch = true;
            // Second finger down: record the baseline distance and vector for later moves.
            if ((event.getAction() & 255) == 5) {
                float deltaX = event.getX(0) - event.getX(1);
                float deltaY = event.getY(0) - event.getY(1);
                this.pinchDistance = Math.sqrt((double) ((deltaX * deltaX) + (deltaY * deltaY)));
                this.pinchVector.set(deltaX, deltaY);
            } else if ((event.getAction() & 255) == 2) {
                float deltaX = event.getX(0) - event.getX(1);
                float deltaY = event.getY(0) - event.getY(1);
                // atan2 is given (x, y), so angles are measured from the y axis. The difference
                // has the opposite sign to the usual screen angle, which is why rotation is
                // decreased and the corners turn by -rotateDeg.
                float prevDegress = (float) Math.toDegrees(Math.atan2((double) this.pinchVector.x, (double) this.pinchVector.y));
                float currentDegress = (float) Math.toDegrees(Math.atan2((double) (event.getX(0) - event.getX(1)), (double) (event.getY(0) - event.getY(1))));
                double currentPinchDistance = Math.sqrt((double) ((deltaX * deltaX) + (deltaY * deltaY)));
                float scaleFactor = (float) (currentPinchDistance / this.pinchDistance);
                float rotateDeg = currentDegress - prevDegress;

                // Growing is allowed only if the trial bounds stay inside limitRect; shrinking is
                // never blocked here.
                if (!(scaleFactor < 1)) {
                    computeBounds(boundsRect, 0, 0, scaleFactor, 0);
                    if (boundsRect.right > limitRect.right) {
                        scaleFactor = 1;
                    }
                    if (boundsRect.left < limitRect.left) {
                        scaleFactor = 1;
                    }
                    if (boundsRect.top < limitRect.top) {
                        scaleFactor = 1;
                    }
                    if (boundsRect.bottom > limitRect.bottom) {
                        scaleFactor = 1;
                    }
                }
                // Rotation is dropped for this event when the scaled frame would not fit inside
                // limitRect.
                computeBounds(boundsRect, 0, 0, scaleFactor, 0);
                if (!limitRect.contains(boundsRect)) {
                    rotateDeg = 0;
                }

                rotation -= rotateDeg;

                float pivotX = (topLeft.x + bottomRight.x) / 2;
                float pivotY = (topLeft.y + bottomRight.y) / 2;
                scalePoint(topLeft, -rotateDeg, scaleFactor, pivotX, pivotY);
                scalePoint(bottomLeft, -rotateDeg, scaleFactor, pivotX, pivotY);
                scalePoint(bottomRight, -rotateDeg, scaleFactor, pivotX, pivotY);
                scalePoint(topRight, -rotateDeg, scaleFactor, pivotX, pivotY);

                // Bounds are merged with limitRect, so the ratio is at most 1. The frame shrinks
                // only when it sticks out. Example: limit 0..1000 and bounds -50..1050 give 1000 /
                // 1100 = 0.909.
                computeBounds(boundsRect, 0, 0, 1, 0);
                boundsRect.left = Math.min(limitRect.left, boundsRect.left);
                boundsRect.top = Math.min(limitRect.top, boundsRect.top);
                boundsRect.right = Math.max(limitRect.right, boundsRect.right);
                boundsRect.bottom = Math.max(limitRect.bottom, boundsRect.bottom);
                float scale;
                scale = Math.min(1f * limitRect.width() / boundsRect.width(), 1f * limitRect.height() / boundsRect.height());
                scalePoint(topLeft, 0, scale, pivotX, pivotY);
                scalePoint(bottomLeft, 0, scale, pivotX, pivotY);
                scalePoint(bottomRight, 0, scale, pivotX, pivotY);
                scalePoint(topRight, 0, scale, pivotX, pivotY);

                // Scales the frame back up if either side is under 200 source pixels. Example:
                // pixelWidth 100 gives scale1 2; the larger of the two needs wins.
                float[] points = new float[]{topLeft.x, topLeft.y, topRight.x, topRight.y, bottomRight.x, bottomRight.y, bottomLeft.x, bottomLeft.y};
                float[] lengths = ImageGeometry.segmentLengths(points);
                int pixelWidth = (int) (sourceWidth * lengths[0] / limitRect.width());
                int pixelHeight = (int) (sourceHeight * lengths[1] / limitRect.height());
                float scale1 = 1.0f;
                if (pixelWidth < 200) {
                    scale1 = 200f / pixelWidth;
                }
                if (pixelHeight < 200) {
                    scale1 = Math.max(200f / pixelHeight, scale1);
                }
                scalePoint(topLeft, 0, scale1, pivotX, pivotY);
                scalePoint(bottomLeft, 0, scale1, pivotX, pivotY);
                scalePoint(bottomRight, 0, scale1, pivotX, pivotY);
                scalePoint(topRight, 0, scale1, pivotX, pivotY);

                invalidate();
                if (listener != null) {
                    dataChanged = true;
                }

                // New baseline so the next move applies only the change since this one.
                this.pinchDistance = currentPinchDistance;
                this.pinchVector.set(deltaX, deltaY);
            } else if ((event.getAction() & 255) == 1 && listener != null) {
                // listener is cast to CutRectLayoutListener here and in the up branches below, so
                // any other CutRectListener would throw a ClassCastException on release.
                CutRectLayout layout = ((CutRectLayoutListener) listener).layout;
                if (layout.changeListener != null) {
                    layout.changeListener.onEndChange();
                }
            }
            // Returning true keeps the two-finger stream coming to this view.
            super.onTouchEvent(event);
            return true;
        }

        boolean handled = false;
        // After a pinch, single-pointer events do nothing until the final up, which clears the
        // pinch state and reports the end of the change.
        if (this.multiTouch) {
            if (event.getAction() == 1) {
                this.multiTouch = false;
                this.touchX = 0;
                this.touchY = 0;
                if (listener != null) {
                    CutRectLayout layout = ((CutRectLayoutListener) listener).layout;
                    if (layout.changeListener != null) {
                        layout.changeListener.onEndChange();
                    }
                }
            }
        } else {

            float x;
            float y;
            action = event.getAction();
            x = event.getRawX();
            y = event.getRawY();
            if (action == 0) {
                // Refreshes boundsRect before the hit test. Each corner is hit within a 100px
                // square (plus or minus 50) around it. The checks run top-left, bottom-left,
                // bottom-right, top-right, so the first match wins when corners overlap.
                computeBounds(boundsRect, 0, 0, 1, 0);
                activeHandle = -1;
                //is top left
                if (event.getX() >= topLeft.x - 50 && event.getX() <= topLeft.x + 50 && event.getY() >= topLeft.y - 50 && event.getY() <= topLeft.y + 50) {
                    activeHandle = 1;
                } else {
                    //is bottom left
                    if (event.getX() >= bottomLeft.x - 50 && event.getX() <= bottomLeft.x + 50 && event.getY() >= bottomLeft.y - 50 && event.getY() <= bottomLeft.y + 50) {
                        activeHandle = 2;
                    } else {
                        //is bottom right
                        if (event.getX() >= bottomRight.x - 50 && event.getX() <= bottomRight.x + 50 && event.getY() >= bottomRight.y - 50 && event.getY() <= bottomRight.y + 50) {
                            activeHandle = 4;
                        } else {
                            //is top right
                            if (event.getX() >= topRight.x - 50 && event.getX() <= topRight.x + 50 && event.getY() >= topRight.y - 50 && event.getY() <= topRight.y + 50) {
                                activeHandle = 3;
                            }
                        }
                    }
                }
                dragging = true;
                touchX = event.getX();
                touchY = event.getY();
                handled = true;
            } else if (action == 2) {
                // Snapshot taken before this move's edit so a rejected corner edit can be undone.
                savedTopLeft.x = topLeft.x;
                savedTopLeft.y = topLeft.y;

                savedBottomLeft.x = bottomLeft.x;
                savedBottomLeft.y = bottomLeft.y;

                savedBottomRight.x = bottomRight.x;
                savedBottomRight.y = bottomRight.y;

                savedTopRight.x = topRight.x;
                savedTopRight.y = topRight.y;

                x = (int) event.getX();
                y = (int) event.getY();
                int xOffset = 0;
                int yOffset = 0;

                if (activeHandle > 0) {
                    tempSize.x = Math.abs(boundsRect.right - boundsRect.left);
                    tempSize.y = Math.abs(boundsRect.bottom - boundsRect.top);
                }
                // New corner position is the previous touch plus the delta, clamped by
                // computeOffset so the whole frame's bounds could move that far.
                if (activeHandle > 0) {
                    computeOffset(x - touchX, y - touchY);
                    xOffset = (int) (touchX + offset[0]);
                    yOffset = (int) (touchY + offset[1]);
                }

                if (activeHandle == 1) {
                    float pivotX = (topLeft.x + bottomRight.x) / 2;
                    float pivotY = (topLeft.y + bottomRight.y) / 2;

                    // Clamps the target point to limitRect on each axis.
                    if (xOffset < limitRect.left) {
                        xOffset = limitRect.left;
                    }
                    if (xOffset > limitRect.right) {
                        xOffset = limitRect.right;
                    }

                    if (yOffset < limitRect.top) {
                        yOffset = limitRect.top;
                    }

                    if (yOffset > limitRect.bottom) {
                        yOffset = limitRect.bottom;
                    }

                    // y is set before unrotating. In ratio mode the width is then derived from the
                    // unrotated height; in free mode both coordinates are replaced after
                    // unrotating.
                    topLeft.y = yOffset;

                    rotateCorners(-rotation, pivotX, pivotY);

                    if (widthHeightRatio > 0) {
                        // Keeps bottomRight fixed and sets the width to height times the ratio.
                        // Example: ratio 1.5 and height 400 place topLeft.x 600 left of
                        // bottomRight.x.
                        topLeft.x = bottomRight.x - (bottomRight.y - topLeft.y) * widthHeightRatio;
                    } else {
                        topLeft.x = xOffset;
                        topLeft.y = yOffset;
                    }

                    // Rebuilds the other corners so the frame stays an axis-aligned rectangle with
                    // bottomRight fixed, then rotates it back about the old center.
                    topRight.x = bottomRight.x;
                    topRight.y = topLeft.y;

                    bottomLeft.x = topLeft.x;
                    bottomLeft.y = bottomRight.y;

                    rotateCorners(rotation, pivotX, pivotY);
                } else if (activeHandle == 2) {
                    float pivotX = (topLeft.x + bottomRight.x) / 2;
                    float pivotY = (topLeft.y + bottomRight.y) / 2;

                    if (xOffset < limitRect.left) {
                        xOffset = limitRect.left;
                    }

                    if (xOffset > limitRect.right) {
                        xOffset = limitRect.right;
                    }

                    if (yOffset < limitRect.top) {
                        yOffset = limitRect.top;
                    }

                    if (yOffset > limitRect.bottom) {
                        yOffset = limitRect.bottom;
                    }

                    bottomLeft.y = yOffset;

                    rotateCorners(-rotation, pivotX, pivotY);

                    if (widthHeightRatio > 0) {
                        bottomLeft.x = topRight.x - (bottomLeft.y - topRight.y) * widthHeightRatio;
                    } else {
                        bottomLeft.x = xOffset;
                        bottomLeft.y = yOffset;
                    }

                    bottomRight.x = topRight.x;
                    bottomRight.y = bottomLeft.y;

                    topLeft.x = bottomLeft.x;
                    topLeft.y = topRight.y;
                    rotateCorners(rotation, pivotX, pivotY);
                } else if (activeHandle == 3) {
                    float pivotX = (topLeft.x + bottomRight.x) / 2;
                    float pivotY = (topLeft.y + bottomRight.y) / 2;

                    if (xOffset < limitRect.left) {
                        xOffset = limitRect.left;
                    }

                    if (xOffset > limitRect.right) {
                        xOffset = limitRect.right;
                    }

                    if (yOffset < limitRect.top) {
                        yOffset = limitRect.top;
                    }

                    if (yOffset > limitRect.bottom) {
                        yOffset = limitRect.bottom;
                    }

                    topRight.y = yOffset;
                    rotateCorners(-rotation, pivotX, pivotY);

                    if (widthHeightRatio > 0) {
                        topRight.x = bottomLeft.x + (bottomLeft.y - topRight.y) * widthHeightRatio;
                    } else {
                        topRight.x = xOffset;
                        topRight.y = yOffset;
                    }

                    bottomRight.x = topRight.x;
                    bottomRight.y = bottomLeft.y;

                    topLeft.x = bottomLeft.x;
                    topLeft.y = topRight.y;
                    rotateCorners(rotation, pivotX, pivotY);
                } else if (activeHandle == 4) {
                    float pivotX = (topLeft.x + bottomRight.x) / 2;
                    float pivotY = (topLeft.y + bottomRight.y) / 2;

                    if (xOffset < limitRect.left) {
                        xOffset = limitRect.left;
                    }
                    if (xOffset > limitRect.right) {
                        xOffset = limitRect.right;
                    }
                    if (yOffset < limitRect.top) {
                        yOffset = limitRect.top;
                    }

                    if (yOffset > limitRect.bottom) {
                        yOffset = limitRect.bottom;
                    }

                    bottomRight.y = yOffset;
                    rotateCorners(-rotation, pivotX, pivotY);

                    if (widthHeightRatio > 0) {
                        bottomRight.x = topLeft.x + (bottomRight.y - topLeft.y) * widthHeightRatio;
                    } else {
                        bottomRight.x = xOffset;
                        bottomRight.y = yOffset;
                    }

                    bottomLeft.x = topLeft.x;
                    bottomLeft.y = bottomRight.y;

                    topRight.x = bottomRight.x;
                    topRight.y = topLeft.y;

                    rotateCorners(rotation, pivotX, pivotY);
                } else if (dragging) {
                    computeOffset(x - touchX, y - touchY);
                    translatePoint(topLeft, offset[0], offset[1]);
                    translatePoint(bottomLeft, offset[0], offset[1]);
                    translatePoint(bottomRight, offset[0], offset[1]);
                    translatePoint(topRight, offset[0], offset[1]);
                }

                // boundsRect still holds the bounds computed by computeOffset before this edit, so
                // rectWidth/rectHeight reflect the frame before the move.
                if (activeHandle > 0) {
                    tempSize.x = Math.abs(boundsRect.right - boundsRect.left);
                    tempSize.y = Math.abs(boundsRect.bottom - boundsRect.top);
                    rectWidth = boundsRect.width();
                    rectHeight = boundsRect.height();
                    //是否超出截取范围
                    float[] points = new float[]{topLeft.x, topLeft.y, topRight.x, topRight.y, bottomRight.x, bottomRight.y, bottomLeft.x, bottomLeft.y};
                    float[] lengths = ImageGeometry.segmentLengths(points);
                    int pixelWidth = (int) (sourceWidth * lengths[0] / limitRect.width());
                    int pixelHeight = (int) (sourceHeight * lengths[1] / limitRect.height());
                    // A corner edit is rejected if either side drops under 200 source pixels or
                    // the new bounds leave limitRect. The snapshot is then restored, but
                    // dataChanged is still set.
                    boolean outOfRange = pixelWidth < 200 || pixelHeight < 200;
                    if (!outOfRange) {
                        computeBounds(boundsRect, 0, 0, 1, 0);
                        outOfRange = !limitRect.contains(boundsRect);
                    }
                    if (outOfRange) {
                        topLeft.x = savedTopLeft.x;
                        topLeft.y = savedTopLeft.y;

                        bottomLeft.x = savedBottomLeft.x;
                        bottomLeft.y = savedBottomLeft.y;

                        bottomRight.x = savedBottomRight.x;
                        bottomRight.y = savedBottomRight.y;

                        topRight.x = savedTopRight.x;
                        topRight.y = savedTopRight.y;
                    }
                    invalidate();
                    dataChanged = true;
                } else if (dragging) {
                    dataChanged = true;
                    invalidate();
                } else {
                    if (listener != null && touchX != 0) {
                        dataChanged = true;
                    }
                }
                // Stored for the next move's delta.
                touchX = event.getX();
                touchY = event.getY();
            } else if (action == 1 && listener != null) {
                CutRectLayout layout = ((CutRectLayoutListener) listener).layout;
                if (layout.changeListener != null) {
                    layout.changeListener.onEndChange();
                }
            }
            // the down event is consumed here without the default handling
            if (action != 0) {
                // Moves and ups get the default View handling, and its result is returned.
                handled = super.onTouchEvent(event);
            }
        }
        return handled;
    }

    //文本内容画笔
    private TextPaint textPaint;

    /**
     * The listener also decides whether pinch moves mark data as changed and whether end-of-change
     * callbacks are sent; it must be a CutRectLayoutListener.
     */
    public void setOnTransformListener(CutRectListener listener) {
        this.listener = listener;
    }

    /**
     * Applies from the next corner drag; the current frame is not reshaped.
     */
    public void setWidthHeightRatio(float ratio) {
        this.widthHeightRatio = ratio;
    }

}
