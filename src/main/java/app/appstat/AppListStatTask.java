package app.appstat;

import com.uc.sdk.ulog.ULog;

/**
 * Background task run when a web window changes its url and the app-list statistics are enabled
 * (CMS "cms_aplt_stat_enable"). The installed-app list is not collected; the task only logs that
 * the check ran.
 */
public class AppListStatTask implements Runnable {
    private static final String TAG = "AppManagerModelStatHelper";

    @Override
    public void run() {
        ULog.i(TAG, "checkStatAppList");
    }
}
