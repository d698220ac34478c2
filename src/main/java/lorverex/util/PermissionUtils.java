/*
 * Reports whether a runtime permission is granted, treating devices below API 23 and a null
 * context as granted.
 */
package lorverex.util;

import android.content.Context;
import android.os.Build;

public class PermissionUtils {
    public static boolean hasPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        if (context != null) {
            // 0 is PackageManager.PERMISSION_GRANTED.
            return context.checkSelfPermission(permission) == 0;
        }
        return true;
    }
}
