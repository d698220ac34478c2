// Stand-in for the Huawei HMS push notification plugin's HmsNotificationManagerEx (vendor push SDK, not served by any
// registry): there is no HMS push service on this device, so enableNotification fails its task with that reason.
package com.huawei.hms.push.plugin.notification;

import android.content.Context;

import tasks.TaskCompletionSource;
import tasks.Task2;

public final class HmsNotificationManagerEx {
    private final Context context;

    private HmsNotificationManagerEx(Context context) {
        this.context = context;
    }

    public static HmsNotificationManagerEx getInstance(Context context) {
        return new HmsNotificationManagerEx(context);
    }

    public Task2<NotificationStatus> enableNotification() {
        TaskCompletionSource<NotificationStatus> source = new TaskCompletionSource<>();
        source.setException(new IllegalStateException("HMS push service is not available on this device"));
        return source.getTask();
    }
}
