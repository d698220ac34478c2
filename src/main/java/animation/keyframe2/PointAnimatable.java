/*
 * PointF keyframes whose lottie animation class is chosen when createAnimation runs.
 */
package animation.keyframe2;

import android.graphics.PointF;

import java.util.Collections;
import java.util.List;

import com.airbnb.lottie.value.Keyframe;

public class PointAnimatable implements Animatable2<PointF, PointF> {

    private final List<Keyframe<PointF>> keyframes;

    public PointAnimatable() {
        // The default is one keyframe at (0, 0).
        this.keyframes = Collections.singletonList(new Keyframe<>(new PointF(0, 0)));
    }

    @Override
    public com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation<PointF, PointF> createAnimation() {
        // Only the first keyframe is checked: a null interpolator selects PointKeyframeAnimation
        // and any other selects PathKeyframeAnimation; an empty list throws
        // IndexOutOfBoundsException here.
        if (keyframes.get(0).interpolator == null) {
            return new com.airbnb.lottie.animation.keyframe.PointKeyframeAnimation(keyframes);
        } else
            return new com.airbnb.lottie.animation.keyframe.PathKeyframeAnimation(keyframes);
    }

    public PointAnimatable(List<Keyframe<PointF>> keyframes) {
        this.keyframes = keyframes;
    }
}
