/*
 * Keeps the hover status (left, right or off) and moves it on incoming message ids. handleMessage
 * picks the next status from the current one and the id. changeStatus stores it in the inherited
 * priority field, tells the MediaPlayerState listeners, then sends 17 or 18 on the bus. Some
 * leave-hover ids apply the change at once, others through a task posted to ThreadManager.
 */
package com.alrivik.feature.video.player.state;

import com.ucweb.common.util.thread.ThreadManager;
import player.base.BaseState;
import player.base.DisplayStatus2;
import player.base.StateContext;
import util.pool2.MessageBus;
import util.pool2.MessageData;

public class HoverState extends BaseState {
    public HoverState(MessageBus messageBus, StateContext player, DisplayStatus2 status) {
        super(messageBus, player,status);
    }

    /**
     * Returns early on an unchanged status, so repeated requests neither notify nor resend.
     * Listeners hear first and the bus message follows; player must be a MediaPlayerState or the
     * cast throws.
     */
    public void changeStatus(DisplayStatus2 status) {
        DisplayStatus2 oldStatus = priority;
        if (oldStatus == status) {
            return;
        }
        priority = status;
        ((MediaPlayerState)player).notifyStateChanged(MediaPlayerStateData.HoverStatus.class, oldStatus, status);
        if (status == MediaPlayerStateData.HoverStatus.HoverOnLeft || status == MediaPlayerStateData.HoverStatus.HoverOnRight) {
            messageBus.accept(17, null, null);
        } else if (status == MediaPlayerStateData.HoverStatus.HoverOff) {
            messageBus.accept(18, null, null);
        }
    }

    @Override
    public boolean accept(int what, MessageData data, MessageData data2) {
    return false;
    }

    @Override
    public boolean handleMessage(int what, MessageData data, MessageData data2) {
        boolean result = false;
        MediaPlayerStateData.HoverStatus currentState = (MediaPlayerStateData.HoverStatus)priority;
        switch(currentState) {
            case HoverOnLeft:
            case HoverOnRight:
                result = true;
                switch (what) {
                    case 10000:
                    case 10008:
                    case 10313: {
                        changeStatus(MediaPlayerStateData.HoverStatus.HoverOff);
                        break;
                    }
                    case 10026:
                    case 10028:
                    case 10098:
                    case 10100:
                    case 10220:
                    case 10400:
                    case 23005:
                    case 300020:
                    case 300031:
                    // Here true is returned before the status changes; until the posted
                    // changeStatus runs, further messages are still matched against HoverOnLeft or
                    // HoverOnRight.
                    case 300048: {
                        // leave the hover state asynchronously
                        ThreadManager.post(2, new Runnable() {
                            @Override
                            public void run() {
                                changeStatus(MediaPlayerStateData.HoverStatus.HoverOff);
                            }
                        });
                        break;
                    }
                    default:
                        result = false;
                        break;
                }
                break;
            case HoverOff:
                result = true;
                switch (what) {
                    case 10000:
                    case 10013:
                    case 10037:
                    case 10010:
                    case 10011: {
                        // Only the exact string "left" under key 17 selects the left side; null
                        // data, a missing key, another type or any other string, such as "Left",
                        // gives HoverOnRight.
                        if (data != null && data.hasKey(17)
                                && data.get(17) instanceof String
                                && data.get(17).equals("left")) {
                            changeStatus(MediaPlayerStateData.HoverStatus.HoverOnLeft);
                        } else {
                            changeStatus(MediaPlayerStateData.HoverStatus.HoverOnRight);
                        }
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
}
