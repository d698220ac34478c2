/*
 * Decides whether two backup settings differ, returning true at the first difference found. It
 * checks backup ID, user ID and device model first, then compares the item of each backup type
 * field by field. Backup directory lists are compared without regard to order. A sub-directory map
 * counts as changed when it is missing on one side, differs in size or lacks a matching list for
 * an old key.
 */
package app.clouddrive.backup4

import app.backup2.BackupSettings2
import app.backup2.BackupSettingItem as SettingItem

object SettingComparator {
    @JvmStatic
    fun isSettingChanged(oldSetting: BackupSettings2, newSetting: BackupSettings2): Boolean {
        var changed = (oldSetting.backupId != newSetting.backupId
                ) || oldSetting.userId != newSetting.userId
                || oldSetting.backupDeviceModel != newSetting.backupDeviceModel
        if (changed) {
            return true;
        }
        val allBackupTypes: Array<String> = BackupSettings2.allBackupTypes
        // Requires allBackupTypes to hold at least 8 entries; entries after the eighth are never
        // compared.
        for (i in 0..<8) {
            val backup: String = allBackupTypes[i]
            val oldItem: SettingItem? = oldSetting.getSetting(backup)
            val newItem: SettingItem? = newSetting.getSetting(backup)
            // A type with no item on either side counts as unchanged; an item present on only one
            // side counts as a change.
            if (oldItem == null && newItem == null) {
                continue
            }
            if (oldItem == null || newItem == null) {
                changed = true
                break
            }
            // Reassigning changed for each item is enough, because the loop breaks as soon as it
            // is true.
            changed = oldItem.isSwitchOn != newItem.isSwitchOn
                    || oldItem.isWifiOnly != newItem.isWifiOnly
                    || oldItem.isEditBackupContentFlag != newItem.isEditBackupContentFlag
                    || oldItem.isCompress != newItem.isCompress
                    || oldItem.isDuplicateDisable != newItem.isDuplicateDisable
                    || oldItem.isRangeStatus != newItem.isRangeStatus
                    || oldItem.rangeStartTime != newItem.rangeStartTime
                    || oldItem.rangeEndTime != newItem.rangeEndTime
                    || oldItem.isAppointStatus != newItem.isAppointStatus
                    || oldItem.appointStartTime != newItem.appointStartTime
                    || oldItem.appointEndTime != newItem.appointEndTime
                    || oldItem.dirsAllSelected != newItem.dirsAllSelected
                    || oldItem.appointUserPausedTime != newItem.appointUserPausedTime
                    || oldItem.isPausedByUser != newItem.isPausedByUser
                    || oldItem.isBackgroundEnable != newItem.isBackgroundEnable
                    || isListChanged(oldItem.backupDirs, newItem.backupDirs)
            val oldMap = oldItem.subDirs
            val newMap = newItem.subDirs
            // compare the sub directories key by key
            if (!changed && (oldMap != null || newMap != null)) {
                // Only runs when nothing else differs and at least one map exists; with equal
                // sizes, every old key must map to a matching list in the new map.
                if (oldMap == null || newMap == null || oldMap.size != newMap.size) {
                    changed = true
                } else {
                    for ((key, value) in oldMap) {
                        val newDirs = newMap.get(key)
                        if (newDirs == null || isListChanged(value, newDirs)) {
                            changed = true
                            break
                        }
                    }
                }
            }
            if (changed) {
                break;
            }
        }
        return changed;
    }

    /**
     * Two null lists are equal. Otherwise the sizes must match and the old list must contain every
     * new element, so ["a","b"] and ["b","a"] count as unchanged.
     */
    private fun isListChanged(oldList: MutableList<String?>?, newList: MutableList<String?>?): Boolean {
        if (oldList == null && newList == null) {
            return false;
        }
        if (oldList == null || newList == null) {
            return true
        }
        if (oldList.size != newList.size) {
            return true
        }
        return !oldList.containsAll(newList)
    }
}
