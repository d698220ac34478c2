/*
 * Adapts one Android MediaCodec, created in the constructor, to the CodecApi interface, forwarding
 * almost every call unchanged. Formats leave wrapped in FormatWrapper and must come back as a
 * FormatWrapper to configure, and buffer metadata must be a BufferInfoImpl, so callers pair this
 * class with those wrappers. MediaCodec.CryptoException from configure and from both queue methods
 * is rethrown as CodecCryptoException with the same error code and message. Call order follows
 * MediaCodec's own state machine: configure, start, queue and dequeue buffers, then stop or
 * release.
 */
package com.uc.media.codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCrypto;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.chromium.media.BitmapWriter;

public final class MediaCodecWrapper implements CodecApi
{
    public final MediaCodec codec;

    /**
     * byName wins: when true, name is an exact codec name and decoder is ignored. Otherwise name
     * is a MIME type and decoder picks the factory, e.g. ("video/avc", true, false) creates a
     * decoder. Creation failures propagate as IOException.
     */
    public MediaCodecWrapper (String name, boolean decoder, boolean byName) throws IOException
    {
        if (byName)
        {
            codec = MediaCodec.createByCodecName(name);
        }
        else if (decoder)
        {
            codec = MediaCodec.createDecoderByType(name);
        }
        else
        {
            codec = MediaCodec.createEncoderByType(name);
        }
    }

    @Override
    public final ByteBuffer[] getOutputBuffers ()
    {
        return codec.getOutputBuffers();
    }

    @Override
    public final ByteBuffer[] getInputBuffers ()
    {
        return codec.getInputBuffers();
    }

    @Override
    public final void setCallback (BitmapWriter cb, Handler handler)
    {
        // Below API 23 the callback is silently not installed, so callers there must drive the
        // codec through the dequeue methods.
        if (Build.VERSION.SDK_INT >= 23)
        {
            codec.setCallback(cb, handler);
        }
    }

    @Override
    public final MediaCodecInfo getCodecInfo ()
    {
        return codec.getCodecInfo();
    }

    @Override
    public final CodecFormat getFormat ()
    {
        // Returns the input format; the output side is read through getOutputFormat.
        return new FormatWrapper(codec.getInputFormat());
    }

    @Override
    public final String getName ()
    {
        // Any Exception from the platform is swallowed and reported as the name "unknown".
        try
        {
            return codec.getName();
        }
        catch (Exception e)
        {
            return "unknown";
        }
    }

    @Override
    public final void flush ()
    {
        codec.flush();
    }

    @Override
    public final CodecFormat getOutputFormat ()
    {
        return new FormatWrapper(codec.getOutputFormat());
    }

    @Override
    public final void start ()
    {
        codec.start();
    }

    @Override
    public final void stop ()
    {
        codec.stop();
    }

    @Override
    public final ByteBuffer getOutputBuffer2 (int index)
    {
        return codec.getOutputBuffer(index);
    }

    @Override
    public final int dequeueInputBuffer (long timeoutUs)
    {
        return codec.dequeueInputBuffer(timeoutUs);
    }

    @Override
    public final void setParameters (Bundle params)
    {
        codec.setParameters(params);
    }

    @Override
    public final ByteBuffer getInputBuffer2 (int index)
    {
        return codec.getInputBuffer(index);
    }

    @Override
    public final void queueInputBuffer (int index, int offset, int size, long presentationTimeUs, int flags)
    {
        try
        {
            codec.queueInputBuffer(index, offset, size, presentationTimeUs, flags);
        }
        catch (MediaCodec.CryptoException e)
        {
            throw new CodecCryptoException(e.getErrorCode(), e.getMessage());
        }
    }

    @Override
    public final void queueSecureInputBuffer2 (int index, int offset, MediaCodec.CryptoInfo info, long presentationTimeUs)
    {
        try
        {
            // Flags are always 0 here, so end-of-stream or other buffer flags cannot be sent
            // through the secure path.
            codec.queueSecureInputBuffer(index, offset, info, presentationTimeUs, 0);
        }
        catch (MediaCodec.CryptoException e)
        {
            throw new CodecCryptoException(e.getErrorCode(), e.getMessage());
        }
    }

    @Override
    public final void configure (CodecFormat format, Surface surface, MediaCrypto crypto, int flags)
    {
        try
        {
            // Any CodecFormat not created as a FormatWrapper fails here with ClassCastException.
            codec.configure(((FormatWrapper)format).format, surface, crypto, flags);
        }
        catch (MediaCodec.CryptoException e)
        {
            throw new CodecCryptoException(e.getErrorCode(), e.getMessage());
        }
    }

    @Override
    public final void setOutputSurface (Surface surface)
    {
        codec.setOutputSurface(surface);
    }

    @Override
    public final void releaseOutputBuffer (int index, boolean render)
    {
        codec.releaseOutputBuffer(index, render);
    }

    @Override
    public final int dequeueOutputBuffer (BufferInfo info, long timeoutUs)
    {
        // The BufferInfo must be a BufferInfoImpl, whose inner MediaCodec.BufferInfo is filled in.
        // The result is a buffer index or a negative MediaCodec status code.
        return codec.dequeueOutputBuffer(((BufferInfoImpl)info).bufferInfo, timeoutUs);
    }

    @Override
    public final void release ()
    {
        codec.release();
    }
}
