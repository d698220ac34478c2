/*
 * Builds a point animation from two separate float animations, one for x and one for y, which
 * lottie's SplitDimensionPathKeyframeAnimation joins.
 */
package animation.keyframe2;

import android.graphics.PointF;


public class SplitPointAnimatable implements Animatable2<PointF, PointF> {

    private final FloatKeyframeAnimation xAnimation;
    private final FloatKeyframeAnimation yAnimation;

    public SplitPointAnimatable(
            FloatKeyframeAnimation xAnimation, FloatKeyframeAnimation yAnimation) {
        this.xAnimation = xAnimation;
        this.yAnimation = yAnimation;
    }

    @Override
    public com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation<PointF, PointF> createAnimation() {
        // Each call creates two new per-axis animations, so the results of separate calls share no
        // animation instance.
        return new com.airbnb.lottie.animation.keyframe.SplitDimensionPathKeyframeAnimation(
                xAnimation.createAnimation(), yAnimation.createAnimation());
    }
}
