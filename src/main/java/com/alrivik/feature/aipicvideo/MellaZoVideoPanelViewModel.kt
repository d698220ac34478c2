package com.alrivik.feature.aipicvideo

import com.alibaba.fastjson.JSON
import com.alrivik.feature.mellazo2.dialog.MellaZoDialogState
import com.alrivik.feature.mellazo2.dialog.MellaZoDialogState2
import com.alrivik.feature.mellazo2.net.MellaZoClient
import dispatchers.AppDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * View model of the combined picture/video panel (MellaZoVideoViewNew). The two child panels
 * have their own view models; this one serves the tab bar: it asks the server for the unread
 * creation records and posts their count as MellaZoDialogState.UnreadHistoryCount.
 */
class MellaZoVideoPanelViewModel(internal val view: MellaZoVideoViewNew) : VideoDialogStateSource {

    private val viewStateFlow = MutableStateFlow<MellaZoDialogState2>(MellaZoDialogState2.Initial)

    private val updateDataFlow: MutableSharedFlow<MellaZoDialogState> =
        MutableSharedFlow(replay = 20, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /**
     * The unread list ("/1/ai/video/seen/list") is read from data.list; a failed request or an
     * unreadable body counts as 0, which hides the badge.
     */
    fun requestUnreadHistoryCount() {
        CoroutineScope(AppDispatchers.io).launch {
            val body = MellaZoClient().requestUnreadHistoryCount().await()?.string()
            val count = try {
                JSON.parseObject(body)?.getJSONObject("data")?.getJSONArray("list")?.size ?: 0
            } catch (e: Exception) {
                0
            }
            updateDataFlow.emit(MellaZoDialogState.UnreadHistoryCount(count))
        }
    }

    override fun observeState(): MutableSharedFlow<MellaZoDialogState> {
        return updateDataFlow
    }

    override fun submitEvent(event: MellaZoDialogState2) {
        CoroutineScope(AppDispatchers.io).launch {
            viewStateFlow.emit(event)
        }
    }
}
