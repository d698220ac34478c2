/*
 * Wraps a TabInfo so tab panels carry it as one typed value.
 */
package app.cloudvideo

import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo

data class PanelTabInfo(val data: TabInfo)
