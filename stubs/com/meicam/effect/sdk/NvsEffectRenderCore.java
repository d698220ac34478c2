// Stand-in for a vendor video-effects engine (Meishe, not served by any registry): there is no GPU effect engine, so
// initialize fails, rendering returns error codes (-1) or null buffers, and clearing/release do nothing.
package com.meicam.effect.sdk;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class NvsEffectRenderCore {
    public static final int ERROR_NOT_AVAILABLE = -1;

    public static class GPUTextureInfo {
        public int textureWidth;
        public int textureHeight;
        public NvsRational imagePAR;
        public NvsRational proxyScale;
    }

    public static class GPUTexture {
        public int texId;
        public GPUTextureInfo textureInfo;
    }

    public boolean initialize(int flags) {
        return false;
    }

    public void clearCacheResources() {
    }

    public void clearEffectResources(NvsEffect effect) {
    }

    public ByteBuffer downloadFromTexture(int texId, NvsVideoResolution resolution, int pixelFormat, int flags) {
        return null;
    }

    public int uploadBitmapToTexture(Bitmap bitmap, int width, int height) {
        return ERROR_NOT_AVAILABLE;
    }

    public int renderEffects(NvsEffect[] effects, int effectCount, ByteBuffer input, NvsVideoFrameInfo frameInfo,
                             int texId, NvsVideoResolution resolution, int outputTexId, long timestamp, int flags) {
        return ERROR_NOT_AVAILABLE;
    }

    public ByteBuffer renderEffects(NvsEffect[] effects, byte[] input, NvsVideoFrameInfo frameInfo, int outWidth,
                                    int outHeight, boolean forceOutput, long timestamp, int flags) {
        return null;
    }

    /** Output size of an effect whose size varies with its input; unknown without the engine. */
    public int calcVariantSizeEffectOutputSize(NvsEffect effect, GPUTexture[] inputTextures, int inputCount,
                                               NvsVideoResolution outputResolution, GPUTextureInfo inputTextureInfo,
                                               long timestamp, int flags) {
        return ERROR_NOT_AVAILABLE;
    }

    public int renderVariantSizeEffect(NvsEffect effect, GPUTexture[] inputTextures, int inputCount,
                                       GPUTexture outputTexture, long timestamp, int flags) {
        return ERROR_NOT_AVAILABLE;
    }

    public void release() {
    }
}
