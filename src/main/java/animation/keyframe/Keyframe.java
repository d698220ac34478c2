package animation.keyframe;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieComposition;

/**
 * A single keyframe. This contains information about the start and end values,
 * the duration and time interval of the keyframe,
 * and an optional interpolator to apply.
 */
public class Keyframe<T> {
    @Nullable
    private final LottieComposition composition;

    /**
     * The value to start the animation from when playing within the startFrame and endFrame
     * range.
     */
    @Nullable
    public final T startValue;
    /**
     * The value to end the animation at when playing within the startFrame and endFrame
     * range.
     */
    @Nullable
    public final T endValue;
    /**
     * The interpolator to apply between the start and end value.
     */
    @Nullable
    public final Interpolator interpolator;
    /**
     * In frame units;
     */
    public final float startFrame;
    @Nullable
    public Float endFrame;

    /**
     * Float.MIN_VALUE marks "not yet computed"; both progresses are computed once on first call
     * and then cached, so later changes to endFrame are not picked up.
     */
    private float startProgress = Float.MIN_VALUE;
    private float endProgress = Float.MIN_VALUE;

    public PointF pathStartPoint;
    public PointF pathEndPoint;

    public Keyframe(
            LottieComposition composition,
            @Nullable T startValue,
            @Nullable T endValue,
            @Nullable Interpolator interpolator,
            float startFrame,
            @Nullable Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    public float getEndProgress() {
        // A keyframe without a composition spans the whole range, 0 to 1.
        if (composition == null) {
            return 1f;
        }
        if (endProgress == Float.MIN_VALUE) {
            // A keyframe with no end frame runs to the end of the animation, progress 1.
            if (endFrame == null) {
                endProgress = 1f;
            } else {
                // Example: startFrame 10, endFrame 30 in a 100-frame composition gives a duration
                // of 0.2, so end progress is start progress plus 0.2.
                float durationFrames = endFrame - startFrame;
                float durationProgress = durationFrames / composition.getDurationFrames();
                endProgress = getStartProgress() + durationProgress;
            }
        }
        return endProgress;
    }

    public float getStartProgress() {
        if (composition == null) {
            return 0f;
        }
        if (startProgress == Float.MIN_VALUE) {
            // Example: composition starting at frame 0 with 100 frames, startFrame 25 gives start
            // progress 0.25.
            startProgress = (startFrame - composition.getStartFrame()) / composition.getDurationFrames();
        }
        return startProgress;
    }

    @Override
    public String toString() {
        return "Keyframe{" +
                "startValue=" + startValue +
                ", endValue=" + endValue +
                ", startFrame=" + startFrame +
                ", endFrame=" + endFrame +
                ", interpolator=" + interpolator +
                '}';
    }

    /** Convenience constructor for when there is no duration associated with the keyframe. */
    public Keyframe(final T value) {
        composition = null;
        this.startValue = value;
        this.endValue = value;
        interpolator = null;
        // Spans every possible frame, so this constant-value keyframe applies at any time.
        startFrame = Float.MIN_VALUE;
        endFrame = Float.MAX_VALUE;
    }
}
