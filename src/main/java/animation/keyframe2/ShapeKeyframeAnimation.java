package animation.keyframe2;

import android.graphics.Path;

import java.util.List;

import animation.KeyframeAnimation;
import animation.ShapeValueAnimation;
import animation.keyframe.Keyframe;
import model.ShapeData;

/**
 * ShapeData keyframes in, Path out, so keyframe and output types differ here.
 */
public class ShapeKeyframeAnimation extends BaseKeyframeAnimation<ShapeData, Path> {

    public ShapeKeyframeAnimation(List<Keyframe<ShapeData>> keyframes) {
        super(keyframes);
    }

    @Override
    public KeyframeAnimation<ShapeData, Path> createAnimation() {
        return new ShapeValueAnimation(keyframes);
    }
}
