package com.uc.media.codec;

/**
 * Codec-neutral buffer metadata. set takes presentationTimeUs first, unlike the platform order.
 */
public interface BufferInfo {
    /**
     * MediaCodec.BufferInfo.set( )
     */
    void set(long presentationTimeUs, int offset, int size, int flags);

    /**
     * see MediaCodec.BufferInfo.flags
     */
    int getFlags();

    /**
     * see MediaCodec.BufferInfo.offset
     */
    int getOffset();

    /**
     * see MediaCodec.BufferInfo.size
     */
    int size();

    /**
     * see MediaCodec.BufferInfo.presentationTimeUs
     */
    long getPresentationTimeUs();
}
