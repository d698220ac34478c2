/*
 * Turns a received broadcast into an event label and starts the cloud drive notification helper
 * with it: the latency check action gives "alarm-latency", the periodic check action gives
 * "alarm-periodic", and a null intent or any other action gives plain "alarm".
 */
package com.alrivik.feature.clouddrive.upload.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alrivik.feature.clouddrive.notification.CloudDriveNotificationHelper;

public class CDBackupAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String eventType = "alarm";
        if (intent != null) {
            if ("ACTION_BACKUP_CHECK_LATENCY".equals(intent.getAction())) {
                eventType = "alarm-latency";
            } else if ("ACTION_BACKUP_CHECK_PERIODIC".equals(intent.getAction())) {
                eventType = "alarm-periodic";
            }
        }
        CloudDriveNotificationHelper.init(eventType);
    }
}
