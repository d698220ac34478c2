/*
 * Holds one brush's drawing settings, its start point and the points appended after it, all kept
 * in fields so they survive while no painting context is attached. Every setter stores its value
 * first and forwards it to the NvsPaintingEffectContext only when one is set. setStartPointF opens
 * a stroke with AddStroke, and appendPoint extends it with AppendStroke, each point sent as a
 * two-element [x, y] float array. bindToEffect replays part of the stored state into a newly
 * attached context.
 */
package com.veltatix.engine.effect.fx;

import com.meicam.effect.sdk.NvsPaintingCanvas;
import com.meicam.effect.sdk.NvsPaintingEffectContext;
import com.veltatix.engine.bean.EffectColor;
import com.veltatix.engine.bean.EffectPointF;
import com.veltatix.engine.core.data.NvSize;

import java.util.ArrayList;
import java.util.List;

/**
 * 画笔（如果需要添加到NvsEffect，需要设置对应的NvsPaintingEffectContext）
 */
public class EffectPaint extends Fx {
    /**
     * Transient, so serializers that honor the modifier leave it out; setPaintContext assigns it
     * from the owning video effect.
     */
    private transient NvsPaintingEffectContext paintContext;
    /**
     * Identifier of the effect this paint is attached to; set only from within the package.
     */
    private String attachEffectId;
    /**
     * Used until setStrokeAnimationSpeed changes it.
     */
    private float strokeAnimationSpeed = 0.01f;
    private boolean enableStrokeAnimated = false;
    private int strokeFillMode;
    private float strokeWidth;
    private int strokeCapStyle;
    private int strokeJointStyle;
    private int strokeAnalogType;
    private EffectColor strokeGradient;
    private float strokeAnalogPeriod;
    private float strokeAnalogAmplitude;
    private int horRepeatTimes;
    private int verRepeatTimes;
    private int strokeTextureWarpType;
    private int blendMode;
    private EffectPointF startPointF;
    /**
     * Null until the first appendPoint; does not include startPointF, which is held separately.
     */
    private List<EffectPointF> paintPointList;

    void setAttachEffectId(String attachEffectId) {
        this.attachEffectId = attachEffectId;
    }

    /**
     * 添加画笔点
     *
     * @param effectPointF 画笔点
     */
    public void appendPoint(EffectPointF effectPointF) {
        // The list is created lazily, so a paint with no appended points returns null from
        // getPaintPointList.
        if (paintPointList == null) {
            paintPointList = new ArrayList<>();
        }
        paintPointList.add(effectPointF);
        // Points are recorded even without a context, so bindToEffect can send them later.
        if (paintContext != null) {
            float[] points = new float[2];
            points[0] = effectPointF.x;
            points[1] = effectPointF.y;
            paintContext.AppendStroke(points);
        }
    }

    /**
     * Replays width, gradient, fill mode and blend mode, then the start point, then the appended
     * points in insertion order. Other stored settings, such as cap style or repeat times, are not
     * pushed here. The start point must come first because it goes through AddStroke while the
     * rest use AppendStroke. Each call sends the strokes again.
     */
    @Override
    public void bindToEffect() {
        setStrokeWidth(strokeWidth);
        setStrokeGradient(strokeGradient);
        setStrokeFillMode(getStrokeFillMode());
        setBlendMode(getBlendMode());


        // A null start point is stored as null, and no stroke is opened.
        setStartPointF(startPointF);
        if (paintPointList != null && paintContext != null) {
            for (EffectPointF effectPointF : paintPointList) {
                float[] points = new float[2];
                points[0] = effectPointF.x;
                points[1] = effectPointF.y;
                paintContext.AppendStroke(points);
            }
        }
    }

    /**
     * 播放在哪个视频Fx特效上
     *
     * @return id
     */
    public String getAttachEffectId() {
        return attachEffectId;
    }

    public int getBlendMode() {
        return blendMode;
    }

    /**
     * 获取画布的大小
     *
     * @return EffectCanvasSize
     */
    public NvSize getCanvasSize() {
        return canvasSize;
    }

    /**
     * 设置画布的大小
     *
     * @param canvasSize 画布大小
     */
    public void setCanvasSize(NvSize canvasSize) {
        this.canvasSize = canvasSize;
        // A null size is still stored, but the canvas is reset only when a context exists. For
        // example, a 1080x1920 size builds a new NvsPaintingCanvas with those dimensions.
        if (paintContext != null && canvasSize != null) {
            NvsPaintingCanvas paintingCanvas = new NvsPaintingCanvas(canvasSize.getWidth(), canvasSize.getHeight());
            paintContext.ResetCanvas(paintingCanvas);
        }
    }

    /**
     * Declared after its accessors; null until setCanvasSize is called, and bindToEffect does not
     * replay it.
     */
    private NvSize canvasSize;

    /**
     * 画笔上的横向图片重复次数
     *
     * @return 次数
     */
    public int getHorRepeatTimes() {
        return horRepeatTimes;
    }

    NvsPaintingEffectContext getPaintContext() {
        return paintContext;
    }

    /**
     * 获取绘制的笔路径的全部点的集合
     *
     * @return paintPointList
     */
    public List<EffectPointF> getPaintPointList() {
        return paintPointList;
    }

    /**
     * @return 笔的起点
     */
    public EffectPointF getStartPointF() {
        return startPointF;
    }

    public float getStrokeAnalogAmplitude() {
        return strokeAnalogAmplitude;
    }

    public float getStrokeAnalogPeriod() {
        return strokeAnalogPeriod;
    }

    public int getStrokeAnalogType() {
        return strokeAnalogType;
    }

    public float getStrokeAnimationSpeed() {
        return strokeAnimationSpeed;
    }

    public int getStrokeCapStyle() {
        return strokeCapStyle;
    }

    public int getStrokeFillMode() {
        return strokeFillMode;
    }

    public EffectColor getStrokeGradient() {
        return strokeGradient;
    }

    public int getStrokeJointStyle() {
        return strokeJointStyle;
    }

    public float getStrokeTextureWarpType() {
        return strokeTextureWarpType;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getVerRepeatTimes() {
        return verRepeatTimes;
    }

    /**
     * Only the start point decides this, so a paint that has appended points but no start point
     * still counts as empty.
     */
    public boolean isEmptyPoint() {
        return startPointF == null;
    }

    public boolean isEnableStrokeAnimated() {
        return enableStrokeAnimated;
    }

    /**
     * 删除上次添加的画笔笔路
     */
    public void removeLastLine() {
        // Only the context loses its last stroke; startPointF and paintPointList keep their
        // values, so a later bindToEffect replays them.
        if (paintContext != null) {
            paintContext.RemoveLastStroke();
        }
    }

    public void setBlendMode(int blendMode) {
        this.blendMode = blendMode;
        if (paintContext != null) {
            paintContext.SetBlendMode(blendMode);
        }
    }

    /**
     * 设置是否开启笔的动画
     *
     * @param enableStrokeAnimated 是否开启
     */
    public void setEnableStrokeAnimated(boolean enableStrokeAnimated) {
        this.enableStrokeAnimated = enableStrokeAnimated;
        if (paintContext != null) {
            paintContext.SetStrokeAnimated(enableStrokeAnimated);
        }
    }

    void setPaintContext(NvsPaintingEffectContext paintContext) {
        this.paintContext = paintContext;
    }

    /**
     * 选择画笔起点
     *
     * @param startPointF 笔的起点
     */
    public void setStartPointF(EffectPointF startPointF) {
        this.startPointF = startPointF;
        // Each non-null start point opens a new stroke on the context, so calling this twice
        // starts two strokes.
        if (paintContext != null && startPointF != null) {
            float[] points = new float[2];
            points[0] = startPointF.x;
            points[1] = startPointF.y;
            paintContext.AddStroke(points);
        }
    }

    /**
     * 笔的动画振幅
     *
     * @param strokeAnalogAmplitude 动画振幅
     */
    public void setStrokeAnalogAmplitude(float strokeAnalogAmplitude) {
        this.strokeAnalogAmplitude = strokeAnalogAmplitude;
        if (paintContext != null) {
            paintContext.SetStrokeAnalogAmplitude(strokeAnalogAmplitude);
        }
    }

    /**
     * 笔的动画周期
     *
     * @param strokeAnalogPeriod 动画周期
     */
    public void setStrokeAnalogPeriod(float strokeAnalogPeriod) {
        this.strokeAnalogPeriod = strokeAnalogPeriod;
        if (paintContext != null) {
            paintContext.SetStrokeAnalogPeriod(strokeAnalogPeriod);
        }
    }

    /**
     * 设置笔边缘细节的动画效果
     *
     * @param strokeAnalogType 类型
     */
    public void setStrokeAnalogType(int strokeAnalogType) {
        this.strokeAnalogType = strokeAnalogType;
        if (paintContext != null) {
            paintContext.SetStrokeAnalogType(strokeAnalogType);
        }
    }

    /**
     * 笔动画播放速度
     *
     * @param strokeAnimationSpeed 速度
     */
    public void setStrokeAnimationSpeed(float strokeAnimationSpeed) {
        this.strokeAnimationSpeed = strokeAnimationSpeed;
        if (paintContext != null) {
            paintContext.SetStrokeAnimationSpeed(strokeAnimationSpeed);
        }
    }

    /**
     * 画笔顶端的形状
     *
     * @param strokeCapStyle 形状
     */
    public void setStrokeCapStyle(int strokeCapStyle) {
        this.strokeCapStyle = strokeCapStyle;
        if (paintContext != null) {
            paintContext.SetStrokeCapStyle(strokeCapStyle);
        }
    }

    /**
     * 笔的填充模式
     */
    public void setStrokeFillMode(int strokeFillMode) {
        this.strokeFillMode = strokeFillMode;
        if (paintContext != null) {
            paintContext.SetStrokeFillMode(strokeFillMode);
        }
    }

    /**
     * 设置画笔渐变颜色
     *
     * @param strokeGradient RGB色域
     */
    public void setStrokeGradient(EffectColor strokeGradient) {
        this.strokeGradient = strokeGradient;
        if (paintContext != null) {
            // The field keeps null, but the context receives a default EffectColor, because the
            // parameter is replaced after being stored.
            if (strokeGradient == null) {
                strokeGradient = new EffectColor();
            }
            paintContext.SetStrokeGradient(strokeGradient.getNvsColor());
        }
    }

    /**
     * 笔的拐角连接处的缺口模式
     */
    public void setStrokeJointStyle(int strokeJointStyle) {
        this.strokeJointStyle = strokeJointStyle;
        if (paintContext != null) {
            paintContext.SetStrokeJointStyle(strokeJointStyle);
        }
    }

    /**
     * 设置图片重复的次数
     *
     * @param horRepeatTimes 横向次数
     * @param verRepeatTimes 纵向次数
     */
    public void setStrokeTextureRepeatTimes(int horRepeatTimes, int verRepeatTimes) {
        // Both counts are stored and then sent together in one call.
        this.horRepeatTimes = horRepeatTimes;
        this.verRepeatTimes = verRepeatTimes;
        if (paintContext != null) {
            paintContext.SetStrokeTextureRepeatTimes(horRepeatTimes, verRepeatTimes);
        }
    }

    /**
     * 笔的填充图样形变效果
     */
    public void setStrokeTextureWarpType(int strokeTextureWarpType) {
        this.strokeTextureWarpType = strokeTextureWarpType;
        if (paintContext != null) {
            paintContext.SetStrokeTextureWarpType(strokeTextureWarpType);
        }
    }

    /**
     * 笔的宽度
     *
     * @param strokeWidth 宽度
     */
    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        if (paintContext != null) {
            paintContext.SetStrokeWidth(strokeWidth);
        }
    }

    @Override
    public String toString() {
        // Includes the context's own string form and the full point list.
        return "EffectPaint{" +
                "paintContext=" + paintContext +
                ", attachEffectId='" + attachEffectId + '\'' +
                ", strokeAnimationSpeed=" + strokeAnimationSpeed +
                ", enableStrokeAnimated=" + enableStrokeAnimated +
                ", strokeFillMode=" + strokeFillMode +
                ", strokeWidth=" + strokeWidth +
                ", strokeCapStyle=" + strokeCapStyle +
                ", strokeJointStyle=" + strokeJointStyle +
                ", strokeAnalogType=" + strokeAnalogType +
                ", strokeGradient=" + strokeGradient +
                ", strokeAnalogPeriod=" + strokeAnalogPeriod +
                ", strokeAnalogAmplitude=" + strokeAnalogAmplitude +
                ", horRepeatTimes=" + horRepeatTimes +
                ", verRepeatTimes=" + verRepeatTimes +
                ", strokeTextureWarpType=" + strokeTextureWarpType +
                ", blendMode=" + blendMode +
                ", startPointF=" + startPointF +
                ", paintPointList=" + paintPointList +
                '}';
    }
}
