// Stand-in for the media-player SDK's out-of-process player type (not served by any registry): a player whose
// engine runs in the player service; this side keeps the position the service reports and hands the service's
// events to the player's own listener (MediaPlayerBase's inner listener, which tells every added listener).
package com.uc.apollo.media.impl;

public abstract class MediaPlayerRemote extends MediaPlayerBase {

    protected MediaPlayerRemote(int domID) {
        super(domID, LogStrategy.PRE, "MediaPlayerRemote");
    }

    public MediaPlayerListener getMediaPlayerListener() {
        return mInnerListener;
    }

    /** The position the service reported last; getCurrentPosition() answers it until the next report. */
    public void setCurrentPosition(int position) {
        mCurrentPosition = position;
    }
}
