package animation.keyframe2;

import java.util.List;

import animation.KeyframeAnimation;
import animation.OpacityValueAnimation;
import animation.keyframe.Keyframe;

/**
 * Opacity as Integer keyframes; the no-argument form starts from 100.
 */
public class OpacityKeyframeAnimation extends BaseKeyframeAnimation<Integer, Integer> {

    public OpacityKeyframeAnimation() {
        super(100);
    }

    public OpacityKeyframeAnimation(List<Keyframe<Integer>> keyframes) {
        super(keyframes);
    }

    @Override
    public KeyframeAnimation<Integer, Integer> createAnimation() {
        return new OpacityValueAnimation(keyframes);
    }
}
