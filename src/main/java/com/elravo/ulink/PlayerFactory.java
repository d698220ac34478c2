/*
 * Factory for a VideoPlayer that reports its playback events to the given listener.
 */
package com.elravo.ulink;

public interface PlayerFactory {
    VideoPlayer create(PlayerListener listener);
}
