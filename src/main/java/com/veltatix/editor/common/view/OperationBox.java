/*
 * Draws an editable quadrilateral from MaskRegionParams, with up to four corner handles, and turns
 * touches on it into OperationListener callbacks. Box points are kept in view coordinates:
 * setBoxInfo shifts them by the inner-box origin that setInnerBounds and setInnerOffset compute,
 * so those should be called first. onDraw outlines the points and rebuilds each handle's hit
 * rectangle, and quadrantAt tests touches against the rectangles from the last draw. onTouchEvent
 * converts each event to inner-box coordinates and routes it to one of three paths: a tap on a
 * handle or the box; a one-finger drag that either moves the box or, on the handle named by
 * getFlag, scales and rotates it about the center; or a two-finger pinch-rotate.
 */
package com.veltatix.editor.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.veltatix.base.utils.DensityUtils;
import com.veltatix.base.utils.ImageUtils;

import app.geometry.GeometryUtils;
import edit.mask.MaskRegionParams;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * 操作框绘制view
 *
 */
public class OperationBox extends View {
    /**
     * Radius of the white disc behind each handle icon, 12dp; it is also half the side of the
     * rotate handle's hit square.
     */
    private int handleRadius;
    /**
     * Reused square for the rotate-handle hit test, so quadrantAt allocates nothing.
     */
    private final RectF handleHitRect;
    /**
     * When false, onDraw draws nothing and single-finger moves are consumed without callbacks,
     * while the view itself stays shown.
     */
    private boolean visible;
    /**
     * Set once two pointers are down and kept until the final ACTION_UP, so the finger left after
     * a pinch cannot start a drag or a tap.
     */
    private boolean multiTouch;
    private OperationListener operationListener;
    private double rotation;
    private boolean enabled;
    /**
     * Touch point of the previous processed event in inner-box coordinates; rotation deltas and
     * drag moves are measured from it.
     */
    private PointF previousPoint = new PointF(0.0F, 0.0F);//上次触摸点
    /**
     * 操作框实体类
     */
    private MaskRegionParams boxInfo;
    private Paint handlePaint;
    private Paint outlinePaint;
    private Paint dashPaint;
    /**
     * Starts at 30 but is replaced in the constructor with the platform's scaled touch slop.
     */
    private int touchSlop = 30;
    /**
     * Extra shift, set by setInnerOffset, added to the inner-box origin.
     */
    private int offsetX;
    private int offsetY;

    public OperationBox(Context context) {
        this(context, null);
    }

    public OperationBox(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OperationBox(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        touchedInside = false;
        borderPaint = new Paint();
        outlinePaint = new Paint();
        handlePaint = new Paint();
        dashPaint = new Paint();
        visible = true;
        firstQuadrantRect = new RectF();
        secondQuadrantRect = new RectF();
        thirdQuadrantRect = new RectF();
        fourthQuadrantRect = new RectF();
        insideRect = new RectF();
        insideBounds = new Rect();
        multiTouch = false;
        handleRadius = DensityUtils.dp2px(12);
        handleHitRect = new RectF();
        enabled = true;
        gesturePoint = new PointF();

        borderPaint.setColor(Color.WHITE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(DensityUtils.dp2px(1));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setShadowLayer(DensityUtils.dp2px(8), 0, 0, Color.parseColor("#80DADADA"));

        outlinePaint.setColor(Color.parseColor("#999999"));
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStrokeWidth(DensityUtils.dp2px(1.2f));
        outlinePaint.setStyle(Paint.Style.STROKE);

        handlePaint.setColor(Color.WHITE);
        handlePaint.setAntiAlias(true);
        handlePaint.setStyle(Paint.Style.FILL);

        dashPaint.setColor(Color.parseColor("#9B9B9B"));
        dashPaint.setAntiAlias(true);
        dashPaint.setStrokeWidth(4);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{4, 2}, 0));
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // hasMoved treats any drag within this slop on both axes as a tap.
        touchSlop = configuration.getScaledTouchSlop();
    }

    private float touchX;
    private float touchY;
    /**
     * Handle chosen at ACTION_DOWN; if it matches boxInfo.getFlag(), later moves scale and rotate
     * instead of dragging.
     */
    private int activeQuadrant;

    private final static int QUADRANT_INSIDE = 0; // 素材内部
    private final static int QUADRANT_ZOOM = 1; // 缩放
    private final static int QUADRANT_DELETE = 2; // 删除
    private final static int QUADRANT_REPLACE = 3; // 替换
    private final static int QUADRANT_ROTATE = 4; // 旋转
    @IntDef(value = {QUADRANT_ZOOM, QUADRANT_DELETE, QUADRANT_REPLACE, QUADRANT_ROTATE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Quadrant {
    }


    /**
     * Distance in px between the two pointers at the previous two-finger event; each move's scale
     * is measured against it.
     */
    private double initialDistance;
    /**
     * Whether ACTION_DOWN fell inside the box outline; it is reported with a tap at ACTION_UP.
     */
    private boolean touchedInside;

    /**
     * @return box的位置属性
     * @hide
     */
    public MaskRegionParams getBoxInfo() {
        return boxInfo;
    }

    private int innerWidth;
    private int innerHeight;
    private int innerLeft;
    private int innerTopTrans;
    private int innerBottom;

    /**
     * set inner box bounds.
     *
     * @param bottom inner box bottom
     */
    public void setInnerBounds(int bottom, int innerTop, int width, int height) {
        // A zero or negative width or height keeps the previous value, so the bottom and top can
        // be updated on their own.
        innerBottom = bottom;
        this.innerTop = innerTop;
        this.innerTopTrans = innerTop + offsetY;
        if (width > 0) {
            innerWidth = width;
        }
        if (height > 0) {
            innerHeight = height;
        }
        // Centers the inner box horizontally in the view's scaled width and adds offsetX, e.g.
        // width 1080, scale 1, innerWidth 800 and offsetX 0 give (1080 - 800) / 2 = 140.
        innerLeft = (int) ((getWidth() * getScaleX() - innerWidth) / 2f) + offsetX;
    }

    /**
     * 设置内框偏移量
     *
     */
    public void setInnerOffset(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        // Both origins are rebuilt from the stored innerTop and innerWidth, so a new offset takes
        // effect without calling setInnerBounds again.
        innerTopTrans = innerTop + offsetY;

        innerLeft = (int) ((getWidth() * getScaleX() - innerWidth) / 2f) + offsetX;
    }

    private PointF downPoint = new PointF(0.0F, 0.0F);

    public int getInnerBottom() {
        return innerBottom;
    }

    public int getInnerHeight() {
        return innerHeight;
    }

    private Paint borderPaint;
    private int innerTop;

    public int getInnerLeft() {
        return innerLeft;
    }

    public int getInnerTopTrans() {
        return innerTopTrans;
    }

    public int getInnerWidth() {
        return innerWidth;
    }

    /**
     * bind box info
     */
    public void setBoxInfo(MaskRegionParams boxInfo) {
        this.boxInfo = boxInfo;
        if (this.boxInfo != null) {
            // The point objects are shifted in place from inner-box into view coordinates, so
            // points must be given relative to the inner box and the same list should not be bound
            // twice.
            for (PointF point : this.boxInfo.getPoints()) {
                point.x = point.x + innerLeft;
                point.y = point.y + innerTopTrans;
            }
        }

        // A box hidden by setBorderVisible(false) is shown again when new info is bound; null info
        // leaves the view's visibility unchanged.
        if (!visible) {
            visible = true;
            invalidate();
        }
        if (this.boxInfo != null) {
            setVisibility(View.VISIBLE);
        }
        invalidate();
    }

    /**
     * Shows or hides the box and its handles without changing the view's visibility; setBoxInfo
     * shows it again.
     */
    public void setBorderVisible(boolean visible) {
        this.visible = visible;
        invalidate();
    }

    /**
     * 操作框是否可见
     */
    public boolean isVisible() {
        return visible;
    }

    private PointF gesturePoint;
    private boolean hasMoved() {
        // Counts as moved when either axis, not the straight-line distance, exceeds the slop: with
        // a slop of 24, a 20px by 20px drag (about 28px diagonally) is still a tap.
        return Math.abs(downPoint.x - touchX) > touchSlop || Math.abs(downPoint.y - touchY) > touchSlop;
    }

    private RectF firstQuadrantRect;
    private RectF secondQuadrantRect;
    private RectF thirdQuadrantRect;
    private RectF fourthQuadrantRect;
    RectF insideRect;
    Rect insideBounds;

    private Path buildBoxPath(List<PointF> points){
        Path resultPath = new Path();
        // Joins points 0, 1, 2 and 3 in order and closes back to 0; callers must pass at least
        // four points, which onDraw checks.
        resultPath.moveTo(points.get(0).x,points.get(0).y);
        resultPath.lineTo(points.get(1).x,points.get(1).y);
        resultPath.lineTo(points.get(2).x,points.get(2).y);
        resultPath.lineTo(points.get(3).x,points.get(3).y);
        resultPath.close();
        return resultPath;
    }

    private Bitmap getInsideBitmap(){
        PointF pointA;  // first point
        PointF pointB;  // adjacent point
        PointF pointC;  // diagonal point
        pointA = boxInfo.getPoint(0);
        pointB = boxInfo.getPoint(1);
        pointC = boxInfo.getPoint(2);
        insideRect.setEmpty();
        Bitmap bitmap = null;
        return bitmap;
    }
    private Bitmap getFirstQuadrantBitmap(){
        PointF pointA;
        // The zoom handle sits on point 3, and the value from getRotation() is decoded as its
        // drawable resource id when positive.
        pointA = boxInfo.getPoint(3);
        int rotation = boxInfo.getRotation();
        Bitmap bitmap =null;
        if (rotation > 0){
            bitmap = BitmapFactory.decodeResource(getContext().getResources(), boxInfo.getRotation());
            int size = DensityUtils.dp2px(16);
            // Icons are scaled to a 16dp square and centered on the corner, so if 16dp is 48px the
            // rect spans 24px on each side of the point.
            bitmap = ImageUtils.scaleBitmap(bitmap, size, size);
        }
        // The rect is emptied first so that, when there is no icon, RectF.contains returns false
        // and quadrantAt cannot hit a stale handle.
        firstQuadrantRect.setEmpty();
        if (bitmap != null) {
            // 计算旋转中心的偏移，得到新的绘制位置
            float dstLeft = pointA.x - bitmap.getWidth() / 2f;
            float dstTop = pointA.y - bitmap.getHeight() / 2f;
            float dstRight = pointA.x + bitmap.getWidth() / 2f;
            float dstBottom = pointA.y + bitmap.getHeight() / 2f;
            firstQuadrantRect.set(dstLeft, dstTop, dstRight, dstBottom);
        }
        return bitmap;
    }

    private Bitmap getSecondQuadrantBitmap(){
        PointF pointA;
        // The delete handle sits on point 0, and its icon resource id comes from getWidth().
        pointA = boxInfo.getPoint(0);
        int strokeWidth = boxInfo.getWidth();
        Bitmap bitmap = null;
        if (strokeWidth > 0) {
            bitmap = BitmapFactory.decodeResource(getContext().getResources(), boxInfo.getWidth());
            int size = DensityUtils.dp2px(16);
            bitmap = ImageUtils.scaleBitmap(bitmap, size, size);
        }
        secondQuadrantRect.setEmpty();
        if (bitmap != null) {
            // 计算旋转中心的偏移，得到新的绘制位置
            float dstLeft = pointA.x - bitmap.getWidth() / 2f;
            float dstTop = pointA.y - bitmap.getHeight() / 2f;
            float dstRight = pointA.x + bitmap.getWidth() / 2f;
            float dstBottom = pointA.y + bitmap.getHeight() / 2f;
            secondQuadrantRect.set(dstLeft, dstTop, dstRight, dstBottom);
        }
        return bitmap;
    }

    private Bitmap getThirdQuadrantBitmap(){
        PointF pointA;
        // The replace handle sits on point 1, and its icon resource id comes from getHeight().
        pointA = boxInfo.getPoint(1);
        Bitmap bitmap = null;
        int height = boxInfo.getHeight();
        if (height > 0) {
            bitmap = BitmapFactory.decodeResource(getContext().getResources(), boxInfo.getHeight());
            int size = DensityUtils.dp2px(16);
            bitmap = ImageUtils.scaleBitmap(bitmap, size, size);
        }
        thirdQuadrantRect.setEmpty();
        if (bitmap != null) {
            // 计算旋转中心的偏移，得到新的绘制位置
            float dstLeft = pointA.x - bitmap.getWidth()/2f;
            float dstTop = pointA.y - bitmap.getHeight()/2f;
            float dstRight = pointA.x + bitmap.getWidth()/2f;
            float dstBottom = pointA.y + bitmap.getHeight()/2f;
            thirdQuadrantRect.set(dstLeft, dstTop, dstRight, dstBottom);
        }
        return bitmap;
    }

    private Bitmap getFourthQuadrantBitmap(){
        PointF pointA;
        // The rotate handle sits on point 2, and its icon resource id comes from getStrokeWidth().
        pointA = boxInfo.getPoint(2);
        Bitmap bitmap = null;
        int rotation = boxInfo.getStrokeWidth();
        if (rotation > 0) {
            bitmap = BitmapFactory.decodeResource(getContext().getResources(), boxInfo.getStrokeWidth());
            int size = DensityUtils.dp2px(16);
            bitmap = ImageUtils.scaleBitmap(bitmap, size, size);
        }
        fourthQuadrantRect.setEmpty();
        if (bitmap != null) {
            // 计算旋转中心的偏移，得到新的绘制位置
            float dstLeft = pointA.x - bitmap.getWidth()/2f;
            float dstTop = pointA.y - bitmap.getHeight()/2f;
            float dstRight = pointA.x + bitmap.getWidth() /2f;
            float dstBottom = pointA.y + bitmap.getHeight() /2f;
            fourthQuadrantRect.set(dstLeft, dstTop, dstRight, dstBottom);
        }
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!visible) {
            return;
        }

        if (boxInfo == null|| boxInfo.getPoints() == null || boxInfo.getPoints().size() != 4){
            return;
        }
        // Recomputed on each draw so the origin follows the current width and scale, even if they
        // changed after setInnerBounds.
        innerLeft = (int) ((getWidth() * getScaleX() - innerWidth) / 2f) + offsetX;
        // getSelectedIndex() is used as the border color, and 0 skips the outline entirely.
        int tempColor = boxInfo.getSelectedIndex();

        borderPaint.setColor(tempColor);
        if (tempColor != 0) {
            // The grey 1.2dp outline is drawn first, and the 1dp border with its shadow is drawn
            // over it.
            canvas.drawPath(buildBoxPath(boxInfo.getPoints()),outlinePaint);
            canvas.drawPath(buildBoxPath(boxInfo.getPoints()),borderPaint);
        }
        Bitmap bottomRightIcon = getInsideBitmap();
        if (bottomRightIcon != null) {
            canvas.drawBitmap(bottomRightIcon, insideBounds, insideRect, null);
        }
        // Each getter call also refreshes its handle's hit rect, so quadrantAt only matches
        // handles after a draw with the current points.
        Bitmap topLeftIcon = getFirstQuadrantBitmap();
        if (topLeftIcon != null) {
            PointF pointA = boxInfo.getPoint(3);
            // A white disc of handleRadius goes under the icon, and the icon's top-left comes from
            // the rect centered on the corner.
            canvas.drawCircle(pointA.x,pointA.y,handleRadius,handlePaint);
            canvas.drawBitmap(topLeftIcon,firstQuadrantRect.left,firstQuadrantRect.top,handlePaint);
        }
        Bitmap topRightIcon = getSecondQuadrantBitmap();
        if (topRightIcon != null) {
            PointF pointA = boxInfo.getPoint(0);
            canvas.drawCircle(pointA.x,pointA.y,handleRadius,handlePaint);
            canvas.drawBitmap(topRightIcon,secondQuadrantRect.left,secondQuadrantRect.top,handlePaint);
        }
        Bitmap bottomLeftIcon = getThirdQuadrantBitmap();
        if (bottomLeftIcon != null) {
            PointF pointA = boxInfo.getPoint(1);
            canvas.drawCircle(pointA.x,pointA.y,handleRadius,handlePaint);
            canvas.drawBitmap(bottomLeftIcon,thirdQuadrantRect.left,thirdQuadrantRect.top,handlePaint);
        }
        Bitmap bottomRightIcon2 = getFourthQuadrantBitmap();
        if (bottomRightIcon2 != null) {
            PointF pointA = boxInfo.getPoint(2);
            canvas.drawCircle(pointA.x,pointA.y,handleRadius,handlePaint);
            canvas.drawBitmap(bottomRightIcon2,fourthQuadrantRect.left,fourthQuadrantRect.top,handlePaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for the DOWN means this view gets no more of the gesture, and the touch
        // goes to the views beneath it.
        if (!enabled) {
            return false;
        }
        if (operationListener == null) {
            return false;
        }

        int pointerCount = event.getPointerCount();
        if (pointerCount > 2) {
            return false;
        }

        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN && pointerCount == 1) {
            multiTouch = false;
        }
        // Converted to inner-box coordinates; event.getX() reads the first pointer, and the
        // quadrant and containment tests add the origin back.
        touchX = event.getX() - innerLeft;
        touchY = event.getY() - innerTopTrans;

        if (pointerCount == 2) {
            // multi touch
            multiTouch = true;
            // Records the starting pinch spread, e.g. pointers at (100, 200) and (400, 600) give
            // sqrt(300² + 400²) = 500.
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
                // two finger down
                gesturePoint.set(touchX, touchY);
                float x = event.getX(0) - event.getX(1);
                float y = event.getY(0) - event.getY(1);
                initialDistance = Math.sqrt(x * x + y * y);
                //计算旋转角度
                rotation = computeRotation();
                if (Math.abs(rotation % 90) <= 10) {
                    // 水平或垂直
                } else if (Math.abs(Math.abs(rotation % 90) - 90) <= 10) {
                    //水平或垂直

                } else {
                    //非水平或垂直

                }
            } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) {
                //two finger zoom
                if (visible) {

                    PointF newGesturePoint = new PointF(0f + touchX, 0f + touchY);

                    float x = event.getX(0) - event.getX(1);
                    float y = event.getY(0) - event.getY(1);
                    double newDist = Math.sqrt(x * x + y * y);
                    // Scale is relative to the previous event because initialDistance is updated
                    // below: a spread growing from 500 to 550 reports 1.1, so the listener must
                    // multiply successive values.
                    float sx = (float) (newDist / initialDistance);
                    PointF currentPoint = null;
                    double rotation = 0;
                    if (boxInfo != null) {
                        currentPoint = boxInfo.getCenterPoint();
                        currentPoint.x = currentPoint.x - innerLeft;
                        currentPoint.y = currentPoint.y - innerTopTrans;
                        // Rotation is the change, in radians, of the first pointer's angle around
                        // the box center since previousPoint.
                        rotation = Math.atan2(touchY - currentPoint.y, touchX - currentPoint.x)
                                - Math.atan2(previousPoint.y - currentPoint.y, previousPoint.x - currentPoint.x);
                    }
                    // Converts radians to degrees (90 * 2 / π is 180 / π), e.g. π/6 gives 30; the
                    // listener receives the value negated.
                    double rotatedAngel = rotation * 90d * 2 / Math.PI;

                    if (rotatedAngel != Double.MAX_VALUE) {
                        if (operationListener != null) {
                            operationListener.onScaleRotate(sx, (float) -rotatedAngel, currentPoint);
                        }
                        initialDistance = newDist;
                        gesturePoint = newGesturePoint;
                        previousPoint = newGesturePoint;
                    } else {

                        operationListener.onScaleRotate(sx, Float.MAX_VALUE, currentPoint);
                        gesturePoint = newGesturePoint;
                        initialDistance = newDist;
                    }
                }
            } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                if (operationListener != null) {
                    operationListener.onTouchUp(null, event);
                }
                rotation = 0f;
            }

            // Two-pointer events are always consumed so the gesture stays with this view.
            return true;
        }

        if (multiTouch) {
            // After a pinch, the leftover finger is ignored until it lifts, and the gesture then
            // ends with onTouchUp at its position.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                multiTouch = false;
                PointF currentPoint = new PointF(touchX, touchY);
                operationListener.onTouchUp(currentPoint, event);
            }
            return true;
        } else {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                //  判断是否触摸在box内部
                boolean touchInside;

                // The outline test uses view coordinates, because setBoxInfo shifted the box
                // points into them.
                touchInside = boxInfo == null ? false : GeometryUtils.containsPoint(boxInfo.getPoints(), (int) touchX + innerLeft, (int) touchY + innerTopTrans);

                Log.e("OperationBox", "oneFingerTouch mIsInsideBox: " +touchInside);
                int quadrant = quadrantAt(touchX + innerLeft, touchY + innerTopTrans);
                activeQuadrant = quadrant;
                previousPoint.set(touchX, touchY);
                downPoint.set(touchX, touchY);
                gesturePoint.set(touchX, touchY);
                touchedInside = touchInside;
                if (boxInfo != null) {
                    int zoomRotate = boxInfo.getFlag();
                    RectF rect;
                    // getFlag() values 1 to 4 select the first to fourth handle rects; any other
                    // value yields an empty rect that contains nothing.
                    if (zoomRotate == 1) {
                        rect = firstQuadrantRect;
                    }else if(zoomRotate == 2){
                        rect = secondQuadrantRect;
                    }else if(zoomRotate == 3 ){
                        rect = thirdQuadrantRect;
                    }else if(zoomRotate == 4 ){
                        rect = fourthQuadrantRect;
                    }else {
                        rect = new RectF();
                    }
                    // When the flagged handle contains the touch, activeQuadrant becomes the flag,
                    // which the move branch compares against.
                    if (rect.contains(touchX, touchY)){
                        activeQuadrant = boxInfo.getFlag();
                    }

                    PointF currentPoint = boxInfo.getCenterPoint();
                    currentPoint.x = currentPoint.x - innerLeft;
                    currentPoint.y = currentPoint.y - innerTopTrans;
                    float dx = Math.abs(currentPoint.x - getWidth() / 2f);
                    float dy = Math.abs(currentPoint.y - getHeight() / 2f);

                    //计算旋转角度
                    rotation = computeRotation();
                    if (Math.abs(rotation % 90) <= 10) {
                        // 水平或垂直
                    } else if (Math.abs(Math.abs(rotation % 90) - 90) <= 10) {
                        //水平或垂直

                    } else {
                        //非水平或垂直

                    }
                }

                // The listener's answer becomes this view's answer to ACTION_DOWN, so returning
                // false hands the rest of the gesture to other views.
                return operationListener.onTouchDown(boxInfo != null, touchInside, activeQuadrant, new PointF(touchX, touchY), event);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                PointF currentPoint = new PointF(touchX, touchY);
                // A tap is judged at release by hasMoved, and then the handle under the release
                // point, not the down point, decides the callback.
                boolean click = !hasMoved();
                if (click) {
                    int quadrant = quadrantAt(touchX + innerLeft, touchY + innerTopTrans);
                    if (quadrant != QUADRANT_INSIDE) {
                        operationListener.onQuadrantClick(quadrant, currentPoint);
                    } else {
                        // Off every handle, the tap reports whether the down landed inside the
                        // outline, as recorded in touchedInside.
                        operationListener.onBoxTouch(touchedInside, currentPoint, event);
                    }

                }
                if (operationListener != null) {
                    // onTouchUp follows every single-finger release, after the tap callback if
                    // there is one.
                    operationListener.onTouchUp(currentPoint, event);
                }
                rotation = 0f;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (!visible) {
                    return true;
                }
                double rotatedAngel;
                PointF newGesturePoint = new PointF(0f + touchX, 0f + touchY);
                // Only a drag that started on the handle named by getFlag() scales and rotates; if
                // getFlag() is 0, a drag that starts off every handle also takes this path.
                if (boxInfo != null && activeQuadrant == boxInfo.getFlag()) {
                    PointF currentPoint = boxInfo.getCenterPoint();
                    currentPoint.x = currentPoint.x - innerLeft;
                    currentPoint.y = currentPoint.y - innerTopTrans;
                    // 相对中心点的旋转角度
                    rotatedAngel = (Math.atan2(touchY - currentPoint.y, touchX - currentPoint.x)
                            - Math.atan2(previousPoint.y - currentPoint.y, previousPoint.x - currentPoint.x)) * 90d * 2 / Math.PI;
                    if (rotatedAngel == Double.MAX_VALUE) {
                        double newDist = Math.sqrt(Math.pow(touchX - currentPoint.x, 2)
                                + Math.pow(touchY - currentPoint.y, 2));
                        double oldDist = Math.sqrt(Math.pow(gesturePoint.x - currentPoint.x, 2)
                                + Math.pow(gesturePoint.y - currentPoint.y, 2));
                        float sx = (float) (newDist / oldDist);
                        operationListener.onScaleRotate(sx, Float.MAX_VALUE, currentPoint);
                        gesturePoint = newGesturePoint;
                        return true;
                    } else {
                        double newDist = Math.sqrt(Math.pow(touchX - currentPoint.x, 2)
                                + Math.pow(touchY - currentPoint.y, 2));
                        double oldDist = Math.sqrt(Math.pow(previousPoint.x - currentPoint.x, 2)
                                + Math.pow(previousPoint.y - currentPoint.y, 2));
                        // Scale is the ratio of the distances from the center now and at the
                        // previous event, e.g. 120px against 100px gives 1.2.
                        float sx = (float) (newDist / oldDist);
                        operationListener.onScaleRotate(sx, (float) -rotatedAngel, currentPoint);
                    }
                    gesturePoint = newGesturePoint;
                } else if (hasMoved()) {
                    // previousPoint is this view's own object and is overwritten right after the
                    // call, so a listener that keeps it must copy it.
                    operationListener.onTouchMove(previousPoint, newGesturePoint, null, event);
                }
                // Updated after every processed move so each callback reports only the change
                // since the last one.
                previousPoint.set(touchX, touchY);
            }
        }
        return true;
    }

    // 计算旋转角度
    private double computeRotation() {
        double angle = 0;
        if (boxInfo == null) {
            return angle;
        }
        List<PointF> list = boxInfo.getPoints();
        if (list == null || list.size() < 2) {
            return angle;
        }
        PointF leftTopPoint = list.get(0);
        PointF rightTopPoint = list.get(1);

        // The inner-box offsets cancel, leaving the slope of the edge from point 0 to point 1; a
        // vertical edge divides by zero, and atan of the infinite slope is 90 degrees.
        float slope = (rightTopPoint.y - innerTopTrans - (leftTopPoint.y - innerTopTrans)) / (rightTopPoint.x - innerLeft - (leftTopPoint.x - innerLeft));

        angle = (float) (Math.atan(Math.abs(slope)) * 180 / Math.PI);

        // The branches fold the edge direction into [0, 90): with point 1 left of and below point
        // 0 and a 30 degree slope, (30 - 180) % 90 is -60 in Java, so the result is 60; edges with
        // equal x or equal y fall to the last branch, so horizontal and vertical edges both give
        // 0.
        if ((rightTopPoint.x - innerLeft) > (leftTopPoint.x - innerLeft) && (rightTopPoint.y - innerTopTrans) > (leftTopPoint.y - innerTopTrans)) {
            return Math.abs((-angle) % 90);
        } else if ((rightTopPoint.x - innerLeft) > (leftTopPoint.x - innerLeft) && (rightTopPoint.y - innerTopTrans) < (leftTopPoint.y - innerTopTrans)) {
            return Math.abs(angle % 90);
        } else if ((rightTopPoint.x - innerLeft) < (leftTopPoint.x - innerLeft) && (rightTopPoint.y - innerTopTrans) > (leftTopPoint.y - innerTopTrans)) {
            return Math.abs((angle - 180) % 90);
        } else {
            return Math.abs((180 - angle) % 90);
        }

    }

    /**
     * 判定当前触摸点的象限点
     *
     * @param x 触摸点X坐标，相对输入窗口左上角来说
     * @param y 触摸点Y坐标，相对输入窗口左上角来说
     */
    private @Quadrant
    int quadrantAt(float x, float y) {
        // Handles are checked in a fixed order, so overlapping rects resolve to zoom, then delete,
        // then replace, then rotate; QUADRANT_INSIDE is returned when nothing is hit, even outside
        // the box.
        int result = QUADRANT_INSIDE;
        if (firstQuadrantRect.contains(x,y)){
            result = QUADRANT_ZOOM;
        }else if(secondQuadrantRect.contains(x,y)){
            result = QUADRANT_DELETE;
        }else if (thirdQuadrantRect.contains(x,y)){
            result = QUADRANT_REPLACE;
        } else if (!fourthQuadrantRect.isEmpty()) {
            // The rotate handle is hit-tested on a 2 × handleRadius square (24dp) around its icon
            // center, larger than the 16dp icon rects the other handles use.
            float centerX = fourthQuadrantRect.centerX();
            float centerY = fourthQuadrantRect.centerY();
            handleHitRect.set(centerX - handleRadius, centerY - handleRadius, centerX + handleRadius, centerY + handleRadius);
            if (handleHitRect.contains(x, y)) {
                result = QUADRANT_ROTATE;
            }
        }
        return result;
    }

    /**
     * set listen
     */
    public void setOperationListener(OperationListener listener) {
        operationListener = listener;
    }

    /**
     * Single-finger order: onTouchDown, then onTouchMove or onScaleRotate for each move, then
     * onQuadrantClick or onBoxTouch for a tap, and always onTouchUp; pinches report onScaleRotate
     * and end with onTouchUp. Points are in inner-box coordinates.
     */
    public abstract static class OperationListener {
        /**
         * trigger touch down
         */
        public abstract boolean onTouchDown(boolean hasResBlock, boolean insideBox, @Quadrant int quadrant, PointF currentPoint, MotionEvent event);

        /**
         * trigger when box touched.
         */
        public abstract void onBoxTouch(boolean insideBox, PointF currentPoint, MotionEvent event);

        /**
         * trigger when touch quadrant.
         */
        public abstract void onQuadrantClick(@Quadrant int quadrant, PointF currentPoint);

        /**
         * trigger up.
         */
        public abstract boolean onTouchUp(PointF currentPoint, MotionEvent event);


        /**
         * trigger move.
         */
        public abstract void onTouchMove(PointF prePoint, PointF currentPoint, PointF centerPoint, MotionEvent event);

        /**
         * trigger scale
         */
        public abstract void onScaleRotate(float scale, float angle, PointF centerPoint);
    }

    public void setTouchEnabled(boolean enabled) {
        // When false, onTouchEvent returns false at once, so touches pass through to the views
        // below.
        this.enabled = enabled;
    }

}
