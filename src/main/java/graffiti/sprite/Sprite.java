/*
 * Base class for editable shapes drawn on a Canvas. Each sprite holds its geometry and style in a
 * SpriteState and draws with one Paint. Creation runs through dispatchTouchMove into onTouchMove.
 * Editing runs through dispatchTouchDown, whose first event picks a handle via onTouchDown and
 * whose every event reaches onDrag, followed by dispatchDragEnd and dispatchTouchUp. Subclasses
 * rotate the canvas in onDraw and undo that rotation for touches with mapToLocal, while the
 * protected helpers draw handles and compute angles.
 */
package graffiti.sprite;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.TypedValue;

import com.alrivik.feature.answer.graffiti.input.InputListener;

import app.graffiti.style.DisplayScale;
import app.graffiti.style.SpriteState;

public abstract class Sprite implements InputListener {
    /**
     * Holds bounds, rotation, colors and per-type extras; setState replaces it wholesale.
     */
    protected SpriteState state = new SpriteState();
    protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected boolean handlesVisible = true;
    protected boolean touchable = true;
    // 是否可移动
    protected boolean movable = true;
    private SpriteListener listener;
    /**
     * The subclass picks this in onTouchDown; -1 means none and is reset at each new touch.
     */
    private int activeHandle = -1;
    /**
     * A snapshot taken on the first event of each touch, read through getInitialState.
     */
    private SpriteState initialState;
    /**
     * These scratch buffers for mapToLocal are shared by all sprites.
     */
    private static float[] pointSrc = new float[2];
    private static float[] pointDst = new float[2];
    private static Path rotateIconPath = new Path();  // 旋转操作icon近似图形（转动圆圈箭头）
    static {
        // The icon is a 30-unit circle split into two 150° arcs, each ending in a short tick,
        // drawn centered on the rotate handle.
        rotateIconPath.addArc(new RectF(-15, -15, 15, 15), 30, 150);
        rotateIconPath.moveTo(-15, 0);
        rotateIconPath.lineTo(-10, 3);
        rotateIconPath.addArc(new RectF(-15, -15, 15, 15), 210, 150);
        rotateIconPath.moveTo(15, 0);
        rotateIconPath.lineTo(10, -3);
    }

    private boolean selected = false;
    /**
     * The rotation at touch down; computeRotation adds the drag's angle change to it.
     */
    private float startRotation = 0;
    protected static Matrix matrix = new Matrix();
    /**
     * Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so this is 30 dp expressed in pixels.
     */
    protected final float handleTolerance = dpToPx(1, 30);

    protected void onTextChanged(CharSequence text) {
    }

    public void setText(CharSequence text) {
        onTextChanged(text);
    }

    public final void notifyChanged() {
        if (this.listener != null) {
            this.listener.onSpriteChanged(this, 0L);
        }
    }

    public void setBounds(RectF rectF) {
        float x1 = rectF.left;
        float y1 = rectF.top;
        float x2 = rectF.right;
        float y2 = rectF.bottom;
        this.state.getBounds().set(x1, y1, x2, y2);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    protected void setActiveHandle(int activeHandle) {
        this.activeHandle = activeHandle;
    }

    public void setState(SpriteState spriteState) {
        this.state = spriteState;
    }

    public final void setListener(SpriteListener listener) {
        this.listener = listener;
    }

    public final void setTouchable(boolean touchable) {
        this.touchable = touchable;
        // Changing touchability hides the handles whether the sprite is being enabled or disabled.
        this.handlesVisible = false;
    }

    public CharSequence getText() {
        return null;
    }

    public SpriteState getState() {
        // Callers get a clone, so editing it leaves the sprite unchanged; a null state yields a
        // fresh default.
        return this.state == null ? new SpriteState() : this.state.clone();
    }

    public final void dispatchTouchMove(boolean first, float startX, float startY, float lastX, float lastY, float newX, float newY) {
        this.onTouchMove(first, startX, startY, lastX, lastY, newX, newY);
    }

    public final void dispatchTouchUp() {
        this.onTouchUp();
    }

    public final boolean hitTest(float x, float y) {
        return this.onHitTest(x, y);
    }

    public final void draw(Canvas canvas) {
        // Saving and restoring around onDraw lets subclasses rotate or translate the canvas
        // without affecting later drawing.
        canvas.save();
        this.onDraw(canvas);
        canvas.restore();
    }

    protected final void drawRotateHandle(Canvas canvas, float x, float y) {
        int radius = 30;
        canvas.save();
        // The handle is drawn in a local frame at the given point and scaled by DisplayScale's
        // factor, so the radius-30 disc and the icon scale together.
        float displayScale = DisplayScale.getInstance().getScale();
        canvas.translate(x, y);
        canvas.scale(displayScale, displayScale);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(0xff52ade7);
        canvas.drawCircle(0, 0, radius, this.paint);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(0xffffffff);
        this.paint.setStrokeWidth(2);
        canvas.drawPath(rotateIconPath, this.paint);
        canvas.restore();
    }

    protected final void drawPointHandle(Canvas canvas, float x, float y) {
        int radius = 15;
        canvas.save();
        float displayScale = DisplayScale.getInstance().getScale();
        canvas.translate(x, y);
        canvas.scale(displayScale, displayScale);
        // This draws a white disc with a 4-wide blue ring, radius 15 before scaling. It leaves the
        // shared paint in stroke style with a blue color.
        this.paint.setStrokeWidth(4);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(0xffffffff);
        canvas.drawCircle(0, 0, radius, this.paint);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(0xff52ade7);
        canvas.drawCircle(0, 0, radius, this.paint);
        canvas.restore();
    }

    public RectF getRect() {
        return this.state.getBounds();
    }

    // 求从点f到点e连线的角度（0~360，图形坐标系）
    protected final float angleOf(float ex, float ey, float fx, float fy) {
        // Angles run counterclockwise as seen on screen, where y grows downward, so dy ≤ 0 means e
        // is above f. Example: e (0,-10) and f (0,0) give dy/dx = -∞ and atan 90, and the up-right
        // branch returns 90; e (0,10) gives 270.
        float dy = ey - fy;
        float dx = ex - fx;
        float angle = (float) (Math.atan(Math.abs(dy / dx)) * 180.0 / Math.PI);
        if (dy <= 0)  // 然后判断下为图形坐标系，超出第一象限角度变换
        { // up
            if (dx >= 0) {
                angle = 0 + angle;
            } else {
                angle = 180 - angle;
            }
        } else {
            // down
            if (dx < 0) {
                angle = 180 + angle;
            } else {
                angle = 360 - angle;
            }
        }
        return angle;
    }

    /**
     * Example: with the center at (0,0), touch down at (10,0) and the finger now at (0,10), the
     * two angles are 180 and 90. The rotation therefore grows by 90, which Canvas.rotate turns
     * clockwise, following the finger.
     */
    protected final float computeRotation(float startX, float startY, float newX, float newY, float centerX, float centerY) {
        //  起点0角度 + 起始中心点到起始点角度-当前中心点到当前点角度。
        return startRotation + (angleOf(centerX, centerY, startX, startY) - angleOf(centerX, centerY ,newX, newY));
    }

    protected void onTouchDown(float downX, float downY, float newX, float newY) {
    }

    protected void onTouchMove(boolean first, float startX, float startY, float lastX, float lastY, float newX, float newY) {
        // The default creation gesture spans the bounds from the first touch to the current point,
        // sorted so that dragging up or left still gives a positive size.
        this.state.getBounds().set(startX, startY, newX, newY);
        this.getRect().sort();
    }

    protected void onTouchUp() {
    }

    protected boolean onHitTest(float x, float y) {
        return false;
    }

    public final SpriteState getInitialState() {
        return this.initialState;
    }

    public int getActiveHandle() {
        return this.activeHandle;
    }

    protected void onDraw(Canvas canvas) {
    }

    /**
     * The point is rotated by the negative sprite rotation about the anchor, undoing what onDraw
     * applies, so hit tests can compare it against unrotated bounds. The anchor is a fraction of
     * the bounds taken from mAnchorPoint and defaults to the center. This reuses the static matrix
     * and buffers but returns a new PointF. Example: bounds (0,0,200,100) with rotation 90 map
     * screen point (100,150) to (200,50).
     */
    protected final PointF mapToLocal(float x, float y) {
        matrix.reset();
        RectF rect = getRect();
        PointF anchor = (PointF) this.state.getExtra("mAnchorPoint", new PointF(0.5f, 0.5f));
        PointF center = new PointF();
        center.set(rect.left + rect.width() * anchor.x, rect.top + rect.height() * anchor.y);
        float rotate = state.getRotation();
        matrix.setRotate(-rotate, center.x, center.y);
        pointSrc[0] = x;
        pointSrc[1] = y;
        matrix.mapPoints(pointDst, pointSrc);
        return new PointF(pointDst[0], pointDst[1]);
    }

    protected float dpToPx(int unit, float converted) {
        return TypedValue.applyDimension(unit, converted, Resources.getSystem().getDisplayMetrics());
    }

    public final boolean isHandlesVisible() {
        return this.handlesVisible;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public boolean isMovable() {
        return this.movable;
    }

    public final boolean isTouchable() {
        return this.touchable;
    }

    protected void onDrag(float startX, float startY, float lastX, float lastY, float newX, float newY) {

    }

    /**
     * Called for every event of a touch. Only the first event snapshots the state, clears the
     * handle, records the start rotation and lets the subclass choose a handle, while every call,
     * the first included, goes on to onDrag.
     */
    public final void dispatchTouchDown(boolean first, float startX, float startY, float lastX, float lastY, float newX, float newY) {
        if (first) {
            this.initialState = this.state.clone();
            this.activeHandle = -1;
            startRotation = this.state.getRotation();
            this.onTouchDown(startX, startY, newX, newY); // 计算一次手点击位置操作后选中的Handle（point/rotate/all)
        }
        onDrag(startX, startY, lastX, lastY, newX, newY);  // 根据选中的Handle响应拖动
    }

    public final void dispatchDragEnd() {
        onDragEnd();
    }

    protected void onDragEnd() {
    }
}
