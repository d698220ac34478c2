/*
 * Starts a data update when Wi-Fi reports a connected network and at least one cleaner data type
 * has a pending download URL in preferences. The update runs on a new thread after a one-second
 * delay, and the updating flag stops this receiver instance from starting another update until
 * that thread ends.
 */
package com.ali.money.shield.sdk.cleaner.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

import com.ali.money.shield.sdk.cleaner.utils.PrefsUtils;

public class UpdateNetworkReceiver extends BroadcastReceiver {
    /**
     * Set before the worker thread starts and cleared when it finishes or throws; while it is
     * true, broadcasts are ignored.
     */
    private boolean updating = false;

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (!this.updating && WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (parcelableExtra != null && (parcelableExtra instanceof NetworkInfo)) {
                NetworkInfo net = (NetworkInfo) parcelableExtra;
                if (net.isAvailable() && net.isConnected()) {
                    SharedPreferences sp = PrefsUtils.getPreferences(context, "ali_cleaner_pref_name");
                    String downloadUrl = null;
                    if (sp != null) {
                        downloadUrl = sp.getString(DataTypeEnum.APP_CLEAN.getDownloadUrlKey(), null);
                        // Later keys are consulted only while the result is null, so an empty
                        // string under an earlier key ends the search and then fails the length
                        // check below.
                        if (downloadUrl == null) {
                            downloadUrl = sp.getString(DataTypeEnum.JUNK_CACHE_ALL.getDownloadUrlKey(), null);
                        }
                        if (downloadUrl == null) {
                            downloadUrl = sp.getString(DataTypeEnum.JUNK_CACHE_BASE.getDownloadUrlKey(), null);
                        }
                        if (downloadUrl == null) {
                            downloadUrl = sp.getString(DataTypeEnum.APP_UNINSTALL.getDownloadUrlKey(), null);
                        }
                    }
                    // A URL stored only under JUNK_CACHE_BASE or APP_UNINSTALL still triggers
                    // updateAll, which requests only APP_CLEAN and JUNK_CACHE_ALL.
                    if ((downloadUrl != null && downloadUrl.length() > 0 ? 1 : 0) != 0) {
                        this.updating = true;
                        try {
                            new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(1000);
                                        UpdateManager.updateAll(context);
                                        UpdateNetworkReceiver.this.updating = false;
                                    } catch (Exception e) {
                                        UpdateNetworkReceiver.this.updating = false;
                                    }
                                }
                            }.start();
                        } catch (Exception e) {
                            // If the thread cannot be started, the flag is cleared so a later
                            // broadcast can try again.
                            this.updating = false;
                        }
                    }
                }
            }
        }
    }
}
