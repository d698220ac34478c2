/*
 * Tracks which extra overlay panel the player shows as an ExtendStatus, with None meaning no panel
 * is open, and moves between panels in response to numeric message codes. handleMessage reads the
 * current panel from the inherited priority field. From None, each opening code selects one panel;
 * from an open panel, a set of codes closes it back to None or, for some panels, switches straight
 * to another. changeStatus stores the new panel and reports the old and new values to the owning
 * MediaPlayerState. Three transitions also forward the incoming message and answer on the message
 * bus.
 */
package com.alrivik.feature.video.player.state;

import util.pool2.MessageBus;
import util.pool2.MessageData;
import player.base.BaseState;
import player.base.DisplayStatus2;
import player.base.StateContext;

/**
 * handleMessage casts priority to MediaPlayerStateData.ExtendStatus, so every status held here
 * must be of that enum.
 */
public class ExtendState extends BaseState {
    public ExtendState(MessageBus bus, StateContext context, DisplayStatus2 initStatus) {
        super(bus, context, initStatus);
    }

    /**
     * A request for the current panel returns without notifying. Otherwise priority is set first,
     * and notifyStateChanged then receives ExtendStatus.class with the old and new values; unlike
     * DisplayState, no bus message or Flutter event is sent.
     */
    public void changeStatus(DisplayStatus2 status) {
        DisplayStatus2 oldStatus = priority;
        if (oldStatus == status) {
            return;
        }
        priority = status;
        ((MediaPlayerState) player).notifyStateChanged(MediaPlayerStateData.ExtendStatus.class, oldStatus, status);
    }

    /**
     * Returns true when the current panel has a case for what; otherwise it returns false and the
     * panel stays as it is. Most open panels close to None on a shared set: 10000, 10006, 10018,
     * 10019, 10021, 10061 to 10064 and 10300. GestureState starts a gesture on 10061 to 10064, so
     * starting a gesture closes those panels. PlayList and SetAnchorPanel do not react to that
     * shared set.
     */
    @Override
    public boolean handleMessage(int what, MessageData message, MessageData answer) {
        boolean ret = true;
        MediaPlayerStateData.ExtendStatus status = (MediaPlayerStateData.ExtendStatus) priority;
        switch (status) {
            // From None each opening code picks one panel; two codes lead to PlayList (10020,
            // 10038) and two to MorePanel (10098, 10100).
            case None:
                switch (what) {
                    case 10020:
                    case 10038:
                        changeStatus(MediaPlayerStateData.ExtendStatus.PlayList);
                        break;
                    case 10098:
                    case 10100:
                        changeStatus(MediaPlayerStateData.ExtendStatus.MorePanel);
                        break;
                    case 10049:
                        changeStatus(MediaPlayerStateData.ExtendStatus.SharePanel);
                        break;
                    case 10221:
                        changeStatus(MediaPlayerStateData.ExtendStatus.AudioEffectPanel);
                        break;
                    case 10026:
                        changeStatus(MediaPlayerStateData.ExtendStatus.EpisodesPanel);
                        break;
                    case 23005:
                        changeStatus(MediaPlayerStateData.ExtendStatus.ProjectionPanel);
                        break;
                    case 23008:
                        changeStatus(MediaPlayerStateData.ExtendStatus.ProjFeedbackPanel);
                        break;
                    case 300020:
                        changeStatus(MediaPlayerStateData.ExtendStatus.AnthologyPanel);
                        break;
                    case 10028:
                        changeStatus(MediaPlayerStateData.ExtendStatus.ResolutionList);
                        break;
                    // PlaySpeed is the only panel whose opening also forwards message and answer,
                    // on bus code 72, after the status has changed.
                    case 10022:
                        changeStatus(MediaPlayerStateData.ExtendStatus.PlaySpeed);
                        messageBus.accept(72, message, answer);
                        break;
                    case 10400:
                        changeStatus(MediaPlayerStateData.ExtendStatus.SVipPrivilegePanel);
                        break;
                    case 300031:
                        changeStatus(MediaPlayerStateData.ExtendStatus.SubtitlePanel);
                        break;
                    case 300048:
                        changeStatus(MediaPlayerStateData.ExtendStatus.AudioTrackPanel);
                        break;
                    case 310020:
                        changeStatus(MediaPlayerStateData.ExtendStatus.SetAnchorPanel);
                        break;
                    default:
                        ret = false;
                }
                break;
            // PlayList closes only on its own codes and returns false for the shared set. 10034 is
            // the one close that also forwards message and answer, on bus code 8, after the status
            // is back to None. 10023 and 10032 also take DisplayState from FullScreen to
            // MiniScreen.
            case PlayList:
                switch (what) {
                    case 10023:
                    case 10032:
                    case 10033:
                    case 10040:
                        changeStatus(MediaPlayerStateData.ExtendStatus.None);
                        break;
                    case 10034:
                        changeStatus(MediaPlayerStateData.ExtendStatus.None);
                        messageBus.accept(8, message, answer);
                        break;
                    default:
                        ret = false;
                }
                break;
            // MorePanel can hand over directly, without passing through None, to SharePanel,
            // GestureTipPanel, PlayFeedbackPanel, VideoEffectPanel, ProjectionPanel,
            // AudioEffectPanel or SetAnchorPanel. GestureTipPanel, PlayFeedbackPanel and
            // VideoEffectPanel are reachable only this way.
            case MorePanel:
                switch (what) {
                    case 10000:
                    case 10006:
                    case 10018:
                    case 10019:
                    case 10021:
                    case 10056:
                    case 10061:
                    case 10062:
                    case 10063:
                    case 10064:
                    case 10300:
                    case 10302:
                    case 23000:
                    case 23004:
                    case 310006:
                        // Beyond the shared set, MorePanel also closes on 10056, 23000, 23004 and
                        // 310006.
                        changeStatus(MediaPlayerStateData.ExtendStatus.None);
                        break;
                    case 10049:
                        changeStatus(MediaPlayerStateData.ExtendStatus.SharePanel);
                        break;
                    case 23001:
                        changeStatus(MediaPlayerStateData.ExtendStatus.GestureTipPanel);
                        break;
                    case 23002:
                        changeStatus(MediaPlayerStateData.ExtendStatus.PlayFeedbackPanel);
                        break;
                    case 10224:
                        changeStatus(MediaPlayerStateData.ExtendStatus.VideoEffectPanel);
                        break;
                    case 23005:
                        changeStatus(MediaPlayerStateData.ExtendStatus.ProjectionPanel);
                        break;
                    case 10221:
                        changeStatus(MediaPlayerStateData.ExtendStatus.AudioEffectPanel);
                        break;
                    case 310020:
                        changeStatus(MediaPlayerStateData.ExtendStatus.SetAnchorPanel);
                        break;
                    default:
                        ret = false;
                }
                break;
            case ResolutionList:
                switch (what) {
                    case 10000:
                    case 10006:
                    case 10018:
                    case 10019:
                    case 10021:
                    // 10028 is also the code that opens ResolutionList from None, so it toggles
                    // the list closed.
                    case 10028:
                    case 10061:
                    case 10062:
                    case 10063:
                    case 10064:
                    case 10076:
                    case 10216:
                    case 10222:
                    case 10231:
                    case 10300:
                        changeStatus(MediaPlayerStateData.ExtendStatus.None);
                        break;
                    // The forward on bus code 16 happens while ResolutionList is still the current
                    // status, whereas PlayList's 10034 forwards after returning to None.
                    case 10073:
                        messageBus.accept(16, message, answer);
                        changeStatus(MediaPlayerStateData.ExtendStatus.None);
                        break;
                    default:
                        ret = false;
                }
                break;
            // PlaySpeed adds only 10209 to the shared closing set.
            case PlaySpeed:
                switch (what) {
                    case 10000:
                    case 10006:
                    case 10018:
                    case 10019:
                    case 10021:
                    case 10061:
                    case 10062:
                    case 10063:
                    case 10064:
                    case 10209:
                    case 10300:
                        changeStatus(MediaPlayerStateData.ExtendStatus.None);
                        break;
                    default:
                        ret = false;
                }
                break;
            // VideoEffectPanel adds only 29001 to the shared closing set.
            case VideoEffectPanel:
                switch (what) {
                    case 10000:
                    case 10006:
                    case 10018:
                    case 10019:
                    case 10021:
                    case 10061:
                    case 10062:
                    case 10063:
                    case 10064:
                    case 10300:
                    case 29001:
                        changeStatus(MediaPlayerStateData.ExtendStatus.None);
                        break;
                    default:
                        ret = false;
                }
                break;
            // These three panels share one closing set, which adds 10041, 10056 and 23003 to the
            // shared codes.
            case SharePanel:
            case GestureTipPanel:
            case PlayFeedbackPanel:
                switch (what) {
                    case 10000:
                    case 10006:
                    case 10018:
                    case 10019:
                    case 10021:
                    case 10041:
                    case 10056:
                    case 10061:
                    case 10062:
                    case 10063:
                    case 10064:
                    case 10300:
                    case 23003:
                        changeStatus(MediaPlayerStateData.ExtendStatus.None);
                        break;
                    default:
                        ret = false;
                }
                break;
            // ProjFeedbackPanel, opened only from None by 23008, adds 23009 to the shared closing
            // set.
            case ProjFeedbackPanel:
                switch (what) {
                    case 10000:
                    case 10006:
                    case 10018:
                    case 10019:
                    case 10021:
                    case 10061:
                    case 10062:
                    case 10063:
                    case 10064:
                    case 10300:
                    case 23009:
                        changeStatus(MediaPlayerStateData.ExtendStatus.None);
                        break;
                    default:
                        ret = false;
                }
                break;
            // 10026 also opens EpisodesPanel from None, so the same code toggles it closed.
            case EpisodesPanel:
                switch (what) {
                    case 10000:
                    case 10006:
                    case 10018:
                    case 10019:
                    case 10021:
                    case 10026:
                    case 10041:
                    case 10061:
                    case 10062:
                    case 10063:
                    case 10064:
                    case 10300:
                    case 23003:
                        changeStatus(MediaPlayerStateData.ExtendStatus.None);
                        break;
                    default:
                        ret = false;
                }
                break;
            // ProjectionPanel, opened by 23005 from None or MorePanel, adds 10235, 23006 and 23007
            // to the shared closing codes.
            case ProjectionPanel:
                switch (what) {
                    case 10000:
                    case 10006:
                    case 10018:
                    case 10019:
                    case 10021:
                    case 10061:
                    case 10062:
                    case 10063:
                    case 10064:
                    case 10235:
                    case 10300:
                    case 23006:
                    case 23007:
                        changeStatus(MediaPlayerStateData.ExtendStatus.None);
                        break;
                    default:
                        ret = false;
                }
                break;
            // AudioEffectPanel, reached through 10221 from None, MorePanel or SVipPrivilegePanel,
            // adds 10222 and 10233 to the shared closing codes.
            case AudioEffectPanel:
                switch (what) {
                    case 10000:
                    case 10006:
                    case 10018:
                    case 10019:
                    case 10021:
                    case 10061:
                    case 10062:
                    case 10063:
                    case 10064:
                    case 10222:
                    case 10233:
                    case 10300:
                        changeStatus(MediaPlayerStateData.ExtendStatus.None);
                        break;
                    default:
                        ret = false;
                }
                break;
            // Besides closing, SVipPrivilegePanel can switch straight to AudioEffectPanel (10221)
            // or ResolutionList (10028), the same codes that open those panels from None.
            case SVipPrivilegePanel:
                switch (what) {
                    case 10000:
                    case 10006:
                    case 10018:
                    case 10019:
                    case 10021:
                    case 10061:
                    case 10062:
                    case 10063:
                    case 10064:
                    case 10101:
                    case 10103:
                    case 10222:
                    case 10300:
                    case 26104:
                    case 26105:
                        changeStatus(MediaPlayerStateData.ExtendStatus.None);
                        break;
                    case 10221:
                        changeStatus(MediaPlayerStateData.ExtendStatus.AudioEffectPanel);
                        break;
                    case 10028:
                        changeStatus(MediaPlayerStateData.ExtendStatus.ResolutionList);
                        break;
                    default:
                        ret = false;
                }
                break;
            // AnthologyPanel, SubtitlePanel and AudioTrackPanel all close on 300020, 300031 and
            // 300048, the codes that open these three from None. So while one is open, the code
            // for another returns to None rather than opening it. Only AnthologyPanel can move on
            // to SetAnchorPanel.
            case AnthologyPanel:
                switch (what) {
                    case 10000:
                    case 10006:
                    case 10018:
                    case 10019:
                    case 10021:
                    case 10041:
                    case 10061:
                    case 10062:
                    case 10063:
                    case 10064:
                    case 10300:
                    case 23003:
                    case 300020:
                    case 300031:
                    case 300048:
                        changeStatus(MediaPlayerStateData.ExtendStatus.None);
                        break;
                    case 310020:
                        changeStatus(MediaPlayerStateData.ExtendStatus.SetAnchorPanel);
                        break;
                    default:
                        ret = false;
                }
                break;
            case SubtitlePanel:
                switch (what) {
                    case 10000:
                    case 10006:
                    case 10018:
                    case 10019:
                    case 10021:
                    case 10041:
                    case 10061:
                    case 10062:
                    case 10063:
                    case 10064:
                    case 10300:
                    case 23003:
                    case 300020:
                    case 300031:
                    case 300048:
                        changeStatus(MediaPlayerStateData.ExtendStatus.None);
                        break;
                    default:
                        ret = false;
                }
                break;
            case AudioTrackPanel:
                switch (what) {
                    case 10000:
                    case 10006:
                    case 10018:
                    case 10019:
                    case 10021:
                    case 10041:
                    case 10061:
                    case 10062:
                    case 10063:
                    case 10064:
                    case 10300:
                    case 23003:
                    case 300020:
                    case 300031:
                    case 300048:
                        changeStatus(MediaPlayerStateData.ExtendStatus.None);
                        break;
                    default:
                        ret = false;
                }
                break;
            // SetAnchorPanel reacts only to 310020, the code that opens it, which closes it to
            // None; every other code, the shared closing set included, returns false.
            case SetAnchorPanel:
                switch (what) {
                    case 310020:
                        changeStatus(MediaPlayerStateData.ExtendStatus.None);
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
     * Always returns false; panel changes in this class come only from handleMessage.
     */
    @Override
    public boolean accept(int i, MessageData message, MessageData answer) {
        return false;
    }
}
