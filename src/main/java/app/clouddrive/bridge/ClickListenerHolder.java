package app.clouddrive.bridge;

import io.flutter.plugin.common.MethodChannel;

import java.util.List;

/**
 * Posted to the main thread by BackupAppListRunnable: replies with the backup app list, one map
 * per app, or with null when the manager had no list (as BackupAppListPostRunnable replies with
 * its list).
 */
public final class ClickListenerHolder implements Runnable {
    public final List appList;
    public final MethodChannel.Result result;

    public ClickListenerHolder(List appList, MethodChannel.Result result) {
        this.appList = appList;
        this.result = result;
    }

    @Override
    public final void run() {
        result.success(appList);
    }
}
