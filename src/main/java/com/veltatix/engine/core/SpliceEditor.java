/*
 * Builds one frame by laying out the rendered frames of several child editors on a shared texture,
 * then runs this editor's own container effects over the result. Child editors are built from the
 * clip's child containers and kept in a sparse map. Rendering draws each active child and places
 * its result through a corner-mask layout renderer. A rounded-corner mask effect is applied, and
 * the player state is recorded so later frames can reuse the composed texture. The fields shared
 * across these steps are the lazily built combiner, the mask region, the recorded player state and
 * a size-dirty flag that applyBitmapProxy sets and prepareProxy consumes.
 */
package com.veltatix.engine.core;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.meicam.effect.sdk.NvsMaskRegionInfo;
import com.veltatix.engine.bean.EditorExtras;
import com.veltatix.engine.bean.EffectColor;
import com.veltatix.engine.bean.EffectRational;
import com.veltatix.engine.bean.PositionInfo;
import com.veltatix.engine.bean.SpliceInfo;
import com.veltatix.engine.bean.SplicePhotoFrameRecord;
import com.veltatix.engine.core.data.NvSize;
import com.veltatix.engine.effect.fx.ContainerFx;
import com.veltatix.engine.effect.fx.EffectContainer;
import com.veltatix.engine.effect.fx.EffectFx;
import com.veltatix.engine.effect.fx.FxUtils;
import com.veltatix.engine.utils.BitmapLoader;
import com.veltatix.engine.utils.CornerMaskRenderer;
import com.veltatix.engine.utils.TextureAllocator;
import com.veltatix.engine.utils.TextureCombiner;

import java.util.ArrayList;
import java.util.List;

import render.FrameSource;
import render.RenderConfig;
import render.RenderResult;

public class SpliceEditor extends ContainerEffectEditor {
    /**
     * Keys are slot numbers, not dense positions. createChildEditors uses the source index, so a
     * skipped child leaves a gap (three children with the second null give keys 0 and 2). Loops
     * use valueAt, which visits editors in ascending key order.
     */
    private final SparseArray<ContainerEffectEditor> childEditors = new SparseArray<>();
    private final CornerMaskRenderer spliceLayout = new CornerMaskRenderer();
    private boolean enabled;
    /**
     * Created lazily on the first render with a white, opaque colour and handed to the layout
     * renderer. resetColorLayer releases it.
     */
    private TextureCombiner colorLayer;
    /**
     * Set by applyBitmapProxy when the player size changes. Cleared once prepareProxy allocates a
     * matching texture, or when recorded state is restored.
     */
    private volatile boolean sizeDirty = true;
    /**
     * Snapshot of the player after a full composition. While it is non-null,
     * renderFrameWithFlag(true) skips composition; rebuildEffects drops it.
     */
    protected FrameSource savedParams;
    /**
     * Makes colorLayer.start() run only once per combiner; it is reset together with the combiner.
     */
    private boolean started;
    private EffectFx roundCornerFx;
    /**
     * One region object is shared by the layout renderer and the round-corner effect. Its list is
     * emptied at the start of every render.
     */
    private NvsMaskRegionInfo maskRegion;
    private SplicePhotoFrameRecord frameRecord;

    protected SpliceEditor(EffectRenderer renderer, int index, @NonNull EditorExtras editorExtras) {
        super(renderer, index, editorExtras);
    }

    protected SpliceEditor(EffectRenderer effectRenderer, int width, @NonNull EffectContainer clipInfo) {
        super(effectRenderer, width, clipInfo);
    }

    /**
     * Snapshots the clip's child containers, detaches them, then gives each non-null child an
     * editor whose own container is linked back under this container. Only EffectContainer
     * children get their settings applied. Every child editor is built from the parent clip's
     * extras, not the child's.
     */
    private void createChildEditors(int trackIndex, @NonNull EffectContainer clipInfo) {
        int count = clipInfo.getContainerCount();
        if (count > 0) {
            List<ContainerFx> childList = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                childList.add(clipInfo.getContainer(i));
            }
            // The snapshot list is needed because getContainer can no longer reach the children
            // after this clear.
            clipInfo.clearFxContainer();
            for (int i = 0; i < count; i++) {
                ContainerFx fx = childList.get(i);
                if (fx != null) {
                    EditorExtras editorExtras = clipInfo.getEditorExtras();
                    ContainerEffectEditor childEditor = ContainerEffectEditor.create(renderer, trackIndex, editorExtras);
                    if (childEditor != null && fx instanceof EffectContainer) {
                        childEditor.setParentId(getEditorId());
                        childEditor.applyContainer((EffectContainer) fx, true);
                    }
                    if (childEditor != null) {
                        childEditor.setParentId(getEditorId());
                        FxUtils.addChildContainer(this.container, childEditor.container);
                        childEditors.put(i,  childEditor);
                    }
                }
            }
        }
    }

    /**
     * Returns null when the render core or its compositor is missing, so callers must check.
     * Children are built after construction because linking them needs this editor's id and
     * container.
     */
    static SpliceEditor createEditor(EffectRenderer renderer, int trackIndex, @NonNull EffectContainer clipInfo) {
        SpliceEditor editor = null;
        if (renderer.getRenderCore() != null && renderer.getRenderCore().getCompositor() != null) {
            editor = new SpliceEditor(renderer, trackIndex, clipInfo);
            editor.createChildEditors(trackIndex, clipInfo);
        }
        return editor;
    }

    @Override
    void applyContainer(EffectContainer container, boolean includeValue) {
        super.applyContainer(container, includeValue);
        int containerCount = container.getContainerCount();
        for (int i = 0; i < containerCount; i++) {
            ContainerFx fxContainer = container.getContainer(i);
            for (int j = 0; j < childEditors.size(); j++) {
                ContainerEffectEditor editor = childEditors.valueAt(j);
                if (TextUtils.equals(editor.getEditorId(), fxContainer.getAttachEditorId())) {
                    editor.applyContainer((EffectContainer) fxContainer, includeValue);
                    break;
                }
            }
        }
    }

    @Override
    void reloadEffects(EffectContainer container) {
        super.reloadEffects(container);
        int containerCount = container.getContainerCount();
        for (int i = 0; i < containerCount; i++) {
            ContainerFx fxContainer = container.getContainer(i);
            for (int j = 0; j < childEditors.size(); j++) {
                ContainerEffectEditor editor = childEditors.valueAt(j);
                if (TextUtils.equals(editor.getEditorId(), fxContainer.getAttachEditorId())) {
                    // Only the matching child container is passed down here.
                    editor.reloadEffects((EffectContainer) fxContainer);
                    break;
                }
            }
        }
    }

    /**
     * With paramsOnly the children are laid out and the base render config is returned, but no
     * effects run and no state is recorded. Otherwise the full composition ends by rendering the
     * player through the container's effects. Returns null when the renderer or the splice info is
     * missing.
     */
    private RenderResult renderSplice(long timestamp, boolean paramsOnly) {
        if (colorLayer == null) {
            colorLayer = new TextureCombiner();
            colorLayer.init(new EffectColor(1, 1, 1, 1));
            spliceLayout.setCombiner(colorLayer);
        }

        SpliceInfo spliceInfo = getSpliceInfo();
        EffectContainer mainContainer = container;
        if (renderer != null && spliceInfo != null) {
            prepareProxy();

            // Requests a clear on every pass so a layout from an earlier frame does not remain
            // under the new one.
            colorLayer.setNeedsClear(true);
            boolean enable = !paramsOnly;

            // The mask effect is found by name and tag, and is created only when missing. It uses
            // timeline coordinates and an inverted region.
            roundCornerFx = getEffectByNameAndTag("Mask Generator", "splice_round_corner");
            if (roundCornerFx == null) {
                roundCornerFx = addBuiltInEffectWithTag("Mask Generator", "splice_round_corner", new EffectRational(9, 16));
                if (roundCornerFx != null) {
                    roundCornerFx.setStringValue("Coordinate System", "Timeline");
                    roundCornerFx.setBooleanValue("Inverse Region", true);
                }
            }
            if (roundCornerFx != null) {
                // Disabled during params-only passes. A full pass re-decides it below from the
                // corner radius.
                roundCornerFx.setEnable(enable);
            }

            if (maskRegion == null) {
                maskRegion = new NvsMaskRegionInfo();
                spliceLayout.setMaskRegionInfo(maskRegion);
            }
            if (maskRegion != null) {
                List<NvsMaskRegionInfo.RegionInfo> infoArray = maskRegion.getRegionInfoArray();
                if (infoArray != null) {
                    infoArray.clear();
                }
            }

            // Inactive children are skipped. An active child without extras or position info is
            // still rendered but not placed.
            for (int i = 0; i < childEditors.size(); i ++) {
                ContainerEffectEditor editor = childEditors.valueAt(i);
                if (editor.isActive()) {
                    RenderResult result = editor.renderFrameAt(timestamp, true);
                    // The combiner starts on the first active child. If no child is active, it is
                    // not started.
                    if (!started) {
                        started = true;
                        colorLayer.start();
                    }

                    EditorExtras editorExtras = editor.getEditorExtras();
                    if (editorExtras != null) {
                        PositionInfo positionInfo = editorExtras.getPositionInfo();
                        if (positionInfo != null) {
                            EffectFx transformFx = editor.getEffectByTag("splice_transform");
                            spliceLayout.render(spliceInfo, player, result, transformFx, positionInfo, paramsOnly);
                        }
                    }
                }
            }

            if (paramsOnly) {
                return super.getRenderConfig();
            }

            if (roundCornerFx != null) {
                // A radius above zero feeds the shared region to the mask. A zero or negative
                // radius turns the mask off.
                if (spliceInfo.getCornerRadius() > 0) {
                    roundCornerFx.setEnable(true);
                    roundCornerFx.setNvsArbDataVal("Region Info", maskRegion);
                } else {
                    roundCornerFx.setEnable(false);
                }
            }
            if (savedParams == null) {
                savedParams = new RenderConfig();
            }
            // Remember the player state so later frames can reuse the composed texture
            NvSize size = savedParams.getSize();
            NvSize playerSize = player.getSize();
            size.setWidth(playerSize.getWidth());
            size.setHeight(playerSize.getHeight());
            savedParams.setTextureId(player.getTextureId());
            savedParams.setFlipMode(player.getFlipMode());
            savedParams.setRotation(player.getRotation());
            savedParams.setScale(player.getScale());
            savedParams.setDepth(player.getDepth());
            return renderer.renderWithoutEffects(player, FxUtils.getRemoveEffectList(mainContainer),
                    FxUtils.getSortEffectList(mainContainer), timestamp);
        }
        return null;
    }

    @Override
    RenderResult renderFrame(long timestamp) {
        return renderFrameAt(timestamp, false);
    }

    @Override
    RenderResult renderFrameWithFlag(boolean ignoreUpdated, long timestamp) {
        RenderResult result = null;
        if (ignoreUpdated) {
            FrameSource frameSource = null;
            if (savedParams != null) {
                NvSize size = savedParams.getSize();
                NvSize playerSize = player.getSize();
                playerSize.setHeight(size.getHeight());
                playerSize.setWidth(size.getWidth());
                player.setTextureId(savedParams.getTextureId());
                // The restored size matches the recorded texture, so no new texture is needed.
                sizeDirty = false;
                frameSource = player;
            }
            if (frameSource == null) {
                result = renderSplice(timestamp, false);
            } else {
                if (renderer != null) {
                    result = renderer.renderWithoutEffects(player, FxUtils.getRemoveEffectList(container),
                            FxUtils.getSortEffectList(container), timestamp);
                }
            }
            lastResult = result;
            if (lastResult != null) {
                NvSize size = result.getSize();
                if (container != null) {
                    container.updateEffectResolution(size, (int) result.getScale());
                }
            }
            return lastResult;
        }
        result = renderSplice(timestamp, false);
        lastResult = result;
        if (lastResult != null) {
            NvSize size = lastResult.getSize();
            if (container != null) {
                container.updateEffectResolution(size, (int) lastResult.getScale());
            }
        }
        return lastResult;
    }

    @Override
    public RenderResult getRenderConfig() {
        // A params-only pass at timestamp 0, so only the layout is refreshed.
        return renderSplice(0, true);
    }

    /**
     * The index is a position, not a key. With keys 0 and 2, index 1 returns the editor stored
     * under key 2.
     */
    public ContainerEffectEditor getChildEditor(int index) {
        if (index >= 0 && index < childEditors.size()) {
            return childEditors.valueAt(index);
        }
        return null;
    }

    /**
     * The new key is one past the largest key (keys 0 and 2 give 3), so gaps are never refilled.
     * On failure it returns null and leaves the map unchanged.
     */
    public ContainerEffectEditor addChildEditor(int trackIndex, @NonNull EditorExtras editorExtras) {
        ContainerEffectEditor editor = ContainerEffectEditor.create(renderer, trackIndex, editorExtras);
        int size = childEditors.size();
        if (editor != null) {
            editor.setParentId(getEditorId());
            FxUtils.addChildContainer(container, editor.container);
            // The next key follows the largest existing key, so a child added here is rendered
            // after the existing ones.
            childEditors.put(size == 0 ? 0 : childEditors.keyAt(size - 1) + 1, editor);
        }
        return editor;
    }

    public int getChildCount() {
        return childEditors.size();
    }

    public SpliceInfo getSpliceInfo() {
        if (container != null) {
            return container.getSpliceInfo();
        }
        return null;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Also clears started, so a newly created combiner is started again on the next render.
     */
    public void resetColorLayer() {
        started = false;
        if (colorLayer != null) {
            colorLayer.release();
        }
        colorLayer = null;
    }

    /**
     * Writes the splice width and height into the container's extras size, creating it if absent,
     * which assumes the extras exist. It then stores the result of copy(), with the current frame
     * record bound when one exists.
     */
    public void applySpliceInfo(SpliceInfo spliceInfo) {
        if (container != null) {
            EditorExtras editorExtras = container.getEditorExtras();
            NvSize size = editorExtras.getSize();
            if (size == null) {
                size = new NvSize();
                editorExtras.setSize(size);
            }
            size.setWidth(spliceInfo.getWidth());
            size.setHeight(spliceInfo.getHeight());
            SpliceInfo copy = spliceInfo.copy();
            if (frameRecord != null) {
                copy.bindSplicePhotoFrameRecord(frameRecord);
            }
            container.setSpliceInfo(copy);
        }
    }

    @Override
    protected void prepareProxy() {
        int textureId = player.getTextureId();
        SpliceInfo spliceInfo = getSpliceInfo();

        NvSize size = player.getSize();
        if (spliceInfo != null) {
            int targetWidth = (int) (size.getWidth() * player.getScale());
            int targetHeight = (int) (size.getHeight() * player.getScale());

            // Reload the bitmap when the scaled size drifts from the splice size
            int diffWidth = Math.abs(targetWidth - spliceInfo.getWidth());
            int diffHeight = Math.abs(targetHeight - spliceInfo.getHeight());
            if (diffWidth >= 5 || diffHeight >= 5) {
                BitmapLoader.loadBitmap(this);
            }
        }

        if (sizeDirty || textureId < 0) {
            if (textureId > 0) {
                TextureAllocator.deleteTexture(textureId);
            }
            int newTexture = renderer.getTextureId(size);
            player.setTextureId(newTexture);
            sizeDirty = false;
        }
    }

    @Override
    public void applyBitmapProxy(Bitmap bitmap, int scale) {
        NvSize size = player.getSize();
        if (size == null) {
            size = new NvSize();
            player.setSize(size);
        }
        int oldWidth = size.getWidth();
        int oldHeight = size.getHeight();
        player.setScale(scale);

        EditorExtras editorExtras = getEditorExtras();
        if (editorExtras != null) {
            NvSize targetSize = editorExtras.getSize();
            if (targetSize != null) {
                size.setWidth(targetSize.getWidth() / scale);
                size.setHeight(targetSize.getHeight() / scale);
            }
        }
        if (oldWidth != size.getWidth() || oldHeight != size.getHeight()) {
            sizeDirty = true;
        }
    }

    @Override
    public void rebuildEffects(boolean value) {
        if (savedParams != null) {
            savedParams.setTextureId(-1);
            savedParams = null;
        }
        super.rebuildEffects(value);
        for (int i = 0; i < childEditors.size(); i++) {
            ContainerEffectEditor editor = childEditors.valueAt(i);
            editor.rebuildEffects(value);
        }
    }

    public void clearFrameRecord() {
        frameRecord = null;
    }

    public SplicePhotoFrameRecord createFrameRecord() {
        frameRecord = new SplicePhotoFrameRecord();
        return frameRecord;
    }

    public SplicePhotoFrameRecord getFrameRecord() {
        return frameRecord;
    }

    @Override
    public void destroy() {
        super.destroy();
        resetColorLayer();
        for (int i = 0; i < childEditors.size(); i++) {
            ContainerEffectEditor editor = childEditors.valueAt(i);
            editor.destroy();
        }
    }

    @Override
    public void disposeEffects(boolean fromExporter) {
        super.disposeEffects(fromExporter);
        for (int i = 0; i < childEditors.size(); i++) {
            ContainerEffectEditor editor = childEditors.valueAt(i);
            editor.disposeEffects(fromExporter);
        }
    }
}
