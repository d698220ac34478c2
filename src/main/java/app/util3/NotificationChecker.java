/*
 * Tells whether the app may post notifications. From API 24 it asks NotificationManager directly.
 * Older versions use reflection to call AppOpsManager's hidden checkOpNoThrow with the
 * OP_POST_NOTIFICATION code, and any reflection or invocation failure leaves the answer at true.
 */
package app.util3;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NotificationChecker {
    public static boolean isNotificationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).areNotificationsEnabled();
        }
        AppOpsManager appOpsManager = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        boolean enabled = true;
        try {
            Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(
                    "checkOpNoThrow",
                    int.class,
                    int.class,
                    String.class
            );
            Field opPostNotificationValue =
                    appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
            // The field is static, so the object passed to get is ignored.
            int value = (int) opPostNotificationValue.get(Integer.class);
            try {
                Integer result = (Integer) checkOpNoThrowMethod.invoke(appOpsManager, value, uid, pkg);
                // Only MODE_ALLOWED counts as enabled; any other mode, such as ignored or errored,
                // reports false.
                if (result != AppOpsManager.MODE_ALLOWED) {
                    enabled = false;   
                }
            } catch( Throwable t) {
                // If there's a problem with the hack then just return true.
            }
        } catch( Throwable t) {
            // If there's a problem with the hack then just return true.
        }
        return enabled;
    }


}
