/*
 * Statistics listener with no members; VideoProjManager registers it with BackupStatistics.
 */
package app.projection;

import com.uc.mirror.BackupStatistics;

public final class ProjDeviceCallback implements BackupStatistics.StatListener {
}
