package animation.keyframe2;

import android.graphics.PointF;

import java.util.List;

import animation.KeyframeAnimation;
import animation.PointValueAnimation;
import animation.keyframe.Keyframe;

/**
 * PointF keyframes, always animated by PointValueAnimation whatever their interpolator.
 */
public class PointKeyframeAnimation extends BaseKeyframeAnimation<PointF, PointF> {

    public PointKeyframeAnimation(List<Keyframe<PointF>> keyframes) {
        super(keyframes);
    }

    @Override
    public KeyframeAnimation<PointF, PointF> createAnimation() {
        return new PointValueAnimation(keyframes);
    }
}
