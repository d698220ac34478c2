package com.uc.media.codec;

import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * CodecFormat over a platform MediaFormat. The no-argument constructor leaves format null until a
 * factory or the caller sets it.
 */
public final class FormatWrapper implements CodecFormat {
    public MediaFormat format;

    public FormatWrapper() {}

    public FormatWrapper(MediaFormat format) {
        this.format = format;
    }

    public static FormatWrapper createAudioFormat(String mimeType, int sampleRate, int channelCount) {
        FormatWrapper f = new FormatWrapper();
        f.format = MediaFormat.createAudioFormat(mimeType, sampleRate, channelCount);
        return f;
    }

    public static FormatWrapper createVideoFormat(String mimeType, int width, int height) {
        FormatWrapper f = new FormatWrapper();
        f.format = MediaFormat.createVideoFormat(mimeType, width, height);
        return f;
    }

    @Override
    public final boolean containsKey(String name) {
        return format.containsKey(name);
    }

    @Override
    public final int getInteger(String name) {
        return format.getInteger(name);
    }

    @Override
    public final void setInteger(int value, String name) {
        // CodecFormat passes the value first; the platform takes the key first.
        format.setInteger(name, value);
    }

    @Override
    public final void setByteBuffer(ByteBuffer value, String name) {
        format.setByteBuffer(name, value);
    }

    @Override
    public final String getMime() {
        return format.getString(MediaFormat.KEY_MIME);
    }
}
