/*
 * Runnable that reports to UpgradeServiceJNI.onDlProviderCallback with code 1, the listener's id
 * and the stored errorCode as the integer argument, passing no string.
 */
package app.upgrade.tasks;

import com.uc.pars.upgrade.UpgradeServiceJNI;

public final class DlProviderErrorCallback implements Runnable {
    public final UpgradeServiceJNI.DlProviderListener listener;
    /**
     * Captured at construction and forwarded unchanged; no value is checked or mapped here.
     */
    public final int errorCode;

    public DlProviderErrorCallback(UpgradeServiceJNI.DlProviderListener listener, int errorCode) {
        this.listener = listener;
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        UpgradeServiceJNI.onDlProviderCallback(
                1,
                listener.id,
                errorCode,
                null
        );
    }
}
