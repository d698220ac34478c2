/*
 * Refreshes strategy data when a connectivity broadcast shows the device going from offline to
 * online.
 */
package com.belnotec.adversdk.strategy.impl.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.belnotec.adversdk.strategy.impl.core.AlnoLixDataManager;

import app.util8.NetworkChecker;
import braravel.StringUtil2;

public class StrategyReceiver extends BroadcastReceiver {

    /**
     * Static and shared by all receiver instances; it starts false, so the first connected
     * broadcast after process start triggers a refresh.
     */
    public static volatile boolean networkAvailable;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (StringUtil2.equalsSafe(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
            boolean connected = NetworkChecker.isNetworkConnected(context);
            if (connected) {
                // Only a false-to-true change refreshes; repeated connected broadcasts while
                // already marked available do nothing.
                if (!networkAvailable) {
                    networkAvailable = true;
                    AlnoLixDataManager.getInstance().refresh();
                }
            } else {
                networkAvailable = false;
            }
        }
    }
}
