/*
 * Owns a list of effects and a list of child containers, and turns their stored commands into
 * engine effects once an attached editor is set. Creation goes through FxUtils using the editor's
 * SDK context and id; without an editor, the create methods return null and the check methods
 * return their input unchanged. Reloading from another container queues every current entry for
 * removal before adding the new ones. checkCrateEffect creates engine effects for entries that
 * have none and recurses into child containers, handing down the editor. The render resolution is
 * built lazily from the resource resolution and is later updated in place by
 * updateEffectResolution.
 */
package com.veltatix.engine.effect.fx;

import android.text.TextUtils;

import effect.render.AttachedEditor;

import com.meicam.effect.sdk.NvsEffectSdkContext;
import com.veltatix.engine.bean.EditorExtras;
import com.veltatix.engine.bean.EffectRational;
import com.veltatix.engine.bean.EffectVideoResolution;
import com.veltatix.engine.core.data.NvSize;
import com.veltatix.engine.operation.command.CaptionCommand;
import com.veltatix.engine.operation.command.ContainerCommand;
import com.veltatix.engine.operation.command.VideoFxCommand;
import com.veltatix.engine.utils.JsonUtils;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 存放所有 {@link EffectFx} 的容器
 */
public class EffectContainer extends ContainerFx {

    /**
     * 待删除都列表
     */
    private final transient ConcurrentLinkedQueue<EffectFx> removeList = new ConcurrentLinkedQueue<>();
    /**
     * Null until setAttachedEditor runs. While it is null, no engine effects are created.
     */
    private transient AttachedEditor attachedEditor;
    /**
     * Built lazily by getRenderEffectResolution or updateEffectResolution; once present, it is
     * never rebuilt from the resource resolution.
     */
    private transient EffectVideoResolution renderResolution;

    public EffectContainer() {
        super();
        // Uses the same type name as ContainerCommand, the class that copy() deserializes into.
        setGsonType("ContainerCommand");
    }

    public EffectFx addBuiltInEffectFx(String effectName, EffectRational rational) {
        return addBuiltInEffectFx(effectName, null, rational);
    }

    /**
     * 添加内置都字幕 {@link EffectCaption}
     *
     * @param text     字幕文本
     * @param inPoint  在 timeline 上时间
     * @param duration 持续时间
     * @param styleId  字幕样式
     * @return 返回添加都 {@link EffectCaption}
     */
    public EffectCaption addEffectCaption(String text, long inPoint, long duration, String styleId, EffectRational rational) {
        // A null result, from no editor or empty text, means nothing is added, and the null is
        // returned to the caller.
        EffectCaption caption = createCaption(text, inPoint, duration, styleId, rational);
        if (caption != null) {
            addToEffectList(caption);
        }
        return caption;
    }

    /**
     * 根据 {@link EffectFx} 创建并添加到 list 中
     *
     * @param fx {@link EffectFx}
     */
    public EffectFx addEffectFx(EffectFx fx) {
        // Without an editor, fx itself is added unchanged; otherwise whatever
        // FxUtils.createVideoFx returns is added, unless it is null.
        EffectFx createdFx = checkCreateEffect(fx);
        if (createdFx != null) {
            addToEffectList(createdFx);
        }
        return createdFx;
    }

    public EffectFx addPackageEffectFx(String effectPath, EffectRational rational) {
        return addPackageEffectFx(effectPath, null, rational);
    }

    @Override
    protected void addToRemoveList(EffectFx fx) {
        // Queues only entries that already hold an engine effect; the list overload below queues
        // every entry without this check.
        if (fx != null && fx.getEffect() != null) {
            removeList.add(fx);
        }
    }

    @Override
    public void bindToEffect() {
        // Effects bind first, then each child container binds its own tree.
        for (EffectFx fx : effectList) {
            fx.bindToEffect();
        }
        for (ContainerFx containerFx : containerList) {
            containerFx.bindToEffect();
        }
    }

    @Override
    public void checkCrateEffect() {
        checkCrateEffect(false);
    }

    protected EffectCaption checkCreateCaption(EffectCaption caption) {
        EffectCaption value = caption;
        if (attachedEditor != null && value != null) {
            // The caption's own rational is overwritten with the resource size. For example, a
            // 1920x1080 resource gives num 1920 and den 1080.
            EffectRational rational = value.getRational();
            if (rational != null) {
                NvSize resourceSize = getResourceResolution();
                rational.den = resourceSize.getHeight();
                rational.num = resourceSize.getWidth();
            }
            EffectVideoResolution videoResolution = value.getVideoResolution();
            // A caption with its own resolution keeps it; otherwise it gets a copy of the render
            // resolution.
            if (videoResolution == null) {
                videoResolution = getRenderEffectResolution().copy();
            }
            value = FxUtils.createCaption(attachedEditor.getEffectSdkContext(), attachedEditorId, value, videoResolution);
        }
        return value;
    }

    protected EffectFx checkCreateEffect(EffectFx fx) {
        return attachedEditor != null && fx != null ? FxUtils.createVideoFx(attachedEditor.getEffectSdkContext(), attachedEditorId, fx) : fx;
    }

    protected EffectCaption createCaption(String text, long inPoint, long duration, String styleId, EffectRational rational) {
        EffectCaption effectCaption = null;
        // Null or empty text returns null even when an editor is attached. Each new caption
        // command gets a fresh random UUID.
        if (attachedEditor != null && !TextUtils.isEmpty(text)) {
            NvsEffectSdkContext context = attachedEditor.getEffectSdkContext();
            String attcachId = attachedEditorId;
            EffectVideoResolution videoResolution = getRenderEffectResolution().copy();
            CaptionCommand captionCommand = new CaptionCommand(text, inPoint, duration, styleId, rational);
            captionCommand.setUuid(UUID.randomUUID().toString());
            effectCaption = FxUtils.createCaption(context, attcachId, captionCommand, videoResolution);
        }
        return effectCaption;
    }

    protected EffectFx createEffect(String name, String tag, boolean isBuiltinEffect, EffectRational rational) {
        EffectFx effect = null;
        // Same guard as createCaption; the command also carries the tag and whether the effect is
        // built in.
        if (attachedEditor != null && !TextUtils.isEmpty(name)) {
            NvsEffectSdkContext sdkContext = attachedEditor.getEffectSdkContext();
            String attcachId = attachedEditorId;
            VideoFxCommand videoFxCommand = new VideoFxCommand(name, isBuiltinEffect, rational);
            videoFxCommand.setUuid(UUID.randomUUID().toString());
            videoFxCommand.setTag(tag);
            effect = FxUtils.createVideoFx(sdkContext, attcachId, videoFxCommand);

        }
        return effect;
    }

    ConcurrentLinkedQueue<EffectFx> getRemoveEffectList() {
        return removeList;
    }

    public EffectVideoResolution getRenderEffectResolution() {
        // Built once from the resource size with a 1:1 image rational. For example, a 1280x720
        // resource gives imageWidth 1280 and imageHeight 720; proxyScale is set only through
        // updateEffectResolution.
        if (renderResolution == null) {
            renderResolution = new EffectVideoResolution();
            renderResolution.imageRational = new EffectRational(1, 1);
            NvSize size = getResourceResolution();
            renderResolution.imageHeight = size.getHeight();
            renderResolution.imageWidth = size.getWidth();
        }
        return renderResolution;
    }

    public void reloadContainer(EffectContainer container) {
        if (container != null) {
            EditorExtras extras = container.editorExtras;
            // A source without editorExtras is ignored entirely: nothing is copied and no effects
            // are reloaded.
            if (extras != null) {
                this.editorExtras = extras;
                this.operatorInfo = container.getOperatorInfo();
                this.spliceInfo = container.getSpliceInfo();
                reloadEffects(container);
            }
        }
    }

    public void reloadEffects(ContainerFx fx) {
        if (fx != null) {
            // Reloading from itself keeps the list and only creates and binds engine effects for
            // entries that have none.
            if (fx == this) {
                checkCrateEffect(true);
            } else {
                // Every current entry is queued for removal, then the list is emptied before the
                // source's entries are added.
                addToRemoveList(effectList);
                effectList.clear();
                for (EffectFx effectFx : fx.effectList) {
                    EffectFx addFx;
                    // CaptionCommand entries take the caption path, which also rewrites their
                    // rational and resolution.
                    if (effectFx instanceof CaptionCommand) {
                        addFx = addEffectCaption((EffectCaption) effectFx);
                    } else {
                        addFx = addEffectFx(effectFx);
                    }
                    //进行分辨率适配
                    FxUtils.applyCanvasSize(effectFx, getResourceResolution());
                    if (addFx != null) {
                        // Each entry is bound right after it is added, provided creation returned
                        // an object.
                        addFx.bindToEffect();
                    }
                }
            }
        }
    }

    /**
     * Must run before any add or check call, or no engine effects are created.
     */
    void setAttachedEditor(String editorId, AttachedEditor editor) {
        this.attachedEditorId = editorId;
        this.attachedEditor = editor;
    }

    @Override
    public String toJson() {
        return com.veltatix.base.utils.JsonUtils.toJson(this);
    }

    public void updateEffectResolution(final NvSize resolution, final int proxyScale) {
        // A null resolution is ignored. Otherwise the object is created with a 1:1 rational if
        // absent, then updated in place, so anyone holding the object returned by
        // getRenderEffectResolution sees the new size.
        if (resolution == null) return;
        if (renderResolution == null) {
            renderResolution = new EffectVideoResolution();
            renderResolution.imageRational = new EffectRational(1, 1);
        }
        renderResolution.imageHeight = resolution.getHeight();
        renderResolution.imageWidth = resolution.getWidth();
        renderResolution.proxyScale = proxyScale;
    }


    /**
     * 添加内置效果资源
     *
     * @param effectName 效果名称
     * @param tag        标签
     * @return 返回 Fx
     */
    public EffectFx addBuiltInEffectFx(String effectName, String tag, EffectRational rational) {
        // Returns null when there is no editor or the name is empty, and in that case nothing is
        // added.
        EffectFx effect = createEffect(effectName, tag, true, rational);
        if (effect != null) {
            addToEffectList(effect);
        }
        return effect;
    }

    /**
     * 添加包效果资源
     *
     * @param effectName 效果名称
     * @param tag        标签
     * @return 返回 Fx
     */
    public EffectFx addPackageEffectFx(String effectName, String tag, EffectRational rational) {
        // Follows the same path as the built-in variant, but passes false so the command is marked
        // as a package effect.
        EffectFx effect = createEffect(effectName, tag, false, rational);
        if (effect != null) {
            addToEffectList(effect);
        }
        return effect;
    }

    @Override
    public void checkCrateEffect(boolean hasUuid) {
        for (EffectFx fx : effectList) {
            // Only entries without an engine effect are processed; the others are neither
            // recreated nor rebound.
            if (fx.getEffect() == null) {
                if (fx instanceof CaptionCommand) {
                    checkCreateCaption((EffectCaption) fx);
                } else {
                    checkCreateEffect(fx);
                }
                //进行分辨率适配
                FxUtils.applyCanvasSize(fx, getResourceResolution());
                // Binds only when hasUuid is true, as in the reload-from-self path; the
                // no-argument overload passes false.
                if (hasUuid) {
                    fx.bindToEffect();
                }
            }

        }

        for (ContainerFx containerFx : containerList) {
            if (containerFx instanceof EffectContainer) {
                EffectContainer effectContainer = (EffectContainer) containerFx;
                // A child container without its own editor inherits this one before recursing; a
                // child that already has an editor keeps it.
                if (effectContainer.attachedEditor == null) {
                    effectContainer.attachedEditor = attachedEditor;
                }
            }

            containerFx.checkCrateEffect(hasUuid);
        }
    }


    /**
     * 通过 JSON 序列化复制当前对象
     *
     * @return 复制出的对象
     */
    @Override
    public EffectContainer copy() {
        // Deserializes the JSON from toJson as ContainerCommand, so the copy's runtime type is
        // ContainerCommand.
        return JsonUtils.fromJson2(toJson(), ContainerCommand.class);
    }

    public EffectCaption addEffectCaption(EffectCaption caption) {
        // Without an editor, the caption is added unchanged.
        EffectCaption value = checkCreateCaption(caption);
        if (value != null) {
            addToEffectList(value);
        }
        return value;
    }

    @Override
    protected void addToRemoveList(List<EffectFx> effectList) {
        // A null list is ignored. Unlike the single-entry overload, this one also queues entries
        // that have no engine effect.
        if (effectList != null) {
            removeList.addAll(effectList);
        }
    }
}
