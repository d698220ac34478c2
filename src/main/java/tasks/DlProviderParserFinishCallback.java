package tasks;

import com.uc.pars.upgrade.UpgradeServiceJNI;

/**
 * Runnable that reports that a downloaded package was parsed to native code as callback kind 6 (the
 * kind after begin 5), with no int value and no string.
 */
public final class DlProviderParserFinishCallback implements Runnable {
    public final UpgradeServiceJNI.DlProviderListener listener;

    public DlProviderParserFinishCallback(UpgradeServiceJNI.DlProviderListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        UpgradeServiceJNI.onDlProviderCallback(
                6,
                listener.id,
                0,
                null
        );
    }
}
