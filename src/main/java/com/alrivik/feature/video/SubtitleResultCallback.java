/*
 * Tracks AI subtitle generation status. An error reports a failed result, clears the selected
 * subtitle, resets progress to 0 and shows the monthly-limit tip. A progress update sends the
 * value to the player. When text arrives for a selected AI subtitle, it also passes that text to
 * the player as a JSON option.
 */
package com.alrivik.feature.video;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.video.stat.VideoStatReporter;
import com.alrivik.feature.video.subtitle.VideoSubtitleInfo;

import app.subtitle.IxvaTecManager;
import util.pool2.MessageData;
import app.util5.StringUtils2;
import app.video.VideoUtil;

import org.json.JSONException;
import org.json.JSONObject;

class SubtitleResultCallback implements IxvaTecManager.StatusListener {
    final BaseVideoViewPresenter presenter;

    SubtitleResultCallback(BaseVideoViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError(@NonNull String errMsg) {
        final BaseVideoViewPresenter presenter = this.presenter;
        boolean confirmed = false;
        // Reported before the selection is cleared, so the stat still sees the failed subtitle.
        VideoStatReporter.reportIxvaTecResult(presenter.player.getPlayerData(), presenter.player.getPlayerData().getSelectedSubtitle(), confirmed);
        presenter.player.getPlayerData().setSelectedSubtitle(null);
        MessageData messageData = MessageData.obtain();
        messageData.put(8, 0);
        int msg = 310008;
        // Both handlers send progress under key 8 with message code 310008 and recycle the data
        // right after the call.
        presenter.player.handleMessage(msg, messageData, null);
        messageData.recycle();
        BaseVideoViewPresenter.showMonthlyLimitTip(presenter, errMsg);
    }

    @Override
    public void onProgress(int progress, @Nullable String content) {
        MessageData messageData = MessageData.obtain();
        messageData.put(8, progress);
        final BaseVideoViewPresenter presenter = this.presenter;
        int msg = 310008;
        presenter.player.handleMessage(msg, messageData, null);
        messageData.recycle();
        if (StringUtils2.isNotBlank(content)) {
            VideoSubtitleInfo subtitle = presenter.player.getPlayerData().getSelectedSubtitle();
            // Content that arrives without a selected AI subtitle is dropped.
            if (subtitle == null || subtitle.aiInfo == null) {
                return;
            }
            if (StringUtils2.isBlank(content)) {
                return;
            }
            // A JSONException is swallowed; the progress message has already been sent by then.
            try {
                JSONObject param = new JSONObject();
                param.put("subtitle_content", content);
                // The same aiInfo key is sent as both subtitle_id and subtitle_context.
                param.put("subtitle_id", subtitle.aiInfo.getKey());
                param.put("subtitle_context", subtitle.aiInfo.getKey());
                VideoUtil.setVideoOption(presenter.player, "rw.instance.add_subtitle", param.toString());
            } catch (JSONException e) {
            }
        }
    }
}
