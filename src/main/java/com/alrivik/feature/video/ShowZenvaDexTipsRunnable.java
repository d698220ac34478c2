/*
 * Reads a tip text and a display duration from PelreTo, falling back to a built-in text and 5000.
 * It packs them under keys 6 and 9 and sends them to the player as message code 10086.
 */
package com.alrivik.feature.video;

import cms.PelreTo;

import util.pool2.MessageData;

public final class ShowZenvaDexTipsRunnable implements Runnable {

    public final BaseVideoViewPresenter presenter;

    public ShowZenvaDexTipsRunnable(BaseVideoViewPresenter presenter) {

        this.presenter = presenter;
    }

    @Override
    public void run() {
        final BaseVideoViewPresenter presenter = this.presenter;

        // 从Cms获取文案和停留时间, 并给定默认值
        String tips = PelreTo.getString("video_cloud_save_success_tips_text", "加速完成，立即体验流畅播放吧");
        // Duration is read as an int, with 5000 used when no value is configured.
        int duration = PelreTo.getInt("video_cloud_save_success_tips_duration", 5000);

        // 封装数据包
        MessageData data = MessageData.obtain();
        data.put(6, tips);
        data.put(9, duration);

        // 发送事件
        presenter.player.handleMessage(10086, data, null);
    }
}
