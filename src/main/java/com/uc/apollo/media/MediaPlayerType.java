package com.uc.apollo.media;

/**
 * Player implementation types, as returned by a player's getType()/getImplType().
 */
public final class MediaPlayerType {
    /** The platform's android.media.MediaPlayer. */
    public static final int SYSTEM = 2;
    /** The media-source-extension player fed by a demuxer. */
    public static final int MSE = 6;

    private MediaPlayerType() {
    }

    public static boolean isMSE(int type) {
        return type == MSE;
    }
}
