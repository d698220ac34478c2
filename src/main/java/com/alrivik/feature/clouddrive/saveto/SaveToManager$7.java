/*
 * Handles the outcomes of one cloud-drive save request by overriding the callbacks of
 * SaveToRequest, with every request parameter held in final fields from construction. On failure
 * or a dialog outcome it removes the URL from SaveToPoller and, unless silent, shows a toast and
 * posts the listener's onStart. notifyResult sends nonzero result codes to purchase pages, a
 * duplicate dialog, a toast or a report, and reportStats fills the stat map and picks the event by
 * source. onTaskParsed fills the shared SaveTaskInfo, then either plays or notes an already-saved
 * file, shows success UI for a new task, or hands an unfinished auto-play task back to
 * SaveToPoller with this object as the callback.
 */
package com.alrivik.feature.clouddrive.saveto;

import cloud.prisavia.CloudFileInfo;
import cloud.prisavia.CloudPathInfo;
import cloud.prisavia.CloudQualityInfo;
import cloud.prisavia.PlayInfo2;
import cloud.prisavia.SaveTaskInfo;
import cloud.prisavia.SaveTaskRunnable;
import cloud.prisavia.StatusUpdateRunnable;
import cloud.prisavia.ToastRunnable;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cms.PelreTo;
import message.EventDispatcher;
import message.MessageIds;
import app.prefs2.PrefsUtil;
import app.clouddrive.preload.CloudDrivePreloadTips;
import util.pool2.MessageData;
import app.util5.StringUtils2;
import urlutil.UrlUtils;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.clouddrive.CloudDriveUrls;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.clouddrive.reporter.ZenleViaManager;
import com.alrivik.feature.clouddrive.sniffer.SnifferStateCallback;
import com.alrivik.feature.flutter.FlutterViewRegistry;
import com.alrivik.feature.video.aiaudioeffect.AudioEffect;
import com.alrivik.feature.video.player.view.SideBar;
import com.alrivik.feature.video.stat.VideoStatKeys;
import com.alrivik.feature.video.stat.VideoStatReporter;
import com.alrivik.feature.webwindow.WebWindowConstants2;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class SaveToManager$7 extends SaveToRequest {

    /**
     * The callbacks run later and read only the fields set here. Only the first three arguments go
     * to SaveToRequest; every other argument is copied into its own field unchanged.
     */
    SaveToManager$7(String requestPath, String requestScene, String requestSource,
            String downloadHash, String downloadHashConditions, String hashV2, int hashV2EmptyRetry,
            String downloadType, String pageHost, String source, Bundle extras, String mediaType,
            SaveTaskInfo saveTaskInfo, boolean silent, String url3, String title, String savePath, String fileName,
            int taskId, int fileType, int fileCount, int playMode,
            SnifferStateCallback listener, boolean autoPlay, int playerType,
            AudioEffect audioEffect, int audioEffectType, float playbackSpeed,
            String referer, String fileKey, String channel, String extra, boolean forceFlag, boolean dialogFlag) {
        super(requestPath, requestScene, requestSource);
        this.downloadHash = downloadHash;
        this.downloadHashConditions = downloadHashConditions;
        this.hashV2 = hashV2;
        this.hashV2EmptyRetry = hashV2EmptyRetry;
        this.downloadType = downloadType;
        this.pageHost = pageHost;
        this.source = source;
        this.extras = extras;
        this.mediaType = mediaType;
        this.saveTaskInfo = saveTaskInfo;
        this.silent = silent;
        this.url3 = url3;
        this.title = title;
        this.savePath = savePath;
        this.fileName = fileName;
        this.taskId = taskId;
        this.fileType = fileType;
        this.fileCount = fileCount;
        this.playMode = playMode;
        this.listener = listener;
        this.autoPlay = autoPlay;
        this.playerType = playerType;
        this.audioEffect = audioEffect;
        this.audioEffectType = audioEffectType;
        this.playbackSpeed = playbackSpeed;
        this.referer = referer;
        this.fileKey = fileKey;
        this.channel = channel;
        this.extra = extra;
        this.forceFlag = forceFlag;
        this.dialogFlag = dialogFlag;
    }

    final String downloadHash;
    final String downloadHashConditions;
    final String hashV2;
    /**
     * Reported as hash_v2_empty_r only when hashV2 is empty and this count is above zero.
     */
    final int hashV2EmptyRetry;
    final String downloadType;
    final String pageHost;
    final String source;
    final Bundle extras;
    final String mediaType;
    /**
     * Shared with CloudDriveStats, SaveToTask and the success dialogs. onTaskParsed writes the
     * task id, message, play info and file path into it before reporting it.
     */
    final SaveTaskInfo saveTaskInfo;
    /**
     * When true, the callbacks log through ULog and skip toasts, dialogs and navigation.
     * onTaskParsed still fills saveTaskInfo, reports the submit stat and may post a status update
     * before it returns.
     */
    final boolean silent;
    /**
     * Key under which SaveToPoller tracks this request; it is passed to removeTask, markFinished
     * and scheduleQuery.
     */
    final String url3;
    final String title;
    final String savePath;
    final String fileName;
    final int taskId;
    final int fileType;
    final int fileCount;
    final int playMode;
    /**
     * Gets onSuccess with the cloud task id as soon as a task is parsed. After a failure or a
     * dialog outcome, onStart is posted to it through ThreadManager instead.
     */
    final SnifferStateCallback listener;
    /**
     * Auto-play applies only when this is true and the server's autoPlayFlag equals 1.
     */
    final boolean autoPlay;
    final int playerType;
    final AudioEffect audioEffect;
    final int audioEffectType;
    final float playbackSpeed;
    final String referer;
    final String fileKey;
    final String channel;
    final String extra;
    final boolean forceFlag;
    final boolean dialogFlag;

    @Override
    protected void onFailure(String log, String toast) {
        // The task is removed before the silent check, so the poller stops tracking this URL in
        // silent mode too.
        SaveToPoller.InstanceHolder.get().removeTask(this.url3);
        if (silent) {
            ULog.d("CloudDriveSaveTo", "onFailed:log=" + log + ", toast=" + toast);
            return;
        }
        Log.e("CloudDriveSaveTo", log);
        // A user-facing toast appears only when the server supplied toast text.
        if (!TextUtils.isEmpty(toast)) {
            ToastManager.getInstance().showToast(toast, 1);
        }
        // Dev builds also show the raw log text as a second toast.
        if (ReleaseConfig.isDevRelease()) {
            ToastManager.getInstance().showToast(log, 1);
        }
        SnifferStateCallback snifferStateCallback = this.listener;
        if (snifferStateCallback != null) {
            ThreadManager.post(2, snifferStateCallback::onStart);
        }
    }
    
    @Override
    protected void showDialog(final String log, final String toast, final String clickToast, final Runnable clickAction) {
        SaveToPoller.InstanceHolder.get().removeTask(this.url3);
        if (silent) {
            ULog.d("CloudDriveSaveTo", "onFailed:log=" + log + ", toast=" + toast + ", clickToast=" + clickToast);
            return;
        }
        // The toast stays 3000 ms. Tapping it refreshes the cloud state first and then runs the
        // caller's clickAction.
        ToastManager.getInstance().showClickableToast(toast, clickToast, 3000, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SaveToManager.refreshCloudState();
                clickAction.run();
            }
        });
        SnifferStateCallback snifferStateCallback = this.listener;
        if (snifferStateCallback != null) {
            ThreadManager.post(2, snifferStateCallback::onStart);
        }
    }

    @Override
    protected void notifyResult(int result, String log) {
        // Zero counts as success here and is reported later by onTaskParsed, so only nonzero codes
        // are reported at this point. The report is made even in silent mode.
        if (result != 0) {
            CloudDriveStats.reportSaveToTaskSubmit(result, saveTaskInfo);
        }
        if (this.silent) {
            ULog.d("CloudDriveSaveTo", "onResult:code=" + result + ", log=" + log);
            return;
        }
        final String title = this.title;
        final String savePath = this.savePath;
        String source = this.source;
        String videoUrl = this.url3;
        // 32006 and 32018 both lead to the collect purchase page
        if (result != 32006 && result != 32018) {
            if (result == 32005) {
                SaveToManager.openDownloadPurchase(videoUrl, source, savePath);
            } else if (result == 32003) {
                SaveToManager.openSpacePurchase(videoUrl, title, source, savePath);
            } else if (result == 32004) {
                SaveToManager.openBigFilePurchase(videoUrl, title, source, savePath);
            } else if (result == 32007 && isVideoScene(source)) {
                ThreadManager.post(2, new SaveToManager$9(this.url3, this.fileName, this.source, this.taskId,
                        this.fileType, this.fileCount, this.playMode));
            } else if (result == 14014) {
                // The toast text comes from PelreTo config, with the built-in string as the
                // fallback.
                String text = PelreTo.getString("video_cloud_save_security_toast_text", "该视频不支持云收藏到网盘");
                ThreadManager.post(2, new ToastRunnable(text));
            } else if (result == 25014) {
                // 25014 only reports the URL to ZenleViaManager and shows nothing.
                ZenleViaManager.getInstance().reportSaveToFail(videoUrl);
            }
        } else {
            SaveToManager.openCollectPurchase(videoUrl, title, source, savePath);
        }
    }

    @Override
    protected void reportStats(Map<String, String> stat) {
        String downloadHash = this.downloadHash;
        String downloadHashConditions = this.downloadHashConditions;
        String hashV2 = this.hashV2;
        String downloadType = this.downloadType;
        String pageHost = this.pageHost;
        String source = this.source;
        Bundle extras = this.extras;
        // Hash, type and host fields are added to the caller's map only when they are non-empty.
        if (StringUtils2.isNotEmpty(downloadHash)) {
            stat.put("download_hash", downloadHash);
        }
        if (StringUtils2.isNotEmpty(downloadHashConditions)) {
            stat.put("download_hash_conditions", downloadHashConditions);
        }
        if (StringUtils2.isNotEmpty(hashV2)) {
            stat.put("download_hash_v2", hashV2);
        } else {
            // The retry count is recorded in place of the missing hash. For example, an empty
            // hashV2 with hashV2EmptyRetry 2 adds hash_v2_empty_r=2, while a count of 0 adds
            // nothing.
            if (this.hashV2EmptyRetry > 0) {
                stat.put("hash_v2_empty_r", String.valueOf(this.hashV2EmptyRetry));
            }
        }
        if (StringUtils2.isNotEmpty(downloadType)) {
            stat.put("download_type", downloadType);
        }
        if (StringUtils2.isNotEmpty(pageHost)) {
            // Only the host part of pageHost is recorded.
            stat.put("pg_host", UrlUtils.getHost(pageHost));
        }
        if ("btoffline".equals(source)) {
            // btoffline reports a copy of the map with three extras fields added, which leaves the
            // caller's map unchanged.
            Map<String, String> statNew = new HashMap<>(stat);
            statNew.put("protocol_type", extras.getString("protocol_type"));
            statNew.put("ui_type", extras.getString("ui_type"));
            statNew.put("ui_source", extras.getString("ui_source"));
            StatAgent.onEvent(WebWindowConstants2.SAVE_TO_CLOUD_BT_OFFLINE, statNew);
        } else if ("videodown".equals(source)) {
            StatAgent.onEvent(WebWindowConstants2.SAVE_TO_CLOUD_VIDEO_DOWN, stat);
        } else if ("videobanner".equals(source)) {
            StatAgent.onEvent(WebWindowConstants2.SAVE_TO_CLOUD_VIDEO_BANNER, stat);
        } else {
            String mediaType = this.mediaType;
            // Any other source adds videourl and mode from extras only for video media with extras
            // present, then reports the generic event.
            if ("video".equals(mediaType) && extras != null) {
                stat.put("videourl", extras.getString("videourl"));
                stat.put("mode", extras.getString("mode"));
            }
            StatAgent.onEvent(WebWindowConstants2.SAVE_TO_CLOUD, stat);
        }
    }

    /**
     * Called with the server's parsed save task, where an empty cloudTaskId marks a file that was
     * already saved. It fills saveTaskInfo and notifies the listener, then takes one of three UI
     * paths: duplicate, playable new task, or unplayable new task.
     */
    @Override
    protected void onTaskParsed(final boolean finished, long dataSize, List<CloudFileInfo> data, String message,
            final PlayInfo2 playInfo, CloudPathInfo dir, final String cloudTaskId, String detail,
            CloudQualityInfo qualityInfo, int retryTimes, int autoPlayFlag) {
        SnifferStateCallback snifferStateCallback = this.listener;
        if (snifferStateCallback != null) {
            snifferStateCallback.onSuccess(cloudTaskId);
        }
        final SaveTaskInfo saveTaskInfo = this.saveTaskInfo;
        // saveTaskInfo is filled before the silent return, so the submit report below and any
        // later reader see the parsed values.
        saveTaskInfo.taskId = cloudTaskId;
        saveTaskInfo.statParams.put("finished", finished ? "1" : "0");
        saveTaskInfo.message = message;
        boolean isPlayInfoValid = playInfo != null && playInfo.isValid();
        if (isPlayInfoValid) {
            saveTaskInfo.playInfo = playInfo;
            saveTaskInfo.saveName = getSaveName();
            saveTaskInfo.fileId = playInfo.getFileId();
        }
        // A non-null dir overwrites the fileId taken from playInfo just above, so the directory's
        // id wins when both are present.
        if (dir != null) {
            saveTaskInfo.fileId = dir.getFileId();
            saveTaskInfo.filePath = dir.getFilePath();
        }
        // Success is reported with code 0 only after the fields above are filled.
        CloudDriveStats.reportSaveToTaskSubmit(0, saveTaskInfo);
        final boolean isAutoPlay = autoPlayFlag == 1 && this.autoPlay;
        // -100 means the play status has not been set yet
        if (isAutoPlay && !StringUtils2.isEmpty(cloudTaskId) && !isPlayInfoValid && !finished
                && saveTaskInfo.status == -100) {
            saveTaskInfo.status = 0;
        }
        // The status update is posted only when this config switch is on, and it defaults to off.
        if (PelreTo.getBoolean("video_cloud_saveto_status_update_enable", false)) {
            ThreadManager.post(2, new StatusUpdateRunnable(this.taskId));
        }
        if (silent) {
            ULog.d("CloudDriveSaveTo", "onSuccess:totalSize=" + dataSize + ", playInfo=" + playInfo + ", taskId=" + cloudTaskId);
            return;
        }
        // An empty task id means the file was saved before
        boolean isDuplicate = StringUtils2.isEmpty(cloudTaskId);
        // These are copied to final locals so the anonymous listeners and runnables below can
        // capture them.
        final int playerType = this.playerType;
        final String channel = this.channel;
        final String referer = this.referer;
        final String url3 = this.url3;
        if (isDuplicate) {
            // A duplicate with valid play info plays at once unless the config turns that off; the
            // switch defaults to on. The preload tip is built, checked and preloaded, and cached
            // under the file id, and then SaveToTask is posted with that tip.
            if (isPlayInfoValid && PelreTo.getBoolean("enable_video_cloud_duplicate_play", true)) {
                CloudDrivePreloadTips.PreloadTip preloadTip = CloudDrivePreloadTips.createPreloadTip(playInfo, getSaveName(), playerType);
                String preloadResult = CloudDrivePreloadTips.checkAndPreload(preloadTip);
                SaveToManager.cacheTaskInfoWithName(playInfo.getFileId(), playInfo.getExtra(), getSaveName(),
                        preloadResult, this.source, this.audioEffect, this.playerType, this.audioEffectType,
                        this.playbackSpeed);
                ThreadManager.post(2, new SaveToTask(this, cloudTaskId, this.audioEffect, this.fileName,
                        playInfo, this.url3, this.pageHost, this.referer, this.savePath, this.source, this.fileKey,
                        preloadTip, this.playerType, this.audioEffectType, this.playbackSpeed, this.playMode,
                        this.saveTaskInfo, finished, this.channel, this.extra, this.forceFlag));
            } else {
                // Without valid play info, or with the switch off, only a short toast is shown.
                ToastManager.getInstance().showToast("已收藏过该文件", 0);
            }
            // Both duplicate branches mark the URL finished in the poller and pass along whether
            // the play info was valid.
            SaveToPoller.InstanceHolder.get().markFinished(url3, referer, cloudTaskId, isPlayInfoValid);
        } else {
            final String pageHost = this.pageHost;
            if (isPlayInfoValid) {
                // The CMS parameter chooses the new dialog style when its value is "1", and the
                // older clickable toast otherwise. It defaults to "0".
                if ("1".equals(CMSService.getInstance().getParamConfig("enable_new_style_filedownload_dialog", "0"))) {
                    final CloudDrivePreloadTips.PreloadTip preloadTip = CloudDrivePreloadTips.createPreloadTip(playInfo, getSaveName(), playerType);
                    String preloadResult = CloudDrivePreloadTips.checkAndPreload(preloadTip);
                    SaveToManager.cacheTaskInfoWithName(playInfo.getFileId(), playInfo.getExtra(), getSaveName(),
                            preloadResult, this.source, this.audioEffect, this.playerType, this.audioEffectType,
                            this.playbackSpeed);
                    ThreadManager.post(2, new Runnable() {
                        @Override
                        public void run() {
                            // The check runs when the posted task executes, so a dialog opened for
                            // this task in the meantime stops a second one.
                            boolean isShowing = SaveToManager.isDialogShowing(cloudTaskId);
                            int tipsCount = PrefsUtil.getInt("show_save_to_side_bar_tips_count", 0);
                            // Side bar tips replace the dialog when auto-play is on, the stored
                            // tips count is below SideBar.progressBubbleTimes, no dialog is
                            // showing and the request came from progress. For example, with a
                            // limit of 3 and a stored count of 2, the tips still show.
                            if (isAutoPlay && tipsCount < SideBar.progressBubbleTimes && !isShowing && isFromProgress()) {
                                MessageData messageData = SaveToManager.buildSaveStatParams(cloudTaskId, url3, referer);
                                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_SHOW_SAVE_TO_SIDE_BAR_TIPS,
                                        taskId, 0, messageData);
                            } else if (!isShowing && !isFromProgress()) {
                                SaveToManager.showSniffSaveSuccessDialog(cloudTaskId, audioEffect, false, "", fileName,
                                        playInfo, getSaveName(), url3, pageHost, referer, savePath, source, fileKey,
                                        preloadTip, playerType, audioEffectType, playbackSpeed, playMode,
                                        saveTaskInfo.fileId, saveTaskInfo.progress, finished, channel, true, extra,
                                        forceFlag);
                            }
                        }
                    });
                } else {
                    // The older style shows a 5000 ms clickable toast. Tapping it opens the
                    // offline play page, through an event when cloud drive V2 is on and directly
                    // otherwise, and reports a video mode change.
                    ToastManager.getInstance().showClickableToast(ResourceUtil.getString(R.string.cloud_save_can_play_tip1),
                            ResourceUtil.getString(R.string.cloud_save_can_play_tip2), 5000, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SaveToManager.refreshCloudState();
                            if (CloudDriveHelper.isCloudDriveV2Enabled()) {
                                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_CLOUD_DRIVE_URL, 0, 0,
                                        CloudDriveUrls.buildOfflinePlayUrlFromItem(playInfo, source));
                            } else {
                                CloudDriveHelper.openCloudDrivePage(CloudDriveUrls.getOfflineFinishTipsUrl(playInfo), false, false);
                            }
                            VideoStatReporter.reportVideoModeChange(url3, pageHost, savePath);
                        }
                    });
                }
                // Valid play info marks the URL finished with true whichever UI style was used.
                SaveToPoller.InstanceHolder.get().markFinished(url3, referer, cloudTaskId, true);
                HashMap<String, String> statMap = new HashMap<>();
                statMap.put("videourl", url3);
                statMap.put("pageurl", pageHost);
                statMap.put("mode", this.savePath);
                statMap.put("ev_ct", "video");
                // The notice display is reported for both UI styles, with savePath sent as mode.
                StatAgent.onCustomEvent(19999, VideoStatKeys.NoticeDisplay, statMap);
            } else {
                final HashMap<String, String> statMap = new HashMap<>();
                statMap.put("url", pageHost);
                // An unfinished auto-play task not yet marked from progress gets the mark before
                // anything is scheduled. This branch requires the mark to be unset, and the side
                // bar tips path above requires it to be set.
                if (!finished && isAutoPlay && !isFromProgress()) {
                    setFromProgress(true);
                    MessageData messageData = SaveToManager.buildSaveStatParams(cloudTaskId, url3, referer);
                    ThreadManager.post(2, new SaveTaskRunnable(this.taskId, messageData, cloudTaskId, this.dialogFlag,
                            this.audioEffect, this.fileName, this.url3, this.pageHost, this.referer, this.savePath,
                            this.source, this.fileKey, this.channel, this.extra, this.playMode, isAutoPlay,
                            this.playerType, this.audioEffectType, this.playbackSpeed, this.forceFlag));
                    // retryTimes from the server response is passed to the poller along with this
                    // request as the callback.
                    SaveToPoller.InstanceHolder.get().scheduleQuery(cloudTaskId, url3, retryTimes, this);
                } else if ("2".equals(channel)) {
                    ToastManager.getInstance().showClickableToast("保存成功", "去网盘隐私空间查看", 1, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            FlutterViewRegistry.getInstance().dispatchJsEvent("onSaveToCloudSuccess", null);
                        }
                    });
                } else if ("1".equals(CMSService.getInstance().getParamConfig("enable_new_style_filedownload_dialog", "0"))) {
                    ThreadManager.post(2, new Runnable() {
                        @Override
                        public void run() {
                            // This check also runs when the posted task executes, not when it is
                            // posted.
                            if (!SaveToManager.isDialogShowing(cloudTaskId)) {
                                SaveToManager.showSuccessDialogDirect(cloudTaskId, url3, "", fileName, source, fileKey,
                                        taskId, fileType, fileCount, statMap, playbackSpeed, playMode);
                            }
                        }
                    });
                } else {
                    // The fallback is a 5000 ms clickable toast that opens the save result page
                    // and reports ToastClick with the same statMap.
                    ToastManager.getInstance().showClickableToast(ResourceUtil.getString(R.string.cloud_save_success_tip1),
                            ResourceUtil.getString(R.string.cloud_save_success_tip2), 5000, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SaveToManager.refreshCloudState();
                            if (CloudDriveHelper.isCloudDriveV2Enabled()) {
                                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_CLOUD_DRIVE_URL, 0, 0,
                                        CloudDriveUrls.getSaveToResultUrl(source));
                            } else {
                                CloudDriveHelper.openCloudDrivePage(CloudDriveUrls.getSaveToUrl(source), false, false);
                            }
                            StatAgent.onEvent(VideoStatKeys.ToastClick, statMap);
                        }
                    });
                }
                // ToastDisplay is exposed on every unplayable new-task branch, including the
                // dialog and the channel "2" toast, with only the page URL in the map.
                StatAgent.onExpose(VideoStatKeys.ToastDisplay, statMap);
            }
        }
        // Set after every non-silent parse, whichever branch ran.
        SettingFlags.setFlag("6DB3D42439B2B0138928B83897FAF877");
        // The save success stat is reported only for finished auto-play requests that came from
        // progress.
        if (finished && this.autoPlay && isFromProgress()) {
            SaveToManager.reportSaveSuccessStat(saveTaskInfo, channel, url3, this.extra);
        }
        // Member info is requested again, with true and null, whenever isSvipOrZVip returns false.
        if (!MemberModel.getInstance().isSvipOrZVip()) {
            MemberModel.getInstance().requestMemberInfo(true, null);
        }
    }

    /** Name the saved file is shown under: the request's file name, or its title when it has none. */
    String getSaveName() {
        // Both empty and null file names fall back to the title.
        return TextUtils.isEmpty(this.fileName) ? this.title : this.fileName;
    }
}
