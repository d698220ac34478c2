/*
 * Runs the viewer's entry animation. The container is made transparent and shifted one screen
 * width right, then slides back while fading in. The start comes from whichever happens first: a
 * background coroutine sees the entry image ready, or a 300 ms fallback post. Adding a listener
 * runs the exit animation instead; removing one stores it as the delegate and starts the entry.
 */
package com.alrivik.feature.bradavan.anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.alrivik.feature.bradavan.BradaVanContext
import com.alrivik.feature.bradavan.BradaVanVModel
import com.alrivik.feature.bradavan.model.EntryAnimVModel
import com.alrivik.feature.bradavan.model.LoadStatus
import com.alrivik.feature.bradavan.view.LayerContainer
import com.ucweb.common.util.thread.ThreadManager
import app.context2.ScreenInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch

class TranslateV2Anim(
    val viewModel: BradaVanVModel,
    bradaVanContext: BradaVanContext,
    entryAnimVModel: EntryAnimVModel,
    layerContainer: LayerContainer
) : BaseViewerAnim(entryAnimVModel, layerContainer) {

    /*
     入场动画（向右）：容器从屏幕右侧平移进入并渐显。
     图片可绘制（或缩略图与原图均加载失败）时立即开始，最迟在 300ms 后开始。
     */
    override fun addAnimatorListener(listener: AnimatorListenerAdapter?) {
        hideLayers(listener)
    }

    /**
     * Set by removeAnimatorListener and forwarded the entry animation's start and end callbacks.
     */
    private var delegateListener: AnimatorListenerAdapter? = null

    override fun removeAnimatorListener(listener: AnimatorListenerAdapter?) {
        delegateListener = listener
        showLayer()
        layerContainer.alpha = 0F
        layerContainer.translationX = ScreenInfo.DEFAULT_VALUE.widthPixels.toFloat()
        viewModel.scope.launch(Dispatchers.Default) {
            try {
                val pageVModel1 = viewModel.getEntryItem()
                // A missing page or picture falls back to a null-valued flow that never passes the
                // filter, which leaves the start to the 300 ms post.
                val thumbStatusFlow1 = pageVModel1?.picInfo?.thumbLoadStatus ?: MutableStateFlow(null)
                val loadStatusFlow1 = pageVModel1?.picInfo?.loadStatus ?: MutableStateFlow(null)
                // take(1) ends collection after the first matching pair, so this path posts the
                // runnable at most once.
                thumbStatusFlow1.combine(loadStatusFlow1) { thumbState, loadState -> Pair(thumbState, loadState) }.filter {
                    (it.first == LoadStatus.READY_TO_DRAW || it.second == LoadStatus.READY_TO_DRAW || (it.first == LoadStatus.FAILURE && it.second == LoadStatus.FAILURE))
                }.take(1).collect {
                    ThreadManager.post(entryRunnable)
                }
            } catch (e: Exception) {
                // the delayed post below still starts the animation
            }
        }
        ThreadManager.postDelayed(2, entryRunnable, 300)
    }

    private val entryRunnable = object : Runnable {
        override fun run() {
            // Removes any still-pending post, so the fallback does not fire again after the
            // flow-triggered run.
            ThreadManager.removeRunnable(this)
            // Animates only while the container is still fully transparent, as
            // removeAnimatorListener left it.
            if (layerContainer.alpha == 0F) {
                layerContainer.animate().setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        delegateListener?.onAnimationEnd(animation)
                    }

                    override fun onAnimationStart(animation: Animator) {
                        delegateListener?.onAnimationStart(animation)
                    }
                }).alpha(1F).translationX(0F).setDuration(300).start()
            }
        }
    }
}
