/*
 * Drives the download list page by merging web download tasks and video cache tasks into one
 * time-sorted DownloadRecord list, and turns list actions into downloader calls, app-wide messages
 * or deep-link pages. Once setSelectMode(true) registers it, state changes arrive through
 * onStateChange and onVideoTaskChange2. Progress-only changes gather in pendingUpdates and
 * FixedIntervalUpdateRunnable flushes them once a second; all other changes reach the view at
 * once. pendingUpdates also serves as the lock for updateScheduled, and isThrottled keeps one 800
 * ms clock shared by several buttons. Storage monitoring starts in the constructor when a view
 * exists and stops in showEmptyView.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import android.content.ContentValues;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.bririlin.browser.R;
import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpSimpleCallback;
import com.uc.base.net.unet.HttpUrl;
import com.uc.base.net.unet.quick.Http;
import com.uc.quark.DownloadRequest;
import com.uc.quark.QuarkDownloader;
import com.uc.quark.filedownloader.model.Priority;
import com.uc.util.base.assistant.ExceptionReporter;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveUrls;
import com.alrivik.feature.clouddrive.saveto.SaveToManager;
import com.alrivik.feature.downloadpage.clouddrive.CloudDriveDownloadManager;
import com.alrivik.feature.downloadpage.dialog.CreateDownloadTaskDialog;
import com.alrivik.feature.downloadpage.dialog.LabelProvider;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadRecord;
import com.alrivik.feature.downloadpage.normaldownload.view.DownloadLoginBanner;
import com.alrivik.feature.downloadpage.normaldownload.view.utils.FileStorageUsageMonitor;
import com.alrivik.feature.downloadpage.videocache.VideoCacheCloudManager;
import com.alrivik.feature.share.snapshot.ShareSnapshot;
import com.alrivik.feature.video.cache.coredlevent.VideoCacheDownloadStateChangeListener;
import com.alrivik.feature.video.cache.db.VideoCacheDatabaseManager;
import com.alrivik.feature.video.cache.download.DownloadTaskQueue;
import com.alrivik.feature.video.cache.download.VideoCacheDownloader;
import com.alrivik.office.OfficeFileUtil;
import com.alrivik.office.OfficeProxy;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;
import com.ucweb.share.inter.ShareSourceType;

import app.context2.AppContextHolder;
import app.context2.DelayedTaskHandler;
import clipboard.ClipboardManager2;
import cms.CmsUtil;
import app.adrequest.DeeplinkRegistrar;
import downloadtask.DownloadTaskCreator;
import app.task.AppPaths;
import app.download3.DownloadTask2;
import app.download3.TaskStateListener;
import download.dialog2.HighSpeedWarnDialog;
import app.fileio2.FileUtils2;
import app.filebrowser.FileExtUtil;
import app.file2.FileUtils3;
import camerastate.CameraStateHolder;
import message.EventDispatcher;
import event.EventDispatcher2;
import message.MessageIds;
import event.NotificationIds;
import fileext.FileExtensionUtil;
import util.pool2.MessageData;
import btype.BType2;
import btype.BTypeCode;
import app.lordera.reward.LordeRaRewardManager;
import app.share5.ShareParams;
import app.video.VideoUtil;
import app.download.stats.DownloadManageStats;
import app.util.text.TextUtil;
import app.util5.StringUtils2;
import download.config.DownloadPathConfig;
import videotask.VideoCacheTask;
import videoobserver.DownloadTaskObserver;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadPagePresenter implements DownloadPageView2, FileStorageUsageMonitor.StorageListener, DownloadTaskObserver, TaskStateListener, LabelProvider {
    public static final int DEFAULT_ID = 0;
    /**
     * Read once when the class loads; every debug log in this class is gated on it.
     */
    private static final boolean IS_DEV_RELEASE = ReleaseConfig.isDevRelease();
    /**
     * Static, so the stale-task repair in loadTasks runs only for the first load in the process,
     * whichever presenter instance performs it. loadTasks clears the flag after that pass.
     */
    private static boolean firstLoad = true;
    private QuarkDownloader downloader = QuarkDownloader.getInstance();
    /**
     * Holds the latest queued progress record per task id until the next batch flush, and a second
     * record for the same id replaces the first. scheduleUpdate, updateImmediately and the flush
     * runnable all synchronize on this map, and it also guards updateScheduled.
     */
    private final HashMap<Long, DownloadRecord> pendingUpdates = new HashMap<>();
    /**
     * Taken from a remote config switch whose default is true. When it is set, scheduleUpdate
     * stores the incoming record before deciding whether to post a flush.
     */
    private boolean slowProgressUpdate = false;
    /**
     * True from the moment scheduleUpdate posts FixedIntervalUpdateRunnable until that runnable
     * clears it. While it is true, further progress events only add records and do not post
     * another flush.
     */
    private boolean updateScheduled;
    private final HashSet<Long> addedTaskIds = new HashSet();
    /**
     * System.nanoTime() value of the last action that isThrottled let through.
     */
    private long lastActionTime;
    /**
     * Runs the batch flush on its own named handler, so the delayed runnable can be removed and
     * posted again.
     */
    private final DelayedTaskHandler handler;
    private final FixedIntervalUpdateRunnable updateRunnable;
    /**
     * May be null. Only the constructor, dismissLoading and createDownloadTask check it; every
     * other method calls it directly.
     */
    private DownloadPageView view;
    private WindowManager2 windowManager;
    /**
     * Queue for video cache tasks: playing, pausing, renaming, deleting and starting video records
     * all go through it.
     */
    private DownloadTaskQueue videoDownloader;

    public DownloadPagePresenter(DownloadPageView downloadPageView, WindowManager2 windowManager2) {
        this.view = downloadPageView;
        this.windowManager = windowManager2;
        this.videoDownloader = new DownloadTaskQueue();
        this.handler = new DelayedTaskHandler("DownloadPagePresenter");
        this.updateRunnable = new FixedIntervalUpdateRunnable();
        // Read once here, so a later change to the config switch does not affect this instance.
        slowProgressUpdate = CmsUtil.getBoolean("cms_qk_dl_fix_progress_update_slow_issue", true);
        // The storage listener is registered only when a view exists, because onStoreChanged
        // forwards straight to the view.
        if (this.view != null) {
            FileStorageUsageMonitor.getInstance().addListener(this);
        }
    }

    @Override
    public AbsWindow wrapWindow(AbsWindow absWindow) {
        return this.windowManager.wrapWindow(absWindow);
    }

    /**
     * Sends records to the view at once, with true as the first argument. It first drops any
     * queued progress record for the same task ids, so the next batch flush cannot push an older
     * progress snapshot after this newer state. Called with no records, it removes nothing and
     * passes an empty array.
     */
    private void updateImmediately(DownloadRecord... downloadRecordArr) {
        synchronized (this.pendingUpdates) {
            for (DownloadRecord downloadRecord : downloadRecordArr) {
                // The removal locks the map itself, as scheduleUpdate and the batch runnable do.
                this.pendingUpdates.remove(Long.valueOf(downloadRecord.getTaskId()));
            }
        }
        boolean devRelease = IS_DEV_RELEASE;
        if (devRelease) {
            Log.e("DownloadPagePresenter", "notifyUpdateImmediately() at: " + (SystemClock.uptimeMillis() / 1000) + "s, " + downloadRecordArr.length);
        }
        this.view.updateDataAt(true, downloadRecordArr);
    }

    @Override
    public void onCleanClick() {
        ((DeeplinkRegistrar) DeeplinkRegistrar.getInstance()).handleUrl("http://www.myquark.cn?qk_biz=clean_util&qk_module=quark_info_page&src=quark_download");
    }

    /**
     * Opens the create-task dialog, unless the shared throttle refuses the tap. The thread-count
     * option is enabled only when the remote switch is on, and it starts from the stored thread
     * count.
     */
    @Override
    public void onUploadClick() {
        if (!isThrottled()) {
            boolean threadSettingEnabled = CmsUtil.getBoolean("cms_open_download_thread_set", false);
            int threadCount = AppPaths.getThreadCount();
            new CreateDownloadTaskDialog(this.view.getActivity(), this, threadSettingEnabled, threadCount).show();
            StatAgent.stat(DownloadManageStats.CREATE_TASK_CLICK);
        }
    }

    /**
     * Opens the download settings through an app-wide message. It uses the same throttle clock as
     * the other buttons, so an accepted tap here also blocks the create-task button for the next
     * 800 ms.
     */
    @Override
    public void onTransMp4Click() {
        if (!isThrottled()) {
            StatAgent.onEvent("download", "open_setting");
            EventDispatcher.getInstance().sendEmptyMessage(MessageIds.OPEN_DOWNLOAD_SETTING);
        }
    }

    /**
     * Hides the login banner (8 is View.GONE) only when both the view and the banner exist. It
     * then posts DateLogRunnable and records the close statistic even when there was no banner to
     * hide.
     */
    @Override
    public void dismissLoading() {
        DownloadPageView downloadPageView = this.view;
        if (downloadPageView != null && downloadPageView.getDownloadLoginBanner() != null) {
            this.view.getDownloadLoginBanner().setVisibility(8);
        }
        ThreadManager.post(0, new DateLogRunnable());
        StatAgent.stat(DownloadManageStats.LOGIN_BANNER_CLOSE);
    }

    /**
     * Entering edit mode stops storage monitoring through showEmptyView and disables window
     * switching. Leaving edit mode turns switching back on but does not restart monitoring.
     */
    @Override
    public void setEditable(boolean editable) {
        showEmptyView();
        this.windowManager.setSwitchEnabled(!editable);
    }

    /**
     * With true, this presenter subscribes to video cache database changes and downloader state
     * events, and the shared VideoCacheDownloadStateChangeListener is registered too. With false,
     * only this presenter is removed from both, and the shared listener stays registered.
     */
    @Override
    public void setSelectMode(boolean selectMode) {
        if (selectMode) {
            VideoCacheDatabaseManager.getInstance().addObserver(this);
            QuarkDownloader.addListener(this);
            QuarkDownloader.addListener(VideoCacheDownloadStateChangeListener.getInstance());
            return;
        }
        VideoCacheDatabaseManager.getInstance().removeObserver(this);
        QuarkDownloader.removeListener(this);
    }

    /**
     * Forwards storage figures from FileStorageUsageMonitor. The view is non-null here, because
     * the constructor registers this listener only when a view exists.
     */
    @Override
    public void onStoreChanged(long totalSpace, long availableSpace) {
        this.view.notifyStoreChange(totalSpace, availableSpace);
    }

    /**
     * Builds a link share. The launcher icon is saved as a snapshot, and the returned path serves
     * as both description and image URL. The content text fills the share template with the app
     * name and the given title. The result is sent as a SHARE message rather than shown here.
     */
    @Override
    public void showMessageDialog(String shareUrl, String shareTitle) {
        String snapshot = ShareSnapshot.saveBitmap(BitmapFactory.decodeResource(this.view.getActivity().getResources(), R.mipmap.ic_launcher), true);
        ShareParams.Builder builder2 = new ShareParams.Builder();
        builder2.setUrl(shareUrl);
        builder2.setContent(String.format(ResourceUtil.getString(R.string.share_content_download), new Object[]{ResourceUtil.getString(R.string.app_name), shareTitle}));
        builder2.setTitle(shareTitle);
        builder2.setDescription(snapshot);
        builder2.setImageUrl(snapshot);
        builder2.setSourceType(ShareSourceType.LINK);
        EventDispatcher.getInstance().sendMessage(MessageIds.SHARE, 0, 0, builder2.build());
    }

    /**
     * Opens the cloud drive's download sub-tab through an OPEN_URL message.
     */
    @Override
    public void onCloudSpaceClick() {
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_URL, 0, 0, CloudDriveUrls.buildDownloadSubTabUrl("quark_download"));
    }

    /**
     * Puts the record's path, size and name, the target type and the page title into nested maps.
     * Gson turns them into JSON, which is URL-encoded and appended as the qk_params value of a
     * deep link. UTF-8 is a charset every Java platform must support, so the catch block does not
     * run in practice.
     */
    private void openConvertPage(DownloadRecord downloadRecord, Constant.ConvertType convertType, String convertPageTitle) {
        HashMap hashMap = new HashMap();
        hashMap.put("filePath", downloadRecord.getFilePath());
        hashMap.put("fileSize", String.valueOf(downloadRecord.getFileSize()));
        hashMap.put("fileName", downloadRecord.getFileName());
        hashMap.put("targetType", convertType);
        hashMap.put("pageTitle", convertPageTitle);
        HashMap hashMap2 = new HashMap();
        hashMap2.put("source", "download_filelist_selected");
        hashMap.put("statParams", hashMap2);
        HashMap hashMap3 = new HashMap();
        hashMap3.put("immerse", Boolean.TRUE);
        hashMap.put("flutter_view_mode", hashMap3);
        String encodedParams = null;
        try {
            encodedParams = URLEncoder.encode(new Gson().toJson(hashMap), "UTF-8");
        } catch (UnsupportedEncodingException unused) {
        }
        ((DeeplinkRegistrar) DeeplinkRegistrar.getInstance()).handleUrl("http://www.myquark.cn?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/convert_file&qk_params=" + encodedParams);
    }

    /**
     * Unregisters this presenter and stops the storage monitor; setEditable and hideLoadingView
     * both come through here. Only the constructor registers the listener, so storage updates stay
     * off for this instance afterwards.
     */
    @Override
    public void showEmptyView() {
        FileStorageUsageMonitor.getInstance().removeListener(this);
        FileStorageUsageMonitor.getInstance().stop();
    }

    /**
     * An unfinished cloud task owned by another uid is not played here. With no login, it requests
     * one with a callback that reruns playItem; with a different logged-in uid, it goes to
     * shareItem. Otherwise a video task is resumed by ResumeTaskRunnable on the serial executor,
     * and a web task is reset after setResumable receives the Wi-Fi-only setting.
     */
    @Override
    public void playItem(DownloadRecord downloadRecord) {
        String uid = AccountManager.getInstance().getUid();
        if (!downloadRecord.isSucceeded() && downloadRecord.isCloudTask() && !TextUtils.equals(uid, downloadRecord.getOwnerUid())) {
            if (TextUtils.isEmpty(uid)) {
                SaveToManager.requestAccountLogin(AccountDefine.AccountScene.FAST_DOWNLOAD, AccountDefine.AccountAction.FAST_DOWNLOAD, () -> playItem(downloadRecord));
            } else {
                shareItem(downloadRecord);
            }
            return;
        }
        VideoCacheTask videoCacheTask = downloadRecord.getRawTask(VideoCacheTask.class);
        if (videoCacheTask != null) {
            ThreadManager.executeSerially(new ResumeTaskRunnable(this, videoCacheTask));
        } else {
            DownloadTask2 downloadTask2 = downloadRecord.getRawTask(DownloadTask2.class);
            if (downloadTask2 != null) {
                downloadTask2.setResumable(AppPaths.isWifiOnly());
                downloadTask2.reset();
            }
        }
    }

    /**
     * Handles only video cache tasks and ignores any other record. The pausing toast is shown
     * first, and the pause itself then runs on a worker thread.
     */
    @Override
    public void showItemDetail(DownloadRecord downloadRecord) {
        VideoCacheTask videoCacheTask = downloadRecord.getRawTask(VideoCacheTask.class);
        if (videoCacheTask == null) {
            return;
        }
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.video_download_task_pausing), 0);
        ThreadManager.execute(() -> this.videoDownloader.pause(videoCacheTask));
    }

    @Override
    public String getLabel() {
        String e = ClipboardManager2.getInstance().getText();
        return !StringUtils2.isNotEmpty(e) ? ClipboardManager2.getInstance().getText() : e;
    }

    /**
     * Probes the link through Http.get and posts the result with ThreadManager.post(2, …). On
     * success the callback gets {Content-Disposition, Content-Type, Content-Length, free bytes in
     * the download directory}, and any of the headers may be null. On failure it gets null after a
     * toast. Text that does not start with http after trimming, or a URL that HttpUrl rejects,
     * returns without ever invoking the callback.
     */
    public void findFileInfo(String fileUrl, ValueCallback<String[]> valueCallback) {
        if (!TextUtils.isEmpty(fileUrl) && fileUrl.trim().indexOf("http") == 0) {
            if (!HttpUrl.get(fileUrl).isValid()) {
                Log.e("DownloadPagePresenter", "findFileInfo invalid url:" + fileUrl);
                return;
            }
            Http.get(fileUrl).callback(new HttpSimpleCallback() {

                @Override
                public void onFailure(HttpRequest httpRequest, HttpException httpException) {
                    // The toast shows the exception's string form, which is "null" if the
                    // exception is null. The callback then receives null instead of an array.
                    ThreadManager.post(2, new Runnable() {

                        @Override
                        public void run() {
                            ToastManager.getInstance().showToast("" + String.valueOf(httpException), 0);
                            if (valueCallback != null) {
                                valueCallback.onReceiveValue(null);
                            }
                        }
                    });
                }

                @Override
                public void onResponse(HttpRequest httpRequest, HttpResponse httpResponse) {
                    // Free space is measured on the response thread before posting, so the posted
                    // runnable only delivers strings. For example, 5000000 free bytes become
                    // "5000000" in the fourth slot.
                    String freeSpace = "" + FileUtils3.getStorageInfo(new File(DownloadTaskCreator.getDownloadDir()).getPath()).freeBytes;
                    final String headerValue = httpResponse.getHeaderValue("Content-Disposition");
                    final String headerValue2 = httpResponse.getHeaderValue("Content-Type");
                    final String headerValue3 = httpResponse.getHeaderValue("Content-Length");
                    final String freeSpaceText = freeSpace;
                    ThreadManager.post(2, new Runnable() {

                        @Override
                        public void run() {
                            if (valueCallback != null) {
                                valueCallback.onReceiveValue(new String[]{headerValue, headerValue2, headerValue3, freeSpaceText});
                            }
                        }
                    });
                }
            }).enqueue();
        }
    }

    /**
     * Makes the storage monitor read again; the results return through onStoreChanged only while
     * this presenter is still registered.
     */
    @Override
    public void refreshList() {
        FileStorageUsageMonitor.getInstance().refresh();
    }

    /**
     * Treats the argument as a download id and resumes it with true as resumeTask's second
     * argument, whereas DownloadPagePresenter$2 passes false.
     */
    @Override
    public void updateTabIndex(int i) {
        this.downloader.resumeTask(i, true);
    }

    /**
     * The progress action key is batched through scheduleUpdate, and any other action is sent to
     * the view at once. A null task triggers an immediate update that carries no records.
     */
    @Override
    public void onVideoTaskChange2(VideoCacheTask videoCacheTask, String changeAction) {
        if (videoCacheTask != null && TextUtils.equals(changeAction, DownloadPathConfig.updateProgressKey)) {
            scheduleUpdate(toDownloadItem(videoCacheTask));
        } else if (videoCacheTask != null) {
            if (IS_DEV_RELEASE) {
                Log.e("DownloadPagePresenter", "onVideoTaskChange() at: " + (SystemClock.uptimeMillis() / 1000) + "s, index: " + videoCacheTask.getId() + "action:" + changeAction);
            }
            updateImmediately(toDownloadItem(videoCacheTask));
        } else {
            updateImmediately();
        }
    }

    /**
     * Queries the downloader's tasks, with true as the first argument, and hands the list to
     * loadTasks, which adds the video tasks and delivers the merged list to the observer.
     */
    @Override
    public void observeItems(Observer<List<DownloadRecord>> observer) {
        this.downloader.queryTasks(true, list -> loadTasks(this, observer, list));
    }

    /**
     * Stops storage monitoring before sending EXIT_DOWNLOAD_PAGE, so no storage callback reaches
     * the view of a page that is being left.
     */
    @Override
    public void hideLoadingView() {
        showEmptyView();
        EventDispatcher.getInstance().sendEmptyMessage(MessageIds.EXIT_DOWNLOAD_PAGE);
    }

    /**
     * Passes the record, wrapped with this presenter in PresenterModelHolder, to the reward
     * manager's requestReward.
     */
    @Override
    public void openItem(DownloadRecord downloadRecord) {
        LordeRaRewardManager.INSTANCE.requestReward(new PresenterModelHolder(this, downloadRecord));
    }

    /**
     * Removes the download with the given id from the downloader, passing deleteFile through as
     * removeTask's second argument.
     */
    @Override
    public void setTabBadge(int i, boolean deleteFile) {
        this.downloader.removeTask(i, deleteFile);
    }

    /**
     * Applies the same cloud-ownership guard as playItem. A video cache task is then either played
     * or, when a finished task's file is gone, answered with the missing-file dialog. Records that
     * pass the guard without a video task get no further action.
     */
    @Override
    public void showItemMenu(DownloadRecord downloadRecord) {
        String uid = AccountManager.getInstance().getUid();
        if (!downloadRecord.isSucceeded() && downloadRecord.isCloudTask() && !TextUtils.equals(uid, downloadRecord.getOwnerUid())) {
            if (TextUtils.isEmpty(uid)) {
                SaveToManager.requestAccountLogin(AccountDefine.AccountScene.FAST_DOWNLOAD, AccountDefine.AccountAction.FAST_DOWNLOAD, () -> showItemMenu(downloadRecord));
            } else {
                shareItem(downloadRecord);
            }
            return;
        }
        VideoCacheTask videoCacheTask = downloadRecord.getRawTask(VideoCacheTask.class);
        if (videoCacheTask != null) {
            // Set when the dialog path is taken, so the task is not also played further down.
            boolean fileMissing = false;
            // The finished check ignores case here, and an empty stored path counts as a missing
            // file.
            if ("ts_successed".equalsIgnoreCase(videoCacheTask.getStatus())) {
                String filePath = videoCacheTask.getFilePath();
                if (TextUtil.isEmpty(filePath) || !FileUtils3.exists(filePath)) {
                    // The cached file is gone: offer to play online or download it again
                    ThreadManager.post(2, new Runnable() {

                        @Override
                        public void run() {
                            ProDialog3 proDialog3 = new ProDialog3(view.getActivity(), false, false);
                            proDialog3.setTitle(ResourceUtil.getString(R.string.video_play_file_not_exists_dialog_title));
                            proDialog3.setMessage(ResourceUtil.getString(R.string.video_play_file_not_exists_dialog_tips));
                            proDialog3.setButtons(ResourceUtil.getString(R.string.video_play_file_not_exists_dialog_play), ResourceUtil.getString(R.string.video_play_file_not_exists_dialog_redownload));
                            proDialog3.setOnClickListener(new DialogClickListener() {

                                @Override
                                public boolean onDialogClick(ProDialog4 proDialog4, int i, Object obj) {
                                    // The positive button sends a PLAY_VIDEO message for the
                                    // task's original URL, built on a worker thread. The negative
                                    // button deletes the task with its file and downloads it again
                                    // through restartVideoTask.
                                    if (i == ProDialog4.BUTTON_POSITIVE) {
                                        StatAgent.stat(DownloadManageStats.FILE_MISSING_PLAY_CLICK);
                                        ThreadManager.execute(new Runnable() {

                                            @Override
                                            public void run() {
                                                MessageData data = MessageData.obtain();
                                                data.put(19, videoCacheTask.getTitle());
                                                data.put(20, videoCacheTask.getPageUrl());
                                                data.put(120, videoCacheTask.getVideoId());
                                                data.put(18, videoCacheTask.getUrl());
                                                data.put(97, BType2.DOWNLOAD_PAGE);
                                                data.put(98, BTypeCode.DOWNLOAD_PAGE);
                                                EventDispatcher.getInstance().sendMessage(MessageIds.PLAY_VIDEO, 100002, 0, data);
                                            }
                                        });
                                    } else if (i == ProDialog4.BUTTON_NEGATIVE) {
                                        DownloadPagePresenter.restartVideoTask(DownloadPagePresenter.this, videoCacheTask);
                                    }
                                    return false;
                                }
                            });
                            proDialog3.show();
                        }
                    });
                    StatAgent.expose(DownloadManageStats.FILE_MISSING_DIALOG_SHOW);
                    fileMissing = true;
                }
            }
            if (!fileMissing) {
                // Playback runs on a worker thread. The open is recorded with CameraStateHolder
                // only when the status equals ts_successed exactly.
                ThreadManager.execute(() -> this.videoDownloader.play(videoCacheTask));
                if ("ts_successed".equals(videoCacheTask.getStatus())) {
                    CameraStateHolder.getInstance().recordOpen(videoCacheTask.getFilePath());
                }
            }
        }
    }

    /**
     * Starts the fast-download flow for a record, entirely from the serial executor.
     * HighSpeedWarnDialog.showIfNeeded gates the flow. After it, a finished record only gets a
     * toast, a video task goes through the mobile-data confirmation to
     * CloudDriveDownloadManager.startLordeRa, and a web task runs LordeRaTask after login.
     */
    @Override
    public void shareItem(DownloadRecord downloadRecord) {
        // Title, URL and key are read on the serial executor, before the warning dialog, and
        // passed to LordeRaTask.
        ThreadManager.executeSerially(() -> {
            String title = downloadRecord.getFileName();
            String url = downloadRecord.getUrl();
            String key = downloadRecord.getUniqueKey();
            HighSpeedWarnDialog.showIfNeeded(this.windowManager.getContext(), downloadRecord, () -> {
                if (downloadRecord.isSucceeded()) {
                    ToastManager.getInstance().showToast(R.string.cloud_fast_down_ignore, 1);
                } else {
                    VideoCacheTask videoCacheTask = downloadRecord.getRawTask(VideoCacheTask.class);
                    if (videoCacheTask != null) {
                        // Task type 1 uses the ts byte counters, and any other type uses the plain
                        // ones. For example, a type-1 task with 40 of 100 MB fetched asks for
                        // confirmation with a total of 100 MB and a current size of 40 MB.
                        boolean isTsTask = videoCacheTask.getTaskType() == 1;
                        long currentSize = isTsTask ? videoCacheTask.getTsCurrentSize() : videoCacheTask.getCurrentSize();
                        long totalSize = isTsTask ? videoCacheTask.getTsTotalSize() : videoCacheTask.getTotalSize();
                        VideoUtil.confirmCacheOnMobile(this.windowManager.getContext(), false, totalSize, currentSize, () -> {
                            // Checked again after the user confirms, so a task that finished while
                            // the dialog was open only gets the toast.
                            if (downloadRecord.isSucceeded()) {
                                ToastManager.getInstance().showToast(R.string.cloud_fast_down_ignore, 1);
                            } else {
                                CloudDriveDownloadManager.startLordeRa(this.windowManager.getContext(), videoCacheTask.getTitle(), videoCacheTask.getUrl(), videoCacheTask.getVideoId(),
                                        videoCacheTask.getPageUrl(), false, "video_cache", (videotask.DownloadTask2) videoCacheTask, null);
                            }
                        });
                    } else {
                        DownloadTask2 downloadTask2 = downloadRecord.getRawTask(DownloadTask2.class);
                        if (downloadTask2 != null) {
                            CloudDriveDownloadManager.runAfterLogin(new LordeRaTask(this, downloadRecord, downloadTask2, title, url, key), AccountDefine.LoginEntry.FAST_DOWNLOAD, AccountDefine.BindEntry.FAST_DOWNLOAD);
                        }
                    }
                }
            });
        });
    }

    /**
     * Requests login through an ACCOUNT_LOGIN message whose payload is a four-item list: a false
     * flag, the account scene definition, the string "2" and a HideLoginBannerTask for this
     * banner. The click statistic is recorded whether or not the login later succeeds.
     */
    @Override
    public void showLoginBanner(DownloadLoginBanner downloadLoginBanner) {
        ArrayList arrayList = new ArrayList();
        arrayList.add(Boolean.FALSE);
        arrayList.add(new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.AccountScene.DOWNLOAD_MANAGE, AccountDefine.AccountAction.DOWNLOAD_MANAGE));
        arrayList.add("2");
        arrayList.add(new HideLoginBannerTask(downloadLoginBanner));
        EventDispatcher.getInstance().sendMessage(MessageIds.ACCOUNT_LOGIN, 0, 0, arrayList);
        StatAgent.stat(DownloadManageStats.LOGIN_BANNER_CLICK);
    }

    /**
     * A web task is removed from the downloader under its getResponseCode() value and its
     * saved-to-cloud mark is cleared; the method returns there. Otherwise a video task is deleted
     * through notifyVideoSaved and its mark cleared. A null record, or one holding neither task
     * type, does nothing.
     */
    @Override
    public void updateItemState(DownloadRecord downloadRecord, boolean deleteFile) {
        if (downloadRecord != null) {
            DownloadTask2 downloadTask2 = downloadRecord.getRawTask(DownloadTask2.class);
            if (downloadTask2 != null) {
                this.downloader.removeTask(downloadTask2.getResponseCode(), deleteFile);
                CloudDownloadManager.getInstance().markSavedToCloud(downloadRecord.getUniqueKey(), false);
                return;
            }
        }
        if (downloadRecord != null) {
            VideoCacheTask videoCacheTask = downloadRecord.getRawTask(VideoCacheTask.class);
            if (videoCacheTask != null) {
                notifyVideoSaved(videoCacheTask, deleteFile);
                VideoCacheCloudManager.getInstance().markSavedToCloud(downloadRecord.getUniqueKey(), false);
            }
        }
    }

    /**
     * Deletes the video cache task on the serial executor. When clearFile is true it rescans the
     * file path and sends the deleted notice on thread 2, after the delete finishes.
     */
    private void notifyVideoSaved(VideoCacheTask videoCacheTask, boolean clearFile) {
        ThreadManager.executeSerially(new Runnable() {
            @Override
            public void run() {
                videoDownloader.delete(videoCacheTask, clearFile);
                // The rescan happens only after a file delete, so the media store can update for
                // the removed path.
                if (clearFile) {
                    ThreadManager.post(2, new Runnable() {
                        @Override
                        public void run() {
                            MediaScannerConnection.scanFile(windowManager.getContext(), new String[]{videoCacheTask.getFilePath()}, null, null);
                            EventDispatcher2.getInstance().sendNotification(NotificationIds.VIDEO_CACHE_DELETED);
                        }
                    });
                }
            }
        });
    }

    /**
     * Each downloader event is wrapped in OverriddenTask, so the record is built from the state
     * and counters passed with the event. State 3 events are batched through scheduleUpdate, and
     * every other state goes to the view at once. A resumable task reaching state -3 also sends
     * DOWNLOAD_COMPLETE with the unwrapped task.
     */
    @Override
    public void onStateChange(DownloadTask2 downloadTask2, int newState, long totalBytes, long currentSpeed) {
        boolean devRelease = IS_DEV_RELEASE;
        if (devRelease && newState != 3) {
            Log.e("DownloadPagePresenter", "onWebTaskChange() at: " + (SystemClock.uptimeMillis() / 1000) + "s , index: " + downloadTask2.getResponseCode() + ", newStatus: " + newState);
        }
        OverriddenTask overriddenTask = new OverriddenTask(downloadTask2);
        overriddenTask.setOverrideStatus(newState);
        overriddenTask.setOverrideSize(totalBytes);
        overriddenTask.setOverrideSpeed(currentSpeed);
        DownloadRecord record = DownloadRecord.fromDownloadTask(overriddenTask);
        if (newState == 3) {
            scheduleUpdate(record);
        } else {
            updateImmediately(record);
        }
        if (downloadTask2.isResumable() && newState == -3) {
            EventDispatcher.getInstance().sendMessage(MessageIds.DOWNLOAD_COMPLETE, 0, 0, downloadTask2);
        }
    }

    /**
     * A video task is renamed by the queue on a worker thread, and the view is not told when it
     * finishes. A web task's file is moved to newName inside the download directory, and any file
     * already at that path is deleted first. After a successful move, a replacement task is
     * created from the old task's fields with the new path and name, and updateTask receives the
     * speed read before the move. Both web outcomes end the view's rename mode and record a
     * statistic.
     */
    @Override
    public void renameItem(DownloadRecord downloadRecord, String oldName, String newName) {
        if (downloadRecord != null) {
            VideoCacheTask videoCacheTask = downloadRecord.getRawTask(VideoCacheTask.class);
            if (videoCacheTask != null) {
                ThreadManager.execute(new Runnable() {
                    @Override
                    public void run() {
                        videoDownloader.rename(videoCacheTask, newName);
                    }
                });
                return;
            }
        }
        if (downloadRecord != null) {
            DownloadTask2 downloadTask2 = downloadRecord.getRawTask(DownloadTask2.class);
            if (downloadTask2 != null) {
                long speed = downloadTask2.getSpeed();
                // The task is removed from the downloader only after the rename succeeds, so a
                // failed rename leaves it in the list.
                String newPath = DownloadTaskCreator.getDownloadDir() + File.separator + newName;
                // getNotificationTitle() is used here as the task's current file path.
                File file = new File(downloadTask2.getNotificationTitle());
                File file2 = new File(newPath);
                if (file2.exists()) {
                    file2.delete();
                }
                if (file.renameTo(file2)) {
                    this.downloader.removeTask(downloadTask2.getResponseCode(), false);
                    DownloadRequest.Builder2 builder2 = new DownloadRequest.Builder2();
                    builder2.setBaseUrl(downloadTask2.getUrl());
                    builder2.setFilePath(newPath);
                    builder2.setFileName(newName);
                    builder2.setContentType(downloadTask2.getReferer());
                    builder2.setBizType(downloadTask2.getDescription());
                    builder2.setMd5Key(downloadTask2.getRedirectUrl());
                    builder2.setPriorityLevel(downloadTask2.getErrorCode());
                    builder2.setStartOffset(downloadTask2.getLastModifiedTime());
                    builder2.setBackground(downloadTask2.isBackground());
                    builder2.setAllowResume(downloadTask2.isCanceled());
                    builder2.setContentLength(downloadTask2.getBlockSize());
                    builder2.setParams(downloadTask2.getResponseHeaders());
                    builder2.setThreadCount(downloadTask2.getConnectionCount());
                    builder2.setTag(downloadTask2.getEtag());
                    builder2.setBody(downloadTask2.getContentDisposition());
                    builder2.setUrl(downloadTask2.getMimeType());
                    DownloadTask2 t = this.downloader.createTask(builder2.build());
                    this.downloader.updateTask(t.getResponseCode(), t.getUrl(), t.getNotificationTitle(), speed);
                    this.view.onRenameFileFinish();
                    StatAgent.onEvent("download", "rename_succ", "rename_old", oldName, "rename_new", newName);
                } else {
                    ToastManager.getInstance().showToast(R.string.download_rename_fail, 0);
                    this.view.onRenameFileFinish();
                    StatAgent.onEvent("download", "rename_fail", "rename_old", oldName, "rename_new", newName);
                }
            }
        }
    }

    /**
     * Returns true, rejecting the name, when the downloader already knows it or it is empty, and
     * shows a toast for whichever case applied. For example, an existing "a.pdf" gets the
     * duplicate warning, "" gets the must-not-be-empty message, and a fresh name returns false
     * without a toast.
     */
    @Override
    public boolean hasDownloadedFile(String newFileName) {
        boolean nameRejected = this.downloader.isFileExists(newFileName) || StringUtils2.isEmpty(newFileName);
        if (nameRejected) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(StringUtils2.isNotEmpty(newFileName) ? R.string.download_rename_warn : R.string.download_rename_not_null), 1);
        }
        return nameRejected;
    }

    /**
     * Handles save to cloud for one record, and the web task branch wins when a record holds both
     * types. If the task is already saved, the saved list is opened; otherwise a save is started.
     * A status then goes out with the click statistic: 0 saved, 3 pending, otherwise 2 when
     * getRetryTimes() is -3 (web) or the status is ts_successed (video), else 1.
     */
    @Override
    public void deleteItem(final DownloadRecord downloadRecord) {
        int taskStatus;
        int videoStatus;
        final VideoCacheTask videoCacheTask = downloadRecord.getRawTask(VideoCacheTask.class);
        DownloadTask2 downloadTask22 = downloadRecord.getRawTask(DownloadTask2.class);
        if (downloadTask22 != null) {
            if (CloudDownloadManager.getInstance().isSavedToCloud(downloadTask22)) {
                EventDispatcher.getInstance().sendEmptyMessage(MessageIds.OPEN_CLOUD_SAVE_LIST);
            } else {
                CloudDownloadManager.getInstance().saveToCloud(downloadTask22);
            }
            // Checked again after the save call, so a save that completed or queued during
            // saveToCloud is reported as 0 or 3. For example, an unsaved task whose save is now
            // queued reports 3.
            if (CloudDownloadManager.getInstance().isSavedToCloud(downloadTask22)) {
                taskStatus = 0;
            } else if (CloudDownloadManager.getInstance().isPending(downloadTask22)) {
                taskStatus = 3;
            } else {
                taskStatus = downloadTask22.getRetryTimes() != -3 ? 1 : 2;
            }
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("title", downloadRecord.getFileName());
            hashMap.put("format", FileUtils3.getFormat(downloadRecord.getFileName(), false));
            hashMap.put("status", String.valueOf(taskStatus));
            StatAgent.statWithArgs(DownloadManageStats.SAVE_TO_CLOUD_CLICK, hashMap);
            HashMap<String, String> hashMap2 = new HashMap<>();
            hashMap2.put("scene", "download");
            StatAgent.statWithArgs(DownloadManageStats.SAVE_TO_CLOUD_SCENE, hashMap2);
            return;
        }
        if (videoCacheTask != null) {
            if (VideoCacheCloudManager.getInstance().isSavedToCloud(videoCacheTask)) {
                EventDispatcher.getInstance().sendEmptyMessage(MessageIds.OPEN_CLOUD_SAVE_LIST);
            } else {
                ArrayList<VideoCacheTask> arrayList = new ArrayList<>();
                arrayList.add(videoCacheTask);
                VideoCacheCloudManager.getInstance().saveToCloud(arrayList);
            }
            if (VideoCacheCloudManager.getInstance().isSavedToCloud(videoCacheTask)) {
                videoStatus = 0;
            } else if (VideoCacheCloudManager.getInstance().isPending(videoCacheTask)) {
                videoStatus = 3;
            } else {
                videoStatus = !"ts_successed".equals(videoCacheTask.getStatus()) ? 1 : 2;
            }
            HashMap<String, String> hashMap3 = new HashMap<>();
            hashMap3.put("title", downloadRecord.getFileName());
            hashMap3.put("format", FileUtils3.getFormat(downloadRecord.getFileName(), false));
            hashMap3.put("status", String.valueOf(videoStatus));
            StatAgent.statWithArgs(DownloadManageStats.SAVE_TO_CLOUD_CLICK, hashMap3);
            HashMap<String, String> hashMap4 = new HashMap<>();
            hashMap4.put("scene", "download");
            StatAgent.statWithArgs(DownloadManageStats.SAVE_TO_CLOUD_SCENE, hashMap4);
        }
    }

    /**
     * Converts a video task and flags it as newly added when queueTaskUpdate recorded its id.
     * Video records built in loadTasks and onVideoTaskChange2 both come through here.
     */
    @NonNull
    private DownloadRecord toDownloadItem(VideoCacheTask videoCacheTask) {
        DownloadRecord record = DownloadRecord.fromVideoCacheTask(videoCacheTask);
        if (this.addedTaskIds.contains(record.getTaskId())) {
            record.setNewlyAdded(true);
        }
        return record;
    }

    /**
     * Ignores null records; otherwise opens the convert page with the tool name as page title and
     * logs the click with title, format and tool name.
     */
    @Override
    public void convertItem(DownloadRecord downloadRecord, Constant.ConvertType convertType, String toolName) {
        if (downloadRecord != null) {
            openConvertPage(downloadRecord, convertType, toolName);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("title", downloadRecord.getFileName());
            hashMap.put("format", FileUtils3.getFormat(downloadRecord.getFileName(), false));
            hashMap.put("tool_name", toolName);
            StatAgent.statWithArgs(DownloadManageStats.CONVERT_CLICK, hashMap);
        }
    }

    /**
     * Tries the in-app handlers first. It falls back to another app when no handler claims the
     * file or one of them throws, and shows a toast when that fallback fails too. The open is
     * recorded before dispatch, so it counts even when nothing can open the file.
     */
    @Override
    public void openUrl(String localPath, String fileType) {
        try {
            CameraStateHolder.getInstance().recordOpen(localPath);
            if (openDownloadedFile(localPath, fileType)) {
                return;
            }
        } catch (Exception unused) {
        }
        if (!ScreenMetrics.INSTANCE.startOpenFileToOthersApp(localPath, fileType)) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.download_open_file_fail_tips), 1);
        }
    }

    /**
     * Picks an in-app handler by type, checked in this order: media player, novel reader, epub
     * reader, office viewer when enabled, archive preview, image browser. It returns false only
     * when none of these claims the file. The archive and image branches return true even when
     * isThrottled refuses the tap, so openUrl does not fall back to another app on a quick second
     * tap.
     */
    private boolean openDownloadedFile(String localPath, String fileType) {
        if (FileExtUtil.isVideo(fileType, localPath) || FileExtUtil.isAudio(fileType)) {
            MessageData data = MessageData.obtain();
            data.put(19, "");
            data.put(20, "");
            data.put(18, localPath);
            data.put(97, BType2.DOWNLOAD_PAGE);
            data.put(98, BTypeCode.DOWNLOAD_PAGE);
            EventDispatcher.getInstance().sendMessage(MessageIds.PLAY_VIDEO, 100002, 0, data);
            return true;
        } else if (FileExtUtil.isNovel(fileType, localPath)) {
            Bundle bundle = new Bundle();
            bundle.putString("filePath", localPath);
            bundle.putInt("novelType", 3);
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_NOVEL, 0, 0, bundle);
            return true;
        } else if (StringUtils2.equalsIgnoreCase(FileUtils2.getExtension(localPath), "epub")) {
            Bundle bundle2 = new Bundle();
            bundle2.putString("filePath", localPath);
            bundle2.putInt("novelType", 6);
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_NOVEL, 0, 0, bundle2);
            return true;
        } else if (OfficeProxy.isEnabled() && OfficeFileUtil.isOfficeFile(localPath)) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("entry", "download");
            OfficeProxy.openFile(AppContextHolder.getContext(), localPath, hashMap, null);
            return true;
        } else if (FileExtUtil.isArchive(fileType)) {
            if (!isThrottled()) {
                try {
                    // The path is quoted and escaped as a JSON string, then the whole text is
                    // URL-encoded.
                    String encodedArchiveParams = URLEncoder.encode(String.format("{\"params\":{},\"statParams\":{\"entry\":\"download\"},\"archivePath\":%s,\"flutter_view_mode\":{\"immerse\":true}}", JSONObject.quote(localPath)), "UTF-8");
                    EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_URL, 0, 0, "https://www.myquark.cn/?qk_tech=flutter&qk_biz=filemanager&qk_module=archive_preview&qk_params=" + encodedArchiveParams);
                } catch (UnsupportedEncodingException unused) {
                }
            }
            return true;
        } else {
            boolean isImage = false;
            if (!TextUtils.isEmpty(localPath)) {
                String ext = FileExtUtil.getExtension(localPath);
                // Only these six extensions count as images, compared ignoring case. For example,
                // photo.JPG matches, while photo.webp does not and returns false.
                isImage = ext.equalsIgnoreCase("jpeg") || ext.equalsIgnoreCase("jpe") || ext.equalsIgnoreCase("jpg")
                        || ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("bmp") || ext.equalsIgnoreCase("gif");
            }
            if (!isImage) {
                return false;
            }
            if (!isThrottled()) {
                try {
                    // Here the path goes through JSONArray, which escapes it.
                    JSONObject jSONObject = new JSONObject("{\"statParams\":{\"entry\":\"download\"},\"flutter_view_mode\":{\"immerse\":true}}");
                    JSONArray jSONArray = new JSONArray();
                    jSONArray.put(localPath);
                    jSONObject.put("files", jSONArray);
                    String encodedImageParams = URLEncoder.encode(jSONObject.toString(), "UTF-8");
                    EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_URL, 0, 0, "https://www.myquark.cn/?qk_tech=flutter&qk_biz=filemanager&qk_module=image_browser&qk_params=" + encodedImageParams);
                } catch (UnsupportedEncodingException | JSONException unused2) {
                }
            }
            return true;
        }
    }

    /**
     * Opens the file browser page at localPath. The path and page options are built as JSON,
     * URL-encoded and appended as qk_params. If building fails, the error is reported and the page
     * opens with an empty parameter value.
     */
    @Override
    public void showTipText(String localPath) {
        String encodedBrowserParams;
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("path", localPath);
            JSONObject jSONObject2 = new JSONObject();
            jSONObject2.put("enableStepGoBack", false);
            jSONObject.put("expandParams", jSONObject2);
            JSONObject jSONObject3 = new JSONObject();
            jSONObject3.put("immerse", true);
            jSONObject.put("flutter_view_mode", jSONObject3);
            JSONObject jSONObject4 = new JSONObject();
            jSONObject4.put("entry", "quark_download");
            jSONObject.put("statParams", jSONObject4);
            encodedBrowserParams = URLEncoder.encode(jSONObject.toString(), "UTF-8");
        } catch (Exception e) {
            ExceptionReporter.report(e);
            encodedBrowserParams = "";
        }
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_URL, 0, 0, "https://www.myquark.cn/?qk_tech=flutter&qk_biz=filemanager&qk_module=file_browser&qk_params=" + encodedBrowserParams);
    }

    /**
     * Returns true when the last accepted action was less than 800 ms ago, measured on the
     * nanoTime scale. Each accepted call resets the clock.
     */
    private boolean isThrottled() {
        long nanoTime = System.nanoTime();
        // Example: after an accepted call at T, a call at T+500 ms is refused and leaves the clock
        // at T. A call at T+900 ms passes and moves the clock to T+900 ms.
        if (nanoTime - this.lastActionTime < 800000000L) {
            return true;
        }
        this.lastActionTime = nanoTime;
        return false;
    }

    /**
     * Debounces progress. With no flush pending, a call posts FixedIntervalUpdateRunnable 1000 ms
     * later, and calls that arrive before it runs only store their record. With slowProgressUpdate
     * on (its default), progress for one task at 0, 300 and 700 ms produces a single record at
     * about 1000 ms holding the 700 ms values, because the map is keyed by task id.
     */
    private void scheduleUpdate(DownloadRecord downloadRecord) {
        synchronized (this.pendingUpdates) {
            if (this.slowProgressUpdate) {
                this.pendingUpdates.put(downloadRecord.getTaskId(), downloadRecord);
                if (this.updateScheduled) {
                    return;
                }
            } else if (this.updateScheduled) {
                this.pendingUpdates.put(downloadRecord.getTaskId(), downloadRecord);
                return;
            }
            // Removing before posting leaves at most one flush queued on the handler.
            this.handler.removeCallbacks(this.updateRunnable);
            this.handler.postDelayed(this.updateRunnable, 1000);
            this.updateScheduled = true;
        }
    }

    /**
     * Ignores null records; otherwise opens the PDF conversion page with a fixed page title and
     * logs the convert-to-PDF click.
     */
    @Override
    public void removeItem(DownloadRecord downloadRecord) {
        if (downloadRecord != null) {
            openConvertPage(downloadRecord, Constant.ConvertType.PDF, "转为PDF");
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("title", downloadRecord.getFileName());
            hashMap.put("format", FileUtils3.getFormat(downloadRecord.getFileName(), false));
            hashMap.put("tool_name", ResourceUtil.getString(R.string.download_transpdf));
            StatAgent.statWithArgs(DownloadManageStats.TO_PDF_CLICK, hashMap);
        }
    }

    /**
     * Wraps a download task and reports the status and byte counts of the latest state change
     * instead of the wrapped task's values where they were given.
     */
    private static class OverriddenTask extends DownloadTask2 {
        /**
         * -9999 marks an override as not set. getDownloadedBytes and getTaskId fall back to the
         * wrapped task when they see it, but getRetryTimes returns the stored status as it is.
         */
        private int overrideStatus = -9999;
        private long overrideSize = -9999;
        private long overrideSpeed = -9999;
        private DownloadTask2 delegate;

        public OverriddenTask(DownloadTask2 downloadTask2) {
            this.delegate = downloadTask2;
        }

        @Override
        public long getDownloadedBytes() {
            long j = this.overrideSize;
            if (j != -9999) {
                return j;
            }
            return this.delegate.getDownloadedBytes();
        }

        /**
         * Everything not overridden with a stored value is forwarded to the wrapped task, setters
         * included, so calls made through this wrapper change the real task.
         */
        @Override
        public long getTotalBytes() {
            return this.delegate.getTotalBytes();
        }

        @Override
        public boolean isRunning() {
            return this.delegate.isRunning();
        }

        @Override
        public int getRetryTimes() {
            return this.overrideStatus;
        }

        @Override
        public int getErrorCode() {
            return this.delegate.getErrorCode();
        }

        @Override
        public Throwable getThrowable() {
            return this.delegate.getThrowable();
        }

        @Override
        public String getTargetPath() {
            return this.delegate.getTargetPath();
        }

        @Override
        public long getTaskId() {
            long j = this.overrideSpeed;
            if (j != -9999) {
                return j;
            }
            return this.delegate.getTaskId();
        }

        @Override
        public String getFileName() {
            return this.delegate.getFileName();
        }

        @Override
        public String getUrl() {
            return this.delegate.getUrl();
        }

        @Override
        public String getPath() {
            return this.delegate.getPath();
        }

        @Override
        public boolean isCompleted() {
            return this.delegate.isCompleted();
        }

        @Override
        public boolean isPaused() {
            return this.delegate.isPaused();
        }

        @Override
        public boolean isWifiRequired() {
            return this.delegate.isWifiRequired();
        }

        @Override
        public boolean isCanceled() {
            return this.delegate.isCanceled();
        }

        @Override
        public boolean isPending() {
            return this.delegate.isPending();
        }

        @Override
        public boolean isResumable() {
            return this.delegate.isResumable();
        }

        @Override
        public boolean isBackground() {
            return this.delegate.isBackground();
        }

        @Override
        public void start() {
            this.delegate.start();
        }

        @Override
        public void setTargetPath(String str) {
            this.delegate.setTargetPath(str);
        }

        @Override
        public void setHeaders(Map<String, String> map) {
            this.delegate.setHeaders(map);
        }

        @Override
        public void setWifiRequired(boolean z) {
            this.delegate.setWifiRequired(z);
        }

        @Override
        public void setAutoRetry(boolean z) {
            this.delegate.setAutoRetry(z);
        }

        @Override
        public void setResumable(boolean z) {
            this.delegate.setResumable(z);
        }

        @Override
        public void setRetryTimes(int i) {
            this.delegate.setRetryTimes(i);
        }

        @Override
        public void pause() {
            this.delegate.pause();
        }

        @Override
        public void setPaused(boolean z) {
            this.delegate.setPaused(z);
        }

        @Override
        public String getEtag() {
            return this.delegate.getEtag();
        }

        @Override
        public void setDownloadedBytes(long j) {
            this.delegate.setDownloadedBytes(j);
        }

        @Override
        public int getConnectionCount() {
            return this.delegate.getConnectionCount();
        }

        @Override
        public String getMimeType() {
            return this.delegate.getMimeType();
        }

        @Override
        public void setThrowable(Throwable th) {
            this.delegate.setThrowable(th);
        }

        @Override
        public String getContentDisposition() {
            return this.delegate.getContentDisposition();
        }

        @Override
        public void setFileName(String str) {
            this.delegate.setFileName(str);
        }

        @Override
        public long getSpeed() {
            return this.delegate.getSpeed();
        }

        @Override
        public void reset() {
            this.delegate.reset();
        }

        @Override
        public long getBlockSize() {
            return this.delegate.getBlockSize();
        }

        @Override
        public ContentValues toContentValues() {
            return this.delegate.toContentValues();
        }

        @Override
        public String getHost() {
            return this.delegate.getHost();
        }

        @Override
        public String getRefererUrl() {
            return this.delegate.getRefererUrl();
        }

        /**
         * onStateChange calls all three override setters before DownloadRecord.fromDownloadTask
         * reads the wrapper.
         */
        public void setOverrideSize(long j) {
            this.overrideSize = j;
        }

        @Override
        public String getTempPath() {
            return this.delegate.getTempPath();
        }

        public void setOverrideStatus(int i) {
            this.overrideStatus = i;
        }

        @Override
        public Map<String, String> getResponseHeaders() {
            return this.delegate.getResponseHeaders();
        }

        public void setOverrideSpeed(long j) {
            this.overrideSpeed = j;
        }

        @Override
        public long getLastModifiedTime() {
            return this.delegate.getLastModifiedTime();
        }

        @Override
        public String getContentType() {
            return this.delegate.getContentType();
        }

        @Override
        public Map<String, String> getRequestHeaders() {
            return this.delegate.getRequestHeaders();
        }

        @Override
        public int getResponseCode() {
            return this.delegate.getResponseCode();
        }

        @Override
        public String getRedirectUrl() {
            return this.delegate.getRedirectUrl();
        }

        @Override
        public String getAppName() {
            return this.delegate.getAppName();
        }

        @Override
        public String getNotificationTitle() {
            return this.delegate.getNotificationTitle();
        }

        @Override
        public String getDescription() {
            return this.delegate.getDescription();
        }

        @Override
        public Priority getPriorityLevel() {
            return this.delegate.getPriorityLevel();
        }

        @Override
        public String getReferer() {
            return this.delegate.getReferer();
        }

        @Override
        public int getConnectionTimeout() {
            return this.delegate.getConnectionTimeout();
        }
    }

    /**
     * Flushes the batched progress records. While the lock is held, the map is copied, sorted with
     * ItemSizeComparator and cleared, and the flag is reset. The view is called only after the
     * lock is released, so a slow view update never holds up scheduleUpdate. Resetting
     * updateScheduled lets the next progress event post a new flush, and an empty batch leaves the
     * view untouched.
     */
    private class FixedIntervalUpdateRunnable implements Runnable {
        FixedIntervalUpdateRunnable() {
        }

        @Override
        public void run() {
            ArrayList arrayList;
            // This locks the pending map, as scheduleUpdate and updateImmediately do, so the
            // flush and the scheduling exclude one another.
            synchronized (DownloadPagePresenter.this.pendingUpdates) {
                if (DownloadPagePresenter.IS_DEV_RELEASE) {
                    Log.e("DownloadPagePresenter", "updateData at mPendingUpdateTasks:" + DownloadPagePresenter.this.pendingUpdates.size());
                }
                arrayList = new ArrayList(DownloadPagePresenter.this.pendingUpdates.values());
                Collections.sort(arrayList, new ItemSizeComparator());
                DownloadPagePresenter.this.updateScheduled = false;
                DownloadPagePresenter.this.pendingUpdates.clear();
            }
            boolean devRelease = DownloadPagePresenter.IS_DEV_RELEASE;
            if (devRelease) {
                Log.e("DownloadPagePresenter", "updateData at: " + (SystemClock.uptimeMillis() / 1000) + "s, " + arrayList.size());
            }
            if (!arrayList.isEmpty()) {
                DownloadPagePresenter.this.view.updateDataAt(false, (DownloadRecord[]) arrayList.toArray(new DownloadRecord[0]));
            }
        }
    }

    public static void loadTasks(DownloadPagePresenter downloadPagePresenter, Observer observer, List list) {
        ArrayList arrayList = new ArrayList();
        if (list != null) {
            // The loop walks a copied snapshot, so changes made to the source list while it runs
            // do not reach the loop.
            for (DownloadTask2 downloadTask2 : new CopyOnWriteArrayList<DownloadTask2>(list)) {
                if (downloadTask2 != null) {
                    arrayList.add(DownloadRecord.fromDownloadTask(downloadTask2));
                }
            }
        }
        List<VideoCacheTask> videoTasks = VideoCacheDatabaseManager.getInstance().getAllTasks();
        ArrayList arrayList2 = new ArrayList();
        for (VideoCacheTask videoCacheTask : videoTasks) {
            if (videoCacheTask != null) {
                // Tasks left running by another process are stale after a restart
                if (firstLoad && videoCacheTask.getProcessId() != android.os.Process.myPid()) {
                    // Applies only during the first load in this process. A task recorded under
                    // another process id that was still downloading is marked paused, and one left
                    // mid-conversion is started again on the queue.
                    if ("ts_downloading".equals(videoCacheTask.getStatus())) {
                        videoCacheTask.setStatus("ts_paused");
                    } else if ("convert_started".equals(videoCacheTask.getStatus())) {
                        downloadPagePresenter.videoDownloader.start(videoCacheTask);
                    }
                }
                arrayList2.add(downloadPagePresenter.toDownloadItem(videoCacheTask));
            }
        }
        // Cleared after one pass, so later loads in this process, even by a new presenter, leave
        // statuses alone.
        firstLoad = false;
        arrayList.addAll(arrayList2);
        Collections.sort(arrayList, new ItemTimeComparator());
        ThreadManager.post(2, () -> observer.onChanged(arrayList));
    }

    static DownloadTaskQueue getVideoDownloader(DownloadPagePresenter downloadPagePresenter) {
        return downloadPagePresenter.videoDownloader;
    }

    /**
     * Records the redownload click, then deletes the task together with its file through
     * notifyVideoSaved. A fresh download is then started from the task's URL, title, video id,
     * page URL and extra.
     */
    static void restartVideoTask(DownloadPagePresenter downloadPagePresenter, VideoCacheTask videoCacheTask) {
        StatAgent.stat(DownloadManageStats.REDOWNLOAD_CLICK);
        downloadPagePresenter.notifyVideoSaved(videoCacheTask, true);
        // The new download is queued on the same serial executor as the delete, so it starts
        // only after the delete finishes.
        ThreadManager.executeSerially(new Runnable() {
            @Override
            public void run() {
                VideoCacheDownloader.getInstance().startDownload(videoCacheTask.getUrl(), videoCacheTask.getTitle(), videoCacheTask.getVideoId(), videoCacheTask.getPageUrl(), "", videoCacheTask.getExtra(), false, false);
            }
        });
    }

    public static void startVideoDownload(DownloadPagePresenter downloadPagePresenter, VideoCacheTask videoCacheTask) {
        downloadPagePresenter.videoDownloader.start(videoCacheTask);
    }

    /**
     * Looks up what the create-task dialog shows for a typed link: a HEAD request off the UI
     * thread, answered on the UI thread with {URL-encoded Content-Disposition, MIME type, size},
     * or null when the link cannot be reached.
     */
    public void queryUrlInfo(final String url, final ValueCallback<String[]> callback) {
        ThreadManager.execute(() -> {
            String[] info = null;
            java.net.HttpURLConnection connection = null;
            try {
                connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
                connection.setRequestMethod("HEAD");
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                // A status of 400 or more leaves info null, which has the same result as a thrown
                // exception.
                if (connection.getResponseCode() < 400) {
                    // A missing disposition becomes an empty string, and a present one is
                    // URL-encoded.
                    String disposition = connection.getHeaderField("Content-Disposition");
                    // getContentLength() gives -1 when the length is unknown, which turns into an
                    // empty string. For example, a 2048-byte file yields "2048".
                    long length = connection.getContentLength();
                    info = new String[]{
                            disposition == null ? "" : URLEncoder.encode(disposition, "UTF-8"),
                            connection.getContentType(),
                            length >= 0 ? String.valueOf(length) : ""};
                }
            } catch (Exception e) {
                info = null;
            } finally {
                // Disconnecting in finally releases the connection on every path, the exception
                // path included.
                if (connection != null) {
                    connection.disconnect();
                }
            }
            final String[] result = info;
            // The callback runs exactly once on the UI thread, and receives null for every
            // failure.
            ThreadManager.runOnUiThread(() -> callback.onReceiveValue(result));
        });
    }

    static WindowManager2 getWindowManager(DownloadPagePresenter downloadPagePresenter) {
        return downloadPagePresenter.windowManager;
    }

    /**
     * Static accessors give companion classes access to private state; DownloadPagePresenter$2
     * reaches the downloader through this one.
     */
    static QuarkDownloader getDownloader(DownloadPagePresenter downloadPagePresenter) {
        return downloadPagePresenter.downloader;
    }

    static HashMap getPendingUpdates(DownloadPagePresenter downloadPagePresenter) {
        return downloadPagePresenter.pendingUpdates;
    }

    static boolean isDevRelease() {
        return IS_DEV_RELEASE;
    }

    /**
     * Unfinished, non-cloud records are remembered as newly added, then either handed to the share
     * flow (shareAfterAdd true) or trigger a full refresh. Other records are ignored.
     */
    public static void queueTaskUpdate(DownloadPagePresenter downloadPagePresenter, DownloadRecord downloadRecord, boolean shareAfterAdd) {
        if (!downloadRecord.isSucceeded() && !downloadRecord.isCloudTask()) {
            downloadPagePresenter.addedTaskIds.add(downloadRecord.getTaskId());
            if (shareAfterAdd) {
                downloadPagePresenter.shareItem(downloadRecord);
            } else {
                downloadPagePresenter.view.updateData();
            }
        }
    }

    static void setUpdateScheduled(DownloadPagePresenter downloadPagePresenter, boolean updatePending) {
        downloadPagePresenter.updateScheduled = updatePending;
    }

    static DownloadPageView getView(DownloadPagePresenter downloadPagePresenter) {
        return downloadPagePresenter.view;
    }

    /**
     * Creates and resets a web download. The MIME type comes from the extension of a file name
     * guessed from the URL, and falls back to taskFileName's extension when that gives nothing.
     * For example, a URL without a usable extension and the name report.pdf take the type from
     * pdf. The builder values are set as they stand below, the state-change broadcaster is
     * registered, and a present view reloads its data.
     */
    public static void createDownloadTask(DownloadPagePresenter downloadPagePresenter, String downloadUrl, String taskFileName, long expectedSize, int priorityLevel) {
        String str4 = "";
        String guessedName = FileExtensionUtil.guessFileName(downloadUrl, str4, str4, true);
        String extension = FileExtensionUtil.getExtension(guessedName);
        String mimeType = FileExtensionUtil.getMimeType(extension);
        boolean wifiOnly = AppPaths.isWifiOnly();
        if (StringUtils2.isEmpty(mimeType)) {
            mimeType = FileExtensionUtil.getMimeType(FileExtensionUtil.getExtension(taskFileName));
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("biz_type", "down_page");
        hashMap.put("biz_stype", "add");
        DownloadRequest.Builder2 builder2 = new DownloadRequest.Builder2();
        builder2.setBaseUrl(downloadUrl);
        builder2.setFileName(taskFileName);
        builder2.setContentType(downloadUrl);
        builder2.setMd5Key(mimeType);
        builder2.setPriorityLevel(priorityLevel);
        // A non-positive expected size becomes -1. For example, 0 and -5 both become -1, while
        // 2048 stays 2048.
        if (expectedSize <= 0) {
            expectedSize = -1;
        }
        builder2.setStartOffset(expectedSize);
        builder2.setBackground(wifiOnly);
        builder2.setParams(hashMap);
        DownloadRequest build = builder2.build();
        QuarkDownloader.getInstance().createTask(build).reset();
        QuarkDownloader.addListener(StateChangeBroadcaster.INSTANCE);
        DownloadPageView downloadPageView = downloadPagePresenter.view;
        if (downloadPageView != null) {
            downloadPageView.updateData();
        }
    }

    /**
     * An empty URL or file name only shows a toast. Otherwise storage permission is requested
     * first, and the task is created only when it is granted; a denial does nothing further.
     */
    public void addDownloadTask(final String downloadUrl, final String taskFileName, long expectedSize, int priorityLevel) {
        if (!StringUtils2.isEmpty(downloadUrl) && !StringUtils2.isEmpty(taskFileName)) {
            PermissionsUtil.requestStoragePermission(new ValueCallback<Boolean>() {

                @Override
                public void onReceiveValue(Boolean bool) {
                    if (bool.booleanValue()) {
                        StatAgent.onEvent("download", "add_new_task_ok");
                        DownloadPagePresenter.createDownloadTask(DownloadPagePresenter.this, downloadUrl, taskFileName, expectedSize, priorityLevel);
                    }
                }
            }, true, null, "Download_AddDownloadTask");
        } else {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.download_add_task_url_or_filename_null), 1);
        }
    }
}
