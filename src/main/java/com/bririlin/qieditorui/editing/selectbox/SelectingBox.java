/*
 * Draws a selection outline with delete, edit and scale handles over a quadrilateral and turns
 * touches into a cumulative transform matrix for a listener. updateCorners sets padded, rotated
 * base corners and resets the matrix. Touch moves then post-translate it when dragging inside, or
 * post-scale and rotate it about the centre when dragging the scale handle, and map the base
 * corners through it into the live corners used for drawing and hit tests. onDraw places the
 * handles at three corners and strokes the outline, while taps, double taps, handle clicks and the
 * transform start, change and end go to SelectingBoxListener.
 */
package com.bririlin.qieditorui.editing.selectbox;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util.display.DisplayUtil2;

import app.ui.drawable.RoundRectColorDrawable;

import common.util.QuadHitTester;
import common.util.RectPool;

import com.bririlin.browser.R;

import java.util.Arrays;

/**
 * 选择框 - 多点触控矩阵变换工具
 */
public class SelectingBox extends FrameLayout {
    /**
     * Reused outline path, rebuilt from the live corners on each draw.
     */
    private final Path outline = new Path();
    private final Paint strokePaint;
    private final FrameLayout deleteHandle;
    private final FrameLayout scaleHandle;
    private final View editHandle;
    private final GestureDetector tapDetector;
    private final ScaleGestureDetector scaleDetector;

    /**
     * Unrotated box of the measured width and height centred on the quad's centre; paddedRect is
     * it grown by 8 dp on each side, so the drawn quad sits outside the given corners.
     */
    private RectF boxRect;
    private RectF paddedRect;
    /**
     * Base corners from the last updateCorners; every move maps these through transform, so
     * changes accumulate in the matrix, and corners holds the mapped result used for drawing and
     * hit tests.
     */
    private float[] rawCorners;
    /** 四角位置 */
    private float[] corners;
    private SelectingBoxListener listener;
    /**
     * Box angle in degrees derived from the corners; atan keeps it between -90 and 90.
     */
    private float rotation;
    /**
     * Previous event position; each move uses the difference from it, and it is updated at the end
     * of every move.
     */
    private float lastX;
    private float lastY;
    /**
     * Per-gesture modes chosen on ACTION_DOWN: scaleMode from the scale handle, moveMode from
     * inside the quad, pendingTap from anywhere else; multiTouch is set once the scale detector
     * runs and cancels the tap.
     */
    private boolean scaleMode = false;
    private boolean moveMode = false;
    private boolean moved = false;
    private boolean pendingTap = false;
    private boolean multiTouch = false;
    /**
     * Cumulative transform since the last updateCorners, which resets it; this is the matrix
     * passed to onTransformChanged.
     */
    private final Matrix transform = new Matrix();
    /**
     * Makes onTransformStart fire once per gesture and gates onTransformEnd; cleared on up or
     * cancel.
     */
    private boolean notified = false;
    /**
     * Position of the down that started a move, used for the 5 px drag threshold.
     */
    private float downX = 0f;
    private float downY = 0f;

    @SuppressLint("ClickableViewAccessibility")
    public SelectingBox(Context context) {
        super(context);
        // Double taps count only when they land inside the live quad; the listener is told and the
        // event is consumed.
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(@NonNull MotionEvent e) {
                final float x = e.getX();
                final float y = e.getY();
                if (SelectingBox.this.corners != null && QuadHitTester.isPointInQuad(SelectingBox.this.corners, x, y)) {
                    if (SelectingBox.this.listener != null) {
                        SelectingBox.this.listener.onDoubleTapInside();
                    }
                    return true;
                }
                return false;
            }
        });
        // Returning true from onScaleBegin lets isInProgress become true during a two-finger
        // gesture; it is read only to set multiTouch.
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(@NonNull ScaleGestureDetector detector) {
                return true;
            }
        });
        strokePaint = new Paint();
        strokePaint.setColor(0xFF3B45EF);
        strokePaint.setStrokeWidth(DisplayUtil2.dpToPxRounded(1.0f));
        strokePaint.setStyle(Paint.Style.STROKE);
        // 删除按钮
        deleteHandle = new FrameLayout(context);
        final ImageView deleteIcon = new ImageView(context);
        final FrameLayout.LayoutParams iconLp = new FrameLayout.LayoutParams(DisplayUtil2.dpToPxRounded(16), DisplayUtil2.dpToPxRounded(16));
        iconLp.gravity = Gravity.CENTER;
        deleteIcon.setImageResource(R.drawable.select_box_delete);
        // Handles start invisible and are shown by onDraw once corners exist.
        deleteHandle.setVisibility(View.INVISIBLE);
        deleteHandle.addView(deleteIcon, iconLp);
        final FrameLayout.LayoutParams deleteLp = new FrameLayout.LayoutParams(
                DisplayUtil2.dpToPxRounded(30), DisplayUtil2.dpToPxRounded(30));
        this.addView(deleteHandle, deleteLp);
        deleteHandle.setOnClickListener(v -> {
            if (listener != null) listener.onDeleteClicked();
        });
        // 编辑按钮
        final TextView editView = new TextView(context);
        editView.setText(R.string.edit);
        editView.setTextColor(Color.WHITE);
        editView.setTextSize(10f);
        editView.setGravity(Gravity.CENTER);
        final RoundRectColorDrawable background = new RoundRectColorDrawable(DisplayUtil2.dpToPxRounded(8), 0xFF0D53FF);
        editView.setBackgroundDrawable(background);
        editView.setVisibility(View.INVISIBLE);
        final FrameLayout.LayoutParams editLp = new FrameLayout.LayoutParams(
                DisplayUtil2.dpToPxRounded(30), DisplayUtil2.dpToPxRounded(16));
        this.addView(editView, editLp);
        editHandle = editView;
        editHandle.setOnClickListener(v -> {
            if (listener != null) listener.onEditClicked();
        });
        // 缩放按钮
        scaleHandle = new FrameLayout(context);
        final ImageView scaleIv = new ImageView(context);
        final FrameLayout.LayoutParams scaleIcon = new FrameLayout.LayoutParams(DisplayUtil2.dpToPxRounded(16), DisplayUtil2.dpToPxRounded(16));
        scaleIcon.gravity = Gravity.CENTER;
        scaleIv.setImageResource(R.drawable.select_box_scale);
        scaleHandle.addView(scaleIv, scaleIcon);
        scaleHandle.setVisibility(View.INVISIBLE);
        final FrameLayout.LayoutParams scaleLp = new FrameLayout.LayoutParams(DisplayUtil2.dpToPxRounded(30), DisplayUtil2.dpToPxRounded(30));
        this.addView(scaleHandle, scaleLp);
        // FrameLayout skips onDraw by default; clearing willNotDraw lets the outline and handle
        // placement run.
        this.setWillNotDraw(false);
        this.setClickable(true);
    }

    /**
     * Resets the cumulative transform and rebuilds the base box from four corners given as x, y
     * pairs, so the array needs eight values. The centre is the midpoint of the first and third
     * corners, and the angle comes from the line to the midpoint of the first and fourth; width is
     * first to second, height first to fourth. Example: (0,0), (100,0), (100,50), (0,50) give
     * centre (50,25), edge midpoint (0,25), slope 0, rotation 0, width 100 and height 50.
     */
    public void updateCorners(@NonNull float[] corners) {
        transform.reset();
        // 旋转角度
        final float p1x = (corners[0] + corners[4]) / 2;
        final float p1y = (corners[1] + corners[5]) / 2;
        final float p2x = (corners[0] + corners[6]) / 2;
        final float p2y = (corners[1] + corners[7]) / 2;
        rotation = (float) (Math.atan((p2y - p1y) / (p2x - p1x)) / Math.PI * 180);
        // 宽高
        final float w = (float) Math.sqrt((corners[2] - corners[0]) * (corners[2] - corners[0]) + (corners[3] - corners[1]) * (corners[3] - corners[1]));
        final float h = (float) Math.sqrt((corners[6] - corners[0]) * (corners[6] - corners[0]) + (corners[7] - corners[1]) * (corners[7] - corners[1]));
        boxRect = new RectF(0f, 0f, w, h);
        final Matrix matrix = new Matrix();
        // Centres the width by height box on the quad's centre; in the example no shift is needed,
        // since its centre is already (50, 25).
        matrix.postTranslate(p1x - boxRect.centerX(), p1y - boxRect.centerY());
        matrix.mapRect(boxRect);
        paddedRect = new RectF(boxRect.left - DisplayUtil2.dpToPxRounded(8), boxRect.top - DisplayUtil2.dpToPxRounded(8),
                boxRect.right + DisplayUtil2.dpToPxRounded(8), boxRect.bottom + DisplayUtil2.dpToPxRounded(8));
        final Matrix boxMatrix = new Matrix();
        // The padded box is rotated about its own centre and stored clockwise from top-left, so
        // the first, second and third pairs are where onDraw puts the delete, edit and scale
        // handles.
        boxMatrix.postRotate(rotation, paddedRect.centerX(), paddedRect.centerY());
        final float[] rawCorners = new float[8];
        rawCorners[0] = paddedRect.left;
        rawCorners[1] = paddedRect.top;
        rawCorners[2] = paddedRect.right;
        rawCorners[3] = paddedRect.top;
        rawCorners[4] = paddedRect.right;
        rawCorners[5] = paddedRect.bottom;
        rawCorners[6] = paddedRect.left;
        rawCorners[7] = paddedRect.bottom;
        boxMatrix.mapPoints(rawCorners);
        this.rawCorners = rawCorners;
        // Live corners start as a copy, so later mapping into corners never changes rawCorners.
        this.corners = Arrays.copyOf(rawCorners, rawCorners.length);
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each handle is centred on its corner using its measured size and turned by the box
        // angle: delete at the first corner, edit at the second, scale at the third.
        if (this.corners != null) {
            // 绘制删除按钮
            final View deleteView = deleteHandle;
            deleteView.setVisibility(VISIBLE);
            deleteView.setRotation(rotation);
            deleteView.setTranslationX(corners[0] - deleteView.getMeasuredWidth() / 2f);
            deleteView.setTranslationY(corners[1] - deleteView.getMeasuredHeight() / 2f);
            // 绘制缩放按钮
            final View scaleView = scaleHandle;
            scaleView.setVisibility(VISIBLE);
            scaleView.setRotation(rotation);
            scaleView.setTranslationX(corners[4] - scaleView.getMeasuredWidth() / 2f);
            scaleView.setTranslationY(corners[5] - scaleView.getMeasuredHeight() / 2f);
            // 绘制编辑按钮
            final View editView = editHandle;
            editView.setVisibility(VISIBLE);
            editView.setRotation(rotation);
            editView.setTranslationX(corners[2] - editView.getMeasuredWidth() / 2f);
            editView.setTranslationY(corners[3] - editView.getMeasuredHeight() / 2f);
        }
        if (this.corners != null) {
            // The closed outline runs through the four live corners in order and is stroked with
            // strokePaint.
            final Path path = outline;
            path.reset();
            path.moveTo(corners[0], corners[1]);
            path.lineTo(corners[2], corners[3]);
            path.lineTo(corners[4], corners[5]);
            path.lineTo(corners[6], corners[7]);
            path.lineTo(corners[0], corners[1]);
            canvas.drawPath(path, strokePaint);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only down, move, up and cancel are handled; pointer down and up of other fingers match
        // no case, and a second finger shows up only through the scale detector's progress.
        final int action = event.getAction();
        final float currentX = event.getX();
        final float currentY = event.getY();
        // Both detectors see every event before the switch, so double taps and scale progress are
        // already known for this event.
        tapDetector.onTouchEvent(event);
        final ScaleGestureDetector scaleDetector = this.scaleDetector;
        scaleDetector.onTouchEvent(event);
        final boolean isScaling = scaleDetector.isInProgress();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                multiTouch = false;
                scaleMode = false;
                moveMode = false;
                pendingTap = false;
                // Hit tests run in order: scale handle, then delete handle, then the quad; the
                // first match decides the mode and skips the rest.
                final Rect hitRect = RectPool.obtainRect();
                scaleHandle.getHitRect(hitRect);
                lastX = currentX;
                lastY = currentY;
                if (hitRect.contains((int) currentX, (int) currentY)) {
                    scaleMode = true;
                    break;
                }
                // A down on the delete handle sets no mode, so no move, scale or tap follows from
                // this gesture.
                deleteHandle.getHitRect(hitRect);
                if (hitRect.contains((int) currentX, (int) currentY)) {
                    break;
                }
                // Inside the quad starts a possible move; moved stays false until the drag passes
                // the threshold below.
                if (this.corners != null && QuadHitTester.isPointInQuad(this.corners, currentX, currentY)) {
                    moveMode = true;
                    moved = false;
                    downX = currentX;
                    downY = currentY;
                    break;
                }
                // Outside everything: the up of this gesture may report a single tap.
                pendingTap = true;
                RectPool.recycleRect(hitRect);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Once scaling is seen in a gesture, multiTouch stays set until up or cancel and
                // blocks the single tap.
                multiTouch |= isScaling;
                final Matrix m = transform;
                if (scaleMode) {
                    // Scale-handle drag: the finger delta is applied to the third corner and
                    // compared with its old offset from the centre.
                    final float dx = currentX - lastX;
                    final float dy = currentY - lastY;

                    final float cx = (corners[0] + corners[4]) / 2;
                    final float cy = (corners[1] + corners[5]) / 2;
                    final float w1 = (float) Math.sqrt((corners[4] - cx) * (corners[4] - cx) + (corners[5] - cy) * (corners[5] - cy));
                    final float w2 = (float) Math.sqrt((corners[4] + dx - cx) * (corners[4] + dx - cx) + (corners[5] + dy - cy) * (corners[5] + dy - cy));
                    // Ratio of the new to the old distance from the centre; example: centre (50,
                    // 20) and corner (80, 60) are 50 apart, a delta of (15, 20) moves the corner
                    // to (95, 80), 75 away, so scale is 1.5 and, the vectors being parallel,
                    // rotate is 0.
                    final float scale = w2 / w1;

                    final float v1x = corners[4] - cx;
                    final float v1y = corners[5] - cy;
                    final float v2x = corners[4] + dx - cx;
                    final float v2y = corners[5] + dy - cy;
                    final double dot = Math.max(-1.0, Math.min(1.0, (v1x * v2x + v1y * v2y) / (w1 * w2)));
                    // acos is only defined on [-1, 1]. Rounding can push the normalised dot
                    // product just outside, so it is clamped to that range.
                    if (!(dot > 1) && !(dot < -1)) {
                        // The sign of the cross product picks the direction; in screen coordinates
                        // with y down a positive value means the finger turned clockwise, which is
                        // also the direction of a positive postRotate.
                        final float cross = v1x * v2y - v2x * v1y;
                        final float rotate = (float) (cross > 0 ? 1 : -1) * (float) java.lang.Math.toDegrees(java.lang.Math.acos(dot));
                        // Scale and rotation are post-concatenated about the current centre, then
                        // the base corners are mapped afresh, so the live corners equal rawCorners
                        // through the full matrix.
                        m.postScale(scale, scale, cx, cy);
                        m.postRotate(rotate, cx, cy);
                        m.mapPoints(corners, rawCorners);
                        final float p1x = (corners[0] + corners[4]) / 2;
                        final float p1y = (corners[1] + corners[5]) / 2;
                        final float p2x = (corners[0] + corners[6]) / 2;
                        final float p2y = (corners[1] + corners[7]) / 2;
                        // Rotation is recomputed from the new corners the same way as in
                        // updateCorners, so the handles turn with the box.
                        this.rotation = (float) (Math.atan((p2y - p1y) / (p2x - p1x)) / Math.PI * 180);
                        invalidate();
                        // The first change in a gesture sends onTransformStart before
                        // onTransformChanged.
                        if (!notified) {
                            if (this.listener != null) {
                                listener.onTransformStart();
                            }
                            notified = true;
                        }
                        if (this.listener != null) {
                            listener.onTransformChanged(m);
                        }
                    }
                } else if (moveMode) {
                    // The drag counts as a move once the previous position is more than 5 px from
                    // the down point on either axis; before that, small motions leave the box
                    // still.
                    if (!moved) {
                        final float movedX = Math.abs(lastX - downX);
                        final float movedY = Math.abs(lastY - downY);
                        if (movedX > 5 || movedY > 5) {
                            moved = true;
                        }
                    }
                    if (moved) {
                        final float dx = currentX - lastX;
                        final float dy = currentY - lastY;
                        // A zero delta sends no change event.
                        if (dx != 0.0f || dy != 0.0f) {
                            m.postTranslate(dx, dy);
                            m.mapPoints(corners, rawCorners);
                            invalidate();
                            if (!notified) {
                                if (this.listener != null) {
                                    listener.onTransformStart();
                                }
                                notified = true;
                            }
                            if (this.listener != null) {
                                listener.onTransformChanged(m);
                            }
                        }
                    }
                }
                // Saved on every move, whether or not a mode acted, so the next delta starts from
                // here.
                lastX = currentX;
                lastY = currentY;
                break;
            }
            case MotionEvent.ACTION_UP: {
                // A tap is reported only for a down outside the handles and quad, in a gesture
                // where no scaling was seen.
                if (pendingTap && !multiTouch) {
                    if (this.listener != null) {
                        listener.onSingleTap(currentX, currentY);
                    }
                    pendingTap = false;
                }
            }
            // ACTION_UP has no break and falls through to here, so both up and cancel end the
            // transform and clear the modes.
            case MotionEvent.ACTION_CANCEL:
                if (moveMode || scaleMode) {
                    // onTransformEnd is sent only if onTransformStart was sent in this gesture.
                    if (this.listener != null && notified) {
                        this.listener.onTransformEnd();
                    }
                    notified = false;
                }
                scaleMode = false;
                moveMode = false;
                multiTouch = false;
                break;
        }
        // Every event is consumed so the whole gesture keeps coming to this view.
        return true;
    }

    public void setListener(SelectingBoxListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for taps, handle clicks and the transform lifecycle; onTransformChanged gets the
     * cumulative matrix since the last updateCorners.
     */
    public interface SelectingBoxListener {
        void onDoubleTapInside();
        void onSingleTap(float x, float y);
        void onTransformStart();
        void onTransformChanged(Matrix matrix);
        void onTransformEnd();
        void onDeleteClicked();
        void onEditClicked();
    }
}
