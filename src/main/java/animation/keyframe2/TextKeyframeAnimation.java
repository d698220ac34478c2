package animation.keyframe2;

import java.util.List;

import animation.TextValueAnimation;
import animation.keyframe.Keyframe;
import text.TextValue;

/**
 * Text keyframes; createAnimation narrows its return type to TextValueAnimation.
 */
public class TextKeyframeAnimation extends BaseKeyframeAnimation<TextValue, TextValue> {

    public TextKeyframeAnimation(List<Keyframe<TextValue>> keyframes) {
        super(keyframes);
    }

    @Override
    public TextValueAnimation createAnimation() {
        return new TextValueAnimation(keyframes);
    }
}
