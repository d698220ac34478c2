package com.alrivik.feature.video;

import android.content.Context;
import android.os.Bundle;

import util.pool2.MessageHandler;

/**
 * The player view of the shell player (ShellVideoViewPresenter): a MediaPlayerWrapper whose own
 * player reports to the presenter and starts at the given position.
 */
public class ShellVideoPlayerView extends MediaPlayerWrapper {

    public ShellVideoPlayerView(Context context, MessageHandler presenter, Integer playerId, boolean useShellBack,
                                int from, int initPosition) {
        super(context, presenter, playerId, useShellBack, from, 0);
        if (initPosition > 0) {
            getPlayerData().setPlayPosition(initPosition);
        }
    }

    /** The page's media parameters (title, page url, headers ...) for the next open. */
    public void setMediaBundle(Bundle bundle) {
        restoreState(bundle);
    }
}
