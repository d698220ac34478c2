package com.alrivik.feature.audio.engine;

import com.alrivik.feature.audio.engine.apollo.ApolloAudioEngine;
import com.alrivik.feature.audio.engine.xunfei.XunfeiEngine;

public class AudioPlayerFactory {

    /**
     * Returns null for NORVEZA, XIMALAYA or any unknown type, so callers must check the result.
     */
    public static IAudioEngine createByType(int type) {
        switch (type) {
            case AudioPlayBean.XUNFEI:
                return new XunfeiEngine();
            case AudioPlayBean.APOLLO:
                return new ApolloAudioEngine();
        }
        return null;
    }
}
