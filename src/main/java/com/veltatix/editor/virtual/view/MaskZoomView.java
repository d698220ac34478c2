/*
 * Draws a mask outline over a video preview and edits it with touch. setMask captures the view
 * bounds, the base video transform and both resolutions, fits the video and view sizes into the
 * view, and then refreshMask rebuilds the paths from the NvMaskModel. One finger drags the mask
 * and two fingers scale, stretch and rotate it; each change writes to the model's transform and
 * goes back through refreshMask, which redraws and reports through MaskOperateListener. setFeather
 * changes the inner outline, and a posted runnable hides the outline 200 or 500 ms after
 * interaction stops.
 */
package com.veltatix.editor.virtual.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.meicam.effect.sdk.NvsVideoResolution;
import com.veltatix.base.utils.DensityUtils;
import com.veltatix.engine.core.data.maskRegionInfo.NvMaskModel;
import com.veltatix.engine.core.data.maskRegionInfo.Transform;
import com.bririlin.browser.R;

public class MaskZoomView extends View {
    /**
     * Set whenever a second pointer is seen, and cleared on a fresh one-finger down or when the
     * last finger lifts after a pinch. While it is set, a one-finger ACTION_UP ends the gesture
     * without reaching handleSingleTouch's up branch.
     */
    private boolean multiTouch = false;
    private MaskOperateListener operateListener;
    private Path maskPath;
    private Path outerPath;
    private Path featherPath;
    private NvMaskModel maskModel;
    /**
     * Size factor of the inner feather outline. refreshMask sets it to 0.8 + 0.4 * (feather - 50)
     * / 50, so feather 50 gives 0.8, 75 gives 1.0 and 100 gives 1.2.
     */
    private float featherScale = 0.8f;
    /**
     * Fixed size factor of the outer outline; maskSize uses the mean of this value and
     * featherScale.
     */
    private float featherBase = 0.4f;
    private Paint linePaint;
    private Paint backgroundPaint;
    /**
     * Video transform supplied by setMask. Its scaleX, translation and rotation convert mask
     * coordinates to view pixels in computeAnchor, turn drag deltas into video space, and scale
     * every computed size.
     */
    private Transform baseTransform;
    /**
     * Pixel size of the host view passed to setMask; the fitted video is centered inside it.
     */
    private Point viewBounds;
    /**
     * Finger distance at the previous pinch event; each move divides the new distance by it to get
     * the scale multiple.
     */
    private double pinchDistance = 0;
    /**
     * Clamp range for the mask's uniform transform scale during a pinch.
     */
    private float minScale = 0.1f;
    private float maxScale = 10.0f;
    /**
     * Clamp range for horizontalScale and verticalScale during a pinch.
     */
    private float minStretch = 0.5f;
    private float maxStretch = 2.0f;
    /**
     * Last raw touch position of a one-finger drag. A value of -1 marks that a pinch has just
     * ended, so the next move rebases here instead of jumping.
     */
    private float downX;
    private float downY;
    /**
     * videoSize holds the video resolution and viewSize the width and height passed to setMask;
     * the fitted sizes are those scaled into viewBounds by setMask.
     */
    private PointF videoSize;
    private PointF viewSize;
    private PointF fittedVideoSize;
    private PointF fittedViewSize;
    /**
     * Measured text box for text masks, cleared in setMask and filled on first use by refreshMask.
     */
    private PointF textBounds;
    /**
     * View-pixel center of the mask; paths are built and rotated around it.
     */
    private PointF anchorPoint;
    private PointF maskSize;
    /**
     * Angle and finger vector (first pointer minus second) at the previous pinch event, used for
     * rotation deltas and to pick the stretch axis.
     */
    float pinchAngle = 0.0f;
    float pinchX, pinchY;
    /**
     * Hides the outline when it runs. It is posted with a delay after a gesture ends and removed
     * whenever interaction starts again.
     */
    private Runnable resumeRunnable = new Runnable() {
        @Override
        public void run() {
            hidden = true;
            invalidate();
        }
    };
    private boolean hidden = false;

    public MaskZoomView(Context context) {
        this(context, null);
    }

    public MaskZoomView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Returns the largest size with the given width/height ratio that fits inside src: a wider src
     * keeps its height, otherwise its width is kept. For example, src 1000x500 with ratio 1 keeps
     * height 500 and gives 500x500.
     */
    public static PointF fitAspect(PointF src, float aspectRatio) {
        PointF dst = new PointF();
        float originalWidth = src.x;
        float originalHeight = src.y;

        float targetAspectRatio = originalWidth / originalHeight;
        if (targetAspectRatio > aspectRatio) {
            dst.y = originalHeight;
            dst.x = originalHeight * aspectRatio;
        } else {
            dst.x = originalWidth;
            dst.y = originalWidth / aspectRatio;
        }
        return dst;
    }

    public MaskZoomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        new RectF();
        new RectF();
        new RectF();
        new RectF();

        // Stroke paint that onDraw uses for both outlines.
        linePaint = new Paint();

        linePaint.setColor(getResources().getColor(R.color.mask_line));
        linePaint.setStrokeWidth(DensityUtils.dp2px(1.0F));
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(getResources().getColor(R.color.mask_background));
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Measures a text mask's label, but only for type 7 with non-empty text; otherwise it returns
     * null. The font size is heightRateOfWidth times the view width (0.05 * 1080 = 54 px), and 10
     * px is added to each dimension of the bounds.
     */
    private PointF getTextSize() {
        if (maskModel == null || maskModel.maskType != 7) {
            return null;
        }
        if (TextUtils.isEmpty(maskModel.text)) {
            return null;
        }
        Paint paint = new Paint();
        Rect rect = new Rect();
        paint.setTextSize(maskModel.heightRateOfWidth * viewBounds.x);
        paint.getTextBounds(maskModel.text, 0, maskModel.text.length(), rect);
        return new PointF(10 + rect.width(), 10 + rect.height());
    }

    /**
     * Scales safeSize to fit inside the bounds while keeping its aspect, and returns null for null
     * input. For example, 1920x1080 in a 1080x1920 view has aspect 1.78 > 0.56, so the width is
     * 1080 and the height is 1080 / 1.78 ≈ 607.5.
     */
    private static PointF fitToBounds(PointF safeSize, int boundsWidth, int boundsHeight) {
        if (safeSize == null) {
            return null;
        }
        float videoAspect = safeSize.x * 1.0f / safeSize.y;
        float viewAspect = boundsWidth * 1.0f / boundsHeight;

        PointF size = new PointF();
        if (videoAspect > viewAspect) {
            size.x = boundsWidth;
            size.y = boundsWidth / videoAspect;
        } else {
            size.y = boundsHeight;
            size.x = boundsHeight * videoAspect;
        }

        return size;
    }

    /**
     * Central rebuild: stores data as the current model, derives featherScale from data.feather,
     * rebuilds both drawn outlines and maskPath, passes the sizes to MaskGeometry.updateRegionInfo
     * and optionally notifies. callback decides whether onMaskChanged fires, and gesture is passed
     * on as its isTouch flag. Null data clears the model, so onDraw stops drawing.
     */
    private void refreshMask(NvMaskModel data, PointF viewSize, PointF fittedViewSize, boolean callback, boolean gesture) {
        maskModel = data;
        if (data == null) {
            return;
        }
        int maskId = data.maskType;
        featherScale = (data.feather - 50) / 50 * 0.4f + 0.8f;
        // buildMaskPath also overwrites anchorPoint, so both outlines share the current center.
        featherPath = buildMaskPath(featherScale);
        outerPath = buildMaskPath(featherBase);
        if (maskId == 7) {
            // The text box is measured once per setMask call and then sized by the mask
            // transform's scaleX and scaleY.
            if (textBounds == null) {
                textBounds = getTextSize();
            }
            if (textBounds == null) {
                // With no text there is nothing to size, so the rebuild stops before maskPath,
                // region info and the callback, although the feather outlines are already rebuilt.
                return;
            }
            maskSize = new PointF(
                    textBounds.x * data.transform.scaleX,
                    textBounds.y * data.transform.scaleY
            );
        } else {
            // Other shapes get their size from MaskGeometry at the midpoint factor, for example
            // (0.4 + 1.0) / 2 = 0.7 for feather 75.
            maskSize = MaskGeometry.calcMaskPoint(data, fittedVideoSize, viewSize, fittedViewSize, (featherBase + featherScale) / 2);
        }
        // Both axes use the video's absolute scaleX, which keeps sizes positive when that scale is
        // negative.
        float videoScaleX = baseTransform.scaleX;
        maskSize.x *= Math.abs(videoScaleX);
        maskSize.y *= Math.abs(videoScaleX);

        Transform tf = data.transform;
        anchorPoint = computeAnchor(tf.transformX, tf.transformY, this.videoSize, this.fittedVideoSize);
        if (maskId == 1) {
            maskPath = MaskGeometry.createDragHandlePath(anchorPoint, this.fittedVideoSize, 0);
        } else if (maskId == 2) {
            maskPath = MaskGeometry.createRegionPath(anchorPoint, maskSize, 0);
        } else if (maskId == 4) {
            maskPath = MaskGeometry.createRoundRectPath(anchorPoint, maskSize, data.cornerRadiusRate);
        } else if (maskId == 3) {
            maskPath = MaskGeometry.createOvalPath(anchorPoint, maskSize, 0);
        } else if (maskId == 6) {
            maskPath = MaskGeometry.createStarPath(anchorPoint, maskSize.x, 0);
        } else if (maskId == 5) {
            maskPath = MaskGeometry.createRotateIconPath(anchorPoint, maskSize.x, 0);
        } else if (maskId == 7) {
            maskPath = MaskGeometry.createRectPath(anchorPoint, maskSize);
        }
        Path path = maskPath;
        PointF pointF = anchorPoint;
        // The outline is turned around the anchor by the mask rotation minus the video's base
        // rotation.
        float rotation = maskModel.transform.rotation - baseTransform.rotation;
        Matrix matrix = new Matrix();
        matrix.setRotate(rotation, pointF.x, pointF.y);
        path.transform(matrix);
        invalidate();
        MaskGeometry.updateRegionInfo(data, maskSize, this.fittedVideoSize, fittedViewSize, viewSize, baseTransform);
        if (operateListener != null && callback) {
            operateListener.onMaskChanged(data, gesture);
        }
    }

    /**
     * Builds one outline at the given size factor, using the same shape choice and rotation as
     * refreshMask, with its size from MaskGeometry.calcMaskPoint times the absolute base scaleX.
     * As a side effect it also sets anchorPoint.
     */
    private Path buildMaskPath(float scaleX) {
        NvMaskModel target = maskModel;
        int type  = target.maskType;
        PointF size = MaskGeometry.calcMaskPoint(maskModel, fittedVideoSize, viewSize, fittedViewSize, scaleX);
        float videoScaleX = baseTransform.scaleX;
        size.x *= Math.abs(videoScaleX);
        size.y *= Math.abs(videoScaleX);

        Transform tf = target.transform;
        Path path;
        PointF anchorPoint = computeAnchor(tf.transformX, tf.transformY, videoSize, this.fittedVideoSize);
        this.anchorPoint = anchorPoint;
        if (type == 1) {
            path = MaskGeometry.createDragHandlePath(anchorPoint, fittedVideoSize, 0);
        } else if (type == 2) {
            path = MaskGeometry.createRegionPath(anchorPoint, size, 0);
        } else if (type == 4) {
            path = MaskGeometry.createRoundRectPath(anchorPoint, size, target.cornerRadiusRate);
        } else if (type == 3) {
            path = MaskGeometry.createOvalPath(anchorPoint, size, 0);
        } else if (type == 6) {
            path = MaskGeometry.createStarPath(anchorPoint, size.x, 0);
        } else if (type == 5) {
            path = MaskGeometry.createRotateIconPath(anchorPoint, size.x, 0);
        } else if (type == 7) {
            path = MaskGeometry.createRectPath(anchorPoint, size);
        } else {
            path = null;
        }

        Path maskPath = path;

        float rotation = target.transform.rotation - baseTransform.rotation;
        PointF pointF = anchorPoint;

        Matrix matrix = new Matrix();
        matrix.setRotate(rotation, pointF.x, pointF.y);
        maskPath.transform(matrix);
        return maskPath;
    }

    /**
     * Draws only the feather and outer outlines with linePaint. maskPath and the model only gate
     * drawing, and hidden suppresses it between interactions.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (hidden || maskPath == null || maskModel == null) {
            return;
        }
        canvas.drawPath(featherPath, linePaint);
        canvas.drawPath(outerPath, linePaint);
    }

    /**
     * Angle in degrees of the vector from the second pointer to the first, taken from atan2 in the
     * range -180..180.
     */
    private float getTouchAngle(MotionEvent event) {

        float l = (float) Math.toDegrees(Math.atan2((event.getY(0) - event.getY(1)),(event.getX(0) - event.getX(1))));
        return l;
    }

    /**
     * Handles at most two pointers, and more makes it return false. Two pointers pinch (scale,
     * stretch and rotate), while one pointer drags through handleSingleTouch. Both paths share
     * multiTouch and downX/downY, so each one leaves state that the other reads.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int p = event.getPointerCount();
        if (p > 2) {
            return false;
        }
        int action = event.getAction();
        int iAct = action & MotionEvent.ACTION_MASK;
        if (iAct == MotionEvent.ACTION_DOWN) {
            if (p == 1) {
                multiTouch = false;
            }
        }
        // Any event with two pointers marks the gesture as multi-touch, even when the mask then
        // ignores it.
        if (p == 2) {
            if (iAct == MotionEvent.ACTION_POINTER_DOWN) {

            } else if (iAct == MotionEvent.ACTION_POINTER_UP) {
                if (operateListener != null) {
                    operateListener.onMaskIdle(maskModel);
                }
            }
            multiTouch = true;
            int eventAction = event.getAction();
            // An unset model or a type 0 mask consumes the event without editing.
            if (maskModel == null || maskModel.maskType == 0) {
                return true;
            }
            int eventCode = eventAction & MotionEvent.ACTION_MASK;
            if (eventCode == MotionEvent.ACTION_POINTER_DOWN) {
                // A second finger cancels any pending hide and records the starting vector,
                // distance and angle.
                removeCallbacks(resumeRunnable);
                pinchX = event.getX(0) - event.getX(1);
                pinchY = event.getY(0) - event.getY(1);
                pinchDistance = Math.sqrt(pinchX * pinchX + pinchY * pinchY);
                pinchAngle = getTouchAngle(event);
                if (operateListener != null) {
                    operateListener.onDragStart();
                }
            } else if (eventCode == MotionEvent.ACTION_MOVE) {
                float pinchDiffX = event.getX(0) - event.getX(1);
                float pinchDiffY = event.getY(0) - event.getY(1);
                double distance = Math.sqrt(pinchDiffX * pinchDiffX + pinchDiffY * pinchDiffY);
                // Ratio of the new finger distance to the previous one; going from 100 px to 150
                // px gives 1.5.
                float multiple = (float) (distance / pinchDistance);
                // Type 1 ignores pinch size changes: the multiple stays 1, so stretch is unchanged
                // and only rotation applies.
                if (maskModel.maskType == 1) {
                    multiple = 1;
                }
                // Type 3 keeps its uniform scale and changes only through stretch. Other types
                // scale uniformly, clamped to minScale..maxScale (8 * 1.5 = 12 becomes 10), and
                // scaleY copies scaleX.
                if (maskModel.maskType != 3) {
                    maskModel.transform.scaleX *= multiple;
                    maskModel.transform.scaleX = Math.min(maskModel.transform.scaleX, maxScale);
                    maskModel.transform.scaleX = Math.max(maskModel.transform.scaleX, minScale);
                    maskModel.transform.scaleY = maskModel.transform.scaleX;
                }
                // The stretch axis is the one whose finger-vector component changed more since the
                // last event, and a tie goes to horizontal. Stretch is clamped to 0.5..2.
                if (Math.abs(pinchDiffX - pinchX) < Math.abs(pinchDiffY - pinchY)) {
                    maskModel.verticalScale *= multiple;
                    maskModel.verticalScale = Math.max(maskModel.verticalScale, minStretch);
                    maskModel.verticalScale = Math.min(maskModel.verticalScale, maxStretch);
                } else {
                    maskModel.horizontalScale *= multiple;
                    maskModel.horizontalScale = Math.max(maskModel.horizontalScale, minStretch);
                    maskModel.horizontalScale = Math.min(maskModel.horizontalScale, maxStretch);
                }
                // Each move compares with the previous event rather than the pinch start, so the
                // stored vector, distance and angle advance every time.
                pinchX = pinchDiffX;
                pinchY = pinchDiffY;

                //获取当前两点之间的角度
                float rotation = getTouchAngle(event);
                float rotationDiff = rotation - pinchAngle;
                // Rotation adds up the angle change since the last event.
                maskModel.transform.rotation += rotationDiff;
                refreshMask(maskModel, viewSize, fittedViewSize, true, true);
                pinchDistance = distance;
                pinchAngle = rotation;
            } else if (eventCode == MotionEvent.ACTION_UP || eventCode == MotionEvent.ACTION_POINTER_UP) {
                pinchX = 0;
                pinchY = 0;
                if (operateListener != null) {
                    operateListener.onDragEnd();
                }
                // -1 tells handleSingleTouch to rebase on its next move so the remaining finger
                // does not jump the mask.
                downX = -1;
                downY = -1;
            }
        } else {
            if (action == MotionEvent.ACTION_DOWN) {

            } else if (action == MotionEvent.ACTION_UP) {
                if (operateListener != null) {
                    operateListener.onMaskIdle(maskModel);
                }
            }
            // After a pinch, lifting the last finger schedules the hide in 200 ms and returns
            // false before handleSingleTouch's up branch.
            if (multiTouch) {
                int curAction = event.getAction();
                if (curAction == MotionEvent.ACTION_UP) {
                    multiTouch = false;
                    removeCallbacks(null);
                    postDelayed(resumeRunnable, 200);
                    return false;
                }
                handleSingleTouch(event);
            }
            handleSingleTouch(event);
        }
        return true;

    }

    /**
     * One-finger drag in raw screen coordinates. Each move divides the pixel delta since the last
     * event by the absolute base scaleX and rotates it by the base rotation to get a video-space
     * offset, which is added to the mask transform. A move whose anchor would land on or outside
     * the fitted video rectangle, centered in the view, is dropped.
     */
    private void handleSingleTouch(MotionEvent event) {
        if (maskModel == null || maskModel.maskType == 0) {
            return;
        }
        int eventCode = event.getAction();
        if (eventCode == MotionEvent.ACTION_DOWN) {
            downX = event.getRawX();
            downY = event.getRawY();
            hidden = false;
            removeCallbacks(resumeRunnable);
            invalidate();
            if (operateListener != null) {
                operateListener.onDragStart();
            }
        } else if (eventCode == MotionEvent.ACTION_MOVE) {
            if (downX < 0 && downY < 0) {
                downX = event.getRawX();
                downY = event.getRawY();
            }
            // Deltas are truncated to whole pixels and truncated again after scaling, while downX
            // and downY still advance. For example, 5 px at scale 2 moves the mask 2 units.
            int deltaX = (int) (event.getRawX() - downX);
            int deltaY = (int) (event.getRawY() - downY);
            downX = event.getRawX();
            downY = event.getRawY();

            float scaleX = Math.abs(baseTransform.scaleX);

            PointF offset = MaskGeometry.rotatePoint(new PointF((int) (deltaX / scaleX), (int) (deltaY / scaleX)), new PointF(0, 0), baseTransform.rotation);
            Transform tf = maskModel.transform;
            float targetX = tf.transformX + offset.x;
            float targetY = tf.transformY + offset.y;

            PointF targetAnchor = computeAnchor(targetX, targetY, this.videoSize, this.fittedVideoSize);
            anchorPoint = targetAnchor;
            // The bounds are strict: a 1080-wide fitted video in a 1080-wide view rejects x <= 0
            // and x >= 1080.
            if (targetAnchor.x <= (viewBounds.x - this.fittedVideoSize.x) / 2 || targetAnchor.x >= (viewBounds.x + this.fittedVideoSize.x) / 2 ||
                    targetAnchor.y <= (viewBounds.y - this.fittedVideoSize.y) / 2 || targetAnchor.y >= (viewBounds.y + this.fittedVideoSize.y) / 2) {
                return;
            }

            NvMaskModel target = maskModel;
            Transform newTf = target.transform;
            newTf.transformX = targetX;
            newTf.transformY = targetY;
            refreshMask(target, viewSize, fittedViewSize, true, true);
        } else if (eventCode == MotionEvent.ACTION_UP) {
            // Lifting the finger schedules the hide 200 ms later.
            removeCallbacks(null);
            postDelayed(resumeRunnable, 200);
            if (operateListener != null) {
                operateListener.onDragEnd();
            }
        }
    }

    private Bitmap getCornerRadiusQuadrantQuadrantBitmap() {
        return null;
    }

    private Bitmap getFeatherQuadrantBitmap() {
        return null;
    }

    private Bitmap getHorizontalScaleQuadrantBitmap() {
        return null;
    }

    private Bitmap getVerticalScaleQuadrantBitmap() {
        return null;
    }

    /**
     * Maps a point in mask/video coordinates to view pixels. The base translation is scaled by the
     * fitted-to-video width ratio; the point is scaled by the absolute base scale and rotated by
     * minus the base rotation. Both are then added to the view center, with the translation's y
     * flipped. In a 1080x1920 view with no base translation or rotation and scale 1, point (100,
     * 50) gives (640, 1010).
     */
    private PointF computeAnchor(float videoX, float videoY, PointF videoSize, PointF fittedSize) {
        float ratio = fittedSize.x / videoSize.x;

        PointF translation = new PointF(
                baseTransform.transformX * ratio,
                baseTransform.transformY * ratio
        );

        PointF anchor = new PointF(videoX * Math.abs(baseTransform.scaleX), videoY * Math.abs(baseTransform.scaleY));

        anchor = MaskGeometry.rotatePoint(anchor, new PointF(0, 0), -baseTransform.rotation);
        PointF center = new PointF(viewBounds.x / 2f, viewBounds.y / 2f);

        PointF result = center;
        result.x += translation.x + anchor.x;
        result.y += -translation.y + anchor.y;
        return result;
    }

    /**
     * Takes feather in 0..1 and stores it in the model as 50..100 (0.5 becomes 75). The
     * featherScale of 0.8 + 0.4 * feather matches what refreshMask recomputes. It then unhides the
     * outline and notifies the change as a gesture.
     */
    public void setFeather(float feather) {
        NvMaskModel data = maskModel;
        if (data == null) {
            return;
        }
        hidden = false;
        featherScale = featherBase + (1.0f + feather) * 0.4f;
        data.feather = feather * 50 + 50;
        refreshMask(data, viewSize, fittedViewSize, true, true);
    }

    /**
     * Reports idle and hides the outline after 200 ms.
     */
    public void finishDrag() {
        if (operateListener != null) {
            operateListener.onMaskIdle(maskModel);
        }
        removeCallbacks(null);
        postDelayed(resumeRunnable, 200);
    }

    public void setMaskOperateListener(MaskOperateListener listener) {
        operateListener = listener;
    }

    public void hideMask() {
        hidden = true;
        invalidate();
    }

    /**
     * Must run before setFeather or any touch can edit, because it supplies the model, view bounds
     * and base transform they need. It reads the view's current width and height, which are 0
     * before layout. Type 0 only redraws. Otherwise fittedViewSize is the width/height ratio
     * fitted inside the fitted video, and factorX and factorY compare it with the view resolution
     * fitted the same way.
     */
    public void setMask(View view, NvMaskModel data, float width, float height, NvsVideoResolution videoRes, NvsVideoResolution viewRes, Transform tf, boolean callback) {
        textBounds = null;
        viewBounds = new Point(view.getWidth(), view.getHeight());
        baseTransform = tf;
        maskModel = data;
        viewSize = new PointF(width, height);
        float scale = width / height;
        videoSize = new PointF(videoRes.imageWidth, videoRes.imageHeight);

        if (data.maskType == 0) {
            invalidate();
        } else {
            fittedVideoSize = fitToBounds(videoSize, viewBounds.x, viewBounds.y);
            PointF viewSafeSize = new PointF(viewRes.imageWidth, viewRes.imageHeight);

            PointF fittedViewSizeTemp = fitToBounds(viewSafeSize, viewBounds.x, viewBounds.y);

            if (fittedVideoSize != null && fittedViewSizeTemp != null) {
                fittedViewSize = fitAspect(fittedVideoSize, scale);
                float tmpScale = (viewRes.imageWidth * 1.0f) / viewRes.imageHeight;
                PointF fitted = fitAspect(fittedViewSizeTemp, tmpScale);
                data.factorX = fitted.x / fittedViewSize.x;
                data.factorY = fitted.y / fittedViewSize.y;
                refreshMask(data, viewSize, fittedViewSize, callback, false);
            }
        }
    }

    /**
     * Unhides at once; when needHide is set it hides again after 500 ms.
     */
    public void showMask(boolean needHide) {
        removeCallbacks(resumeRunnable);
        hidden = false;
        invalidate();
        if (needHide) {
            removeCallbacks(null);
            postDelayed(resumeRunnable, 500);
        }
    }

    /**
     * onDragStart and onDragEnd bracket gestures, and onMaskIdle follows a lift. onMaskChanged
     * follows each rebuild that asks for a callback, with isTouch true for gestures and for
     * setFeather.
     */
    public interface MaskOperateListener {
        void onDragStart();

        void onDragEnd();

        void onMaskIdle(NvMaskModel maskModel);

        void onMaskChanged(NvMaskModel model, boolean isTouch);
    }
}
