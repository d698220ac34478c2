/*
 * Interprets touches on the picture area: long presses, pinch zoom, panning, taps, and stroke
 * input routed to the filter or mosaic panel while a magnifier follows the finger.
 * handleLongPressTouch and handleTouch are separate entry points that share state such as
 * longPressFired. A runnable posted on the region layout fires the long press; up or cancel in
 * handleLongPressTouch clears it and reports the release. handleTouch feeds the ScaleDetector,
 * whose listener keeps the zoom within 0.25 to 4 and applies it to the render view. It also tracks
 * primary and secondary pointer indices across down, pointer down, pointer up, move and up, and
 * reports results through TouchListener.
 */
package com.veltatix.editor.utils;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.veltatix.base.utils.AppContext;
import com.veltatix.editor.EditModeHelper;
import com.veltatix.editor.view.GlRenderView;
import com.veltatix.editor.view.ImageMagnifyView;
import com.veltatix.editor.view.PictureRegionLayout;
import com.veltatix.editor.view.SpliceOperationLayout;
import com.veltatix.editor.view.BottomPanelController;
import com.veltatix.engine.bean.EffectPointF;
import com.veltatix.engine.core.EffectEditorManager;
import com.veltatix.engine.core.data.NvSize;

import app.mosaic.MosaicMenuFragment;

import gesture.ScaleDetector;

import paint.menu.FilterFragment;

public class MotionEventHelper {
    private final PictureRegionLayout regionLayout;

    /**
     * Reused for the render view's hit rectangle on every event to avoid allocation; the pan
     * bounds checks in the same call read it as well.
     */
    private final Rect hitRect = new Rect();
    private float downX;
    private float downY;
    /**
     * Set once a single-pointer drag that began inside the picture lasts over 30 ms; on up it
     * decides whether the filter or mosaic panel gets its end handling.
     */
    private boolean longPressActive;
    private final GlRenderView renderView;
    private final ImageMagnifyView magnifyView;
    private boolean singlePointer;
    /**
     * Zero after down; the first move stamps the time and later moves are measured against it.
     */
    private long pressTime;
    private final ScaleDetector scaleDetector;
    /**
     * Reference point for panning: the down point, then the two-finger midpoint after a second
     * pointer arrives, then the point of the previous move.
     */
    private float pinchCenterX;
    private float pinchCenterY;
    private boolean moved;
    private final BottomPanelController modeProvider;
    private TouchListener listener;
    private boolean pressInside;
    /**
     * Set by the delayed runnable and cleared on up or cancel in handleLongPressTouch; handleTouch
     * reads it so a fired long press is not reported as a click.
     */
    private boolean longPressFired;
    private boolean longPressPending;
    private final PointF upPoint = new PointF();
    private final PointF downPoint = new PointF();
    /**
     * Running zoom factor, seeded from the render view's X scale when each pinch begins.
     */
    private float scale = 1f;
    private final SpliceOperationLayout spliceLayout;
    /**
     * These are pointer indices, not pointer ids, with -1 meaning none; they are shifted by hand
     * when a pointer goes up.
     */
    private int primaryPointer = -1;
    private int secondaryPointer = -1;
    /**
     * Pointer count at the previous pan move; it is reset to -1 on up, so the first move of a
     * gesture is not taken as a change in count.
     */
    private int lastPointerCount = -1;
    /**
     * True until the first stroke point of a gesture, which starts the stroke or hides the panels
     * instead of adding a point.
     */
    private boolean firstTouch;
    private Vibrator vibrator;
    /**
     * Posted with the system long-press timeout. It vibrates for 30 ms, fetching the vibrator
     * lazily, then marks the long press as fired and disables the current editor before notifying
     * the listener.
     */
    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (vibrator == null) {
                vibrator = (Vibrator) AppContext.getApp().getSystemService(Context.VIBRATOR_SERVICE);
            }
            if (vibrator != null) {
                vibrator.vibrate(30);
            }
            longPressFired = true;
            EffectEditorManager.getInstance().setCurrentEditorEnabled(false);
            if (listener != null) {
                listener.onLongPress();
            }
        }
    };

    public MotionEventHelper(BottomPanelController modeProvider, GlRenderView renderView, PictureRegionLayout regionLayout,
                             ImageMagnifyView magnifyView, SpliceOperationLayout spliceLayout) {
        this.modeProvider = modeProvider;
        this.renderView = renderView;
        this.regionLayout = regionLayout;
        this.spliceLayout = spliceLayout;
        this.magnifyView = magnifyView;
        // Once the scale is outside 0.25 to 4, only factors that move it back toward the range are
        // applied; e.g. at 4.2 a factor of 1.1 is ignored, while 0.9 gives 3.78, which is back in
        // range and gets applied.
        ScaleDetector.ScaleListenerAdapter scaleListenerAdapter = new ScaleDetector.ScaleListenerAdapter() {
            @Override
            public boolean onScale(ScaleDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                if (scale > 4f) {
                    if (scaleFactor < 1) {
                        scale *= scaleFactor;
                    }
                } else if (scale < 0.25f) {
                    if (scaleFactor > 1) {
                        scale *= scaleFactor;
                    }
                } else {
                    scale *= scaleFactor;
                }
                // A result outside the range is stored but not shown; e.g. 3.9 × 1.1 = 4.29
                // returns false and leaves the view at its last scale.
                if (scale > 4f || scale < 0.25f) {
                    return false;
                }
                // Without a listener, or outside edit mode 1, the stored scale still changes while
                // the view does not; the next onScaleBegin re-reads the view and brings them back
                // in line.
                if (listener != null && EditModeHelper.getEditMode() == 1) {
                    applyScale(scale);
                    listener.onScaleChanged(scale);
                }
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleDetector detector) {
                scale = renderView.getScaleX();
                return true;
            }
        };
        scaleDetector = new ScaleDetector(regionLayout.getContext(), scaleListenerAdapter);
    }

    /**
     * True from the moment the long-press runnable runs until up or cancel reaches
     * handleLongPressTouch.
     */
    public boolean isLongPress() {
        return longPressFired;
    }

    /**
     * Always returns false, so the caller's other handling still sees the event. The timer starts
     * on down only when nothing is showing, or when a component, panel or splice view is showing.
     * Moving past the touch slop before the timer fires cancels it.
     */
    public boolean handleLongPressTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downPoint.x = event.getX();
                downPoint.y = event.getY();
                boolean tracking = !(modeProvider.hasShowingContent() && !(modeProvider.isShowingComponentFragment()
                        || modeProvider.isShowingPanelFragment() || modeProvider.isShowingSplice()));
                if (tracking) {
                    longPressPending = true;
                    regionLayout.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (longPressPending) {
                    float touchSlop = ViewConfiguration.get(regionLayout.getContext()).getScaledTouchSlop();
                    if (Math.abs(downPoint.x - event.getX()) > touchSlop
                            || Math.abs(downPoint.y - event.getY()) > touchSlop) {
                        regionLayout.removeCallbacks(longPressRunnable);
                        longPressPending = false;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The callback is removed first so that a pending long press cannot fire after the
                // finger has lifted.
                regionLayout.removeCallbacks(longPressRunnable);
                if (longPressFired) {
                    longPressFired = false;
                    EffectEditorManager.getInstance().enableCurrentEditor(false);
                    if (listener != null) {
                        listener.onLongPressRelease();
                    }
                }
                // Recorded on both up and cancel for getUpPoint.
                upPoint.x = event.getX();
                upPoint.y = event.getY();
                break;
        }
        return false;
    }

    public PointF getUpPoint() {
        return upPoint;
    }

    public boolean isMagnifying(MotionEvent event) {
        return magnifyView.getDisplayMode() == 2;
    }

    public void applyScale(float scale) {
        renderView.setScaleX(scale);
        renderView.setScaleY(scale);
    }

    /**
     * Returns true for every event. While content is showing and the magnifier is in mode 2, the
     * current content can be dismissed, a virtual view is showing or the splice layout is
     * operating, the scale detector is skipped and panning is disabled.
     */
    public boolean handleTouch(MotionEvent event) {
        boolean eraserProcess = modeProvider.hasShowingContent() && (magnifyView.getDisplayMode() == 2 || modeProvider.canDismissCurrent() ||
                modeProvider.isShowingVirtualView() || spliceLayout.isOperating());
        if (!eraserProcess) {
            scaleDetector.onTouchEvent(event);
        }
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        GlRenderView renderView = this.renderView;
        Rect hit = this.hitRect;
        // getHitRect gives the view's bounds in its parent's coordinates, with translation and
        // scale included, so currentInside tests the event point against where the picture is
        // drawn.
        renderView.getHitRect(hit);
        boolean currentInside = hit.contains((int) event.getX(), (int) event.getY());

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                this.moved = false;
                // On ACTION_DOWN the action index is 0, so the primary pointer starts at index 0.
                this.primaryPointer = event.getActionIndex();
                pinchCenterX = this.downX = event.getX(primaryPointer);
                pinchCenterY = this.downY = event.getY(primaryPointer);
                this.singlePointer = event.getPointerCount() == 1;
                this.pressTime = 0;
                pressInside = currentInside;
                firstTouch = true;
                int pointerIndex = primaryPointer;
                // The magnifier receives the view's current translation and scale so that it
                // follows the picture as it is currently transformed.
                magnifyView.setFollowTranslation(renderView.getTranslationX(), renderView.getTranslationY());
                magnifyView.setFollowTouchContainerScale(renderView.getScaleX());
                // Touches outside the picture stop here, with the gesture state already recorded.
                if (!currentInside || pointerIndex < 0) {
                    break;
                }
                if (modeProvider.isShowingFilterFragment()) {
                    // the filter mode keeps the current display mode
                } else if (modeProvider.isShowingToolFragment()) {
                    magnifyView.setDisplayMode(1);
                } else {
                    modeProvider.canDismissCurrent();
                }
                break;
            case MotionEvent.ACTION_UP:
                // For a press that began inside the picture, currentInside becomes the click flag.
                // It stays true only if the up lies inside, within touch slop of the down point,
                // and no long press fired; a long drag handled by the filter or mosaic panel also
                // rules out a click. E.g. with a slop of 8 px and a down at (100,100), an up at
                // (105,96) is a click and an up at (110,100) is not.
                if (pressInside) {
                    pressInside = false;
                    if (longPressActive) {
                        if (modeProvider.isShowingFilterFragment()) {
                            if (magnifyView.getDisplayMode() == 2) {
                                magnifyView.hide(true);
                            } else {
                                ((FilterFragment) modeProvider.getContainer().getShowFragment()).showPanels();
                            }
                            currentInside = false;
                        } else if (modeProvider.isShowingToolFragment()) {
                            ((MosaicMenuFragment) modeProvider.getContainer().getShowFragment()).endStroke();
                            magnifyView.hide(true);
                            currentInside = false;
                        }
                    }
                    int touchSlop = ViewConfiguration.get(regionLayout.getContext()).getScaledTouchSlop();
                    // a click ends near its down point and is no long press
                    if (currentInside && primaryPointer >= 0) {
                        if (Math.abs(downX - event.getX(primaryPointer)) <= touchSlop
                                && Math.abs(downY - event.getY(primaryPointer)) <= touchSlop) {
                            currentInside = !longPressFired;
                        } else {
                            currentInside = false;
                        }
                    } else {
                        currentInside = false;
                    }
                }
                // onTouchUp is skipped when the primary pointer has already lifted and its index
                // is -1.
                int pointerIndex2 = primaryPointer;
                if (pointerIndex2 >= 0 && listener != null) {
                    listener.onTouchUp(event.getX(pointerIndex2), event.getY(primaryPointer), currentInside, moved);
                }
                if (magnifyView.getDisplayMode() == 2) {
                    magnifyView.hide(true);
                }
                // All per-gesture pointer state is reset here, so the next down starts fresh.
                this.longPressActive = false;
                if (listener != null) {
                    listener.onTouchEnd(event);
                }
                this.singlePointer = false;
                this.primaryPointer = -1;
                this.secondaryPointer = -1;
                lastPointerCount = -1;
                break;
            // Only the first extra pointer is recorded as secondary. When its index is above 0,
            // the pan reference moves to the midpoint of pointers 0 and 1. Clearing singlePointer
            // stops the stroke logic for the rest of the gesture.
            case MotionEvent.ACTION_POINTER_DOWN:
                this.singlePointer = false;
                if (secondaryPointer < 0) {
                    this.secondaryPointer = event.getActionIndex();
                }
                if (this.secondaryPointer > 0) {
                    pinchCenterX = (event.getX(0) + event.getX(1)) / 2;
                    pinchCenterY = (event.getY(0) + event.getY(1)) / 2;
                }
                break;
            // Indices above a removed pointer shift down by one, so the surviving index is
            // adjusted. E.g. with primary 0 and secondary 1, lifting index 0 leaves primary -1 and
            // secondary 0, while lifting index 1 leaves primary 0 and secondary -1.
            case MotionEvent.ACTION_POINTER_UP:
                int upPointerIndex = event.getActionIndex();
                if (upPointerIndex == secondaryPointer) {
                    this.secondaryPointer = -1;
                    if (this.primaryPointer > upPointerIndex) {
                        this.primaryPointer--;
                    }
                } else if (upPointerIndex == this.primaryPointer) {
                    this.primaryPointer = -1;
                    this.secondaryPointer--;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (primaryPointer >= 0) {
                    // The first move after down only stamps the time; later single-pointer moves
                    // more than 30 ms after it take the stroke and magnifier path.
                    if (this.pressTime <= 0) {
                        this.pressTime = SystemClock.uptimeMillis();
                    } else if (singlePointer
                            && SystemClock.uptimeMillis() - this.pressTime > 30) {
                        int pointerIndex3 = this.primaryPointer;
                        if (pressInside) {
                            this.longPressActive = true;
                            if (!modeProvider.isShowingFilterFragment()) {
                                if (!modeProvider.isShowingToolFragment()) {
                                    // Outside the filter and tool panels the magnifier only tracks
                                    // the finger, and only when the current content can be
                                    // dismissed and the magnifier is in mode 2.
                                    if (modeProvider.canDismissCurrent() && magnifyView.getDisplayMode() == 2) {
                                        NvSize pictureSize = renderView.getPictureSize();
                                        NvSize textureSize = renderView.getTextureSize();
                                        NvSize viewSize = renderView.getSize();
                                        Point top = new Point();
                                        float[] xs = new float[2];
                                        top.x = (int) event.getX(pointerIndex3);
                                        top.y = (int) event.getY(pointerIndex3);
                                        xs[0] = event.getX(pointerIndex3);
                                        // The Y value is made relative to the render view's top
                                        // before mapping. top keeps the raw event point and target
                                        // holds the point mapped into the view's local space; both
                                        // go to the magnifier.
                                        xs[1] = event.getY(pointerIndex3) - (float) renderView.getTop();
                                        renderView.mapPointsToLocal(xs);
                                        Point target = new Point((int) xs[0], (int) xs[1]);
                                        this.magnifyView.updatePosition(top, target, viewSize, textureSize, pictureSize);
                                        renderView.requestRender();
                                    }
                                } else {
                                    // In the mosaic panel, the first qualifying move starts the
                                    // stroke and shows the magnifier in mode 1 with its follow
                                    // window and touch picture; later moves add points. Either way
                                    // the magnifier is repositioned to the finger.
                                    MosaicMenuFragment fragment = (MosaicMenuFragment) modeProvider.getContainer().getShowFragment();
                                    EffectPointF touch = new EffectPointF(event.getX(pointerIndex3), event.getY(pointerIndex3) - (float) renderView.getTop());
                                    renderView.transformPoint(touch);
                                    if (firstTouch) {
                                        fragment.startStroke(touch);
                                        magnifyView.setDisplayMode(1);
                                        if (magnifyView.getVisibility() != View.VISIBLE) {
                                            magnifyView.setVisibility(View.VISIBLE);
                                        }
                                        magnifyView.setFollowWindowVisible(true);
                                        magnifyView.setTouchPictureVisible(true);
                                        firstTouch = false;
                                    } else {
                                        fragment.onPointDown(touch);
                                    }
                                    NvSize pictureSize = renderView.getPictureSize();
                                    NvSize textureSize = renderView.getTextureSize();
                                    NvSize viewSize = renderView.getSize();
                                    Point top = new Point();
                                    float[] xs = new float[2];
                                    top.x = (int) event.getX(pointerIndex3);
                                    top.y = (int) event.getY(pointerIndex3);
                                    xs[0] = event.getX(pointerIndex3);
                                    xs[1] = event.getY(pointerIndex3) - (float) renderView.getTop();
                                    renderView.mapPointsToLocal(xs);
                                    Point target = new Point((int) xs[0], (int) xs[1]);
                                    this.magnifyView.updatePosition(top, target, viewSize, textureSize, pictureSize);
                                }
                            } else {
                                // In the filter panel with the magnifier in mode 2, the finger
                                // only moves the magnifier. Otherwise the first point hides the
                                // panels and each later point is applied to the filter.
                                if (magnifyView.getDisplayMode() == 2) {
                                    NvSize pictureSize = renderView.getPictureSize();
                                    NvSize textureSize = renderView.getTextureSize();
                                    NvSize viewSize = renderView.getSize();
                                    Point top = new Point();
                                    float[] xs = new float[2];
                                    top.x = (int) event.getX(pointerIndex3);
                                    top.y = (int) event.getY(pointerIndex3);
                                    xs[0] = event.getX(pointerIndex3);
                                    xs[1] = event.getY(pointerIndex3) - (float) renderView.getTop();
                                    renderView.mapPointsToLocal(xs);
                                    Point target = new Point((int) xs[0], (int) xs[1]);
                                    this.magnifyView.updatePosition(top, target, viewSize, textureSize, pictureSize);
                                    renderView.requestRender();
                                } else {
                                    FilterFragment fragment = (FilterFragment) modeProvider.getContainer().getShowFragment();
                                    EffectPointF touch = new EffectPointF(event.getX(pointerIndex3), event.getY(pointerIndex3) - (float) renderView.getTop());
                                    renderView.transformPoint(touch);
                                    if (firstTouch) {
                                        fragment.hidePanels(touch);
                                        firstTouch = false;
                                    } else {
                                        fragment.applyPoint(touch);
                                    }
                                }
                            }
                        }
                    }
                }
                // pan the render view with one or two pointers
                if (!eraserProcess && EditModeHelper.getEditMode() == 1) {
                    // More than two pointers never pan, because nothing later sets singlePanMove
                    // back to true.
                    int pointerCount = event.getPointerCount();
                    boolean singlePanMove = pointerCount <= 2;

                    // The current point is pointer 0, or the midpoint of pointers 0 and 1 when two
                    // or more are down; its change from the previous reference drives the
                    // translation.
                    float currentX = event.getX(0);
                    float currentY = event.getY(0);
                    if (pointerCount > 1) {
                        currentX = (currentX + event.getX(1)) / 2;
                        currentY = (currentY + event.getY(1)) / 2;
                    }

                    // A change in pointer count since the last move skips this pan step, because
                    // the reference point switched between a single point and a midpoint. E.g.
                    // going from one finger to two would otherwise jump by half the distance
                    // between the fingers.
                    if (lastPointerCount > 0 && lastPointerCount != pointerCount) {
                        singlePanMove = false;
                    }

                    // One finger does not pan while the tool or filter panel is showing, which
                    // leaves single-finger drags to the stroke logic; two fingers still pan.
                    if (pointerCount <= 1
                            && (modeProvider.isShowingToolFragment() || modeProvider.isShowingFilterFragment())) {
                        singlePanMove = false;
                    }

                    if (singlePanMove) {
                        float deltaX = currentX - pinchCenterX;
                        float deltaY = currentY - pinchCenterY;
                        float scaleValue = renderView.getScaleX();
                        float scaleYValue = renderView.getScaleY();
                        // Both deltas are divided by the X scale; e.g. a 20 px drag at scale 2
                        // adds 10 to the translation.
                        float translateX = renderView.getTranslationX() + deltaX / scaleValue;
                        float translateY = renderView.getTranslationY() + deltaY / scaleValue;
                        float pivotX = renderView.getPivotX();
                        float pivotY = renderView.getPivotY();
                        NvSize viewSize = renderView.getSize();
                        // do not move further once the view has left the visible area
                        if (hit.right <= 0 && deltaX <= 0) {
                            translateX = renderView.getTranslationX();
                        }
                        if (hit.left >= viewSize.getWidth() && deltaX >= 0) {
                            translateX = renderView.getTranslationX();
                        }
                        if (hit.top >= viewSize.getHeight() && deltaY >= 0) {
                            translateY = renderView.getTranslationY();
                        }
                        if (hit.bottom <= 0 && deltaY <= 0) {
                            translateY = renderView.getTranslationY();
                        }
                        renderView.updatePivot(translateX, translateY);
                        renderView.setTranslationX(translateX);
                        renderView.setTranslationY(translateY);
                        if (listener != null) {
                            listener.onPan(translateX, translateY);
                        }
                        float touchSlop = ViewConfiguration.get(regionLayout.getContext()).getScaledTouchSlop();
                        // A delta past slop in any direction sets moved.
                        if (Math.abs(deltaX) > touchSlop || Math.abs(deltaY) > touchSlop) {
                            this.moved = true;
                        }
                    }
                    // The reference point advances on every move in edit mode 1, even when this
                    // step did not pan, so the next delta is measured from here.
                    pinchCenterX = currentX;
                    pinchCenterY = currentY;
                    lastPointerCount = pointerCount;
                }
                break;
        }
        return true;
    }

    /**
     * A null listener is allowed; every callback site checks for a listener first.
     */
    public void setListener(TouchListener listener) {
        this.listener = listener;
    }


    /**
     * touch listener
     */
    /** Whether the current gesture has dragged past the touch slop (reset on each down). */
    public boolean hasMoved() {
        return moved;
    }

    /**
     * onTouchUp receives the click decision computed on ACTION_UP together with the moved flag,
     * and onTouchEnd follows it with the raw event. onPan receives absolute translations, not
     * deltas.
     */
    public interface TouchListener {
        void onTouchEnd(MotionEvent event);

        void onTouchUp(float x, float y, boolean clicked, boolean moved);

        void onLongPress();

        void onLongPressRelease();

        void onScaleChanged(float scale);

        void onPan(float translateX, float translateY);
    }
}
