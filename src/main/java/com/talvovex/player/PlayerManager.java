/*
 * Process-wide singleton, created eagerly through a holder class, that builds ASMediaPlayer
 * instances and remembers each one. startPlayback calls pauseOthers, so starting one player pauses
 * every other registered player that is prepared and playing.
 */
package com.talvovex.player;

import android.content.Context;

import androidx.annotation.Nullable;

import btype.BType2;
import btype.BTypeCode;
import java.util.ArrayList;

public class PlayerManager {

    private ArrayList<ASMediaPlayer> players = new ArrayList<>();

    private PlayerManager() {
    }

    public static PlayerManager getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Every player made here joins the list that pauseOthers walks.
     */
    public ASMediaPlayer createPlayer(Context context, @Nullable BType2 sceneId, @Nullable BTypeCode salt, String pageUri) {
        ASMediaPlayer player = new ASMediaPlayer(context, sceneId, salt, pageUri);
        this.players.add(player);
        return player;
    }

    public void pauseOthers(ASMediaPlayer except) {
        int size = this.players.size();
        for (int i = 0; i < size; i++) {
            ASMediaPlayer player = this.players.get(i);
            if (player != except && player.isPrepared() && player.isPlaying()) {
                player.pausePlayback();
            }
        }
    }

    static final class InstanceHolder {
        private static PlayerManager instance = new PlayerManager();

        static PlayerManager get() {
            return instance;
        }
    }
}
