package com.uc.media.codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCrypto;
import android.os.Bundle;
import android.os.Handler;
import android.view.Surface;

import java.nio.ByteBuffer;

import org.chromium.media.BitmapWriter;

/**
 * Common surface over the platform MediaCodec and the plugin codec. Buffer info and format
 * arguments must come from the same implementation as the codec, because the plugin version casts
 * them. The plugin version returns null from getCodecInfo, getFormat, getInputBuffer2 and
 * getOutputBuffer2, and ignores setCallback and queueSecureInputBuffer2.
 */
public interface CodecApi {
    /**
     * see MediaCodec.getCodecInfo( )
     */
    MediaCodecInfo getCodecInfo();

    /**
     * dummy
     */
    CodecFormat getFormat();

    /**
     * see MediaCodec.getName( )
     */
    String getName();

    /**
     * see MediaCodec.flush( )
     */
    void flush();

    /**
     * wrapper of MediaCodec.getOutputFormat( )
     */
    CodecFormat getOutputFormat();

    /**
     * see MediaCodec.start( )
     */
    void start();

    /**
     * see MediaCodec.stop( )
     */
    void stop();

    /**
     * see MediaCodec.dequeueInputBuffer( ), need consideration Apollo inside
     */
    int dequeueInputBuffer(long timeoutUs);

    /**
     * see MediaCodec.release( ), need consideration Apollo inside
     */
    void release();

    /**
     * see MediaCodec.getInputBuffer( )
     */
    ByteBuffer getInputBuffer2(int index);

    /**
     * see MediaCodec.queueInputBuffer(...)
     */
    void queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags);  

    /**
     * see MediaCodec.setParameters(Bundle params)
     */
    void setParameters(Bundle params);

    /**
     * see MediaCodec.queueSecureInputBuffer(...)
     */
    void queueSecureInputBuffer2(int index, int offset, MediaCodec.CryptoInfo info, long presentationTimeUs);

    /**
     * see MediaCodec.releaseOutputBuffer(...)
     */
    void releaseOutputBuffer(int index, boolean render);  

    /**
     * see MediaCodec.dequeueOutputBuffer(...), need consideration Apollo inside
     */
    int dequeueOutputBuffer(BufferInfo info, long timeoutUs);

    /**
     * see MediaCodec.getOutputBuffer( )
     */
    ByteBuffer getOutputBuffer2(int index);

    /**
     * see MediaCodec.getOutputBuffers( )
     */
    ByteBuffer[] getOutputBuffers();

    /**
     * see MediaCodec.getInputBuffers( )
     */
    ByteBuffer[] getInputBuffers();

    /**
     * sets the codec callback, see MediaCodec.setCallback(...)
     */
    void setCallback(BitmapWriter callback, Handler handler);

    /**
     * see MediaCodec.configure(...)
     */
    void configure(CodecFormat format, Surface surface, MediaCrypto crypto, int flags);

    /**
     * see MediaCodec.setOutputSurface(...)
     */
    void setOutputSurface(Surface surface);
}
