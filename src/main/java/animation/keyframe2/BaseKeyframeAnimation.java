/*
 * Keeps the keyframe list that each subclass passes to its lottie animation in createAnimation,
 * which is left to the subclasses.
 */
package animation.keyframe2;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.airbnb.lottie.value.Keyframe;

abstract class BaseKeyframeAnimation<V, O> implements Animatable2<V, O> {

    final List<Keyframe<V>> keyframes;

    /**
     * A lone default value becomes an immutable one-keyframe list.
     */
    BaseKeyframeAnimation(V defaultValue) {
        this(Collections.singletonList(new Keyframe<>(defaultValue)));
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // An empty list prints as an empty string.
        if (!keyframes.isEmpty()) {
            sb.append("values=").append(Arrays.toString(keyframes.toArray()));
        }
        return sb.toString();
    }

    BaseKeyframeAnimation(List<Keyframe<V>> keyframes) {
        this.keyframes = keyframes;
    }
}
