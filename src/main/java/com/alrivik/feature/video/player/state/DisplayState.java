/*
 * Tracks how much of the screen the player occupies as a DisplayStatus and moves between those
 * statuses in response to numeric message codes. handleMessage reads the current status from the
 * inherited priority field, picks a target for each code it knows, and calls changeStatus.
 * changeStatus stores the new status, tells the owning MediaPlayerState, sends a follow-up code on
 * the message bus and pushes the status name to Flutter. A code the current status has no case for
 * returns false and leaves the status unchanged.
 */
package com.alrivik.feature.video.player.state;

import com.alrivik.feature.flutter.FlutterViewRegistry;

import util.pool2.MessageBus;
import util.pool2.MessageData;
import player.base.BaseState;
import player.base.DisplayStatus2;
import player.base.StateContext;

/**
 * Both methods cast to MediaPlayerStateData.DisplayStatus, so every status held here must be of
 * that enum.
 */
class DisplayState extends BaseState {
    public DisplayState(MessageBus bus, StateContext context, DisplayStatus2 initStatus) {
        super(bus, context, initStatus);
    }

    /**
     * Returns at once when status equals the current one, so a repeated request sends no
     * notification, bus message or Flutter event; otherwise priority is updated before
     * notifyStateChanged gets the old and new values.
     */
    public void changeStatus(DisplayStatus2 status) {
        DisplayStatus2 oldStatus = priority;
        if (oldStatus == status) {
            return;
        }
        priority = status;
        ((MediaPlayerState) player).notifyStateChanged(MediaPlayerStateData.DisplayStatus.class, oldStatus, status);
        // The cast requires status to be a DisplayStatus, and it runs only after priority and the
        // player notification have already changed.
        MediaPlayerStateData.DisplayStatus newStatus = (MediaPlayerStateData.DisplayStatus) status;
        // 按新的显示状态发送对应消息
        switch (newStatus) {
            // MiniScreen sends bus code 14, FullScreen code 4, and every other status (the
            // floating ones and SimplePlay) code 0, all with no message data.
            case MiniScreen:
                messageBus.accept(14, null, null);
                break;
            case FullScreen:
                messageBus.accept(4, null, null);
                break;
            default:
                messageBus.accept(0, null, null);
                break;
        }
        // The payload is the constant's name, e.g. a switch to FloatingMini sends "FloatingMini".
        FlutterViewRegistry.getInstance().sendEvent("onMediaPlayerDisplayStateChanged", newStatus.name());
    }

    /**
     * Returns true when the current status has a case for what, and false for any other code.
     * SimplePlay has no case in the outer switch, so in that status every code returns false and
     * nothing here moves out of it.
     */
    @Override
    public boolean handleMessage(int what, MessageData message, MessageData answer) {
        boolean ret = true;
        MediaPlayerStateData.DisplayStatus status = (MediaPlayerStateData.DisplayStatus) priority;
        switch (status) {
            case FullScreen:
                switch (what) {
                    // From FullScreen these three codes send bus code 5 first and then switch, so
                    // 5 goes out before the 14 that changeStatus sends; 10306 reaches MiniScreen
                    // without code 5.
                    case 10023:
                    case 10024:
                    case 10032:
                        messageBus.accept(5, null, null);
                        changeStatus(MediaPlayerStateData.DisplayStatus.MiniScreen);
                        break;
                    case 10306:
                        changeStatus(MediaPlayerStateData.DisplayStatus.MiniScreen);
                        break;
                    case 20001:
                        changeStatus(MediaPlayerStateData.DisplayStatus.FloatingMini);
                        break;
                    case 10053:
                        changeStatus(MediaPlayerStateData.DisplayStatus.FloatingLittle);
                        break;
                    case 20002:
                        changeStatus(MediaPlayerStateData.DisplayStatus.FloatingAudio);
                        break;
                    default:
                        ret = false;
                }
                break;
            case MiniScreen:
                switch (what) {
                    // MiniScreen is the only status with a path to SimplePlay (code 24000); code
                    // 10002 leads to FullScreen from every status except FullScreen itself.
                    case 10002:
                        changeStatus(MediaPlayerStateData.DisplayStatus.FullScreen);
                        break;
                    case 20001:
                        changeStatus(MediaPlayerStateData.DisplayStatus.FloatingMini);
                        break;
                    case 10053:
                        changeStatus(MediaPlayerStateData.DisplayStatus.FloatingLittle);
                        break;
                    case 20002:
                        changeStatus(MediaPlayerStateData.DisplayStatus.FloatingAudio);
                        break;
                    case 24000:
                        changeStatus(MediaPlayerStateData.DisplayStatus.SimplePlay);
                        break;
                    default:
                        ret = false;
                }
                break;
            case FloatingMini:
                switch (what) {
                    case 10002:
                        changeStatus(MediaPlayerStateData.DisplayStatus.FullScreen);
                        break;
                    // From FloatingMini both 10024 and 10053 shrink to FloatingLittle, whereas
                    // from FullScreen 10024 goes to MiniScreen.
                    case 10024:
                    case 10053:
                        changeStatus(MediaPlayerStateData.DisplayStatus.FloatingLittle);
                        break;
                    case 20002:
                        changeStatus(MediaPlayerStateData.DisplayStatus.FloatingAudio);
                        break;
                    default:
                        ret = false;
                }
                break;
            case FloatingLittle:
                switch (what) {
                    case 10002:
                        changeStatus(MediaPlayerStateData.DisplayStatus.FullScreen);
                        break;
                    case 20001:
                        changeStatus(MediaPlayerStateData.DisplayStatus.FloatingMini);
                        break;
                    default:
                        ret = false;
                }
                break;
            case FloatingAudio:
                switch (what) {
                    case 10002:
                        changeStatus(MediaPlayerStateData.DisplayStatus.FullScreen);
                        break;
                    case 20001:
                        changeStatus(MediaPlayerStateData.DisplayStatus.FloatingMini);
                        break;
                    default:
                        ret = false;
                }
                break;
            default:
                ret = false;
                break;
        }
        return ret;
    }

    /**
     * Always returns false; status changes in this class happen only through handleMessage.
     */
    @Override
    public boolean accept(int i, MessageData message, MessageData answer) {
        return false;
    }
}
