package com.uc.media.codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCrypto;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;

import com.uc.media.util.ReflectUtil2;

import org.chromium.media.BitmapWriter;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * CodecApi backed by the plugin's MediaCodec class, reached only through reflection. Methods the
 * plugin lacks log an error and either do nothing or return null.
 */
public final class ApolloMediaCodec implements CodecApi {
    public Object apolloCodec;

    static {
        // All three classes must load before any method lookup. If one is null, initialized stays
        // false and every constructor call throws.
        Class mediaCodecClass = ApolloClassLoader.loadClass("com.MelvaLor.Apollo.MediaCodec");
        MediaCodecReflection.bufferInfoClass = ApolloClassLoader.loadClass("com.MelvaLor.Apollo.MediaCodec$BufferInfo");
        MediaCodecReflection.mediaFormatClass = ApolloClassLoader.loadClass("com.MelvaLor.Apollo.codec.MediaFormat");
        init:
        if (mediaCodecClass != null && MediaCodecReflection.bufferInfoClass != null && MediaCodecReflection.mediaFormatClass != null) {
            try {
                MediaCodecReflection.createDecoderByTypeMethod =
                        ReflectUtil2.getMethod(mediaCodecClass, "createDecoderByType", String.class);
                MediaCodecReflection.startMethod = ReflectUtil2.getMethod(mediaCodecClass, "start");
                MediaCodecReflection.getInputBuffersMethod = ReflectUtil2.getMethod(mediaCodecClass, "getInputBuffers");
                MediaCodecReflection.getOutputBuffersMethod = ReflectUtil2.getMethod(mediaCodecClass, "getOutputBuffers");
                MediaCodecReflection.dequeueInputBufferMethod =
                        ReflectUtil2.getMethod(mediaCodecClass, "dequeueInputBuffer", Long.TYPE);
                MediaCodecReflection.flushMethod = ReflectUtil2.getMethod(mediaCodecClass, "flush");
                MediaCodecReflection.stopMethod = ReflectUtil2.getMethod(mediaCodecClass, "stop");
                MediaCodecReflection.releaseMethod = ReflectUtil2.getMethod(mediaCodecClass, "release");
                MediaCodecReflection.getNameMethod = ReflectUtil2.getMethod(mediaCodecClass, "getName");
                MediaCodecReflection.getOutputFormatMethod = ReflectUtil2.getMethod(mediaCodecClass, "getOutputFormat");
                MediaCodecReflection.queueInputBufferMethod =
                        ReflectUtil2.getMethod(mediaCodecClass, "queueInputBuffer", Integer.TYPE, Integer.TYPE, Integer.TYPE, Long.TYPE, Integer.TYPE);
                MediaCodecReflection.setParametersMethod =
                        ReflectUtil2.getMethod(mediaCodecClass, "setParameters", Bundle.class);
                MediaCodecReflection.releaseOutputBufferMethod =
                        ReflectUtil2.getMethod(mediaCodecClass, "releaseOutputBuffer", Integer.TYPE, Boolean.TYPE);
                MediaCodecReflection.dequeueOutputBufferMethod =
                        ReflectUtil2.getMethod(mediaCodecClass, "dequeueOutputBuffer",
                                MediaCodecReflection.bufferInfoClass, Long.TYPE);
                MediaCodecReflection.configureMethod = ReflectUtil2.getMethod(mediaCodecClass, "configure",
                        MediaCodecReflection.mediaFormatClass, Surface.class, Object.class, Integer.TYPE);
                MediaCodecReflection.setOutputSurfaceMethod = ReflectUtil2.getMethod(mediaCodecClass,
                        "setOutputSurface", Surface.class);
            } catch (Exception e) {
                Log.e("ucmedia", "Exception happened: " + e);
                // Leaving the labeled block here skips the assignment of initialized, so a single
                // failed lookup disables the whole codec.
                break init;
            }
            ReflectUtil2.findMethod(mediaCodecClass, "getCodecInfo", new Class[0]);
            MediaCodecReflection.initialized = true;
        }
    }

    /**
     * Throws IOException when reflection setup failed or createDecoderByType returned null. A
     * constructed instance therefore always holds a non-null plugin codec.
     */
    public ApolloMediaCodec(String mime) throws IOException {
        if (MediaCodecReflection.initialized) {
            apolloCodec = ReflectUtil2.invoke(Object.class, null,
                    MediaCodecReflection.createDecoderByTypeMethod, mime);
        }
        if (!MediaCodecReflection.initialized || apolloCodec == null) {
            throw new IOException("Init ApolloMediaCodec failed!");
        }
    }

    @Override
    public final void setCallback(BitmapWriter callback, Handler handler)  {
        Log.e("ucmedia", "Apollo not implements setCallback");
    }

    @Override
    public final ByteBuffer[] getOutputBuffers() {
        return (ByteBuffer[])ReflectUtil2.invoke(ByteBuffer[].class, apolloCodec,
                MediaCodecReflection.getOutputBuffersMethod);
    }

    @Override
    public final ByteBuffer[] getInputBuffers() {
        return (ByteBuffer[])ReflectUtil2.invoke(ByteBuffer[].class, apolloCodec,
                MediaCodecReflection.getInputBuffersMethod);
    }

    /**
     * Always null for the plugin codec.
     */
    @Override
    public final MediaCodecInfo getCodecInfo() {
        return null;
    }

    @Override
    public final CodecFormat getFormat() {
        return null;
    }

    @Override
    public final String getName() {
        return (String)ReflectUtil2.invoke(String.class, apolloCodec,
                MediaCodecReflection.getNameMethod);
    }

    @Override
    public final void flush() {
        ReflectUtil2.invoke(void.class, apolloCodec,
                MediaCodecReflection.flushMethod);
    }

    @Override
    public final CodecFormat getOutputFormat() {
        Object format =
            ReflectUtil2.invoke(Object.class, apolloCodec,
                    MediaCodecReflection.getOutputFormatMethod);
        return new ApolloMediaFormat(format);
    }

    @Override
    public final void start() {
        ReflectUtil2.invoke(void.class, apolloCodec,
                MediaCodecReflection.startMethod);
    }

    @Override
    public final void stop() {
        ReflectUtil2.invoke(void.class, apolloCodec,
                MediaCodecReflection.stopMethod);
    }

    @Override
    public final int dequeueInputBuffer(long timeoutUs) {
        // A zero or negative timeout is raised to 1 microsecond, so the plugin never receives one.
        // For example, -1 (wait indefinitely in the platform MediaCodec) becomes a 1 µs wait.
        if (timeoutUs <= 0L) {
        	timeoutUs = 1L;
        }
        return (Integer)ReflectUtil2.invoke(Integer.TYPE, apolloCodec,
                MediaCodecReflection.dequeueInputBufferMethod, timeoutUs);
    }

    @Override
    public final ByteBuffer getOutputBuffer2(int index) {
        Log.e("ucmedia", "Apollo not implements getOutputBuffer(int index)");
        return null;
    }

    @Override
    public final void release() {
        ReflectUtil2.invoke(void.class, apolloCodec, MediaCodecReflection.releaseMethod);
    }

    @Override
    public final ByteBuffer getInputBuffer2(int index) {
        Log.e("ucmedia", "Apollo not implements getInputBuffer(int index)");
        return null;
    }

    @Override
    public final void queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags) {
        // Arguments follow the plugin's queueInputBuffer(int, int, int, long, int) signature
        // resolved in the static block.
        ReflectUtil2.invoke(void.class, apolloCodec,
                MediaCodecReflection.queueInputBufferMethod, index, offset, size, presentationTimeUs, flags);
    }

    @Override
    public final void setParameters(Bundle params) {
        ReflectUtil2.invoke(void.class, apolloCodec,
                MediaCodecReflection.setParametersMethod, params);
    }

    @Override
    public final void queueSecureInputBuffer2(int index, int offset,
            MediaCodec.CryptoInfo info, long presentationTimeUs) {
        Log.e("ucmedia", "Apollo not implements queueSecureInputBuffer(...)");
    }

    @Override
    public final void releaseOutputBuffer(int index, boolean render) {
        ReflectUtil2.invoke(void.class, apolloCodec,
                MediaCodecReflection.releaseOutputBufferMethod, index, render);
    }

    @Override
    public final int dequeueOutputBuffer(BufferInfo info, long timeoutUs) {
        // Same clamping as dequeueInputBuffer: 0 or less becomes 1 µs.
        if (timeoutUs <= 0L) {
        	timeoutUs = 1L;
        }
        // info must be an ApolloBufferInfo; a BufferInfoImpl throws ClassCastException. The plugin
        // receives the wrapped object, not the wrapper.
        ApolloBufferInfo info2 = (ApolloBufferInfo)info;
        return (Integer)ReflectUtil2.invoke(Integer.TYPE, apolloCodec,
                MediaCodecReflection.dequeueOutputBufferMethod, info2.apolloBufferInfo, timeoutUs);
    }

    @Override
    public final void configure(CodecFormat format, Surface surface, MediaCrypto crypto, int flags) {
        // format must be an ApolloMediaFormat. The crypto argument goes to the plugin's Object
        // parameter.
        ApolloMediaFormat apolloFormat = (ApolloMediaFormat)format;
        ReflectUtil2.invoke(void.class, apolloCodec,
                MediaCodecReflection.configureMethod, apolloFormat.format, surface, crypto, flags);
    }

    @Override
    public final void setOutputSurface(Surface surface) {
        ReflectUtil2.invoke(void.class, apolloCodec,
                MediaCodecReflection.setOutputSurfaceMethod, surface);
    }
}
