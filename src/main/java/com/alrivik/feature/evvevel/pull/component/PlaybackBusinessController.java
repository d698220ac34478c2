/*
 * Extends the library's playback business controller to record stats for the playback component.
 * When live detail arrives it logs the room detail with the page id, and on exit it sends pause
 * command 10002 through the component's room controller and then logs the exit.
 */
package com.alrivik.feature.evvevel.pull.component;

import com.evvevel.interact.business.live.response.EvveVelDetailResponse;
import com.evvevel.interact.business.playback.controller.EvveVelPlaybackBaseBusinessController;
import com.evvevel.interact.framework.action.EvveVelParams;

import app.evvevel.LiveRoomStats;

class PlaybackBusinessController extends EvveVelPlaybackBaseBusinessController {

    final  LivePlaybackComponent component;


    PlaybackBusinessController(LivePlaybackComponent component) {
        this.component = component;
    }


    @Override
    protected void handleBusinessEnterLiveDetail(EvveVelDetailResponse mLiveDetailResp, boolean isPreLoadData, int requestTime, int parseTime) {
        super.handleBusinessEnterLiveDetail(mLiveDetailResp, isPreLoadData, requestTime, parseTime);
        // Each value defaults to -1, or to the string "-1" for the streamer id, unless this
        // controller's detail response has data; the values themselves are read from the
        // component's detail.
        String streamerId = "-1";
        if (this.mLiveDetailResp != null && this.mLiveDetailResp.data != null) {
            streamerId = LivePlaybackComponent.getLiveDetail(component).data.evvevel_id;
        }
        int liveStatus = -1;
        if (this.mLiveDetailResp != null && this.mLiveDetailResp.data != null) {
            liveStatus = LivePlaybackComponent.getLiveDetail(component).data.live_status;
        }
        int recordStatus = -1;
        if (this.mLiveDetailResp != null && this.mLiveDetailResp.data != null) {
            recordStatus = LivePlaybackComponent.getLiveDetail(component).data.record_status;
        }
        LiveRoomStats.onRoomDetail(LivePlaybackComponent.getPageId(component), streamerId, liveStatus, recordStatus);
    }

    @Override
    protected void handleBusinessExit(EvveVelParams params, EvveVelParams result) {
        super.handleBusinessExit(params, result);
        // The pause is sent only when the component has a room controller, while the exit stat is
        // logged in every case.
        if (LivePlaybackComponent.getRoomController(component) != null) {
            // 10002: pause
            LivePlaybackComponent.getRoomController(component).handleAction(10002, null, null);
        }
        LiveRoomStats.onExit(LivePlaybackComponent.getPageId(component));
    }
}
