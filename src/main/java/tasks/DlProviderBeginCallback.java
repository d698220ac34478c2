package tasks;

import com.uc.pars.upgrade.UpgradeServiceJNI;

/**
 * Runnable that reports the start of a download to native code as callback kind 5 (the kind after
 * finish 0, error 1, url 2, cancel 3 and progress 4), with no int value and no string.
 */
public final class DlProviderBeginCallback implements Runnable {
    public final UpgradeServiceJNI.DlProviderListener listener;

    public DlProviderBeginCallback(UpgradeServiceJNI.DlProviderListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        UpgradeServiceJNI.onDlProviderCallback(
                5,
                listener.id,
                0,
                null
        );
    }
}
