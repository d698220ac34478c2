package com.alrivik.feature.mellazo2.dialog

import android.webkit.ValueCallback
import app.util5.StringUtils2
import com.alrivik.feature.aipicvideo.OpenUrlWebWindowAction
import com.alrivik.feature.aipicvideo.VideoDialogStateSource
import com.alrivik.feature.mellazo2.bean.MellaZoUrlQueryParams
import com.alrivik.feature.quarkai.QuarkAiAuthorizeHelper
import com.alrivik.feature.searchpage.mellazo.MellaZoHistoryUrl
import com.alrivik.feature.searchpage.mellazo.MellaZoPopupBase
import com.ucweb.common.util.thread.ThreadManager
import dispatchers.AppDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * View model of the AI picture panel (MellaZoViewNew). It keeps the states posted for the view
 * (observeState, replayed to a late observer) and the dialog lifecycle events the view submits,
 * and handles the actions sent to it on the main thread. Of the actions only the history jump
 * has its handling here; the others are kept in the action flow.
 */
class MellaZoPanelViewModel(
    internal val view: MellaZoViewNew,
    private val params: MellaZoUrlQueryParams?,
    private val isRegenerate: Boolean,
) : VideoDialogStateSource {

    private var funcSelectPopup: MellaZoPopupBase? = null

    private val viewStateFlow = MutableStateFlow<MellaZoDialogState2>(MellaZoDialogState2.Initial)

    private val intentFlow: MutableSharedFlow<MellaZoDialogAction> =
        MutableSharedFlow(replay = 20, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    private val updateDataFlow: MutableSharedFlow<MellaZoDialogState> =
        MutableSharedFlow(replay = 20, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    private val initJob = CoroutineScope(Dispatchers.Main).launch {
        intentFlow.collect { intent ->
            if (intent is MellaZoDialogAction.JumpHistory) {
                QuarkAiAuthorizeHelper.loginIfNeeded(HistoryJump(intent.isTop))
            }
        }
    }

    fun sendIntent(intent: MellaZoDialogAction) {
        CoroutineScope(AppDispatchers.io).launch {
            intentFlow.emit(intent)
        }
    }

    fun updateData(state: MellaZoDialogState) {
        CoroutineScope(AppDispatchers.io).launch {
            updateDataFlow.emit(state)
        }
    }

    fun dismissPopup() {
        funcSelectPopup?.dismiss()
    }

    override fun observeState(): MutableSharedFlow<MellaZoDialogState> {
        return updateDataFlow
    }

    override fun submitEvent(event: MellaZoDialogState2) {
        CoroutineScope(AppDispatchers.io).launch {
            viewStateFlow.emit(event)
        }
    }

    /**
     * After the login check, opens the creation history page (the top one for a jump from the
     * panel's top bar), as the video panel does, and reports the click for the picture panel.
     */
    private class HistoryJump(private val fromTop: Boolean) : ValueCallback<Boolean> {
        override fun onReceiveValue(loggedIn: Boolean?) {
            val isLogin = loggedIn == true
            val historyH5Host = if (fromTop) MellaZoHistoryUrl.topHistoryH5Host else MellaZoHistoryUrl.historyH5Host
            MellaZoStatistics.reportHistoryClick(true, isLogin, historyH5Host, fromTop, "ai_pic")
            if (StringUtils2.isBlank(historyH5Host) || !isLogin) {
                return
            }
            OpenUrlWebWindowAction(historyH5Host).let {
                ThreadManager.postDelayed(2, it::invoke, 300L)
            }
        }
    }
}
