/*
 * Runnable that, when run, calls UpgradeServiceJNI.onDlProviderCallback with code 3, the
 * listener's id, integer value 0 and no string.
 */
package app.upgrade.tasks;

import com.uc.pars.upgrade.UpgradeServiceJNI;

public final class DlProviderCancelCallback implements Runnable {
    public final UpgradeServiceJNI.DlProviderListener listener;

    public DlProviderCancelCallback(UpgradeServiceJNI.DlProviderListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        UpgradeServiceJNI.onDlProviderCallback(
                3,
                listener.id,
                0,
                null
        );
    }
}
