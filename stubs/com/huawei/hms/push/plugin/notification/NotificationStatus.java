// Stand-in for the Huawei HMS push notification plugin's NotificationStatus (vendor push SDK, not served by any
// registry): a result code plus an optional resolution intent; with no push service on the device there is never a
// resolution to start, so startResolutionForResult does nothing unless one was given.
package com.huawei.hms.push.plugin.notification;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public class NotificationStatus {
    public final int retCode;
    private final PendingIntent resolution;

    public NotificationStatus(int retCode, PendingIntent resolution) {
        this.retCode = retCode;
        this.resolution = resolution;
    }

    public int getRetCode() {
        return retCode;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (resolution != null) {
            activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
        }
    }
}
