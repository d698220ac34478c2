/*
 * Coordinates the viewer's entry animation and says when it is over. On creation it starts the
 * entry item's image load for the P2P animation and launches a coroutine that waits for the
 * animating flag to turn true and then false before calling finish. createAnim picks the animation
 * implementation from the context's anim type, and cancelAnim attaches the listener that sets the
 * flag on start and end. createAnim must run before cancelAnim, or no listener is attached, the
 * flag never changes and finish comes only from finishRunnable or a direct call.
 */
package com.alrivik.feature.bradavan.model

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.alrivik.feature.bradavan.Anim
import com.alrivik.feature.bradavan.BradaVanContext
import com.alrivik.feature.bradavan.BradaVanVModel
import com.alrivik.feature.bradavan.anim.AnimLayer
import com.alrivik.feature.bradavan.anim.AnimatorListenerRegistry
import com.alrivik.feature.bradavan.anim.EntryAnimator
import com.alrivik.feature.bradavan.anim.PicZoomAnim
import com.alrivik.feature.bradavan.anim.TranslateV2Anim
import com.alrivik.feature.bradavan.view.LayerContainer
import com.ucweb.common.util.thread.ThreadManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.bradavan.load.PicLoader
import kotlinx.coroutines.Dispatchers

class EntryAnimVModel(
    val bradaVanContext: BradaVanContext,
    val bradaVanVModel: BradaVanVModel,
    imageLoader: PicLoader
) {

    /**
     * Stays null until createAnim runs; the safe calls in finish and cancelAnim then do nothing.
     */
    private var currentAnim: AnimatorListenerRegistry? = null

    /**
     * Set once by finish, so later calls return early and the download model is notified only
     * once.
     */
    private var ended = false

    val isEnded: Boolean
        get() = ended

    /**
     * Driven only by animListener: true on animation start, false on end.
     */
    private val animating = MutableStateFlow(false)

    var animatingState: StateFlow<Boolean> = animating
        private set

    init {
        if (bradaVanContext.anim == Anim.P2P) {
            bradaVanVModel.getEntryItem()?.loadImage()
        }
        initEvents()
    }

    private fun initEvents() {
        // 初始化动画相关模块
        bradaVanVModel.scope.launch(Dispatchers.Main) {
            // 等待入场动画开始并结束后收尾
            animating.first { it }
            // The wait for true comes first, so the initial false does not count as an end; only a
            // start followed by an end reaches finish.
            animating.first { !it }
            finish()
        }
    }

    /**
     * 创建动画
     */
    fun createAnim(layerContainer: LayerContainer, animLayer: AnimLayer) {
        currentAnim =
            when (bradaVanContext.anim) {
                Anim.Translate -> TranslateV2Anim(bradaVanVModel, bradaVanContext, this, layerContainer)
                Anim.P2P -> PicZoomAnim(bradaVanVModel, bradaVanContext, this, layerContainer)
                else -> EntryAnimator(this, layerContainer)
            }
    }

    /**
     * 动画结束
     */
    fun finish() {
        // Runs before the ended check, so a pending posted finishRunnable is removed even on
        // repeat calls.
        ThreadManager.removeRunnable(finishRunnable)
        if (ended) return
        ended = true
        currentAnim?.removeAnimatorListener(animListener)
        // If picInfoSource is null, a null picInfo is passed on.
        bradaVanVModel.downloadVModel.finishFirstDraw(bradaVanContext.picInfoSource?.picInfo)
    }

    /**
     * 通知EntryAnimVModel 创建完成
     */
    fun notifyVModelReady() {
        // 关闭弹窗
        bradaVanVModel.closeWindow()
    }

    /**
     * Can be posted through ThreadManager as a fallback; finish removes it again, and ended stops
     * a second run.
     */
    internal val finishRunnable = Runnable {
        finish()
    }

    private val animListener = object : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
            animating.update { true }
        }

        override fun onAnimationEnd(animation: Animator) {
            animating.update { false }
        }
    }

    /**
     * 注册动画监听
     */
    fun cancelAnim() {
        // Registers animListener on the animation built by createAnim, so its start and end events
        // drive animating.
        currentAnim?.addAnimatorListener(animListener)
    }
}
