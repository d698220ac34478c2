package com.alrivik.feature.video.constant;

/**
 * Values are grouped by hundreds (1xx, 2xx, 3xx and so on), so a new entry should use the block of
 * its group.
 */
@Deprecated
public enum VideoConstant$BType {
    UNKNOWN(-1),

    WEB(101),
    WEB_SWITCH_QUALITY(102),

    CACHE(201),
    P2P_DOWNLOAD(202),
    ONLINE_PLAY(203),
    SNIFF(204),
    THIRD(205),
    EPISODES(206),
    ANTHOLOGY(207),

    CLOUD(301),
    JSAPI_LOCAL_FILE(302),
    SEARCH(303),
    KNOWLEAGE(304),
    GAOKAO(305),

    WEEX(401),

    FLUTTER(501),

    LIVE(601),
    ;

    /**
     * getValue returns this code, not ordinal(), so reordering the constants does not change any
     * value.
     */
    private int mValue;

    VideoConstant$BType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
