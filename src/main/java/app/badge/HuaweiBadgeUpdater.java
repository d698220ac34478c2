/*
 * Sets the app icon's badge count through a launcher content-provider call. It sends the package
 * name, the launch activity's class name and the count in a Bundle. The call is gated by a PelreTo
 * flag, and any exception is swallowed.
 */
package app.badge;

import android.net.Uri;
import android.os.Bundle;

import app.cms.PelreTo;
import app.context2.AppContextHolder;

public class HuaweiBadgeUpdater implements BadgeUpdater {

    public boolean updateBadge(int count) {
        try {
            if (PelreTo.getBoolean("cms_huawei_badge_dismiss_enable", true)) {
                // Prepare bundle with package and launcher class info
                Bundle bundle = new Bundle();
                bundle.putString("package", AppContextHolder.getContext().getPackageName());
                // A package with no launch intent makes this chain throw, and the catch below
                // ignores it, so no badge call is made.
                bundle.putString("class", AppContextHolder.getContext()
                        .getPackageManager()
                        .getLaunchIntentForPackage(AppContextHolder.getContext().getPackageName())
                        .getComponent().getClassName());
                bundle.putInt("badgenumber", count);
                
                // Call the content resolver
                AppContextHolder.getContext()
                        .getContentResolver()
                        .call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                              "change_badge", null, bundle);
            }
        } catch (Exception ignored) {
        }
        
        // Returned on every path, including after a successful call, so callers get no success
        // signal.
        return false;
    }
}
