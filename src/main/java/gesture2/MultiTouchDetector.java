/*
 * Turns touch events into a zoom gesture: a normal pinch, or a one-finger zoom anchored by a
 * double tap or by holding the stylus primary button. For each event, onTouchEvent works out a
 * focal point and a span, which is the doubled average distance of the pointers from the focus. It
 * then decides whether zooming starts or stops. When zooming starts, on each move while zooming,
 * and when zooming stops, it calls static methods on the TouchController it reaches through the
 * ScaleHandler listener. Those methods read getFocusX, getFocusY and getScaleFactor.
 * DoubleTapListener writes the package-visible state and anchor fields directly, so the two
 * classes share that state.
 */
package gesture2;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class MultiTouchDetector {
    private final Context context;
    private boolean doubleTapEnabled;
    private boolean quickScaleEnabled;

    private int touchSlop;
    private int minSpan;
    private final ScaleListener doubleTapListener;
    private GestureDetector doubleTapDetector;

    private float focusX;
    private float focusY;
    private float currentSpan;
    private float previousSpan;
    /**
     * Holds the span at the last change of pointers. A zoom that was not already running starts
     * only once the span differs from this value by more than touchSlop.
     */
    private float spanReference;
    private boolean active;
    /**
     * 0 means no anchor, 1 means a double-tap anchor and 2 means a stylus-button anchor. Any
     * nonzero value makes the zoom anchored.
     */
    int state = 0;
    float anchorX;
    float anchorY;
    /**
     * True when the first pointer is above the anchor; getScaleFactor uses it to choose the zoom
     * direction.
     */
    private boolean anchorAbove;

    private boolean hasAnchor() {
        return state != 0;
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    /**
     * Without an anchor, the factor is the plain span ratio, or 1 when there is no previous span.
     * With an anchor, it uses half the relative change, and the direction decides the sign.
     * Example: spans 100 then 80 with the finger above the anchor give 1 + 0.1 = 1.1; with the
     * finger below they give 0.9. A previous span at or below touchSlop, zero included, gives 1.
     */
    public float getScaleFactor() {
        if (hasAnchor()) {
            boolean flag = false;
            float ss2 = touchSlop;
            float factor = Math.abs(1 - (currentSpan / previousSpan)) * 0.5f;
            if (anchorAbove && (currentSpan < previousSpan) || (!anchorAbove && (currentSpan > previousSpan))) {
                flag = true;
            }

            if (previousSpan <= ss2) {
                factor = 1;
            } else if (flag) {
                factor = 1 + factor;
            } else {
                factor = 1 - factor;
            }
            return factor;
        } else {
            return previousSpan > 0 ? currentSpan / previousSpan : 1;
        }
    }

    public boolean isInProgress() {
        return active;
    }

    public static interface ScaleListener {
    }

    public MultiTouchDetector(Context context, ScaleListener doubleTapListener) {
        this.context = context;
        this.doubleTapListener = doubleTapListener;
        // Twice the platform touch slop. TouchController sets it to 1 through setTouchSlop.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 2;
        minSpan = 1;

        //根据SDK版本，设置是否使能双击，快速缩放
        int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        // Double-tap anchors need a target SDK above 18, and stylus anchors need one above 22.
        if (targetSdkVersion > 18) {
            doubleTapEnabled = true;
            if (doubleTapDetector == null) {
                DoubleTapListener dtl = new DoubleTapListener(this);
                doubleTapDetector = new GestureDetector(context, dtl, null);
            }
        }
        if (targetSdkVersion > 22) {
            quickScaleEnabled = true;
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        event.getEventTime();
        int action = event.getActionMasked();

        //双击
        if (doubleTapEnabled) {
            // This detector gets the event first, so a double tap completed by this down sets the
            // anchor before the focus and span are worked out.
            doubleTapDetector.onTouchEvent(event);
        }

        int count = event.getPointerCount();

        // Determine focal point
        float sumX = 0, sumY = 0;
        // The stylus anchor (state 2) lasts only while the primary button stays down; releasing it
        // ends the stream.
        boolean inAnchoredMode = (event.getButtonState() & MotionEvent.BUTTON_STYLUS_PRIMARY) != 0;
        boolean streamComplete = state == 2 && !inAnchoredMode;

        // An up, a cancel or a released stylus button ends the gesture, and the event is consumed
        // after the cleanup below.
        boolean configChange = action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP ||
                        streamComplete;

        //按下或手势结束：结束缩放，清除锚点
        if (action == MotionEvent.ACTION_DOWN || configChange) {
            // An active zoom first lets the controller animate back into bounds, then clears its
            // state. Without an active zoom, a down keeps the anchor, so the double-tap anchor set
            // on this same down survives.
            if (active) {
                TouchController.animateFit(((TouchController.ScaleHandler) doubleTapListener).outer, this);
                active = false;
                spanReference = 0;
                state = 0;
            } else if (hasAnchor() && configChange) {
                active = false;
                spanReference = 0;
                state = 0;
            }
            if (configChange) {
                return true;
            }
        }

        //手写笔按键按下：以当前点为锚点
        if (!active && quickScaleEnabled && !hasAnchor() && !configChange && inAnchoredMode) {
            // Quick scale with the stylus button held anchors at the current point, but only when
            // no zoom or anchor exists yet.
            anchorX = event.getX();
            anchorY = event.getY();
            state = 2;
            spanReference = 0;
        }

        // Any change of pointers, the end of a stylus anchor included, resets the span baseline
        // below so the zoom does not jump.
        boolean pointersChanged = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_UP ||
                action == MotionEvent.ACTION_POINTER_DOWN || streamComplete;

        boolean pointerUp = action == MotionEvent.ACTION_POINTER_UP;
        // On a pointer-up, the lifting pointer is left out of the focus and the span. POINTER_UP
        // comes only while two or more pointers are down, so div stays at least 1.
        int skipIndex = pointerUp ? event.getActionIndex() : -1;

        // Determine average deviation from focal point
        float devSumX = 0, devSumY = 0;

        int div = pointerUp ? count - 1 : count;
        if (hasAnchor()) {
            // With an anchor, the focus is the anchor point instead of the pointer average.
            sumX = anchorX;
            sumY = anchorY;
            // event.getY() reads the first pointer.
            anchorAbove = event.getY() < sumY;
        } else {
            for (int i = 0; i < count; i++) {
                // Skip changing finger
                if (skipIndex == i) continue;
                sumX += event.getX(i);
                sumY += event.getY(i);
            }
            sumY /= div;
            sumX /= div;
        }

        for (int i = 0; i < count; i++) {
            // Skip changing finger
            if (skipIndex == i) continue;

            devSumX += Math.abs(event.getX(i) - sumX);
            devSumY += Math.abs(event.getY(i) - sumY);
        }
        devSumX /= div;
        devSumY /= div;

        // Span is the average distance between touch points through the focal point;
        float scale = 2;
        // Example: two fingers at x 100 and 300 give focus 200, deviations of 100 each, and after
        // doubling a span of 200.
        devSumY *= scale;
        devSumX *= scale;
        float currentSpan;
        // A scale event in anchor mode is determined by the y axis only (the x axis is effectively ignored)
        // The direction of the scale is also determined by the relative position of the anchor point to the touch point
        if (!hasAnchor()) {
            currentSpan = (float) Math.hypot(devSumX, devSumY);
        } else {
            currentSpan = devSumY;
        }

        boolean wasInProgress = active;
        this.focusX = sumX;
        this.focusY = sumY;
        // An unanchored zoom ends when the span drops below minSpan or the pointers change. The
        // reference is reset, so a restart needs fresh movement.
        if (!hasAnchor() && active && (currentSpan < minSpan || pointersChanged)) {
            TouchController.animateFit(((TouchController.ScaleHandler) doubleTapListener).outer, this);
            active = false;
            spanReference = currentSpan;
        }

        if (pointersChanged) {
            // previousSpan takes the new span, so the first factor after a change of pointers is
            // 1.
            previousSpan = this.currentSpan = currentSpan;
            spanReference = currentSpan;
        }

        //双击后触发缩放状态
        //双指：滑动距离> touchSlop
        int threshold = hasAnchor() ? touchSlop : minSpan;
        // An unanchored start needs at least two pointers; an anchored one needs one. Unless the
        // previous event was already scaling, the span must also have moved more than the slop
        // from spanReference.
        if (!active && currentSpan >= threshold &&
                (wasInProgress || (Math.abs(currentSpan - spanReference) > touchSlop)) && (hasAnchor() || count >= 2)) {
            // The threshold here is touchSlop with an anchor and minSpan without one. previousSpan
            // is synced so the first factor is 1.
            previousSpan = this.currentSpan = currentSpan;
            // handleScaleEnd is called as the zoom starts: it closes any stroke being drawn and
            // clears the previous focus.
            TouchController.handleScaleEnd(((TouchController.ScaleHandler) doubleTapListener).outer, this);
            active = true;
        }

        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                // Only moves update the span and drive the controller. Setting previousSpan
                // afterwards makes each factor relative to the last move, not to the start of the
                // gesture.
                this.currentSpan = currentSpan;
                if (active) {
                    TouchController.handleScale(((TouchController.ScaleHandler) doubleTapListener).outer, this);
                }
                previousSpan = this.currentSpan;
                break;
            }
            default:
                break;
        }

        return true;
    }

    public void setMinSpan(int minSpan) {
        this.minSpan = minSpan;
    }

    public void setTouchSlop(int touchSlop) {
        this.touchSlop = touchSlop;
    }
}
