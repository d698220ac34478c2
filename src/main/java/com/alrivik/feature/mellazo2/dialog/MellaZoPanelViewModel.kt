package com.alrivik.feature.mellazo2.dialog

import analytics.EventRegistry
import android.webkit.ValueCallback
import app.prefs2.PrefsUtil
import app.util5.StringUtils2
import com.alrivik.feature.aipicvideo.OpenUrlWebWindowAction
import com.alrivik.feature.aipicvideo.VideoDialogStateSource
import com.alrivik.feature.mellazo2.bean.MellaZoUrlQueryParams
import com.alrivik.feature.quarkai.QuarkAiAuthorizeHelper
import com.alrivik.feature.searchpage.cms.MellaZoConfigManager
import com.alrivik.feature.searchpage.cms.MellaZoTemplateData
import com.alrivik.feature.searchpage.mellazo.MellaZoFunListBuilder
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

    /**
     * The template whose size, clarity, style and polish choices the function list shows. It is
     * created on demand, so the setters below work before a template has been picked.
     */
    private var currentTemplate: MellaZoTemplateData? = null

    fun getCurrentTemplate(): MellaZoTemplateData? = currentTemplate

    private fun obtainTemplate(): MellaZoTemplateData =
        currentTemplate ?: MellaZoTemplateData().also { currentTemplate = it }

    internal fun setSizeId(sizeId: String?) {
        obtainTemplate().sizeId = sizeId
    }

    internal fun setClarityId(clarityId: String?) {
        obtainTemplate().clarityId = clarityId
    }

    internal fun setPolishId(polishId: String?) {
        obtainTemplate().polishId = polishId
    }

    // A blank or missing template value falls back to the configured default.
    private fun getSizeId(): String? =
        currentTemplate?.sizeId?.takeIf { it.isNotBlank() } ?: MellaZoConfigManager.getInstance().defaultSizeId

    private fun getClarityId(): String? =
        currentTemplate?.clarityId?.takeIf { it.isNotBlank() } ?: MellaZoConfigManager.getInstance().defaultClarityId

    // A saved preference overrides the configured default polish id when the template has none.
    private fun getPolishId(): String? =
        currentTemplate?.polishId?.takeIf { it.isNotBlank() }
            ?: PrefsUtil.getString("ai_pic_auto_polish_id", MellaZoConfigManager.getInstance().defaultPolishId)

    /** The style (feature) id in use: the template's, else the configured default. */
    fun featureIdOf(): String? =
        currentTemplate?.featureId?.takeIf { it.isNotBlank() } ?: MellaZoConfigManager.getInstance().defaultFeatureId

    /**
     * Rebuilds the function list from the current choices and publishes it, through EventRegistry
     * and the state flow, then refreshes the editor buttons (as the video panel does).
     */
    fun refreshFuncList() {
        val config = MellaZoConfigManager.getInstance()
        val featureId = featureIdOf()
        val funcList = MellaZoFunListBuilder.buildFunList(
            config.getSizeTitle(getSizeId()),
            config.getPolishTitle(getPolishId()),
            config.getClarityTitle(getClarityId()),
            config.getFeatureIconUrl(featureId),
            config.getFeatureTitle(featureId)
        )
        EventRegistry.dispatch("ai_pic_panel_update_func_list", funcList)
        updateData(MellaZoDialogState.FuncList(funcList))
        view.searchEditor?.updateMellaZoButtons()
    }

    /**
     * Reference-image upload state that the prompt-select listener reports (MellaZoPanelListener):
     * an upload is running, it is done, the picked image is ready.
     */
    private var uploading = false
    private var uploadDone = false
    private var refImageReady = false

    internal fun setUploading(uploading: Boolean) {
        this.uploading = uploading
    }

    internal fun setUploadDone(uploadDone: Boolean) {
        this.uploadDone = uploadDone
    }

    internal fun setRefImageReady(refImageReady: Boolean) {
        this.refImageReady = refImageReady
    }

    fun isUploading(): Boolean = uploading

    fun isUploadDone(): Boolean = uploadDone

    fun isRefImageReady(): Boolean = refImageReady

    /** Rebuilds the function list on the main thread after the current event (an item was picked). */
    fun postRefresh() {
        ThreadManager.post(2) { refreshFuncList() }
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
