/*
 * Runs a queue of copied effect containers through a dedicated GL thread and reports each result
 * to an EditorListener, and separately compresses the containers' images on a background thread.
 * setupContainers copies the caller's containers and registers the copies with the render session.
 * requestFrame or requestStep then wakes the GL thread, which takes containers one by one through
 * nextContainer. A container with child containers is composed onto one splice canvas, while a
 * container without children is rendered from a single decoded bitmap. All GL threads wait on one
 * static monitor, and release hands cleanup to the GL thread and blocks until that thread has
 * exited.
 */
package com.veltatix.engine.core;

import android.graphics.Bitmap;
import android.text.TextUtils;

import render.BitmapFrame;
import render.RenderResult;
import render.FrameSource;
import render.TextureBinder;

import com.meicam.effect.sdk.NvsMaskRegionInfo;
import com.veltatix.base.utils.ImageUtils;
import com.veltatix.base.utils.ThreadUtils;
import com.veltatix.base.utils.FileUtils2;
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
import com.veltatix.engine.utils.CompressUtil;
import com.veltatix.engine.utils.CornerMaskRenderer;
import com.veltatix.engine.utils.EglHelper;
import com.veltatix.engine.utils.ImageLoadUtil;
import com.veltatix.engine.utils.TextureCombiner;
import com.veltatix.engine.utils.TextureAllocator;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * {@link CompileEditor} 在独立的 GL 线程上逐个处理内部维护的 {@link EffectContainer}，
 * 渲染结果通过 {@link EditorListener} 回调给调用方。
 */
public class CompileEditor {

    // GL 线程等待/唤醒所用的锁，同时负责标记线程退出。
    private static final ExitMonitor monitor = new ExitMonitor();
    /**
     * Receives each container result and the completion signal. It may be null, so every call site
     * in this class checks it first. It is read on the GL thread and on the compression threads.
     */
    EditorListener listener;
    GlThread glThread;
    /**
     * Read cursor into containers, advanced only by nextContainer, so it counts how many
     * containers the GL thread has taken. Example: with 3 containers, after three takes it is 3
     * and allConsumed returns true.
     */
    private int containerIndex;
    /**
     * Private copies made by setupContainers, processed in list order and set to null by release.
     */
    private List<EffectContainer> containers = new ArrayList<>();
    private String outputPath;
    /**
     * When false, no effects are rendered: splice containers report a null bitmap and single
     * containers report the decoded bitmap unchanged.
     */
    private boolean spliceMode;
    private EffectRenderer renderSession;


    /**
     * The GL thread starts at once and initializes the EGL context on its first pass, before any
     * container is set up. It holds the editor only weakly, so if the editor is collected, later
     * frame or step requests are dropped.
     */
    CompileEditor(EffectRenderer renderSession, boolean spliceMode) {
        this.spliceMode = spliceMode;
        this.renderSession = renderSession;
        glThread = new GlThread(new WeakReference<>(this));
        glThread.start();
    }

    /**
     * Static so that either compression entry point can run it on a background thread.
     * needCropBitmap is passed unchanged to the compression callback.
     */
    static void compressEffects(CompileEditor compileEditor, boolean needCropBitmap) {
        String path = compileEditor.outputPath;
        // 将容器及其子容器的 EditorExtras 展平为列表，交给 CompressUtil。
        List<EditorExtras> extrasList = new ArrayList<>();
        // Read before the loop, so an empty containers list throws here. Its extras are the ones
        // reported when a compression fails, and the container is handed to the callback.
        EffectContainer firstContainer = compileEditor.containers.get(0);
        for (EffectContainer effectContainer : compileEditor.containers) {
            int containerCount = effectContainer.getContainerCount();
            // Example: a container with two children, one of whose extras is null, adds one entry.
            // A container with no children adds its own extras, and that value is not
            // null-checked.
            if (containerCount > 0) {
                for (int childIdx = 0; childIdx < containerCount; childIdx++) {
                    ContainerFx childContainer = effectContainer.getContainer(childIdx);
                    EditorExtras childExtras = childContainer.getEditorExtras();
                    if (childExtras != null) {
                        extrasList.add(childExtras);
                    }
                }
            } else {
                extrasList.add(effectContainer.getEditorExtras());
            }
        }
        // One-element counter starting at 0, passed together with the total item count so the
        // callback can track finished items.
        final int[] i = {0};
        CompressUtil compressUtil = new CompressUtil(path);
        int itemCount = extrasList.size();
        // Set before the first minCompress call so that results from that call reach the callback.
        compressUtil.setListener(new CompressCallback(compileEditor, i, itemCount, needCropBitmap, compressUtil, firstContainer));
        for (EditorExtras editorExtras : extrasList) {
            // A false return reports a null bitmap with allConsumed false and releases
            // compressUtil. The loop still goes on with the remaining items.
            if (!compressUtil.minCompress(editorExtras)) {
                EditorListener listener = compileEditor.listener;
                if (listener != null) {
                    listener.onFrame(null, firstContainer.getEditorExtras(), false);
                }
                compressUtil.release();
            }
        }

    }

    /**
     * 复制传入的容器并登记到渲染会话，同时记录输出路径。
     */
    void setupContainers(List<ContainerEffectEditor> editorList, String outputPath) {
        // CompileEditor 持有自己的副本，外部后续的修改不会影响它；副本通过 FxUtils#registerContainer 绑定到渲染会话。
        if ((editorList != null)) {
            // Null containers are skipped, so the copy list can be shorter than editorList.
            for (ContainerEffectEditor editor : editorList) {
                EffectContainer container = editor.container;
                if (container == null) {
                    continue;
                }
                EffectContainer copy = container.copy();
                containers.add(copy);
                FxUtils.registerContainer(copy.getAttachEditorId(), renderSession.getRenderCore(), copy);
                copy.checkCrateEffect(true);
            }
        }
        // The path is stored even when editorList is null. compressEffects reads it to build
        // CompressUtil.
        this.outputPath = outputPath;
    }

    /**
     * 异步释放：移除容器上的特效，请求 GL 线程释放资源并等待其退出，然后清空引用。
     */
    public void release() {
        // Runs on a background thread so the caller does not block while stopAndJoin waits for the
        // GL thread.
        ThreadUtils.ios(new Runnable() {

            @Override
            public void run() {
                if (containers != null) {
                    // Effects are removed from each copy before the GL thread is asked to release.
                    for (EffectContainer container : containers) {
                        ContainerFx containerFx = container;
                        List<EffectFx> effectFxes = containerFx.getEffectList();
                        if (effectFxes != null && !effectFxes.isEmpty()) {
                            for (EffectFx fx : effectFxes) {
                                containerFx.removeEffect(fx);
                            }
                        }
                    }
                }
                if (glThread != null) {
                    // requestRelease comes first so the GL thread can free resources inside its
                    // own loop. stopAndJoin then blocks this background thread until the GL thread
                    // has exited, even if that thread saw the stop flag first.
                    glThread.requestRelease();
                    glThread.stopAndJoin();
                }
                // Cleared only after the GL thread has exited, because releaseResources on that
                // thread still reads containers and renderSession. Afterwards nextContainer,
                // allConsumed and setupContainers must not be called, since containers is null.
                glThread = null;
                containers = null;
                renderSession = null;
            }
        });

    }

    EffectRenderer getRenderSession() {
        return this.renderSession;
    }

    /**
     * @return 队列中下一个容器，没有更多容器时返回 null。
     *         只由 glThread 调用。
     */
    EffectContainer nextContainer() {
        // Example: with 2 containers, successive calls return the first, then the second, then
        // null on every later call.
        if (containerIndex < containers.size()) {
            EffectContainer effectContainer = containers.get(containerIndex);
            containerIndex += 1;
            return effectContainer;
        }
        return null;
    }

    /**
     * Becomes true as soon as the last container is taken, before it has been rendered. This is
     * why onFrame for the last container already reports true.
     */
    public boolean allConsumed() {
        return containerIndex >= containers.size();
    }

    /**
     * 在后台线程压缩全部容器的图片。
     */
    public void startCompress() {
        ThreadUtils.ios(new Runnable() {
            @Override
            public void run() {
                compressEffects(CompileEditor.this, true);
            }
        });
    }

    /**
     * 与 {@link #startCompress()} 相同，但传给压缩回调的标志为 false。
     */
    public void startCompressDraft() {
        ThreadUtils.ios(new Runnable() {
            @Override
            public void run() {
                compressEffects(CompileEditor.this, false);
            }
        });
    }

    public void setListener(EditorListener listener) {
        this.listener = listener;
    }

    /**
     * GL 线程共用的锁，线程结束时标记退出并唤醒等待者。
     */
    private static class ExitMonitor {
        /**
         * Synchronized on the shared monitor, the same lock stopAndJoin waits on. The finished
         * flag is therefore set and read under one lock, and every waiter is woken.
         */
        public synchronized void markExited(GlThread thread) {
            thread.finished = true;
            notifyAll();
        }
    }

    /**
     * 处理容器渲染的 GL 线程。
     * GL 环境在循环开始时初始化，纹理在首次使用时懒创建，释放时一并删除。
     */
    static class GlThread extends Thread {
        /**
         * EGL setup object. init is called on the GL thread whenever glActive is false, and
         * release is called when the context is freed.
         */
        private final EglHelper contextLock = new EglHelper();
        /**
         * Tasks are taken one at a time, oldest first, ahead of any container work. Each task runs
         * outside the lock.
         */
        private final ArrayList<Runnable> pendingTasks = new ArrayList<>();
        private final WeakReference<CompileEditor> editorRef;
        /**
         * One-shot request, cleared when taken, so one container is processed per requestFrame.
         */
        private boolean frameRequested;
        /**
         * Continuous request. It stays set so containers are processed back to back, and is
         * cleared when the queue is drained, when the editor is gone, or on release.
         */
        private boolean stepRequested;
        private boolean stopped;
        /**
         * True while the EGL context created by contextLock is live.
         */
        private boolean glActive;
        private boolean releaseRequested;
        /**
         * Set by ExitMonitor.markExited when run ends; stopAndJoin waits for it.
         */
        private boolean finished;
        /**
         * Reused frame that holds the bitmap of the image most recently loaded by loadBitmap.
         */
        private BitmapFrame inputTexture;
        /**
         * Canvas for splice containers, sized by prepareSpliceSize and drawn into by renderSplice.
         */
        private BitmapFrame spliceTexture;
        private TextureCombiner maskGenerator;
        private CornerMaskRenderer spliceRenderer;
        /**
         * Keeps releaseResources from running twice, for example once on a release request and
         * again when the loop exits.
         */
        private boolean released;

        GlThread(WeakReference<CompileEditor> editorRef) {
            this.editorRef = editorRef;
        }

        /**
         * An Exception from the loop is turned into onComplete so the caller is not left waiting,
         * while errors that are not Exceptions propagate. In either case markExited runs, so
         * stopAndJoin returns.
         */
        @Override
        public void run() {
            try {
                runLoop();
            } catch (Exception ex) {
                CompileEditor editor2 = editorRef.get();
                EditorListener listener = editor2 != null ? editor2.listener : null;
                if (listener != null) {
                    listener.onComplete();
                }
            } finally {
                monitor.markExited(this);
            }
        }

        private void runLoop() {
            try {
                loop:
                while (true) {
                    Runnable task = null;
                    // All flag checks happen under the shared monitor, in priority order: stop,
                    // queued task, context init, release, step, frame. The thread waits only when
                    // none applies. Because the monitor is static, a notify from any editor wakes
                    // every GL thread, and each one rechecks its own flags.
                    synchronized (monitor) {
                        while (true) {
                            if (stopped) {
                                break loop;
                            }
                            if (!pendingTasks.isEmpty()) {
                                task = pendingTasks.remove(0);
                                break;
                            }
                            // This also recreates the context after a release request, the next
                            // time the thread wakes without being stopped.
                            if (!glActive) {
                                contextLock.init();
                                glActive = true;
                            }
                            if (releaseRequested) {
                                // Textures are deleted here, on the thread that created them,
                                // while the monitor is held. Any pending step and frame requests
                                // are dropped.
                                releaseResources();
                                releaseGlContext();
                                releaseRequested = false;
                                stepRequested = false;
                                frameRequested = false;
                            }
                            // A step request is not cleared here, so the loop keeps returning to
                            // this point without waiting until the queue is drained.
                            if (stepRequested) {
                                break;
                            }
                            if (frameRequested) {
                                frameRequested = false;
                                break;
                            }
                            monitor.wait();
                        }
                    }
                    if (task != null) {
                        task.run();
                        continue;
                    }

                    // 唤醒后消费一个容器；队列为空时通知调用方并停止连续处理。
                    CompileEditor editor2 = editorRef.get();
                    // The editor was collected, so the continuous request is dropped and the
                    // thread goes back to waiting.
                    if (editor2 == null) {
                        stepRequested = false;
                        continue;
                    }
                    EffectContainer effectContainer = editor2.nextContainer();
                    // The queue is drained, for example by a requestFrame after the last
                    // container. Completion is reported and stepping stops.
                    if (effectContainer == null) {
                        EditorListener listener = editor2.listener;
                        if (listener != null) {
                            listener.onComplete();
                        }
                        stepRequested = false;
                        continue;
                    }
                    EffectRenderer session = editor2.getRenderSession();
                    if (session != null) {
                        // 根据子容器数量分流：有子容器走拼接渲染，否则加载单张图片渲染。
                        if (effectContainer.getContainerCount() > 0) {
                            // The splice canvas is sized and allocated even when splice mode is
                            // off.
                            prepareSpliceSize(effectContainer, session);
                            if (!editor2.spliceMode) {
                                EditorListener listener = editor2.listener;
                                if (listener != null) {
                                    listener.onFrame(null, effectContainer.getEditorExtras(),
                                            editor2.allConsumed());
                                }
                                // This continue skips the completion check below. In step mode,
                                // completion then comes from the next pass, when nextContainer
                                // returns null.
                                continue;
                            }
                            renderSplice(spliceTexture, effectContainer, session, editor2);
                        } else {
                            if (!loadBitmap(effectContainer)) {
                                EditorListener listener = editor2.listener;
                                if (listener != null) {
                                    listener.onFrame(null, effectContainer.getEditorExtras(),
                                            editor2.allConsumed());
                                }
                                continue;
                            }
                            if (!editor2.spliceMode) {
                                EditorListener listener = editor2.listener;
                                if (listener != null) {
                                    // The decoded bitmap is handed over as is, without effects.
                                    listener.onFrame(inputTexture.getBitmap(), effectContainer.getEditorExtras(),
                                            editor2.allConsumed());
                                }
                                continue;
                            }
                            renderSingle(inputTexture, effectContainer, session, editor2);
                        }
                    } else {
                        EditorListener listener = editor2.listener;
                        if (listener != null) {
                            listener.onFrame(null, effectContainer.getEditorExtras(),
                                    editor2.allConsumed());
                        }
                    }
                    // Reached only after a rendered result or a missing session. Here the last
                    // container triggers onComplete and stepping stops.
                    if (editor2.allConsumed()) {
                        stepRequested = false;
                        EditorListener listener = editor2.listener;
                        if (listener != null) {
                            listener.onComplete();
                        }
                    }
                }
            } catch (InterruptedException e) {
                releaseResources();
                releaseGlContext();
                return;
            } catch (Throwable e) {
                releaseResources();
                releaseGlContext();
                throw e;
            }
            // Normal exit after stop. releaseResources is skipped if a release request already ran
            // it.
            releaseResources();
            releaseGlContext();
        }

        // release all loaded data
        private void releaseResources() {
            if (released) {
                return;
            }
            // The editor may be gone. In that case only this thread's own textures are deleted and
            // the session is left as is.
            Reference<CompileEditor> ref = editorRef;
            CompileEditor editor2 = ref.get();
            if (editor2 != null && editor2.renderSession != null && editor2.containers != null) {
                List<EffectContainer> containerList = editor2.containers;
                for (EffectContainer effectContainer : containerList) {
                    // Each container's removable effects are released through the session before
                    // the session itself is released below.
                    editor2.renderSession.releaseEffectQueue(FxUtils.getRemoveEffectList(effectContainer));
                }

            }
            if (inputTexture != null && inputTexture.getTextureId() > 0) {
                TextureAllocator.deleteTexture(inputTexture.getTextureId());
                // -1 marks the frame as having no texture, so later checks for an id above 0 skip
                // it.
                inputTexture.setTextureId(-1);
            }
            if (spliceTexture != null && spliceTexture.getTextureId() > 0) {
                TextureAllocator.deleteTexture(spliceTexture.getTextureId());
                spliceTexture.setTextureId(-1);
            }
            CompileEditor editor1 = ref.get();
            if (editor1 != null && editor1.renderSession != null) {
                editor1.renderSession.release();
            }
            released = true;
        }

        private void releaseGlContext() {
            // Calling this twice releases the context only once. Waiters on the monitor are woken
            // afterwards.
            if (glActive) {
                contextLock.release();
                glActive = false;
                synchronized (monitor) {
                    monitor.notifyAll();
                }
            }
        }

        /**
         * Renders the loaded image with the container's sorted effects, captures the result as a
         * bitmap and reports it. The container's effects are released and the container is cleared
         * only after the capture, and then the render core is flushed.
         */
        private void renderSingle(FrameSource texture, EffectContainer effectContainer,
                                  EffectRenderer session, CompileEditor editor2) {
            RenderResult outResult = session.render(texture, null, FxUtils.getSortEffectList(effectContainer), 0L);
            NvSize nvSize = outResult.getSize();
            Bitmap outBitmap = session.captureBitmap(outResult.getTextureId(), nvSize.getWidth(), nvSize.getHeight(), null);
            EditorListener listener = editor2.listener;
            if (listener != null) {
                listener.onFrame(outBitmap, effectContainer.getEditorExtras(),
                        editor2.allConsumed());
            }
            session.addPendingEffects(effectContainer.getEffectList());
            session.releasePendingEffects();
            FxUtils.clearContainer(effectContainer);
            session.flushRenderCore();
        }

        /**
         * Composes every child image onto the splice canvas, then applies the parent's own
         * effects. A TextureCombiner cleared to opaque white and a CornerMaskRenderer are built on
         * each call, because maskGenerator is released and nulled at the end. The parent's
         * round-corner mask effect is fetched, or added with a 9:16 rational, and set to an
         * inverted region in timeline coordinates.
         */
        private void renderSplice(FrameSource texture, EffectContainer container, EffectRenderer session, CompileEditor editor2) {
            int childCount = container.getContainerCount();

            if (maskGenerator == null) {
                maskGenerator = new TextureCombiner();
                maskGenerator.setClearColor(new EffectColor(1.0f, 1.0f, 1.0f, 1.0f));
                maskGenerator.init();
                spliceRenderer = new CornerMaskRenderer();
                spliceRenderer.setCombiner(maskGenerator);
            }
            maskGenerator.setNeedsClear(true);
            NvsMaskRegionInfo nvsMaskRegionInfo = null;
            EffectFx maskFx = container.getEffect(
                    "Mask Generator",
                    "splice_round_corner");
            if (maskFx == null) {
                maskFx = container.addBuiltInEffectFx("Mask Generator", "splice_round_corner", new EffectRational(9, 16));
            }
            if (maskFx != null) {
                maskFx.setStringValue("Coordinate System", "Timeline");
                maskFx.setBooleanValue("Inverse Region", true);
                nvsMaskRegionInfo = new NvsMaskRegionInfo();
                // The same region object is later handed to the mask effect when the corner radius
                // is above 0.
                spliceRenderer.setMaskRegionInfo(nvsMaskRegionInfo);
            }
            SpliceInfo spliceInfo = container.getSpliceInfo();

            for (int i = 0; i < childCount; i++) {
                ContainerFx child = container.getContainer(i);
                // A child that yields no bitmap stops the loop. Later children are not drawn, but
                // the parent is still rendered and reported.
                if (!loadBitmap(child)) {
                    break;
                }
                if (inputTexture == null) {
                    break;
                }
                RenderResult outResult = session.renderWithoutEffects(inputTexture, null, FxUtils.getSortEffectList(child), 0L);
                PositionInfo positionInfo = child.getEditorExtras().getPositionInfo();
                // Only children with position info are drawn onto the canvas and have their
                // effects released here.
                if (positionInfo != null) {
                    EffectFx splicFx = child.getEffectByTag("splice_transform");
                    spliceRenderer.render(spliceInfo, texture, outResult,
                            splicFx, positionInfo, false);
                    session.addPendingEffects(child.getEffectList());
                    session.releasePendingEffects();
                    FxUtils.clearContainer(child);
                    session.flushRenderCore();
                }
            }
            if (maskFx != null) {
                // Example: a corner radius of 0 disables the mask, so the canvas keeps square
                // corners. Any positive radius enables it with the region info.
                if (spliceInfo.getCornerRadius() > 0) {
                    maskFx.setEnable(true);
                    maskFx.setNvsArbDataVal("Region Info", nvsMaskRegionInfo);
                } else {
                    maskFx.setEnable(false);
                }
            }
            RenderResult outResult = session.renderWithoutEffects(texture, null, FxUtils.getSortEffectList(container), 0L);
            // 输出纹理不是拼接底图时，底图纹理已不再需要，删除之。
            if (outResult.getTextureId() != texture.getTextureId()) {
                TextureAllocator.deleteTexture(texture.getTextureId());
                texture.setTextureId(-1);
            }
            NvSize nvSize = outResult.getSize();
            Bitmap outBitmap = session.captureBitmap(outResult.getTextureId(), nvSize.getWidth(), nvSize.getHeight(), null);
            EditorListener listener = editor2.listener;
            if (listener != null) {
                listener.onFrame(outBitmap, container.getEditorExtras(),
                        editor2.allConsumed());
            }
            // Released on every call, so the null check above builds a new combiner and renderer
            // the next time.
            maskGenerator.release();
            maskGenerator = null;
        }

        /**
         * 将容器的图片加载到 inputTexture。
         *
         * @return 成功取得 bitmap 时返回 true
         */
        private boolean loadBitmap(ContainerFx effectContainer) {
            EditorExtras extras = effectContainer.getEditorExtras();
            if (inputTexture == null) {
                inputTexture = new BitmapFrame();
                inputTexture.setSize(new NvSize());
                TextureBinder.bind(inputTexture, 1);
            }
            NvSize nvSize = this.inputTexture.getSize();

            // 删除上次循环的纹理
            if (inputTexture.getTextureId() > 0) {
                TextureAllocator.deleteTexture(inputTexture.getTextureId());
            }
            // Set to -1 whatever follows, so a failed load leaves no texture id on the frame.
            this.inputTexture.setTextureId(-1);
            if (extras != null) {
                String filePath = extras.getFilePath();
                // Without a file path the load fails, even if the extras already hold a bitmap.
                if (!TextUtils.isEmpty(filePath)) {
                    Bitmap bitmap = extras.getBitmap();
                    // 为空再解码
                    if (bitmap == null || bitmap.isRecycled()) {
                        // 优先从已经压缩的图片解码，否则使用原路径解码
                        String compressPath = extras.getCompressPath();
                        if (!TextUtils.isEmpty(compressPath) && FileUtils2.exists(compressPath)) {
                            bitmap = ImageUtils.getBitmap(compressPath);
                        } else {
                            bitmap = ImageLoadUtil.decodeBitmap(filePath, new NvSize());
                        }
                    }
                    if (bitmap != null) {
                        // The frame size follows the bitmap. For example, a 1080x1920 bitmap sets
                        // the size to 1080 by 1920.
                        nvSize.setWidth(bitmap.getWidth());
                        nvSize.setHeight(bitmap.getHeight());
                        inputTexture.setBitmap(bitmap);
                        return true;
                    }
                    extras.getId();
                }
            }
            return false;
        }

        /**
         * Sizes the splice canvas from the parent's extras and gets a fresh texture of that size
         * from the session, deleting any previous one. The frame itself is created once and
         * reused. Example: an extras size of 720x1280 gives a 720 by 1280 canvas texture.
         */
        private void prepareSpliceSize(EffectContainer effectContainer, EffectRenderer session) {
            EditorExtras extras = effectContainer.getEditorExtras();
            int childCount = effectContainer.getContainerCount();
            if (childCount > 0) {
                if (spliceTexture == null) {
                    spliceTexture = new BitmapFrame();
                    spliceTexture.setSize(new NvSize());
                    TextureBinder.bind(spliceTexture, 1);
                }
                NvSize splliceSize = extras.getSize();
                NvSize nvSize = spliceTexture.getSize();
                nvSize.setWidth(splliceSize.getWidth());
                nvSize.setHeight(splliceSize.getHeight());
                if (spliceTexture.getTextureId() > 0) {
                    TextureAllocator.deleteTexture(spliceTexture.getTextureId());
                }
                // 为spliceTexture 背景创建材质
                this.spliceTexture.setTextureId(session.getTextureId(nvSize));
            }
        }

        // 请求处理下一个容器。
        public void requestFrame() {
            // The flag is set under the monitor, so the loop cannot miss it between its checks and
            // its wait.
            synchronized (monitor) {
                frameRequested = true;
                monitor.notifyAll();
            }
        }

        // 请求连续处理容器，直到队列处理完。
        public void requestStep() {
            synchronized (monitor) {
                stepRequested = true;
                monitor.notifyAll();
            }
        }

        /**
         * Must not be called on the GL thread itself, because finished is set only after run
         * returns. If the thread sees stopped before a pending release request, runLoop's exit
         * path still frees resources.
         */
        public void stopAndJoin() {
            synchronized (monitor) {
                stopped = true;
                monitor.notifyAll();
                // Blocks the caller until the GL thread has exited. An interrupt is re-flagged once
                // the wait ends, so this never returns early.
                boolean interrupted = false;
                while (!finished) {
                    try {
                        monitor.wait();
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
         * Handled on the GL thread before any step or frame request, and it drops those requests.
         */
        public void requestRelease() {
            synchronized (monitor) {
                releaseRequested = true;
                monitor.notifyAll();
            }
        }
    }

    /**
     * Callbacks arrive on the GL thread for rendering results and on compression threads for
     * failed compressions.
     */
    public interface EditorListener {
        /**
         * 每个容器处理后回调。
         *
         * <p>{@code bitmap} 为 null 表示没有产出图片；
         * {@code allConsumed} 表示队列中的容器是否已全部取出。
         */
        void onFrame(Bitmap bitmap,
                     EditorExtras editor, boolean allConsumed);

        /**
         * Called when the queue is drained or when the GL loop ends with an Exception. In step
         * mode it can follow the last onFrame at once or on the next pass.
         */
        void onComplete();
    }
}
