/*
 * A Runnable that starts backup by calling BackupController.startBackup(true); init schedules it
 * once per process.
 */
package com.alrivik.feature.clouddrive.notification;

import clouddrive.backup.BackupController;

public final class ForegroundEnableTask implements Runnable {
    @Override
    public final void run() {
        BackupController.startBackup(true);
    }
}
