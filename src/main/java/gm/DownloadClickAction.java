/*
 * Holds the arguments of a download click and starts the download through
 * AdClickHandler.startDownload once the confirm step passed to ConfirmHelper calls onConfirm.
 */
package gm;

import android.app.Activity;

import com.norveza.controller.ad.huichuan.data.HCAdContent;
import com.norveza.controller.ad.huichuan.view.splash.EventReporter;

import app.reward.DownloadListener2;
import rs.ConfirmCallback;

/**
 * Fields are captured when handleAdClick creates the action; both listeners may be null.
 */
final class DownloadClickAction implements ConfirmCallback {
    final Activity activity;
    final String downloadUrl;
    final HCAdContent adContent;
    final DownloadListener2 downloadListener;
    final EventReporter splashListener;

    DownloadClickAction(Activity activity, String downloadUrl, HCAdContent adContent,
                        DownloadListener2 downloadListener, EventReporter splashListener) {
        this.activity = activity;
        this.downloadUrl = downloadUrl;
        this.adContent = adContent;
        this.downloadListener = downloadListener;
        this.splashListener = splashListener;
    }

    /**
     * Passes the stored activity, URL, content and listeners unchanged; this is the only place the
     * class starts a download.
     */
    @Override
    public void onConfirm() {
        DownloadListener2 debouncedListener = downloadListener;
        EventReporter debouncedSplashListener = splashListener;
        AdClickHandler.startDownload(activity, downloadUrl, adContent, debouncedListener, debouncedSplashListener);
    }
}
