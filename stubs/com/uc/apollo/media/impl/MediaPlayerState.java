// Stand-in for the maker's media player SDK state type (not served by any registry): the player's life-cycle states.
// The value orders them the way the player compares them: states at or above PREPARED count as prepared, and only
// states above STOPPED can be stopped; END and ERROR are below every live state.
package com.uc.apollo.media.impl;

public enum MediaPlayerState {
    END(-2),
    ERROR(-1),
    IDLE(0),
    INITIALIZED(1),
    STOPPED(2),
    PREPARING(3),
    PREPARED(4),
    STARTED(5),
    PAUSED(6),
    COMPLETED(7);

    public final int value;

    MediaPlayerState(int value) {
        this.value = value;
    }
}
