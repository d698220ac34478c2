// Stand-in for a vendor's push SDK (OPPO/Heytap, not served by any registry): push is supported only where the
// vendor's push service app is installed, which it never is here; registration and permission requests fail.
package com.heytap.msp.push;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.callback.INotificationPermissionCallback;

public class HeytapPushManager {
    private static final String[] SERVICE_PACKAGES = {"com.coloros.mcs", "com.heytap.mcs"};
    private static volatile boolean paused;
    private static INotificationPermissionCallback notificationCallback;

    public static boolean isSupportPush(Context context) {
        PackageManager pm = context.getPackageManager();
        for (String pkg : SERVICE_PACKAGES) {
            try {
                pm.getPackageInfo(pkg, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return false;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (callback != null) {
            callback.onRegister(-1, null, context.getPackageName(), null);
        }
    }

    public static void requestNotificationAdvance(Activity activity, INotificationPermissionCallback callback,
                                                  int requestCode) {
        notificationCallback = callback;
        if (callback != null) {
            callback.onFail(-1, "push service not available");
        }
    }

    public static void clearNotificationAdvanceCallback() {
        notificationCallback = null;
    }

    public static void pausePush() {
        paused = true;
    }

    public static void resumePush() {
        paused = false;
    }
}
