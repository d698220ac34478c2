/*
 * Runnable that reports to UpgradeServiceJNI.onDlProviderCallback with code 4, the listener's id
 * and the stored progress as the integer argument, passing no string.
 */
package app.upgrade.tasks;

import com.uc.pars.upgrade.UpgradeServiceJNI;

public final class DlProviderProgressCallback implements Runnable {
    public final UpgradeServiceJNI.DlProviderListener listener;
    /**
     * Passed through as given; this class applies no range check.
     */
    public final int progress;

    public DlProviderProgressCallback(UpgradeServiceJNI.DlProviderListener listener, int progress) {
        this.listener = listener;
        this.progress = progress;
    }

    @Override
    public final void run() {
        UpgradeServiceJNI.onDlProviderCallback(
                4,
                listener.id,
                progress,
                null
        );
    }
}
