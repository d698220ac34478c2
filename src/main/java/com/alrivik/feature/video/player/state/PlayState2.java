/*
 * Keeps the play status (Prepare, Playing, Paused or Completed) and moves it on message ids.
 * Message 10212 sets Playing or Paused straight from a boolean in the data, whatever the current
 * status. Every other id is looked up in a table for the current status. Some entries first send 1
 * or 2 on the bus, then change status through setPlayStatus, which notifies the MediaPlayerState
 * listeners.
 */
package com.alrivik.feature.video.player.state;

import app.context2.Logger2;
import player.base.BaseState;
import player.base.DisplayStatus2;
import player.base.StateContext;
import util.pool2.MessageBus;
import util.pool2.MessageData;

public class PlayState2 extends BaseState {
    public PlayState2(MessageBus messageBus, StateContext player, DisplayStatus2 status) {
        super(messageBus, player,status);
    }

    @Override
    public boolean accept(int messageID, MessageData data, MessageData data2) {
        return false;
    }

    @Override
    public boolean handleMessage(int what, MessageData data, MessageData data2) {
        boolean result = false;
        // Key 26 must hold a Boolean; it is unboxed, so data must be non-null with the key
        // present. The method returns true even when the status is already the requested one.
        if(what == 10212) {
            Logger2.i(data);
            boolean playing = (boolean) data.get(26);
            if (playing) {
                setPlayStatus(MediaPlayerStateData.PlayStatus.Playing);
            } else {
                setPlayStatus(MediaPlayerStateData.PlayStatus.Paused);
            }
            return true;
        }
        // Each case sets result to true first and resets it to false in its default, so true means
        // the id is listed for the current status.
        MediaPlayerStateData.PlayStatus currentState = (MediaPlayerStateData.PlayStatus)priority;
        switch(currentState) {
            case Completed:
                result = true;
                switch(what) {
                    // Completed and Paused share one table. 10001, 10006, 10021 and 22005 send 1
                    // before switching to Playing, so bus receivers run while the old status is
                    // still stored. 10009 switches without sending anything.
                    case 10001:
                    case 10006:
                    case 10021:
                    case 22005: {
                        messageBus.accept(1, null, null);
                        setPlayStatus(MediaPlayerStateData.PlayStatus.Playing);
                        break;
                    }
                    case 10009: {
                        setPlayStatus(MediaPlayerStateData.PlayStatus.Playing);
                        break;
                    }
                    default:
                        result = false;
                        break;
                }
                break;
            case Paused:
                result = true;
                switch(what) {
                    case 10001:
                    case 10006:
                    case 10021:
                    case 22005: {
                        messageBus.accept(1, null, null);
                        setPlayStatus(MediaPlayerStateData.PlayStatus.Playing);
                        break;
                    }
                    case 10009: {
                        setPlayStatus(MediaPlayerStateData.PlayStatus.Playing);
                        break;
                    }
                    default:
                        result = false;
                        break;
                }
                break;
            case Playing:
                result=true;
                switch(what) {
                    // Example: in Paused, 10001 sends 1 and becomes Playing. A second 10001 lands
                    // here, sends 2, becomes Paused and, being 10001, also sends 94. 10024 and
                    // 22005 send only 2, and 10006 is not listed, so it returns false while
                    // playing.
                    case 10001:
                    case 10021:
                    case 10024:
                    case 22005: {
                        messageBus.accept(2, null, null);
                        setPlayStatus(MediaPlayerStateData.PlayStatus.Paused);
                        if (what == 10021 || what == 10001) {
                            messageBus.accept(94, null, null);
                        }
                        break;
                    }
                    // These ids change status without any bus message; 10011 is the only way in
                    // these tables to reach Completed.
                    case 10013:
                    case 10010: {
                        setPlayStatus(MediaPlayerStateData.PlayStatus.Paused);
                        break;
                    }
                    case 10011: {
                        setPlayStatus(MediaPlayerStateData.PlayStatus.Completed);
                        break;
                    }
                    default:
                        result = false;
                        break;
                }
                break;
            // Unlike Paused, Prepare also takes 10013 and 10010 to Paused.
            case Prepare:
                result = true;
                switch(what) {
                    case 10001:
                    case 10006:
                    case 10021:
                    case 22005: {
                        messageBus.accept(1, null, null);
                        setPlayStatus(MediaPlayerStateData.PlayStatus.Playing);
                        break;
                    }
                    case 10013:
                    case 10010: {
                        setPlayStatus(MediaPlayerStateData.PlayStatus.Paused);
                        break;
                    }
                    case 10009: {
                        setPlayStatus(MediaPlayerStateData.PlayStatus.Playing);
                        break;
                    }
                    default:
                        result = false;
                        break;
                }
                break;
        }
        return result;
    }

    /**
     * Notifies only on an actual change and sends nothing on the bus.
     */
    public void setPlayStatus(DisplayStatus2 status) {
        DisplayStatus2 oldStatus = priority;
        if (oldStatus != status) {
            priority = status;
            ((MediaPlayerState)player).notifyStateChanged(MediaPlayerStateData.PlayStatus.class, oldStatus, status);
        }

    }

}
