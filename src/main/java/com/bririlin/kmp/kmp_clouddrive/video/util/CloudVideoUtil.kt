/*
 * Reads backup source identifiers from a CMS config entry, falling back to a fixed four-item list,
 * and formats millisecond durations as colon-separated text.
 */
package com.bririlin.kmp.kmp_clouddrive.video.util

import com.bririlin.kmp.base.cms.CMSService
import kotlinx.serialization.json.JsonArray
import kotlin.math.max

object CloudVideoUtil {

    val backupSourceList: List<String>
        @JvmName("backupSourceList") get() = getBackupSourceList()

    fun getBackupSourceList(): List<String> {
        val policyMap = CMSService.getMultiDataConfig(
            "cms_cloud_series_tab_backup_source_list"
        )
        return if (policyMap != null && policyMap.containsKey("value")) {
            (policyMap["value"] as? JsonArray)?.map { it.toString().replace("\"", "") } ?: listOf(
                "qq",
                "wx",
                "backup",
                "saveas_album"
            )
        } else {
            listOf("qq", "wx", "backup", "saveas_album")
        }
    }


    fun formatDuration(durationMs: Long, alwaysShowHour: Boolean): String {
        // Negative input clamps to zero. For example, 3,725,000 ms is 3725 s, so 1 hour, 2 minutes
        // and 5 seconds, printed "1:2:5" with no zero padding.
        val totalSeconds = (max(0L, durationMs) / 1000).toInt()
        val hours = totalSeconds / 3600
        val minutes = totalSeconds % 3600 / 60
        val seconds = totalSeconds % 3600 % 60

        return if (hours > 0 || alwaysShowHour) {
            "$hours:$minutes:$seconds"
        } else {
            "$minutes:$seconds"
        }
    }

}
