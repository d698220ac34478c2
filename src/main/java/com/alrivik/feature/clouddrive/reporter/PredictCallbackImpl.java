package com.alrivik.feature.clouddrive.reporter;

import com.alrivik.feature.clouddrive.reporter.impl.ZenleViaPredictHandler;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.VideoViewAdapter;

import java.util.ArrayList;

/**
 * Turns a prediction result into a state snapshot and follow-up uploads. The shared flag is
 * mutated on success, so this listener should handle a single prediction.
 */
class PredictCallbackImpl implements ZenleViaPredictHandler.PredictListener {
    final ZenleViaManager manager;
    final ZenleViaDefines.PredictState flag;
    final PlayerCallBackData clickInfo;
    final ZenleViaDefines.ResultCallback resultCallback;
    final String pageUrl;
    final VideoViewAdapter autoplayAdapter;
    final int sampleRate;
    final int maxRetries;
    final int timeoutMs;
    final String keyFrameModel;

    PredictCallbackImpl(ZenleViaManager manager, ZenleViaDefines.PredictState state, PlayerCallBackData data, ZenleViaDefines.ResultCallback callback, String pageUrl, VideoViewAdapter adapter, int sampleRate, int maxRetries, int timeoutMs, String keyFrameModel) {
        this.manager = manager;
        this.flag = state;
        this.clickInfo = data;
        this.resultCallback = callback;
        this.pageUrl = pageUrl;
        this.autoplayAdapter = adapter;
        this.sampleRate = sampleRate;
        this.maxRetries = maxRetries;
        this.timeoutMs = timeoutMs;
        this.keyFrameModel = keyFrameModel;
    }

    @Override
    public void onFailure() {
        if (this.resultCallback != null) {
            // On failure the callback still receives a snapshot of whatever the flag held,
            // unchanged.
            this.resultCallback.onResult(new ZenleViaDefines.PredictState(this.flag));
        }
    }

    @Override
    public void onSuccess(String url, String extraImageFormat, boolean isPlayable, boolean isVideo, String deviceId, boolean extraAiglFlag, String aigcRef, String deviceId2, String extraImageFormat2, ArrayList<Integer> extraCodes) {
        // The flag and the click flags are updated before the callback so the snapshot reflects
        // this result.
        this.flag.setPlayable(isPlayable);
        this.flag.onInfo(deviceId);
        this.flag.onFlagChanged(extraAiglFlag);
        this.flag.onMessage(aigcRef);
        this.flag.setSucceed(isVideo);
        this.flag.withTarget(deviceId2);
        this.clickInfo.getFlags().playable = isPlayable;
        this.clickInfo.getFlags().succeed = isVideo;
        if (this.resultCallback != null) {
            // A copy is passed, so the callback cannot alter the shared flag, but note the copy
            // drops succeed.
            this.resultCallback.onResult(new ZenleViaDefines.PredictState(this.flag));
        }
        // An HLS upload happens only for non-playable results. The patch check is independent of
        // it, and both can run.
        if (!isPlayable) {
            ZenleViaManager.uploadHlsAtPredict(this.manager, url, this.pageUrl, extraImageFormat, aigcRef, deviceId);
        }
        if (extraAiglFlag) {
            ZenleViaManager.queuePatchCheck(this.manager, this.autoplayAdapter, this.clickInfo, url, this.pageUrl, extraImageFormat, aigcRef, this.sampleRate, this.maxRetries, this.timeoutMs, extraCodes, this.keyFrameModel);
        }
    }
}
