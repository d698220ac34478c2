package animation.keyframe2;

import animation.KeyframeAnimation;

/**
 * Source of a runtime KeyframeAnimation; K is the keyframe value type, A the animated output type.
 */
public interface Animatable2<K, A> {
    KeyframeAnimation<K, A> createAnimation();
}
