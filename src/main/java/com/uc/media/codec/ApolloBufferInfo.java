package com.uc.media.codec;

import android.util.Log;

import com.uc.media.util.ReflectUtil2;

import java.lang.reflect.Field;

/**
 * BufferInfo backed by the plugin's BufferInfo object, accessed through reflection.
 */
public final class ApolloBufferInfo implements BufferInfo {
    public Object apolloBufferInfo;

    static {
        ApolloBufferInfoReflection.bufferInfoClass = ApolloClassLoader.loadClass("com.MelvaLor.Apollo.MediaCodec$BufferInfo");
        if (ApolloBufferInfoReflection.bufferInfoClass != null) {
            try {
                ApolloBufferInfoReflection.setMethod =
                        ReflectUtil2.getMethod(ApolloBufferInfoReflection.bufferInfoClass,
                                "set", Integer.TYPE, Integer.TYPE, Long.TYPE, Integer.TYPE);
                // Set only after the set method was found, so the constructor never uses a null
                // handle.
                ApolloBufferInfoReflection.initialized = true;
            } catch (Exception e) {
                Log.e("ucmedia", "Exception happened: " + e);
            }
        }
    }

    /**
     * A failure is logged, not thrown, and apolloBufferInfo stays null.
     */
    public ApolloBufferInfo() {
        if (!ApolloBufferInfoReflection.initialized) {
            Log.e("ucmedia", "ApolloBufferInfo init failed!");
        } else {
            try {
                apolloBufferInfo = ApolloBufferInfoReflection.bufferInfoClass.newInstance();
            } catch (Exception e) {
                Log.e("ucmedia", "Create ApolloBufferInfo failed! Exception: " + e);
            }
        }
    }

    @Override
    public final void set(long presentationTimeUs, int offset, int size, int flags) {
        // Arguments are reordered to the plugin's set(offset, size, presentationTimeUs, flags)
        // order.
        ReflectUtil2.invoke(void.class, apolloBufferInfo, ApolloBufferInfoReflection.setMethod,
                offset, size, presentationTimeUs, flags);
    }

    @Override
    public final int getFlags() {
        // The field is looked up on every call. A read failure returns 0, so 0 may be a real value
        // or a failed read.
        Field f = ReflectUtil2.getField(ApolloBufferInfoReflection.bufferInfoClass, "flags");
        try {
            return f.getInt(apolloBufferInfo);
        } catch (Exception e) {
            Log.e("ucmedia", "ApolloBufferInfo Get 'flags' filed failed!");
            return 0;
        }
    }

    @Override
    public final int getOffset() {
        Field f = ReflectUtil2.getField(ApolloBufferInfoReflection.bufferInfoClass, "offset");
        try {
            return f.getInt(apolloBufferInfo);
        } catch (Exception e) {
            Log.e("ucmedia", "ApolloBufferInfo Get 'offset' filed failed!");
            return 0;
        }
    }

    @Override
    public final int size() {
        Field f = ReflectUtil2.getField(ApolloBufferInfoReflection.bufferInfoClass, "size");
        try {
            return f.getInt(apolloBufferInfo);
        } catch (Exception e) {
            Log.e("ucmedia", "ApolloBufferInfo Get 'size' filed failed!");
            return 0;
        }
    }

    @Override
    public final long getPresentationTimeUs() {
        Field f = ReflectUtil2.getField(ApolloBufferInfoReflection.bufferInfoClass, "presentationTimeUs");
        try {
            return f.getLong(apolloBufferInfo);
        } catch (Exception e) {
            Log.e("ucmedia", "ApolloBufferInfo Get 'presentationTimeUs' filed failed!");
            return 0;
        }
    }
}
