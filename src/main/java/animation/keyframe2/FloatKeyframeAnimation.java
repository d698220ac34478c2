/*
 * Float keyframes handed unchanged to lottie's FloatKeyframeAnimation.
 */
package animation.keyframe2;

import java.util.List;

import com.airbnb.lottie.value.Keyframe;

public class FloatKeyframeAnimation extends BaseKeyframeAnimation<Float, Float> {

    /**
     * Package-private default of one keyframe at 0f; TransformKeyframeAnimation uses it for
     * rotation and for both opacity bounds.
     */
    FloatKeyframeAnimation() {
        super(0f);
    }

    public FloatKeyframeAnimation(List<Keyframe<Float>> keyframes) {
        super(keyframes);
    }

    @Override
    public com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation<Float, Float> createAnimation() {
        return new com.airbnb.lottie.animation.keyframe.FloatKeyframeAnimation(keyframes);
    }
}
