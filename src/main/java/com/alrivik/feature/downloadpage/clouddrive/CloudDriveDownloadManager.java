/*
 * Decides how a browser video download request is handled: a plain download, or a dialog offering
 * normal download, cloud-drive cache and video cache. handleDownloadRequest debounces repeat
 * requests and checks a CMS switch. It then runs a prediction on ThreadManager pool 3, whose
 * callback posts either ShowDownloadDialogTask or FallbackDownloadTask to pool 2. The singleton
 * keeps the last shown dialog in a field, and the dialog click handlers read the user-edited file
 * name from it. doLordeRa saves the url to the cloud drive and then either builds an Apollo
 * download task or polls the save task. Outcomes reach the static listener set through
 * HighSpeedTaskNotifier or notifyListenersFail, and most steps also send StatAgent events.
 */
package com.alrivik.feature.downloadpage.clouddrive;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.bririlin.browser.R;
import com.uc.quark.utils.QuarkFileUtlis;
import com.uc.sdk.cms.CMSService;
import com.uc.util.base.thread.ThreadManager;
import com.uc.webview.export.CookieManager;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.clouddrive.reporter.ZenleViaManager;
import com.alrivik.feature.clouddrive.saveto.SaveToManager;
import com.alrivik.feature.clouddrive.saveto.SaveToPoller;
import com.alrivik.feature.clouddrive.saveto.SaveToRequest;
import com.alrivik.feature.download.DownloadStatReporter;
import com.alrivik.feature.downloadpage.dialog.BackupStatistics;
import com.alrivik.feature.downloadpage.normaldownload.DownloadDialogManager;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadRecord;
import com.alrivik.feature.downloadpage.videocache.VideoCacheCloudManager;
import com.alrivik.feature.personal.mianpage.DialogConfig;
import com.alrivik.feature.video.cache.db.VideoCacheDatabaseManager;
import com.alrivik.feature.video.cache.download.downloader.apollo.ApolloVideoDownloader;
import com.alrivik.feature.webwindow.WebWindowConstants2;
import com.alrivik.services.permission.PermissionDialogConfig;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.permission.scene.StorageScene;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import video.cache.download.ApolloDownloadCheck;
import app.context2.AppContextHolder;
import clipboard.ClipboardManager2;
import clouddownload2.CacheConfirmCallback;
import clouddownload2.CacheVideoTask;
import clouddownload2.CloudDownloadTask;
import clouddownload2.ZenvaDexArgs;
import clouddownload2.DialogShowTask;
import clouddownload2.DownloadConfig;
import clouddownload2.DownloadDialogCallback;
import clouddownload2.LoginRequiredTask;
import clouddownload2.FallbackDownloadTask;
import clouddownload2.PredictTask;
import clouddownload2.SaveToTask;
import clouddownload2.ShowDownloadDialogTask;
import cloud.prisavia.CloudFileInfo;
import cloud.prisavia.CloudPathInfo;
import cloud.prisavia.CloudQualityInfo;
import cloud.prisavia.LoginPurchaseGate;
import cloud.prisavia.PlayInfo2;
import app.theme.injector.VelteFenChecker;
import app.download.stats.DownloadManageStats;
import codec.UrlCodec;
import download.dialog2.LordeRaDialog;
import fileext.FileExtensionUtil;
import message.EventDispatcher;
import message.MessageIds;
import app.util5.StringUtils2;
import app.task.AppPaths;
import videostat.VideoStatDefine;
import videotask.DownloadTask2;
import app.video.VideoUtil;

public class CloudDriveDownloadManager {

    /**
     * Set only on the classic dialog path of showDownloadDialog, and replaced on each such call;
     * onDialogAction and the edit, copy-link and trans-mp4 handlers read the file name from it, so
     * they need that path to have run first.
     */
    private BackupStatistics dialog;

    /**
     * Together with lastRequestTime, this drops a repeated request for the same url; it is stored
     * even when the request then goes straight to a plain download.
     */
    private String lastUrl;

    /**
     * Uses SystemClock.elapsedRealtime, so changes to the wall clock do not affect the 500 ms
     * window.
     */
    private long lastRequestTime;

    /**
     * Holder idiom: the JVM creates the instance when the holder class is first used, which is the
     * first getInstance call, and class initialisation makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final CloudDriveDownloadManager instance = new CloudDriveDownloadManager();

        static CloudDriveDownloadManager getInstance() {
            return instance;
        }
    }

    public static CloudDriveDownloadManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Static and shared by every caller; HashSet keeps each listener once by equals, iterates in
     * no fixed order, and is read by notifyListenersFail and by HighSpeedTaskNotifier through
     * getListeners.
     */
    private static final HashSet<DownloadListener2> listeners = new HashSet<>();

    /**
     * In the shown caller HighSpeedTaskNotifier, onSuccess receives the new Apollo task and the
     * save task id as its second argument; onFail is sent on save failures, on fast-download
     * fallbacks and on every nonzero notifyResult code.
     */
    public interface DownloadListener2 {
        void onSuccess(DownloadTask2 downloadTask2, String url);
        void onFail();
    }

    /**
     * A null listener is ignored, and removing a listener that was never added does nothing.
     */
    public void removeListener(DownloadListener2 listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public void addListener(DownloadListener2 listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Returns with no effect on a null context or an empty url. cloudState for the direct path is
     * 0 when the caller allowed cloud but the CMS switch is off, and -1 when enableCloud is false.
     */
    public void handleDownloadRequest(final Context context, final String url, final String title, final String referer, final String pageUrl, final String extra, final boolean isFullScreen, final long fileSize, final long cacheSize, boolean enableCloud) {
        if (context == null || StringUtils2.isEmpty(url)) {
            return;
        }
        // Ignore the same url requested again within 500 ms
        if (!TextUtils.isEmpty(this.lastUrl) && this.lastUrl.equals(url) && SystemClock.elapsedRealtime() - this.lastRequestTime < 500) {
            return;
        }
        // The url and time are recorded before the CMS check, so a direct download also starts the
        // 500 ms window for the next call.
        this.lastUrl = url;
        this.lastRequestTime = SystemClock.elapsedRealtime();
        // The CMS switch defaults to "1", so the dialog flow runs unless the server config
        // disables it or the caller passes enableCloud false. For example, a switch value of "0"
        // with enableCloud true starts a confirmed plain download with cloudState 0.
        if (!"1".equals(CMSService.getInstance().getParamConfig("enable_cloud_and_download_dialog", "1")) || !enableCloud) {
            startDownload(context, true, true, url, title, referer, pageUrl, extra, fileSize, cacheSize, enableCloud ? 0 : -1, false);
            return;
        }
        // Default config given to the fallback task when prediction fails; on success the
        // predicted config is used instead.
        final DownloadConfig downloadConfig = new DownloadConfig();
        final CloudDriveOfflineDownloadPredict predict = new CloudDriveOfflineDownloadPredict();
        predict.setCallback(new CloudDriveOfflineDownloadPredict.PredictCallback() {
            @Override
            public void onSuccess(DownloadConfig predictedConfig) {
                ThreadManager.post(2, new ShowDownloadDialogTask(CloudDriveDownloadManager.this, context, url, title, referer, pageUrl, extra, predictedConfig, isFullScreen, fileSize, cacheSize));
            }

            @Override
            public void onFail(int code, String message) {
                ThreadManager.post(2, new FallbackDownloadTask(CloudDriveDownloadManager.this, context, url, title, referer, pageUrl, extra, downloadConfig, isFullScreen, fileSize, cacheSize));
            }
        });
        // Prediction runs on pool 3, and both of its callbacks hand the result back to pool 2,
        // where the dialog or fallback work is done.
        ThreadManager.post(3, new PredictTask(predict, url, referer, pageUrl));
    }

    /**
     * Public entry that always passes autoInstall false; onDialogAction calls runDownloadTask
     * directly when it needs autoInstall.
     */
    public void startDownload(Context context, boolean needConfirm, boolean allowCache, String url, String title, String referer, String pageUrl, String extra, long fileSize, long cacheSize, int cloudState, boolean autoOpen) {
        runDownloadTask(context, needConfirm, allowCache, url, title, referer, pageUrl, extra, fileSize, cacheSize, cloudState, autoOpen, false);
    }

    /**
     * Does nothing when no dialog was created yet or it is already hidden, so it can be called at
     * any time.
     */
    public void dismissDialog() {
        Dialog currentDialog = this.dialog;
        if (currentDialog == null || !currentDialog.isShowing()) {
            return;
        }
        this.dialog.dismiss();
    }

    /**
     * Two layouts. When enable_new_style_download_dialog is "1" (default "0") and canSaveToCloud
     * holds, the download starts at once and NewStyleDownloadTask is posted 500 ms later;
     * manager.dialog is left unchanged there. Otherwise a BackupStatistics dialog is built, wired
     * to callbacks, shown and reported.
     */
    public static void showDownloadDialog(final CloudDriveDownloadManager manager, final Context context, final String url, final String title, final String referer, final String pageUrl, final String extra, final DownloadConfig downloadConfig, final boolean isFullScreen, final long fileSize, final long cacheSize) {
        if ("1".equals(CMSService.getInstance().getParamConfig("enable_new_style_download_dialog", "0")) && manager.canSaveToCloud(downloadConfig)) {
            // Here cloudState is 1 when the config enables cache and 0 otherwise; needConfirm and
            // allowCache are both true.
            manager.startDownload(context, true, true, url, title, referer, pageUrl, extra, fileSize, cacheSize, downloadConfig.cacheEnabled ? 1 : 0, false);
            ThreadManager.postDelayed(2, new NewStyleDownloadTask(manager, context, url, title, referer, pageUrl, isFullScreen), 500L);
            return;
        }
        // Type comes from the url's extension; "m3u8" sets trans_mp4 to "1" in the stats maps
        // below.
        final String formatType = FileExtensionUtil.getFormatType(FileExtensionUtil.getExtension(url, null));
        // Creates a new dialog on every call and replaces the field without dismissing an earlier
        // one.
        manager.dialog = new BackupStatistics(context, downloadConfig.cacheEnabled, formatType);
        // Button presses go through DownloadDialogCallback, which carries the same arguments that
        // onDialogAction takes.
        manager.dialog.setButtonCallback(new DownloadDialogCallback(manager, context, url, referer, pageUrl, extra, fileSize, cacheSize, downloadConfig, formatType, isFullScreen));
        manager.dialog.setEditClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CloudDriveDownloadManager.onEditFileNameClick(manager, pageUrl, url, downloadConfig, formatType, view);
            }
        });
        manager.dialog.setCopyLinkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CloudDriveDownloadManager.onCopyLinkClick(manager, url, pageUrl, downloadConfig, formatType, view);
            }
        });
        manager.dialog.setTransMp4ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CloudDriveDownloadManager.onTransMp4Click(manager, pageUrl, url, downloadConfig, formatType, view);
            }
        });
        // A non-empty title wins; otherwise the name is taken from the url by
        // CloudDriveHelper.resolveFileName.
        String fileName;
        if (StringUtils2.isNotEmpty(title)) {
            fileName = title;
        } else {
            fileName = CloudDriveHelper.resolveFileName(url, true);
        }
        // 8 and 0 are View.GONE and View.VISIBLE: the mobile-network tip is hidden on Wi-Fi and
        // shown on any other network.
        int tipVisibility = ScreenMetrics.instance.isWifiNetwork() ? 8 : 0;
        manager.dialog.setNetworkTipVisibility(tipVisibility);
        manager.dialog.setFileIcon(ResourceUtil.getDrawable("file_type_video.png"));
        manager.dialog.setEditIcon(ResourceUtil.getIconDrawable("download_dialog_edit.png"));
        manager.dialog.setFileName(fileName);
        // The size is unknown at this point, so a placeholder string is shown and every stats map
        // reports size as "-1".
        manager.dialog.setFileSize(ResourceUtil.getString(R.string.download_no_kown_size));
        manager.dialog.show();
        StatAgent.onEvent("download", "dialog_show");
        HashMap<String, String> showParams = new HashMap<>();
        showParams.put("scene", "video_down");
        showParams.put("video_src", "button");
        StatAgent.onExposure(WebWindowConstants2.VIDEO_DOWNLOAD_SHOW, showParams);
        // save_available is "full" when canSaveToCloud holds and "usable" otherwise; down_url and
        // url are encoded with UrlCodec, and a null host becomes "".
        boolean canSaveToCloud = manager.canSaveToCloud(downloadConfig);
        boolean cacheEnabled = downloadConfig.cacheEnabled;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("format_type", formatType);
        hashMap.put("trans_mp4", "m3u8".equals(formatType) ? "1" : "0");
        hashMap.put("save_available", canSaveToCloud ? "full" : "usable");
        hashMap.put("size", "-1");
        hashMap.put("open_directly", "0");
        hashMap.put("down_decompress", "0");
        hashMap.put("decompress_online", "0");
        hashMap.put("zenvadex", "2");
        hashMap.put("mode", "nor_ down");
        String pageHost = URLUtil.getHost(pageUrl);
        String downHost = URLUtil.getHost(url);
        hashMap.put("down_url", url == null ? "" : UrlCodec.encode(url));
        hashMap.put("down_host", downHost == null ? "" : downHost);
        hashMap.put("url", pageUrl == null ? "" : UrlCodec.encode(pageUrl));
        hashMap.put("host", pageHost == null ? "" : pageHost);
        hashMap.putAll(CloudDriveStats.createUserParams());
        hashMap.put("instant_zenvadex", String.valueOf(cacheEnabled));
        hashMap.put("download_file_type", "video");
        StatAgent.onExposure(WebWindowConstants2.DOWNLOAD_DIALOG, hashMap);
        // The title exposure is sent only when the dialog reports its title as visible, and it
        // also carries the shown file name.
        if (manager.dialog.isTitleVisible()) {
            boolean canSaveToCloud2 = manager.canSaveToCloud(downloadConfig);
            boolean cacheEnabled2 = downloadConfig.cacheEnabled;
            HashMap<String, String> hashMap2 = new HashMap<>();
            hashMap2.put("format_type", formatType);
            hashMap2.put("save_available", canSaveToCloud2 ? "full" : "usable");
            hashMap2.put("title", fileName);
            hashMap2.put("size", "-1");
            String pageHost2 = URLUtil.getHost(pageUrl);
            String downHost2 = URLUtil.getHost(url);
            hashMap2.put("down_url", url == null ? "" : UrlCodec.encode(url));
            hashMap2.put("down_host", downHost2 == null ? "" : downHost2);
            hashMap2.put("url", pageUrl == null ? "" : UrlCodec.encode(pageUrl));
            hashMap2.put("host", pageHost2 == null ? "" : pageHost2);
            hashMap2.putAll(CloudDriveStats.createUserParams());
            hashMap2.put("instant_zenvadex", String.valueOf(cacheEnabled2));
            hashMap2.put("download_file_type", "video");
            StatAgent.onExposure(WebWindowConstants2.DOWNLOAD_DIALOG_TITLE, hashMap2);
        }
    }

    /**
     * Returns false for every button. The name comes from the dialog's current, possibly renamed,
     * text and passes through getValidFileName. Normal download runs with allowCache false and
     * takes autoOpen and autoInstall from DownloadStatReporter.isEnabled. Video download goes
     * through startVideoCacheDownload with from "videodown", and cloud download goes through
     * confirmCacheOnMobile with a CacheVideoTask. Any other button does nothing and sends no stat.
     */
    public static boolean onDialogAction(CloudDriveDownloadManager manager, Context context, String url, String referer, String pageUrl, String extra, long fileSize, long cacheSize, DownloadConfig downloadConfig, String formatType, boolean isFullScreen, BackupStatistics backupStatistics, int button, Object data) {
        String fileName = QuarkFileUtlis.getValidFileName(manager.dialog.getFileName());
        if (button == BackupStatistics.BUTTON_NORMAL_DOWNLOAD) {
            // The same flag is passed as both autoOpen and autoInstall to runDownloadTask.
            boolean autoOpen = DownloadStatReporter.INSTANCE.isEnabled();
            manager.runDownloadTask(context, true, false, url, fileName, referer, pageUrl, extra, fileSize, cacheSize, downloadConfig.cacheEnabled ? 1 : 0, autoOpen, autoOpen);
            StatAgent.onClick(WebWindowConstants2.NORMAL_DOWNLOAD_CLICK);
            manager.statButtonClick(ResourceUtil.getString(R.string.download_normal), pageUrl, url, fileName, downloadConfig.cacheEnabled, formatType);
            return false;
        }
        if (button == BackupStatistics.BUTTON_VIDEO_DOWNLOAD) {
            manager.startVideoCacheDownload(fileName, url, referer, pageUrl, isFullScreen, "videodown");
            manager.statButtonClick(manager.dialog.getVideoButtonText(), pageUrl, url, fileName, downloadConfig.cacheEnabled, formatType);
            return false;
        }
        // An unknown button code returns here, before any stat is sent.
        if (button != BackupStatistics.BUTTON_CLOUD_DOWNLOAD) {
            return false;
        }
        VideoUtil.confirmCacheOnMobile(context, false, fileSize, cacheSize, new CacheVideoTask(manager, context, fileName, url, referer, pageUrl, isFullScreen, extra, fileSize, cacheSize, downloadConfig));
        manager.statButtonClick(manager.dialog.getCloudButtonText(), pageUrl, url, fileName, downloadConfig.cacheEnabled, formatType);
        return false;
    }

    /**
     * Only sends a click stat; no conversion is started here.
     */
    private static void onTransMp4Click(CloudDriveDownloadManager manager, String pageUrl, String url, DownloadConfig downloadConfig, String formatType, View view) {
        manager.statButtonClick("转mp4", pageUrl, url, QuarkFileUtlis.getValidFileName(manager.dialog.getFileName()), downloadConfig.cacheEnabled, formatType);
    }

    /**
     * Opens the rename dialog on the current download dialog and sends a click stat.
     */
    public static void onEditFileNameClick(CloudDriveDownloadManager manager, String pageUrl, String url, DownloadConfig downloadConfig, String formatType, View view) {
        DownloadDialogManager.getInstance().showRenameDialog(view.getContext(), manager.dialog, null);
        manager.statButtonClick("编辑文件名", pageUrl, url, QuarkFileUtlis.getValidFileName(manager.dialog.getFileName()), downloadConfig.cacheEnabled, formatType);
    }

    /**
     * Copies the raw, unencoded url to the clipboard, shows a toast and closes the dialog before
     * sending the stat.
     */
    private static void onCopyLinkClick(CloudDriveDownloadManager manager, String url, String pageUrl, DownloadConfig downloadConfig, String formatType, View view) {
        ClipboardManager2.getInstance().setText(url);
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.download_update_url_copy_tips), 0);
        manager.dialog.dismiss();
        manager.statButtonClick("复制链接", pageUrl, url, QuarkFileUtlis.getValidFileName(manager.dialog.getFileName()), downloadConfig.cacheEnabled, formatType);
    }

    /**
     * True when the user is logged out, or logged in with cacheSettings.status 0. For example, a
     * logged-in user with status 1 gets false, which turns save_available into "usable" and blocks
     * the new-style dialog.
     */
    private boolean canSaveToCloud(DownloadConfig downloadConfig) {
        return !AccountManager.getInstance().isLogin() || downloadConfig.cacheSettings.status == 0;
    }

    /**
     * Static package-private forwarder to the private instance method, so callers outside this
     * class can start the same flow.
     */
    static void requestVideoCacheDownload(CloudDriveDownloadManager manager, String fileName, String url, String referer, String pageUrl, boolean isFullScreen, String from) {
        manager.startVideoCacheDownload(fileName, url, referer, pageUrl, isFullScreen, from);
    }

    /**
     * Sites restricted by VelteFenChecker get a toast and no task. Other sites run the save task
     * only after the login/purchase gate lets it through.
     */
    private void startVideoCacheDownload(String fileName, String url, String referer, String pageUrl, boolean isFullScreen, String from) {
        if (VelteFenChecker.getInstance().isEnabled(pageUrl)) {
            ToastManager.getInstance().showToast("\u7531\u4e8e\u7248\u6743\u539f\u56e0\uff0c\u8be5\u7f51\u7ad9\u89c6\u9891\u4e0d\u652f\u6301\u7f13\u5b58", 0);
            return;
        }
        SaveToTask saveToTask = new SaveToTask(url, pageUrl, referer, from, fileName, isFullScreen);
        // Uses the application context, because the method receives none; mode is "fullscreen" or
        // "normal" from isFullScreen, and LoginRequiredTask wraps the same SaveToTask.
        LoginPurchaseGate.INSTANCE.checkLoginAndRun(AppContextHolder.getContext(), url, "kkvideo_down", isFullScreen ? "fullscreen" : "normal", saveToTask, new LoginRequiredTask(saveToTask), false);
    }

    /**
     * With needConfirm, confirmCacheOnMobile gets the task and decides whether to run it; without
     * it, the task runs at once on the calling thread.
     */
    private void runDownloadTask(Context context, boolean needConfirm, boolean allowCache, String url, String title, String referer, String pageUrl, String extra, long fileSize, long cacheSize, int cloudState, boolean autoOpen, boolean autoInstall) {
        CloudDownloadTask cloudDownloadTask = new CloudDownloadTask(url, title, referer, pageUrl, extra, cloudState, autoOpen, autoInstall);
        if (needConfirm) {
            VideoUtil.confirmCacheOnMobile(context, allowCache, fileSize, cacheSize, cloudDownloadTask);
        } else {
            cloudDownloadTask.run();
        }
    }

    /**
     * Shared click-stat builder: button_name and title become "" when null, trans_mp4_result
     * follows AppPaths.isTranscodeEnabled, and size is always "-1".
     */
    private void statButtonClick(String buttonName, String pageUrl, String url, String title, boolean cacheEnabled, String formatType) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("format_type", formatType);
        hashMap.put("trans_mp4", "m3u8".equals(formatType) ? "1" : "0");
        hashMap.put("trans_mp4_result", !AppPaths.isTranscodeEnabled() ? "0" : "1");
        hashMap.put("button_name", buttonName == null ? "" : buttonName);
        hashMap.put("title", title == null ? "" : title);
        hashMap.put("size", "-1");
        String pageHost = URLUtil.getHost(pageUrl);
        String downHost = URLUtil.getHost(url);
        hashMap.put("down_url", url == null ? "" : UrlCodec.encode(url));
        hashMap.put("down_host", downHost == null ? "" : downHost);
        hashMap.put("url", pageUrl == null ? "" : UrlCodec.encode(pageUrl));
        hashMap.put("host", pageHost != null ? pageHost : "");
        hashMap.putAll(CloudDriveStats.createUserParams());
        hashMap.put("instant_zenvadex", String.valueOf(cacheEnabled));
        hashMap.put("download_file_type", "video");
        StatAgent.onClickWithParams(WebWindowConstants2.DOWNLOAD_DIALOG, hashMap);
    }

    /**
     * Requests storage permission for the CLOUD_DRIVE scene through a cancelable dialog that can
     * send the user to settings; all arguments travel in CacheConfirmCallback.
     */
    public static void requestPermissionAndLordeRa(final Context context, final String fileName, final String url, final String referer, final String pageUrl, final boolean isFullScreen, final String entry, final DownloadTask2 downloadTask2, final Runnable runnable) {
        String title = ResourceUtil.getString(R.string.video_download_storage_permission_desc_title);
        String content = ResourceUtil.getString(R.string.video_download_storage_permission_desc_content);
        PermissionDialogConfig.Builder permissionRequestBuilder = new PermissionDialogConfig.Builder();
        permissionRequestBuilder.setNeedSettings(true);
        permissionRequestBuilder.setCancelable(true);
        permissionRequestBuilder.setMessage(title);
        permissionRequestBuilder.setPositiveText(content);
        permissionRequestBuilder.setDeniedText("CloudDrive_LordeRa");
        PermissionsUtil.requestStoragePermissionForScene(new CacheConfirmCallback(pageUrl, context, fileName, url, referer, isFullScreen, entry, downloadTask2, runnable), new PermissionDialogConfig(permissionRequestBuilder), StorageScene.CLOUD_DRIVE);
    }

    /**
     * Passes a null dialog, so doLordeRa treats the call as having no open dialog.
     */
    public static void startLordeRa(Context context, String fileName, String url, String referer, String pageUrl, boolean isFullScreen, String entry, DownloadTask2 downloadTask2, Runnable runnable) {
        doLordeRa(context, fileName, url, referer, pageUrl, isFullScreen, entry, downloadTask2, runnable, (LordeRaDialog) null);
    }

    /**
     * Saves the url to the cloud drive, then either creates an Apollo download task from the
     * returned play info, or polls the save task until it finishes. hasDialog tells whether a
     * LordeRaDialog is already open and driving this call.
     */
    private static void doLordeRa(final Context context, final String fileName, final String url, final String referer, final String pageUrl, final boolean isFullScreen, final String entry, final DownloadTask2 downloadTask2, final Runnable runnable, final LordeRaDialog lordeRaDialog) {
        String cookie;
        final boolean hasDialog = lordeRaDialog != null;
        final LordeRaDialog.DownloadArgs downloadArgs = new ZenvaDexArgs(context, fileName, url, referer, pageUrl, isFullScreen, entry, downloadTask2, runnable);
        // A task that already has a save task id goes through the fast download dialog first
        if (!hasDialog && downloadTask2 != null && StringUtils2.isNotEmpty(downloadTask2.getSaveTaskId())) {
            new LordeRaDialog(context, downloadTask2, false, downloadArgs).show();
            return;
        }
        // With no page url the cookie is left empty and CookieManager is not queried.
        if (TextUtils.isEmpty(pageUrl)) {
            cookie = "";
        } else {
            cookie = CookieManager.getInstance().getCookie(pageUrl);
        }
        // Cookie, referer, page url, entry and file name go into the save bundle; the fields set
        // below mark the request as a fast download.
        Bundle bundle = SaveToManager.buildSaveBundle("save_to", url, cookie, referer, pageUrl, entry, fileName, "", false, 14);
        final String mode = isFullScreen ? "fullscreen" : "normal";
        bundle.putString("mode", mode);
        bundle.putString("page_type", "kkfastdown");
        bundle.putInt("conflict_mode", 4);
        bundle.putString("entry_name", "fast_download");
        // The anonymous SaveToRequest is handed to SaveToPoller.scheduleQuery on the polling path,
        // so later poll results come back through this same onTaskParsed.
        SaveToManager.startSaveTo(bundle, true, new SaveToRequest(entry, "fastdown") {
            @Override
            protected void onTaskParsed(boolean fallback, long size, List<CloudFileInfo> files, String savePath, PlayInfo2 playInfo, CloudPathInfo pathInfo, String saveTaskId, String message, CloudQualityInfo qualityInfo, int pollInterval, int extraCode) {
                DownloadTask2 resultTask;
                boolean polling;
                boolean apolloEnabled = ApolloDownloadCheck.isApolloDownloaderEnabled();
                String uid = AccountManager.getInstance().getUid();
                String fid = playInfo != null ? playInfo.getFid() : null;
                String playUrl = qualityInfo != null ? qualityInfo.getUrl() : null;
                int quality = qualityInfo != null ? qualityInfo.getQuality() : 0;
                boolean isNewTask = downloadTask2 == null;
                // All four must hold for the direct path: Apollo enabled, a logged-in uid, a file
                // id from playInfo and a play url from qualityInfo. If any is missing, the code
                // takes the fallback or polling branch.
                if (apolloEnabled && !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(fid) && !TextUtils.isEmpty(playUrl)) {
                    // An existing cache entry for the same uid and fid shows a duplicate toast and
                    // returns, with no dialog and no change to the progress flag.
                    List<DownloadTask2> cachedTasks = VideoCacheDatabaseManager.getInstance().queryByFid(uid, fid);
                    if (cachedTasks != null && cachedTasks.size() > 0) {
                        ToastManager.getInstance().showToast(R.string.cloud_save_duplicate_tip, 1);
                        return;
                    }
                    // This task id hashes the play url, while the polling branch hashes the
                    // original url.
                    long taskId = VideoUtil.getUrlHashId(playUrl);
                    DownloadTask2 apolloTask = ApolloVideoDownloader.getInstance().createTask(taskId, url, fileName, referer, pageUrl, "mp4", 1);
                    apolloTask.setPlayUrl(playUrl);
                    apolloTask.setQuality(quality);
                    apolloTask.setEntry(getEntry());
                    apolloTask.setUid(uid);
                    apolloTask.setFid(fid);
                    // When an existing task is being upgraded, its id is kept as the old task id
                    // and replaceTask swaps it out; for a new task, null is passed as the task to
                    // replace.
                    if (downloadTask2 != null) {
                        apolloTask.setOldTaskId(downloadTask2.getTaskId());
                    }
                    apolloTask.setConflictMode("replace");
                    ApolloVideoDownloader.getInstance().replaceTask(downloadTask2, apolloTask);
                    // A new task counts as triggered from the download board, and an existing one
                    // from download management.
                    String triggerFrom = isNewTask ? "download_board" : "download_manage";
                    int statType = VideoStatDefine.CLOUD_DOWNLOAD;
                    Map<String, String> statParams = DownloadRecord.fromVideoCacheTask(apolloTask).getStatParams();
                    statParams.put("trigger_from", triggerFrom);
                    StatAgent.onCustomEvent(19999, DownloadManageStats.downloadTrigger, statParams);
                    VideoCacheCloudManager.getInstance().markCached(url, true);
                    // After a scheduled poll, success is reported to listeners on pool 2 rather
                    // than by showing the dialog below.
                    if (isFromProgress()) {
                        ThreadManager.post(2, new HighSpeedTaskNotifier(apolloTask, saveTaskId));
                    }
                    resultTask = apolloTask;
                    polling = false;
                } else {
                    // Fallback ends the flow early. After a poll it shows a failure toast and
                    // notifies listeners; otherwise it runs the caller's runnable if there is one,
                    // and shows the toast only when there is none.
                    if (fallback) {
                        if (isFromProgress()) {
                            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.cloud_fast_down_fail), 1);
                            CloudDriveDownloadManager.notifyListenersFail();
                            return;
                        }
                        if (runnable != null) {
                            runnable.run();
                            return;
                        } else {
                            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.cloud_fast_down_fail), 1);
                            return;
                        }
                    }
                    long taskId = VideoUtil.getUrlHashId(url);
                    // Reuses the caller's task when there is one, or else creates one keyed by the
                    // url hash; the save task id and uid are attached so the poll can match it
                    // later.
                    DownloadTask2 pollTask = downloadTask2 == null ? ApolloVideoDownloader.getInstance().createTask(taskId, url, fileName, referer, pageUrl, "mp4", 1) : downloadTask2;
                    pollTask.setSaveTaskId(saveTaskId);
                    pollTask.setUid(uid);
                    SaveToPoller.getInstance().scheduleQuery(saveTaskId, url, pollInterval, this);
                    resultTask = pollTask;
                    polling = true;
                }
                // Posted to pool 2 only on a first callback; hasDialog lets DialogShowTask reuse
                // an open LordeRaDialog.
                if (!isFromProgress()) {
                    ThreadManager.post(2, new DialogShowTask(hasDialog, lordeRaDialog, saveTaskId, context, resultTask, isNewTask, downloadArgs));
                }
                // Set last, so the next callback from the scheduled poll sees true; the direct
                // Apollo path sets false.
                setFromProgress(polling);
            }

            @Override
            protected void onFailure(String errorDetail, String errorMessage) {
                // The pending poll for this url is removed first, so no further callbacks arrive
                // for it.
                SaveToPoller.getInstance().removeTask(url);
                // After a poll, listeners get onFail and the error toast still shows. On a first
                // request with a runnable, the runnable replaces the toast.
                if (isFromProgress()) {
                    CloudDriveDownloadManager.notifyListenersFail();
                } else {
                    if (runnable != null) {
                        runnable.run();
                        return;
                    }
                }
                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastManager.getInstance().showToast(errorMessage, 1);
                } else {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.cloud_fast_down_fail), 1);
                }
                // Dev builds also show the raw error detail after the user-facing message.
                if (ReleaseConfig.isDevRelease()) {
                    ToastManager.getInstance().showToast(errorDetail, 1);
                }
            }

            @Override
            protected void notifyResult(int code, String message) {
                if (code == 0) {
                    return;
                }
                // 25014 is also reported to ZenleViaManager, in addition to the handling
                // below.
                if (code == 25014) {
                    ZenleViaManager.getInstance().reportSaveToFail(url);
                }
                if (code != 32006 && code != 32018) {
                    if (code == 32005) {
                        SaveToManager.openDownloadPurchase(url, entry, mode);
                    } else {
                        if (code == 32003) {
                            SaveToManager.openSpacePurchase(url, "kkfastdown", entry, mode);
                        } else {
                            if (code == 32004) {
                                SaveToManager.openBigFilePurchase(url, "kkfastdown", entry, mode);
                            } else if (code == 32022) {
                                SaveToManager.openOfflinePurchase(url, "kkfastdown", entry, mode);
                            }
                        }
                    }
                } else {
                    SaveToManager.openCollectPurchase(url, "kkfastdown", entry, mode);
                }
                CloudDriveDownloadManager.notifyListenersFail();
            }

            @Override
            protected void reportStats(Map<String, String> map) {
                StatAgent.onClickWithParams(WebWindowConstants2.FAST_DOWNLOAD_SAVE, map);
            }

            @Override
            protected void showDialog(String first, String second, String third, Runnable action) {
            }
        });
    }

    /**
     * A null runnable is ignored, and a logged-in user runs it at once on the calling thread.
     * Otherwise a non-cancelable login request is sent through EventDispatcher with the runnable
     * as the dialog's action.
     */
    public static void runAfterLogin(Runnable runnable, AccountDefine.LoginEntry loginEntry, AccountDefine.BindEntry bindEntry) {
        if (runnable == null) {
            return;
        }
        if (AccountManager.getInstance().isLogin()) {
            runnable.run();
            return;
        }
        DialogConfig dialogConfig = new DialogConfig();
        dialogConfig.setShowing(false);
        dialogConfig.setAccountDefine(new AccountDefine<>(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, loginEntry, bindEntry));
        dialogConfig.setTitle("2");
        dialogConfig.setAction(runnable);
        dialogConfig.setCancelable(false);
        EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_LOGIN, 0, 0, dialogConfig);
    }

    /**
     * Returns the live static set itself, which HighSpeedTaskNotifier iterates.
     */
    static HashSet getListeners() {
        return listeners;
    }

    /**
     * The empty check runs on the calling thread, and the onFail calls run later on pool 2 over
     * the set as it is at that moment.
     */
    static void notifyListenersFail() {
        if (listeners.isEmpty()) {
            return;
        }
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                for (DownloadListener2 listener : listeners) {
                    listener.onFail();
                }
            }
        });
    }

    /**
     * Passing a non-null dialog makes hasDialog true, which skips the early branch that opens a
     * new LordeRaDialog for tasks with a save task id.
     */
    public static void startLordeRaWithCallback(Context context, String fileName, String url, String referer, String pageUrl, boolean isFullScreen, String entry, DownloadTask2 downloadTask2, Runnable runnable, LordeRaDialog lordeRaDialog) {
        doLordeRa(context, fileName, url, referer, pageUrl, isFullScreen, entry, downloadTask2, runnable, lordeRaDialog);
    }
}
