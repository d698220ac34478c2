/*
 * Forwards every battery broadcast to its owning SysBatteryMgmt with notify true, so each live
 * change updates the shared info and dispatches an event.
 */
package com.alrivik.feature.clouddrive.backup.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SysBatteryReceiver extends BroadcastReceiver {
    private SysBatteryMgmt owner;

    public SysBatteryReceiver(SysBatteryMgmt owner) {
        this.owner = owner;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        this.owner.handleBatteryIntent(intent, true);
    }
}
