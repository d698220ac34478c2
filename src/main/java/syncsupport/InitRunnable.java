package syncsupport;

import com.uc.base.sync.SyncSdk;

import app.sync.SyncLogger;

/**
 * Runs once the sync SDK has loaded: records which SDK version serves the sync and where it keeps
 * its data.
 */
public class InitRunnable implements Runnable {

    @Override
    public void run() {
        SyncSdk sdk = SyncSdk.getInstance();
        SyncLogger.log("sync sdk loaded, version : " + sdk.getVersion() + ", dir : " + sdk.getPersistentDir());
    }
}
