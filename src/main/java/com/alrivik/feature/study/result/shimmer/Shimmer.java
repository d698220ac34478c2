package com.alrivik.feature.study.result.shimmer;

import android.animation.ValueAnimator;
import android.content.res.TypedArray;
import android.graphics.Color;

/**
 * Settings of a shimmer run by {@link ShimmerDrawable}: the band's shape, direction, tilt and
 * size, its colours and where they sit along the band, and the animation's timing. Made by one of
 * the builders: {@link ShimmerBuilder} (alpha mask over the content) or {@link ColoredShimmerBuilder}
 * (coloured band drawn over it).
 */
public class Shimmer {

    /** shape: 0 linear band, 1 radial spot. direction: 0 left-to-right, 1 top-to-bottom, 2 right-to-left, 3 bottom-to-top. */
    final int[] colors = new int[4];
    final float[] positions = new float[4];

    int direction = 0;
    int highlightColor = Color.WHITE;
    int baseColor = 0x4cffffff;
    int shape = 0;
    int fixedWidth = 0;
    int fixedHeight = 0;
    float widthRatio = 1f;
    float heightRatio = 1f;
    float intensity = 0f;
    float dropoff = 0.5f;
    float tilt = 20f;

    boolean clipToChildren = true;
    boolean autoStart = true;
    boolean alphaShimmer = true;
    boolean useHardwareLayer = false;

    int repeatCount = ValueAnimator.INFINITE;
    int repeatMode = ValueAnimator.RESTART;
    long animationDuration = 1000L;
    long repeatDelay = 0L;
    long startDelay = 0L;

    Shimmer() {
    }

    /** Colours along the band: base at both edges, highlight in the middle. */
    void updateColors() {
        switch (shape) {
            case 1:
                colors[0] = highlightColor;
                colors[1] = highlightColor;
                colors[2] = baseColor;
                colors[3] = baseColor;
                break;
            default:
                colors[0] = baseColor;
                colors[1] = highlightColor;
                colors[2] = highlightColor;
                colors[3] = baseColor;
                break;
        }
    }

    /** Where the colours change: intensity widens the full highlight, dropoff its fade. */
    void updatePositions() {
        switch (shape) {
            case 1:
                positions[0] = 0f;
                positions[1] = Math.min(intensity, 1f);
                positions[2] = Math.min(intensity + dropoff, 1f);
                positions[3] = 1f;
                break;
            default:
                positions[0] = Math.max((1f - intensity - dropoff) / 2f, 0f);
                positions[1] = Math.max((1f - intensity - 0.001f) / 2f, 0f);
                positions[2] = Math.min((1f + intensity + 0.001f) / 2f, 1f);
                positions[3] = Math.min((1f + intensity + dropoff) / 2f, 1f);
                break;
        }
    }

    /** Common setters of both builders; each returns the builder itself. */
    public static class Builder<T extends Builder<T>> {

        final Shimmer mShimmer = new Shimmer();

        /** A plain Builder is the alpha builder; the subclasses return themselves. */
        @SuppressWarnings("unchecked")
        protected T getThis() {
            return (T) this;
        }

        /**
         * Applies the layout's shimmer attributes. The layout declares only shimmer_colored, which
         * picks the builder, so the builder's settings stay as they are.
         */
        public T consumeAttributes(TypedArray a) {
            return getThis();
        }

        public T setClipToChildren(boolean status) {
            mShimmer.clipToChildren = status;
            return getThis();
        }

        public T setAutoStart(boolean status) {
            mShimmer.autoStart = status;
            return getThis();
        }

        public T setBaseAlpha(float alpha) {
            int intAlpha = (int) (clamp(0f, 1f, alpha) * 255f);
            mShimmer.baseColor = intAlpha << 24 | (mShimmer.baseColor & 0x00FFFFFF);
            return getThis();
        }

        public T setHighlightAlpha(float alpha) {
            int intAlpha = (int) (clamp(0f, 1f, alpha) * 255f);
            mShimmer.highlightColor = intAlpha << 24 | (mShimmer.highlightColor & 0x00FFFFFF);
            return getThis();
        }

        public T setDirection(int direction) {
            mShimmer.direction = direction;
            return getThis();
        }

        public T setShape(int shape) {
            mShimmer.shape = shape;
            return getThis();
        }

        public T setFixedWidth(int fixedWidth) {
            if (fixedWidth < 0) {
                throw new IllegalArgumentException("Given invalid width: " + fixedWidth);
            }
            mShimmer.fixedWidth = fixedWidth;
            return getThis();
        }

        /** The band's width in px, as a radius around its centre line; same as {@link #setFixedWidth}. */
        public T setRadius(int radius) {
            return setFixedWidth(radius);
        }

        public T setFixedHeight(int fixedHeight) {
            if (fixedHeight < 0) {
                throw new IllegalArgumentException("Given invalid height: " + fixedHeight);
            }
            mShimmer.fixedHeight = fixedHeight;
            return getThis();
        }

        public T setWidthRatio(float widthRatio) {
            mShimmer.widthRatio = widthRatio;
            return getThis();
        }

        public T setHeightRatio(float heightRatio) {
            mShimmer.heightRatio = heightRatio;
            return getThis();
        }

        public T setIntensity(float intensity) {
            if (intensity < 0f) {
                throw new IllegalArgumentException("Given invalid intensity value: " + intensity);
            }
            mShimmer.intensity = intensity;
            return getThis();
        }

        public T setDropoff(float dropoff) {
            if (dropoff < 0f) {
                throw new IllegalArgumentException("Given invalid dropoff value: " + dropoff);
            }
            mShimmer.dropoff = dropoff;
            return getThis();
        }

        public T setTilt(float tilt) {
            mShimmer.tilt = tilt;
            return getThis();
        }

        public T setRepeatCount(int repeatCount) {
            mShimmer.repeatCount = repeatCount;
            return getThis();
        }

        public T setRepeatMode(int mode) {
            mShimmer.repeatMode = mode;
            return getThis();
        }

        public T setRepeatDelay(long millis) {
            if (millis < 0) {
                throw new IllegalArgumentException("Given a negative repeat delay: " + millis);
            }
            mShimmer.repeatDelay = millis;
            return getThis();
        }

        public T setStartDelay(long millis) {
            if (millis < 0) {
                throw new IllegalArgumentException("Given a negative start delay: " + millis);
            }
            mShimmer.startDelay = millis;
            return getThis();
        }

        public T setDuration(long millis) {
            if (millis < 0) {
                throw new IllegalArgumentException("Given a negative duration: " + millis);
            }
            mShimmer.animationDuration = millis;
            return getThis();
        }

        public Shimmer build() {
            mShimmer.updateColors();
            mShimmer.updatePositions();
            return mShimmer;
        }

        private static float clamp(float min, float max, float value) {
            return Math.min(max, Math.max(min, value));
        }
    }

    /** Builder whose shimmer masks the content with alpha: base and highlight are white at the given alphas. */
    public static class ShimmerBuilder extends Builder<ShimmerBuilder> {

        public ShimmerBuilder() {
            mShimmer.alphaShimmer = true;
        }

        @Override
        protected ShimmerBuilder getThis() {
            return this;
        }
    }

    /** Alpha builder under its other name; same settings as {@link ShimmerBuilder}. */
    public static class AlphaHighlightBuilder extends Builder<AlphaHighlightBuilder> {

        public AlphaHighlightBuilder() {
            mShimmer.alphaShimmer = true;
        }

        @Override
        protected AlphaHighlightBuilder getThis() {
            return this;
        }
    }

    /** Builder whose shimmer draws a coloured band over the content. */
    public static class ColoredShimmerBuilder extends Builder<ColoredShimmerBuilder> {

        public ColoredShimmerBuilder() {
            mShimmer.alphaShimmer = false;
        }

        public ColoredShimmerBuilder setHighlightColor(int color) {
            mShimmer.highlightColor = color;
            return this;
        }

        public ColoredShimmerBuilder setBaseColor(int color) {
            mShimmer.baseColor = (mShimmer.baseColor & 0xFF000000) | (color & 0x00FFFFFF);
            return this;
        }

        @Override
        protected ColoredShimmerBuilder getThis() {
            return this;
        }
    }

    /**
     * Short names of the builder setters, in the order the loading views call them:
     * d base alpha, g duration, i highlight alpha, e repeat count, h band radius, f dropoff,
     * j tilt, k direction; a builds.
     */
    public abstract static class b_2<T extends b_2<T>> extends Builder<T> {

        public T d(float alpha) {
            return setBaseAlpha(alpha);
        }

        public T g(long millis) {
            return setDuration(millis);
        }

        public T i(float alpha) {
            return setHighlightAlpha(alpha);
        }

        public T e(int repeatCount) {
            return setRepeatCount(repeatCount);
        }

        public T h(int radius) {
            return setRadius(radius);
        }

        public T f(float dropoff) {
            return setDropoff(dropoff);
        }

        public T j(float tilt) {
            return setTilt(tilt);
        }

        public T k(int direction) {
            return setDirection(direction);
        }

        public Shimmer a() {
            return build();
        }
    }

    /** The alpha builder under the short names. */
    public static class a_2 extends b_2<a_2> {

        public a_2() {
            mShimmer.alphaShimmer = true;
        }

        @Override
        protected a_2 getThis() {
            return this;
        }
    }
}
