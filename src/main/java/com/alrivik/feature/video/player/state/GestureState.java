/*
 * Tracks the current touch gesture as a GestureStatus. From Idle, a start code selects one
 * gesture, and in every status code 10069 returns to Idle. changeStatus stores the status in the
 * inherited priority field and reports the old and new values to the owning MediaPlayerState.
 */
package com.alrivik.feature.video.player.state;

import util.pool2.MessageBus;
import util.pool2.MessageData;
import player.base.BaseState;
import player.base.DisplayStatus2;
import player.base.StateContext;

public class GestureState extends BaseState {
    public GestureState(MessageBus bus, StateContext context, DisplayStatus2 initStatus) {
        super(bus, context, initStatus);
    }

    /**
     * Skips equal statuses, so a 10069 received while already Idle reports nothing.
     */
    public void changeStatus(DisplayStatus2 status) {
        DisplayStatus2 oldStatus = priority;
        if (oldStatus == status) {
            return;
        }
        priority = status;
        ((MediaPlayerState) player).notifyStateChanged(MediaPlayerStateData.GestureStatus.class, oldStatus, status);
    }

    /**
     * A running gesture reacts only to 10069, so a second start code mid-gesture returns false and
     * does not switch gestures.
     */
    @Override
    public boolean handleMessage(int what, MessageData message, MessageData answer) {
        boolean ret = true;
        MediaPlayerStateData.GestureStatus status = (MediaPlayerStateData.GestureStatus) priority;
        switch (status) {
            case Idle:
                switch (what) {
                    case 10061:
                        changeStatus(MediaPlayerStateData.GestureStatus.LongPress);
                        break;
                    case 10062:
                        changeStatus(MediaPlayerStateData.GestureStatus.LightChange);
                        break;
                    case 10063:
                        changeStatus(MediaPlayerStateData.GestureStatus.VolumeChange);
                        break;
                    // Seek is the only gesture that forwards message and answer both when it
                    // starts (bus code 28, after the status change) and when it ends (bus code 3,
                    // before returning to Idle).
                    case 10064:
                        changeStatus(MediaPlayerStateData.GestureStatus.SeekChange);
                        messageBus.accept(28, message, answer);
                        break;
                    // Returns true with no change, since changeStatus ignores a move to the
                    // current status.
                    case 10069:
                        changeStatus(MediaPlayerStateData.GestureStatus.Idle);
                        break;
                    default:
                        ret = false;
                }
                break;
            case LightChange:
            case VolumeChange:
            case LongPress:
                switch (what) {
                    case 10069:
                        changeStatus(MediaPlayerStateData.GestureStatus.Idle);
                        break;
                    default:
                        ret = false;
                        break;
                }
                break;
            case SeekChange:
                switch (what) {
                    case 10069:
                        messageBus.accept(3, message, answer);
                        changeStatus(MediaPlayerStateData.GestureStatus.Idle);
                        break;
                    default:
                        ret = false;
                        break;
                }
                break;
            default:
                ret = false;
                break;
        }
        return ret;
    }

    /**
     * Always returns false; gesture changes happen only in handleMessage.
     */
    @Override
    public boolean accept(int i, MessageData message, MessageData answer) {
        return false;
    }
}
