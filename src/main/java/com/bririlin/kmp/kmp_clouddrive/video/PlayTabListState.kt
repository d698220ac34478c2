/*
 * Holds the play-list state for a tab list: tab list info, parent directory, a PlayListState per
 * TabInfo, and the current tab, list and item.
 */
package com.bririlin.kmp.kmp_clouddrive.video

import app.cloudvideo.ParentDir
import com.bririlin.kmp.kmp_clouddrive.video.model.response.DEFAULT_TAB_INFO
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabListInfo

/**
 * currentPlayList is the only field without a default, so it must always be passed; copy() shares
 * the same mutable playListMap.
 */
data class PlayTabListState(
    val tabListInfo: TabListInfo? = null,

    val parentDirInfo: ParentDir? = null,

    val playListMap: MutableMap<TabInfo, PlayListState> = mutableMapOf(),

    val currentPlayTab: TabInfo = DEFAULT_TAB_INFO,

    val currentPlayList: PlayListState,

    val currentIndex: PlayItem? = null,

    val anthologyPanelState: AnthologyPanelState = AnthologyPanelState(),

    val showAnthologyEntry: Boolean = false
)
