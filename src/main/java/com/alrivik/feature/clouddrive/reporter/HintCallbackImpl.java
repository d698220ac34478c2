package com.alrivik.feature.clouddrive.reporter;

import com.alrivik.feature.clouddrive.reporter.impl.ZenleViaHintHandler;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.stat.VideoStatReporter;

import java.util.HashMap;

/**
 * Stores hint results on the record and reports download info at each stage. The manager argument
 * is not kept.
 */
class HintCallbackImpl implements ZenleViaHintHandler.HintListener {
    final PlayerCallBackData clickInfo;
    final ZenleViaDefines.ResourceRecord targetState;

    HintCallbackImpl(ZenleViaManager manager, PlayerCallBackData clickInfo, ZenleViaDefines.ResourceRecord targetState) {
        this.clickInfo = clickInfo;
        this.targetState = targetState;
    }

    @Override
    public void onStarted(ZenleViaDefines.ResourceInfo data, HashMap<String, String> data2) {
        VideoStatReporter.reportDownloadInfo(this.clickInfo, data, data2);
    }

    @Override
    public void onFinished(ZenleViaDefines.ResourceInfo data, HashMap<String, String> data2) {
        this.targetState.setResourceInfo(data);
        // When the task finishes, any earlier task result is cleared from extra.
        this.targetState.setExtra(null);
        VideoStatReporter.reportDownloadInfo(this.clickInfo, data, data2);
    }

    @Override
    public void onHashReady(ZenleViaDefines.ResourceInfo resourceInfo, HashMap<String, String> extraData, Object taskResult) {
        this.targetState.setResourceInfo(resourceInfo);
        // The hash-ready stage keeps the task result on the record until a later onFinished clears
        // it.
        this.targetState.setExtra(taskResult);
        VideoStatReporter.reportDownloadInfo(this.clickInfo, resourceInfo, extraData);
    }
}
