package animation.keyframe2;

import java.util.List;

import animation.IntegerValueAnimation;
import animation.KeyframeAnimation;
import animation.keyframe.Keyframe;

/**
 * Integer keyframes in, Integer values out; the list is passed straight to IntegerValueAnimation.
 */
public class IntegerKeyframeAnimation extends BaseKeyframeAnimation<Integer, Integer> {

    public IntegerKeyframeAnimation(List<Keyframe<Integer>> keyframes) {
        super(keyframes);
    }

    @Override
    public KeyframeAnimation<Integer, Integer> createAnimation() {
        return new IntegerValueAnimation(keyframes);
    }
}
