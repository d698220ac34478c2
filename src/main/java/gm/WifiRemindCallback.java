/*
 * Listens to the Wi-Fi reminder dialog that handleAdClick shows for adCount 2 when not on Wi-Fi,
 * starting the stored download only when the user confirms.
 */
package gm;

import android.app.Activity;

import com.norveza.controller.ad.huichuan.data.HCAdContent;
import com.norveza.controller.ad.huichuan.view.splash.EventReporter;
import com.norveza.controller.ad.huichuan.view.ui.dialog.HcWifiRemindDialog;

import app.reward.DownloadListener2;

final class WifiRemindCallback implements HcWifiRemindDialog.WifiRemindListener {
    final Activity activity;
    final String downloadUrl;
    final HCAdContent adContent;
    final DownloadListener2 downloadListener;
    final EventReporter splashListener;

    /**
     * Stores the values handleAdClick had at click time, so the download can start later from the
     * dialog.
     */
    WifiRemindCallback(Activity activity, String downloadUrl, HCAdContent adContent,
                       DownloadListener2 downloadListener, EventReporter splashListener) {
        this.activity = activity;
        this.downloadUrl = downloadUrl;
        this.adContent = adContent;
        this.downloadListener = downloadListener;
        this.splashListener = splashListener;
    }

    /**
     * Declining leaves the download unstarted and reports nothing.
     */
    @Override
    public void onCancel() {
    }

    /**
     * Confirming downloads over the current network with the same listeners as a direct Wi-Fi
     * start.
     */
    @Override
    public void onConfirm() {
        DownloadListener2 debouncedListener = downloadListener;
        EventReporter debouncedSplashListener = splashListener;
        AdClickHandler.startDownload(activity, downloadUrl, adContent, debouncedListener, debouncedSplashListener);
    }
}
