/*
 * Extends the parameter-holding effect with a list of brush paints, a mosaic description and a
 * canvas size, all tied to the painting context of an attached NvsVideoEffect. createPaint builds
 * a paint, and addPaint binds it to the video effect's painting context and command recorder
 * before adding it; without a video effect nothing is added. The list is kept in insertion order,
 * so getLastPaint, removeLastPaintPath and getPaint by uuid all treat the end as the newest paint.
 */
package com.veltatix.engine.effect.fx;

import android.text.TextUtils;

import com.meicam.effect.sdk.NvsEffect;
import com.meicam.effect.sdk.NvsPaintingCanvas;
import com.meicam.effect.sdk.NvsPaintingEffectContext;
import com.meicam.effect.sdk.NvsVideoEffect;
import com.veltatix.base.utils.JsonUtils;
import com.veltatix.engine.bean.EffectRational;
import com.veltatix.engine.core.data.NvSize;
import com.veltatix.engine.operation.command.PaintCommand;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 带NvsVideoEffect的特效
 */
public class EffectVideoFx extends EffectFx {

    /**
     * Null until addPaint first runs; entries keep insertion order.
     */
    protected List<EffectPaint> effectPaintList;
    private MosaicDescription mosaicDescription;

    public EffectVideoFx(String effectName, boolean builtIn, EffectRational rational) {
        super(effectName, builtIn, rational);
    }

    /**
     * Serializes with the overridden toJson, so the paint list and mosaic description go into the
     * copy, which is returned as the runtime class.
     */
    @Override
    public EffectVideoFx copy() {
        String json = toJson();
        return JsonUtils.fromJson(json, this.getClass());
    }

    /**
     * 将当前的特效转换为json字符串
     *
     * @return json字符串
     */
    @Override
    public String toJson() {
        return JsonUtils.toJson(this);
    }

    /**
     * 创建一个画笔，关联当前特效的画笔上下文
     */
    protected EffectPaint createPaint() {
        // PaintCommand is a subtype of EffectPaint. Each new paint gets a random UUID and records
        // this effect's uuid as the effect it is attached to.
        PaintCommand effectPaint = new PaintCommand();
        effectPaint.setUuid(UUID.randomUUID().toString());
        ((EffectPaint) effectPaint).setAttachEffectId(getUuid());
        effectPaint.setTag("paint.context");
        ((Fx) effectPaint).setGsonType("PaintCommand");
        // Takes the context from any NvsEffect here, although addPaint replaces it with the video
        // effect's context.
        NvsEffect nvsEffect = getEffect();
        if (nvsEffect != null) {
            ((EffectPaint) effectPaint).setPaintContext(nvsEffect.getPaintingEffectContext());
        }
        ((Fx) effectPaint).setCommandRecorder(commandRecorder);
        return effectPaint;
    }

    protected EffectPaint addPaint(EffectPaint paint, boolean resume) {
        // The list is created even when the paint is then rejected.
        if (effectPaintList == null) {
            effectPaintList = new ArrayList<>();
        }
        NvsEffect effect = getEffect();
        // Only a video effect accepts paints. Otherwise, or for a null paint, nothing is added and
        // null is returned.
        if (effect instanceof NvsVideoEffect) {
            NvsVideoEffect videoEffect = (NvsVideoEffect) effect;
            if (paint != null) {
                paint.setAttachEffectId(getUuid());
                paint.setTag("paint.context");
                paint.setPaintContext(videoEffect.getPaintingEffectContext());
                paint.setCommandRecorder(commandRecorder);
                effectPaintList.add(paint);
                // With resume true, bindToEffect replays the paint's stored settings and points
                // into the context.
                if (resume) {
                    paint.bindToEffect();
                }
                return paint;
            }
        }
        return null;
    }

    /**
     * 在当前EffectVideoFx对象中添加一个画笔
     */
    public EffectPaint appendPaint() {
        EffectPaint paint = createPaint();
        // Passes resume false, so nothing is replayed; returns null when no video effect is
        // attached.
        return addPaint(paint, false);
    }

    /**
     * 是否包含该画笔
     *
     * @param effectPaint 画笔
     * @return true包含
     */
    public boolean containPaint(EffectPaint effectPaint) {
        return effectPaintList != null && effectPaintList.contains(effectPaint);
    }

    /**
     * Rebinds an existing paint to this effect's current context and recorder without changing the
     * list.
     */
    protected void checkPaintContext(EffectPaint paint) {
        if (paint == null) {
            return;
        }
        NvsEffect nvsEffect = getEffect();
        if (nvsEffect instanceof NvsVideoEffect) {
            paint.setPaintContext(((NvsVideoEffect) nvsEffect).getPaintingEffectContext());
            paint.setCommandRecorder(commandRecorder);
        }
    }

    public MosaicDescription createMosaicDescription(int width, int height) {
        // Only builds the description; it is neither stored nor sent until setMosaicDescription or
        // updateMosaicDescription is called.
        MosaicDescription mosaicDescription = new MosaicDescription();
        mosaicDescription.setWidth(width);
        mosaicDescription.setHeight(height);
        return mosaicDescription;
    }

    /**
     * 获取上次添加的画笔路径
     */
    public EffectPaint getLastPaint() {
        // With no paints the index is -1, so getPaint returns null.
        return getPaint(getPaintCount() - 1);
    }

    public MosaicDescription getMosaicDescription() {
        return mosaicDescription;
    }

    /**
     * 获取绘制的画笔路径
     *
     * @param index 位置
     */
    public EffectPaint getPaint(int index) {
        if (effectPaintList == null) {
            return null;
        }
        // Out-of-range indices return null instead of throwing.
        if (index >= 0 && index < effectPaintList.size()) {
            return effectPaintList.get(index);
        }
        return null;
    }

    /**
     * @return 当前已有的画笔个数
     */
    public int getPaintCount() {
        return effectPaintList == null ? 0 : effectPaintList.size();
    }

    /**
     * 删除最后添加的一个画笔并移除其最后一笔，返回被删除的画笔
     */
    public EffectPaint removeLastPaintPath() {
        if (effectPaintList != null && effectPaintList.size() > 0) {
            // Removes the last stroke from the paint's own context if it has one. Otherwise it
            // falls back to this effect's video painting context.
            EffectPaint effectPaint = effectPaintList.remove(effectPaintList.size() - 1);
            if (effectPaint != null) {
                if (effectPaint.getPaintContext() != null) {
                    effectPaint.getPaintContext().RemoveLastStroke();
                } else {
                    NvsEffect nvsEffect = getEffect();
                    if (nvsEffect instanceof NvsVideoEffect) {
                        NvsVideoEffect videoEffect = (NvsVideoEffect) nvsEffect;
                        NvsPaintingEffectContext paintingEffectContext = videoEffect.getPaintingEffectContext();
                        if (paintingEffectContext != null) {
                            paintingEffectContext.RemoveLastStroke();
                        }
                    }
                }
            }
            return effectPaint;
        }
        return null;
    }

    public void setCanvasSize(NvSize canvasSize) {
        // A null size is stored, but no canvas reset happens.
        this.canvasSize = canvasSize;
        NvsEffect nvsEffect = getEffect();
        if (nvsEffect instanceof NvsVideoEffect && canvasSize != null) {
            NvsVideoEffect videoEffect = (NvsVideoEffect) nvsEffect;
            NvsPaintingEffectContext paintingEffectContext = videoEffect.getPaintingEffectContext();
            if (paintingEffectContext != null) {
                NvsPaintingCanvas paintingCanvas = new NvsPaintingCanvas(canvasSize.getWidth(), canvasSize.getHeight());
                paintingEffectContext.ResetCanvas(paintingCanvas);
            }
        }
    }

    /**
     * 获取画布的大小
     *
     * @return EffectCanvasSize
     */
    public NvSize getCanvasSize() {
        return canvasSize;
    }

    private NvSize canvasSize;

    /**
     * Only stores the description; updateMosaicDescription is what sends it to the effect.
     */
    protected void setMosaicDescription(MosaicDescription mosaicDescription) {
        this.mosaicDescription = mosaicDescription;
    }

    protected void updateMosaicDescription(MosaicDescription mosaicDescription) {
        if (mosaicDescription != null) {
            // Goes through setNvsStringValue, so the description string reaches the effect but is
            // not recorded in paramMap. A null description sends an empty string instead.
            setNvsStringValue("Region Storyboard Description String", mosaicDescription.buildDescription());
        } else {
            setNvsStringValue("Region Storyboard Description String", "");
        }
    }

    public EffectPaint getPaint(String uuid) {
        if (effectPaintList == null) {
            return null;
        }
        int size = effectPaintList.size();
        // Scans from the end, so the newest paint wins when uuids repeat. TextUtils.equals also
        // matches a null uuid to a paint whose uuid is null.
        for (int i = size - 1; i >= 0; i--) {
            EffectPaint effectPaint = effectPaintList.get(i);
            if (effectPaint != null && TextUtils.equals(uuid, effectPaint.getUuid())) {
                return effectPaint;
            }
        }
        return null;
    }
}
