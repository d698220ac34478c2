/*
 * Contract for model objects that build a lottie keyframe animation on demand.
 */
package animation.keyframe2;


public interface Animatable2<K, A> {
    com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation<K, A> createAnimation();
}
