/*
 * Turns raw touch events on the graffiti canvas into editor callbacks. A single-finger drag past
 * the touch slop either modifies the already selected sprite, when the press landed on it, or
 * creates a new element. A second finger, if it lands before any movement, turns the gesture into
 * a vertical drag reported through OnDrag. A tap without movement selects the sprite that was hit,
 * or clears the selection. Touch points pass through the offset matrix and then the inverse matrix
 * before hit testing or reporting, and all per-gesture flags, pointer ids and points are reset on
 * each up or cancel.
 */
package com.alrivik.feature.answer.graffiti;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import graffiti.sprite.Sprite;

/**
 * 涂鸦触摸手势检测：选中、移动、创建元素以及双指拖动
 */
public class GraffitiGestureDetector {
    /**
     * Each call site checks this for null, so a detector with no listener still tracks gestures
     * but reports nothing.
     */
    private GraffitiEventListener listener;
    /**
     * Supplies the sprite collection: its current selection is read on down and up, and all
     * sprites are scanned on a tap.
     */
    private GraffitiEditor spriteManager;

    /**
     * Screen position of the press. It is the origin of the slop test and the start point of every
     * report.
     */
    private PointF startPoint = new PointF(0, 0);
    /**
     * Screen position from the previous slop-exceeding move, or the press point before any such
     * move. It supplies the last-point argument and the drag delta.
     */
    private PointF lastPoint = new PointF(0, 0);
    private final int touchSlop;

    /**
     * True when the press landed on the sprite that was already selected. On move it chooses
     * modify over create, and on release it chooses modified over created.
     */
    private boolean spriteSelected = false;
    /**
     * Set once the slop is exceeded. After that a second finger is ignored, and release counts as
     * the end of a drag rather than a tap.
     */
    private boolean moved = false;


    private boolean twoFingers = false;//标志当前是否为双指手势
    /**
     * Holds only translations from setOffset and translateBy, and is applied first to every touch
     * point.
     */
    private Matrix matrix = new Matrix();
    /**
     * Inverse of the matrix passed to setInverseMatrix, or identity. It is applied after the
     * offset matrix.
     */
    private Matrix inverseMatrix = new Matrix();
    /**
     * Mirrors the translation held in matrix. getOffset returns this same instance, so callers see
     * later changes.
     */
    private PointF offset = new PointF(0, 0);

    /**
     * Reused buffers for three x,y pairs (start, last, current), so move handling allocates no
     * arrays.
     */
    private float[] pointsIn = new float[6];
    private float[] pointsOut = new float[6];
    /**
     * Mapped press point. The tap hit test on release uses this press point, not the release
     * position.
     */
    private float[] touchPoint = new float[2];

    private float[] touchBuf = new float[2];


    /**
     * Slots for the first and second pointer ids; -1 marks a free slot.
     */
    private int[] pointerIds = {-1, -1};

    /**
     * Within one gesture the state only moves from IDLE to SINGLE_TOUCH to TWO_FINGER and never
     * back until release resets it.
     */
    private static final int IDLE = 0;
    private static final int SINGLE_TOUCH = 1;
    private static final int TWO_FINGER = 2;

    private int state = IDLE;

    public PointF getOffset() {
        return offset;
    }

    public GraffitiGestureDetector(Context context, GraffitiEditor editor) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        spriteManager = editor;
    }

    /**
     * Always consumes the event. A gesture runs as: down records the press and hit-tests the
     * selection, an optional early second finger switches to two-finger mode, moves report
     * progress, and up or cancel sends the final callbacks and resets.
     */
    public final boolean onTouchEvent(final MotionEvent event) {
        int thisId = event.getPointerId(event.getActionIndex());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startPoint.set(event.getX(), event.getY());
                lastPoint.set(event.getX(), event.getY());
                pointerIds[0] = thisId;
                Sprite sprite = spriteManager.getSprites().getSelected();
                touchBuf[0] = event.getX();
                touchBuf[1] = event.getY();
                // Two-stage mapping: first the offset translation, then the inverse view matrix.
                // For example, with offset (10, 0) and an identity inverse, screen (50, 40)
                // becomes (60, 40).
                matrix.mapPoints(touchPoint, touchBuf);

                // Copied back because the second mapping reads from touchBuf and writes into
                // touchPoint.
                touchBuf[0] = touchPoint[0];
                touchBuf[1] = touchPoint[1];

                inverseMatrix.mapPoints(touchPoint, touchBuf);

                if (null != sprite) {
                    if (sprite.hitTest(touchPoint[0], touchPoint[1])) {
                        spriteSelected = true;
                    }
                }
                state = SINGLE_TOUCH;
                break;
            case MotionEvent.ACTION_POINTER_DOWN: // 当已经有一个触摸点按下后，另一个手指再按下
                // Once a single-finger drag has started, an extra finger is ignored and the
                // gesture stays single-touch.
                if (moved) {
                    break;
                }
                state = TWO_FINGER;
                // Only the first extra finger takes the slot. A later finger switches the state
                // but records nothing.
                if (pointerIds[1] == -1) {
                    pointerIds[1] = thisId;
                    twoFingers = true;
                    Log.e("GestureDetector", "双指手势 开始");
                }
                break;
            case MotionEvent.ACTION_POINTER_UP: // 有手指抬起
                // Either tracked finger lifting ends the drag reports. The state stays TWO_FINGER,
                // so the remaining finger neither creates nor modifies anything, and release sends
                // no final callbacks.
                for (int i = 0; i < pointerIds.length; i++) {
                    if (thisId == pointerIds[i]) {
                        pointerIds[i] = -1;
                        twoFingers = false;
                        Log.e("GestureDetector", "双指手势失效");
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Slop is measured from the press point using pointer index 0. With a slop of 8, a
                // move 9 pixels from the press counts, and one of 8 does not.
                if ((Math.abs(event.getX() - startPoint.x) > touchSlop) || (Math.abs(event.getY() - startPoint.y) > touchSlop)) {
                    moved = true;
                    if (moved && twoFingers) {
                        if (listener != null) {
                            // The drag follows the first finger. findPointerIndex returns -1 once
                            // that finger has lifted, and the event is then skipped.
                            int index = event.findPointerIndex(pointerIds[0]);
                            if (index >= 0) {
                                PointF currentPoint = new PointF();
                                currentPoint.set(event.getX(index), event.getY(index));
                                // Only the vertical change since the last counted move is
                                // reported. For example, last y 200 and current y 185 give a delta
                                // of (0, -15).
                                listener.OnDrag(startPoint, currentPoint, 0f, new PointF(0f, currentPoint.y - lastPoint.y), true);
                                Log.e("GestureDetector", "OnDrag :");
                            }
                        } else {
                            Log.e("GestureDetector", "OnDrag :");
                        }
                    }
                    if (state == SINGLE_TOUCH) {
                        float pointerDownX = startPoint.x;
                        float pointerDownY = startPoint.y;
                        float lpx = lastPoint.x;
                        float lpy = lastPoint.y;

                        float cpx = event.getX();
                        float cpy = event.getY();

                        pointsIn[0] = pointerDownX;
                        pointsIn[1] = pointerDownY;
                        pointsIn[2] = lpx;
                        pointsIn[3] = lpy;
                        pointsIn[4] = cpx;
                        pointsIn[5] = cpy;

                        // All six values take the same two-stage mapping as the press point,
                        // copied back between stages so the inverse reads the translated values.
                        matrix.mapPoints(pointsOut, pointsIn);

                        pointsIn[0] = pointsOut[0];
                        pointsIn[1] = pointsOut[1];
                        pointsIn[2] = pointsOut[2];
                        pointsIn[3] = pointsOut[3];
                        pointsIn[4] = pointsOut[4];
                        pointsIn[5] = pointsOut[5];

                        inverseMatrix.mapPoints(pointsOut, 0, pointsIn, 0, 3);

                        if (spriteSelected) {
                            float startPX = pointsOut[0];
                            float startPY = pointsOut[1];
                            float lastPX = pointsOut[2];
                            float lastPY = pointsOut[3];
                            float currentPX = pointsOut[4];
                            float currentPY = pointsOut[5];
                            if (null != listener)
                                listener.onModifying(startPX, startPY, lastPX, lastPY, currentPX, currentPY);
                        } else {
                            Log.e("GestureDetector", "新元素创建中...");
                            float startPX = pointsOut[0];
                            float startPY = pointsOut[1];
                            float lastPX = pointsOut[2];
                            float lastPY = pointsOut[3];
                            float currentPX = pointsOut[4];
                            float currentPY = pointsOut[5];
                            if (null != listener)
                                listener.onCreating(startPX, startPY, lastPX, lastPY, currentPX, currentPY);
                        }
                    }
                    // Updated only on slop-exceeding moves, so the first report's last point
                    // equals the press point.
                    lastPoint.set(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A two-finger gesture ends with only onTouchEnd: no modified, created or
                // selection callback.
                if (state != TWO_FINGER) {
                    if (moved) {
                        if (spriteSelected) {
                            Log.e("GestureDetector", "onModifyed:");
                            if (null != listener)
                                listener.onModified();
                        } else {
                            Log.e("GestureDetector", "onCreated:");
                            if (null != listener)
                                listener.onCreated();
                            // After creation, the editor's current selection is read back and
                            // reported as the selection.
                            selectSprite(spriteManager.getSprites().getSelected());
                        }
                    } else {
                        // On a tap, the first sprite in getAll order whose hit test contains the
                        // press point is selected. If none is hit, null is reported to clear the
                        // selection.
                        if (!spriteSelected) {
                            boolean found = false;
                            for (Sprite each : spriteManager.getSprites().getAll()) {
                                if (each.hitTest(touchPoint[0], touchPoint[1])) {
                                    selectSprite(each);
                                    found = true;
                                    break;
                                }
                            }

                            if (!found) {
                                selectSprite(null);
                            }
                        } else {
                            Log.e("GestureDetector", "onSpriteClick");
                            // Tapping the selected sprite reports it as selected again.
                            selectSprite(spriteManager.getSprites().getSelected());
                        }
                    }
                }
                // Sent on every up or cancel, two-finger gestures included, before the gesture
                // state is cleared.
                if (listener != null) {
                    listener.onTouchEnd();
                }
                twoFingers = false;
                moved = false;
                spriteSelected = false;
                pointerIds[0] = -1;
                pointerIds[1] = -1;
                state = IDLE;
                break;
        }

        return true;
    }


    /**
     * A null argument leaves the inverse as identity. A non-invertible matrix also leaves
     * identity, because invert writes only on success.
     */
    public void setInverseMatrix(final Matrix matrix) {
        inverseMatrix.reset();
        if (matrix != null) {
            matrix.invert(inverseMatrix);
        }
    }

    private void selectSprite(final Sprite sprite) {
        Log.e("GestureDetector", "onSpriteSelectChange:" + sprite);
        if (listener != null) {
            listener.onSpriteSelectChange(sprite);
        }
    }

    /**
     * Adds to the existing translation. For example, setOffset(5, 0) then translateBy(3, 2) maps
     * (0, 0) to (8, 2).
     */
    public void translateBy(float dx, float dy) {
        offset.offset(dx, dy);
        matrix.postTranslate(dx, dy);
    }

    public void setListener(GraffitiEventListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the translation outright, discarding earlier translateBy calls.
     */
    public void setOffset(float x, float y) {
        offset.set(x, y);
        matrix.setTranslate(x, y);
    }

}
