/*
 * Save-to request for one sniffed item from the float page: notifyResult receives the server state
 * and onTaskParsed the parsed task, and both update the SnifferItem's flags, the SaveToPoller task
 * and the sniff dialog, then move the owning section on through the item callback. Error states
 * show toasts or open purchase pages and end in finishWithState, which hides and verifies the item
 * and drops the poller task. When parsing reports an unfinished task that is eligible for preload,
 * the request reschedules itself on SaveToPoller and marks itself as from-progress, so later
 * parses skip that branch.
 */
package com.alrivik.feature.clouddrive.sniffer.floatball;

import cloud.prisavia.CloudFileInfo;
import cloud.prisavia.CloudPathInfo;
import cloud.prisavia.CloudQualityInfo;
import cloud.prisavia.PlayInfo2;
import cloud.prisavia.SaveTaskInfo;

import android.text.TextUtils;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.clouddrive.reporter.ZenleViaManager;
import com.alrivik.feature.clouddrive.saveto.SaveToManager;
import com.alrivik.feature.clouddrive.saveto.SaveToPoller;
import com.alrivik.feature.clouddrive.saveto.SaveToRequest;
import com.alrivik.feature.clouddrive.sniffer.SnifferItem;
import com.alrivik.feature.clouddrive.sniffer.SnifferSaveHelper;
import com.alrivik.feature.clouddrive.sniffer.SnifferSection;
import com.alrivik.feature.clouddrive.sniffer.VideoSnifferBarManager;
import com.alrivik.feature.video.aiaudioeffect.AudioEffect;
import com.alrivik.feature.webwindow.EndCardTaskAction;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import util.pool2.MessageData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.clouddrive.preload.CloudDrivePreloadTips;

class ZenvaDexTask extends SaveToRequest {
    final SniffFloatPagePresenter presenter;
    /**
     * When true, the parse-failure, duplicate, space, big-file and generic failure toasts are
     * suppressed; the -3 toast, login prompts and purchase pages still appear.
     */
    final boolean silent;
    final String taskId;
    final String bizType2;
    final String savePath;
    final boolean autoCache;
    final SnifferItem item;
    /**
     * Optional; when present it must be a SniffFloatPagePresenter$4.ItemCallback, because
     * finishWithState and onTaskParsed both cast it to reach its owner's group.
     */
    final SniffFloatPagePresenter.SniffItemCallback callback;

    ZenvaDexTask(
            SniffFloatPagePresenter presenter,
            String url,
            String fileId,
            String dirPath,
            String taskId,
            String bizType2,
            boolean silent,
            String savePath,
            boolean autoCache,
            SnifferItem item,
            SniffFloatPagePresenter.SniffItemCallback callback
    ) {
        super(url, fileId, dirPath);
        this.presenter = presenter;
        this.taskId = taskId;
        this.bizType2 = bizType2;
        this.silent = silent;
        this.savePath = savePath;
        this.autoCache = autoCache;
        this.item = item;
        this.callback = callback;
    }

    /**
     * isContinue decides how the section moves on: false advances group.position and posts a
     * refresh, while true applies setItemsSaveState with false to every item after position and
     * refreshes the dialog. Callers pass the state code as delta, and it is stored in retryCount.
     */
    private void finishWithState(boolean isContinue, int delta) {
        SnifferItem item = this.item;
        item.isPlayable = false;
        item.isHidden = true;
        item.isVerified = true;
        item.retryCount = delta;
        SniffFloatPagePresenter presenter = this.presenter;
        // The dialog is refreshed through dismissOrRefresh(false) only while it exists and is
        // showing.
        if (SniffFloatPagePresenter.sniffDialogOf(presenter) != null
                && SniffFloatPagePresenter.sniffDialogOf(presenter).isShowing()) {
            SniffFloatPagePresenter.sniffDialogOf(presenter).dismissOrRefresh(false);
        }
        SniffFloatPagePresenter.SniffItemCallback itemCallback = this.callback;
        if (itemCallback != null) {
            SniffFloatPagePresenter$4 outer = ((SniffFloatPagePresenter$4.ItemCallback) itemCallback).owner;
            if (!isContinue) {
                SnifferSection group = outer.group;
                group.position++;
                SniffFloatPagePresenter.postGroupRefresh(outer.presenter, group);
            } else {
                SnifferSection group = outer.group;
                // Example: with position 2 in a five-item list, subList(3, 5) covers the last two
                // items; the cast requires the section to hold a CopyOnWriteArrayList.
                CopyOnWriteArrayList<SnifferItem> items = (CopyOnWriteArrayList<SnifferItem>) group.items;
                SniffFloatPagePresenter.setItemsSaveState(
                        outer.presenter,
                        items.subList(group.position + 1, items.size()),
                        false
                );
                if (SniffFloatPagePresenter.sniffDialogOf(outer.presenter) != null
                        && SniffFloatPagePresenter.sniffDialogOf(outer.presenter).isShowing()) {
                    SniffFloatPagePresenter.sniffDialogOf(outer.presenter).dismissOrRefresh(false);
                }
            }
        }
        // Removal runs on both isContinue paths, so the poller stops tracking the task after any
        // finish.
        SaveToPoller.getInstance().removeTask(this.taskId);
    }

    @Override
    protected void onFailure(String code, String msg) {
        // Failures and dialog requests only drop the poller task; item state, toasts and the
        // section are left unchanged.
        SaveToPoller.getInstance().removeTask(this.taskId);
    }

    @Override
    protected void showDialog(String title, String msg, String action, Runnable run) {
        SaveToPoller.getInstance().removeTask(this.taskId);
    }

    @Override
    protected void notifyResult(int state, String message) {
        String taskId = this.taskId;
        String bizType = this.bizType2;
        boolean singleDirectSaveEnabled;
        // 25014 is reported as a save-to failure and then matches no later case, so it reaches the
        // generic branch: a toast unless silent, then finishWithState(false, 25014).
        if (state == 25014) {
            ZenleViaManager.getInstance().reportSaveToFail(taskId);
        }
        // This toast ignores silent, and the section continues with the remaining items' save
        // state cleared.
        if (state == -3) {
            ToastManager.getInstance()
                    .showToast(ResourceUtil.getString(R.string.cloud_save_too_fast_fail), 2000);
            finishWithState(true, state);
        } else if (state == -2) {
            // With single direct save, login is requested through runIfLoggedIn; otherwise a
            // clickable toast is shown whose text depends on whether bizType2 is download. Both
            // paths then finish with isContinue true.
            if (SnifferSaveHelper.isSingleDirectSaveEnabled()) {
                SnifferSaveHelper.runIfLoggedIn(new SniffFloatPagePresenter$7$1(this));
            } else {
                final boolean isDownload = "download".equals(bizType);
                ToastManager.getInstance().showClickableToast(
                        ResourceUtil.getString(isDownload ? R.string.cloud_offline_download_login_tip : R.string.cloud_save_not_login_tip1),
                        ResourceUtil.getString(R.string.cloud_save_not_login_tip2),
                        3000,
                        new SniffFloatPagePresenter$7$2(this)
                );
            }
            finishWithState(true, state);
        } else {
            String savePath = this.savePath;
            if (state == 25005) {
                if (!this.silent) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.cloud_save_parse_fail), 2000);
                }
                finishWithState(false, state);
            } else if (state == 32007) {
                if (!this.silent) {
                    ToastManager.getInstance()
                            .showClickableToast(
                                    ResourceUtil.getString(R.string.cloud_save_duplicate_tip1),
                                    ResourceUtil.getString(R.string.cloud_save_duplicate_tip2),
                                    5000,
                                    new VideoCacheClickListener(this.presenter)
                            );
                }
                // Duplicates skip finishWithState and reuse onTaskParsed with an empty fileId.
                // That skips the poller task update and the reschedule, so the item ends hidden,
                // not playable and not verified, with a null downloadTask, and the section still
                // advances by one.
                onTaskParsed(false, 0L, null, null, null, null, "", "", null, -1, 0);
            } else if (state == 32006) {
                singleDirectSaveEnabled = SnifferSaveHelper.isSingleDirectSaveEnabled();
                if (singleDirectSaveEnabled) {
                    SaveToManager.openCollectPurchase(taskId, savePath, bizType, "normal");
                } else {
                    // Without single direct save, a CropContext runnable is posted through
                    // ThreadManager instead of opening the collect purchase page.
                    ThreadManager.post(2, new CropContext(taskId, savePath, bizType));
                }
                finishWithState(true, state);
            } else if (state == 32005) {
                // The download purchase page opens whatever the single direct save setting is.
                SaveToManager.openDownloadPurchase(taskId, bizType, "normal");
                finishWithState(true, state);
            } else if (state == 32003) {
                singleDirectSaveEnabled = SnifferSaveHelper.isSingleDirectSaveEnabled();
                if (singleDirectSaveEnabled) {
                    SaveToManager.openSpacePurchase(taskId, savePath, bizType, "normal");
                } else if (!this.silent) {
                    ToastManager.getInstance()
                            .showToast(ResourceUtil.getString(R.string.auto_video_cache_setting_not_enough), 2000);
                }
                finishWithState(true, state);
            } else if (state == 32004) {
                singleDirectSaveEnabled = SnifferSaveHelper.isSingleDirectSaveEnabled();
                if (singleDirectSaveEnabled) {
                    SaveToManager.openBigFilePurchase(taskId, savePath, bizType, "normal");
                } else if (!this.silent) {
                    ToastManager.getInstance().showToast(
                            ResourceUtil.getString(R.string.auto_video_cache_setting_big_file),
                            2000
                    );
                }
                finishWithState(true, state);
            } else if (state != 0) {
                if (!this.silent) {
                    final boolean isDownload2 = "download".equals(bizType);
                    ToastManager.getInstance().showToast(
                            ResourceUtil.getString(isDownload2 ? R.string.cloud_offline_download_fail : R.string.cloud_save_fail),
                            2000
                    );
                }
                finishWithState(false, state);
            }
        }
    }

    @Override
    protected void reportStats(Map<String, String> map) {
        StatAgent.onEvent(EndCardTaskAction.STAT_EVENT, map);
    }

    @Override
    protected void onTaskParsed(
            boolean finished,
            long contentLength,
            List<CloudFileInfo> files,
            String dirPath,
            PlayInfo2 playInfo2,
            CloudPathInfo pathInfo,
            String fileId,
            String extra,
            CloudQualityInfo qualityInfo,
            int queryInterval,
            int preloadFlag
    ) {
        SaveToPoller poller = SaveToPoller.getInstance();
        String taskId = this.taskId;
        SaveTaskInfo task = poller.getTask(taskId);
        // Rescheduling needs both a server preloadFlag of 1 and autoCache; for example,
        // preloadFlag 1 with autoCache false gives 0.
        int isPreloadTriggered = (preloadFlag == 1 && this.autoCache) ? 1 : 0;
        // The poller task is updated only when a fileId came back and the task is still
        // registered.
        if (!TextUtils.isEmpty(fileId) && task != null) {
            task.fileId = fileId;
            ((HashMap<String, String>) task.statParams).put("finished", finished ? "1" : "0");
            task.filePath = dirPath;
            // Play info and the video URL are attached only when playInfo2 is present and valid.
            boolean isFileInfoAnchored = playInfo2 != null && playInfo2.isValid();
            if (isFileInfoAnchored) {
                task.playInfo = playInfo2;
                task.videoUrl = getUrl();
            }
            CloudDriveStats.reportSaveToTaskSubmit(0, task);
            // The flag is reused here: a task still at status -100, with no valid play info, not
            // finished and with preload triggered, is moved to status 0.
            isFileInfoAnchored = !isFileInfoAnchored && !finished && (task.status == -100) & (isPreloadTriggered != 0);
            if (isFileInfoAnchored) {
                task.status = 0;
            }
            // Finished tasks get status 2, and a selected item with play info is preloaded using
            // the first AudioEffect value and the duration from VideoSnifferBarManager.
            if (finished) {
                task.status = 2;
                if (this.item.isSelected && playInfo2 != null) {
                    int duration = VideoSnifferBarManager.getInstance().getDuration(this.item);
                    SaveToManager.preloadVideo(playInfo2.getFileId(), playInfo2.getFileName(), getUrl(), this.bizType2,
                            AudioEffect.values()[0], duration, -1, 1.0F
                    );
                }
            }
        }
        // not finished yet: poll the task again after the given interval
        if (!finished && isPreloadTriggered != 0 && !TextUtils.isEmpty(fileId) && queryInterval > 0 && !isFromProgress()) {
            // Before rescheduling, save stats for the fileId are built and sent through
            // ThreadManager by a StatSendTask.
            MessageData progressData = SaveToManager.buildSaveStatParams(fileId, taskId, this.item.pageUrl);
            ThreadManager.post(2, new StatSendTask(progressData));
            // The from-progress mark is set before scheduling, so a later parse of this request
            // neither resends stats nor schedules again.
            setFromProgress(true);
            SaveToPoller.getInstance().scheduleQuery(fileId, getUrl(), queryInterval, this);
        } else {
            // Every other outcome, finished tasks included, leaves the item not playable and not
            // verified.
            this.item.isPlayable = false;
            this.item.isVerified = false;
        }
        this.item.isHidden = true;
        // A zero or negative length keeps the item's previous contentLength.
        if (contentLength > 0) {
            this.item.contentLength = contentLength;
        }
        // Overwritten even when playInfo2 is null.
        this.item.downloadTask = playInfo2;
        // The tip is stored on the presenter, and checkAndPreload reads it back from there; the
        // path it returns becomes the save path for the play info's fileId.
        CloudDrivePreloadTips.PreloadTip tip =
                CloudDrivePreloadTips.createPreloadTip(playInfo2, getUrl(), 0);
        SniffFloatPagePresenter presenter = this.presenter;
        SniffFloatPagePresenter.setFloatPageCallback(presenter, tip);
        String preloadPath = CloudDrivePreloadTips.checkAndPreload(SniffFloatPagePresenter.floatPageCallbackOf(presenter));
        if (playInfo2 != null) {
            SaveToManager.setTaskSavePath(playInfo2.getFileId(), preloadPath);
        }
        if (SniffFloatPagePresenter.sniffDialogOf(presenter) != null
                && SniffFloatPagePresenter.sniffDialogOf(presenter).isShowing()) {
            SniffFloatPagePresenter.sniffDialogOf(presenter).dismissOrRefresh(false);
        }
        SniffFloatPagePresenter.SniffItemCallback itemCallback = this.callback;
        // Unlike finishWithState, parsing always advances the section by exactly one, whether or
        // not the task finished.
        if (itemCallback != null) {
            SniffFloatPagePresenter$4 outer = ((SniffFloatPagePresenter$4.ItemCallback) itemCallback).owner;
            SnifferSection group = outer.group;
            group.position++;
            SniffFloatPagePresenter.postGroupRefresh(outer.presenter, group);
        }
    }
}
