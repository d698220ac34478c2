/*
 * Supplies, when invoked, the boolean setting cloud_drive_backup_take_space from PelreTo,
 * defaulting to true.
 */
package app.clouddrive.backup;

import cms.PelreTo;

import kotlin.jvm.functions.Function0;

public final class BackupSpaceSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return PelreTo.getBoolean("cloud_drive_backup_take_space", true);
    }
}
