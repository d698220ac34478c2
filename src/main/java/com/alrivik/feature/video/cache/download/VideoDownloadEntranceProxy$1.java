package com.alrivik.feature.video.cache.download;

import android.webkit.ValueCallback;

import cloud.fendalix.CloudReport;
import cms.PelreTo;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.nezha.plugin.meta.ForbidVideoCacheListener;
import com.alrivik.feature.webwindow.nezha.plugin.meta.MetaInfoPlugin;
import com.alrivik.main.AppPluginRegistry;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;
import copyright.CopyrightChecker;

import java.util.HashMap;

class VideoDownloadEntranceProxy$1 implements ValueCallback<WebWindow> {

    final VideoDownloadManager manager;

    final String url;

    final String title;

    final String referer;

    final String pageUrl;

    final String resolution;

    final int cloudFastSave;

    final boolean noToast;

    final boolean showDownloadPage;

    /**
     * Static entry that lets outside callers reach the private handleReceiveResult with the
     * check's result code and message. The proxy argument supplies the manager used to start the
     * download.
     */
    public static void invokeReceiveLambda$0(
        VideoDownloadEntranceProxy$1 proxy, String url, String title, String referer, String pageUrl,
        String resolution, int cloudFastSave, boolean noToast, boolean showDownloadPage, int checkResult, String checkMessage) {
        proxy.handleReceiveResult(url, title, referer, pageUrl, resolution, cloudFastSave, noToast, showDownloadPage,
            checkResult, checkMessage);
    }

    @Override
    public void onReceiveValue(WebWindow webWindow) {
        if (webWindow != null) {
            MetaInfoPlugin metaInfoPlugin = AppPluginRegistry.getPlugin(webWindow, MetaInfoPlugin.class);
            // Refusal needs all three: the plugin is present, the listener is present, and the
            // listener reports that the page forbids caching.
            if (metaInfoPlugin != null
                && metaInfoPlugin.getListener(ForbidVideoCacheListener.class) != null
                && metaInfoPlugin.getListener(ForbidVideoCacheListener.class)
                .isForbidVideoCache()) {
                ToastManager.getInstance().showToast("由于版权原因，该视频不支持缓存", 0);
                return;
            }
        }
        CopyrightChecker copyrightChecker = CopyrightChecker.getInstance();
        String checkUrl = pageUrl;
        // Checked against pageUrl rather than the video url, so the decision follows the page
        // hosting the video.
        if (copyrightChecker.isCopyrightRestricted(checkUrl)) {
            String url = pageUrl;
            HashMap<String, String> infoMap = new HashMap<>();
            // String.valueOf records a null pageUrl as the text "null" instead of putting a null
            // value in the stat map.
            infoMap.put("v_vu", String.valueOf(url));
            StatAgent.onEvent("video", "vid_cac_for", infoMap);
            ToastManager.getInstance().showToast("由于版权原因，该视频不支持缓存", 0);
            return;
        }
        // Remote switch that defaults to off. When it is off, the download starts without the
        // cloud report.
        boolean enableVideoCacheSecureCheck = PelreTo.getBoolean(
            "video_download_security_check_enable"
            , false);
        if (enableVideoCacheSecureCheck) {
            String taskUrl = url;
            String taskTitle = title;
            String taskPageUrl = pageUrl;
            String targetPlatform = "web_download";
            String taskReferer = referer;
            String callbackPageUrl = pageUrl;
            String taskResolution = resolution;
            int taskCloudFastSave = cloudFastSave;
            boolean taskNoToast = noToast;
            boolean taskShowDownloadPage = showDownloadPage;
            // This branch does not start the download itself; that is left to the callback passed
            // to the report.
            CloudReport.report(taskUrl, taskTitle, taskPageUrl, targetPlatform
                , new WelleVex2LayoutCallback(this, taskUrl, taskTitle, taskReferer, callbackPageUrl,
                    taskResolution, taskCloudFastSave, taskNoToast, taskShowDownloadPage));
        } else {
            // Posted through ThreadManager rather than run inline, so the database lookup and task
            // creation in startDownloadTask do not run inside this callback.
            ThreadManager.post(3, new Runnable() {

                @Override
                public void run() {
                    VideoDownloadManager.startDownloadTask(manager, url, title,
                        referer, pageUrl, resolution,
                        cloudFastSave, noToast, showDownloadPage);
                }
            });
        }
    }

    private void handleReceiveResult(String url, String title, String referer, String pageUrl, String resolution, int cloudFastSave, boolean noToast, boolean showDownloadPage, int checkResult, String checkMessage) {
        // 14014: the check refused caching this video
        if(checkResult == 14014){
            // The toast text comes from remote config, with a built-in fallback.
            String notSupportText = PelreTo.getString("video_download_security_toast_text", "该视频不支持缓存");
            ToastManager.getInstance().showToast(notSupportText, 0);
        }else{
            // Any code other than 14014 proceeds to the download.
            ThreadManager.post(3, new Runnable() {
                @Override
                public void run() {
                    VideoDownloadManager.startDownloadTask(manager, url, title,
                            referer, pageUrl, resolution,
                            cloudFastSave, noToast, showDownloadPage);
                }
            });
        }
    }

    /**
     * The argument order differs from the field order because pageUrl comes before url.
     * PermissionGrantedCallback passes them in this order.
     */
    VideoDownloadEntranceProxy$1(final VideoDownloadManager manager, final String pageUrl, final String url, final String title, final String referer, final String resolution, final int cloudFastSave, final boolean noToast, final boolean showDownloadPage) {
        this.manager = manager;
        this.pageUrl = pageUrl;
        this.url = url;
        this.title = title;
        this.referer = referer;
        this.resolution = resolution;
        this.cloudFastSave = cloudFastSave;
        this.noToast = noToast;
        this.showDownloadPage = showDownloadPage;
    }
}
