/*
 * Describes one brush stroke: its drawing style (blend mode, cap and joint style, four gradient
 * components, width), an eraser flag and an ordered list of points. create() gives a new stroke a
 * random UUID id, appendPointF grows the point list one point at a time, and isEmptyPoints tells
 * whether any point has been recorded.
 */
package com.veltatix.engine.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MosaicPath implements Serializable {
    private String id;
    private String blendMode = "none";//none、add、darker、alpha
    private String capStyle = "round";//butt:没有下笔点和抬笔点, 从起点并集到终点, round:下笔点和抬笔点是半圆, 中间点接起来，square:下笔点和抬笔点是一半的square,中间点接起来
    private float gradientR = 1;
    private float gradientG = 1;
    private float gradientB = 1;
    private float gradientA = 1;
    private String jointStyle = "round";//miter\round\bevel
    private float width = 0.1f;//画笔宽度
    /**
     * Null until the first appendPointF or setPoints, so readers should check isEmptyPoints rather
     * than assume a list exists.
     */
    private List<EffectPointF> points;
    private boolean isEraser;

    /**
     * Factory that assigns a random UUID string; because setId is package-private, code outside
     * this package obtains ids through this method.
     */
    public static MosaicPath create() {
        MosaicPath path = new MosaicPath();
        path.setId(UUID.randomUUID().toString());
        return path;
    }

    /**
     * Ignores null points and creates the list lazily, so the first call on a fresh path allocates
     * it; points keep insertion order.
     */
    public void appendPointF(EffectPointF pointF) {
        if (null == pointF) {
            return;
        }
        if (null == points) {
            points = new ArrayList<>();
        }
        points.add(pointF);
    }

    public String getBlendMode() {
        return blendMode;
    }

    public String getCapStyle() {
        return capStyle;
    }

    public float getGradientA() {
        return gradientA;
    }

    public float getGradientB() {
        return gradientB;
    }

    public float getGradientG() {
        return gradientG;
    }

    public float getGradientR() {
        return gradientR;
    }

    public String getId() {
        return id;
    }

    public String getJointStyle() {
        return jointStyle;
    }

    public List<EffectPointF> getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }

    /**
     * True both when the list was never created and when it exists but holds no points.
     */
    public boolean isEmptyPoints() {
        return null == points || points.size() == 0;
    }

    public boolean isEraser() {
        return isEraser;
    }

    public void setBlendMode(String blendMode) {
        this.blendMode = blendMode;
    }

    public void setCapStyle(String capStyle) {
        this.capStyle = capStyle;
    }

    public void setEraser(boolean eraser) {
        isEraser = eraser;
    }

    public void setGradientA(float gradientA) {
        this.gradientA = gradientA;
    }

    public void setGradientB(float gradientB) {
        this.gradientB = gradientB;
    }

    public void setGradientG(float gradientG) {
        this.gradientG = gradientG;
    }

    public void setGradientR(float gradientR) {
        this.gradientR = gradientR;
    }

    void setId(String id) {
        this.id = id;
    }

    public void setJointStyle(String jointStyle) {
        this.jointStyle = jointStyle;
    }

    /**
     * Stores the caller's list itself, so later appendPointF calls add into that same list;
     * passing null makes the path empty again.
     */
    public void setPoints(List<EffectPointF> points) {
        this.points = points;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    @Override
    public String toString() {
        return "MosaicPath{" +
                "id='" + id + '\'' +
                ", blendMode='" + blendMode + '\'' +
                ", capStyle='" + capStyle + '\'' +
                ", gradientR=" + gradientR +
                ", gradientG=" + gradientG +
                ", gradientB=" + gradientB +
                ", gradientA=" + gradientA +
                ", jointStyle='" + jointStyle + '\'' +
                ", width=" + width +
                ", points=" + points +
                ", isEraser=" + isEraser +
                '}';
    }
}
