package com.uc.media.codec;

import android.media.MediaCodec;

/**
 * BufferInfo over a platform MediaCodec.BufferInfo that each instance owns.
 */
public final class BufferInfoImpl implements BufferInfo {
    public final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    @Override
    public final long getPresentationTimeUs() {
        return bufferInfo.presentationTimeUs;
    }

    @Override
    public final int getFlags() {
        return bufferInfo.flags;
    }

    @Override
    public final int getOffset() {
        return bufferInfo.offset;
    }

    @Override
    public final int size() {
        return bufferInfo.size;
    }

    @Override
    public final void set(long presentationTimeUs, int offset, int size, int flags) {
        // Reorders the arguments to the platform's set(offset, size, presentationTimeUs, flags).
        bufferInfo.set(offset, size, presentationTimeUs, flags);
    }
}
