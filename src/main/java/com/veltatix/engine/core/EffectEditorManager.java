/*
 * Keeps one process-wide registry of container effect editors that share a single preview
 * renderer, and routes preview work through an observable. initSdk binds the effects SDK context
 * to the shared session and renderer, and until it has run the create methods return null. Created
 * editors go into the editors list, which the lookups and the compile-editor factories read.
 * currentEditor marks the editor being worked on, and getResolvedEditor maps a child editor to its
 * parent. Seeks, refreshes and state changes become observable notifications, while bitmap
 * capture, teardown and stopAllEditors run as dispatched runnables.
 */
package com.veltatix.engine.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import effect.render.AttachedEditor;
import render.BitmapFrame;
import render.FrameSource;
import render.RenderResult;

import com.meicam.effect.sdk.NvsEffectSdkContext;
import com.veltatix.base.utils.ThreadUtils;
import com.veltatix.engine.bean.EditorExtras;
import com.veltatix.engine.core.data.NvSize;
import com.veltatix.engine.core.observer.EditorCallbackObservable;
import com.veltatix.engine.effect.fx.ContainerFx;
import com.veltatix.engine.effect.fx.EffectContainer;
import com.veltatix.engine.effect.fx.EffectFx;
import com.veltatix.engine.utils.BitmapLoader;

import java.util.ArrayList;
import java.util.List;

import transfer.TransferTask;

public class EffectEditorManager {
    /**
     * Shared preview renderer built over sdkSession; release sets it to null, and initSdk then
     * either builds a new one or rebinds the existing one's render core.
     */
    EffectRenderer editorContext;
    private ContainerEffectEditor currentEditor;
    /**
     * Editors in creation order, as added by the create methods; findEditorById also searches one
     * level into the children of each SpliceEditor found here.
     */
    final List<ContainerEffectEditor> editors = new ArrayList<>();
    /**
     * Session the shared renderer draws through; its SDK context stays null until initSdk sets it,
     * which the create methods check before building anything.
     */
    private AttachedEditor sdkSession;
    private final EditorCallbackObservable observable = new EditorCallbackObservable();

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialisation guarantees that happens once even with concurrent callers.
     */
    private static class SingletonHolder {
        private static final EffectEditorManager instance = new EffectEditorManager();
    }

    /**
     * The session starts without an SDK context, so initSdk must run before editors can be
     * created.
     */
    private EffectEditorManager() {
        sdkSession = new AttachedEditor();
        editorContext = new EffectRenderer(sdkSession);
    }

    public static EffectEditorManager getInstance() {
        return SingletonHolder.instance;
    }

    public void setCurrentEditor(ContainerEffectEditor nvsEditor) {
        currentEditor = nvsEditor;
    }

    /**
     * With true, the current editor's own effects are switched off and the preview is sought to 0.
     * With false, only the effects of a SpliceEditor's children are switched off, and a clip
     * change with flag true is sent at position 0. Nothing happens when no editor is current.
     */
    public void setCurrentEditorEnabled(boolean enabled) {
        ContainerEffectEditor currentEditor = this.currentEditor;
        if (currentEditor == null) {
            return;
        }
        if (enabled) {
            setEffectsEnabled(currentEditor, false);
            seekEditor(currentEditor, 0);
        } else {
            if (currentEditor instanceof SpliceEditor) {
                SpliceEditor spliceClipEditor = (SpliceEditor) currentEditor;
                int count = spliceClipEditor.getChildCount();
                for (int i = 0; i < count; i++) {
                    ContainerEffectEditor childEditor = spliceClipEditor.getChildEditor(i);
                    setEffectsEnabled(childEditor, false);
                }
            }
            observable.notifyClipChanged(currentEditor, true, 0);
        }
    }

    /**
     * Walks the editor's container by index; a null container counts as zero effects, and null
     * entries are skipped.
     */
    private void setEffectsEnabled(ContainerEffectEditor clipEditor, boolean isEnabled) {
        ContainerFx container = clipEditor.container;
        int effectCount = container == null ? 0 : container.getEffectCount();
        for (int i = 0; i < effectCount; i++) {
            ContainerFx containerFx = clipEditor.container;
            EffectFx effect = containerFx == null ? null : containerFx.getEffect(i);
            if (effect == null) {
                continue;
            }
            // The splice transform is never toggled together with the other effects
            if (!"splice_transform".equals(effect.getTag())) {
                effect.setEnable(isEnabled);
            }
        }
    }

    public void notifyEditorEvent(String event) {
        try {
            observable.unregisterByName(event);
        } catch (Exception ignored) {
        }
    }

    public void unregisterObserver(TransferTask observer) {
        try {
            observable.unregisterObserver(observer);
        } catch (Exception ignored) {
        }
    }

    /**
     * Reads currentEditor through the singleton, which is this same object. Only the editor's own
     * effects follow the flag; a SpliceEditor's children are enabled in both cases, and the
     * preview is then sought to position 0.
     */
    public void enableCurrentEditor(boolean isEnabled) {
        ContainerEffectEditor currentEditor = SingletonHolder.instance.currentEditor;
        if (currentEditor == null) {
            return;
        }
        if (isEnabled) {
            setEffectsEnabled(currentEditor, true);
        }
        if (currentEditor instanceof SpliceEditor) {
            SpliceEditor spliceClipEditor = (SpliceEditor) currentEditor;
            int count = spliceClipEditor.getChildCount();
            for (int i = 0; i < count; i++) {
                ContainerEffectEditor childEditor = spliceClipEditor.getChildEditor(i);
                setEffectsEnabled(childEditor, true);
            }
        }
        seekEditor(currentEditor, 0);
    }

    /**
     * Builds a separate session and renderer over the global SDK context, so the compile editor
     * does not draw through the shared preview session. It receives every registered editor plus
     * the id of the resolved editor, which is the parent when the current editor is a child.
     * Returns null when the SDK context has not been initialised.
     */
    public CompileEditor createCompileEditor() {
        NvsEffectSdkContext sdkContext = NvsEffectSdkContext.getInstance();
        if (null != sdkContext) {
            AttachedEditor renderRequest = new AttachedEditor();
            renderRequest.setSdkContext(sdkContext);
            renderRequest.init();
            EffectRenderer renderer = new EffectRenderer(renderRequest);
            renderer.getCompositorEffect();
            CompileEditor compileEditor = new CompileEditor(renderer, sdkContext.isSdkAuthorised());
            ContainerEffectEditor resolvedEditor = getResolvedEditor();
            compileEditor.setupContainers(editors, resolvedEditor != null ? resolvedEditor.getEditorId() : null);
            return compileEditor;
        }
        return null;
    }

    /**
     * Returns null and registers nothing until initSdk has given the shared session an SDK
     * context.
     */
    public ContainerEffectEditor createEditor(int renderOrder, @NonNull EditorExtras extras) {
        if (sdkSession.getSdkContext() != null) {
            ContainerEffectEditor clipEditor = ContainerEffectEditor.create(editorContext, renderOrder, extras);
            editors.add(clipEditor);
            return clipEditor;
        }
        return null;
    }

    /**
     * Built the same way as createCompileEditor, but SmallCompileEditor copies only the container
     * of the first editor in the list.
     */
    public SmallCompileEditor createSmallCompileEditor() {
        NvsEffectSdkContext sdkContext = NvsEffectSdkContext.getInstance();
        if (null != sdkContext) {
            AttachedEditor renderRequest = new AttachedEditor();
            renderRequest.setSdkContext(sdkContext);
            renderRequest.init();
            EffectRenderer renderer = new EffectRenderer(renderRequest);
            renderer.getCompositorEffect();
            SmallCompileEditor compileEditor = new SmallCompileEditor(renderer, sdkContext.isSdkAuthorised());
            ContainerEffectEditor resolvedEditor = getResolvedEditor();
            compileEditor.addEditorContainers(editors, resolvedEditor != null ? resolvedEditor.getEditorId() : null);
            return compileEditor;
        }
        return null;
    }

    /**
     * Returns null when the session has no SDK context or the renderer's core lacks one.
     */
    public SpliceEditor createGroupEditor(int i, @NonNull EditorExtras extras) {
        SpliceEditor spliceClipEditor = null;
        NvsEffectSdkContext sdkContext = sdkSession.getSdkContext();
        if (sdkContext != null) {
            if (editorContext.getRenderCore() != null && editorContext.getRenderCore().getSdkContext() != null) {
                spliceClipEditor = new SpliceEditor(editorContext, i, extras);
            }
            editors.add(spliceClipEditor);
        }
        return spliceClipEditor;
    }

    /**
     * The list is copied and cleared on the calling thread, so later lookups already see no
     * editors, while destroy and renderer release run in the dispatched runnable. The renderer is
     * captured in a local because the field is nulled before dispatch. currentEditor is cleared
     * even when there were no editors.
     */
    public void release() {
        if (editors.size() > 0) {
            final List<ContainerEffectEditor> editorList = new ArrayList<>(editors);
            editors.clear();
            final EffectRenderer renderer = editorContext;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    for (ContainerEffectEditor ed : editorList) {
                        ed.destroy();
                    }
                    renderer.release();
                }
            };
            editorContext = null;
            observable.dispatchRunnable(runnable);
        }
        currentEditor = null;
    }

    public void stopAllEditors() {
        if (editors.size() > 0) {
            // The runnable iterates the live editors list when it runs, not a snapshot, so it
            // covers whatever the list holds at that moment.
            final AttachedEditor session = sdkSession;
            final EffectEditorManager manager = this;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    for (ContainerEffectEditor clipEditor : manager.editors) {
                        clipEditor.rebuildEffects(true);
                        if (clipEditor instanceof SpliceEditor) {
                            ((SpliceEditor) clipEditor).resetColorLayer();
                        }
                    }
                    // Compositor and session are torn down first, and their re-initialisation is
                    // then handed to ThreadUtils.e.
                    manager.editorContext.releaseCompositorEffect();
                    session.release();
                    ThreadUtils.e(new Runnable() {
                        @Override
                        public void run() {
                            session.init();
                            manager.editorContext.getCompositorEffect();
                        }
                    });
                }
            };
            observable.dispatchRunnable(runnable);
        }
    }

    /**
     * A null callback makes this a no-op, and a null editor gets a null answer at once on the
     * calling thread. Otherwise the answer comes from the dispatched runnable, and it is null when
     * the editor has no render capability.
     */
    public void getEditorBitmap(final ContainerEffectEditor nvsEditor, final ValueCallback<Bitmap> callback) {
        if (callback == null) {
            return;
        }
        if (nvsEditor != null) {
            Runnable callable = new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = null;
                    if (nvsEditor.hasRenderCapability()) {
                        FrameSource player = nvsEditor.player;
                        // A negative texture id marks a BitmapFrame without a texture, as -1 is
                        // used elsewhere, so BitmapLoader loads it before the frame is rendered.
                        if (player instanceof BitmapFrame && ((BitmapFrame) player).getTextureId() < 0) {
                            BitmapLoader.loadBitmap(nvsEditor);
                        }
                        RenderResult result = TextUtils.isEmpty(nvsEditor.getParentId()) ? nvsEditor.renderFrame(0)
                                : nvsEditor.renderFrameAt(0, true);
                        NvSize size = result.getSize();
                        bitmap = nvsEditor.readBitmap(result.getTextureId(), size.getWidth(), size.getHeight());
                    }
                    callback.onReceiveValue(bitmap);
                }
            };
            observable.dispatchRunnable(callable);
            return;
        }
        callback.onReceiveValue(null);
    }

    /**
     * Searches each registered editor, then that editor's direct children if it is a SpliceEditor,
     * before moving on. The first match wins, so a duplicated id resolves to the earliest one.
     * Deeper nesting is not searched, and an empty or null id returns null.
     */
    public ContainerEffectEditor findEditorById(String editorId) {
        if (TextUtils.isEmpty(editorId)) {
            return null;
        }
        for (ContainerEffectEditor clipEditor : editors) {
            if (TextUtils.equals(editorId, clipEditor.getEditorId())) {
                return clipEditor;
            }
            if (clipEditor instanceof SpliceEditor) {
                SpliceEditor spliceClipEditor = (SpliceEditor) clipEditor;
                ContainerEffectEditor childEditor = null;
                int count = spliceClipEditor.getChildCount();
                for (int i = 0; i < count; i++) {
                    ContainerEffectEditor candidate = spliceClipEditor.getChildEditor(i);
                    if (TextUtils.equals(editorId, candidate.getEditorId())) {
                        childEditor = candidate;
                        break;
                    }
                }
                if (childEditor != null) {
                    return childEditor;
                }
            }
        }
        return null;
    }

    public ContainerEffectEditor getCurrentEditor() {
        return currentEditor;
    }

    /**
     * Any index outside 0..size-1 gives null instead of throwing.
     */
    public ContainerEffectEditor getEditor(int index) {
        boolean hasEntry = editors != null && index >= 0 && index < editors.size();
        return hasEntry ? editors.get(index) : null;
    }

    public int getEditorCount() {
        return editors.size();
    }

    /** Same as {@link #getResolvedEditor()}. */
    public ContainerEffectEditor getActiveEditor() {
        return getResolvedEditor();
    }

    /** Same as {@link #getResolvedEditor()}. */
    public ContainerEffectEditor getEditor() {
        return getResolvedEditor();
    }

    /**
     * A current editor with a non-empty parent id resolves to that parent when findEditorById
     * finds it, otherwise to itself. Example: the current child has parent id "a" and editor "a"
     * is registered, so "a" is returned; if "a" was removed, the child itself is returned.
     */
    public ContainerEffectEditor getResolvedEditor() {
        ContainerEffectEditor currentEditor2 = currentEditor;
        if (currentEditor2 != null) {
            if (!TextUtils.isEmpty(currentEditor2.getParentId())) {
                ContainerEffectEditor parentEditor = EffectEditorManager.getInstance().findEditorById(currentEditor.getParentId());
                if (parentEditor != null) {
                    return parentEditor;
                }
            }
            return currentEditor;
        }
        return null;
    }

    /**
     * The global SDK context is initialised only once per process; later calls reuse it and bind
     * it to the session again. The context must be set on the session before init. An existing
     * renderer is rebound to the session, and one is built only if release had cleared it.
     */
    public void initSdk(Context context, String sdkSecret) {
        if (NvsEffectSdkContext.getInstance() == null) {
            NvsEffectSdkContext.init(context, sdkSecret, 0);
        }
        if (sdkSession == null) {
            sdkSession = new AttachedEditor();
        }
        sdkSession.setSdkContext(NvsEffectSdkContext.getInstance());
        sdkSession.init();
        if (editorContext == null) {
            editorContext = new EffectRenderer(sdkSession);
        } else {
            editorContext.setRenderCore(sdkSession);
        }
    }

    public void seekEditor(ContainerEffectEditor editor, long position) {
        if (editor == null) {
            return;
        }
        observable.notifyClipChanged(editor, false, position);
    }

    /**
     * Pushes the editor's changes to the preview by a clip change at the given position.
     * refresh and restoreEditor are the same with the flag false.
     */
    public void refreshEditor(ContainerEffectEditor editor, boolean flag, long position) {
        if (editor == null) {
            return;
        }
        observable.notifyClipChanged(editor, flag, position);
    }

    /** Same as refreshEditor(editor, false, position). */
    public void refresh(ContainerEffectEditor editor, long position) {
        refreshEditor(editor, false, position);
    }

    /** Same as refreshEditor(editor, false, position). */
    public void restoreEditor(ContainerEffectEditor editor, long position) {
        refreshEditor(editor, false, position);
    }

    /** Same as {@link #getResolvedEditor()}: the parent of a child editor, else the current one. */
    public ContainerEffectEditor getRootEditor() {
        return getResolvedEditor();
    }

    /**
     * Export renders the editor into a bitmap and hands it to the callback, as getEditorBitmap.
     */
    public void export(ContainerEffectEditor editor, ValueCallback<Bitmap> callback) {
        getEditorBitmap(editor, callback);
    }

    /**
     * Sends a clip state change rather than the clip change that seekEditor and refreshEditor
     * send; a null editor is ignored.
     */
    public void startEditor(ContainerEffectEditor editor, boolean startStop, long positionUs) {
        if (editor == null) {
            return;
        }
        observable.notifyClipStateChanged(editor, startStop, positionUs);
    }

    /**
     * When an editor is already registered under the container's attach id, nothing is created and
     * null is returned, not the existing editor. A container with child containers gets a
     * SpliceEditor; otherwise a plain editor is built if the render core has an SDK context. The
     * new editor then takes the container with flag true, whereas attachContainer passes false.
     */
    public ContainerEffectEditor createEditorForContainer(int renderOrder, EffectContainer container) {
        NvsEffectSdkContext sdkContext = sdkSession.getSdkContext();
        ContainerEffectEditor clipEditor = null;
        if (sdkContext != null) {
            if (findEditorById(container.getAttachEditorId()) == null) {
                if (container.getContainerCount() > 0) {
                    clipEditor = SpliceEditor.createEditor(editorContext, renderOrder, container);
                } else if (editorContext.getRenderCore() != null && editorContext.getRenderCore().getSdkContext() != null) {
                    clipEditor = new ContainerEffectEditor(editorContext, renderOrder, container);
                }
                editors.add(clipEditor);
            }
        }
        if (clipEditor != null) {
            clipEditor.applyContainer(container, true);
        }
        return clipEditor;
    }

    public void registerObserver(TransferTask observer) {
        try {
            observable.registerObserver(observer);
        } catch (Exception ignored) {
        }
    }

    /**
     * An unknown id leaves every editor unchanged.
     */
    public void attachContainer(String editorId, EffectContainer clipContainer) {
        ContainerEffectEditor clipEditor = findEditorById(editorId);
        if (clipEditor != null) {
            clipEditor.applyContainer(clipContainer, false);
        } else {
            new StringBuilder("Not find the editor! editorId=").append(editorId);
        }
    }

    public void detachContainer(ContainerEffectEditor editor, EffectContainer container) {
        if (editor != null) {
            editor.reloadEffects(container);
        }
    }

    /**
     * Effects are disposed only when the editor was actually in the list, so removing an unknown
     * or already removed editor returns false and leaves it untouched.
     */
    public boolean removeEditor(ContainerEffectEditor editor) {
        if (editor != null) {
            boolean remove = editors.remove(editor);
            if (remove) {
                editor.disposeEffects(false);
            }
            return remove;
        }
        return false;
    }

    /**
     * Renders synchronously on the calling thread, unlike getEditorBitmap, which goes through the
     * observable; a null editor gives null.
     */
    public RenderResult getFrameAt(ContainerEffectEditor nvsEditor, final boolean isFromTimeline, final long position) {
        if (nvsEditor != null) {
            return nvsEditor.renderFrameWithFlag(isFromTimeline, position);
        }
        return null;
    }
}
