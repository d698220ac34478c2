package com.uc.media.codec;

import java.lang.reflect.Method;

/**
 * Shared reflection handles for the plugin BufferInfo, filled by the ApolloBufferInfo static
 * initializer.
 */
public abstract class ApolloBufferInfoReflection {
    public static Class bufferInfoClass;
    public static Method setMethod;
    public static boolean initialized = false;
}
