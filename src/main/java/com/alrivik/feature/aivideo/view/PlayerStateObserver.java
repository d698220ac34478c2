/*
 * Turns each PlayerState from a LiveData into calls on the preview view it was built with.
 * Preparation shows the player's duration, progress shows its current position, and play or pause
 * toggle the playing indicator. Player values are read from the view's player when the state
 * arrives.
 */
package com.alrivik.feature.aivideo.view;

import androidx.lifecycle.Observer;

import com.alrivik.feature.aivideo.player.AiVideoPreviewPlayer;
import com.alrivik.feature.aivideo.player.PlayerState;

public final class PlayerStateObserver implements Observer<PlayerState> {

    public final AiVideoPreviewView view;

    public PlayerStateObserver(AiVideoPreviewView aiVideoPreviewView) {
        this.view = aiVideoPreviewView;
    }

    @Override
    public final void onChanged(PlayerState obj) {
        PlayerState state = (PlayerState) obj;
        int stateIndex;
        // A null state becomes -1 and falls to the default branch, so nothing on the view changes.
        if (state == null) {
            stateIndex = -1;
        } else {
            // Case numbers follow PlayerState's order: OnPrepare 1, OnProgress 2, OnPlay 3, OnPause 4.
            stateIndex = state.ordinal() + 1;
        }
        AiVideoPreviewBaseView previewView = this.view;
        switch (stateIndex) {
            case 1: {
                // onPlayerPrepared runs before the duration is read, and the duration is pushed
                // only when the view currently has a player.
                previewView.onPlayerPrepared();
                AiVideoPreviewPlayer videoPlayer = (AiVideoPreviewPlayer) previewView.getVideoPlayer();
                if (videoPlayer != null) {
                    previewView.updateDuration(videoPlayer.getDuration());
                }
                break;
            }
            case 2: {
                // Progress events carry no position, so it is read from the player each time and
                // skipped when no player is attached.
                AiVideoPreviewPlayer videoPlayer = (AiVideoPreviewPlayer) previewView.getVideoPlayer();
                if (videoPlayer != null) {
                    previewView.updateProgress(videoPlayer.getCurrentPosition());
                }
                break;
            }
            case 3:
                previewView.updatePlayingState(true);
                break;
            case 4:
                previewView.updatePlayingState(false);
                break;
            default:
                break;
        }
    }
}
