/*
 * Edits one selected OCR element through a selection overlay's handle callbacks and its own touch
 * stream. moveElement offsets the element's point bounds and clamps them to the page.
 * resizeElement turns scale deltas into new bounds anchored by the gravity of the dragged side and
 * rejects results that leave the page. onToolbarAction toggles flip for action 4. onTouchEvent
 * does nothing until setElement supplies an element; it tracks whether the down landed on the
 * element, forwards resize deltas and the final point to Transformable elements, and deletes the
 * element when a tap lands outside it.
 */
package com.alrivik.feature.study.imageocr.view;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;

import com.alrivik.feature.study.edit.imageocr.TransformTask;

import s41.OcrEditViewModel;

public class HandleController extends BaseTouchHandler implements SelectionOverlayView.HandleListener {
    /**
     * While null, onToolbarAction, moveElement, resizeElement and onTouchEvent do nothing.
     */
    private OcrElement selectedElement;

    /**
     * True when the latest down landed inside the element; cleared on up or cancel.
     */
    private boolean touchingElement;
    /**
     * Set by any move past slop since the last down; an outside tap deletes the element only while
     * this is false.
     */
    private boolean hasMoved = false;

    public HandleController(OcrEditViewModel viewModel, Context context, OCREditorView editorView) {
        super(viewModel, context, editorView);
    }

    @Override
    public void onToolbarAction(int action) {
        // Only action 4 on a Flippable element has an effect: it toggles the flip and redraws.
        if (action == 4 && selectedElement instanceof Flippable) {
            ((Flippable) selectedElement).setFlipped(!((Flippable) selectedElement).isFlipped());
            editorView.invalidate();
        }
    }

    @Override
    public void moveElement(float x, float y, float dx, float dy) {
        if (selectedElement != null) {
            try {
                // Shifts the bounds by (dx, dy), then pushes them back inside the page; for
                // example, left 5 with dx -10 gives -5, and the box is then offset by +5 so left
                // is 0 with the width kept. A box wider than the page ends with its right edge
                // clamped and its left edge negative, because the right check runs last.
                RectF newP = selectedElement.getData().getPointBounds();
                newP.offset(dx, dy);
                if (newP.left < 0) {
                    newP.offset(-newP.left, 0);
                }
                if (newP.top < 0) {
                    newP.offset(0, -newP.top);
                }
                if (newP.right > selectedElement.getData().getPageWidth()) {
                    newP.offset(selectedElement.getData().getPageWidth() - newP.right, 0);
                }
                if (newP.bottom > selectedElement.getData().getPageHeight()) {
                    newP.offset(0, selectedElement.getData().getPageHeight() - newP.bottom);
                }
                // The element's points become the four corners of the axis-aligned bounds,
                // clockwise from top-left.
                PointF[] newPoints = new PointF[]{
                        new PointF(newP.left, newP.top),
                        new PointF(newP.right, newP.top),
                        new PointF(newP.right, newP.bottom),
                        new PointF(newP.left, newP.bottom),
                };
                selectedElement.getData().setPoints(newPoints);
                editorView.invalidate();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    @Override
    public void resizeElement(float scaleX, float scaleY, int gravity) {
        if (selectedElement != null) {
            try {
                RectF newP = selectedElement.getData().getPointBounds();
                RectF originalP = selectedElement.getData().getOriginalBounds();
                // Scales are measured against the original bounds. The total scale is clamped to
                // at least 0.5 and at most the smaller of page/original and 3.5, and scaleX and
                // scaleY are rewritten as the clamped delta. For example, original width 100,
                // current 150 (scale 1.5) and scaleX 2.5 give 4.0, clamped to 3.5 on a 1000-wide
                // page, so the delta becomes 2.0.
                float maxScaleX = Math.min(selectedElement.getData().getPageWidth() / originalP.width(), 3.5f);
                float maxScaleY = Math.min(selectedElement.getData().getPageHeight() / originalP.height(), 3.5f);

                float originalScaleX = newP.width() / originalP.width();
                float originalScaleY = newP.height() / originalP.height();

                float currScaleX = scaleX + originalScaleX;
                currScaleX = Math.min(currScaleX, maxScaleX);
                currScaleX = Math.max(currScaleX, 0.5f);
                scaleX = currScaleX - originalScaleX;

                float currScaleY = scaleY + originalScaleY;
                currScaleY = Math.min(currScaleY, maxScaleY);
                currScaleY = Math.max(currScaleY, 0.5f);
                scaleY = currScaleY - originalScaleY;

                // CENTER grows both axes by the smaller delta, with height following width times
                // the current aspect, so the shape keeps its proportions. For example, original
                // width 100, aspect 0.5 and dScale 0.2 move left and right out by 10 and top and
                // bottom by 5.
                if (gravity == Gravity.CENTER) {
                    float dScale = Math.min(scaleX, scaleY);
                    float activeAspect = newP.height() / newP.width();
                    newP.set(
                            newP.left - originalP.width() * dScale / 2,
                            newP.top - originalP.width() * activeAspect * dScale / 2,
                            newP.right + originalP.width() * dScale / 2,
                            newP.bottom + originalP.width() * activeAspect * dScale / 2);
                } else if (gravity == Gravity.LEFT) {
                    // On a side gravity, the named edge moves by the full delta times the original
                    // size, the opposite edge stays fixed, and the other axis grows by half on
                    // each side. For example, LEFT with original width 100 and scaleX 0.2 moves
                    // the left edge out by 20. Any other gravity leaves the bounds unchanged.
                    newP.set(
                            newP.left - originalP.width() * scaleX,
                            newP.top - originalP.height() * scaleY / 2,
                            newP.right,
                            newP.bottom + originalP.height() * scaleY / 2);
                } else if (gravity == Gravity.TOP) {
                    newP.set(
                            newP.left - originalP.width() * scaleX / 2,
                            newP.top - originalP.height() * scaleY,
                            newP.right + originalP.width() * scaleX / 2,
                            newP.bottom);
                } else if (gravity == Gravity.RIGHT) {
                    newP.set(
                            newP.left,
                            newP.top - originalP.height() * scaleY / 2,
                            newP.right + originalP.width() * scaleX,
                            newP.bottom + originalP.height() * scaleY / 2);
                } else if (gravity == Gravity.BOTTOM) {
                    newP.set(
                            newP.left - originalP.width() * scaleX / 2,
                            newP.top,
                            newP.right + originalP.width() * scaleX / 2,
                            newP.bottom + originalP.height() * scaleY);
                }
                // Any edge past the page discards the whole update instead of clamping it.
                boolean isOutOfRange = newP.left < 0 || newP.top < 0 || newP.right > selectedElement.getData().getPageWidth() || newP.bottom > selectedElement.getData().getPageHeight();
                // CENTER is also rejected when the clamped deltas differ by more than 0.01, so
                // reaching a limit on one axis alone freezes the box.
                if (gravity == Gravity.CENTER && Math.abs(scaleX - scaleY) > 0.01f) {
                    isOutOfRange = true;
                }
                if (!isOutOfRange) {
                    PointF[] newPoints = new PointF[]{
                            new PointF(newP.left, newP.top),
                            new PointF(newP.right, newP.top),
                            new PointF(newP.right, newP.bottom),
                            new PointF(newP.left, newP.bottom),
                    };
                    selectedElement.getData().setPoints(newPoints);
                    editorView.invalidate();
                }
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Registers this controller as the element's handle listener when the element supports one.
     */
    public void setElement(OcrElement element) {
        this.selectedElement = element;
        if (element instanceof HandleListenable) {
            ((HandleListenable) element).setHandleListener(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (selectedElement == null) return false;
        boolean consume = false;

        int pointCount = event.getPointerCount();
        float touchX = event.getX();
        float touchY = event.getY();
        // Mapped once per event into content coordinates and shared by every branch.
        float[] mapped = editorView.mapToContent(new float[]{touchX, touchY});

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = touchX;
                startY = touchY;
                hasMoved = false;
                // hitHandle is called only when the press lands inside the element.
                touchingElement = selectedElement.contains(mapped[0], mapped[1]);
                if (touchingElement && selectedElement instanceof Transformable) {
                    ((Transformable) selectedElement).hitHandle(mapped[0], mapped[1]);
                }
                consume = false;
                break;

            case MotionEvent.ACTION_MOVE:
                if (Math.abs(touchX - startX) > touchSlop || Math.abs(touchY - startY) > touchSlop) {
                    hasMoved = true;
                    if (touchingElement) {
                        if (selectedElement instanceof Transformable) {
                            // The delta is measured from the previous event's point in content
                            // space; on the first move past slop, that point is the down or a
                            // small earlier move.
                            float[] lastMapped = editorView.mapToContent(new float[]{lastX, lastY});
                            ((Transformable) selectedElement).resize(mapped[0], mapped[1],
                                    mapped[0] - lastMapped[0], mapped[1] - lastMapped[1]);
                        }
                        consume = true;
                    }
                    lastX = touchX;
                    lastY = touchY;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release on the element is consumed, and Transformable elements get the final
                // point through drag.
                if (touchingElement) {
                    consume = true;
                    if (selectedElement instanceof Transformable) {
                        ((Transformable) selectedElement).drag(mapped[0], mapped[1]);
                    }
                } else if (!hasMoved && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    consume = false;
                    TransformTask.TransformState state = new TransformTask.TransformState();
                    state.originalRect = selectedElement.getData().getOriginalBounds();
                    state.editedRect = selectedElement.getData().getPointBounds();
                    if (selectedElement instanceof Flippable) {
                        state.isRotated = ((Flippable) selectedElement).isFlipped();
                        // The flip state is stored in isRotated and flippability in isScaled;
                        // non-Flippable elements leave both at their defaults.
                        state.isScaled = ((Flippable) selectedElement).isFlippable();
                    }
                    editorView.deleteElement(state);
                }
                touchingElement = false;
                break;
        }
        lastX = touchX;
        lastY = touchY;
        return consume;
    }
}
