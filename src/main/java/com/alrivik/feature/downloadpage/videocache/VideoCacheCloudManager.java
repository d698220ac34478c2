/*
 * Queues video cache tasks for saving to the cloud drive, runs those saves one at a time from a
 * background handler thread, and records the saved URLs in a per-account preferences store.
 * Callers enqueue through addPendingItems or saveToCloud. scheduleCloudSync then moves to the
 * worker handler, pops the head of pendingItems, skips items already marked saved, and starts a
 * save through SaveToManager using the shared zenvaDexTask request. Its notifyResult records the
 * outcome, clears currentItem and schedules the next step, so the queue drains as a chain of
 * callbacks. Queue and save changes are broadcast as VIDEO_CACHE_CLOUD_STATE_CHANGED.
 */
package com.alrivik.feature.downloadpage.videocache;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.saveto.SaveToManager;
import com.alrivik.feature.clouddrive.saveto.SaveToRequest;
import com.alrivik.feature.webwindow.WebWindowConstants2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import app.prefs2.SharedPrefs;
import app.util5.StringUtils2;
import videotask.VideoCacheTask;
import cloud.prisavia.CloudFileInfo;
import cloud.prisavia.CloudPathInfo;
import cloud.prisavia.CloudQualityInfo;
import cloud.prisavia.PlayInfo2;
import account.AccountInfo;
import message.EventDispatcher;
import message.MessageIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class VideoCacheCloudManager {

    private static VideoCacheCloudManager instance;

    /**
     * Decides whether results show toasts or purchase pages. saveToCloud sets it,
     * saveAutomatically clears it, and notifyResult clears it after the first result it reports,
     * so in a user batch of three items only the first result is shown.
     */
    private boolean showTips = true;

    /**
     * One request object serves every save. saveItemToCloud and saveAutomatically overwrite its
     * URL before starting, and notifyResult reads that URL back, so it names whichever save was
     * started last.
     */
    private SaveToRequest zenvaDexTask = new SaveToRequest("", "video") {
        // The failure, dialog and parse callbacks do nothing here; the outcome is handled in
        // notifyResult.
        @Override
        protected void onFailure(String title, String message) {
        }

        @Override
        protected void showDialog(String title, String message, String saveButtonTxt, Runnable otherAction) {
            //啥也不干
        }

        @Override
        protected void onTaskParsed(boolean success, long token, List<CloudFileInfo> list, String folderId, PlayInfo2 item, CloudPathInfo cloudPathInfo, String s, String s1, CloudQualityInfo cloudQualityInfo, int status, int quotaInsufficiency) {

        }

        @Override
        protected void reportStats(Map<String, String> map) {
            StatAgent.onEvent(WebWindowConstants2.STAT_CLOUD_SAVE, map);
        }

        // Result codes 0 and 32007 both count as success: the URL is marked saved in the store and
        // dropped from failedUrls. Any other code adds the URL to failedUrls.
        @Override
        protected void notifyResult(int ret, String s) {
            if (ret == 0||ret==32007) {
                markCached(zenvaDexTask.getUrl(), true);
                failedUrls.remove(zenvaDexTask.getUrl());
            } else {
                failedUrls.add(zenvaDexTask.getUrl());
            }
            // Feedback is given only while showTips is on. Success gives the clickable toast, each
            // listed failure code opens a matching purchase page for the URL, and any other
            // failure is toasted only while the user is logged in.
            if (showTips) {
                if (ret == 0 || ret == 32007) {
                    if (showTips) {
                        showSaveSuccessToast();
                    }
                } else {
                    if (ret == 32006 || ret == 32018) {
                        SaveToManager.openCollectPurchase(zenvaDexTask.getUrl(), "", "video_cache", "");

                    } else if (ret == 32005) {
                        SaveToManager.openDownloadPurchase(zenvaDexTask.getUrl(), "video_cache", "");
                    } else if (ret == 32003) {
                        SaveToManager.openSpacePurchase(zenvaDexTask.getUrl(), "", "video_cache", "");
                    } else if (ret == 32004) {
                        SaveToManager.openBigFilePurchase(zenvaDexTask.getUrl(), "", "video_cache", "");
                    } else if (ret == 32022) {
                        SaveToManager.openOfflinePurchase(zenvaDexTask.getUrl(), "", "video_cache", "");
                    } else {
                        if (AccountManager.getInstance().isLogin()) {
                            showSaveFailToast();
                        }
                    }
                }
                showTips = false;
            }
            // currentItem must be null before the next sync step runs; otherwise the worker sees a
            // save in flight and returns without starting the next queued item.
            currentItem = null;
            scheduleCloudSync();
            EventDispatcher.getInstance().sendMessage(MessageIds.VIDEO_CACHE_CLOUD_STATE_CHANGED);
        }
    };

    /**
     * A synchronized wrapper, because the worker runnable removes the head while public methods
     * add to the list and search it from the calling thread.
     */
    private List<VideoCacheTask> pendingItems = Collections.synchronizedList(new ArrayList<VideoCacheTask>());
    /**
     * URLs whose latest save failed; held only in memory and not persisted.
     */
    private List<String> failedUrls = new ArrayList<>();
    private HandlerThread workerThread;
    private Handler workerHandler;
    /**
     * Non-null while a save is in flight, which holds back the queue. It is volatile because the
     * worker thread writes it and isCurrentItem reads it from other threads.
     */
    private volatile VideoCacheTask currentItem;

    /**
     * Every sync step runs on this background-priority thread's looper.
     */
    private VideoCacheCloudManager() {
        if (workerThread == null) {
            workerThread = new HandlerThread("VideoCacheCloud", Process.THREAD_PRIORITY_BACKGROUND);
            workerThread.start();
            workerHandler = new Handler(workerThread.getLooper());
        }
    }

    public static VideoCacheCloudManager getInstance() {
        if (instance == null) {
            instance = new VideoCacheCloudManager();
        }
        return instance;
    }

    /**
     * Names the preferences file that holds the saved flags, one file per account. An account ID
     * whose hashCode is -42 gives "VIDEO_CACHE_CLOUD-42". Cached account info is tried when the
     * live info is null, and a missing or empty ID falls back to the bare name.
     */
    private String buildStoreName() {
        AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
        if (accountInfo == null) {
            accountInfo = AccountManager.getInstance().getCachedAccountInfo();
        }
        if (accountInfo != null && !TextUtils.isEmpty(accountInfo.getAccountId())) {
            return "VIDEO_CACHE_CLOUD" + accountInfo.getAccountId().hashCode();
        }
        return "VIDEO_CACHE_CLOUD";
    }

    /**
     * Starts a silent save of one URL directly, outside pendingItems and currentItem, tagged
     * "auto_savefile". Its result still arrives in notifyResult.
     */
    public void saveAutomatically(String url, String title, String src, String referer) {
        showTips = false;
        Bundle saveInfo = SaveToManager.buildSaveBundle("save_to", url, SaveToManager.getSaveName(src),
                title, src, "auto_savefile", referer, "", false, 9);
        zenvaDexTask.setUrl(url);
        zenvaDexTask.setVideoSrc("auto_savefile");//设置资源来源
        SaveToManager.startSaveTo(saveInfo, true, zenvaDexTask);
    }

    /**
     * Returns false when no user is logged in. Otherwise it reads the flag that markCached stores
     * under the decimal hashCode of the URL in this account's file; an empty URL or an absent flag
     * reads as false.
     */
    public boolean isCachedInStore(VideoCacheTask item) {
        if (StringUtils2.isEmpty(AccountManager.getInstance().getUid())) {
            return false;
        }
        String url = item.getUrl();
        if (!TextUtils.isEmpty(url)) {
            String key = String.valueOf(url.hashCode());
            return SharedPrefs.getBooleanIn(AppContextHolder.getContext(), buildStoreName(), key, false);
        }
        return false;
    }

    /**
     * Needs a logged-in uid. The switch is a single global preference, not kept per account like
     * the saved flags.
     */
    public boolean isAutoSaveEnabled() {
        if (StringUtils2.isEmpty(AccountManager.getInstance().getUid())) {
            return false;
        }
        return SharedPrefs.getBoolean("auto_video_save_cloud", false);
    }

    /**
     * Relies on VideoCacheTask's equals, whereas isCurrentItem compares identity.
     */
    public boolean isPending(VideoCacheTask item) {
        return pendingItems.contains(item);
    }

    public boolean isUrlFailed(VideoCacheTask item) {
        String url = item.getUrl();
        if (!TextUtils.isEmpty(url)) {
            return failedUrls.contains(url);
        }
        return false;
    }

    public boolean isCurrentItem(VideoCacheTask item) {
        return item == currentItem;
    }

    /**
     * Skips items that are already saved or already queued. Scheduling starts only when the queue
     * was empty just before an add; later steps come from notifyResult. For example, adding three
     * new items to an empty queue schedules once, on the first item, and appends the other two.
     */
    public void addPendingItems(List<VideoCacheTask> items) {
        for (VideoCacheTask item : items) {
            if (isCachedInStore(item)) {
                continue;
            }
            boolean isEmpty = pendingItems.isEmpty();
            if (!pendingItems.contains(item)) {
                pendingItems.add(item);
                if (isEmpty) {
                    scheduleCloudSync();
                    EventDispatcher.getInstance().sendMessage(MessageIds.VIDEO_CACHE_CLOUD_STATE_CHANGED);
                }
            }
        }
    }

    /**
     * Does nothing without a logged-in uid or with an empty id. It writes to the same file and key
     * scheme that isCachedInStore reads, so the id should be the task URL.
     */
    public void markCached(String itemId, boolean cached) {
        if (StringUtils2.isEmpty(AccountManager.getInstance().getUid())) {
            return;
        }
        if (!TextUtils.isEmpty(itemId)) {
            String key = String.valueOf(itemId.hashCode());
            SharedPrefs.putBooleanIn(AppContextHolder.getContext(), buildStoreName(), key, cached);
        }
    }

    /**
     * Posts through ThreadManager, then drops any step still waiting on the worker handler and
     * posts a fresh one, so repeated calls collapse into a single step. That step stops if the
     * queue is empty or a save is in flight, then pops the head. It starts that item's save and
     * broadcasts, or discards an already-saved item and schedules again.
     */
    private void scheduleCloudSync() {
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                if (workerHandler != null) {
                    workerHandler.removeCallbacksAndMessages(null);
                    workerHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!pendingItems.isEmpty()) {
                                if (currentItem != null) {
                                    return;
                                }
                                VideoCacheTask item = pendingItems.remove(0);
                                boolean exists = isCachedInStore(item);
                                if (!exists) {
                                    currentItem = item;
                                    saveItemToCloud(currentItem);
                                    EventDispatcher.getInstance().sendMessage(MessageIds.VIDEO_CACHE_CLOUD_STATE_CHANGED);
                                    return;
                                }
                                scheduleCloudSync();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * The task's file path is used both to derive the save name and as the file argument of the
     * bundle; the source is tagged "video_cache".
     */
    private void saveItemToCloud(VideoCacheTask item) {
        String videoName = item.getFilePath();
        String url = item.getUrl();
        String saveName = SaveToManager.getSaveName(videoName);
        Bundle saveInfo = SaveToManager.buildSaveBundle("save_to", url, saveName, item.getTitle(), videoName, "video_cache",item.getReferer(), "", false, 9);
        zenvaDexTask.setUrl(url);
        zenvaDexTask.setVideoSrc("video_cache");//设置资源来源
        SaveToManager.startSaveTo(saveInfo, true, zenvaDexTask);
    }

    /** Same as isCachedInStore (the name the download list and presenter call). */
    public boolean isSavedToCloud(VideoCacheTask item) {
        return isCachedInStore(item);
    }

    /** Same as isPending. */
    public boolean isQueued(VideoCacheTask item) {
        return isPending(item);
    }

    /** The item is the one being saved now. */
    public boolean isCompleting(VideoCacheTask item) {
        return isCurrentItem(item);
    }

    /** The last save of the item's URL failed this session, so it may be retried. */
    public boolean isRetryable(VideoCacheTask item) {
        return isUrlFailed(item);
    }

    /** Cloud saving can be offered for any item with a URL. */
    public boolean isCacheable(VideoCacheTask item) {
        return item != null && !TextUtils.isEmpty(item.getUrl());
    }

    /** Same as markCached. */
    public void markSavedToCloud(String url, boolean saved) {
        markCached(url, saved);
    }

    /** Queues the items the user asked to save; their results are toasted. */
    public void saveToCloud(List<VideoCacheTask> items) {
        showTips = true;
        addPendingItems(items);
    }

    /** The switch of the auto-cache settings page; isAutoSaveEnabled reads it. */
    public void setCloudVideoSaveEnable(boolean enable) {
        SharedPrefs.putBoolean("auto_video_save_cloud", enable);
    }

    /**
     * Package-level accessors that give same-package code direct access to the queue, the current
     * item, the handler, the save start and showTips.
     */
    static List<VideoCacheTask> getPendingItems(VideoCacheCloudManager manager) {
        return manager.pendingItems;
    }

    static void setCurrentItem(VideoCacheCloudManager manager, VideoCacheTask item) {
        manager.currentItem = item;
    }

    static Handler getWorkerHandler(VideoCacheCloudManager manager) {
        return manager.workerHandler;
    }

    static void saveItemToCloud(VideoCacheCloudManager manager, VideoCacheTask item) {
        manager.saveItemToCloud(item);
    }

    static void setShowTips(VideoCacheCloudManager manager, boolean showTips) {
        manager.showTips = showTips;
    }

    private void showSaveFailToast() {
        if (showTips) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.cloud_save_fail), 2000);
        }
    }

    /**
     * A clickable toast shown for 5000 ms; a tap opens the cloud drive through
     * ZenvaDexTipClickListener.
     */
    private void showSaveSuccessToast() {
        if (showTips) {
            ToastManager.getInstance().showClickableToast(ResourceUtil.getString(R.string.cloud_save_send_tip1), ResourceUtil.getString(R.string.cloud_save_success_tip2), 5000, new ZenvaDexTipClickListener(this));
        }
    }
}
