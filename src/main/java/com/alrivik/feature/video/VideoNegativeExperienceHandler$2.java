package com.alrivik.feature.video;

import app.util5.StringUtils2;
import com.alrivik.feature.video.player.FunctionSwitch;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.model.SettingFlags;
import util.pool2.MessageData;
import math.random.NumberParser;

/**
 * Shows the negative-experience guide (NegativeExperienceCallback posts it with the guide message)
 * and, when the player reports it shown (result key 26), records the show time in the list that
 * NegativeExperienceGuideManager.showGuideIfEligible limits by, dropping times outside the period.
 * Built like the pause guide's SoldGuideCheckTask.
 */
final class VideoNegativeExperienceHandler$2 implements Runnable {
    final NegativeExperienceGuideManager handler;

    final PlayerCallBackData data;

    final FunctionSwitch.CmsNegativeExperienceCloudGuideModel guideModel;

    final MessageData messages;

    VideoNegativeExperienceHandler$2(NegativeExperienceGuideManager handler, PlayerCallBackData data,
                                     FunctionSwitch.CmsNegativeExperienceCloudGuideModel guideModel, MessageData messages) {
        this.handler = handler;
        this.data = data;
        this.guideModel = guideModel;
        this.messages = messages;
    }

    @Override
    public void run() {
        if (data.isCompleted()) return;
        MessageData result = MessageData.obtain();
        handler.controller.handleMessage(30007, messages, result);
        if (!Boolean.TRUE.equals(result.get(26))) return;
        String history = SettingFlags.getString("4A1FA908D2E981D00FF7F11DCF322DB9", "");
        long now = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder();
        if (!StringUtils2.isBlank(history)) {
            int periodMin = guideModel.mShowPeriodTimeMin;
            long cutoff = periodMin > 0 ? now - periodMin * 60 * 1000L : -1L;
            for (String ts : history.split(",")) {
                if (NumberParser.parseLong(ts) > cutoff) {
                    sb.append(ts).append(",");
                }
            }
        }
        sb.append(now);
        SettingFlags.setString("4A1FA908D2E981D00FF7F11DCF322DB9", sb.toString());
    }
}
