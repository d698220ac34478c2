package com.alrivik.feature.video.player.state;

import messaging.MessageBus;
import messaging.MessageData;
import statemachine.BaseState;
import statemachine.DisplayStatus2;
import statemachine.StateContext;

public class GestureState extends BaseState {
    public GestureState(MessageBus bus, StateContext context, DisplayStatus2 initStatus) {
        super(bus, context, initStatus);
    }

    public void changeStatus(DisplayStatus2 status) {
        DisplayStatus2 oldStatus = currentStatus;
        if (oldStatus == status) {
            return;
        }
        currentStatus = status;
        ((PlayerStateContext) stateContext).onStatusChanged(MediaPlayerStateData.GestureStatus.class, oldStatus, status);
    }

    @Override
    public boolean handleMessage(int what, MessageData message, MessageData answer) {
        boolean ret = true;
        MediaPlayerStateData.GestureStatus status = (MediaPlayerStateData.GestureStatus) currentStatus;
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
                    case 10064:
                        changeStatus(MediaPlayerStateData.GestureStatus.SeekChange);
                        // Message 28 goes out after the switch to SeekChange, with the gesture
                        // data passed through.
                        messageBus.sendMessage(28, message, answer);
                        break;
                    case 10069:
                        // Receiving 10069 while already Idle is still reported as handled, but
                        // changeStatus sends no notification because the status is unchanged.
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
                        // Message 3 is sent while still in SeekChange, then the state returns to
                        // Idle.
                        messageBus.sendMessage(3, message, answer);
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

    @Override
    public boolean interceptMessage(int i, MessageData message, MessageData answer) {
        return false;
    }
}
