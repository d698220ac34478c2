/*
 * Video specialisation of MediaDecoderJob. It builds its codec through MediaCodec.Factory, always
 * asks for timed rendering, and posts a decode callback for each released frame. It signals the
 * listener on the first rendered frame, and again after each seekto.
 */
package com.uc.apollo.media.impl.mse;

import android.annotation.TargetApi;

import java.io.IOException;

@TargetApi(16)
class VideoDecoderJob extends MediaDecoderJob {
    static final String TAG = "VideoDecoderJob";
    private boolean mFirstRender = false;

    VideoDecoderJob(int codecVersion, String codecName, MediaDecoderListener listener) throws IOException {

        super(codecVersion, listener);
        mMediaCodec = MediaCodec.Factory.create(mCodecVersion, codecName);

    }

    @Override
    boolean isAudio() {
        return false;
    }

    public boolean isUseMediaCodec() {
        return mMediaCodec.isUseMediaCodec();
    }

    @Override
    void releaseOutputBuffer(int outputIndex, int size, long presentationTime, int flags,
                             boolean render, boolean bReleaseLocal) {
        try {
            if (bReleaseLocal)
                mLock.lock();
            mMediaCodec.releaseOutputBuffer(outputIndex, render);
            // After the first frame, the output dequeue timeout rises from 1000 to 50000; seekto
            // clears mFirstRender so the next frame is reported again.
            if (!mFirstRender) {
                mListener.onFirstRender((int) System.currentTimeMillis());
                mDequeueOutputBufferTimeout = 50000;
                mFirstRender = true;
            }
        } catch (IllegalStateException e) {
            // Frame not rendered;
            presentationTime = 0;
        } finally {
            if (bReleaseLocal)
                mLock.unlock();
        }
        // flag 2 marks the end of the stream
        if (2 == flags)
            mMediaCodec.flush();
        // Posted whether or not the release succeeded; when it threw, the reported time is 0.
        mHandler.obtainMessage(MSG_onDecodeCallback, new DecodeCallbackInfo(false, presentationTime, flags)).sendToTarget();
    }

    @Override
    void reset() {
        // Clears DecodeInternal's error count; exceptions from flush are swallowed, so reset
        // itself never throws.
        mErrorTime = 0;
        try {
            removeDelayedTask();
            mMediaCodec.flush();
        } catch (Throwable e) {

        }

    }

    @Override
    void seekto(int timestamp) {
        // mLock is held across reset, so no decode runs between clearing mHasInputData and the
        // flush.
        mLock.lock();
        mFirstRender = false;
        mHasInputData = false;
        reset();
        mLock.unlock();
    }

    @Override
    boolean computeTimeToRender() {
        return true;
    }
}
