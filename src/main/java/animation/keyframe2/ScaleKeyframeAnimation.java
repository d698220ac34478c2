/*
 * ScaleXY keyframes for lottie's scale animation, built from a list, from one explicit value, or
 * from the package-private identity default.
 */
package animation.keyframe2;

import java.util.List;

import com.airbnb.lottie.value.Keyframe;
import com.airbnb.lottie.value.ScaleXY;

public class ScaleKeyframeAnimation extends BaseKeyframeAnimation<ScaleXY, ScaleXY> {

    /**
     * Scale 1 by 1 leaves size unchanged; TransformKeyframeAnimation's no-argument constructor
     * relies on it.
     */
    ScaleKeyframeAnimation() {
        super(new ScaleXY(1f, 1f));
    }

    public ScaleKeyframeAnimation(ScaleXY defaultValue) {
        super(defaultValue);
    }

    public ScaleKeyframeAnimation(List<Keyframe<ScaleXY>> keyframes) {
        super(keyframes);
    }

    @Override
    public com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation<ScaleXY, ScaleXY> createAnimation() {
        return new com.airbnb.lottie.animation.keyframe.ScaleKeyframeAnimation(keyframes);
    }
}
