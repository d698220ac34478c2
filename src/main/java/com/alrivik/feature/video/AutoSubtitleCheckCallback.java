/*
 * Receives the result of an automatic subtitle check, stores it on the player data and notifies
 * the player with message code 300036. When at least one supported language exists, it asks
 * IxvaTecManager to resume subtitles from the presenter's subtitle history. The inner result
 * listener builds a new selected subtitle of type 4 from each result, then either gives it a
 * language label or shows the monthly-limit tip with the error text.
 */
package com.alrivik.feature.video;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.feature.video.subtitle.VideoSubtitleAICheckData;
import com.alrivik.feature.video.subtitle.VideoSubtitleAIResultData;
import com.alrivik.feature.video.subtitle.VideoSubtitleInfo;
import com.alrivik.ui.resource.ResourceUtil;

import app.subtitle.IxvaTecManager;
import app.subtitle.SubtitleAiInfo;
import app.util5.StringUtils2;

class AutoSubtitleCheckCallback implements IxvaTecManager.CheckListener {
    final BaseVideoViewPresenter presenter;

    AutoSubtitleCheckCallback(BaseVideoViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCheckResult(@NonNull VideoSubtitleAICheckData aiCheck) {
        final BaseVideoViewPresenter presenter = this.presenter;
        presenter.player.getPlayerData().setSubtitleAiCheck(aiCheck);
        int msg = 300036;
        presenter.player.handleMessage(msg, null, null);
        // An empty support list ends the flow after the notification, so no resume request is
        // made.
        if (aiCheck.getSupportLanguageList().isEmpty()) {
            return;
        }
        IxvaTecManager.SubtitleResultListener resultListener = new IxvaTecManager.SubtitleResultListener() {
            @Override
            public void onResult(@NonNull String vid, int fid, @Nullable String error, @NonNull VideoSubtitleAIResultData resultData) {
                VideoSubtitleInfo subtitle = new VideoSubtitleInfo();
                SubtitleAiInfo ixvaTec = new SubtitleAiInfo();
                subtitle.aiInfo = ixvaTec;
                // Equal source and target languages mean no translation. In that case the episode
                // is 0 instead of fid, and the plain auto-resume label is picked over the
                // translate label.
                boolean sameLanguage = resultData.getSourceLanguage().equals(resultData.getTranslateLanguage());
                ixvaTec.setName(vid);
                ixvaTec.setFileId(resultData.getSourceLanguage());
                ixvaTec.setSource(resultData.getTranslateLanguage());
                ixvaTec.setPlayMode("replay_auto");
                ixvaTec.setEpisode(sameLanguage ? 0 : fid);
                subtitle.subtitleType = 4;
                String languageId = sameLanguage ? ResourceUtil.getString(R.string.video_subtitle_ai_auto_resume) : ResourceUtil.getString(R.string.video_subtitle_ai_auto_resume_translate);
                subtitle.loadStartTime = System.currentTimeMillis();
                presenter.player.getPlayerData().setSelectedSubtitle(subtitle);
                // The label is applied only when error is null or blank. Otherwise the subtitle
                // stays selected (it was set just above) without a language, and the error goes to
                // the monthly-limit tip.
                if (!StringUtils2.isNotBlank(error)) {
                    ixvaTec.setLanguage(languageId);
                } else {
                    BaseVideoViewPresenter.showMonthlyLimitTip(presenter, error);
                }
            }
        };
        IxvaTecManager.instance.resume(BaseVideoViewPresenter.getSubtitleHistory(presenter), resultListener, aiCheck);
    }
}
