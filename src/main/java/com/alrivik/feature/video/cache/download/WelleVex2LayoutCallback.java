package com.alrivik.feature.video.cache.download;

/**
 * The security check's answer for one video download (VideoDownloadEntranceProxy$1 hands it to
 * CloudReport.report): the server code and message go, with the captured task fields, to the
 * proxy's handleReceiveResult, which blocks the download on 14014 and starts it otherwise.
 */
final class WelleVex2LayoutCallback implements CloudReportResultHandler {
    final VideoDownloadEntranceProxy$1 proxy;
    final String url;
    final String title;
    final String referer;
    final String pageUrl;
    final String resolution;
    final int cloudFastSave;
    final boolean noToast;
    final boolean showDownloadPage;

    WelleVex2LayoutCallback(VideoDownloadEntranceProxy$1 proxy, String url, String title, String referer, String pageUrl,
                            String resolution, int cloudFastSave, boolean noToast, boolean showDownloadPage) {
        this.proxy = proxy;
        this.url = url;
        this.title = title;
        this.referer = referer;
        this.pageUrl = pageUrl;
        this.resolution = resolution;
        this.cloudFastSave = cloudFastSave;
        this.noToast = noToast;
        this.showDownloadPage = showDownloadPage;
    }

    @Override
    public void onResult(int code, String message) {
        VideoDownloadEntranceProxy$1.invokeReceiveLambda$0(proxy, url, title, referer, pageUrl, resolution, cloudFastSave,
            noToast, showDownloadPage, code, message);
    }
}
