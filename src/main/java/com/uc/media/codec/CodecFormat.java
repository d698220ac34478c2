package com.uc.media.codec;

import java.nio.ByteBuffer;

/**
 * Codec-neutral format. Setters take the value before the key, which is the reverse of
 * MediaFormat's order.
 */
public interface CodecFormat {
    /**
     * see MediaFormat.containsKey(String name)
     */
    boolean containsKey(String name);

    /**
     * see MediaFormat.getInteger(String name)
     */
    int getInteger(String name);

    /**
     * see MediaFormat.setInteger(String name, int value)
     */
    void setInteger(int value, String name);

    /**
     * MediaFormat.setByteBuffer(String name, ByteBuffer bytes)
     */
    void setByteBuffer(ByteBuffer value, String name);

    /**
     * only get value just for KEY_MIME
     */
    String getMime();
}
