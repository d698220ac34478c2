/*
 * Holds the seven animated parts of a layer transform and exposes them through getters; each part
 * builds its own lottie animation when asked. It implements ContentModel, but toContent returns
 * null, so it adds no drawable content. The no-argument constructor fills every slot with a
 * neutral default.
 */
package animation.keyframe2;

import android.graphics.PointF;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;

import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.model.content.ContentModel;

public class TransformKeyframeAnimation implements ContentModel {

    /**
     * The defaults are anchor and position at (0, 0), scale 1 by 1, rotation 0, opacity 100, and
     * start and end opacity 0, so neither optional opacity is null here.
     */
    public TransformKeyframeAnimation() {
        this(new PointAnimatable(), new PointAnimatable(), new ScaleKeyframeAnimation(), new FloatKeyframeAnimation(), new OpacityKeyframeAnimation(), new FloatKeyframeAnimation(), new FloatKeyframeAnimation());
    }

    private final PointAnimatable anchorPoint;

    @Nullable
    @Override
    public Content toContent(LottieDrawable lottieDrawable, com.airbnb.lottie.LottieComposition composition, com.airbnb.lottie.model.layer.BaseLayer layer) {
        return null;
    }

    /**
     * Position accepts any Animatable2 of PointF, so a SplitPointAnimatable with separate x and y
     * animations fits as well as a PointAnimatable.
     */
    public TransformKeyframeAnimation(
            PointAnimatable anchorPoint,
            Animatable2<PointF, PointF> position,
            ScaleKeyframeAnimation scale,
            FloatKeyframeAnimation rotation,
            OpacityKeyframeAnimation opacity,
            @Nullable FloatKeyframeAnimation startOpacity,
            @Nullable FloatKeyframeAnimation endOpacity) {
        this.anchorPoint = anchorPoint;
        this.position = position;
        this.scale = scale;
        this.rotation = rotation;
        this.opacity = opacity;
        this.startOpacity = startOpacity;
        this.endOpacity = endOpacity;
    }

    public PointAnimatable getAnchorPoint() {
        return anchorPoint;
    }

    @Nullable
    public FloatKeyframeAnimation getEndOpacity() {
        return endOpacity;
    }

    public OpacityKeyframeAnimation getOpacity() {
        return opacity;
    }

    public Animatable2<PointF, PointF> getPosition() {
        return position;
    }

    public FloatKeyframeAnimation getRotation() {
        return rotation;
    }

    public ScaleKeyframeAnimation getScale() {
        return scale;
    }

    @Nullable
    public FloatKeyframeAnimation getStartOpacity() {
        return startOpacity;
    }

    private final Animatable2<PointF, PointF> position;
    private final ScaleKeyframeAnimation scale;
    private final FloatKeyframeAnimation rotation;

    private final OpacityKeyframeAnimation opacity;

    /**
     * Only the two opacity bounds are marked nullable; callers must check getStartOpacity and
     * getEndOpacity for null.
     */
    @Nullable
    private final FloatKeyframeAnimation startOpacity;

    @Nullable
    private final FloatKeyframeAnimation endOpacity;
}
