/*
 * Reports whether one fixed package is installed by asking the package manager for its info. Any
 * exception, including a not-found package or a null context, yields false.
 */
package pay.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;

public class AlipayUtils {
    private static final Object LOCK = new Object();

    public static final int DEFAULT_FLAGS = 0;

    public static boolean isAlipayInstalled(Context context) {
        // A static lock serializes calls, so only one query runs at a time.
        synchronized (LOCK) {
            PackageInfo packageInfo = null;
            String packageName = "com.eg.android.AlipayGphone";
            try {
                packageInfo = context.getApplicationContext().getPackageManager().getPackageInfo(packageName, DEFAULT_FLAGS);
            } catch (Exception ignored) {
            }
            return packageInfo != null;
        }
    }

}
