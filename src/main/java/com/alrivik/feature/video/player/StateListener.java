/*
 * Receives status transitions for a MediaPlayer and mirrors them: every call first sends 10031
 * with the old and new status, then acts on the new status's type. Display statuses update the
 * display state and the ads flag, play statuses are stored, projection statuses clear projection
 * data on entering Idle and notify the manipulator, and hover statuses send 10504 with a text
 * hint. Any other status type gets only the first message.
 */
package com.alrivik.feature.video.player;

import com.alrivik.feature.video.player.state.MediaPlayerStateData;

import util.pool2.MessageData;
import player.base.PlayerRegistry;
import player.base.DisplayStatus2;

class StateListener implements PlayerRegistry {
    final MediaPlayer player;

    StateListener(MediaPlayer mediaPlayer) {
        this.player = mediaPlayer;
    }

    @Override // player.base.PlayerRegistry
    public void register(Class<?> statusClazz, DisplayStatus2 oldStatus, DisplayStatus2 newStatus) {
        MediaPlayer player = this.player;
        MessageData message = MessageData.obtain();
        message.put(14, oldStatus);
        message.put(15, newStatus);
        player.messageHandler.handleMessage(10031, message, null);
        message.recycle();
        if (newStatus instanceof MediaPlayerStateData.DisplayStatus) {
            MediaPlayer.onDisplayStatusChanged(player, oldStatus, newStatus);

            // Only FullScreen sets the ads flag; every other display status clears it.
            if (newStatus == MediaPlayerStateData.DisplayStatus.FullScreen) {
                player.callbackData.setAdsPlaying(true);

            } else {
                player.callbackData.setAdsPlaying(false);
            }

            player.callbackData.setDisplayStatus((MediaPlayerStateData.DisplayStatus) newStatus);

        } else if (newStatus instanceof MediaPlayerStateData.PlayStatus) {
            player.callbackData.setPlayStatus((MediaPlayerStateData.PlayStatus) newStatus);

        } else if (newStatus instanceof MediaPlayerStateData.ProjStatus) {

            MediaPlayerStateData.ProjStatus idleStatus = MediaPlayerStateData.ProjStatus.Idle;

            // Cleanup runs only on the transition into Idle, not on repeated Idle reports, while
            // the manipulator below is notified for every projection status.
            if (newStatus == idleStatus && oldStatus != idleStatus) {
                player.callbackData.setProjectionDevice(null);
                player.callbackData.setProjectionInfo(null);
                player.callbackData.setProjectionUrl(null);
                player.onProjectionEnded();
            }

            Manipulator manipulator = player.manipulator;
            manipulator.dispatchMessage(69, message, null);

        } else if (newStatus instanceof MediaPlayerStateData.HoverStatus) {
            String hoverHint = newStatus == MediaPlayerStateData.HoverStatus.HoverOff ? "none" : "hover";
            MessageData data2 = MessageData.obtain();
            data2.put(3, hoverHint);
            player.handleMessage(10504, data2, null);
            data2.recycle();
        }
    }
}
