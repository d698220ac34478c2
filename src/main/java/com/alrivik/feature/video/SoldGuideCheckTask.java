/*
 * Runnable that VideoPauseDiscountGuide.onPause posts. It skips completed playback and a disabled
 * sold entry. Otherwise it asks the controller to handle message 30007 with the prepared message
 * data and a new result container. The show history setting is rewritten only when that result
 * holds Boolean.TRUE under key 26.
 */
package com.alrivik.feature.video;

import app.util5.StringUtils2;
import com.alrivik.feature.clouddrive.sold.SoldConfigUtil;
import com.alrivik.feature.video.player.FunctionSwitch;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.model.SettingFlags;
import util.pool2.MessageData;
import math.random.NumberParser;

/** 暂停降价引导：展示成功后记录本次展示时间，并清理周期外的记录。 */
public final class SoldGuideCheckTask implements Runnable {
    public final VideoPauseDiscountGuide owner;
    public final PlayerCallBackData data;
    public final MessageData messages;

    public SoldGuideCheckTask(VideoPauseDiscountGuide owner, PlayerCallBackData data, MessageData messages) {
        this.owner = owner;
        this.data = data;
        this.messages = messages;
    }

    @Override
    public final void run() {
        VideoPauseDiscountGuide owner = this.owner;
        if (this.data.isCompleted()) return;
        if (!SoldConfigUtil.shouldShowEntry()) return;
        MessageData result = MessageData.obtain();
        owner.controller.handleMessage(30007, this.messages, result);
        if (!Boolean.TRUE.equals(result.get(26))) return;
        String history = SettingFlags.getString("65BFE0648C704FABE8A7694EF242C742", "");
        long now = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder();
        if (!StringUtils2.isBlank(history)) {
            int periodMin = FunctionSwitch.getVideoPauseDiscountGuideModel().mShowPeriodTimeMin;
            // Timestamps newer than the cutoff are kept. A period of 0 or less sets the cutoff to
            // -1, which keeps every non-negative timestamp. With a 30-minute period and now =
            // 10,000,000, the cutoff is 8,200,000, so 8,500,000 stays and 8,000,000 is dropped.
            long cutoff = periodMin > 0 ? now - periodMin * 60L * 1000L : -1L;
            for (String ts : history.split(",")) {
                if (NumberParser.parseLong(ts) > cutoff) {
                    sb.append(ts).append(",");
                }
            }
        }
        // The current time is appended last, with no trailing comma, which keeps the list readable
        // by the comma-split reads in both guide classes.
        sb.append(now);
        SettingFlags.setString("65BFE0648C704FABE8A7694EF242C742", sb.toString());
    }
}
