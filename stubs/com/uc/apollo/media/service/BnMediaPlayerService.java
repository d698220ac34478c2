// Stand-in for the media-player SDK's player-service binder (not served by any registry): the service side's
// registry of players by id, handed to clients in this process as its IBinder.
package com.uc.apollo.media.service;

import android.os.Binder;
import android.util.SparseArray;

import com.uc.apollo.media.impl.MediaPlayer;

public class BnMediaPlayerService extends Binder {
    private final SparseArray<MediaPlayer> mPlayers = new SparseArray<>();

    /** The player registered under the id, or null. */
    public synchronized MediaPlayer getMediaPlayer(int id) {
        return mPlayers.get(id);
    }
}
