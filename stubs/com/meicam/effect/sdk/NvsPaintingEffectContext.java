// Stand-in for a vendor video-effects engine (Meishe, not served by any registry): the strokes of a painting effect
// and the style applied to the next one; nothing is drawn.
package com.meicam.effect.sdk;

import java.util.ArrayList;
import java.util.List;

public class NvsPaintingEffectContext {
    private final List<float[]> strokes = new ArrayList<>();
    private NvsPaintingCanvas canvas;
    private float strokeWidth = 1f;
    private int blendMode;
    private int capStyle;
    private int jointStyle;
    private int fillMode;
    private int analogType;
    private float analogAmplitude;
    private float analogPeriod;
    private boolean animated;
    private float animationSpeed;
    private int textureWarpType;
    private int textureRepeatX;
    private int textureRepeatY;
    private NvsColor strokeGradient;

    public void ResetCanvas(NvsPaintingCanvas canvas) {
        this.canvas = canvas;
        strokes.clear();
    }

    public void AddStroke(float[] points) {
        strokes.add(points == null ? new float[0] : points.clone());
    }

    /** Adds points to the last stroke (or starts one). */
    public void AppendStroke(float[] points) {
        if (strokes.isEmpty() || points == null) {
            AddStroke(points);
            return;
        }
        float[] last = strokes.get(strokes.size() - 1);
        float[] joined = new float[last.length + points.length];
        System.arraycopy(last, 0, joined, 0, last.length);
        System.arraycopy(points, 0, joined, last.length, points.length);
        strokes.set(strokes.size() - 1, joined);
    }

    public void RemoveLastStroke() {
        if (!strokes.isEmpty()) {
            strokes.remove(strokes.size() - 1);
        }
    }

    public void SetBlendMode(int mode) {
        blendMode = mode;
    }

    public void SetStrokeWidth(float width) {
        strokeWidth = width;
    }

    public void SetStrokeCapStyle(int style) {
        capStyle = style;
    }

    public void SetStrokeJointStyle(int style) {
        jointStyle = style;
    }

    public void SetStrokeFillMode(int mode) {
        fillMode = mode;
    }

    public void SetStrokeAnalogType(int type) {
        analogType = type;
    }

    public void SetStrokeAnalogAmplitude(float amplitude) {
        analogAmplitude = amplitude;
    }

    public void SetStrokeAnalogPeriod(float period) {
        analogPeriod = period;
    }

    public void SetStrokeAnimated(boolean value) {
        animated = value;
    }

    public void SetStrokeAnimationSpeed(float speed) {
        animationSpeed = speed;
    }

    public void SetStrokeTextureWarpType(int type) {
        textureWarpType = type;
    }

    public void SetStrokeTextureRepeatTimes(int x, int y) {
        textureRepeatX = x;
        textureRepeatY = y;
    }

    public void SetStrokeGradient(NvsColor color) {
        strokeGradient = color;
    }
}
