/*
 * Receives the resource prediction requested by CloudSpeedUpHandler.onPlayerShown. A playable
 * result posts CacheCompletedTask through ThreadManager. Every result, including null, then
 * reports a cloud-info event with the member type, a fixed code of 0 and the data's playable flag.
 */
package com.alrivik.feature.video.speedup;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.clouddrive.reporter.ZenleViaDefines;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.stat.VideoStatKeys;
import com.alrivik.feature.video.stat.VideoStatReporter;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

public final class SpeedUpReportCallback implements ZenleViaDefines.ResultCallback {
    public final CloudSpeedUpHandler handler;
    public final PlayerCallBackData data;

    public SpeedUpReportCallback(CloudSpeedUpHandler handler, PlayerCallBackData data) {
        this.handler = handler;
        this.data = data;
    }

    @Override
    public final void onResult(ZenleViaDefines.PredictState result) {
        CloudSpeedUpHandler handler = this.handler;

        // A null or non-playable result skips the post but still falls through to the report.
        if (result != null && result.isPlayable()) {
            ThreadManager.post(new CacheCompletedTask(handler));
        }

        PlayerCallBackData data = this.data;
        HashMap<String, String> params = VideoStatReporter.buildPlayerParams(data);
        params.put("type", MemberModel.getInstance().getMemberType());
        params.put("code", String.valueOf(0));
        params.put("playable", data.getFlags().playable ? "1" : "0");
        StatAgent.onEvent(19999, VideoStatKeys.SpeedupCloudInfo, params);
    }
}
