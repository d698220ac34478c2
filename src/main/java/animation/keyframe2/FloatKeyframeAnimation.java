package animation.keyframe2;

import java.util.List;

import animation.FloatValueAnimation;
import animation.KeyframeAnimation;
import animation.keyframe.Keyframe;

/**
 * Float keyframes in, Float values out; the no-argument form starts from 0f.
 */
public class FloatKeyframeAnimation extends BaseKeyframeAnimation<Float, Float> {

    /**
     * Package-private, so only this package can build the 0f default.
     */
    FloatKeyframeAnimation() {
        super(0f);
    }

    public FloatKeyframeAnimation(List<Keyframe<Float>> keyframes) {
        super(keyframes);
    }

    @Override
    public KeyframeAnimation<Float, Float> createAnimation() {
        return new FloatValueAnimation(keyframes);
    }
}
