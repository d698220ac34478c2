package animation.keyframe2;

import java.util.List;

import animation.KeyframeAnimation;
import animation.ObjectValueAnimation;
import animation.keyframe.Keyframe;
import model.ContentValue;

/**
 * Keyframes of ContentValue, animated as ContentValue through ObjectValueAnimation.
 */
public class ObjectKeyframeAnimation extends BaseKeyframeAnimation<ContentValue, ContentValue> {

    public ObjectKeyframeAnimation(List<Keyframe<ContentValue>> keyframes) {
        super(keyframes);
    }

    @Override
    public KeyframeAnimation<ContentValue, ContentValue> createAnimation() {
        return new ObjectValueAnimation(keyframes);
    }
}
