/*
 * Caches the output of the shell command "pm list packages" in a static string.
 */
package app.device3;

import android.os.Build;

import app.util.ShellUtil;
import app.util.text.TextUtil;

public class PackageListCache {

    public static String cachedList = "";

    public static String getPackageList() {
        // android 12 及以前可获取软件列表，取到后缓存
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S && TextUtil.isEmpty(cachedList)) {
            String packageList = ShellUtil.exec("pm list packages");
            if (!TextUtil.isEmpty(packageList)) {
                cachedList = packageList;
            }
        }
        return cachedList;
    }
}
