/*
 * Stat callback that fills one extraData map in two steps. First the shell presenter appends its
 * own stat params, then, when video info was supplied, PlayStatReporter adds that video's fields.
 * With null videoInfo, only the presenter's params are added.
 */
package com.alrivik.feature.video;

import java.util.HashMap;

import app.projection4.VideoInfo2;
import com.alrivik.feature.video.stat.PlayStatReporter;

/** 统计参数回调：补充 presenter 与投屏视频信息 */
public final class PlayStatCallback implements PlayStatReporter.StatCallback {
    public final ShellVideoViewPresenter presenter;
    public final VideoInfo2 videoInfo;

    public PlayStatCallback(ShellVideoViewPresenter presenter, VideoInfo2 videoInfo) {
        this.presenter = presenter;
        this.videoInfo = videoInfo;
    }

    @Override
    public final void onStat(HashMap extraData) {
        this.presenter.appendStatParams(extraData);
        VideoInfo2 videoInfo = this.videoInfo;
        if (videoInfo != null) {
            PlayStatReporter.putVideoInfo(videoInfo, extraData);
        }
    }
}
