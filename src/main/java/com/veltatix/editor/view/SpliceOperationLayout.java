/*
 * Overlays the cells of a SpliceInfo layout and maps each PositionInfo from box units to view
 * pixels with computeRect. It drives three child views: a semi-transparent preview that follows
 * the finger, a mask over the hovered cell and a border round the selected or hovered cell.
 * onTouchEvent turns gestures into SpliceEventListener calls: one finger pans the selected cell
 * through onMove, two fingers scale and rotate it through onScaleRotate, dragging into another
 * cell ends in shouldSwap, and a short tap reselects or clears. Hit tests need setBoxLayout and
 * setupBox first, since every rect comes from spliceInfo, offsetX/offsetY and boxScaleRatio.
 * Several alias methods only delegate to isNewSpliceInfo, selectAt, setupBox or setDragBitmap.
 */
package com.veltatix.editor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltatix.base.utils.DensityUtils;
import com.veltatix.base.utils.DrawableBuilder;
import com.veltatix.engine.bean.PositionInfo;
import com.veltatix.engine.bean.SpliceInfo;
import com.bririlin.browser.R;

import java.util.List;

/**
 * 拼接箱体的操作控制UI
 */
public class SpliceOperationLayout extends FrameLayout {
    /**
     * Rect of the cell last laid out by selectPosition. The pinch rotation angle is measured
     * around its centre, and clearSelection empties it, which puts that centre at 0,0.
     */
    private final Rect tempRect = new Rect();
    private SpliceInfo spliceInfo;
    /**
     * 当前选中的宫格
     */
    private PositionInfo selectedPositionInfo;
    private SpliceEventListener spliceListener;
    /**
     * View-pixel position of the box's top-left corner, added to every cell rect after scaling;
     * set by setupBox.
     */
    private int offsetX , offsetY;
    /**
     * View pixels per box unit. It is 0 until setBoxScaleRatio or setupBox is called, and while it
     * is 0 every computed rect is empty and no hit test succeeds.
     */
    private float boxScaleRatio;
    /**
     * Distance between the two pointers at the previous two-finger event. Each pinch move reports
     * its ratio to this value, so scale arrives in steps rather than against the gesture start.
     */
    private double lastPinchDistance;

    // 拖动时跟随手指的预览图片
    private ImageView dragView;
    // 拖动悬停宫格的遮罩
    private View frameView;
    // 选中宫格的边框
    private View borderView;

    public SpliceOperationLayout(@NonNull Context context) {
        this(context, null);
    }

    public SpliceOperationLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpliceOperationLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Children are added as preview, mask, border, so the FrameLayout draws the border above
        // the mask and both above the preview; all three start invisible.
        dragView = new ImageView(getContext());

        int iconSize = DensityUtils.dpToPx(160.0F);
        LayoutParams params = new LayoutParams(iconSize, iconSize);
        addView(dragView, params);

        dragView.setAlpha(0.6f);
        dragView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        dragView.setVisibility(INVISIBLE);
        int newSize = DensityUtils.dpToPx(160.0F);
        // 设置拖动预览图尺寸
        ViewGroup.LayoutParams newParams = dragView.getLayoutParams();
        newParams.height = newSize;
        newParams.width = newSize;
        dragView.setLayoutParams(newParams);

        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        frameView = new View(getContext());
        frameView.setBackgroundColor(getResources().getColor(R.color.white_30));
        addView(frameView, frameParams);
        frameView.setVisibility(INVISIBLE);

        // 箱体部分
        FrameLayout.LayoutParams linesParticalParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        borderView = new View(getContext());
        Drawable drawable = DrawableBuilder.createStrokeDrawable(
                DensityUtils.dpToPx(1.0F),
                getResources().getColor(R.color.color_0d53ff),
                0,
                Color.WHITE
        );
        borderView.setBackground(drawable);
        addView(borderView, linesParticalParams);
        setBorderVisibility(INVISIBLE);
    }

    /**
     * Set when a second pointer touches during the gesture; a fresh one-finger ACTION_DOWN and the
     * pointer-up and up handling clear it.
     */
    private boolean multiTouch;
    /**
     * Set by longPressRunnable 30 ms after a consumed ACTION_DOWN; every two-finger event cancels
     * the runnable and clears the flag.
     */
    private boolean longPressTriggered;
    /**
     * True from ACTION_UP until the next ACTION_DOWN, and setDragBitmap ignores bitmaps that
     * arrive in that window.
     */
    private boolean touchReleased;
    /**
     * Makes the first one-finger move after a pointer lifts only refresh prevX/prevY, so no delta
     * is taken against the lifted pointer's position.
     */
    private boolean skipNextMove;
    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            longPressTriggered = true;
        }
    };
    /**
     * Uptime of the gesture's first ACTION_MOVE, and -1 until then; the 30 ms window counts from
     * it.
     */
    private long downTime = -1;
    private float downX, downY;
    /**
     * True when a cell was already selected at ACTION_DOWN and the finger has not drifted;
     * ACTION_UP then treats the gesture as a tap.
     */
    private boolean selectedOnDown = false;
    /**
     * Previous pointer position, used as the base of pan deltas and of the rotation angle.
     */
    private float prevX, prevY;
    /**
     * True while moves pan the selected cell. It turns false once the finger, after at least one
     * pan, enters another cell, and it stays false until ACTION_UP.
     */
    private boolean moveFirst = true;
    /**
     * Whether a pan delta has been sent in this gesture; entering another cell starts the drag
     * only after one has.
     */
    private boolean hasFired = false;
    /**
     * Cell the mask was last placed over, so updateDragView moves the mask only when the hovered
     * cell changes.
     */
    private PositionInfo lastHovered;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Three or more pointers are refused. For one pointer the result is what onPressAt gave on
        // ACTION_DOWN, and true otherwise; a false on ACTION_DOWN means the framework sends no
        // more events of that gesture here.
        if (event.getPointerCount() > 2) {
            return false;
        }
        // A fresh single-finger gesture starts as single-touch.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN && event.getPointerCount() == 1) {
            // reset
            multiTouch = false;
        }
        Runnable callback = longPressRunnable;
        boolean consumed = true;
        if (event.getPointerCount() == 1) {
            // The unmasked action matches the constants here because with one pointer the action
            // index is 0.
            int act = event.getAction();
            int index = event.getActionIndex();
            float x = event.getX(index);
            float y = event.getY(index);
            switch (act) {
                case MotionEvent.ACTION_DOWN: {
                    touchReleased = false;
                    moveFirst = true;
                    hasFired = false;
                    lastHovered = null;
                    downX = x;
                    downY = y;
                    if (spliceListener != null) {
                        consumed = spliceListener.onPressAt(x, y);
                    }
                    // Read after onPressAt, so it reflects any selection made during that call.
                    selectedOnDown = hasSelection();
                    if (consumed) {
                        // The long-press flag is only armed when the press was consumed.
                        postDelayed(callback, 30);
                    }
                    downTime = -1;

                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // The one move after a pointer-up is skipped, but prevX/prevY still take its
                    // position below.
                    if (skipNextMove) {
                        skipNextMove = false;
                    } else if (!multiTouch || longPressTriggered) {
                        // The first move only stamps downTime. Moves more than 30 ms later cancel
                        // the tap once the finger is more than 15 px from the down point on either
                        // axis (from 100,100 to 110,120 drifts 20 px in y), then pan or drag.
                        // Moves within those 30 ms are handled only without a second finger.
                        if (downTime > 0) {
                            if (SystemClock.uptimeMillis() - downTime > 30) {
                                if (Math.abs(x - downX) > 15 || Math.abs(y - downY) > 15) {
                                    selectedOnDown = false;
                                }
                                handleMove(x, y);
                            } else if (!multiTouch) {
                                handleMove(x, y);
                            }
                        } else {
                            downTime = SystemClock.uptimeMillis();
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    boolean handled = false;
                    touchReleased = true;
                    boolean doneRelease = true;
                    // There are three outcomes. After two-finger use nothing is released. A
                    // gesture that began on an existing selection without drifting is a tap.
                    // Anything else ends a pan or a drag.
                    if (multiTouch) {
                        multiTouch = false;
                        doneRelease = false;
                    } else if (selectedOnDown) {
                        doneRelease = false;
                        if (spliceListener != null) {
                            handled = spliceListener.onTapAt(x, y);
                        }
                        // When the listener does not take the tap, tapping a different cell
                        // selects it and fires onPositionSelected; tapping the selected cell
                        // again, or empty space, clears the selection with onClear.
                        if (!handled) {
                            PositionInfo postInfo = findPositionAt((int) x, (int) y);
                            if (postInfo != null && postInfo != selectedPositionInfo) {
                                selectPositionWithBorder(postInfo);
                            }else {
                                clearSelection(true);
                            }
                        }
                    } else {
                        doneRelease = true;
                    }
                    // moveFirst is false only if the finger entered another cell after panning.
                    // Only such drags ask shouldSwap about the cell under the drop point, which
                    // may be null, and a true answer clears the selection.
                    if (doneRelease && !moveFirst) {
                        PositionInfo info = findPositionAt((int) x, (int) y);
                        if (spliceListener != null) {
                            if (spliceListener.shouldSwap(selectedPositionInfo, info)) {
                                clearSelection(true);
                            }
                        }
                    }
                    // onReleased runs on every one-finger ACTION_UP, with handled true only when
                    // onTapAt took the tap.
                    if (spliceListener != null) {
                        spliceListener.onReleased(handled);
                    }
                    // Preview and mask are hidden together, as setDragBitmap shows them together.
                    if (frameView.getVisibility() != INVISIBLE) {
                        dragView.setVisibility(INVISIBLE);
                        frameView.setVisibility(INVISIBLE);
                    }
                    lastHovered = null;

                    moveFirst = true;
                    hasFired = false;
                    removeCallbacks(callback);
                    longPressTriggered = false;
                    break;
                }
                default:
                    break;
            }
            // Position of the action pointer, which for a single pointer is pointer 0.
            final int newIndex = event.getActionIndex();
            prevX = event.getX(newIndex);
            prevY = event.getY(newIndex);
            return consumed;
        }

        // Exactly two pointers reach this point, and any pending or triggered long press is
        // cancelled on each such event.
        multiTouch = true;

        removeCallbacks(callback);
        longPressTriggered = false;
        int act = event.getAction() & MotionEvent.ACTION_MASK;
        float x = event.getX();
        float y = event.getY();
        switch (act) {
            case MotionEvent.ACTION_POINTER_DOWN: {
                // While the drag preview is showing, a second finger does not pinch, and pointer 0
                // keeps driving the drag.
                if (dragView.getVisibility() == VISIBLE) {
                    handleMove(event.getX(0), event.getY(0));
                } else {
                    float x1 = event.getX(0);
                    float x2 = event.getX(1);
                    float y1 = event.getY(0);
                    float y2 = event.getY(1);
                    // Baseline distance, so the first two-finger move gives a ratio against the
                    // finger spread at the second touch.
                    double distance = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
                    lastPinchDistance = distance;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (dragView.getVisibility() == VISIBLE) {
                    handleMove(event.getX(0), event.getY(0));
                } else {
                    float x1 = event.getX(0);
                    float x2 = event.getX(1);
                    float y1 = event.getY(0);
                    float y2 = event.getY(1);
                    double distance = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
                    // Scale is relative to the previous event: fingers moving from 200 px to 220
                    // px apart give 1.1.
                    double ratio = distance / lastPinchDistance;
                    Rect rect = tempRect;
                    // Rotation is the change in angle of pointer 0 (getX()/getY() read index 0)
                    // about the centre of tempRect since the previous event; a quarter turn around
                    // it is π/2, which becomes 90.
                    double angleStart = Math.atan2(prevY - rect.centerY(), prevX-rect.centerX());
                    double angleNow = Math.atan2(y - rect.centerY(), x - rect.centerX());
                    // 弧度转角度
                    double deltaAngle = (angleNow - angleStart) * 90 * 2.0 / Math.PI;

                    if (deltaAngle != Double.MAX_VALUE && spliceListener != null) {
                        spliceListener.onScaleRotate((float) ratio, -(float) deltaAngle);
                    }
                    lastPinchDistance = distance;
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // After one of two fingers lifts, the next single-pointer move is skipped, because
                // the remaining pointer may not be the one prevX/prevY tracked.
                skipNextMove = true;
                removeCallbacks(callback);
                if (longPressTriggered && dragView.getVisibility() == VISIBLE) {
                    handleMove(event.getX(0), event.getY(0));
                }
                if (!longPressTriggered) {
                    multiTouch = false;
                }
                longPressTriggered = false;
                break;
            }
            default:
                break;
        }
        // Pointer 0's position, from which the next move measures its rotation angle.
        prevX = event.getX();
        prevY = event.getY();
        return true;
    }

    /**
     * 箱体数据变更处理 最后刷新ui边界
     * @param boxLayout   箱体数据对象
     */
    public void setBoxLayout(SpliceInfo boxLayout) {
        spliceInfo = boxLayout;
        refreshBoxes();
        // Any selection is dropped with onClear, even when the same layout object is passed again.
        if (selectedPositionInfo != null) {
            clearSelection(true);
        }
    }

    public void setBoxScaleRatio(float boxScaleRatio) {
        this.boxScaleRatio = boxScaleRatio;
    }

    public void setSpliceEventListener(SpliceEventListener spliceEventListener) {
        spliceListener = spliceEventListener;
    }

    /**
     * Recomputes each cell's view rect in place, writing into the Rect that getViewRect returns.
     * Without a layout or cell list it does nothing.
     */
    private void refreshBoxes() {
        if (spliceInfo == null) {
            return;
        }

        List<PositionInfo> infoList = spliceInfo.getImageInfoList();
        if (infoList == null) {
            return;
        }
        for (PositionInfo posInfo : infoList) {
            computeRect(posInfo, posInfo.getViewRect());
        }

    }

    /**
     * Nothing moves without a selection. Inside the selected cell, or outside every cell before
     * any cell change, moves pan it: deltaY is prevY - y, so upward motion is positive, and only
     * the preview follows. Once a pan has fired and the finger reaches another cell, moveFirst
     * turns false, and later moves place the mask over the hovered cell, even back over the
     * selected one.
     */
    private void handleMove(float x, float y) {
        if (selectedPositionInfo == null) {
            return;
        }
        PositionInfo positionInfo = findPositionAt((int) x, (int) y);
        if (positionInfo == selectedPositionInfo || (positionInfo == null && moveFirst)) {
            if (moveFirst) {
                float deltaX = x - prevX;
                float deltaY = prevY - y;
                if (spliceListener != null) {
                    spliceListener.onMove(deltaX, deltaY, boxScaleRatio);
                }
                updateDragView(positionInfo, x, y, true);
                hasFired = true;
            } else {
                updateDragView(positionInfo, x, y, false);
            }
        } else if (hasFired) {
            moveFirst = false;
            updateDragView(positionInfo, x, y, false);
        }
    }

    /**
     * Centres the preview on the finger on every call, and with moveOnly stops there. Otherwise,
     * only when the hovered cell changes, it calls onPreviewHidden while the mask is still hidden
     * (only setDragBitmap shows it). It then moves mask and border over the new cell without
     * changing the selection; a null cell just resets lastHovered.
     */
    private void updateDragView(PositionInfo positionInfo, float x, float y, boolean moveOnly) {
        dragView.setTranslationX(x - dragView.getWidth() / 2f);
        dragView.setTranslationY(y - dragView.getHeight() / 2f);
        if (moveOnly) {
            return;
        }

        if (positionInfo != lastHovered) {
            if (frameView.getVisibility() != VISIBLE) {
                if (spliceListener != null) {
                    spliceListener.onPreviewHidden();
                }
            }
            selectPosition(positionInfo, false, false, true);

            lastHovered = positionInfo;
        }
    }

    /**
     * Maps a cell from box units (origin at the box centre, y up) to view pixels. Margins scale
     * coordinates by 1 - 2*margin/size. The rect then grows 1 unit outward, and edges more than 5
     * units from the outer box edge move inward by padding/2. Finally y flips, the origin moves to
     * the top-left, and the result is scaled with outward floor/ceil and offset. E.g. box
     * 1000x800, margin 0, padding 20, cell -500,400,0,0, scale 0.5: edges -501,401,-9,9 become
     * -1,-1,491,391, giving rect -1,-1,246,196.
     */
    private void computeRect(PositionInfo positionInfo, Rect rect) {
        // Without a layout the rect is left as it was.
        if (spliceInfo != null) {
            int width = spliceInfo.getWidth();
            int height = spliceInfo.getHeight();
            float widthRatio = 1.0F - 2 * (spliceInfo.getMargin() * 1.0F) / width;
            float heightRatio = 1.0F - 2 * (spliceInfo.getMargin() * 1.0F) / height;
            int gapWidth =  spliceInfo.getPadding()/ 2  ;
            float left = positionInfo.getLeft() * widthRatio;
            float top = positionInfo.getTop() * heightRatio;
            float right = positionInfo.getRight() * widthRatio;
            float bottom = positionInfo.getBottom() * heightRatio;
            left = left - 1;
            top = top + 1;
            right = right + 1;
            bottom = bottom - 1;
            if (Math.abs(positionInfo.getLeft() + width / 2) > 5) {
                left += gapWidth;
            }
            if (Math.abs(positionInfo.getRight() - width / 2) > 5) {
                right -= gapWidth;
            }
            if (Math.abs(positionInfo.getTop() - height / 2) > 5) {
                top -= gapWidth;
            }
            if (Math.abs(positionInfo.getBottom() + height / 2) > 5) {
                bottom += gapWidth;
            }

            left = left + width / 2f;
            right = right - 0 + width / 2f;
            top = -(top - height / 2f);
            bottom = -(bottom - height / 2f);
            rect.set((int) Math.floor(left * boxScaleRatio), (int) Math.floor(top * boxScaleRatio), (int) Math.ceil(right * boxScaleRatio), (int) Math.ceil(bottom * boxScaleRatio));
            rect.offset(offsetX, offsetY);
        }
    }

    /**
     * Lays out overlays for one cell. showDragView makes it the selection and resets the preview
     * to 160 dp, showFrameView puts the mask over it, and the border is always moved over it and
     * shown. invokeHandler reports it through onPositionSelected. A null cell does nothing, and
     * the cell's rect stays in tempRect as the rotation centre.
     */
    private void selectPosition(PositionInfo positionInfo, boolean invokeHandler, boolean showDragView, boolean showFrameView) {
        if (positionInfo == null) {
            return;
        }
        Rect rect = tempRect;
        computeRect(positionInfo, rect);

        if (showDragView) {
            selectedPositionInfo = positionInfo;
            int dragSize = DensityUtils.dpToPx(160.0F);

            ViewGroup.LayoutParams layoutParamsList = dragView.getLayoutParams();
            layoutParamsList.height = dragSize;
            layoutParamsList.width = dragSize;
            dragView.setLayoutParams(layoutParamsList);
        }

        if (showFrameView) {
            ViewGroup.LayoutParams genericLayoutParams = frameView.getLayoutParams();
            if (genericLayoutParams instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) genericLayoutParams;
                layoutParams.width  = Math.abs(rect.width());
                layoutParams.height  = Math.abs(rect.height());
                layoutParams.leftMargin = rect.left;
                layoutParams.topMargin = rect.top;
            }
            frameView.setLayoutParams(genericLayoutParams);
        }

        ViewGroup.LayoutParams genericLayoutParams = borderView.getLayoutParams();
        if (genericLayoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) genericLayoutParams;
            layoutParams.width  = Math.abs(rect.width());
            layoutParams.height  = Math.abs(rect.height());
            layoutParams.leftMargin = rect.left;
            layoutParams.topMargin = rect.top;
        }
        borderView.setLayoutParams(genericLayoutParams);
        if (borderView.getVisibility() != VISIBLE) {
            setBorderVisibility(VISIBLE);
        }

        if (invokeHandler && spliceListener != null) {
            spliceListener.onPositionSelected(positionInfo);
        }
    }

    public void setBorderVisibility(int visibility) {
        if (visibility == borderView.getVisibility()) {
            return;
        }
        borderView.setVisibility(visibility);
    }

    /**
     * Returns the first cell in list order whose freshly recomputed rect contains the point, so
     * where rects overlap the earlier cell wins. It returns null without a layout, list or hit,
     * and every rect checked up to the hit is refreshed.
     */
    public PositionInfo findPositionAt(int x, int y) {
        if (spliceInfo == null) {
            return null;
        }
        List<PositionInfo> infoList = spliceInfo.getImageInfoList();
        if (infoList == null) {
            return null;
        }
        for (PositionInfo posInfo : infoList) {
            Rect rect = posInfo.getViewRect();
            computeRect(posInfo, rect);
            if (rect.contains(x, y)) {
                return posInfo;
            }
        }
        return null;
    }

    /**
     * On a hit the cell becomes the selection with its border but no mask, and show decides
     * whether onPositionSelected fires. On a miss the selection is unchanged and false is
     * returned.
     */
    public boolean selectAt(float x, float y, boolean show) {
        PositionInfo positionInfo = findPositionAt((int) x, (int) y);
        boolean open = positionInfo != null;
        if (open) {
            selectPosition(positionInfo, show, true, false);
        }
        return open;
    }

    public boolean isNewSpliceInfo(SpliceInfo boxInfo) {
        // Compares by reference, so an equal but distinct object counts as new, and null never
        // does.
        return boxInfo != null && spliceInfo != boxInfo;
    }

    public PositionInfo getSelectedPositionInfo() {
        return selectedPositionInfo;
    }

    public SpliceInfo getSpliceInfo() {
        return spliceInfo;
    }

    public int getWholeBoxHeight() {
        return spliceInfo == null ? 0 : spliceInfo.getHeight();
    }

    public int getWholeBoxWidth() {
        return spliceInfo == null ? 0 : spliceInfo.getWidth();
    }

    public void selectPositionWithBorder(PositionInfo positionInfo) {
        selectPosition(positionInfo, true, true, false);
    }

    public boolean hasSelection() {
        return selectedPositionInfo != null;
    }

    /**
     * A splice cell is being operated on (one is selected, so pinch and pan go to it rather than
     * to the render view; MotionEventHelper). GUESS: the selection state.
     */
    public boolean isOperating() {
        return hasSelection();
    }

    /**
     * Selects the cell again with its border shown, without calling onPositionSelected (the splice
     * touch listener re-selects a tapped cell so and then reports it itself).
     */
    public void setSelected(PositionInfo positionInfo) {
        selectPosition(positionInfo, false, true, false);
    }

    public void setupBox(int setupSheetX, int setupSheetY, float scale) {
        // Offset and scale feed every computeRect, so the stored cell rects are recomputed at
        // once.
        offsetX = setupSheetX;
        offsetY = setupSheetY;
        setBoxScaleRatio(scale);
        refreshBoxes();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Folding the single-edit menu drops the selected cell without notifying the listener.
     */
    public void setFolded(boolean folded) {
        if (folded) {
            clearSelection(false);
        }
    }

    /**
     * Hides the preview and border but leaves the mask to ACTION_UP, and onClear follows only with
     * notify. tempRect is emptied, so until another cell is laid out a pinch measures rotation
     * about 0,0.
     */
    public void clearSelection(boolean notify) {
        selectedPositionInfo = null;
        tempRect.setEmpty();
        dragView.setVisibility(INVISIBLE);
        setBorderVisibility(INVISIBLE);
        if (notify && spliceListener != null) {
            spliceListener.onClear();
        }
    }

    public void setDragBitmap(Bitmap bitmap) {
        // A bitmap arriving after ACTION_UP is dropped, so the preview does not reappear once the
        // finger has lifted. Otherwise preview and mask are shown together the first time.
        if (touchReleased) {
            return;
        }
        dragView.setImageBitmap(bitmap);
        if (frameView.getVisibility() != View.VISIBLE) {
            dragView.setVisibility(View.VISIBLE);
            frameView.setVisibility(View.VISIBLE);
        }
    }

    /** Whether the editor's splice layout differs from the one shown, so it must be applied; same as isNewSpliceInfo. */
    public boolean matchesSplice(SpliceInfo boxInfo) {
        return isNewSpliceInfo(boxInfo);
    }

    /** Same as isNewSpliceInfo (the name the splice touch listener calls). */
    public boolean isPositionValid(SpliceInfo boxInfo) {
        return isNewSpliceInfo(boxInfo);
    }

    /** Same as selectAt. */
    public boolean selectItemAt(float x, float y, boolean show) {
        return selectAt(x, y, show);
    }

    /** Hit test of a frame at the point, selecting it; same as selectAt. */
    public boolean isInsideFrame(float x, float y, boolean show) {
        return selectAt(x, y, show);
    }

    /** Same as setupBox. */
    public void updateBoxOffset(int setupSheetX, int setupSheetY, float scale) {
        setupBox(setupSheetX, setupSheetY, scale);
    }

    /**
     * Whether the editor's splice layout differs from the one shown (as isNewSpliceInfo); the
     * caller then applies it on the render thread (PictureEditorPage.applySpliceInfo sets it).
     */
    public boolean updateLayout(SpliceInfo boxLayout) {
        return isNewSpliceInfo(boxLayout);
    }

    /** The dragged picture's preview; same as setDragBitmap. */
    public void setPreviewBitmap(Bitmap bitmap) {
        setDragBitmap(bitmap);
    }

    /**
     * Every callback is a no-op, and onPressAt, onTapAt and shouldSwap return false, so a subclass
     * overrides only what it needs. With the default onPressAt, ACTION_DOWN is not consumed and
     * the gesture stops there, whereas with no listener set it is consumed.
     */
    public static class SpliceEventListener {
        public void onMove(float deltaX, float deltaY, float scale) {
        }

        public void onScaleRotate(float scale, float rotateAngle) {
        }

        public void onPositionSelected(PositionInfo positionInfo) {
        }

        public boolean onPressAt(float x, float y) {
            return false;
        }

        public boolean onTapAt(float x, float y) {
            return false;
        }

        public void onReleased(boolean handledByTap) {
        }

        public void onClear() {
        }

        public boolean shouldSwap(PositionInfo source, PositionInfo target) {
            return false;
        }

        public void onPreviewHidden() {
        }
    }
}
