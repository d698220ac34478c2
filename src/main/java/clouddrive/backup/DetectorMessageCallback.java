/*
 * Passes every message from BackupChangeDetector's main-thread handler to onDelayedCheck, and
 * returns true so the handler treats it as handled.
 */
package clouddrive.backup;

import android.os.Handler;
import android.os.Message;

public final class DetectorMessageCallback implements Handler.Callback {
    public final BackupChangeDetector detector;

    public DetectorMessageCallback(BackupChangeDetector detector) {
        this.detector = detector;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        BackupChangeDetector.onDelayedCheck(this.detector, msg);
        return true;
    }
}
