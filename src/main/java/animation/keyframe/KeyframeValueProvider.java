package animation.keyframe;

/**
 * Given the <code>keyframeValues</code> returns the current value of the property.
 */
public interface KeyframeValueProvider<T> {
    /**
     * Implementations receive an instance that may be reused between calls.
     */
    T getValue(KeyframeValues<T> keyframeValues);

}
