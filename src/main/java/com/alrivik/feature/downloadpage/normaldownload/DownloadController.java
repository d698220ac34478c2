/*
 * Controls the download page, the rename page and download-complete notices, reacting to message
 * and notification ids. onCreate registers completion listeners on the downloader and the video
 * cache database. When a task finishes while no download page is open, they mark the task once and
 * call showTaskCompleteBanner, which builds the banner on thread 2 and coordinates it with the
 * home page bottom pop manager. onMessage opens and removes pages and handles task clicks and
 * media scans, while the window callbacks forward to mDownloadPage when it exists. ON_DESTROY
 * unregisters the listeners.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import android.app.Activity;
import android.content.ContentValues;
import android.media.MediaScannerConnection;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.bririlin.browser.R;
import com.uc.quark.QuarkDownloader;
import com.uc.quark.filedownloader.model.Priority;
import com.uc.sdk.ulog.ULog;
import com.alrivik.bundle.DynamicAssetsLoader;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.downloadpage.dialog.DownloadDirDialog;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadRecord;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTaskModel;
import com.alrivik.feature.clouddrive.CloudDriveFileType;
import com.alrivik.feature.downloadpage.normaldownload.view.TaskCompleteBanner;
import com.alrivik.feature.downloadpage.videocache.VideoCacheCloudManager;
import com.alrivik.feature.homepage.HomeContentView;
import com.alrivik.feature.homepage.HomePageProxyManager;
import com.alrivik.feature.homepage.popview.PopEntity;
import com.alrivik.feature.velreria.download.DownloadListPage;
import com.alrivik.feature.video.cache.db.VideoCacheDatabaseManager;
import com.alrivik.feature.video.cache.download.DownloadTaskQueue;
import com.alrivik.feature.webwindow.WebWindowConstants2;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.Environment2;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.BaseTitleBarView;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import hugo.weaving.DebugLog;

import java.util.HashMap;
import java.util.List;

import app.context2.ActivityTracker;
import cms.CmsUtil;
import app.download3.DownloadTask2;
import app.download3.TaskStateListener;
import app.download.util.DateFormatUtil;
import app.download.util.DownloadCostUtil;
import app.lordera.reward.LordeRaRewardManager;
import ui.text.GradientUtils;
import message.EventDispatcher;
import event.EventDispatcher2;
import message.MessageIds;
import event.NotificationIds;
import fennelin.PopCallback;
import fennelin.FenneLin;
import settings.SettingsManager;
import app.sysinfo.DimenUtil;
import app.unrar.UnrarLibManager;
import videoobserver.DownloadTaskObserver;
import videotask.VideoCacheTask;

public class DownloadController extends BaseController {
    /**
     * Task extra key marking that a completed task was already checked for the banner. Both
     * listeners set it to true on first sight, so a later completion event for the same task
     * object finds true and returns.
     */
    private static final String KEY_PROPERTY_TASK_COMPLETE_DISPLAYED = "task_complete_banner_already_displayed";
    /**
     * Entry types arrive as an Integer in SHOW_DOWNLOAD_PAGE messages and are mapped to stat
     * labels in showDownloadPage. ENTER_TYPE_INVALID means none was given and skips the stat.
     */
    public static final int ENTER_TYPE_HOME = 0;
    public static final int ENTER_TYPE_WEB = 1;
    public static final int ENTER_TYPE_NOTIFICATION = 2;
    public static final int ENTER_TYPE_DEEPLINK = 3;
    public static final int ENTER_TYPE_INVALID = -1;
    /**
     * Non-null from showDownloadPage until removeDownloadPage. While it is set, the completion
     * listeners and the toast stay silent, and window, key and refresh events are forwarded to it.
     */
    private DownloadPage mDownloadPage;
    private DownloadRenamePage mDownloadRenamePage;
    private TaskStateListener mDownloadStateListener;
    private DownloadTaskObserver mVideoTaskChangeListener;
    /**
     * Set while the tiny-app list opened by SHOW_TINY_APP_DOWNLOAD is open, and cleared by its
     * dismiss listener. While it is set, the download state listener shows no banner.
     */
    private DownloadListPage mVelreRiaDownloadPage;
    /**
     * The banner currently on screen. It is reused when a new completion arrives while it still
     * shows, and cleared through setTaskCompleteBanner when the banner is dismissed or opened.
     */
    private TaskCompleteBanner mTaskCompleteBanner;

    /**
     * Called from onWindowStateChange when the window state becomes 1, whether or not a download
     * page exists.
     */
    private void handleAfterWindowPushIn() {
        UnrarLibManager.getInstance().load(Priority.NORMAL);
    }

    /**
     * Pop entry that stands for the banner in the home page bottom pop manager. Each use creates a
     * fresh instance with local type, no payload and priority 100.
     */
    public static class TaskCompleteBannerEntity extends PopEntity {

        TaskCompleteBannerEntity() {
            super(Type.Local, null);
            setPriority(100);
        }
    }

    /**
     * Runs on a background thread after logout. It pauses cloud-download tasks whose retry count is
     * 1, 2, 3 or 6 and leaves other counts alone.
     */
    private void pauseFastDlIfLogout() {
        // Only tasks with a cloud download url are considered. The filter is passed as a
        // where-clause string with no arguments.
        List<DownloadTask2> tasks = QuarkDownloader.getInstance().queryTasks("cloud_download_url IS NOT NULL", null);
        if (!tasks.isEmpty()) {
            for (DownloadTask2 task : tasks) {
                if (task.getRetryTimes() == 3
                        || task.getRetryTimes() == 2
                        || task.getRetryTimes() == 1
                        || task.getRetryTimes() == 6) {
                    task.pause();

                }
            }
        }

        // Video cache tasks are read afterwards; a null or empty list ends the method early.
        List<VideoCacheTask> videoTasks = VideoCacheDatabaseManager.getInstance()
                .getAllTasks();
        if (videoTasks == null || videoTasks.isEmpty()) {
            return;
        }
        List<VideoCacheTask> taskQueue = new java.util.ArrayList<>();
        for (VideoCacheTask task : videoTasks) {
            if ("init".equals(task.getStatus()) || "ts_downloading".equals(task.getStatus())) {
                taskQueue.add(task);
            }
        }
    }

    /**
     * Only refreshes the open download page: it reports the task id as changed with true and then
     * reloads the data. With no page open nothing happens.
     */
    private void removeTaskAndFile(int taskId) {
        if (mDownloadPage != null) {
            mDownloadPage.onTaskStateChange(taskId, true);
            mDownloadPage.updateData();
        }
    }

    @DebugLog
    private void showDownloadTaskCompleteToast() {
        // The toast is meant for when the list is not visible, so an open download page suppresses
        // it.
        if (mDownloadPage != null) {
            return;
        }

        // Shown for 2000 with a click-to-see action. A click logs c_c_toast and posts
        // SHOW_DOWNLOAD_PAGE without an Integer entry type, so the matching branch of onMessage
        // keeps ENTER_TYPE_INVALID and logs no entry stat.
        ToastManager.getInstance().showClickableToast(ResourceUtil.getString(R.string.task_downloaded),
                ResourceUtil.getString(R.string.click_to_see), 2000, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        StatAgent.onEvent("download", "c_c_toast");
                        EventDispatcher.getInstance().post(MessageIds.SHOW_DOWNLOAD_PAGE);
                    }
                });
        // The exposure stat is logged as soon as the toast is requested.
        StatAgent.onEvent("download", "s_c_toast");
    }

    private void showRenamePage(DownloadDirDialog downloadDirDialog) {
        // The rename page gets its own presenter over the shared window manager and is pushed with
        // animation. removeRenamePage later pops whatever window is on top, so the rename page
        // must still be topmost at that point.
        mDownloadRenamePage = new DownloadRenamePage(getActivity(), downloadDirDialog);
        DownloadPagePresenter presenter = new DownloadPagePresenter(mDownloadRenamePage, getWindowManager());
        mDownloadRenamePage.setPresenter(presenter);
        getWindowManager().pushWindow(mDownloadRenamePage, true);
    }

    private void showTaskCompleteBanner(DownloadRecord downloadRecord) {
        // onBannerDismissed sets this flag when the do-not-disturb button is pressed, and from
        // then on it stops every later banner here.
        if (SettingsManager.getInstance().getBoolean("setting_download_complete_banner_never_show_again", false)) {
            return;
        }
        // The activity is taken on the calling thread; with no current activity the banner is
        // skipped.
        final Activity activity = ActivityTracker.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }
        // Everything below runs on thread 2, including the reads and writes of
        // mTaskCompleteBanner.
        ThreadManager.post(2, () -> {
            String fileName;
            String referer;
            String url;
            boolean isVideoTask;
            // Video cache tasks are checked first. Plain download tasks take the file name from
            // getEtag. A record with neither task leaves all three values empty, which selects the
            // generic title below.
            VideoCacheTask videoTask = downloadRecord.getRawTask(VideoCacheTask.class);
            if (videoTask != null) {
                fileName = videoTask.getFileName();
                referer = videoTask.getPageUrl();
                url = videoTask.getDownloadUrl();
                isVideoTask = true;
            } else {
                DownloadTask2 task = downloadRecord.getRawTask(DownloadTask2.class);
                if (task != null) {
                    fileName = task.getEtag();
                    referer = task.getReferer();
                    url = task.getUrl();
                } else {
                    fileName = "";
                    url = "";
                    referer = "";
                }
                isVideoTask = false;
            }
            boolean canShow = true;
            TaskCompleteBannerEntity entity = new TaskCompleteBannerEntity();
            HomeContentView currentHomePage = HomePageProxyManager.getInstance().getHomePage();
            // With no home page or no pop manager the banner is allowed; only a manager that
            // refuses the entity blocks it.
            FenneLin fenneLin = currentHomePage != null ? currentHomePage.getBottomPopViewManager() : null;
            if (fenneLin != null && !fenneLin.canShow(entity)) {
                canShow = false;
            }
            if (!canShow) {
                ULog.i("DownloadController", "showTaskCompleteBanner, HomePageBottomPopControl false:" + Thread.currentThread());
                return;
            }
            final TaskCompleteBanner taskCompleteBanner;
            // A banner still on screen is refilled instead of a second one being stacked;
            // otherwise a new banner replaces the field.
            if (mTaskCompleteBanner != null && mTaskCompleteBanner.isShowing()) {
                taskCompleteBanner = mTaskCompleteBanner;
            } else {
                taskCompleteBanner = mTaskCompleteBanner = new TaskCompleteBanner(activity);
            }
            taskCompleteBanner.setCloseVisible(true);
            String title;
            if (!TextUtils.isEmpty(fileName)) {
                // 时间
                long endTime = downloadRecord.getEndTime();
                // Worked example: start 10000 and end 0, so the current time is used, say 70000,
                // giving a cost of 60000. If DownloadCostUtil accepts 60000, the fast-download
                // title appends the formatted duration; otherwise the plain fast-download title is
                // used.
                if (endTime <= 0) {
                    endTime = System.currentTimeMillis();
                }
                long costTime = endTime - downloadRecord.getStartTime();
                if (DownloadCostUtil.isWithinCostThreshold(costTime)) {
                    title = "高速下载完成，耗时" + DateFormatUtil.formatDuration(costTime);
                } else {
                    title = "高速下载完成";
                }
                int textColor = ResourceUtil.textColor;
                // The open button gets a stroked rounded background with an 8 dp radius converted
                // to pixels, together with the color 0xFF693F16.
                taskCompleteBanner.setOpenButtonStyle(GradientUtils.createStrokedRoundedDrawable(DimenUtil.dpToPx(8f)), 0xFF693F16);
            } else {
                // Without a file name the generic file-download-complete title is used, and the
                // open button style is left unchanged.
                title = "文件下载完成";
            }
            taskCompleteBanner.setTitle(title);
            taskCompleteBanner.setSubTitle(downloadRecord.getSubTitle());
            // Handed to the pop manager in onShow. When it is invoked, it dismisses whatever
            // banner the field holds at that moment, not necessarily this one.
            PopCallback popCallback = popEntity -> {
                if (mTaskCompleteBanner != null) {
                    mTaskCompleteBanner.dismiss();
                }
            };
            taskCompleteBanner.setListener(new TaskCompleteBanner.BannerListener() {
                @Override
                public void onBannerDismissed(TaskCompleteBanner.DismissType dismissType) {
                    // Clearing the field first means the next completion builds a new banner.
                    setTaskCompleteBanner(DownloadController.this, null);
                    // Only the do-not-disturb dismissal saves the opt-out, tells the user it can
                    // be turned back on in download settings, and logs the url stats. A null url
                    // or referer becomes an empty string in the map.
                    if (TaskCompleteBanner.DismissType.DO_NOT_DISTURB_BTN == dismissType) {
                        SettingsManager.getInstance().putBoolean("setting_download_complete_banner_never_show_again", true);
                        ToastManager.getInstance().showToast("可以在下载设置中重新开启哦", 0);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("down_host", URLUtil.getHost(url));
                        map.put("down_url", url == null ? "" : url);
                        map.put("page_host", URLUtil.getHost(referer));
                        map.put("page_url", referer == null ? "" : referer);
                        map.put("video_task", isVideoTask ? "1" : "0");
                        StatAgent.onClick(WebWindowConstants2.BANNER_DISMISS_EVENT, map);
                    }
                    // Every dismissal, whatever its type, asks the pop manager to remove a fresh
                    // banner entity.
                    HomeContentView homePage = HomePageProxyManager.getInstance().getHomePage();
                    if (homePage != null) {
                        FenneLin fenneLin = homePage.getBottomPopViewManager();
                        if (fenneLin != null) {
                            fenneLin.remove(new TaskCompleteBannerEntity());
                        }
                    }
                }

                @Override
                public void onOpen() {
                    // Opening clears the field, opens the download page through the same message
                    // the toast uses, and then logs a click stat.
                    setTaskCompleteBanner(DownloadController.this, null);
                    EventDispatcher.getInstance().post(MessageIds.SHOW_DOWNLOAD_PAGE);

                    HashMap<String, String> map = new HashMap<>();
                    map.put("down_host", URLUtil.getHost(url));
                    map.put("down_url", url == null ? "" : url);
                    map.put("page_host", URLUtil.getHost(referer));
                    map.put("page_url", referer == null ? "" : referer);
                    map.put("video_task", isVideoTask ? "1" : "0");
                    StatAgent.onClick(WebWindowConstants2.BANNER_CLICK_EVENT, map);
                }

                @Override
                public void onShow() {
                    // Logs the exposure stat, then queues the banner in the pop manager with
                    // popCallback so the manager can dismiss it later.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("down_host", URLUtil.getHost(url));
                    map.put("down_url", url == null ? "" : url);
                    map.put("page_host", URLUtil.getHost(referer));
                    map.put("page_url", referer == null ? "" : referer);
                    map.put("video_task", isVideoTask ? "1" : "0");
                    StatAgent.onExposure(WebWindowConstants2.BANNER_SHOW_EVENT, map);
                    HomeContentView homePage = HomePageProxyManager.getInstance().getHomePage();
                    FenneLin fenneLin = homePage != null ? homePage.getBottomPopViewManager() : null;
                    if (fenneLin != null) {
                        // 本地创建对象加入队列
                        fenneLin.enqueue(popCallback, new TaskCompleteBannerEntity());
                    }
                }
            });
            // A reused banner that is still showing has its dismiss timer rescheduled; a new one
            // is shown normally.
            if (taskCompleteBanner.isShowing()) {
                taskCompleteBanner.showAndScheduleDismiss();
            } else {
                taskCompleteBanner.show();
            }
        });
    }

    @DebugLog
    @Override
    public void onCreate(Environment2 env) {
        super.onCreate(env);
        // Listeners are installed only when this CMS switch is on, and it defaults to true. When
        // it is off, neither banner path ever fires.
        if (CmsUtil.getBoolean("cms_use_newstyle_downloadcomplete_tip", true)) {
            // Each listener is created once per controller and reused, but it is added again on
            // every onCreate call.
            if (mDownloadStateListener == null) {
                mDownloadStateListener = (task, state, total, download) -> {
                    // Cancelled tasks, resumable tasks and any event while the download page is
                    // open produce no banner.
                    if (mDownloadPage != null || task.isCanceled() || task.isResumable()) {
                        return;
                    }
                    // -3: completed state
                    if (state == -3 && mVelreRiaDownloadPage == null) {
                        // On the first completion event for a task the extra is absent, so it is
                        // set to true and displayed is false. A later event reads true and
                        // returns. The mark is written before the wifi check below, so a task that
                        // fails that check is marked as well.
                        Object object = task.getExtra(KEY_PROPERTY_TASK_COMPLETE_DISPLAYED);
                        boolean displayed;
                        if (object instanceof Boolean) {
                            displayed = (Boolean) object;
                        } else {
                            task.putExtra(KEY_PROPERTY_TASK_COMPLETE_DISPLAYED, true);
                            displayed = false;
                        }
                        if (displayed) {
                            return;
                        }
                        // Only tasks whose isWifiRequired is true reach the banner.
                        if (!task.isWifiRequired()) {
                            return;
                        }
                        showTaskCompleteBanner(DownloadRecord.ofDownloadTask(task));
                    }
                };
            }
            QuarkDownloader.addTaskStateListener(mDownloadStateListener);

            if (mVideoTaskChangeListener == null) {
                // Video cache version of the listener above. It keeps the open-page guard and the
                // once-only mark, has no wifi or tiny-app page check, and reacts to the
                // ts_successed status.
                mVideoTaskChangeListener = (task, key) -> {
                    if (task == null) {
                        return;
                    }
                    if (mDownloadPage != null) {
                        return;
                    }
                    // This compares the status contents with the literal.
                    if ("ts_successed".equals(task.getStatus())) {
                        Object object = task.getExtra(KEY_PROPERTY_TASK_COMPLETE_DISPLAYED);
                        boolean displayed;
                        if (object instanceof Boolean) {
                            displayed = (Boolean) object;
                        } else {
                            task.putExtra(KEY_PROPERTY_TASK_COMPLETE_DISPLAYED, true);
                            displayed = false;
                        }
                        if (displayed) {
                            return;
                        }
                        showTaskCompleteBanner(DownloadRecord.fromVideoCacheTask(task));
                    }
                };
            }
            VideoCacheDatabaseManager.getInstance().addTaskChangeListener(mVideoTaskChangeListener);
        }
    }

    public void onDownloadShowStatusChange(boolean isShown) {
        // The page is copied to a local, so the delayed refresh targets this page even if the
        // field is cleared or replaced during the 1500 delay on thread 0.
        DownloadPage downloadPage = mDownloadPage;
        if (downloadPage != null) {
            if (isShown) {
                ThreadManager.postDelayed(0, () -> DownloadPage.refreshAfterShown(downloadPage), 1500L);
            }
        }
    }

    @DebugLog
    public View onGetViewBehind(View baseView) {
        if (mDownloadPage != null) {
            return mDownloadPage.onGetViewBehind(baseView);
        }
        return null;
    }

    @Override
    public void onMessage(int msgId, Message msg) {
        if (msgId == MessageIds.SHOW_DOWNLOAD_PAGE) {
            // A missing message or a non-Integer payload leaves the entry type invalid, which
            // skips the entry stat. The page is always shown with a title bar.
            int enterType = ENTER_TYPE_INVALID;
            if (msg != null && msg.obj instanceof Integer) {
                enterType = (int) msg.obj;
            }
            showDownloadPage(enterType, true);
            DynamicAssetsLoader.getInstance().installModule(null, false);
        } else if (msgId == MessageIds.REMOVE_DOWNLOAD_PAGE) {
            removeDownloadPage(true);
        } else if (msgId == MessageIds.DOWNLOAD_TASK_CLICK) {
            // This branch reads msg.obj directly, so it needs a non-null Message, and only a
            // DownloadTaskModel payload does anything.
            if (msg.obj instanceof DownloadTaskModel) {
                DownloadTaskModel model = (DownloadTaskModel) msg.obj;
                Activity activity = ActivityTracker.getInstance().getCurrentActivity();
                // Mode 1 starts the download with prediction; any other mode goes through the
                // normal click path.
                if (model.mode == 1) {
                    DownloadDialogManager.create(activity, model).startDownloadWithPredict();
                } else {
                    DownloadDialogManager.create(activity, model).onDownloadClick();
                }
            }
        } else if (msgId == MessageIds.SHOW_TASK_COMPLETE_TOAST) {
            showDownloadTaskCompleteToast();
        } else if (msgId == MessageIds.REMOVE_TASK_AND_FILE) {
            if (msg.obj instanceof Integer) {
                removeTaskAndFile((int) msg.obj);
            }

        } else if (MessageIds.SHOW_RENAME_PAGE == msgId) {
            if (msg.obj != null && msg.obj instanceof DownloadDirDialog) {
                DownloadDirDialog dialog = (DownloadDirDialog) msg.obj;
                showRenamePage(dialog);
                StatAgent.onEvent("download", "rename");
            }

        } else if (MessageIds.REMOVE_RENAME_PAGE == msgId) {
            // Animation stays true unless the payload is a Boolean.
            boolean animation = true;
            if (msg.obj != null && msg.obj instanceof Boolean) {
                animation = (boolean) msg.obj;
            }
            removeRenamePage(animation);

        } else if (MessageIds.OPEN_DOWNLOAD_FOLDER == msgId) {
            if (mDownloadPage != null) {
                mDownloadPage.openDownloadFolder();
            }

        } else if (MessageIds.REFRESH_DATA == msgId) {
            if (mDownloadPage != null) {
                mDownloadPage.updateData();
            }

        } else if (msgId == MessageIds.REFRESH_LIST) {
            if (mDownloadPage != null) {
                mDownloadPage.updateData();
            }
        } else if (msgId == MessageIds.SCAN_MEDIA_FILE) {
            // An empty path means nothing to scan, so no FILE_SCANNED notification is posted.
            String path = "";
            // When auto-save is enabled it runs before the scan. Plain download tasks pass empty
            // title and page url and use their target path as the file name.
            if (VideoCacheCloudManager.getInstance().isAutoSaveEnabled()) {
                if (msg.obj instanceof VideoCacheTask) {
                    VideoCacheTask task = (VideoCacheTask) msg.obj;
                    VideoCacheCloudManager.getInstance().saveAutomatically(task.getDownloadUrl(), task.getTitle(), task.getPageUrl(), task.getFileName());
                } else if (msg.obj instanceof DownloadTask2) {
                    DownloadTask2 task = (DownloadTask2) msg.obj;
                    VideoCacheCloudManager.getInstance().saveAutomatically(task.getUrl(), "", "", task.getTargetPath());
                }
            }
            if (msg.obj instanceof VideoCacheTask) {
                path = ((VideoCacheTask) msg.obj).getFilePath();
            } else if (msg.obj instanceof DownloadTask2) {
                // Plain download tasks use getNotificationTitle as the scan path.
                path = ((DownloadTask2) msg.obj).getNotificationTitle();
            }

            if (!TextUtils.isEmpty(path)) {
                MediaScannerConnection.scanFile(getContext(), new String[]{path}, null,
                        (tmpPath, tmpUri) -> {
                            if (tmpUri == null) {
                                // Scan gave no uri: insert the file into the media store by hand
                                ContentValues values = new ContentValues();
                                // The inserted row holds only the DATA path, under the external
                                // files uri.
                                values.put(MediaStore.Files.FileColumns.DATA, tmpPath);
                                getContext().getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
                            }
                            // Posted on every scan callback, whether or not the manual insert
                            // happened.
                            EventDispatcher2.getInstance().post(NotificationIds.FILE_SCANNED);
                        });
            }
        } else if (MessageIds.SHOW_TINY_APP_DOWNLOAD == msgId) {
            // Each message builds a new list page and overwrites the field. The dismiss listener
            // clears the field, which lets the download banner show again.
            mVelreRiaDownloadPage = new DownloadListPage(ActivityTracker.getInstance().getCurrentActivity(), getWindowManager());
            mVelreRiaDownloadPage.setOnDismissListener(dialog -> mVelreRiaDownloadPage = null);
            mVelreRiaDownloadPage.show();
        } else if (msgId == MessageIds.REFRESH_ADAPTER) {
            if (mDownloadPage != null) {
                mDownloadPage.refreshAdapter();
            }
        }
    }

    @Override
    public void onNotification(int msgId, Message msg) {
        if (NotificationIds.THEME_CHANGED == msgId) {
            // File type resources are refreshed before the open page redraws.
            CloudDriveFileType.onThemeChanged();
            if (mDownloadPage != null) {
                mDownloadPage.onThemeChanged();
            }

        } else if (NotificationIds.DATA_CHANGED == msgId) {
            // Cloud download data is cleared first, then the open page reloads.
            CloudDownloadManager.getInstance().clear();
            if (mDownloadPage != null) {
                mDownloadPage.updateData();
            }

        } else if (NotificationIds.LOGOUT == msgId) {
            // Cleared on the notifying thread before the pause work is posted.
            CloudDownloadManager.getInstance().clear();
            // Only the task pause work is moved to thread 3, since it queries the download
            // database.
            ThreadManager.post(3, this::pauseFastDlIfLogout);
        } else if (msgId == NotificationIds.ON_DESTROY) {
            // The listeners are unregistered but the fields keep them, so a later onCreate re-adds
            // the same instances.
            if (mDownloadStateListener != null) {
                QuarkDownloader.removeTaskStateListener(mDownloadStateListener);
            }
            if (mVideoTaskChangeListener != null) {
                VideoCacheDatabaseManager.getInstance().removeTaskChangeListener(mVideoTaskChangeListener);
            }
        } else if (msgId == NotificationIds.WEB_AD_DOWNLOAD) {
            // msg.obj must be a String or null. An empty url skips the query; otherwise all tasks
            // are loaded with false and passed, with the url, to WebAdDownloadStats.
            String url = (String) msg.obj;
            if (!TextUtils.isEmpty(url)) {
                QuarkDownloader.getInstance().queryAllTasks(false, tasks -> WebAdDownloadStats.onTasksLoaded(url, tasks));
            }
        } else if (msgId == NotificationIds.REFRESH_SPEED_HEADER) {
            if (mDownloadPage != null) {
                mDownloadPage.refreshSpeedHeader();
            }
        }
    }

    public void onWindowExitEvent(boolean immediately) {
        if (mDownloadPage != null) {
            mDownloadPage.onWindowExitEvent(immediately);
        }
    }

    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        if (mDownloadPage != null) {
            // The page itself, not the given window, is passed as the window argument. Without a
            // page the key is not consumed.
            return mDownloadPage.onWindowKeyEvent(mDownloadPage, keyCode, event);
        }
        return false;
    }

    @DebugLog
    public void onWindowStateChange(AbsWindow window, byte windowState) {
        if (mDownloadPage != null) {
            mDownloadPage.onWindowStateChange(window, windowState);
        }
        // State 1 triggers the unrar library load whether or not a page is open.
        if (windowState == 1) {
            handleAfterWindowPushIn();
        }
    }

    @DebugLog
    public void removeDownloadPage(boolean anim) {
        // A page in edit mode is kept and the request is ignored. Otherwise tasks are shared, the
        // page is destroyed and the field cleared, which lets the toast and banner listeners act
        // again.
        if (mDownloadPage != null && !mDownloadPage.isEditModel()) {
            mDownloadPage.shareAllTasks();
            mDownloadPage.destroy();
            mDownloadPage = null;
        }
    }

    public void removeRenamePage(boolean anim) {
        if (mDownloadRenamePage == null) {
            return;
        }
        // The field is cleared before popping, so a second call finds null and does not pop
        // another window.
        mDownloadRenamePage = null;
        getWindowManager().popWindow(anim);
    }

    public void showDownloadNotification() {
        if (mDownloadPage != null) {
            mDownloadPage.shareAllTasks();
        }
    }

    public BaseTitleBarView showDownloadPage(int enterType, boolean isShowTitleBar) {
        // Always builds a new page and assigns it to the field.
        mDownloadPage = new DownloadPage(getActivity());
        DownloadPagePresenter presenter = new DownloadPagePresenter(mDownloadPage, getWindowManager());
        mDownloadPage.setPresenter(presenter);
        mDownloadPage.isShowTitleBar(isShowTitleBar);
        mDownloadPage.setEnableSwipeGesture(isShowTitleBar);
        // Data loads with true before the page is pushed or returned.
        mDownloadPage.updateData(true);
        LordeRaRewardManager.INSTANCE.ensureInitialized();
        // With a title bar the page is pushed as a window with swipe enabled. Without one it is
        // not pushed, swipe is off, its status bar is hidden, and the caller uses the returned
        // view.
        if (isShowTitleBar) {
            getWindowManager().pushWindow(mDownloadPage, true);
        } else {
            mDownloadPage.setStatusBarShow(false);
        }
        // Entry types 0 to 3 are recorded; the web label covers type 1 and type 2, notifications.
        if (enterType != ENTER_TYPE_INVALID && enterType <= ENTER_TYPE_DEEPLINK) {
            StatAgent.onEvent("download",
                    enterType == ENTER_TYPE_HOME ? "home_enter" :
                            (enterType == ENTER_TYPE_WEB || enterType != ENTER_TYPE_DEEPLINK ? "web_enter" : "deeplink_enter"));
        }
        return mDownloadPage;
    }

    /**
     * Static setter the banner listener uses to clear the field from inside the anonymous class.
     */
    static void setTaskCompleteBanner(DownloadController controller, TaskCompleteBanner banner) {
        controller.mTaskCompleteBanner = banner;
    }

}
