package com.alrivik.feature.livechat.artc;

/**
 * Video config the RTC engine is initialised with. The camera preview takes the same width and
 * height when "live_chat_camera_use_rtc_preview_size" is on.
 */
public class AILiveArtcVideoPelreTo {
    // GUESS: portrait 720p, the engine's usual publish size; no value is in the tree.
    public static final int DEFAULT_WIDTH = 720;
    public static final int DEFAULT_HEIGHT = 1280;

    private final int width;
    private final int height;

    public AILiveArtcVideoPelreTo() {
        this(DEFAULT_WIDTH, DEFAULT_HEIGHT);
    }

    public AILiveArtcVideoPelreTo(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
