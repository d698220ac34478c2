/*
 * Shape keyframes go in as ShapeData and come out of lottie's shape animation as Path, so this is
 * the only wrapper here whose input and output types differ.
 */
package animation.keyframe2;

import android.graphics.Path;

import java.util.List;

import com.airbnb.lottie.value.Keyframe;
import com.airbnb.lottie.model.content.ShapeData;

public class ShapeKeyframeAnimation extends BaseKeyframeAnimation<ShapeData, Path> {

    public ShapeKeyframeAnimation(List<Keyframe<ShapeData>> keyframes) {
        super(keyframes);
    }

    @Override
    public com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation<ShapeData, Path> createAnimation() {
        return new com.airbnb.lottie.animation.keyframe.ShapeKeyframeAnimation(keyframes);
    }
}
