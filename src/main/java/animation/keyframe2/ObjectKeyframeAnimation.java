/*
 * Wraps a caller-supplied list of GradientColor keyframes; there is no default-value constructor,
 * so the caller must always build the list.
 */
package animation.keyframe2;

import java.util.List;

import com.airbnb.lottie.value.Keyframe;
import com.airbnb.lottie.model.content.GradientColor;

/**
 * Keyframes of GradientColor, animated as GradientColor through lottie's GradientColorKeyframeAnimation.
 */
public class ObjectKeyframeAnimation extends BaseKeyframeAnimation<GradientColor, GradientColor> {

    public ObjectKeyframeAnimation(List<Keyframe<GradientColor>> keyframes) {
        super(keyframes);
    }

    @Override
    public com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation<GradientColor, GradientColor> createAnimation() {
        // The return type is the generic base, so callers who need the gradient subclass must
        // cast.
        return new com.airbnb.lottie.animation.keyframe.GradientColorKeyframeAnimation(keyframes);
    }
}
