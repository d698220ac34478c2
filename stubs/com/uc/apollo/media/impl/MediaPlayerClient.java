// Stand-in for the media-player SDK's client-side player type (not served by any registry): what a view may ask of
// the player it shows (start/pause and its state, the controller that drives it, the surface it draws on).
package com.uc.apollo.media.impl;

import android.view.Surface;

import com.uc.apollo.media.MediaPlayerController;

public interface MediaPlayerClient {
    boolean start();

    boolean pause();

    /** The player's SDK state (STARTED, PAUSED ...). */
    MediaPlayerState state();

    /** A seek finished: the player tells its listener. */
    void onSeekComplete();

    void setController(MediaPlayerController controller);

    void setSurface(Surface surface);
}
