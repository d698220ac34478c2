package gesture4;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Detects scaling gestures from the motion events passed to {@link #onTouchEvent(MotionEvent)}:
 * pointers moving closer together or further apart, a drag after a double tap, or a drag with
 * the stylus button pressed. The detected gestures are reported to a {@link ScaleListener}.
 */
public class MultiTouchDetector {
    /**
     * No anchored scale (double tap or stylus) is in progress.
     */
    private static final int NO_STATE = 0;

    /**
     * The context passed to the constructor.
     */
    private final Context context;
    /**
     * The callback to call when a transformation occurs.
     */
    private final ScaleListener listener;
    /**
     * The x coordinate of the focus of the current gesture.
     */
    private float focusX;
    /**
     * The y coordinate of the focus of the current gesture.
     */
    private float focusY;
    /**
     * The span of the current {@link MotionEvent}.
     */
    private float currentSpan;
    /**
     * The span of the previous {@link MotionEvent}.
     */
    private float previousSpan;
    /**
     * The span when the pointer configuration last changed.
     */
    private float initialSpan;
    /**
     * During an anchored scale, true if the pointer is above the anchor point.
     */
    private boolean spanIncreasing;
    /**
     * True if a transformation gesture is in progress, false otherwise.
     */
    private boolean inProgress;
    /**
     * The minimum span in pixels for a gesture to be treated as a transformation.
     */
    private int minSpan;
    /**
     * True if the {@link GestureDetector} is used to detect double taps (target SDK above 18).
     */
    private boolean usesGestureDetector;
    /**
     * Detects the double tap that starts an anchored scale.
     */
    private GestureDetector gestureDetector;
    /**
     * True if scaling with the stylus button pressed is detected (target SDK above 22).
     */
    private boolean quickScaleEnabled;
    /**
     * {@link #NO_STATE}, 1 for a double tap scale or 2 for a stylus scale.
     */
    private int state = 0;

    /**
     * The x coordinate of the anchor of a double tap or stylus scale.
     */
    private float anchorX;
    /**
     * The y coordinate of the anchor of a double tap or stylus scale.
     */
    private float anchorY;
    /**
     * The distance the span has to change by before a transformation begins.
     */
    private int touchSlop;

    /**
     * A callback class that reports when transformation has happened.
     */
    public interface ScaleListener {
        /**
         * Called on every move while the transformation gesture progresses.
         *
         * @param detector The {@link MultiTouchDetector} reporting this callback.
         * @return true to take the current span as the previous span, false to keep the previous span.
         */
        boolean onScale(MultiTouchDetector detector);

        /**
         * Called when the gesture is identified as a transformation.
         *
         * @param detector The {@link MultiTouchDetector} reporting this callback.
         * @return True if the transformation is in progress, false to ignore it.
         */
        boolean onScaleBegin(MultiTouchDetector detector);

        /**
         * Called when the transformation ends.
         *
         * @param detector The {@link MultiTouchDetector} reporting this callback
         */
        void onScaleEnd(MultiTouchDetector detector);
    }

    /**
     * Constructor.
     *
     * @param context  The context used to get the {@link ViewConfiguration}.
     * @param listener The callback to call when a transformation event occurs.
     */
    public MultiTouchDetector(Context context, ScaleListener listener) {
        this.context = context;
        this.listener = listener;
        // The default slop is twice the scaled touch slop, so 8 px becomes 16 px. setTouchSlop
        // replaces it.
        touchSlop = (ViewConfiguration.get(context).getScaledTouchSlop() * 2);
        minSpan = 1;
        // Double-tap scaling needs a target SDK above 18, and stylus-button scaling needs one
        // above 22. Below those, the gestures are never detected.
        int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        if (targetSdkVersion > 18) {
            usesGestureDetector = true;
            if (gestureDetector == null) {
                gestureDetector = new GestureDetector(context, new DoubleTapForwarder(this), null);
            }
        }

        if (targetSdkVersion > 22) {
            quickScaleEnabled = true;
        }
    }

    void setState(int state) {
        this.state = state;
    }

    void setAnchorX(float anchorX) {
        this.anchorX = anchorX;
    }

    void setAnchorY(float anchorY) {
        this.anchorY = anchorY;
    }

    /**
     * Returns whether a double tap or stylus scale is in progress.
     *
     * @return True if the state is not {@link #NO_STATE}.
     */
    private boolean isScaling() {
        return state != 0;
    }

    /**
     * Gets the focus X of the current gesture.
     *
     * @return The focus X of the current gesture.
     */
    public float getFocusX() {
        return focusX;
    }

    /**
     * Gets the focus Y of the current gesture.
     *
     * @return The focus Y of the current gesture.
     */
    public float getFocusY() {
        return focusY;
    }

    /**
     * Returns the scale factor derived from the {@link #currentSpan} and {@link #previousSpan}.
     *
     * @return The scale factor of the current event.
     */
    public float getScaleFactor() {
        // In an anchored scale the factor comes from drag direction, not from the span ratio
        // alone. z (zoom in) is true when the pointer is above the anchor and the span shrinks, or
        // below it and the span grows. In screen coordinates both mean moving down.
        if (isScaling()) {
            boolean z = false;
            if (!this.spanIncreasing || this.currentSpan >= this.previousSpan) {
                if (!this.spanIncreasing && this.currentSpan > this.previousSpan) {
                    z = true;
                }
            } else {
                z = true;
            }
            // Half the relative change becomes the step. Previous 100 and current 110 give spanDif
            // 0.1, so 1.05 when zooming in and 0.95 when zooming out.
            float spanDif = Math.abs(1.0f - (this.currentSpan / this.previousSpan));
            float scaleFactor = spanDif * 0.5f;
            // Spans at or under the slop give 1, so small distances near the anchor cause no
            // jumps. A ratio over a zero previous span is discarded as long as touchSlop is not
            // negative.
            if (this.previousSpan <= this.touchSlop) {
                scaleFactor = 1.0f;
            } else if (z) {
                scaleFactor += 1.0f;
            } else {
                scaleFactor = 1.0f - scaleFactor;
            }
            return scaleFactor;
        }
        // A pinch factor is the plain ratio: span 200 to 220 gives 1.1. Before any span is
        // recorded the factor is 1.
        return this.previousSpan > 0.0f ? this.currentSpan / this.previousSpan : 1.0f;
    }


    /**
     * Returns true if a transformation gesture is in progress.
     *
     * @return True if a transformation with the detector is in progress.
     */
    public boolean isInProgress() {
        return inProgress;
    }

    /**
     * Processes a {@link MotionEvent} and reports transformations to the {@link ScaleListener}.
     * If {@link #usesGestureDetector}, the event is passed to the {@link GestureDetector} first.
     *
     * @param event The {@link MotionEvent} to process
     * @return Always true.
     */
    public boolean onTouchEvent(MotionEvent event) {
        event.getEventTime();
        // Masked action codes follow MotionEvent: 0 down, 1 up, 2 move, 3 cancel, 5 pointer down,
        // 6 pointer up.
        int action = event.getActionMasked();

        if (usesGestureDetector) {
            // The double-tap detector sees the event first, so a double tap can switch to the
            // anchored state before focus and span are computed for this same event.
            gestureDetector.onTouchEvent(event);
        }


        int count = event.getPointerCount();
        boolean isStylusButtonDown = (event.getButtonState() & MotionEvent.BUTTON_STYLUS_PRIMARY) != 0;
        // a stylus scale ends once the stylus button is released
        boolean possibleQuickScalePointerDown = this.state == 2 && !isStylusButtonDown;
        // Up, cancel, or releasing the stylus button during a stylus scale ends the stream.
        boolean streamComplete = action == 1 || action == 3 || (possibleQuickScalePointerDown);

        // A new down also ends a scale still in progress, so a lost up cannot leave one open.
        // Without a scale in progress, an anchored state is cleared only when the stream
        // completes.
        if (action == 0 || streamComplete) {
            if (this.inProgress) {
                this.listener.onScaleEnd(this);
                this.inProgress = false;
                this.initialSpan = 0.0f;
                this.state = NO_STATE;
            } else if (isScaling() && streamComplete) {
                this.inProgress = false;
                this.initialSpan = 0.0f;
                this.state = NO_STATE;
            }

            if (streamComplete) {
                // Completing events stop here. No span is computed after onScaleEnd.
                return true;
            }
        }
        // A stylus scale starts only when no other scale is running. It is anchored at the first
        // pointer, with initialSpan 0 as the slop baseline.
        if (!this.inProgress && quickScaleEnabled && !isScaling() && !streamComplete
                && isStylusButtonDown) {
            anchorX = event.getX();
            anchorY = event.getY();
            this.state = 2;
            this.initialSpan = 0.0f;
        }

        boolean configChange;
        // Pointer changes reset the span baselines below, so adding or lifting a finger is not
        // read as a scale step.
        configChange =
                action == 0 || action == 6 || action == 5 || possibleQuickScalePointerDown;


        // A lifting pointer is left out of focus and span, and div counts only the pointers that
        // remain.
        int skipIndex = action == 6 ? event.getActionIndex() : -1;
        float sumX = 0.0f;

        float sumY = 0.0f;

        int div = action == 6 ? count - 1 : count;
        float focusX;
        float focusY;


        // Determine focal point
        if (isScaling()) {
            // The focus stays on the anchor. Screen y grows downward, so spanIncreasing is true
            // when the first pointer is above the anchor.
            focusX = anchorX;
            focusY = anchorY;
            spanIncreasing = event.getY() < focusY;
        } else {
            for (int i = 0; i < count; ++i) {
                if (skipIndex != i) {
                    sumX += event.getX(i);
                    sumY += event.getY(i);
                }
            }
            focusY = sumY / (float) div;
            focusX = sumX / (float) div;
        }

        // Determine average deviation from focal point
        float devSumX = 0.0f;
        float devSumY = 0.0f;
        for (int i = 0; i < count; ++i) {
            if (skipIndex != i) {
                devSumX += Math.abs(event.getX(i) - focusX);
                devSumY += Math.abs(event.getY(i) - focusY);
            }
        }

        // Pointers at (100, 0) and (300, 0) give focus (200, 0), devX 100 and a span of 200.
        float devX = devSumX / (float) div;
        float devY = devSumY / (float) div;

        // Span is twice the average deviation from the focal point.
        float spanX = devX * 2.0f;
        float spanY = devY * 2.0f;

        float span;
        // Anchored scales use only vertical distance from the anchor. Pinches use the diagonal of
        // both spans.
        if (this.isScaling()) {
            span = spanY;
        } else {
            span = (float) Math.hypot(spanX, spanY);
        }

        boolean wasInProgress = this.inProgress;

        this.focusX = focusX;
        this.focusY = focusY;
        // A pinch ends when the span drops below minSpan or the pointers change. wasInProgress
        // lets it begin again in this same event.
        if (!this.isScaling() && this.inProgress && (span < (float) this.minSpan || configChange)) {
            this.listener.onScaleEnd(this);
            this.inProgress = false;
            this.initialSpan = span;
        }

        // All three spans take the new value, so the first move afterwards yields factor 1.
        if (configChange) {
            this.currentSpan = span;
            this.previousSpan = span;
            this.initialSpan = span;
        }

        int minSpan = this.isScaling() ? this.touchSlop : this.minSpan;
        // Beginning needs at least two pointers unless anchored. It also needs a span change
        // beyond the slop since the last pointer change, unless a scale was running before this
        // event.
        if (!this.inProgress && span >= (float) minSpan &&
                (wasInProgress || Math.abs(span - this.initialSpan) > (float) this.touchSlop)
                && (count >= 2 || this.isScaling())) {
            this.currentSpan = span;
            this.previousSpan = span;
            // A false return leaves inProgress false, so these checks repeat on every later event.
            this.inProgress = this.listener.onScaleBegin(this);
        }

        // Only moves report onScale. A false return keeps previousSpan, so the next factor is
        // measured against the older span.
        if (action == 2) {
            this.currentSpan = span;
            boolean updatePrevious = true;
            if (this.inProgress) {
                updatePrevious = this.listener.onScale(this);
            }

            if (updatePrevious) {
                this.previousSpan = this.currentSpan;
            }
        }
        return true;
    }


    /**
     * Sets the minimum span in pixels for a gesture to be treated as a transformation.
     *
     * @param minSpan The minimum span between pointers in pixels.
     */
    public void setMinSpan(int minSpan) {
        this.minSpan = minSpan;
    }

    /**
     * Sets how far the span has to change before a transformation begins.
     * <p>Default value is twice {@link ViewConfiguration#getScaledTouchSlop()}.</p>
     *
     * @param touchSlop A distance in pixels.
     */
    public void setTouchSlop(int touchSlop) {
        this.touchSlop = touchSlop;
    }
}
