/*
 * Runnable that first hands the listener's receiver, the received bundle upgrade infos and the
 * task's response to the listener's manager, then reports the same task as finished to
 * UpgradeManager.
 */
package app.upgrade.tasks;

import com.uc.pars.upgrade.UpgradeManager;
import com.uc.pars.upgrade.sdk.UpgradeTask;

import java.util.ArrayList;

public final class UpgradeInfosCallback implements Runnable {

    public final UpgradeManager.BundleUpgradeInfosTaskListener listener;
    /**
     * Raw list passed through as received; its element type is not checked here.
     */
    public final ArrayList infos;
    public final UpgradeTask task;

    public UpgradeInfosCallback(UpgradeManager.BundleUpgradeInfosTaskListener listener, ArrayList infos, UpgradeTask task) {
        this.listener = listener;
        this.infos = infos;
        this.task = task;
    }

    @Override
    public final void run() {
        listener.manager.notifyBundleUpgradeInfosReceived(
                listener.receiver,
                infos,
                task.getResponse()
        );
        // Runs only after the notification returns, so if that call throws, the task is never
        // reported as finished.
        UpgradeManager.onUpgradeFinished(
                task
        );
    }
}
