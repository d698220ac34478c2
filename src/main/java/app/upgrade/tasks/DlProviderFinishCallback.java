/*
 * Runnable that, when run, calls UpgradeServiceJNI.onDlProviderCallback with code 0, the
 * listener's id, integer value 0 and no string.
 */
package app.upgrade.tasks;

import com.uc.pars.upgrade.UpgradeServiceJNI;

public final class DlProviderFinishCallback implements Runnable {
    public final UpgradeServiceJNI.DlProviderListener listener;

    public DlProviderFinishCallback(UpgradeServiceJNI.DlProviderListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        UpgradeServiceJNI.onDlProviderCallback(
                0,
                listener.id,
                0,
                null
        );
    }
}
