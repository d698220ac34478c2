package com.alrivik.feature.video.constant;

/**
 * The value jumps from 7 to 20, so do not derive a value from ordinal().
 */
public enum VideoConstant$PlayerModule {
    PLAYER_MODULE_WEB_CUSTOM(1),
    PLAYER_MODULE_WEB_STANDARD(2),
    PLAYER_MODULE_WEB_HYBIRD(3),
    PLAYER_MODULE_COMMON_VIDEO(4),
    PLAYER_MODULE_FLUTTER_VIDEO(5),
    PLAYER_MODULE_COMMON_AUDIO(6),
    PLAYER_MODULE_LIVE(7),
    PLAYER_MODULE_AI_STUDIO(20),
    ;

    private int mValue;

    VideoConstant$PlayerModule(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
