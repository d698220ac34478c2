package animation.keyframe;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

/**
 * Returns a value for a keyframe; the default implementation returns a fixed value.
 */
public class KeyframeValueHolder<T> {

    /**
     * The value returned by the default implementation.
     */
    @Nullable
    protected T value;

    public KeyframeValueHolder() {
        value = null;
    }

    public KeyframeValueHolder(@Nullable final T value) {
        this.value = value;
    }

    /**
     * Default implementation returns the value given to the constructor.
     */
    @Nullable
    public T getValue(KeyframeValues<T> keyframeValues) {
        return value;
    }

    @Nullable
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public final T computeValue(
            float startFrame,
            float endFrame,
            T startValue,
            T endValue,
            float keyframeProgress,
            float interpolatedKeyframeProgress,
            float overallProgress) {
        // The builder is filled in before getValue so overrides see the current keyframe's values.
        valueBuilder.setValues(
                startFrame,
                endFrame,
                startValue,
                endValue,
                keyframeProgress,
                interpolatedKeyframeProgress,
                overallProgress);
        return getValue(valueBuilder);
    }

    /**
     * One instance is shared by every computeValue call; a value read from it is only valid until
     * the next call.
     */
    private final KeyframeValues<T> valueBuilder = new KeyframeValues<>();

}
