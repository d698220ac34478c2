/*
 * Wraps one effect-SDK render core behind calls that first check the core for null.
 * createRenderCore, or init, makes the core from the set SDK context, falling back to the shared
 * singleton. initialize, or beginRender, must then run on a thread with a current GL context, to
 * initialize the core and read the GL maximum texture size. Render, upload, download and size
 * calls delegate to the core and return -1 or null while no core exists. release drops the core,
 * the context and the cached compositor, so a later init starts from scratch.
 */
package effect.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.meicam.effect.sdk.NvsEffect;
import com.meicam.effect.sdk.NvsEffectRenderCore;
import com.meicam.effect.sdk.NvsEffectSdkContext;
import com.meicam.effect.sdk.NvsRational;
import com.meicam.effect.sdk.NvsVideoFrameInfo;
import com.meicam.effect.sdk.NvsVideoResolution;

import java.nio.ByteBuffer;

public class AttachedEditor {
    /**
     * Holds this default until initialize reads the real limit from GL; volatile so other threads
     * see the updated value.
     */
    private volatile int maxTextureSize = 8192;
    /**
     * Set only by a successful core initialize and cleared by release; isReady requires it.
     */
    private boolean initialized;
    private NvsEffectRenderCore renderCore;
    private NvsEffectSdkContext sdkContext;

    public int calcVariantSizeOutputSize(NvsEffect effect, NvsEffectRenderCore.GPUTexture[] inputTextures, int inputCount, NvsVideoResolution videoRes, NvsEffectRenderCore.GPUTextureInfo inputTextureInfo, long timeStamp, int renderMode) {
        // -1 is the no-core result shared by all the int-returning render and upload calls.
        if (this.renderCore == null) {
            return -1;
        }
        return this.renderCore.calcVariantSizeEffectOutputSize(effect, inputTextures, inputCount, videoRes, inputTextureInfo, timeStamp, renderMode);
    }

    public void createRenderCore() {
        if (this.renderCore == null) {
            if (this.sdkContext == null) {
                // Calling setSdkContext before this picks the context; otherwise the SDK singleton
                // is taken and kept.
                this.sdkContext = NvsEffectSdkContext.getInstance();
            }
            // A core is created only once; later calls keep the existing core even if the context
            // has changed since.
            this.renderCore = this.sdkContext.createEffectRenderCore();
        }
    }

    public void initialize(int flags) {
        if (!this.initialized) {
            createRenderCore();
            // A failed initialize leaves initialized false, so the next call retries the whole
            // block.
            boolean initSuccess = this.renderCore.initialize(flags);
            if (initSuccess) {
                this.initialized = true;
            }
            // 3379 is GL_MAX_TEXTURE_SIZE
            int[] maxSize = new int[1];
            GLES20.glGetIntegerv(3379, maxSize, 0);
            // The query runs even when initialize failed, and reads the limit of whichever GL
            // context is current on this thread.
            this.maxTextureSize = maxSize[0];
            new StringBuilder("initSuccess=").append(initSuccess).append(",maxTextureSize=").append(this.maxTextureSize);
        }
    }

    public void clearCache() {
        if (this.renderCore != null) {
            this.renderCore.clearCacheResources();
        }
    }

    public void clearEffect(NvsEffect effect) {
        // A null effect, or no core, makes this a no-op.
        if (this.renderCore != null && effect != null) {
            this.renderCore.clearEffectResources(effect);
        }
    }

    public ByteBuffer downloadTexture(int flags, NvsVideoResolution textureRes, int width, int height) {
        if (this.renderCore == null) {
            return null;
        }
        return this.renderCore.downloadFromTexture(flags, textureRes, width, height);
    }

    public int getMaxTextureSize() {
        return this.maxTextureSize;
    }

    public NvsEffectSdkContext getSdkContext() {
        return this.sdkContext;
    }

    /**
     * Null until createRenderCore or setSdkContext provides a context, and null again after
     * release.
     */
    public NvsEffectSdkContext getEffectSdkContext() {
        return getSdkContext();
    }

    public void release() {
        new StringBuilder("mRenderCore=").append(this.renderCore);
        if (this.renderCore != null) {
            // The core is released outside the lock; only the field reset is synchronized.
            this.renderCore.release();
        }
        synchronized (this) {
            this.initialized = false;
            this.sdkContext = null;
            // Dropping the compositor means getCompositor makes a new one once a context is set
            // again.
            this.compositor = null;
            this.renderCore = null;
        }
    }

    public boolean isReady() {
        // True only after createRenderCore and a successful initialize; release makes it false
        // again.
        return this.renderCore != null && this.initialized;
    }

    public int renderEffects(NvsEffect[] effects, int effectCount, ByteBuffer inputBuffer, NvsVideoFrameInfo frameInfo, int textureId, NvsVideoResolution videoRes, int outputSize, long timestamp, int rotation) {
        if (this.renderCore == null) {
            return -1;
        }
        return this.renderCore.renderEffects(effects, effectCount, inputBuffer, frameInfo, textureId, videoRes, outputSize, timestamp, rotation);
    }

    public ByteBuffer renderEffectsToBuffer(NvsEffect[] effects, byte[] inputData, NvsVideoFrameInfo frameInfo, int outWidth, int outHeight, boolean forceOutput, long timestamp, int rotation) {
        if (this.renderCore == null) {
            return null;
        }
        // Byte-array variant of the core's renderEffects, which returns a buffer instead of an int
        // status.
        return this.renderCore.renderEffects(effects, inputData, frameInfo, outWidth, outHeight, forceOutput, timestamp, rotation);
    }

    public int renderVariantSizeEffect(NvsEffect effect, NvsEffectRenderCore.GPUTexture[] inputTextures, int inputCount, NvsEffectRenderCore.GPUTexture outputTexture, long timestamp, int flags) {
        if (this.renderCore == null) {
            return -1;
        }
        return this.renderCore.renderVariantSizeEffect(effect, inputTextures, inputCount, outputTexture, timestamp, flags);
    }

    /**
     * Takes effect for the core only before one is created, since createRenderCore keeps an
     * existing core; getCompositor also reads this context.
     */
    public void setSdkContext(NvsEffectSdkContext sdkContext) {
        this.sdkContext = sdkContext;
    }

    public int uploadBitmap(Bitmap bitmap, int width, int height) {
        if (this.renderCore == null) {
            return -1;
        }
        return this.renderCore.uploadBitmapToTexture(bitmap, width, height);
    }

    private NvsEffect compositor;

    /**
     * Makes sure a render core exists; the GL side is set up later by beginRender on the render thread.
     */
    public void init() {
        createRenderCore();
    }

    /**
     * Called on the GL thread before each render; the first call initializes the core.
     */
    public void beginRender(int flags) {
        initialize(flags);
    }

    /**
     * glFlush applies to the GL context current on the calling thread; the core check only skips
     * it before a core exists or after release.
     */
    public void flush() {
        if (this.renderCore != null) {
            GLES20.glFlush();
        }
    }

    public NvsEffectSdkContext getContext() {
        return getSdkContext();
    }

    /**
     * The compositor effect of this editor's SDK context, made on first use; null without a context.
     */
    public NvsEffect getCompositor() {
        if (this.compositor == null && this.sdkContext != null) {
            // The compositor is created with a 9:16 NvsRational and stays cached until release.
            this.compositor = this.sdkContext.createVideoEffect("Compositor", new NvsRational(9, 16));
        }
        return this.compositor;
    }

    /**
     * This and the next four methods only delegate to methods above, so their no-core results are
     * the same.
     */
    public void clearEffectResources(NvsEffect effect) {
        clearEffect(effect);
    }

    public ByteBuffer downloadFromTexture(int flags, NvsVideoResolution textureRes, int width, int height) {
        return downloadTexture(flags, textureRes, width, height);
    }

    public int queryOutputTextureInfo(NvsEffect effect, NvsEffectRenderCore.GPUTexture[] inputTextures, int inputCount, NvsVideoResolution videoRes, NvsEffectRenderCore.GPUTextureInfo inputTextureInfo, long timeStamp, int renderMode) {
        return calcVariantSizeOutputSize(effect, inputTextures, inputCount, videoRes, inputTextureInfo, timeStamp, renderMode);
    }

    public int renderEffect(NvsEffect effect, NvsEffectRenderCore.GPUTexture[] inputTextures, int inputCount, NvsEffectRenderCore.GPUTexture outputTexture, long timestamp, int flags) {
        return renderVariantSizeEffect(effect, inputTextures, inputCount, outputTexture, timestamp, flags);
    }

    public int uploadBitmapToTexture(Bitmap bitmap, int width, int height) {
        return uploadBitmap(bitmap, width, height);
    }

    /** Same as {@link #getMaxTextureSize()}. */
    public int getMaxSize() {
        return getMaxTextureSize();
    }

    /** Same as {@link #isReady()}. */
    public boolean isSupported() {
        return isReady();
    }

    /** Same call as {@link #renderEffects}, rendering from an input texture into an output texture. */
    public int renderEffectsToTexture(NvsEffect[] effects, int inputTexId, ByteBuffer inputBuffer, NvsVideoFrameInfo frameInfo, int textureId, NvsVideoResolution videoRes, int outputTexId, long timestamp, int flags) {
        return renderEffects(effects, inputTexId, inputBuffer, frameInfo, textureId, videoRes, outputTexId, timestamp, flags);
    }
}
