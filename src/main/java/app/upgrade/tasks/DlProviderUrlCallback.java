/*
 * Runnable that reports to UpgradeServiceJNI.onDlProviderCallback with code 2, the listener's id,
 * integer value 0 and the stored url as the string argument.
 */
package app.upgrade.tasks;

import com.uc.pars.upgrade.UpgradeServiceJNI;

public final class DlProviderUrlCallback implements Runnable {
    public final UpgradeServiceJNI.DlProviderListener listener;
    /**
     * The only callback here that fills the string argument; it is forwarded without a null check.
     */
    public final String url;

    public DlProviderUrlCallback(UpgradeServiceJNI.DlProviderListener listener, String url) {
        this.listener = listener;
        this.url = url;
    }

    @Override
    public final void run() {
        UpgradeServiceJNI.onDlProviderCallback(
                2,
                listener.id,
                0,
                url
        );
    }
}
