/*
 * Fetches the app list from the backup manager, converts each CDBackupAppInfo to a map, and posts
 * a ClickListenerHolder built from that list and the Flutter result through ThreadManager.
 */
package app.clouddrive.bridge;

import com.alrivik.feature.clouddrive.backup.model.CDBackupAppInfo;
import com.ucweb.common.util.thread.ThreadManager;

import app.backup.CloudApkBackupManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

public final class BackupAppListRunnable implements Runnable {
    public final boolean includeSystemApps;
    public final MethodChannel.Result result;

    public BackupAppListRunnable(boolean includeSystemApps, MethodChannel.Result result) {
        this.includeSystemApps = includeSystemApps;
        this.result = result;
    }

    @Override
    public final void run() {
        List appMap = CloudApkBackupManager.getInstance().getAppList(includeSystemApps);
        // Stays null when getAppList returns null, so the holder receives null rather than an
        // empty list and the two cases remain distinguishable.
        ArrayList appList = null;
        if (appMap != null) {
            ArrayList maps = new ArrayList();
            for (Object info : appMap) {
                maps.add(((CDBackupAppInfo) info).toMap());
            }
            appList = maps;
        }
        ThreadManager.post(2, new ClickListenerHolder(appList, result));
    }
}
