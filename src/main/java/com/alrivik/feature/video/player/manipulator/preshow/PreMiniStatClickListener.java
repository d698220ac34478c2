/*
 * Handles a click by sending presenter message 30004 with no data, then logging a PrePlay event
 * built from the player's common parameters plus page and play details from the callback data.
 */
package com.alrivik.feature.video.player.manipulator.preshow;

import android.view.View;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.stat.VideoStatKeys;

import java.util.HashMap;

class PreMiniStatClickListener implements View.OnClickListener {
    final PreMiniManipulatorPresenter presenter;

    PreMiniStatClickListener(PreMiniManipulatorPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        presenter.handleMessage(30004, null, null);
        PlayerCallBackData playerCallBackData = presenter.playerController.getPlayerCallBackData();
        // src becomes "loading" while the player is playing and "video" otherwise.
        String page_type = "video";
        if (playerCallBackData.isPlaying()) {
            page_type = "loading";
        }
        // The map from buildPlayerParams is filled in place, so each key put below replaces any
        // same-named key it already holds; pre_view is always "1" from this listener.
        HashMap<String, String> statMap = com.alrivik.feature.video.stat.VideoStatReporter.buildPlayerParams(playerCallBackData);
        statMap.put("url", playerCallBackData.getPageUrl());
        statMap.put("src", page_type);
        // kuying is "1" when the player reports native fullscreen and "0" otherwise.
        statMap.put("kuying", playerCallBackData.isNativeFullscreen() ? "1" : "0");
        statMap.put("call_type", playerCallBackData.getPlayCallType());
        statMap.put("mem_type", MemberModel.getInstance().getMemberType());
        statMap.put("pre_view", "1");
        StatAgent.onEvent(VideoStatKeys.PrePlay, statMap);
    }
}
