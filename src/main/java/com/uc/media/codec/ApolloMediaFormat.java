package com.uc.media.codec;

import android.media.MediaFormat;

import com.uc.media.util.ReflectUtil2;

import java.nio.ByteBuffer;

/**
 * CodecFormat over a plugin MediaFormat object. Its methods use handles from
 * ApolloMediaFormatReflection, which are null until ensureInitialized succeeds.
 */
public final class ApolloMediaFormat implements CodecFormat {
    public Object format;

    public ApolloMediaFormat() {}

    public ApolloMediaFormat(Object format) {
        this.format = format;
    }

    @Override
    public final boolean containsKey(String key) {
        return (Boolean) ReflectUtil2.invoke(Boolean.TYPE,
        		format, ApolloMediaFormatReflection.containsKeyMethod, key);
    }

    @Override
    public final int getInteger(String name) {
        return (Integer) ReflectUtil2.invoke(Integer.TYPE,
        		format, ApolloMediaFormatReflection.getIntegerMethod, name);
    }

    @Override
    public final void setInteger(int value, String name) {
        // The value and key are swapped back into the plugin's setInteger(name, value) order.
        ReflectUtil2.invoke(Void.TYPE, format,
        		ApolloMediaFormatReflection.setIntegerMethod, name, value);
    }

    @Override
    public final void setByteBuffer(ByteBuffer value, String name) {
        ReflectUtil2.invoke(Void.TYPE, format,
        		ApolloMediaFormatReflection.setByteBufferMethod, name, value);
    }

    @Override
    public final String getMime() {
        return (String) ReflectUtil2.invoke(String.class, format,
        		ApolloMediaFormatReflection.getStringMethod, MediaFormat.KEY_MIME);
    }
}
