/*
 * Runs a CloudDrivePlugin call in two steps. On whatever thread runs it, it first asks the
 * CloudApkBackupManager singleton for a pdir fid. It then posts
 * CloudDrivePlugin.validateFidAndQuery to ThreadManager with that fid, the plugin, the channel
 * result and the original call. The fid is fetched before posting, so the posted task sees a fixed
 * value.
 */
package app.clouddrive.bridge;

import com.alrivik.feature.clouddrive.plugins.CloudDrivePlugin;
import com.ucweb.common.util.thread.ThreadManager;

import app.backup.CloudApkBackupManager;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class ThreadedCallRunnable implements Runnable {
    public final CloudDrivePlugin plugin;
    public final MethodChannel.Result result;
    public final MethodCall call;

    @Override
    public final void run() {
        CloudDrivePlugin cloudDrivePlugin = plugin;
        String fid = CloudApkBackupManager.getInstance().requestPdirFid();
        MethodChannel.Result result = this.result;
        MethodCall methodCall = call;
        // 交由 ThreadManager 异步执行查询
        ThreadManager.post(2, () -> CloudDrivePlugin.validateFidAndQuery(cloudDrivePlugin, fid, result, methodCall));
    }

    public ThreadedCallRunnable(CloudDrivePlugin cloudDrivePlugin, MethodChannel.Result result, MethodCall methodCall) {
        plugin = cloudDrivePlugin;
        this.result = result;
        call = methodCall;
    }
}
