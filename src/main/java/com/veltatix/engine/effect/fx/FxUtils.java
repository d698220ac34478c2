/*
 * Turns effect command records into live SDK effects and manages the effect containers. For a
 * video effect or caption, the create methods ask the SDK context for a new effect. They attach it
 * either to the incoming record, if that record has none yet, or to a copy with a fresh uuid. They
 * then call bindToEffect, set the render index and default parameters, set the type marker, and
 * register the result with EffectUndoManager under the owner id. The effect must be attached
 * before assignRenderIndex, because the caption branch there checks the attached effect's class.
 * The remaining helpers read effects back out of records and containers, mostly returning null for
 * null input.
 */
package com.veltatix.engine.effect.fx;

import android.text.TextUtils;

import effect.render.AttachedEditor;

import com.meicam.effect.sdk.NvsEffect;
import com.meicam.effect.sdk.NvsEffectSdkContext;
import com.meicam.effect.sdk.NvsVideoEffect;
import com.meicam.effect.sdk.NvsVideoEffectCaption;
import com.veltatix.engine.bean.EffectVideoResolution;
import com.veltatix.engine.core.data.NvSize;
import com.veltatix.engine.operation.command.CaptionCommand;
import com.veltatix.engine.operation.command.VideoFxCommand;

import app.undo.CommandStore;
import app.undo.EffectUndoManager;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 封装SDK特效的创建、渲染顺序分配及容器操作
 */
public class FxUtils {

    /**
     * Returns silently if either container is null, so a missing parent or child is never
     * reported.
     */
    public static void addChildContainer(ContainerFx parentContainer, ContainerFx childContainer) {
        if (parentContainer == null || childContainer == null) {
            return;
        }
        parentContainer.addToContainerList(childContainer);
    }

    /**
     * fx must not be null; this is how code outside the package sets the package-private recorder.
     */
    public static void bindCommandRecorder(CommandStore commandRecorder, Fx fx) {
        fx.setCommandRecorder(commandRecorder);
    }

    /**
     * Only Painting Effect and Mosaic react; other effects are left alone, and canvasSize must be
     * non-null for those two. Antialiasing is on when the area is at most 1280*720 = 921600: a
     * 720x1280 canvas gives 921600, so true, while 1080x1920 gives 2073600, so false.
     */
    public static void applyCanvasSize(EffectFx fx, NvSize canvasSize) {
        if (fx != null) {
            if (TextUtils.equals(fx.getEffectName(), Fx.FX_PAINT)) {
                EffectVideoFx paint = (EffectVideoFx) fx;
                // Passes a new NvSize built from the width and height rather than the caller's
                // instance.
                paint.setCanvasSize(new NvSize(canvasSize.getWidth(), canvasSize.getHeight()));
                paint.setNvsBooleanValue(FxParam.PARAM_ENABLE_ANTIALIASING, ((canvasSize.getWidth() * canvasSize.getHeight()) <= (1280 * 720)));
            } else if (TextUtils.equals(fx.getEffectName(), Fx.FX_MOSAIC)) {
                EffectVideoFx mosaicEffectVideoFx = (EffectVideoFx) fx;
                MosaicDescription mosaicDescription = mosaicEffectVideoFx.getMosaicDescription();
                // A mosaic with no description skips storing the size but still gets the
                // antialiasing switch below.
                if (mosaicDescription != null) {
                    mosaicDescription.setHeight(canvasSize.getHeight());
                    mosaicDescription.setWidth(canvasSize.getWidth());
                }
                mosaicEffectVideoFx.setNvsBooleanValue(FxParam.PARAM_ENABLE_ANTIALIASING, ((canvasSize.getWidth() * canvasSize.getHeight()) <= (1280 * 720)));
            }
        }
    }

    /**
     * Sets the attached editor, tag and type marker before registering with the undo manager; a
     * null container is returned as null and nothing is registered.
     */
    public static EffectContainer registerContainer(String ownerId, AttachedEditor attachedEditor, EffectContainer containFx) {
        if (containFx != null) {
            containFx.setAttachedEditor(ownerId, attachedEditor);
            containFx.setTag(Fx.TAG_CONTAINER);
            containFx.setGsonType(Fx.GSON_TYPE_CONTAINER);
            EffectUndoManager.getInstance().addFx(ownerId, containFx);
        }
        return containFx;
    }

    public static void clearContainer(ContainerFx containFx) {
        if (containFx != null) {
            containFx.clearEffectList();
        }
    }

    /**
     * fx must not be null; this detaches the SDK effect from the record by setting it to null.
     */
    public static void clearEffect(EffectFx fx) {
        fx.setEffect(null);
    }

    /**
     * Returns null unless videoFxInfo is a VideoFxCommand, and also when the SDK returns no
     * effect. With a null context the record comes back unchanged, without a render index, type
     * marker or undo registration.
     */
    public static EffectFx createVideoFx(NvsEffectSdkContext context, String ownerId, EffectFx videoFxInfo) {
        EffectFx videoFx = null;
        if (videoFxInfo instanceof VideoFxCommand) {
            if (context != null) {
                NvsVideoEffect effect = context.createVideoEffect(videoFxInfo.getEffectName(), videoFxInfo.getRational().getNvsRational());
                if (effect != null) {
                    // A record with no effect becomes the live one itself; a record already
                    // holding an effect is copied and given a new random uuid, so the two records
                    // keep different effects and ids.
                    if (videoFxInfo.getEffect() == null) {
                        videoFxInfo.setEffect(effect);
                        videoFx = videoFxInfo;
                    } else {
                        videoFx = videoFxInfo.copy();
                        videoFx.setEffect(effect);
                        videoFx.setUuid(UUID.randomUUID().toString());
                    }
                    // 绑定到新建的特效
                    videoFx.bindToEffect();
                    // Must follow setEffect: it reads the attached effect and name, and may also
                    // write default parameters through setBooleanValue.
                    assignRenderIndex(videoFx);
                    videoFx.setGsonType(Fx.GSON_TYPE_VIDEO_FX);
                    // Both the reused record and the copy are registered under ownerId.
                    EffectUndoManager.getInstance().addFx(ownerId, videoFx);
                }
            } else {
                // 没有上下文时原样返回
                videoFx = videoFxInfo;
            }
        }
        return videoFx;
    }

    /**
     * Returns null unless captionOperationInfo is a CaptionCommand, or when the SDK returns no
     * caption. context is used without a null check, so it must be non-null for caption commands.
     */
    public static EffectCaption createCaption(NvsEffectSdkContext context, String ownerId, EffectCaption captionOperationInfo, EffectVideoResolution videoResolution) {
        EffectCaption effectCaption = null;
        if (captionOperationInfo instanceof CaptionCommand) {
            NvsVideoEffectCaption nvsCaption = context.createCaption(captionOperationInfo.getText(), captionOperationInfo.getInPoint(), captionOperationInfo.getDuration(), captionOperationInfo.getStyleId(), captionOperationInfo.getRational().getNvsRational());
            if (nvsCaption != null) {
                if (captionOperationInfo.getEffect() == null) {
                    captionOperationInfo.setEffect(nvsCaption);
                    // Compares references, so any different EffectVideoResolution instance is
                    // written, even one with equal contents.
                    if (captionOperationInfo.getVideoResolution() != videoResolution) {
                        captionOperationInfo.setVideoResolution(videoResolution);
                    }
                    // Only the reuse path calls setStyleIdOnly; the copy path keeps whatever style
                    // id copy() produced.
                    captionOperationInfo.setStyleIdOnly(captionOperationInfo.getStyleId());
                    // 绑定到新建的字幕特效
                    captionOperationInfo.bindToEffect();
                    effectCaption = captionOperationInfo;
                } else {
                    // The copy is cast to CaptionCommand, so copy() must return that type.
                    effectCaption = (CaptionCommand) captionOperationInfo.copy();
                    effectCaption.setEffect(nvsCaption);
                    if (effectCaption.getVideoResolution() != videoResolution) {
                        effectCaption.setVideoResolution(videoResolution);
                    }
                    effectCaption.setUuid(UUID.randomUUID().toString());
                    // 绑定到新建的字幕特效
                    effectCaption.bindToEffect();
                }
                // The effect attached above is an NvsVideoEffectCaption, so assignRenderIndex
                // takes its first branch and sets 90.
                assignRenderIndex(effectCaption);
                effectCaption.setGsonType(Fx.GSON_TYPE_CAPTION);
                EffectUndoManager.getInstance().addFx(ownerId, effectCaption);
            }
        }
        return effectCaption;
    }

    /**
     * The array has the list's length and keeps positions: a null entry at index 2 leaves slot 2
     * null. A null list throws.
     */
    public static NvsEffect[] getEffects(List<EffectFx> dataList) {
        NvsEffect[] nvsEffectList = new NvsEffect[dataList.size()];
        for (int i = 0; i < dataList.size(); i++) {
            EffectFx data = dataList.get(i);
            if (data != null) {
                nvsEffectList[i] = data.getEffect();
            }
        }
        return nvsEffectList;
    }

    /**
     * Returns null for a disabled effect as well as for a null one.
     */
    public static NvsEffect getEnabledEffect(EffectFx effectFx) {
        if (effectFx != null && effectFx.isEnable()) {
            return effectFx.getEffect();
        }
        return null;
    }

    public static NvsEffect getEffect(EffectFx effectFx) {
        if (effectFx != null) {
            return effectFx.getEffect();
        }
        return null;
    }

    /**
     * Returns null, not an empty queue, for a null container.
     */
    public static ConcurrentLinkedQueue<EffectFx> getRemoveEffectList(EffectContainer effectFx) {
        return effectFx != null ? effectFx.getRemoveEffectList() : null;
    }

    /**
     * The effects taken out of the container and not yet released, as a list; empty for null.
     */
    public static List<EffectFx> getEffects(EffectContainer container) {
        ConcurrentLinkedQueue<EffectFx> removed = getRemoveEffectList(container);
        return removed != null ? new java.util.ArrayList<>(removed) : new java.util.ArrayList<EffectFx>();
    }

    /**
     * Returns null for a null container, unlike getEffects(EffectContainer), which returns an
     * empty list.
     */
    public static List<EffectFx> getSortEffectList(ContainerFx effectFx) {
        return effectFx != null ? effectFx.getSortEffectList() : null;
    }


    /**
     * The first matching rule wins. It checks the caption effect class first, then the Paint,
     * Mosaic, Crop and adjust names, then the workMark and filter tags, then the Gaussian Blur and
     * Transform 2D names. A Mosaic tagged "filter" therefore gets 10, not 30. An effect that
     * matches no rule keeps its old index.
     */
    private static void assignRenderIndex(EffectFx fx) {
        if (fx == null) {
            return;
        }
        NvsEffect effect = fx.getEffect();
        if (effect instanceof NvsVideoEffectCaption) {
            fx.setRenderIndex(Fx.RENDER_INDEX_CAPTION);
        } else if (TextUtils.equals(fx.getEffectName(), Fx.FX_PAINT)) {
            fx.setRenderIndex(Fx.RENDER_INDEX_PAINT);
            // Besides ordering, some branches set default parameters: paint draws with no
            // background and mosaic turns region mode on.
            fx.setBooleanValue(FxParam.PARAM_NO_BACKGROUND, true);
        } else if (TextUtils.equals(fx.getEffectName(), Fx.FX_MOSAIC)) {
            fx.setRenderIndex(Fx.RENDER_INDEX_MOSAIC);
            fx.setBooleanValue(FxParam.PARAM_ENABLE_REGION, true);
        } else if (TextUtils.equals(fx.getEffectName(), Fx.FX_CROP)) {
            fx.setRenderIndex(Fx.RENDER_INDEX_CUT_OUT);
        } else if (TextUtils.equals(fx.getEffectName(), Fx.FX_BASE_IMAGE_ADJUST)
                || TextUtils.equals(fx.getEffectName(), Fx.FX_SHARPEN)) {
            // Sharpen shares index 20 with BasicImageAdjust, but only BasicImageAdjust gets Video
            // Mode switched on.
            fx.setRenderIndex(Fx.RENDER_INDEX_ADJUST);
            if (TextUtils.equals(fx.getEffectName(), Fx.FX_BASE_IMAGE_ADJUST)) {
                fx.setBooleanValue(FxParam.PARAM_VIDEO_MODE, true);
            }
        } else if (TextUtils.equals(fx.getTag(), Fx.TAG_WORK_MARK)) {
            fx.setRenderIndex(Fx.RENDER_INDEX_WATERMARK);
        } else if (TextUtils.equals(fx.getTag(), Fx.TAG_FILTER)) {
            fx.setRenderIndex(Fx.RENDER_INDEX_FILTER);
        } else if (TextUtils.equals(fx.getEffectName(), Fx.FX_GAUSSIAN_BLUR)) {
            fx.setRenderIndex(Fx.RENDER_INDEX_VIGNETTE);
        } else if (TextUtils.equals(fx.getEffectName(), Fx.FX_TRANSFORM_2D)) {
            // Transform 2D effects are ordered by tag; a null or unknown tag falls through to 85,
            // the same index as the post-rotation tag.
            if (Fx.TAG_CROPPER_FORE_TRANSFORM_REVERSE.equals(fx.getTag())) {
                fx.setRenderIndex(Fx.RENDER_INDEX_CUT_FORE_TRANSFORM_REVERSE);
            } else if (Fx.TAG_CROPPER_FORE_TRANSFORM_ROTATION.equals(fx.getTag())) {
                fx.setRenderIndex(Fx.RENDER_INDEX_CUT_FORE_TRANSFORM_ROTATION);
            } else if (Fx.TAG_CROPPER_POST_TRANSFORM_ROTATION.equals(fx.getTag())) {
                fx.setRenderIndex(Fx.RENDER_INDEX_CUT_POST_TRANSFORM_ROTATION);
            } else if (Fx.TAG_CROPPER_TRANSFORM.equals(fx.getTag())) {
                fx.setRenderIndex(Fx.RENDER_INDEX_CUT_TRANSFORM);
            } else {
                fx.setRenderIndex(Fx.RENDER_INDEX_CUT_POST_TRANSFORM_ROTATION);
            }
        }
    }
}
