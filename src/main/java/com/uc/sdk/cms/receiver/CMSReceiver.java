/*
 * Watches the system's connectivity-change broadcast and calls CMSDataManager's foreground logic
 * each time the device gets a network back.
 */
package com.uc.sdk.cms.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.uc.sdk.cms.core.CMSDataManager;

import app.download.NetworkUtils;
import app.util5.StringUtils2;

public class CMSReceiver extends BroadcastReceiver {
    public static volatile boolean networkConnected = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (StringUtils2.isEqual(intent.getAction(), "android.net.conn.CONNECTIVITY_CHANGE")) {
            boolean newConnected = NetworkUtils.isNetworkConnected(context);
            if (newConnected) {
                // Acts only when the state goes from disconnected to connected. The flag starts
                // false, so the first connected broadcast also triggers onForeground, while later
                // connected broadcasts do nothing.
                if (!networkConnected) {
                    networkConnected = true;
                    CMSDataManager.getInstance().onForeground();
                }
            } else {
                networkConnected = false;
            }
        }
    }
}
