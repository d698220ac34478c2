/*
 * Puts a media format behind one small interface so the decoder can use either the platform
 * android.media.MediaFormat or the codec package's own MediaFormat through the same calls. Factory
 * picks the implementation from the codec version. Each wrapper forwards getInteger, setByteBuffer
 * and setInteger unchanged to the object it holds, and getFormat returns that object for code that
 * needs the concrete type.
 */
package com.uc.apollo.media.impl.mse;

import android.annotation.TargetApi;

import java.nio.ByteBuffer;

interface MediaFormat {

    /**
     * These key strings are passed unchanged to the wrapped format, so they must be names that
     * format understands.
     */
    public static final String KEY_CHANNEL_COUNT = "channel-count";

    public static final String KEY_SAMPLE_RATE = "sample-rate";

    int getInteger(String name);

    void setByteBuffer(String name, ByteBuffer bytes);

    void setInteger(String name, int value);

    /**
     * Both methods branch on the same test, so audio and video formats for one codecVersion come
     * from the same implementation; any value other than 1 selects SystemImpl.
     */
    class Factory {

        // codec version 1 selects the Apollo implementation
        static MediaFormat createAudioFormat(int codecVersion, String mime, int sampleRate,
                                             int channelCount) {
            return codecVersion == 1
                    ? ApolloImpl.createAudioFormat(mime, sampleRate, channelCount)
                    : SystemImpl.createAudioFormat(mime, sampleRate, channelCount);
        }

        static MediaFormat createVideoFormat(int codecVersion, String mime, int width, int height) {
            return codecVersion == 1
                    ? ApolloImpl.createVideoFormat(mime, width, height)
                    : SystemImpl.createVideoFormat(mime, width, height);
        }
    }

    /**
     * Holds a platform format, which getFormat hands back for callers that need the platform type.
     */
    class SystemImpl implements MediaFormat {
        private android.media.MediaFormat mSystemFormat;

        @TargetApi(16)
        static SystemImpl createAudioFormat(String mime, int sampleRate, int channelCount) {
            SystemImpl format = new SystemImpl();
            format.mSystemFormat = android.media.MediaFormat.createAudioFormat(mime, sampleRate,
                    channelCount);
            return format;
        }

        @TargetApi(16)
        static SystemImpl createVideoFormat(String mime, int width, int height) {
            SystemImpl format = new SystemImpl();
            format.mSystemFormat = android.media.MediaFormat.createVideoFormat(mime, width, height);
            return format;
        }

        android.media.MediaFormat getFormat() {
            return mSystemFormat;
        }

        @Override
        @TargetApi(16)
        public final int getInteger(String name) {
            return mSystemFormat.getInteger(name);
        }

        @Override
        @TargetApi(16)
        public final void setByteBuffer(String name, ByteBuffer bytes) {
            mSystemFormat.setByteBuffer(name, bytes);
        }

        @Override
        @TargetApi(16)
        public final void setInteger(String name, int value) {
            mSystemFormat.setInteger(name, value);
        }

        /**
         * Private, so every instance comes from a create method and so always has its wrapped
         * format set before use.
         */
        private SystemImpl() {
        }
    }

    /**
     * The same forwarding scheme as SystemImpl, over the codec package's MediaFormat and without
     * the API-level annotations.
     */
    class ApolloImpl implements MediaFormat {
        private com.MelvaLor.Apollo.codec.MediaFormat mApolloFormat;

        static ApolloImpl createAudioFormat(String mime, int sampleRate, int channelCount) {
            ApolloImpl format = new ApolloImpl();
            format.mApolloFormat = com.MelvaLor.Apollo.codec.MediaFormat.createAudioFormat(mime,
                    sampleRate, channelCount);
            return format;
        }

        static ApolloImpl createVideoFormat(String mime, int width, int height) {
            ApolloImpl format = new ApolloImpl();
            format.mApolloFormat = com.MelvaLor.Apollo.codec.MediaFormat.createVideoFormat(mime,
                    width, height);
            return format;
        }

        com.MelvaLor.Apollo.codec.MediaFormat getFormat() {
            return mApolloFormat;
        }

        @Override
        public final int getInteger(String name) {
            return mApolloFormat.getInteger(name);
        }

        @Override
        public final void setByteBuffer(String name, ByteBuffer bytes) {
            mApolloFormat.setByteBuffer(name, bytes);
        }

        @Override
        public final void setInteger(String name, int value) {
            mApolloFormat.setInteger(name, value);
        }

        private ApolloImpl() {
        }
    }
}
