package com.alrivik.feature.livechat.artc;

/**
 * Camera state of a live chat video call. getState() is the number sent to the page in
 * QKEVT_AiAudioCamera_StateChange.
 */
public enum AiLiveVideoRecordState {
    // GUESS: the page-side numbers are not in the tree.
    Open(1),
    Error(2),
    NoPermission(3);

    private final int state;

    AiLiveVideoRecordState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
