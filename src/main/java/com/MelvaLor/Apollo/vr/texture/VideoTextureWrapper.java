/*
 * Holds the SurfaceTexture and Surface made for one GL texture id. The Surface is handed out for a
 * producer to draw into, and frame callbacks raise a counter. updateTextImageIfNeed latches one
 * frame per call into the texture. createSurface must run first, or updates do nothing.
 */
package com.MelvaLor.Apollo.vr.texture;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.MelvaLor.Apollo.annotations.Nullable;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Video的纹理容器
 */
public class VideoTextureWrapper {

    /**
     * Counts frames signalled but not yet latched into the texture.
     */
    private AtomicInteger mTextureUpdateCount = new AtomicInteger(0);

    private Surface mSurface;

    private SurfaceTexture mSurfaceTexture;

    protected int mNativeTextureID;

    /**
     * 为传入的纹理ID创建SurfaceTexture及Surface。
     */
    public Surface createSurface(int textureID) {
        // Each call releases and replaces the earlier SurfaceTexture and Surface.
        if (mSurface != null) {
            mSurface.release();
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
        }
        this.mNativeTextureID = textureID;
        mSurfaceTexture = new SurfaceTexture(textureID);
        mSurface = new Surface(mSurfaceTexture);
        mSurfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                mTextureUpdateCount.incrementAndGet();
            }
        });
        // getSurface returns this same Surface until the next createSurface.
        return mSurface;
    }

    @Nullable
    public Surface getSurface() {
        return mSurface;
    }

    /**
     * 有新帧时更新外部纹理。
     */
    public void updateTextImageIfNeed() {
        // Does nothing before createSurface. It must run on the thread whose GL context holds the
        // texture, as updateTexImage requires.
        if (mTextureUpdateCount.get() > 0 && mSurfaceTexture != null){
            mSurfaceTexture.updateTexImage();
            mTextureUpdateCount.decrementAndGet();
        }
    }

}
