/*
 * DocumentData keyframes are kept in the shared base and handed unchanged to lottie's text
 * animation.
 */
package animation.keyframe2;

import java.util.List;

import com.airbnb.lottie.value.Keyframe;
import com.airbnb.lottie.model.DocumentData;

/**
 * Text keyframes; createAnimation narrows its return type to com.airbnb.lottie.animation.keyframe.TextKeyframeAnimation.
 */
public class TextKeyframeAnimation extends BaseKeyframeAnimation<DocumentData, DocumentData> {

    public TextKeyframeAnimation(List<Keyframe<DocumentData>> keyframes) {
        super(keyframes);
    }

    /**
     * The narrower return type is a legal covariant override, so callers can use the result as a
     * TextKeyframeAnimation without a cast.
     */
    @Override
    public com.airbnb.lottie.animation.keyframe.TextKeyframeAnimation createAnimation() {
        return new com.airbnb.lottie.animation.keyframe.TextKeyframeAnimation(keyframes);
    }
}
