/*
 * Integer opacity keyframes animated by lottie's IntegerKeyframeAnimation, the same class the
 * IntegerKeyframeAnimation wrapper uses.
 */
package animation.keyframe2;

import java.util.List;

import com.airbnb.lottie.value.Keyframe;

public class OpacityKeyframeAnimation extends BaseKeyframeAnimation<Integer, Integer> {

    /**
     * The default is a single keyframe at 100, which TransformKeyframeAnimation's no-argument
     * constructor relies on.
     */
    public OpacityKeyframeAnimation() {
        super(100);
    }

    public OpacityKeyframeAnimation(List<Keyframe<Integer>> keyframes) {
        super(keyframes);
    }

    @Override
    public com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation<Integer, Integer> createAnimation() {
        return new com.airbnb.lottie.animation.keyframe.IntegerKeyframeAnimation(keyframes);
    }
}
