/*
 * Handles the three ActionListener callbacks by sending numeric messages, with null arguments,
 * through the controller's message handler. The restart callback first reports statistics built
 * from the player's callback data.
 */
package com.alrivik.feature.video.player.manipulator.videopreview;

import com.alibaba.fastjson.JSON;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.stat.VideoStatKeys;
import com.alrivik.feature.video.stat.VideoStatReporter;

import file.detect.FileUtil2;

import java.util.HashMap;

public final class VideoPreviewCallbackImpl implements VideoPreviewFinishView.ActionListener {
    final VideoPreviewTipManipulator controller;

    VideoPreviewCallbackImpl(VideoPreviewTipManipulator videoPreviewTipManipulator) {
        this.controller = videoPreviewTipManipulator;
    }

    @Override // com.alrivik.feature.video.player.manipulator.videopreview.VideoPreviewFinishView.ActionListener
    public void onSaveClick() {
        this.controller.messageHandler.handleMessage(10023, null, null);
    }

    @Override // com.alrivik.feature.video.player.manipulator.videopreview.VideoPreviewFinishView.ActionListener
    public void onRestartClick() {
        PlayerCallBackData data = this.controller.playerController.getPlayerCallBackData();
        HashMap<String, String> params = VideoStatReporter.buildPlayerParams(data);
        // For example, a null subtitle request reports is_saved "0" and also runs the extra report
        // below. Any non-null request reports "1" and skips it.
        params.put("is_saved", data.getSubtitleRequest() == null ? "0" : "1");
        StatAgent.onEvent(VideoStatKeys.SaveIntro, params);
        // Any exception while filling in the extra fields is swallowed, such as a showFrom string
        // that is not a JSON object. Either way, message 310014 is still sent below.
        try {
            if (data.getSubtitleRequest() == null) {
                params.put("pageentry", "Page_quark_video");
                params.put("file_type", "video");
                if (data.getShowFrom() != null) {
                    // The id is the pwd_id key of the JSON in showFrom; for example,
                    // {"pwd_id":"abc"} gives "abc".
                    params.put("id", JSON.parseObject(data.getShowFrom()).getString("pwd_id"));
                }
                params.put("title", data.getTitle());
                params.put("format", FileUtil2.getExtension(data.getTitle()));
                StatAgent.onEvent(VideoStatKeys.FunctionSave, params);
            }
        } catch (Exception unused) {
        }
        this.controller.messageHandler.handleMessage(310014, null, null);
    }

    @Override // com.alrivik.feature.video.player.manipulator.videopreview.VideoPreviewFinishView.ActionListener
    public void onBackClick() {
        this.controller.messageHandler.handleMessage(10203, null, null);
    }
}
