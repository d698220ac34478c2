/*
 * Listens to the app details dialog shown for adCount 1 and starts the stored download when the
 * user picks download; cancel does nothing.
 */
package gm;

import android.app.Activity;

import com.norveza.controller.ad.huichuan.data.HCAdContent;
import com.norveza.controller.ad.huichuan.view.splash.EventReporter;
import com.norveza.controller.ad.huichuan.view.ui.dialog.HcDownLoadDialog;

import app.reward.DownloadListener2;

final class DownloadDialogCallback implements HcDownLoadDialog.DownLoadDialogListener {
    final Activity activity;
    final String downloadUrl;
    final HCAdContent adContent;
    final DownloadListener2 downloadListener;
    final EventReporter splashListener;

    /**
     * Captures the click's activity, download URL, content and listeners; both listeners may be
     * null, which startDownload accepts.
     */
    DownloadDialogCallback(Activity activity, String downloadUrl, HCAdContent adContent,
                           DownloadListener2 downloadListener, EventReporter splashListener) {
        this.activity = activity;
        this.downloadUrl = downloadUrl;
        this.adContent = adContent;
        this.downloadListener = downloadListener;
        this.splashListener = splashListener;
    }

    /**
     * Cancel starts no download and reports nothing.
     */
    @Override
    public void onCancel() {
    }

    /**
     * Forwards to startDownload, which reports dl_source card before the download begins.
     */
    @Override
    public void onDownload() {
        DownloadListener2 debouncedListener = downloadListener;
        EventReporter debouncedSplashListener = splashListener;
        AdClickHandler.startDownload(activity, downloadUrl, adContent, debouncedListener, debouncedSplashListener);
    }
}
