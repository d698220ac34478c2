/*
 * Handles a click by sending presenter message 10101 with key 68 set, then records a save-to stat
 * and a cloud drive save stat for "video_start", both built from the player's callback data.
 */
package com.alrivik.feature.video.player.manipulator.preshow;

import android.view.View;

import com.alrivik.feature.video.player.PlayerCallBackData;

import util.pool2.MessageData;

import java.util.HashMap;

class PreMiniPlayClickListener implements View.OnClickListener {
    final PreMiniManipulatorPresenter presenter;

    PreMiniPlayClickListener(PreMiniManipulatorPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        MessageData data = MessageData.obtain();
        data.put(68, Boolean.TRUE);
        presenter.handleMessage(10101, data, null);
        // Returned to the pool as soon as handleMessage returns, so the presenter must not keep
        // data.
        data.recycle();

        PlayerCallBackData playerCallBackData = presenter.playerController.getPlayerCallBackData();

        // The page type is "loading" while the player reports playing and "video" otherwise;
        // PreMiniStatClickListener uses the same rule.
        String page_type = "video";
        if (playerCallBackData.isPlaying()) {
            page_type = "loading";
        }
        com.alrivik.feature.video.stat.VideoStatReporter.reportSaveTo(
                playerCallBackData,
                page_type,
                "",
                true,
                playerCallBackData.getSaveStatus()
        );

        HashMap<String, String> map = new HashMap();
        map.put("topspeed_style", "0");
        map.put("layout", "normal");
        com.alrivik.feature.video.stat.VideoStatReporter.reportCloudDriveSave(
                playerCallBackData,
                "video_start",
                map);

    }
}
