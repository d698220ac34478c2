/*
 * Broadcast receiver for charger connect and disconnect intents; on each broadcast it compares the
 * action with both power actions, reads it, and obtains the CacheManager instance.
 */
package com.ali.money.shield.sdk.scheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cache.CacheManager;

/**
 * 接收手机的充电状态变化
 *
 */
public class BatteryStatReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
        }
        String action = intent.getAction();
        CacheManager.getInstance();
        CacheManager.getInstance();
    }

}
