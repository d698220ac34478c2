package animation.keyframe2;

import java.util.List;

import com.airbnb.lottie.value.Keyframe;

/**
 * Integer keyframes in, Integer values out; the list is passed straight to com.airbnb.lottie.animation.keyframe.IntegerKeyframeAnimation.
 */
public class IntegerKeyframeAnimation extends BaseKeyframeAnimation<Integer, Integer> {

    public IntegerKeyframeAnimation(List<Keyframe<Integer>> keyframes) {
        super(keyframes);
    }

    @Override
    public com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation<Integer, Integer> createAnimation() {
        return new com.airbnb.lottie.animation.keyframe.IntegerKeyframeAnimation(keyframes);
    }
}
