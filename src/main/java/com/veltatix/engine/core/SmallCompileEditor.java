/*
 * Turns copies of effect containers into bitmaps on a dedicated GL thread, one container per
 * progress request. The constructor starts a GlThread that holds the editor only weakly, and
 * addEditorContainers copies and registers the first editor's container. Each setProgress wakes
 * the thread, which takes the next container and renders it either as a composite of child
 * containers or as a single image. It reports the bitmap and isFinished to frameCallback, and once
 * the list is exhausted it reports (null, null, true). release removes the effects, asks the
 * thread to free GL resources and waits for it to end.
 */
package com.veltatix.engine.core;

import android.graphics.Bitmap;
import android.text.TextUtils;

import render.BitmapFrame;
import render.FrameSource;
import render.RenderResult;
import render.TextureBinder;

import com.meicam.effect.sdk.NvsMaskRegionInfo;
import com.veltatix.base.utils.ImageUtils;
import com.veltatix.base.utils.ThreadUtils;
import com.veltatix.engine.bean.EditorExtras;
import com.veltatix.engine.bean.EffectColor;
import com.veltatix.engine.bean.EffectRational;
import com.veltatix.engine.bean.PositionInfo;
import com.veltatix.engine.bean.SpliceInfo;
import com.veltatix.engine.core.data.NvSize;
import com.veltatix.engine.effect.fx.ContainerFx;
import com.veltatix.engine.effect.fx.EffectContainer;
import com.veltatix.engine.effect.fx.EffectFx;
import com.veltatix.engine.effect.fx.FxUtils;
import com.veltatix.engine.utils.CornerMaskRenderer;
import com.veltatix.engine.utils.EglHelper;
import com.veltatix.engine.utils.TextureAllocator;
import com.veltatix.engine.utils.TextureCombiner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SmallCompileEditor {
    /**
     * When false, the thread skips effect rendering and delivers only the decoded image, or null
     * for composite containers.
     */
    private boolean authorised;
    private EffectRenderer editorContext;
    /**
     * Cursor into containers; nextContainer returns the entry at it and moves it on by one.
     */
    private int nextIndex;
    /**
     * Static, so the GL threads of every instance wait on the same monitor, and each notifyAll
     * wakes all of them; a woken thread with nothing pending waits again.
     */
    private static final ThreadLock lock = new ThreadLock();
    FrameCallback frameCallback;
    private List<EffectContainer> containers = new ArrayList<>();
    private SmallCompileEditor.GlThread glThread;

    public interface FrameCallback {
        void onFrame(Bitmap bitmap, EditorExtras extras, boolean isFinished);
    }

    SmallCompileEditor(EffectRenderer editContext, boolean isAuthorised) {
        this.authorised = isAuthorised;
        this.editorContext = editContext;
        this.glThread = new GlThread(new WeakReference<>(this));
        this.glThread.start();
    }

    /**
     * Only the first editor in the list contributes, and only if it has a container. The copy, not
     * the editor's own container, is registered with the render core and is cleared after it has
     * been rendered.
     */
    void addEditorContainers(List<ContainerEffectEditor> clipEditors, String clipIds) {
        if (clipEditors != null && !clipEditors.isEmpty()) {
            ContainerEffectEditor ed = clipEditors.get(0);
            EffectContainer clipGOP = ed.container;
            if (clipGOP != null) {
                EffectContainer container = clipGOP.copy();
                containers.add(container);
                FxUtils.registerContainer(container.getAttachEditorId(), editorContext.getRenderCore(), container);
                container.checkCrateEffect(true);
            }
        }
    }

    /**
     * The teardown runs in a runnable given to ThreadUtils.e. Effects are removed from each
     * container, then the GL thread is asked to release and is waited for. The fields are nulled
     * only afterwards, so the thread's releaseAll can still reach the containers and the renderer.
     */
    public void release() {
        ThreadUtils.e(new Runnable() {
            @Override
            public void run() {
                if (SmallCompileEditor.this.containers != null) {
                    for (EffectContainer container : SmallCompileEditor.this.containers) {
                        List<EffectFx> effects = container.getEffectList();
                        if (effects != null && !effects.isEmpty()) {
                            for (EffectFx effect : effects) {
                                container.removeEffect(effect);
                            }
                        }
                    }
                }
                if (SmallCompileEditor.this.glThread != null) {
                    SmallCompileEditor.this.glThread.requestRelease();
                    SmallCompileEditor.this.glThread.stopAndWait();
                }
                SmallCompileEditor.this.glThread = null;
                SmallCompileEditor.this.containers = null;
                SmallCompileEditor.this.editorContext = null;
            }
        });
    }

    EffectRenderer getEditorContext() {
        return editorContext;
    }

    EffectContainer nextContainer() {
        if (nextIndex < containers.size()) {
            EffectContainer container = containers.get(nextIndex);
            nextIndex++;
            return container;
        }
        return null;
    }

    /**
     * Checked right after nextContainer, so the last container's frame already carries true: with
     * two containers, the second call moves the cursor to 2, and 2 >= 2.
     */
    public boolean isFinished() {
        return nextIndex >= containers.size();
    }

    /**
     * The flag reaches glThread from a runnable given to ThreadUtils.e, not directly from the
     * calling thread.
     */
    public void setProgress(float progress) {
        ThreadUtils.e(new Runnable() {
            @Override
            public void run() {
                glThread.setProgress(progress);
            }
        });
    }

    public void setFrameCallback(FrameCallback playbackCallback) {
        this.frameCallback = playbackCallback;
    }

    /**
     * Sets finished and wakes all waiters under the shared monitor, which is the one stopAndWait
     * waits on.
     */
    private static class ThreadLock {
        public synchronized void notifyThreadDone(GlThread thread) {
            thread.finished = true;
            notifyAll();
        }
    }

    /**
     * Worker that owns an EGL context and handles one request at a time; other threads set its
     * control flags under the shared lock, and runLoop reads them under that lock.
     */
    static class GlThread extends Thread {
        private boolean stopRequested;
        private boolean finished;
        private final ArrayList<Runnable> tasks = new ArrayList<>();
        private final EglHelper eglHelper = new EglHelper();
        private boolean eglReady;
        private boolean progressPending;
        /**
         * Reused for single-image containers and for each child of a composite; it holds the
         * decoded image and its texture.
         */
        private BitmapFrame frameBitmap;
        /**
         * Target for composite containers, sized from the container's extras and given a new
         * texture for each container.
         */
        private BitmapFrame containerFrame;
        private final WeakReference<SmallCompileEditor> editorRef;
        private CornerMaskRenderer cornerRenderer;
        private TextureCombiner combiner;
        private boolean released;
        /**
         * Divisor for the captured bitmap size: at 2, a 1080x1920 result would be read back as
         * 540x960, while at 1 the full size is kept.
         */
        private int sampleScale = 1;
        private boolean releaseRequested;

        GlThread(WeakReference<SmallCompileEditor> editor) {
            this.editorRef = editor;
        }

        /**
         * Reuses one BitmapFrame. A previous texture (id > 0) is deleted and -1 marks "no
         * texture". The bitmap is loaded from the proxy path only when the file path is non-empty;
         * otherwise, or if loading fails, the bitmap is cleared and the size set to 0.
         */
        private void prepareBaseFrame(ContainerFx containerFx) {
            EditorExtras extras = containerFx.getEditorExtras();
            if (this.frameBitmap == null) {
                BitmapFrame bitmap = new BitmapFrame();
                bitmap.setSize(new NvSize());
                TextureBinder.bind(bitmap, 1);
                this.frameBitmap = bitmap;
            }
            NvSize size = this.frameBitmap.getSize();
            if (this.frameBitmap.getTextureId() > 0) {
                TextureAllocator.deleteTexture(this.frameBitmap.getTextureId());
            }
            this.frameBitmap.setTextureId(-1);
            this.frameBitmap.setBitmap(null);
            size.setWidth(0);
            size.setHeight(0);
            if (extras != null && !TextUtils.isEmpty(extras.getFilePath())) {
                Bitmap bm = ImageUtils.a(extras.getProxyPath());
                if (bm != null) {
                    size.setWidth(bm.getWidth());
                    size.setHeight(bm.getHeight());
                    this.frameBitmap.setBitmap(bm);
                } else {
                    extras.getId();
                }
            }
        }

        /**
         * Only composite containers get a frame. A missing size in the extras defaults to 300x400
         * and is written back, so later reads see the same size. The previous texture is deleted
         * before the renderer supplies one of the new size.
         */
        private void prepareContainerFrame(EffectContainer clipGOP, EffectRenderer context) {
            EditorExtras extras = clipGOP.getEditorExtras();
            if (clipGOP.getContainerCount() > 0) {
                if (this.containerFrame == null) {
                    BitmapFrame bitmap = new BitmapFrame();
                    bitmap.setSize(new NvSize());
                    TextureBinder.bind(bitmap, 1);
                    this.containerFrame = bitmap;
                }
                NvSize clipSize = extras.getSize();
                if (clipSize == null) {
                    clipSize = new NvSize(300, 400);
                    extras.setSize(clipSize);
                }
                NvSize size = this.containerFrame.getSize();
                size.setWidth(clipSize.getWidth());
                size.setHeight(clipSize.getHeight());
                if (this.containerFrame.getTextureId() > 0) {
                    TextureAllocator.deleteTexture(this.containerFrame.getTextureId());
                }
                int newTexId = context.getTextureId(size);
                this.containerFrame.setTextureId(newTexId);
            }
        }

        /**
         * Idempotent through released, since both a release request and the finally path of
         * runLoop call it. The editor is reached through the weak reference, so if it has been
         * collected only the frame textures are freed.
         */
        private void releaseAll() {
            if (this.released) {
                return;
            }
            SmallCompileEditor editor = this.editorRef.get();
            if (editor != null && editor.editorContext != null && editor.containers != null) {
                List<EffectContainer> containers = editor.containers;
                for (EffectContainer container : containers) {
                    editor.editorContext.releaseEffectQueue(FxUtils.getRemoveEffectList(container));
                }
            }
            // Ids are reset to -1 after deletion, so prepareBaseFrame and prepareContainerFrame,
            // which delete only ids above 0, do not delete them again.
            if (this.frameBitmap != null && this.frameBitmap.getTextureId() > 0) {
                TextureAllocator.deleteTexture(this.frameBitmap.getTextureId());
                this.frameBitmap.setTextureId(-1);
            }
            if (this.containerFrame != null && this.containerFrame.getTextureId() > 0) {
                TextureAllocator.deleteTexture(this.containerFrame.getTextureId());
                this.containerFrame.setTextureId(-1);
            }
            SmallCompileEditor workingEditor = this.editorRef.get();
            if (workingEditor != null && workingEditor.editorContext != null) {
                workingEditor.editorContext.release();
            }
            this.released = true;
        }

        /**
         * Effects are applied in FxUtils sort order at time 0, and the result is read back scaled
         * by sampleScale. The callback runs before the container's effects are queued for release
         * and the container is cleared, so the copy holds no effects afterwards.
         */
        private void renderSimple(FrameSource source, EffectContainer container, EffectRenderer context, SmallCompileEditor editor) {
            List<EffectFx> effects = FxUtils.getSortEffectList(container);
            RenderResult result = context.render(source, null, effects, 0L);
            NvSize size = result.getSize();
            Bitmap bitmap = context.captureBitmap(result.getTextureId(),
                    size.getWidth() / this.sampleScale, size.getHeight() / this.sampleScale, null);
            FrameCallback onFrame = editor.frameCallback;
            if (onFrame != null) {
                onFrame.onFrame(bitmap, container.getEditorExtras(), editor.isFinished());
            }
            context.addPendingEffects(container.getEffectList());
            context.releasePendingEffects();
            FxUtils.clearContainer(container);
            context.flushRenderCore();
        }

        /**
         * Composes child containers onto source, applies the container's own effects and reports
         * one bitmap. The combiner is created with an opaque white clear colour, then released and
         * nulled at the end, so each call builds a new one.
         */
        private void renderSplice(FrameSource source, EffectContainer clipGOP, EffectRenderer context, SmallCompileEditor editor) {
            int containerCount = clipGOP.getContainerCount();
            if (this.combiner == null) {
                this.combiner = new TextureCombiner();
                this.combiner.setClearColor(new EffectColor(1.0F, 1.0F, 1.0F, 1.0F));
                this.combiner.init();
                this.cornerRenderer = new CornerMaskRenderer();
                this.cornerRenderer.setCombiner(this.combiner);
            }
            this.combiner.setNeedsClear(true);
            // The rounded-corner mask effect is looked up by name and tag, and added with a 9:16
            // rational when missing. Its region info object is given to the corner renderer first
            // and attached to the effect after the children are drawn, and only when the splice
            // corner radius is above 0.
            EffectFx effect = clipGOP.getEffect("Mask Generator", "splice_round_corner");
            if (effect == null) {
                effect = clipGOP.addBuiltInEffectFx("Mask Generator", "splice_round_corner", new EffectRational(9, 16));
            }
            NvsMaskRegionInfo maskInfo = null;
            if (effect != null) {
                effect.setStringValue("Coordinate System", "Timeline");
                effect.setBooleanValue("Inverse Region", true);
                maskInfo = new NvsMaskRegionInfo();
                this.cornerRenderer.setMaskRegionInfo(maskInfo);
            }
            SpliceInfo spliceInfo = clipGOP.getSpliceInfo();
            // Each child is decoded into the shared frameBitmap, rendered with its sorted effects
            // and composited with its transform and position; a child without position info is not
            // composited, and its effects are not released in this loop.
            for (int i = 0; i < containerCount; i++) {
                ContainerFx clip = clipGOP.getContainer(i);
                prepareBaseFrame(clip);
                List<EffectFx> effects = FxUtils.getSortEffectList(clip);
                RenderResult fxResult = context.renderWithoutEffects(this.frameBitmap, null, effects, 0L);
                EditorExtras extras = clip.getEditorExtras();
                PositionInfo posInfo = extras.getPositionInfo();
                if (posInfo != null) {
                    EffectFx transformEffect = clip.getEffectByTag("splice_transform");
                    this.cornerRenderer.render(spliceInfo, source, fxResult, transformEffect, posInfo, false);
                    context.addPendingEffects(clip.getEffectList());
                    context.releasePendingEffects();
                    FxUtils.clearContainer(clip);
                    context.flushRenderCore();
                }
            }
            if (effect != null) {
                if (spliceInfo.getCornerRadius() > 0) {
                    effect.setEnable(true);
                    effect.setNvsArbDataVal("Region Info", maskInfo);
                } else {
                    effect.setEnable(false);
                }
            }
            List<EffectFx> effectList = FxUtils.getSortEffectList(clipGOP);
            RenderResult renderResultx = context.renderWithoutEffects(source, null, effectList, 0L);
            // When the final render produced a new texture, the container frame's texture is
            // deleted and marked -1, so prepareContainerFrame will not delete it a second time.
            if (renderResultx.getTextureId() != source.getTextureId()) {
                TextureAllocator.deleteTexture(source.getTextureId());
                source.setTextureId(-1);
            }
            NvSize size = renderResultx.getSize();
            Bitmap bitmap = context.captureBitmap(renderResultx.getTextureId(),
                    size.getWidth() / this.sampleScale, size.getHeight() / this.sampleScale, null);
            FrameCallback onFrame = editor.frameCallback;
            if (onFrame != null) {
                onFrame.onFrame(bitmap, clipGOP.getEditorExtras(), editor.isFinished());
            }
            this.combiner.release();
            this.combiner = null;
        }

        /**
         * Every flag is checked under the shared lock in a fixed order: stop first, then queued
         * tasks, lazy EGL setup, a release request and a progress request. With none pending, the
         * thread waits. Tasks and rendering run outside the lock, so setProgress and
         * requestRelease do not block during a render.
         */
        private void runLoop() {
            try {
                while (true) {
                    Runnable task = null;
                    synchronized (SmallCompileEditor.lock) {
                        while (true) {
                            if (this.stopRequested) {
                                return;
                            }
                            if (!this.tasks.isEmpty()) {
                                task = this.tasks.remove(0);
                                break;
                            }
                            // EGL is set up on this thread the first time the loop finds no queued
                            // task, and set up again after a release request has torn it down.
                            if (!this.eglReady) {
                                this.eglHelper.init();
                                this.eglReady = true;
                            }
                            // A release frees GL resources and drops any pending progress request,
                            // so no container is rendered in the same pass with the torn-down
                            // context.
                            if (this.releaseRequested) {
                                releaseAll();
                                this.releaseEglContext();
                                this.releaseRequested = false;
                                this.progressPending = false;
                            }
                            // A progress request wakes the thread to render the next container
                            if (this.progressPending) {
                                this.progressPending = false;
                                break;
                            }
                            SmallCompileEditor.lock.wait();
                        }
                    }
                    if (task != null) {
                        task.run();
                        continue;
                    }
                    SmallCompileEditor editor = this.editorRef.get();
                    // Once the editor has been collected, the request is dropped and the thread
                    // goes back to waiting.
                    if (editor == null) {
                        continue;
                    }
                    EffectContainer container = editor.nextContainer();
                    if (container != null) {
                        EffectRenderer context = editor.getEditorContext();
                        if (context != null) {
                            if (container.getContainerCount() > 0) {
                                this.prepareContainerFrame(container, context);
                                // When the SDK is not authorised, the container frame is prepared
                                // but nothing is drawn, so a null bitmap is reported.
                                if (!editor.authorised) {
                                    FrameCallback onFrame = editor.frameCallback;
                                    if (onFrame != null) {
                                        onFrame.onFrame(null, container.getEditorExtras(), editor.isFinished());
                                    }
                                    continue;
                                }
                                this.renderSplice(this.containerFrame, container, context, editor);
                            } else {
                                this.prepareBaseFrame(container);
                                // When the SDK is not authorised, the decoded image is reported as
                                // it is, without effects.
                                if (!editor.authorised) {
                                    FrameCallback onFrame = editor.frameCallback;
                                    if (onFrame != null) {
                                        onFrame.onFrame(this.frameBitmap.getBitmap(), container.getEditorExtras(), editor.isFinished());
                                    }
                                    continue;
                                }
                                this.renderSimple(this.frameBitmap, container, context, editor);
                            }
                        } else {
                            FrameCallback onFrame = editor.frameCallback;
                            if (onFrame != null) {
                                onFrame.onFrame(null, container.getEditorExtras(), editor.isFinished());
                            }
                        }
                        editor.isFinished();
                        continue;
                    }
                    // Past the last container, every progress request reports (null, null, true).
                    FrameCallback playbackCallback = editor.frameCallback;
                    if (playbackCallback != null) {
                        playbackCallback.onFrame(null, null, true);
                    }
                }
            } catch (InterruptedException ignored) {
            } finally {
                // Both a normal stop and an interrupt reach this cleanup, and the released flag
                // keeps releaseAll from repeating work done by an earlier release request.
                this.releaseAll();
                this.releaseEglContext();
            }
        }

        private void releaseEglContext() {
            if (this.eglReady) {
                this.eglHelper.release();
                this.eglReady = false;
                SmallCompileEditor.lock.notifyAll();
            }
        }

        /**
         * Only a boolean is set, so several calls made before the thread wakes produce one render,
         * not one per call.
         */
        public void setProgress(float progress) {
            synchronized (SmallCompileEditor.lock) {
                this.progressPending = true;
                SmallCompileEditor.lock.notifyAll();
            }
        }

        /**
         * Blocks the caller until run's finally block calls notifyThreadDone. An interrupt is
         * re-flagged once the wait ends.
         */
        public void stopAndWait() {
            // Must not be called from the GL thread itself, because finished is set only when that
            // thread's run method ends.
            synchronized (SmallCompileEditor.lock) {
                this.stopRequested = true;
                SmallCompileEditor.lock.notifyAll();

                boolean interrupted = false;
                while (!this.finished) {
                    try {
                        SmallCompileEditor.lock.wait();
                    } catch (InterruptedException e) {
                        interrupted = true;
                    }
                }
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
        }

        /**
         * Handled by runLoop the next time it is awake and holding the lock, before any pending
         * progress request.
         */
        public void requestRelease() {
            synchronized (SmallCompileEditor.lock) {
                this.releaseRequested = true;
                SmallCompileEditor.lock.notifyAll();
            }
        }

        /**
         * Any exception from the loop is swallowed, and notifyThreadDone in finally always sets
         * finished, so stopAndWait returns.
         */
        @Override
        public void run() {
            try {
                this.runLoop();
            } catch (Exception ignored) {
            } finally {
                SmallCompileEditor.lock.notifyThreadDone(this);
            }
        }
    }
}
