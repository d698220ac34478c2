/*
 * Runs video frames through a chain of effects on the thread that issues GL calls, and owns the
 * textures and effect objects that this needs. `render` and `renderWithoutEffects` pick a render
 * target from the input's render type, save the bound framebuffer, start a render pass, drain the
 * queued texture deletions and effect releases, dispatch by type, then restore the framebuffer.
 * For type 1, `renderFrame` applies each enabled effect in list order. Each effect reads the
 * previous output and writes into one of two cached textures picked by `obtainTextureId`, so the
 * two slots alternate as source and destination. The queues are concurrent so other threads can
 * fill them, but they are drained only inside a render pass. `captureBitmap` reads a texture back
 * into a Bitmap, and `clearAll` and `release` tear the GPU state down.
 */
package com.veltatix.engine.core;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import render.BitmapFrame;
import render.ByteRenderTarget;
import render.FrameSource;
import render.RenderConfig;
import render.RenderResult;
import render.TextureRenderTarget;

import effect.render.AttachedEditor;

import com.meicam.effect.sdk.NvsEffect;
import com.meicam.effect.sdk.NvsEffectRenderCore;
import com.meicam.effect.sdk.NvsEffectSdkContext;
import com.meicam.effect.sdk.NvsRational;
import com.meicam.effect.sdk.NvsVideoFrameInfo;
import com.meicam.effect.sdk.NvsVideoResolution;
import com.veltatix.engine.core.data.NvSize;
import com.veltatix.engine.effect.fx.EffectFx;
import com.veltatix.engine.effect.fx.FxUtils;
import com.veltatix.engine.utils.FrameBufferUtils;
import com.veltatix.engine.utils.TextureAllocator;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class EffectRenderer {
    /**
     * Created lazily by `getCompositorEffect` and reused for every frame. It merges an effect's
     * output with its source for the two specially handled effect names in `renderFrame`, and is
     * set back to null by `releaseCompositorEffect`.
     */
    private NvsEffect compositorEffect;
    /**
     * Reused across frames as long as the render type stays the same. `createRenderTarget`
     * replaces it, after freeing the caches, when the type changes.
     */
    private RenderResult renderTarget;
    /**
     * The input of the previous `render` call. When a different input object arrives, its texture
     * is deleted and its id reset to -1, so each uploaded frame texture lives for exactly one
     * input object.
     */
    private FrameSource lastInput;
    /**
     * Effects in this queue are fully released, not rendered, at the start of each render pass and
     * by `clearAll`.
     */
    private final ConcurrentLinkedQueue<EffectFx> pendingEffects = new ConcurrentLinkedQueue<>();
    /**
     * Effects queued here only have their GPU resources cleared at the next render pass; the
     * effect objects themselves are not released.
     */
    private final ConcurrentLinkedQueue<EffectFx> releaseEffects = new ConcurrentLinkedQueue<>();
    /**
     * Texture ids queued from any thread and deleted only inside the next render pass, after
     * `beginRender`, where GL calls are made.
     */
    private final ConcurrentLinkedQueue<Integer> textureIdsToDelete = new ConcurrentLinkedQueue<>();
    private final TextureAllocator textureManager;
    private int renderType;
    /**
     * Two ping-pong textures shared by every effect step. A `textureId` below zero means the slot
     * is unallocated, and the recorded size is compared on each request so that a size change
     * forces reallocation.
     */
    private final CachedTexture primaryCache = new CachedTexture(-1, new NvSize());
    private final CachedTexture secondaryCache = new CachedTexture(-1, new NvSize());
    private AttachedEditor renderCore;
    /**
     * These two are reused between passes. They are filled from a BitmapFrame input, and after
     * each `render` they are overwritten with the final render-target size, which the type 0 and
     * type 2 paths pass to the render core.
     */
    private final NvsVideoResolution outputResolution;
    private final NvsVideoFrameInfo outputFrameInfo;

    /**
     * Only plain objects are set up here; every texture is allocated lazily during rendering. The
     * output pixel aspect ratio is fixed at 1:1.
     */
    EffectRenderer(@NonNull AttachedEditor renderCore) {
        this.renderCore = renderCore;
        this.textureManager = new TextureAllocator();
        this.outputResolution = new NvsVideoResolution();
        outputResolution.imagePAR = new NvsRational(1, 1);
        outputFrameInfo = new NvsVideoFrameInfo();
    }

    /**
     * Allocates only when the slot is empty. A slot that already holds a texture of another size
     * is left as is, so `obtainTextureId` deletes it and sets the id to -1 before calling this to
     * get a new size.
     */
    private void initPrimaryCache(NvSize size) {
        if (primaryCache.textureId < 0) {
            primaryCache.size.setHeight(size.getHeight());
            primaryCache.size.setWidth(size.getWidth());
            primaryCache.textureId = getTextureId(size);
        }
    }

    /**
     * Same rule as `initPrimaryCache`, for the second ping-pong slot.
     */
    private void initSecondaryCache(NvSize size) {
        if (secondaryCache.textureId < 0) {
            secondaryCache.size.setHeight(size.getHeight());
            secondaryCache.size.setWidth(size.getWidth());
            secondaryCache.textureId = getTextureId(size);
        }
    }

    /**
     * Deletes the render target's texture and both cache textures, and resets the cache ids to -1
     * so the next `obtainTextureId` allocates fresh ones. The render target's own id field is not
     * reset here; `render` sets it to -1 at the start of each pass.
     */
    private void releaseCaches() {
        if (renderTarget != null && renderTarget.getTextureId() >= 0) {
            TextureAllocator.deleteTexture(renderTarget.getTextureId());
        }
        if (this.primaryCache.textureId >= 0) {
            TextureAllocator.deleteTexture(this.primaryCache.textureId);
            this.primaryCache.textureId = -1;
        }
        if (this.secondaryCache.textureId >= 0) {
            TextureAllocator.deleteTexture(this.secondaryCache.textureId);
            this.secondaryCache.textureId = -1;
        }
    }

    /**
     * Only describes an existing texture and allocates nothing. The proxy scale becomes the ratio
     * 1/proxyScale, so a scale of 2 gives 1/2. The caller must pass a non-zero scale.
     */
    private NvsEffectRenderCore.GPUTexture createGpuTexture(NvSize size, int proxyScale,int textureId){
        NvsEffectRenderCore.GPUTexture gpuTexture = new NvsEffectRenderCore.GPUTexture();
        NvsEffectRenderCore.GPUTextureInfo textureInfo = new NvsEffectRenderCore.GPUTextureInfo();
        textureInfo.textureWidth = size.getWidth();
        textureInfo.textureHeight = size.getHeight();
        textureInfo.imagePAR = new NvsRational(1, 1);
        textureInfo.proxyScale = new NvsRational(1, proxyScale);
        gpuTexture.texId = textureId;
        gpuTexture.textureInfo = textureInfo;
        return gpuTexture;
    }
    // 处理textureRenderTarget的渲染
    private void renderFrame(FrameSource input,
                             RenderResult renderTarget,
                             List<EffectFx> effectFxes,
                             long timestamp) {
        // Only BitmapFrame inputs are processed; other input types leave the target untouched. On
        // entry the target's texture id is -1, which every branch below reads as "no effect has
        // produced output yet", so the first effect reads the input texture and later effects read
        // the previous output.
        if (input instanceof BitmapFrame) {
            NvSize targetSize = input.getSize();
            TextureRenderTarget textureRenderTarget = (TextureRenderTarget) renderTarget;
            int sampleTextureId = input.getTextureId();
            int status = -1;

            // An id of zero or less means the bitmap has not been uploaded. A texture of the input
            // size is allocated and filled. On a failed upload that texture is deleted and the
            // input id reset to -1, so the next frame retries. On success the bitmap is released
            // and later passes reuse the texture until `render` sees a different input.
            if (sampleTextureId <= 0) {
                BitmapFrame bitmapFrame = (BitmapFrame) input;
                if (bitmapFrame.getBitmap() == null) {
                    return;
                }
                input.setTextureId(getTextureId(targetSize));
                Bitmap bitmap = bitmapFrame.getBitmap();
                sampleTextureId = input.getTextureId();
                status = renderCore.uploadBitmapToTexture(bitmap, 0, sampleTextureId);
                if (status != 0) {
                    new StringBuilder().append("doBufferToTexture: uploadVideoFrameToTexture texture error:").append(status);
                    TextureAllocator.deleteTexture(sampleTextureId);
                    input.setTextureId(-1);
                    return;
                }
                bitmapFrame.releaseBitmap();
            }
            // The proxy scale is truncated to an int, so 1.5 becomes 1. It is stored on the target
            // and used as the denominator for every texture described below.
            int proxyScale = (int) input.getProxyScale();
            textureRenderTarget.setProxyScale(proxyScale);
            if (!effectFxes.isEmpty()) {
                for (EffectFx effectFx : effectFxes) {
                    // Effects with no enabled effect object are skipped and do not change
                    // `status`.
                    NvsEffect effect = FxUtils.getEnabledEffect(effectFx);
                    if (effect == null) {
                        continue;
                    }
                    // These two names are rendered in two passes. First the effect renders into
                    // one cache texture, then the compositor takes the source texture and that
                    // result and renders them into the destination. When no effect has run yet,
                    // the destination is the cache slot other than the input; otherwise it is a
                    // freshly allocated texture.
                    if (TextUtils.equals(effectFx.getEffectName(), "Painting Effect") || TextUtils.equals(effectFx.getEffectName(), "Mask Generator")) {
                        int textureId;
                        NvSize curSize;
                        boolean sameTexture = false;
                        if (textureRenderTarget.getTextureId() < 0) {
                            curSize = input.getSize();
                            textureId = input.getTextureId();
                        } else {
                            sameTexture = true;
                            textureId = textureRenderTarget.getTextureId();
                            curSize = textureRenderTarget.getSize();
                        }
                        // If no compositor can be created, this effect is skipped and `status` is
                        // left at -1, unless a later effect overwrites it.
                        NvsEffect compositorEffect = getCompositorEffect();
                        if (compositorEffect == null) {
                            status = -1;
                            continue;
                        }
                        // First effect: the input is not a cache texture, so `obtainTextureId`
                        // returns the primary slot as destination, and the next call returns the
                        // secondary slot as the effect's target. Later effects: a new texture is
                        // allocated, because both cache slots may be in use as the current source
                        // and the effect's target.
                        int destTextureId = sameTexture ? getTextureId(curSize) : obtainTextureId(curSize, textureId);
                        NvsEffectRenderCore.GPUTexture[] gpuTextures = {
                                createGpuTexture(curSize,proxyScale,destTextureId),
                        };
                        NvsEffectRenderCore.GPUTexture renderTarget1 = createGpuTexture(curSize,proxyScale,obtainTextureId(curSize, sameTexture ? textureRenderTarget.getTextureId() : destTextureId));
                        renderCore.renderEffect(effect, gpuTextures, 1, renderTarget1, timestamp, 0);
                        NvSize renderTargetSize = new NvSize(curSize.getWidth(), curSize.getHeight());
                        gpuTextures = new NvsEffectRenderCore.GPUTexture[]{
                                createGpuTexture(curSize,proxyScale,textureId),
                                renderTarget1
                        };
                        NvsEffectRenderCore.GPUTexture renderTarget2 = createGpuTexture(curSize,proxyScale,destTextureId);
                        status = renderCore.renderEffect(compositorEffect, gpuTextures, 2, renderTarget2, timestamp, 0);
                        // This runs after the compositor pass because the old target texture is
                        // one of its inputs. When the new destination replaces a texture held in a
                        // cache slot, the old texture is deleted and the slot adopts the new id
                        // and size, so only two cached textures stay alive.
                        if (primaryCache.textureId == textureRenderTarget.getTextureId()) {
                            if (destTextureId != primaryCache.textureId) {
                                TextureAllocator.deleteTexture(primaryCache.textureId);
                                CachedTexture cachedTexture = primaryCache;
                                cachedTexture.size.setHeight(renderTargetSize.getHeight());
                                primaryCache.size.setWidth(renderTargetSize.getWidth());
                                primaryCache.textureId = destTextureId;
                            }
                        } else if (secondaryCache.textureId == textureRenderTarget.getTextureId()) {
                            if (destTextureId != secondaryCache.textureId) {
                                TextureAllocator.deleteTexture(secondaryCache.textureId);
                                CachedTexture cachedTexture = secondaryCache;
                                cachedTexture.size.setHeight(renderTargetSize.getHeight());
                                secondaryCache.size.setWidth(renderTargetSize.getWidth());
                                secondaryCache.textureId = destTextureId;
                            }
                        } else if (sameTexture) {
                            if (destTextureId != primaryCache.textureId) {
                                TextureAllocator.deleteTexture(primaryCache.textureId);
                                CachedTexture cachedTexture = primaryCache;
                                cachedTexture.size.setHeight(renderTargetSize.getHeight());
                                primaryCache.size.setWidth(renderTargetSize.getWidth());
                                primaryCache.textureId = destTextureId;
                            } else if (destTextureId != secondaryCache.textureId) {
                                TextureAllocator.deleteTexture(secondaryCache.textureId);
                                secondaryCache.size.setHeight(renderTargetSize.getHeight());
                                secondaryCache.size.setWidth(renderTargetSize.getWidth());
                                secondaryCache.textureId = destTextureId;
                            }
                        }
                        textureRenderTarget.setTextureId(destTextureId);
                        NvSize renderTargetSize1 = textureRenderTarget.getSize();
                        renderTargetSize1.setWidth(curSize.getWidth());
                        renderTargetSize1.setHeight(curSize.getHeight());
                    } else if (TextUtils.equals(effectFx.getEffectName(), "Crop")) {
                        NvsVideoResolution outputVideoRes = new NvsVideoResolution();
                        NvSize inputSize = input.getSize();
                        outputVideoRes.imageWidth = inputSize.getWidth();
                        outputVideoRes.imageHeight = inputSize.getHeight();
                        outputVideoRes.imagePAR = new NvsRational(1, 1);
                        NvsEffectRenderCore.GPUTexture[] sourceTextures;
                        NvSize curSize;
                        int textureId;
                        if (textureRenderTarget.getTextureId() < 0) {
                            curSize = input.getSize();
                            textureId = input.getTextureId();
                        } else {
                            curSize = textureRenderTarget.getSize();
                            textureId = textureRenderTarget.getTextureId();
                        }
                        sourceTextures = new NvsEffectRenderCore.GPUTexture[]{
                                createGpuTexture(curSize,proxyScale,textureId),
                        };
                        NvsEffectRenderCore.GPUTextureInfo renderTargetInfo = new NvsEffectRenderCore.GPUTextureInfo();
                        renderTargetInfo.proxyScale = new NvsRational(1, proxyScale);
                        renderCore.queryOutputTextureInfo(effect, sourceTextures, 1, outputVideoRes, renderTargetInfo, timestamp, 0);
                        NvsEffectRenderCore.GPUTexture outputTexture = new NvsEffectRenderCore.GPUTexture();
                        outputTexture.textureInfo = renderTargetInfo;
                        // The destination is the cache slot not holding the current target. If the
                        // queried size differs from that slot's recorded size, `obtainTextureId`
                        // reallocates it.
                        outputTexture.texId = obtainTextureId(new NvSize(renderTargetInfo.textureWidth, renderTargetInfo.textureHeight), textureRenderTarget.getTextureId());
                        status = renderCore.renderEffect(effect, sourceTextures, 1, outputTexture, timestamp, 0);
                        textureRenderTarget.setTextureId(outputTexture.texId);
                        NvSize renderTargetSize = textureRenderTarget.getSize();
                        renderTargetSize.setWidth(renderTargetInfo.textureWidth);
                        renderTargetSize.setHeight(renderTargetInfo.textureHeight);
                    } else if (effectFx.getRenderIndex() == 61 || effectFx.getRenderIndex() == 85) {
                        int textureId;
                        NvSize curSize;
                        if (textureRenderTarget.getTextureId() < 0) {
                            curSize = input.getSize();
                            textureId = input.getTextureId();
                        } else {
                            textureId = textureRenderTarget.getTextureId();
                            curSize = textureRenderTarget.getSize();
                        }
                        double angle = effect.getFloatVal("Rotation");
                        // The rotated size is derived from the target's current size, which is the
                        // input size before any effect and the previous effect's output size
                        // afterwards.
                        NvSize renderTargetSize = textureRenderTarget.getSize();
                        NvSize renderSize = new NvSize(renderTargetSize.getWidth(), renderTargetSize.getHeight());
                        if (angle % 180F != 0F) {
                            renderSize.setWidth(renderTargetSize.getHeight());
                            renderSize.setHeight(renderTargetSize.getWidth());
                        } else {
                            renderSize.setWidth(renderTargetSize.getWidth());
                            renderSize.setHeight(renderTargetSize.getHeight());
                        }
                        NvsEffectRenderCore.GPUTexture[] gpuTextures = new NvsEffectRenderCore.GPUTexture[]{
                                createGpuTexture(curSize,proxyScale,textureId)
                        };
                        NvsEffectRenderCore.GPUTexture outputTexture = createGpuTexture(renderSize,proxyScale,obtainTextureId(new NvSize(renderSize.getWidth(), renderSize.getHeight()), textureRenderTarget.getTextureId()));
                        status = renderCore.renderEffect(effect, gpuTextures, 1, outputTexture, timestamp, 0);
                        textureRenderTarget.setTextureId(outputTexture.texId);
                        renderTargetSize.setWidth(renderSize.getWidth());
                        renderTargetSize.setHeight(renderSize.getHeight());
                    } else {
                        NvsEffectRenderCore.GPUTexture[] gpuTextures;
                        NvSize curSize;
                        int textureId;
                        if (textureRenderTarget.getTextureId() < 0) {
                            textureId = input.getTextureId();
                            curSize = input.getSize();
                        } else {
                            textureId = textureRenderTarget.getTextureId();
                            curSize = textureRenderTarget.getSize();
                        }
                        NvsEffectRenderCore.GPUTexture sourceTexture = new NvsEffectRenderCore.GPUTexture();
                        gpuTextures = new NvsEffectRenderCore.GPUTexture[]{
                                sourceTexture
                        };
                        NvsEffectRenderCore.GPUTextureInfo textureInfo = new NvsEffectRenderCore.GPUTextureInfo();
                        textureInfo.textureHeight = curSize.getHeight();
                        textureInfo.textureWidth = curSize.getWidth();
                        textureInfo.imagePAR = new NvsRational(1, 1);
                        textureInfo.proxyScale = new NvsRational(1, proxyScale);
                        sourceTexture.textureInfo = textureInfo;
                        sourceTexture.texId = textureId;
                        NvsEffectRenderCore.GPUTexture outputTexture = new NvsEffectRenderCore.GPUTexture();
                        NvsEffectRenderCore.GPUTextureInfo renderTargetInfo = new NvsEffectRenderCore.GPUTextureInfo();
                        renderTargetInfo.textureWidth = curSize.getWidth();
                        renderTargetInfo.textureHeight = curSize.getHeight();
                        renderTargetInfo.imagePAR = new NvsRational(1, 1);
                        renderTargetInfo.proxyScale = new NvsRational(1, proxyScale);
                        outputTexture.texId = obtainTextureId(new NvSize(renderTargetInfo.textureWidth, renderTargetInfo.textureHeight), textureRenderTarget.getTextureId());
                        outputTexture.textureInfo = renderTargetInfo;
                        status = renderCore.renderEffect(effect, gpuTextures, 1, outputTexture, timestamp, 0);
                        textureRenderTarget.setTextureId(outputTexture.texId);
                        NvSize renderTargetSize = textureRenderTarget.getSize();
                        renderTargetSize.setWidth(curSize.getWidth());
                        renderTargetSize.setHeight(curSize.getHeight());
                    }
                }
            }
            // If no effect produced output, the target just points at the input texture and no
            // error is reported. Otherwise only the status of the last attempted effect is kept,
            // so an earlier failure is masked by a later success.
            int renderError = 0;
            if (textureRenderTarget.getTextureId() < 0) {
                textureRenderTarget.setTextureId(input.getTextureId());
            } else {
                renderError = status;
            }
            if (renderError != 0) {
                new StringBuilder().append("doBufferToTexture: renderEffects texture error:").append(renderError);
            }
        }
    }

    /**
     * Returns the cache texture that is not `textureId`, which makes consecutive effects alternate
     * between the two slots. Passing the primary id returns the secondary slot. Any other id,
     * including -1, the input texture or the secondary id, returns the primary slot. Both slots
     * are allocated at the requested size on first use. If the chosen slot's size differs, for
     * example 1080x1920 recorded and 1920x1080 requested, its texture is deleted and reallocated
     * at the new size.
     */
    private int obtainTextureId(NvSize size, int textureId) {
        initPrimaryCache(size);
        initSecondaryCache(size);
        if (textureId == primaryCache.textureId) {
            CachedTexture cachedTexture = secondaryCache;
            NvSize cachedTextureSize = cachedTexture.size;
            int width = cachedTextureSize.getWidth();
            if (width != size.getWidth() || Math.abs(cachedTextureSize.getHeight() - size.getHeight()) != 0) {
                TextureAllocator.deleteTexture(cachedTexture.textureId);
                cachedTexture.textureId = -1;
                initSecondaryCache(size);
            }
            return cachedTexture.textureId;
        } else {
            CachedTexture cachedTexture = primaryCache;
            NvSize nvSize = cachedTexture.size;
            if (nvSize.getWidth() != size.getWidth() || nvSize.getHeight() != size.getHeight()) {
                TextureAllocator.deleteTexture(cachedTexture.textureId);
                cachedTexture.textureId = -1;
                initPrimaryCache(size);
            }
            return cachedTexture.textureId;
        }
    }

    /**
     * A new target is built only when the type changes or none exists yet, and the old textures
     * are freed first. Type 2 gets a byte target; types 0, 1 and any other value get a texture
     * target. Its size starts at a default NvSize and is overwritten by each render call.
     */
    private RenderResult createRenderTarget(int renderType) {
        if (renderType != this.renderType || this.renderTarget == null) {
            releaseCaches();
            if (renderType == 1 || renderType == 0) {
                this.renderTarget = new TextureRenderTarget();
            } else if (renderType == 2) {
                this.renderTarget = new ByteRenderTarget();
            } else {
                this.renderTarget = new TextureRenderTarget();
            }
            this.renderTarget.setSize(new NvSize());
            this.renderType = renderType;
        }
        return this.renderTarget;
    }


    /**
     * 将需要删除的纹理id放入队列
     *
     * @param textureId
     */
    public void queueTextureDelete(int textureId) {
        // The deletion is deferred to the next render pass, where the GL calls happen, so callers
        // on other threads can hand textures over safely.
        textureIdsToDelete.add(textureId);
    }

    /**
     * 将需要释放的effect放入队列
     *
     * @param effectFx
     */
    public void addReleaseEffect(EffectFx effectFx) {
        // Only wrappers that currently hold an effect object are queued. `removeReleasedEffects`
        // later clears that effect's resources without releasing it.
        NvsEffect effect = FxUtils.getEffect(effectFx);
        if (effect != null) {
            releaseEffects.add(effectFx);
        }
    }

    /**
     * 将需要释放的effect放入队列
     *
     * @param effectFxes
     */
    public void addReleaseEffects(List<EffectFx> effectFxes) {
        // A null list is ignored, and the entries are not filtered as in `addReleaseEffect`.
        if (effectFxes != null) {
            releaseEffects.addAll(effectFxes);
        }
    }

    public void addPendingEffects(List<EffectFx> effectFxes) {
        // The list must not be null, because `addAll` rejects a null collection. The queued
        // effects are released at the next render pass or by `clearAll`.
        pendingEffects.addAll(effectFxes);
    }

    public void addPendingEffectQueue(ConcurrentLinkedQueue<EffectFx> pendingEffectFxQueue) {
        if (pendingEffectFxQueue != null) {
            pendingEffects.addAll(pendingEffectFxQueue);
        }
    }

    public NvsEffect getCompositorEffect() {
        if (compositorEffect == null) {
            // Created at most once while it is non-null. If the SDK context is not available, null
            // is returned and creation is retried on the next call.
            compositorEffect = NvsEffectSdkContext.getInstance() != null ? NvsEffectSdkContext.getInstance().createVideoEffect("Compositor", new NvsRational(9, 16)) : null;
        }
        return compositorEffect;
    }

    public void flushRenderCore() {
        if (renderCore != null) {
            renderCore.flush();
        }
    }

    /**
     * Drains `releaseEffects`, clearing each effect's GPU resources. The effect objects themselves
     * are not released, unlike in `releaseEffectQueue`. If there is no render core, the queue is
     * kept for a later call.
     */
    public void removeReleasedEffects() {
        if (releaseEffects != null && renderCore != null) {
            while (!releaseEffects.isEmpty()) {
                NvsEffect effect = FxUtils.getEffect(releaseEffects.poll());
                renderCore.clearEffectResources(effect);
            }
        }
    }

    /**
     * Each call allocates a new texture, and the caller owns it and must delete it.
     */
    int getTextureId(NvSize size) {
        int width = size.getWidth();
        int height = size.getHeight();
        return textureManager.createTexture(width, height);
    }

    /**
     * Tears down all textures and effects first, because `clearAll` needs the render core to clear
     * effect resources, and only then releases the core itself.
     */
    public synchronized void release() {
        clearAll();
        if (renderCore != null) {
            renderCore.release();
        }
    }

    AttachedEditor getRenderCore() {
        return renderCore;
    }

    /**
     * Releases the allocator's textures, then the cache and target textures, then the pending
     * effects, then the compositor. It is synchronized with `release` and
     * `releaseCompositorEffect`, but not with the render methods.
     */
    public synchronized void clearAll() {
        textureManager.release();
        releaseCaches();
        // release the effects in pending queue
        releasePendingEffects();
        releaseCompositorEffect();
    }

    public void releasePendingEffects() {
        releaseEffectQueue(pendingEffects);
    }

    /**
     * With no render core the queue is left untouched, so the effects can still be released later.
     * Each effect has its GPU resources cleared, then is released, then is cleared from its
     * wrapper. Wrappers without an effect object are dropped from the queue.
     */
    public void releaseEffectQueue(ConcurrentLinkedQueue<EffectFx> effectQueue) {
        if (effectQueue != null && effectQueue.size() > 0) {
            if (renderCore != null) {
                while (!effectQueue.isEmpty()) {
                    EffectFx effectFx = effectQueue.poll();
                    NvsEffect effect = FxUtils.getEffect(effectFx);
                    if (effect != null) {
                        renderCore.clearEffectResources(effect);
                        new StringBuilder().append("effect name=").append(effectFx.getEffectName()).append(",effect=").append(effectFx);
                        effect.release();
                        FxUtils.clearEffect(effectFx);
                    }
                }
            }
        }
    }

    /**
     * Only done while a render core exists; otherwise the compositor is kept so a later call can
     * release it. After this, `getCompositorEffect` creates a new one.
     */
    public synchronized void releaseCompositorEffect() {
        if (compositorEffect != null) {
            if (renderCore != null) {
                renderCore.clearEffectResources(compositorEffect);
                if (compositorEffect != null) {
                    compositorEffect.release();
                }
                compositorEffect = null;
            }
        }
    }

    /**
     * Returns null when no render core is attached. Otherwise it returns the shared render target,
     * whose texture id and size describe the final output of this pass.
     */
    RenderResult render(FrameSource input, ConcurrentLinkedQueue<EffectFx> pendingEffectFxQueue, List<EffectFx> effectFxes, long outputTime) {
        if (renderCore == null) {
            return null;
        }
        NvSize targetSize = input.getSize();
        int renderType = input.getRenderType();
        RenderResult renderTarget = createRenderTarget(renderType);
        boolean verticalFlip = input.isFlipHorizontally();
        // Frame info and output resolution are filled only for bitmap inputs. For other inputs
        // they keep the values written at the end of the previous pass.
        if (input instanceof BitmapFrame) {
            BitmapFrame frameBitmap = (BitmapFrame) input;
            outputResolution.imageWidth = targetSize.getWidth();
            outputResolution.imageHeight = targetSize.getHeight();
            outputFrameInfo.frameWidth = targetSize.getWidth();
            outputFrameInfo.frameHeight = targetSize.getHeight();
            outputFrameInfo.displayRotation = 0;
            outputFrameInfo.flipHorizontally = verticalFlip;
            outputFrameInfo.isRec601 = true;
            outputFrameInfo.isFullRangeYuv = true;
            outputFrameInfo.pixelFormat = input.getPixelFormat();
        }
        NvSize renderTargetSize = renderTarget.getSize();
        // A new input object means the previous input's uploaded texture is no longer needed. The
        // same object passed again keeps its texture, so the upload in `renderFrame` is skipped.
        if (lastInput != null && lastInput != input) {
            TextureAllocator.deleteTexture(lastInput.getTextureId());
            lastInput.setTextureId(-1);
        }
        if (renderTargetSize == null) {
            renderTargetSize = new NvSize();
            renderTarget.setSize(renderTargetSize);
        }
        // The id is reset to -1 so `renderFrame` starts from the input texture, and the size
        // starts at the input size before any effect changes it.
        renderTarget.setTextureId(-1);
        renderTargetSize.setWidth(targetSize.getWidth());
        renderTargetSize.setHeight(targetSize.getHeight());
        // The current framebuffer binding is saved and restored after dispatch, because the effect
        // core may bind its own framebuffers.
        int[] oldFBO = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, oldFBO, 0);
        FrameBufferUtils.checkGlError("bindFboBuffer");
        renderCore.beginRender(8);
        // Queued work is drained only after `beginRender`, so texture deletions and effect
        // releases run during this pass and before any effect of this frame is rendered.
        if (textureIdsToDelete != null) {
            while (!textureIdsToDelete.isEmpty()) {
                Integer texId = textureIdsToDelete.poll();
                if (texId != null) {
                    TextureAllocator.deleteTexture(texId);
                }
            }
        }
        removeReleasedEffects();
        releasePendingEffects();
        if (pendingEffectFxQueue != null) {
            releaseEffectQueue(pendingEffectFxQueue);
        }
        // Type 1 runs the per-effect chain in `renderFrame`. Type 2 renders the bitmap frame's raw
        // data through the whole effect list at once. Type 0 renders a RenderConfig texture
        // through the whole list into a cached texture. Any other type only does the bookkeeping
        // above.
        switch (renderType) {
            case 1:
                renderFrame(input, renderTarget, effectFxes, outputTime);
                break;
            case 2:
                if (input instanceof BitmapFrame) {
                    BitmapFrame renderConfig = (BitmapFrame) input;
                    byte[] dataBuffers = renderConfig.getData();
                    // With an empty effect list nothing is rendered for type 2, and the target is
                    // returned with id -1 and the input size.
                    if (!effectFxes.isEmpty()) {
                        ByteBuffer buffer = renderCore.renderEffectsToBuffer(FxUtils.getEffects(effectFxes),
                                dataBuffers, outputFrameInfo, 0, input.getPixelFormat(), true,
                                outputTime,
                                0);
                        if (buffer != null) {
                            byte[] result = new byte[buffer.capacity()];
                            ((Buffer) buffer).position(0);
                            buffer.get(result);
                        }
                    }
                }
                break;
            case 0:
                if (input instanceof RenderConfig) {
                    targetSize = input.getSize();
                    RenderConfig renderConfig = (RenderConfig) input;
                    TextureRenderTarget textureRenderTarget = (TextureRenderTarget) renderTarget;
                    // The id is always -1 here after the reset above, so the primary cache slot,
                    // sized to the input, becomes the output texture.
                    if (textureRenderTarget.getTextureId() <= 0) {
                        textureRenderTarget.setTextureId(obtainTextureId(targetSize, -1));
                    }
                    renderCore.renderEffectsToTexture(FxUtils.getEffects(effectFxes), renderConfig.getTextureId(), null, outputFrameInfo, 0, outputResolution, textureRenderTarget.getTextureId(), outputTime, 1);
                }
                break;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, oldFBO[0]);
        FrameBufferUtils.checkGlError("restoreFboBuffer");
        // The output resolution and frame info now follow the final target size. For example,
        // after a 90-degree rotation of a 1080x1920 frame they become 1920x1080, which is what the
        // next pass uses for non-bitmap inputs.
        renderTargetSize = renderTarget.getSize();
        outputResolution.imageWidth = renderTargetSize.getWidth();
        outputResolution.imageHeight = renderTargetSize.getHeight();
        outputFrameInfo.frameWidth = renderTargetSize.getWidth();
        outputFrameInfo.frameHeight = renderTargetSize.getHeight();
        lastInput = input;
        return renderTarget;
    }

    /**
     * Follows the same steps as `render`, but only type 1 is dispatched, and it still runs the
     * effect list through `renderFrame`. Unlike `render`, it does not set up frame info, delete
     * the previous input's texture, update `lastInput`, or update the output resolution
     * afterwards.
     */
    RenderResult renderWithoutEffects(FrameSource input, ConcurrentLinkedQueue<EffectFx> pendingEffectFxQueue, List<EffectFx> effectFxes, long outputTime) {
        if (renderCore == null) {
            return null;
        }
        NvSize targetSize = input.getSize();
        int renderType = input.getRenderType();
        RenderResult renderTarget = createRenderTarget(renderType);
        NvSize renderTargetSize = renderTarget.getSize();
        if (renderTargetSize == null) {
            renderTargetSize = new NvSize();
            renderTarget.setSize(renderTargetSize);
        }
        renderTarget.setTextureId(-1);
        renderTargetSize.setWidth(targetSize.getWidth());
        renderTargetSize.setHeight(targetSize.getHeight());
        int[] oldFBO = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, oldFBO, 0);
        FrameBufferUtils.checkGlError("bindFboBuffer");
        renderCore.beginRender(8);
        if (textureIdsToDelete != null) {
            while (!textureIdsToDelete.isEmpty()) {
                Integer texId = textureIdsToDelete.poll();
                if (texId != null) {
                    TextureAllocator.deleteTexture(texId);
                }
            }
        }
        removeReleasedEffects();
        releasePendingEffects();
        if (pendingEffectFxQueue != null) {
            releaseEffectQueue(pendingEffectFxQueue);
        }
        switch (renderType) {
            case 1:
                renderFrame(input, renderTarget, effectFxes, outputTime);
                break;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, oldFBO[0]);
        FrameBufferUtils.checkGlError("restoreFboBuffer");
        return renderTarget;
    }

    public void setRenderCore(AttachedEditor renderCore) {
        this.renderCore = renderCore;
    }

    /**
     * Returns null without a render core, before any render target exists, for a source id of zero
     * or less, when the download fails, or on any exception. The texture is read back at the
     * render target's current size, not at the requested width and height.
     */
    public Bitmap captureBitmap(int sourceTextureId, int width, int height, Bitmap dstBitmap) {
        if (renderCore == null || renderTarget == null || sourceTextureId <= 0) {
            return null;
        }
        try {
            NvSize curTextureSize = renderTarget.getSize();
            NvsVideoResolution outputVideoRes = new NvsVideoResolution();
            outputVideoRes.imageWidth = curTextureSize.getWidth();
            outputVideoRes.imageHeight = curTextureSize.getHeight();
            outputVideoRes.imagePAR = new NvsRational(1, 1);

            // The framebuffer binding is restored right after the download and before the null
            // check, so a failed download does not leave another framebuffer bound.
            int[] oldFBO = new int[1];
            GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, oldFBO, 0);
            FrameBufferUtils.checkGlError("bindFboBuffer");
            ByteBuffer frameBuffData = renderCore.downloadFromTexture(sourceTextureId, outputVideoRes, 2, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, oldFBO[0]);
            FrameBufferUtils.checkGlError("restoreFboBuffer");
            if (frameBuffData == null) {
                return null;
            }
            // The caller's bitmap is reused only when it is still valid and matches the downloaded
            // size; otherwise a new ARGB_8888 bitmap is allocated.
            if (dstBitmap == null || dstBitmap.isRecycled()
                    || dstBitmap.getWidth() != outputVideoRes.imageWidth
                    || dstBitmap.getHeight() != outputVideoRes.imageHeight) {
                dstBitmap = Bitmap.createBitmap(outputVideoRes.imageWidth, outputVideoRes.imageHeight, Bitmap.Config.ARGB_8888);
            }
            dstBitmap.copyPixelsFromBuffer(frameBuffData);
            // A differing requested size is produced by a filtered scale. For example, a 1080x1920
            // capture requested as 540x960 scales by 0.5 on both axes. The unscaled bitmap is then
            // recycled, and that can be the caller's `dstBitmap`, so callers must use only the
            // returned bitmap.
            if (width != dstBitmap.getWidth() || height != dstBitmap.getHeight()) {
                Matrix matrix = new Matrix();
                float scaleX = (float) width * 1.0f / dstBitmap.getWidth();
                float scaleY = (float) height * 1.0f / dstBitmap.getHeight();
                matrix.setScale(scaleX, scaleY);
                Bitmap tmp = dstBitmap;
                dstBitmap = Bitmap.createBitmap(tmp, 0, 0, tmp.getWidth(), tmp.getHeight(), matrix, true);
                tmp.recycle();
            }
            return dstBitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * One ping-pong slot. `textureId` is -1 while empty, and the size object is updated in place
     * rather than replaced.
     */
    private static class CachedTexture {
        private final NvSize size;
        private int textureId;

        CachedTexture(int textureId, NvSize size) {
            this.textureId = textureId;
            this.size = size;
        }
    }
}
