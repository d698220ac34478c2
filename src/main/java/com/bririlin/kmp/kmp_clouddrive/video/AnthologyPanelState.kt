/*
 * Holds the anthology panel's state: tab layers, a paging flag, and the chosen file tab with its
 * play list.
 */
package com.bririlin.kmp.kmp_clouddrive.video

import app.cloudvideo.PanelTab
import app.cloudvideo.TabLayer

data class AnthologyPanelState(
    val layers: List<TabLayer> = emptyList(),
    val hasSwitchBefore: Boolean = false,
    val loadingMore: LoadingState = LoadingState.IDEAL,
    val fileModelTab: PanelTab? = null,
    val fileModels: PlayListState? = null,
)
