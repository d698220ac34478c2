package app.cloudvideo

import com.bririlin.kmp.kmp_clouddrive.video.PlayTabListState
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo

// The same look-ups as in TabLayers.kt, for callers that pass the state as the first argument.

fun findTabLayers(state: PlayTabListState, tabId: String): List<TabLayer>? = state.findTabLayers(tabId)

fun findTabById(state: PlayTabListState, tabId: String?): TabInfo? = state.findTabById(tabId)
