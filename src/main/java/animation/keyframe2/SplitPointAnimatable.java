package animation.keyframe2;

import android.graphics.PointF;

import animation.KeyframeAnimation;
import animation.SplitPointValueAnimation;

/**
 * Point built from two separate float animations, one per axis.
 */
public class SplitPointAnimatable implements Animatable2<PointF, PointF> {

    private final FloatKeyframeAnimation xAnimation;
    private final FloatKeyframeAnimation yAnimation;

    public SplitPointAnimatable(
            FloatKeyframeAnimation xAnimation, FloatKeyframeAnimation yAnimation) {
        this.xAnimation = xAnimation;
        this.yAnimation = yAnimation;
    }

    @Override
    public KeyframeAnimation<PointF, PointF> createAnimation() {
        // Each call builds fresh x and y animations; both fields must be non-null.
        return new SplitPointValueAnimation(
                xAnimation.createAnimation(), yAnimation.createAnimation());
    }
}
