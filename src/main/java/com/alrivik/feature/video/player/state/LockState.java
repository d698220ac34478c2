/*
 * Keeps the lock status, Locked or UnLock, and toggles it on message 10019, telling the
 * MediaPlayerState listeners and sending 27 on the bus. While locked, 10032 also sends 27 and
 * writes FALSE under key 26 into the second data object, leaving the status as it is. Other ids
 * are declined.
 */
package com.alrivik.feature.video.player.state;

import player.base.BaseState;
import player.base.DisplayStatus2;
import player.base.StateContext;
import util.pool2.MessageBus;
import util.pool2.MessageData;

public class LockState extends BaseState {
    public LockState(MessageBus messageBus, StateContext player, DisplayStatus2 status) {
        super(messageBus, player,status);
    }
    @Override
    public boolean accept(int messageID, MessageData data, MessageData data2) {
        // Always false; messages reach this state only through handleMessage.
        return false;
    }

    @Override
    public boolean handleMessage(int what, MessageData data, MessageData data2) {
        boolean accept = true;
        MediaPlayerStateData.LockStatus currentState = (MediaPlayerStateData.LockStatus)priority;
        switch(currentState) {
            case Locked:
                // Listeners are notified before 27 goes out. Example: Locked plus 10019 gives
                // UnLock and one 27; a second 10019 gives Locked and another 27.
                if (what == 10019) {
                    MediaPlayerStateData.LockStatus status = MediaPlayerStateData.LockStatus.UnLock;
                    DisplayStatus2 oldStatus = priority;
                    if (oldStatus != status) {
                        priority = status;
                        ((MediaPlayerState)player).notifyStateChanged(MediaPlayerStateData.LockStatus.class, oldStatus, status);
                    }
                    messageBus.accept(27, null, null);
                } else if (what == 10032) {
                    // FALSE is written into the caller's own data2 object, so the caller sees it
                    // after the call; a null data2 only skips the write and 27 is still sent.
                    if (data2 != null) {
                        data2.put(26, Boolean.FALSE);
                    }
                    messageBus.accept(27, null, null);
                } else {
                    accept = false;
                }
                break;
            case UnLock:
                if (what == 10019) {
                    MediaPlayerStateData.LockStatus status = MediaPlayerStateData.LockStatus.Locked;
                    DisplayStatus2 oldStatus = priority;
                    if (oldStatus != status) {
                        priority = status;
                        ((MediaPlayerState)player).notifyStateChanged(MediaPlayerStateData.LockStatus.class, oldStatus, status);
                    }
                    messageBus.accept(27, null, null);
                } else {
                    accept = false;
                }
                break;
            default:
                accept = false;
                break;
        }

        return accept;
    }
}
