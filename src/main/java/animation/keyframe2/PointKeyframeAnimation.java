/*
 * Unlike PointAnimatable, this wrapper extends the shared base and so gets its toString, and it
 * offers no default, so the caller must supply the keyframes.
 */
package animation.keyframe2;

import android.graphics.PointF;

import java.util.List;

import com.airbnb.lottie.value.Keyframe;

/**
 * PointF keyframes, always animated by com.airbnb.lottie.animation.keyframe.PointKeyframeAnimation whatever their interpolator.
 */
public class PointKeyframeAnimation extends BaseKeyframeAnimation<PointF, PointF> {

    public PointKeyframeAnimation(List<Keyframe<PointF>> keyframes) {
        super(keyframes);
    }

    @Override
    public com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation<PointF, PointF> createAnimation() {
        return new com.airbnb.lottie.animation.keyframe.PointKeyframeAnimation(keyframes);
    }
}
