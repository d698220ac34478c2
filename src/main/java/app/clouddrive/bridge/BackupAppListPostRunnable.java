/*
 * Loads the app list from the backup manager, with or without system apps, converts each entry to
 * a map, and posts a success reply carrying the list through ThreadManager.
 */
package app.clouddrive.bridge;

import com.alrivik.feature.clouddrive.backup.model.CDBackupAppInfo;
import com.ucweb.common.util.thread.ThreadManager;

import app.backup.CloudApkBackupManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

public final class BackupAppListPostRunnable implements Runnable {
    public final boolean includeSystemApps;
    public final MethodChannel.Result result;

    public BackupAppListPostRunnable(boolean includeSystemApps, MethodChannel.Result result) {
        this.includeSystemApps = includeSystemApps;
        this.result = result;
    }

    @Override
    public final void run() {
        // The list is iterated without a null check, so loadAppMap must return a list; an empty
        // list gives an empty reply.
        List appList = CloudApkBackupManager.getInstance().loadAppMap(includeSystemApps);
        ArrayList mapList = new ArrayList();
        for (Object info : appList) {
            mapList.add(((CDBackupAppInfo) info).toMap());
        }
        MethodChannel.Result result = this.result;
        ThreadManager.post(2, () -> result.success(mapList));
    }
}
