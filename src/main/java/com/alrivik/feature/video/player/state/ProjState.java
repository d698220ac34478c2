/*
 * Keeps a ProjStatus value, replaced only by message 10211 from the value stored under key 15;
 * every other id is declined and leaves the status as it is.
 */
package com.alrivik.feature.video.player.state;

import app.context2.Logger2;
import player.base.BaseState;
import player.base.DisplayStatus2;
import player.base.StateContext;
import util.pool2.MessageBus;
import util.pool2.MessageData;

public class ProjState extends BaseState {
    public ProjState(MessageBus messageBus, StateContext player, DisplayStatus2 status) {
        super(messageBus, player,status);
    }

    @Override
    public boolean accept(int messageID, MessageData data, MessageData data2) {
        return false;
    }

    @Override
    public boolean handleMessage(int messageID, MessageData data, MessageData data2) {
        boolean result = false;
        switch (messageID) {
            case 10211: {
                // Logger2.assertTrue checks the type before the cast. The method returns true even
                // when the value is unchanged, and listeners hear only real changes.
                Logger2.assertTrue(data.get(15) instanceof MediaPlayerStateData.ProjStatus);
                DisplayStatus2 currentState = (DisplayStatus2) data.get(15);
                DisplayStatus2 oldStatus = priority;
                if (oldStatus != currentState) {
                    priority = currentState;
                    ((MediaPlayerState) player).notifyStateChanged(MediaPlayerStateData.ProjStatus.class, oldStatus, currentState);
                }
                result = true;
                break;
            }
        }
        return result;
    }
}
