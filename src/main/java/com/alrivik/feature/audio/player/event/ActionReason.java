/*
 * Lists the sources of player commands; at maps an ordinal back and throws for out-of-range
 * positions.
 */
package com.alrivik.feature.audio.player.event;

public enum ActionReason {
    NOTIFICATION,
    PHONE_CALL,
    AUDIO_FOCUS,
    MEDIA_BUTTON,
    HEADPHONE_PLUCK,
    TIMER,
    MEDIA_SESSION,
    CUSTOM,
    ;

    public static ActionReason at(int position) {
        return ActionReason.values()[position];
    }
}
