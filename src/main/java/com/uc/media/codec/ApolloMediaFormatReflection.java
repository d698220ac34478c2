package com.uc.media.codec;

import android.util.Log;

import com.uc.media.util.ReflectUtil2;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;

/**
 * Lazily resolved reflection handles for the plugin MediaFormat. Every handle stays null until
 * ensureInitialized succeeds.
 */
public abstract class ApolloMediaFormatReflection {
    public static Class mediaFormatClass;
    public static Method containsKeyMethod;
    public static Method createAudioFormatMethod;
    public static Method createVideoFormatMethod;
    public static Method getIntegerMethod;
    public static Method getStringMethod;
    public static Method setByteBufferMethod;
    public static Method setIntegerMethod;
    public static boolean initAttempted = false;
    public static boolean initialized = false;

    /**
     * Only the first call attempts resolution. Later calls return the cached result, so a failure
     * is never retried.
     */
    public static boolean ensureInitialized() {
        if (initAttempted) {
            return initialized;
        } else {
            initialized = false;
            initAttempted = true;
            mediaFormatClass = ApolloClassLoader.loadClass("com.MelvaLor.Apollo.codec.MediaFormat");
            if (mediaFormatClass != null) {
                try {
                    createAudioFormatMethod =
                            ReflectUtil2.getMethod(mediaFormatClass, "createAudioFormat", String.class, Integer.TYPE, Integer.TYPE);
                    createVideoFormatMethod =
                            ReflectUtil2.getMethod(mediaFormatClass, "createVideoFormat", String.class, Integer.TYPE, Integer.TYPE);
                    containsKeyMethod =
                            ReflectUtil2.getMethod(mediaFormatClass, "containsKey", String.class);
                    getIntegerMethod =
                            ReflectUtil2.getMethod(mediaFormatClass, "getInteger", String.class);
                    setIntegerMethod =
                            ReflectUtil2.getMethod(mediaFormatClass, "setInteger", String.class, Integer.TYPE);
                    setByteBufferMethod =
                            ReflectUtil2.getMethod(mediaFormatClass, "setByteBuffer", String.class, ByteBuffer.class);
                    getStringMethod = ReflectUtil2.getMethod(mediaFormatClass, "getString", String.class);
                    // Set only after every lookup succeeded. Any exception leaves it false, and
                    // the method returns false.
                    ApolloMediaFormatReflection.initialized = true;
                    return true;
                } catch (Exception e) {
                    Log.e("ucmedia", "Exception happened: " + e);
                }
            } else {
                Log.e("ucmedia", "class com.MelvaLor.Apollo.codec.MediaFormat not found.");
            }
            return false;
        }
    }
}
