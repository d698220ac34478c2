/*
 * Immutable bundle of two integer animations for the start and end keyframe and two float
 * animations for the start and end value; every field may be null.
 */
package animation.keyframe2;

import androidx.annotation.Nullable;

public class KeyframePair {

    @Nullable
    public final IntegerKeyframeAnimation startKeyframe;

    @Nullable
    public final IntegerKeyframeAnimation endKeyframe;

    @Nullable
    public final FloatKeyframeAnimation startValue;

    @Nullable
    public final FloatKeyframeAnimation endValue;

    /**
     * Arguments are stored as given, with no null checks or copying.
     */
    public KeyframePair(
            @Nullable IntegerKeyframeAnimation startKeyframe,
            @Nullable IntegerKeyframeAnimation endKeyframe,
            @Nullable FloatKeyframeAnimation startValue,
            @Nullable FloatKeyframeAnimation endValue) {
        this.startKeyframe = startKeyframe;
        this.endKeyframe = endKeyframe;
        this.startValue = startValue;
        this.endValue = endValue;
    }
}
