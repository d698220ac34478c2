/*
 * Asks Huawei HMS to enable notifications for the stored activity and forwards the outcome to
 * NotificationPermissionHelper, each time with the same activity and tags. A NotificationStatus
 * from a successful result goes to resolveHmsStatus, and an exception from a failed one goes to
 * onResolutionFailed.
 */
package com.alrivik.push;

import android.app.Activity;

import com.huawei.hms.push.plugin.notification.HmsNotificationManagerEx;
import com.huawei.hms.push.plugin.notification.NotificationStatus;

import tasks.OnSuccessListener;
import tasks.Task2;

// 华为推送处理任务
public final class HuaweiPushTask implements Runnable {

    public final Activity activity;

    public final String sourceTag;

    public final String pageId;

    public final String extra;

    public HuaweiPushTask(Activity activity, String sourceTag, String pageId, String extra) {
        this.activity = activity;
        this.sourceTag = sourceTag;
        this.pageId = pageId;
        this.extra = extra;
    }

    @Override
    public final void run() {
        // The fields are copied into final locals so the listener lambdas capture these values
        // rather than the task object.
        final Activity activity = this.activity;
        final String sourceTag = this.sourceTag;
        final String pageId = this.pageId;
        final String extra = this.extra;
        // run does not wait on this task; it only attaches the two listeners, and the result is
        // handled when the task reports it.
        final Task2<NotificationStatus> notificationStatusTask = HmsNotificationManagerEx.getInstance(activity).enableNotification();
        notificationStatusTask.addOnSuccessListener((OnSuccessListener<NotificationStatus>) notificationStatus ->
                NotificationPermissionHelper.resolveHmsStatus(
                        activity, sourceTag, pageId, extra, notificationStatus));
        notificationStatusTask.addOnFailureListener(e ->
                NotificationPermissionHelper.onResolutionFailed(
                        activity, sourceTag, pageId, extra, e));
    }
}
