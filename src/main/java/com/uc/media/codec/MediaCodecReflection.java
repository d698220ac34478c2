package com.uc.media.codec;

import java.lang.reflect.Method;

/**
 * Shared reflection handles for the plugin MediaCodec, filled by the ApolloMediaCodec static
 * initializer.
 */
public abstract class MediaCodecReflection {
    public static Class bufferInfoClass;
    public static Class mediaFormatClass;
    public static Method configureMethod;
    public static Method createDecoderByTypeMethod;
    public static Method dequeueInputBufferMethod;
    public static Method dequeueOutputBufferMethod;
    public static Method flushMethod;
    public static Method getInputBuffersMethod;
    public static Method getNameMethod;
    public static Method getOutputBuffersMethod;
    public static Method getOutputFormatMethod;
    public static Method queueInputBufferMethod;
    public static Method releaseMethod;
    public static Method releaseOutputBufferMethod;
    public static Method setOutputSurfaceMethod;
    public static Method setParametersMethod;
    public static Method startMethod;
    public static Method stopMethod;
    public static boolean initialized = false;
}
