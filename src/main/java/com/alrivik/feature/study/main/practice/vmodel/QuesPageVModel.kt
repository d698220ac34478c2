/*
 * Bridges one QuesPageModel to the UI through two StateFlows: a full page snapshot (QuesPageState)
 * and a footer state holding the handwriting-removal flag. bind stores the model, publishes a
 * first snapshot and registers as a listener; onFailure republishes from the model.
 * setKeepHandwrite, rotateCapture and setCropRect forward to the bound model and do nothing before
 * bind has run. release unregisters the listener and cancels the scope, after which no further
 * updates run.
 */
package com.alrivik.feature.study.main.practice.vmodel

import android.graphics.Rect
import com.alrivik.feature.study.main.practice.model.ModelCallback
import com.alrivik.feature.study.main.practice.model.PageState
import com.alrivik.feature.study.main.practice.model.QuesPageModel
import com.alrivik.feature.study.main.practice.model.request.RequestState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class QuesPageVModel : ModelCallback {

    private var pageModel: QuesPageModel? = null
    /**
     * Placeholder with an empty id, IDEA state, no images and rotation 0, which collectors see
     * until the first bind has run.
     */
    private val uiState = MutableStateFlow(QuesPageState("", false, PageState.IDEA, null, null, null, 0, false))
    private val actionState = MutableStateFlow(QuesPageExpectState(false))
    private val uiStateFlow = uiState.asStateFlow()
    private val actionFlow = actionState.asStateFlow()
    private val scope = MainScope()

    private suspend fun updateUI(pageModel: QuesPageModel) {
        val originalImageInfo = pageModel.originalImageInfo
        val currentImageInfo = pageModel.currentImageInfo
        val question = pageModel.getCropRect()
        // loading is true only while the model's request is PROCESSING.
        val loading = pageModel.requestState == RequestState.PROCESSING
        val value = uiState.value.copy(
            id = pageModel.pageId,
            loading = loading,
            state = pageModel.pageSession.state,
            originImageId = originalImageInfo?.resultImage,
            imageId = currentImageInfo?.resultImage,
            question = question,
            captureRotation = pageModel.captureRotation,
            removeHandwrite = pageModel.pageSession.expect?.removeHandwrite == true
        )
        this.uiState.emit(value)

        val actionValue = actionState.value
        // The footer takes removeHandwrite from the model's expect, while the snapshot above reads
        // pageSession.expect and treats null as false.
        actionState.emit(QuesPageExpectState(pageModel.expect.removeHandwrite))
    }

    override fun onSuccess() {
    }

    override fun onFailure() {
        // Runs on MainScope, so updateUI emits on the main thread; with no model bound, nothing is
        // emitted.
        scope.launch {
            pageModel?.let { pageModel ->
                updateUI(pageModel)
            }
        }
    }

    fun getUiStateFlow() = uiStateFlow

    fun getFooterStateFlow() = actionFlow

    val pageId get() = pageModel?.pageId

    fun setKeepHandwrite(keepHandwrite: Boolean) {
        pageModel?.let { model ->
            model.setRemoveHandwrite(keepHandwrite)
            model.commitChange()
        }
    }

    suspend fun bind(pageModel: QuesPageModel) {
        // bind returns as soon as the coroutine is launched. The field, first snapshot and
        // listener are set later on the main thread, in that order, so calls made right after bind
        // may still see no model.
        scope.launch(Dispatchers.Main) {
            this@QuesPageVModel.pageModel = pageModel
            updateUI(pageModel)
            pageModel.addListener(this@QuesPageVModel)
        }
    }

    fun release() {
        pageModel?.removeListener(this)
        // Once cancelled, later launches from bind or onFailure never run, so this instance cannot
        // be bound again.
        scope.cancel()
    }

    fun rotateCapture() {
        pageModel?.let { model ->
            model.retry()
        }
    }

    fun setCropRect(rect: Rect) {
        pageModel?.let { model ->
            model.setCropRect(rect)
        }
    }
}
