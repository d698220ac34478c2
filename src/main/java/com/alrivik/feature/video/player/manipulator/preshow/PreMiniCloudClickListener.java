/*
 * Handles a click by sending presenter message 10101 with keys 75 and 46 set, then records a
 * preload stat and a cloud drive save stat for "video_start", whose extra map holds topspeed_style
 * "0" and layout "normal", both read from the player's callback data.
 */
package com.alrivik.feature.video.player.manipulator.preshow;

import android.view.View;

import com.alrivik.feature.video.player.PlayerCallBackData;

import util.pool2.MessageData;

import java.util.HashMap;

class PreMiniCloudClickListener implements View.OnClickListener {
    final PreMiniManipulatorPresenter presenter;

    PreMiniCloudClickListener(PreMiniManipulatorPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        MessageData data = MessageData.obtain();
        data.put(75, Boolean.TRUE);
        data.put(46, "pre_view");
        presenter.handleMessage(10101, data, null);
        // The pooled message is returned as soon as handleMessage returns, so the presenter must
        // not keep a reference to data.
        data.recycle();

        PlayerCallBackData playerCallBackData = presenter.playerController.getPlayerCallBackData();
        com.alrivik.feature.video.stat.VideoStatReporter.reportPreLoad(playerCallBackData, true);

        HashMap<String, String> map = new HashMap<>();
        map.put("topspeed_style", "0");
        map.put("layout", "normal");
        com.alrivik.feature.video.stat.VideoStatReporter.reportCloudDriveSave(
                playerCallBackData,
                "video_start",
                map
        );
    }
}
