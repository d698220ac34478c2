package animation.keyframe;

import androidx.annotation.RestrictTo;

/**
 * Holds the values of the keyframe being evaluated. One instance is reused by its holder.
 */
public class KeyframeValues<T> {
    /**
     * Overwritten on each setValues call, so values read from an earlier call change when the
     * instance is reused.
     */
    private T startValue;
    private T endValue;

    /**
     * Stores the start and end values of this keyframe; the other arguments are not kept.
     *
     * @param startFrame                   The frame where this keyframe starts.
     * @param endFrame                     The frame where this keyframe ends.
     * @param startValue                   The value at the start of this keyframe.
     * @param endValue                     The value at the end of this keyframe.
     * @param keyframeProgress             The progress through this keyframe.
     * @param interpolatedKeyframeProgress The interpolated progress value after applying the
     *                                     keyframe's Interpolator.
     * @param overallProgress              The progress through the entire animation.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public KeyframeValues<T> setValues(
            float startFrame,
            float endFrame,
            T startValue,
            T endValue,
            float keyframeProgress,
            float interpolatedKeyframeProgress,
            float overallProgress) {
        // Only the two values are kept; the frame and progress arguments are dropped.
        this.startValue = startValue;
        this.endValue = endValue;
        return this;
    }
}
