/*
 * Routes touches on the OCR editor view into selection actions. onTouchEvent tracks the two
 * selection handles and hit-tests the layers for an element. It also schedules long-press message
 * 1 for 300 ms later and feeds every event to a gesture detector whose listener posts the tap
 * messages. The Handler's callback calls the static onTapConfirmed, onLongPressTimeout and
 * onSingleTapHandled with the last touch point. These either go through handleTouchAt or pass the
 * point to the controller state in content, attach-view and window coordinates. isElementTouched,
 * set on each ACTION_DOWN, decides whether a delayed tap or long press re-selects the current
 * range or picks a region at the point.
 */
package com.alrivik.feature.study.imageocr.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.imageocr.viewmodel.ElementData;
import com.alrivik.feature.study.main.util.VibrateHelper;

import s41.OcrEditViewModel;
import app.study.ocreditor.OcrAttachViewInfo;
import app.study.ocreditor.OcrEditorActionHandler;

public class EditorTouchHandler extends BaseTouchHandler {
    /**
     * Starts at construction time, so the gesture listener drops a tap that comes within 300 ms of
     * construction.
     */
    private long lastTapTime = System.currentTimeMillis();

    /**
     * True when the latest ACTION_DOWN hit a visible element or pressed either handle; it is reset
     * at the start of every ACTION_DOWN.
     */
    private boolean isElementTouched = false;

    // last seen image translation (x, y); -1 means not yet known
    private final float[] lastMatrixValues = {-1f, -1f};

    public EditorTouchHandler(OcrEditViewModel data, Context context, OCREditorView editorView) {
        super(data, context, editorView);

        // Both the message callback and the gesture listener hold this instance; handler and
        // gestureDetector must be set before any touch reaches onTouchEvent.
        handler = new Handler(new HandlerMessageCallback(this));
        gestureDetector = new GestureDetector(this.context, new EditorGestureListener(this));
    }

    long getLastTapTime() {
        return lastTapTime;
    }

    void setLastTapTime(long time) {
        lastTapTime = time;
    }

    /**
     * Runs for message 1, which ACTION_DOWN posts for 300 ms later. A move past slop, a second
     * pointer, up or cancel removes that message first, so this only runs when the finger is held
     * in place.
     */
    static void onLongPressTimeout(EditorTouchHandler instance, float x, float y) {
        instance.handleTouchAt(false, x, y);
    }

    /**
     * Runs for message 3 right after an accepted tap; when the down touched an element or handle,
     * it does nothing.
     */
    static void onSingleTapHandled(EditorTouchHandler instance, float x, float y) {
        // 单击逻辑（也是双击第一步）
        if (!instance.isElementTouched) {
            float[] mapped = instance.editorView.mapToContent(new float[]{x, y});
            int[] inAttach = instance.editorView.mapToAttachView(new float[]{x, y});
            int[] location = new int[2];
            instance.editorView.getLocationInWindow(location);
            // View-local point plus the view's window offset; for example, a touch at (10.7, 20)
            // with the view at (0, 150) gives (10, 170), because the cast truncates.
            int[] inWindow = {(int) x + location[0], (int) y + location[1]};
            instance.controller.getState().getValue().updateRects(mapped, inAttach, inWindow);
        }
    }

    /**
     * Runs for message 0, which is still pending only if no double tap removed it within the
     * double-tap timeout.
     */
    static void onTapConfirmed(EditorTouchHandler instance, float x, float y) {
        instance.handleTouchAt(true, x, y);
    }

    /**
     * immediate is true for a confirmed tap and false for a long press. If the down touched an
     * element or handle, the current selection is re-applied with force. Otherwise a long press
     * vibrates, and the point goes to highlightRegions for a tap or to updateSelectedRegions for a
     * long press.
     */
    private void handleTouchAt(boolean immediate, float touchX, float touchY) {
        if (isElementTouched) {
            // Image selections reuse the view's own index pair; text selections use the
            // controller's selected and previous indexes.
            if (editorView.getSelectedType() == ElementData.Type.IMAGE) {
                Pair<Integer, Integer> indexes = editorView.getSelectedIndex();
                editorView.selectImageRange(indexes.first, indexes.second, true);
            } else {
                int activeIndex = controller.getSelectedIndex().getValue();
                int anchorIndex = controller.getPreviousIndex().getValue();
                editorView.selectRange(activeIndex, anchorIndex, true);
            }
        } else {
            if (!immediate) {
                VibrateHelper.vibrate();
            }
            float[] mapped = editorView.mapToContent(new float[]{touchX, touchY});
            int[] inAttach = editorView.mapToAttachView(new float[]{touchX, touchY});
            int[] location = new int[2];
            editorView.getLocationInWindow(location);
            int[] inWindow = {(int) touchX + location[0], (int) touchY + location[1]};
            if (immediate) {
                controller.getState().getValue().highlightRegions(mapped, inAttach, inWindow);
            } else {
                controller.getState().getValue().updateSelectedRegions(mapped, inAttach, inWindow);
            }
        }
    }

    /**
     * Moves only the selection end belonging to the dragged handle; the other end keeps its
     * handle's active index. isLeft compares the touch x in content space with the opposite
     * handle's anchor left edge before looking up the character. forceSelect is true only on
     * release, which also dismisses the pop menu.
     */
    private void selectElement(float touchX, float touchY, @NonNull DripElement drip, boolean forceSelect) {
        float[] mapped = editorView.mapToContent(new float[]{touchX, touchY});
        if (drip.isOnLeft()) {
            RectF anchor = editorView.endHandle.getAnchorRect();
            boolean isLeft = mapped[0] <= anchor.left;
            int index = editorView.findCharIndex(mapped, isLeft);
            // A result of -1 from findCharIndex keeps the start handle's current index, so the
            // range does not collapse when no character is found.
            int leftIndex = index == -1 ? editorView.startHandle.getActiveIndex() : index;
            editorView.selectRange(leftIndex, editorView.endHandle.getActiveIndex(), forceSelect);
        } else {
            RectF anchor = editorView.startHandle.getAnchorRect();
            boolean isLeft = mapped[0] <= anchor.left;
            int index = editorView.findCharIndex(mapped, isLeft);
            int rightIndex = index == -1 ? editorView.endHandle.getActiveIndex() : index;
            editorView.selectRange(editorView.startHandle.getActiveIndex(), rightIndex, forceSelect);
        }
        // onTouchMove receives the raw view coordinates, not the mapped content ones.
        controller.getState().getValue().onTouchMove(touchX, touchY);
        if (forceSelect) {
            controller.getState().getValue().dismissPopMenu();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Becomes true only while a pressed handle is moved or released; every other event returns
        // false.
        boolean consume = false;
        int pointCount = event.getPointerCount();
        float touchX = event.getX();
        float touchY = event.getY();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                isElementTouched = false;
                startX = touchX;
                startY = touchY;
                // 根据刀手是否按下，更新刀手状态
                if (editorView.startHandle != null && editorView.endHandle != null) {
                    float[] mappedDown = editorView.mapToContent(new float[]{touchX, touchY});
                    editorView.startHandle.setPressed(editorView.startHandle.contains(mappedDown[0], mappedDown[1]));
                    float[] mappedDown2 = editorView.mapToContent(new float[]{touchX, touchY});
                    editorView.endHandle.setPressed(editorView.endHandle.contains(mappedDown2[0], mappedDown2[1]));
                }
                boolean leftPressed = editorView.startHandle != null && editorView.endHandle != null && editorView.startHandle.isPressed();
                boolean rightPressed = editorView.startHandle != null && editorView.endHandle != null && editorView.endHandle.isPressed();
                OcrElement hitElement = null;
                // Layers are scanned in index order and the first element found wins; any
                // exception from mapping or layer access leaves hitElement null, the same as
                // hitting nothing.
                try {
                    float[] mapped = editorView.mapToContent(new float[]{touchX, touchY});
                    float mx = mapped[0];
                    float my = mapped[1];
                    for (int i = 0; i < editorView.getLayers().size(); ++i) {
                        ElementContainer container = editorView.getLayers().get(i);
                        if (container == null) continue;
                        if ((hitElement = container.findElementAt(mx, my)) == null) continue;
                        break;
                    }
                } catch (Exception e) {
                    // ignore
                }
                // An invisible hit element does not count as touched, but showPopMenu still
                // receives it.
                isElementTouched = (hitElement != null && hitElement.isVisible()) || leftPressed || rightPressed;
                controller.getState().getValue().showPopMenu(hitElement, leftPressed, rightPressed);
                if (leftPressed || rightPressed) {
                    controller.getState().getValue().resetSelection();
                }
                consume = false;
                // Long-press message 1 is removed by a move past slop, a second pointer, up or
                // cancel.
                handler.sendEmptyMessageDelayed(1, 300);
                break;
            }
            // A second finger cancels the long press, releases both handles and reports onTouchUp.
            // There is no break, so the event also runs through ACTION_MOVE, where only the slop
            // check can still act because no handle is pressed.
            case MotionEvent.ACTION_POINTER_DOWN: {
                if (pointCount >= 2) {
                    handler.removeMessages(1);
                    if (editorView.startHandle != null && editorView.endHandle != null) {
                        editorView.startHandle.setPressed(false);
                        editorView.endHandle.setPressed(false);
                    }
                    controller.getState().getValue().onTouchUp();
                }
            }
            case MotionEvent.ACTION_MOVE: {
                if (editorView.startHandle != null && editorView.endHandle != null) {
                    if (editorView.startHandle.isPressed()) {
                        consume = true;
                        selectElement(touchX, touchY, editorView.startHandle, false);
                    } else if (editorView.endHandle.isPressed()) {
                        consume = true;
                        selectElement(touchX, touchY, editorView.endHandle, false);
                    }
                }
                // Once the finger leaves the slop box around the down point, the long press is
                // cancelled. From then on, every move reports onLongPress together with whether
                // the image translation changed.
                if (Math.abs(touchX - startX) > touchSlop || Math.abs(touchY - startY) > touchSlop) {
                    handler.removeMessages(1);
                    boolean draging = false;
                    try {
                        // Indexes 2 and 5 of an Android Matrix's nine values are its x and y
                        // translation.
                        Matrix matrix = controller.getController().getValue().getAttachView().getImageMatrix();
                        float[] values = new float[9];
                        matrix.getValues(values);
                        float currentX = values[2];
                        float currentY = values[5];
                        // Dragging is true when a stored translation exists and differs from the
                        // current one; for example, stored x 40 and current x 55 means the image
                        // moved. The first reading after the initial -1 never counts as dragging.
                        if (!(lastMatrixValues[0] == -1f || lastMatrixValues[0] == currentX)
                                || !(lastMatrixValues[1] == -1f || lastMatrixValues[1] == currentY)) {
                            draging = true;
                        }
                        lastMatrixValues[0] = currentX;
                        lastMatrixValues[1] = currentY;
                    } catch (Exception e) {
                        // ignore
                    }
                    // If reading the matrix throws, draging stays false and the stored translation
                    // is left unchanged.
                    controller.getState().getValue().onLongPress(touchX, touchY, draging);
                }
                break;
            }
            // Cancel is handled like up: the pressed handle commits its range with forceSelect, is
            // released, and the menu is hidden.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                handler.removeMessages(1);
                if (editorView.startHandle != null && editorView.endHandle != null) {
                    if (editorView.startHandle.isPressed()) {
                        consume = true;
                        selectElement(touchX, touchY, editorView.startHandle, true);
                        editorView.startHandle.setPressed(false);
                    } else if (editorView.endHandle.isPressed()) {
                        consume = true;
                        selectElement(touchX, touchY, editorView.endHandle, true);
                        editorView.endHandle.setPressed(false);
                    }
                }
                controller.getState().getValue().hideMenu();
                break;
            }
            default: {
                break;
            }
        }
        // Stored before the detector runs, so messages the listener posts later read this event's
        // point.
        lastX = touchX;
        lastY = touchY;
        gestureDetector.onTouchEvent(event);
        return consume;
    }
}
