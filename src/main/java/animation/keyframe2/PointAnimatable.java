package animation.keyframe2;

import android.graphics.PointF;

import java.util.Collections;
import java.util.List;

import animation.InterpolatedPointAnimation;
import animation.KeyframeAnimation;
import animation.PointValueAnimation;
import animation.keyframe.Keyframe;

/**
 * Point source that picks its animation class from the first keyframe.
 */
public class PointAnimatable implements Animatable2<PointF, PointF> {

    private final List<Keyframe<PointF>> keyframes;

    public PointAnimatable() {
        this.keyframes = Collections.singletonList(new Keyframe<>(new PointF(0, 0)));
    }

    @Override
    public KeyframeAnimation<PointF, PointF> createAnimation() {
        // Only keyframe 0 is checked, so an empty list throws IndexOutOfBoundsException here.
        if (keyframes.get(0).interpolator == null) {
            return new PointValueAnimation(keyframes);
        } else
            return new InterpolatedPointAnimation(keyframes);
    }

    public PointAnimatable(List<Keyframe<PointF>> keyframes) {
        this.keyframes = keyframes;
    }
}
