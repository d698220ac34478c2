package com.veltatix.engine.core;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import render.BitmapFrame;
import render.FrameSource;
import render.RenderConfig;
import render.RenderResult;
import render.TextureBinder;
import render.TextureRenderTarget;

import cb.EditorIdentity;

import com.veltatix.engine.bean.EditorExtras;
import com.veltatix.engine.bean.EffectRational;
import com.veltatix.engine.bean.EffectVideoResolution;
import com.veltatix.engine.core.data.NvSize;
import com.veltatix.engine.effect.fx.ContainerFx;
import com.veltatix.engine.effect.fx.EffectCaption;
import com.veltatix.engine.effect.fx.EffectContainer;
import com.veltatix.engine.effect.fx.EffectFx;
import com.veltatix.engine.effect.fx.FxUtils;
import com.veltatix.engine.operation.command.ContainerCommand;
import com.veltatix.engine.utils.TextureAllocator;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 持有特效容器 {@link EffectContainer} 与帧源 {@link FrameSource} 的编辑器,
 * 通过渲染核心绘制容器中的特效, 并保存上一次的渲染结果 {@link #lastResult}.
 */
public class ContainerEffectEditor extends EditorIdentity {

    /**
     * 绑定的特效容器
     */
    protected final EffectContainer container;

    /**
     * 帧源, 对应 {@link RenderConfig} 或 {@link BitmapFrame}
     */
    protected final FrameSource player;

    /**
     * 最近一次渲染得到的结果
     */
    protected RenderResult lastResult;

    /**
     * 当前设置的字幕, 未设置时为 {@code null}
     */
    protected EffectCaption caption;

    /**
     * 创建编辑器实例.
     *
     * @param renderer 渲染核心
     * @param type 纹理类型
     * @param extras 编辑配置
     * @return 已构造的编辑器, 渲染核心或其上下文缺失时为 {@code null}
     */
    static ContainerEffectEditor create(EffectRenderer renderer, int type, @NonNull EditorExtras extras) {
        // Construction registers a container with FxUtils, so it is skipped when there is no
        // render core or context to register with.
        if (renderer.getRenderCore() == null
                || renderer.getRenderCore().getContext() == null) {
            return null;
        }
        return new ContainerEffectEditor(renderer, type, extras);
    }

    /**
     * 创建编辑器并向 {@link FxUtils} 登记新建的容器.
     * <ul>
     *     <li>{@code type == 0} → {@link #player} 为 {@link RenderConfig}</li>
     *     <li>其他 → {@link #player} 为 {@link BitmapFrame}</li>
     * </ul>
     * <p>
     * {@link cb.EditorIdentity} 使用 {@code extras.getEditId()}; {@link ContainerCommand} 同步该 extras.
     *
     * @param renderer   渲染核心
     * @param type       纹理类型
     * @param param     上下文, 取 {@link EditorExtras#getEditId()}
     */
    protected ContainerEffectEditor(EffectRenderer renderer, int type, @NonNull EditorExtras param) {
        // The edit id comes from the extras; the ContainerCommand built below gets the same
        // extras, so the editor and its container share one id.
        super(renderer, param != null ? param.getEditId() : null);
        if (type == 0) {
            player = new RenderConfig();
        } else {
            player = new BitmapFrame();
        }
        // The texture type is bound right after the frame source is chosen: 0 gives a
        // RenderConfig, any other value gives a BitmapFrame.
        TextureBinder.bind(player, type);
        String editId = getEditId();
        final ContainerCommand command = new ContainerCommand();
        command.setEditorExtras(param);
        // The container is registered under the edit id before the field is assigned, so FxUtils
        // can find it from the start.
        FxUtils.registerContainer(editId, renderer.getRenderCore(), command);
        container = command;
    }

    /**
     * 使用外部已存在的 {@link EffectContainer} 实例构造. 与
     * {@link #ContainerEffectEditor(EffectRenderer, int, EditorExtras)} 相同, 差异仅在容器来源.
     * 若编辑 id 为空则生成 UUID.
     *
     * @param renderer   渲染核心
     * @param type       纹理类型
     * @param container 外部的 {@link EffectContainer}
     */
    protected ContainerEffectEditor(EffectRenderer renderer, int type, @NonNull EffectContainer container) {
        super(renderer, container.getAttachEditorId());
        if (type == 0) {
            player = new RenderConfig();
        } else {
            player = new BitmapFrame();
        }
        TextureBinder.bind(player, type);
        // A container without an attached editor id would register under an empty key, so a random
        // UUID is used for it.
        if (TextUtils.isEmpty(getEditId())) {
            String id = UUID.randomUUID().toString();
            setEditId(id);
        }
        FxUtils.registerContainer(getEditId(), renderer.getRenderCore(), container);
        this.container = container;
    }

    /**
     * 释放 player 上的缓冲, 并清理位图帧源的代理与位图.
     *
     * @param keepEffectContainer 为 {@code true} 时通过 {@link TextureAllocator} 释放缓冲
     */
    private void detachPlayer(boolean keepEffectContainer) {
        FrameSource source = player;
        if (source != null) {
            int bufferIndex = source.getBufferIndex();
            if (bufferIndex >= 0) {
                // The flag picks the release path: true goes straight through TextureAllocator,
                // false goes through releaseTexture on this editor.
                if (keepEffectContainer) {
                    TextureAllocator.deleteTexture(bufferIndex);
                } else {
                    releaseTexture(bufferIndex);
                }
                // Resetting to -1 marks the player as unbound, so isBitmapReady and
                // applyBitmapProxy stop treating it as having a buffer, and a second detach skips
                // the release.
                source.setBufferIndex(-1);
            }
            if (source instanceof BitmapFrame) {
                BitmapFrame bitmapFrame = (BitmapFrame) source;
                // The proxy is cleared before the bitmap is released, so a later isBitmapReady
                // check cannot see a proxy whose bitmap is gone.
                bitmapFrame.setProxy(null);
                bitmapFrame.releaseBitmap();
            }
        }
    }

    /**
     * 绑定的容器中是否包含该 {@link EffectFx}
     */
    public boolean containsEffect(EffectFx effect) {
        if (container == null) {
            return false;
        }
        return container.containEffect(effect);
    }

    /**
     * 计算下一字幕 Z: 遍历容器中 "caption" 标签的 {@link EffectCaption}, 返回 {@link EffectCaption#getZValue()} 最大值 +1
     */
    public int getNextCaptionZValue() {
        if (container == null) return 0;
        List<EffectFx> effects = container.getEffectsByTag("caption");
        // The result starts at 0, so an empty caption list, or only negative Z values, gives 1.
        int zValue = 0;
        for (EffectFx effect : effects) {
            if (effect instanceof EffectCaption) {
                EffectCaption caption = (EffectCaption) effect;
                int captionZValue = caption.getZValue();
                // Effects tagged "caption" that are not EffectCaption instances are skipped; with
                // Z values 2 and 5 the result is 6.
                zValue = captionZValue > zValue ? captionZValue : zValue;
            }
        }
        return zValue + 1;
    }

    /**
     * 返回通过 {@link #setCaption(EffectCaption)} 设置的字幕.
     *
     * @return caption
     */
    public EffectCaption getCaption() {
        return caption;
    }

    /** The text of the editor's caption; null without one. */
    public String getText() {
        return caption == null ? null : caption.getText();
    }

    /**
     * 取自绑定的 {@link EffectContainer}.
     *
     * @return 无绑定时为 {@code null}
     */
    public EditorExtras getEditorExtras() {
        if (container == null) return null;
        return container.getEditorExtras();
    }

    public EffectFx getEffect(String tag) {
        return container == null ? null : container.getEffect(tag);
    }

    /** Same as getEffectByNameAndTag (the form the crop helpers call). */
    public EffectFx getEffect(String name, String tag) {
        return getEffectByNameAndTag(name, tag);
    }

    public EffectFx getEffectByNameAndTag(String name, String tag) {
        return container == null ? null : container.getEffect(name, tag);
    }

    public EffectFx getEffectByName(String name) {
        return container == null ? null : container.getEffectByName(name);
    }

    public EffectFx getEffectByTag(String effectTag) {
        return container == null ? null : container.getEffectByTag(effectTag);
    }

    public EffectContainer getContainer() {
        return container;
    }

    public List<EffectFx> getEffectListByName(String effectName) {
        return container == null ? null : container.getEffectListByName(effectName);
    }

    public List<EffectFx> getEffectsByTag(String effectTag) {
        // Unlike the other lookups, a missing container gives an empty list rather than null, so
        // callers can iterate without a null check.
        return container == null ? new ArrayList<>() : container.getEffectsByTag(effectTag);
    }

    /**
     * 从渲染核心取最大尺寸; 拿不到渲染核心则回退 8192.
     */
    public int getMaxSize() {
        if (renderer == null || renderer.getRenderCore() == null) {
            // 8192 is used as the maximum size when no render core is available.
            return 8192;
        }
        return renderer.getRenderCore().getMaxSize();
    }

    /**
     * 以当前 {@link #player} 的纹理、缓冲与尺寸生成新的 {@link RenderResult}.
     */
    public RenderResult getRenderConfig() {
        TextureRenderTarget factor = new TextureRenderTarget();
        factor.setTextureId(player.getTextureId());
        factor.setBufferIndex(player.getBufferIndex());
        // The size is copied into a new NvSize, so the result keeps its own width and height.
        factor.setSize(new NvSize(player.getSize().getWidth(), player.getSize().getHeight()));
        return factor;
    }

    /**
     * 绑定容器的渲染分辨率, 无容器时为 {@code null}.
     *
     * @return 与 {@link EffectContainer#getRenderEffectResolution()} 等价
     */
    public EffectVideoResolution getRenderEffectResolution() {
        if (container == null) return null;
        return container.getRenderEffectResolution();
    }

    /** Same as getRenderEffectResolution (the name the crop helper and the editor page call). */
    public EffectVideoResolution getVideoResolution() {
        return getRenderEffectResolution();
    }

    public FrameSource getPlayer() {
        return player;
    }

    /** Whether the editor page has already handled this editor (set by the picture editor presenter). */
    private boolean handled;

    public boolean isHandled() {
        return handled;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }

    /** The file path in the container's extras, or null without a container or extras. */
    public String getFilePath() {
        EffectContainer containerRef = container;
        if (containerRef == null) {
            return null;
        }
        EditorExtras extras = containerRef.getEditorExtras();
        return extras == null ? null : extras.getFilePath();
    }

    /**
     * The canvas the effects are drawn on: the player's frame size ({@code null} without a player),
     * as PaintPresenter sizes a painting effect's canvas.
     */
    public NvSize getCanvasSize() {
        return player == null ? null : player.getSize();
    }

    /** Same as getCanvasSize (the name the caption helper calls). */
    public NvSize getSize() {
        return getCanvasSize();
    }

    /** Same as getCanvasSize (the name the picture editor presenter calls). */
    public NvSize getEditorSize() {
        return getCanvasSize();
    }

    /** The source picture's extras (path, size, thumbnail); same as getEditorExtras. */
    public EditorExtras getSourceInfo() {
        return getEditorExtras();
    }

    /**
     * 最近一次 {@link #renderFrameAt(long, boolean)} 得到的 {@link RenderResult}, 尚未渲染时为 {@code null}.
     * <p>
     * 返回值为 {@link #lastResult} 的直接引用, 下次渲染时会被覆盖.
     *
     * @return 上一次的渲染结果
     */
    @Deprecated
    public RenderResult getLastResult() {
        return lastResult;
    }

    /**
     * 取自挂接的 {@link EffectContainer#getResourceResolution()}, 未挂容器时 {@code null}.
     */
    public NvSize getResourceResolution() {
        if (container == null) return null;
        return container.getResourceResolution();
    }

    /**
     * {@link #renderer} 非空, 其渲染核心非空, 且渲染核心支持渲染时为 {@code true}.
     */
    public boolean hasRenderCapability() {
        return renderer != null
                && renderer.getRenderCore() != null
                && renderer.getRenderCore().isSupported();
    }

    /**
     * player 是否已绑定位图.
     */
    public boolean isBitmapReady() {
        if (player instanceof BitmapFrame) {
            BitmapFrame bFrame = (BitmapFrame) player;
            // A bitmap without a proxy still counts as ready if a buffer index of 0 or more is
            // bound.
            if (bFrame.getBitmap() != null && bFrame.getProxy() != null) {
                return true;
            }
            return bFrame.getBufferIndex() >= 0;
        }
        return false;
    }

    /**
     * {@code replaceContainer} 为 {@code false} 且 {@code targetEffectContainer} 与 {@link #container}
     * 为同一对象时调用 {@link EffectContainer#reloadEffects(EffectContainer)}, 否则调用
     * {@link EffectContainer#reloadContainer(EffectContainer)}.
     *
     * @param targetEffectContainer 新的容器数据
     */
    void applyContainer(EffectContainer targetEffectContainer, boolean replaceContainer) {
        if (targetEffectContainer == null) return;
        EffectContainer  oldContainer = container;
        // With the replace flag set, the whole container is reloaded even when the target is the
        // same object.
        if (replaceContainer) {
            oldContainer.reloadContainer(targetEffectContainer);
            return;
        }
        // When the target is the current container itself, only its effects are reloaded; a
        // different container is reloaded in full.
        if (targetEffectContainer == oldContainer) {
            oldContainer.reloadEffects(targetEffectContainer);
            return;
        }
        oldContainer.reloadContainer(targetEffectContainer);
    }

    /**
     * 用 {@code targetEffectContainer} 的特效重新加载当前容器.
     *
     * @param targetEffectContainer 特效来源
     */
    void reloadEffects(EffectContainer targetEffectContainer) {
        if (targetEffectContainer == null) {
            return;
        }
        container.reloadEffects(targetEffectContainer);
    }

    /**
     * 释放 player 缓冲并处理容器中的特效, 最后从 {@link FxUtils} 清除容器.
     *
     * @param keepEffectContainer 为 {@code true} 时同时释放资源
     */
    public void disposeEffects(boolean keepEffectContainer) {
        // The player's buffer is released before the effects are handled, so no rendering uses a
        // buffer that has already been freed.
        detachPlayer(keepEffectContainer);
        EffectContainer waitReleaseList = container;
        List<EffectFx> newList = waitReleaseList.getEffectList();
        attachEffects(newList);
        // The effects registered in FxUtils for this container are read before clearContainer runs
        // at the end; reading them afterwards would find nothing to release.
        List<EffectFx> oldList = FxUtils.getEffects(waitReleaseList);
        releaseRemovedEffects(oldList);
        if (keepEffectContainer) {
            releaseResources();
        }
        // The container is unregistered from FxUtils last, after every step that still looks it
        // up.
        FxUtils.clearContainer(waitReleaseList);
    }

    /**
     * 将容器中的特效绑定到底层特效
     */
    public void bindEffects() {
        EffectContainer waitReleaseList = container;
        if (waitReleaseList != null) {
            waitReleaseList.bindToEffect();
        }
    }

    /**
     * 从容器删除特效, 删除成功时交给渲染器释放
     */
    public void removeEffect(EffectFx effect) {
        if (container == null) {
            return;
        }
        if (container.removeEffect(effect)) {
            // The effect is handed to the renderer for release only if the container actually
            // removed it, so a missing effect is not released.
            if (renderer != null) { renderer.addReleaseEffect(effect); }
        }
    }

    /**
     * 等同 {@link #renderFrameAt(long, boolean)} 传 {@code false}
     */
    RenderResult renderFrame(long now) {
        return renderFrameAt(now, false);
    }

    /**
     * 对 player 渲染一帧, 并按结果更新容器的特效分辨率
     *
     * @param now    时间戳
     * @param export 为 {@code true} 时调用 {@link EffectRenderer#renderWithoutEffects}, 否则 {@link EffectRenderer#render}
     * @return 本次渲染结果, 同时保存到 {@link #lastResult}; 无渲染器时为 {@code null}
     */
    RenderResult renderFrameAt(long now, boolean export) {
        RenderResult t = null;
        if (renderer != null) {
            // The proxy is checked before each frame so that a bitmap player gets its proxy before
            // the renderer reads it.
            prepareProxy();
            EffectContainer fx = container;
            if (export) {
                // Both paths pass the same registered and sorted effect lists from FxUtils; only
                // the renderer method differs.
                t = renderer.renderWithoutEffects(player, FxUtils.getRemoveEffectList(fx), FxUtils.getSortEffectList(fx), now);
                // lastResult is overwritten even when the renderer returns null.
                lastResult = t;
            } else {
                t = renderer.render(player, FxUtils.getRemoveEffectList(fx), FxUtils.getSortEffectList(fx), now);
                lastResult = t;
            }
            // The container's effect resolution follows the size and texture of the rendered
            // frame, and it is left unchanged when rendering returns null.
            if (t != null) {
                NvSize xy = t.getSize();
                if (fx != null) {
                    // The texture id is narrowed to int here.
                    fx.updateEffectResolution(xy, (int) t.getTextureId());
                }
            }
        }
        return t;
    }

    /**
     * 兼容入口, 忽略标志, 等同 {@link #renderFrame(long)}.
     */
    RenderResult renderFrameWithFlag(boolean noTickAccumulation, long stamp) {
        // The noTickAccumulation flag is ignored here.
        return renderFrame(stamp);
    }

    /**
     * 释放 player 当前缓冲并将缓冲索引置为 -1。
     */
    public void cancelRender() {
        FrameSource bframe = player;
        int buffer = bframe.getBufferIndex();
        // Any index of 0 or more is released and reset here, as in detachPlayer, which treats any
        // index of 0 or more as bound.
        if (buffer >= 0) {
            releaseTexture(buffer);
            bframe.setBufferIndex(-1);
        }
    }

    /**
     * 设置当前字幕。
     */
    public void setCaption(EffectCaption caption) {
        this.caption = caption;
    }

    /**
     * 调用 disposeEffects(false) 后销毁。
     */
    @Override
    public void destroy() {
        // false selects the releaseTexture path and skips releaseResources before the base class
        // is destroyed.
        disposeEffects(false);
        super.destroy();
    }

    /**
     * 向绑定的 {@link EffectContainer} 添加内置 {@link EffectFx}
     *
     * @param name        内置特效名
     * @param editorParam 比例参数
     * @return 未绑容器时 {@code null}
     */
    public EffectFx addBuiltInEffect(String name, EffectRational editorParam) {
        if (container == null) return null;
        EffectFx effectFx = container.addBuiltInEffectFx(name, editorParam);
        return effectFx;
    }

    public EffectFx addBuiltInEffectWithTag(String name, String tag, EffectRational editorParam) {
        if (container == null) return null;
        EffectFx effectFx = container.addBuiltInEffectFx(name, tag, editorParam);
        return effectFx;
    }

    /** Same as {@link #addBuiltInEffectWithTag(String, String, EffectRational)}. */
    public EffectFx addEffect(String name, String tag, EffectRational editorParam) {
        return addBuiltInEffectWithTag(name, tag, editorParam);
    }

    /**
     * 添加字幕特效到绑定的 {@link EffectContainer}.
     *
     * @param caption 特效
     * @return 已添加的 {@link EffectCaption}, 未绑容器时 {@code null}
     */
    public EffectCaption addCaption(EffectCaption caption) {
        if (container == null) return null;
        EffectCaption effectCaption = container.addEffectCaption(caption);
        return effectCaption;
    }

    /**
     * 按参数在绑定的 {@link EffectContainer} 中新建字幕, 未绑容器时返回 {@code null}.
     * 参数含义与 {@link EffectContainer#addEffectCaption(String, long, long, String, EffectRational)} 相同.
     */
    public EffectCaption addCaptionWithParams(String captionStyleXml,
                                              long startMs,
                                              long durationMs,
                                              String lineRail,
                                              EffectRational rendered) {
        if (container == null) {
            return null;
        }
        return container.addEffectCaption(
                captionStyleXml, startMs, durationMs, lineRail, rendered);
    }

    /**
     * 添加包特效到绑定的 {@link EffectContainer}.
     *
     * @param path   特效包
     * @param effect 比例参数
     * @return 已添加的 {@link EffectFx}, 未绑容器时 {@code null}
     */
    public EffectFx addPackageEffect(String path, EffectRational effect) {
        if (container != null) {
            return container.addPackageEffectFx(path, null, effect);
        }
        return null;
    }

    /**
     * 添加效果到绑定的 {@link EffectContainer}.
     *
     * @param effect 特效
     * @return 已添加的 {@link EffectFx}, 未绑容器时 {@code null}
     */
    public EffectFx addEffect(EffectFx effect) {
        if (container == null) return null;
        return container.addEffectFx(effect);
    }

    /**
     * 设置帧源的文件路径.
     *
     * @param filePath 文件路径
     */
    public void setFilePath(String filePath) {
        player.setFilePath(filePath);
    }

    /**
     * 渲染前调用, 以空位图和比例 1 调用 {@link #applyBitmapProxy(Bitmap, int)}.
     */
    protected void prepareProxy() {
        applyBitmapProxy(null, 1);
    }

    /**
     * 当 player 为 {@link BitmapFrame} 且尚无位图代理、也无已绑缓冲时,
     * 若容器的 {@link EditorExtras} 有文件路径且 {@code bitmap} 非空, 则设置位图、代理尺寸与代理比例.
     */
    public void applyBitmapProxy(Bitmap bitmap, int scaleFactor) {
        FrameSource base = player;
        if (!(base instanceof BitmapFrame)) {
            return;
        }
        BitmapFrame pipe = (BitmapFrame) base;
        // A proxy is applied only once: an existing bitmap with a proxy, or any bound buffer,
        // leaves the player unchanged, so later calls cannot replace a proxy that is in use.
        if ((pipe.getBitmap() != null && pipe.getProxy() != null) || pipe.getBufferIndex() >= 0) {
            return;
        }
        EffectContainer containerRef = container;
        if (containerRef == null) {
            return;
        }
        EditorExtras extras = containerRef.getEditorExtras();
        // Without a file path in the container's extras there is nothing to proxy, so the player
        // keeps its current state.
        if (extras == null || TextUtils.isEmpty(extras.getFilePath())) {
            return;
        }
        // prepareProxy passes a null bitmap, so when called before rendering this method only runs
        // the checks and changes nothing.
        if (bitmap != null) {
            pipe.setBitmap(bitmap);
            NvSize nvSize = new NvSize();
            // The proxy size is the bitmap's own pixel size, for example 1920x1080, and the scale
            // is stored beside it, for example 2.
            nvSize.setWidth(bitmap.getWidth());
            nvSize.setHeight(bitmap.getHeight());
            pipe.setProxySize(nvSize);
            pipe.setProxyScale(scaleFactor);
            new StringBuilder("size=").append(nvSize).append(",proxyScale=").append(scaleFactor);
        }
    }

    /**
     * 释放 player 缓冲后重新处理容器中的特效.
     * <p>
     * - {@code true}: 另外调用 {@link #releaseResources()} 与 {@link #finishRebuild()}.
     *
     * @param keepEffectContainer 同 {@link #disposeEffects(boolean)}
     */
    public void rebuildEffects(boolean keepEffectContainer) {
        detachPlayer(keepEffectContainer);
        EffectContainer waitReleaseList = container;
        // Here the old registered effects are released first and the current list is restored
        // after, which is the reverse of the order in disposeEffects.
        List<EffectFx> oldList = FxUtils.getEffects(waitReleaseList);
        releaseRemovedEffects(oldList);
        List<EffectFx> newList = waitReleaseList.getEffectList();
        restoreEffects(newList);
        // Only the true path calls finishRebuild, after releaseResources.
        if (keepEffectContainer) {
            releaseResources();
            finishRebuild();
        }
    }
}
