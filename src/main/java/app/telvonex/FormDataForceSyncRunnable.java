/*
 * Starts a forced password sync when canSync allows it, then stores the start time.
 */
package app.telvonex;

import app.solnovo.FormDataSyncManager;
import app.prefs2.PrefsUtil;

public final class FormDataForceSyncRunnable implements Runnable {
    @Override
    public final void run() {
        // Checked again at run time because this runnable is posted with a delay, and login or
        // settings may change before it runs.
        if (FormDataSyncHelper.canSync()) {
            // reset the change counter, then start the sync and record its time
            PrefsUtil.putInt("072F7E562EDC279D6B09B0F0EEA81475", 0);
            LoginDataStore.getInstance().reset();
            LoginDataStore.getInstance().addSyncCallback(new FormDataSyncHelperCallback());
            FormDataSyncManager.getInstance().getClass();

            // Written only when the check passed; otherwise the runnable does nothing.
            PrefsUtil.putLong("733ACB14B0F02BB330378C36B7BC18B9", System.currentTimeMillis());
        }
    }
}
