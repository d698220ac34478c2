package com.alrivik.feature.video.cache.download;

import android.text.TextUtils;

import video.cache.download.ApolloDownloadCheck;
import com.bririlin.browser.R;
import com.alrivik.feature.download.DownloadStatReporter;
import com.alrivik.feature.video.cache.db.VideoCacheDatabaseManager;
import com.alrivik.feature.video.cache.download.downloader.apollo.ApolloVideoDownloader;
import com.alrivik.feature.video.cache.download.downloader.file.VideoCacheDownloader;
import com.alrivik.feature.webwindow.webview.WelleVex2WidgetHelper;
import com.alrivik.services.permission.PermissionDialogConfig;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.permission.scene.StorageScene;
import com.ucweb.common.util.thread.ThreadManager;
import app.env.AppConstants;
import app.video.VideoUtil;

public class VideoDownloadManager {
    VideoDownloadManager(PrivateConstructorMarker marker) {

    }

    /**
     * Holder idiom: the JVM creates the instance on the first getInstance call, once, under
     * class-initialisation locking.
     */
    private static class InstanceHolder {
        private static VideoDownloadManager instance = new VideoDownloadManager(null);

        static VideoDownloadManager get() {
            return instance;
        }
    }

    public static VideoDownloadManager getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Request the STORAGE permission and start video downloading.
     * Only after the STORAGE permission is granted, the video downloading can start.
     *
     * @param url                  video url
     * @param title                video title
     * @param referer              page referer
     * @param pageUrl              page url
     * @param resolution           video resolution
     * @param cloudFastSave        cloud fast save flag of the task
     * @param noToast              no toast
     * @param showDownloadPageWhen whether to show download page after downloading is successfully started
     */
    public void requestStoragePermissionAndDownload(final String url, final String title, final String referer, final String pageUrl, final String resolution, final int cloudFastSave, final boolean noToast, final boolean showDownloadPageWhen) {
        String description = ResourceUtil.getString(R.string.video_download_storage_permission_desc_title);
        String description2 = ResourceUtil.getString(R.string.video_download_storage_permission_desc_content);
        PermissionDialogConfig.Builder builder = new PermissionDialogConfig.Builder();
        builder.setShowDescDialog(true);
        builder.setShowSettingGuide(true);
        builder.setDescTitle(description);
        builder.setDescContent(description2);
        builder.setSource("Video_StartVideoCache");
        PermissionDialogConfig request = new PermissionDialogConfig(builder);
        // Nothing starts here; the download proceeds only when PermissionGrantedCallback receives
        // a true result.
        PermissionsUtil.requestPermission(new PermissionGrantedCallback(this, url, title, referer, pageUrl, resolution, cloudFastSave, noToast, showDownloadPageWhen),
                request,
                StorageScene.FILE_MANAGER);
    }

    /**
     * Static and package-visible so the proxy classes can call it with the manager they captured.
     */
    static void startDownloadTask(VideoDownloadManager manager, String url, String title,
            String referer, String pageUrl, String resolution, int cloudFastSave,
            boolean noToast, boolean showDownloadPageWhen) {
        // The lookup and task creation use the converted file URL, while the added toast below is
        // given the raw url.
        String fileUrl = VideoUtil.toCachedFileUrl(url);
        videotask.DownloadTask2 cacheTaskKVValue = VideoCacheDatabaseManager.getInstance()
                .findTaskByUrl(fileUrl);
        // A task already stored under the same converted URL is not added again; the user is shown
        // its file name instead.
        if (cacheTaskKVValue != null) {
            int i = AppConstants.DEFAULT_MODE;
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.video_download_existed_task)
                    + cacheTaskKVValue.getFileName(), 0);
        } else {
            // An empty or null title falls back to a file name guessed from the url, with
            // "unknown" as the default.
            title = TextUtils.isEmpty(title) ? URLUtil.guessFileName(url, false, "unknown") : title;
            // With Apollo enabled, referer and cloudFastSave go to Apollo and resolution is not
            // passed. Otherwise the referer is stored per page in the web widget helper and
            // cloudFastSave is not passed on.
            if (ApolloDownloadCheck.isApolloDownloaderEnabled()) {
                ApolloVideoDownloader.getInstance().addTaskFromUrl(fileUrl, title, referer, pageUrl, cloudFastSave);
            } else {
                WelleVex2WidgetHelper.getInstance().setPageReferer(pageUrl, referer);
                VideoCacheDownloader.startDownload(fileUrl, title, pageUrl, resolution);
            }
            // Showing the download page replaces the toast, so noToast matters only when the page
            // is not shown.
            if (showDownloadPageWhen) {
                ThreadManager.post(2, new DownloadRefreshTask());
            } else {
                if (!noToast) {
                    DownloadStatReporter.INSTANCE.showAddedToDownloadToast(url, pageUrl, title, "video");
                }
            }
        }
    }
}
