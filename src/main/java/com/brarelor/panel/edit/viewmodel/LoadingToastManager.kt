/*
 * Shows short status messages in a loading view near the top of a parent FrameLayout, centred
 * horizontally, driven by the editor session events that the constructor subscribes to. Each
 * non-empty event handler and showToast posts to the main looper, so the queue and the showing
 * flag are changed on one thread. Only one message is visible at a time. Later messages queue and
 * pull the hide time earlier; after the hide animation, HideAnimatorListener removes the view and
 * the oldest queued message is shown. Finished-loading, analysis-finished and algorithm-failed
 * events hide the current view directly.
 */
package com.brarelor.panel.edit.viewmodel

import android.animation.Animator
import android.animation.Animator.AnimatorListener
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.brarelor.canvas.view.AICanvasLoadingView
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventKeys
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventListener
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventResultValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditorSession
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.PanoramaSegmentationResult
import com.alrivik.ui.resource.ResourceUtil
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventCenter
import app.dimen2.PxConverter

class LoadingToastManager(
    context: Context,
    editorContext: EditorSession,
    parentView: FrameLayout
) {

    private val context: Context = context
    private val parentView: FrameLayout = parentView
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Holds only the timed hide, so removeCallbacksAndMessages(null) here cancels that hide
     * without touching posts on mainHandler.
     */
    private var hideHandler: Handler = Handler(Looper.getMainLooper())
    private var loadingView: AICanvasLoadingView? = null
    /**
     * Set when a view is built and cleared when its hide animation ends or is cancelled. While it
     * is true, new messages are queued.
     */
    private var showing: Boolean = false
    private var toastQueue: MutableList<String> = ArrayList()
    /**
     * A lone message stays for 2000 ms, and once another message is waiting, the hide is pulled to
     * 300 ms.
     */
    private val displayDuration: Long = 2000
    private val delayDuration: Long = 300
    /**
     * Wall-clock time in ms of the pending hide, compared by forced reschedules.
     */
    private var nextHideTime: Long = 0

    init {
        val draft: EditEventCenter = editorContext.sessionState
        draft.addListener(
            EditEventKeys.cutoutFailed,
            EditEventListener { _, _ -> mainHandler.post { displayToast("抠图失败，请用手动工具处理") } })
        draft.addListener(
            EditEventKeys.cutoutTooFrequent,
            EditEventListener { _, _ -> mainHandler.post { displayToast("抠图太快啦，请稍后再试") } })
        draft.addListeners(
            EditEventListener { _, _ -> mainHandler.post { displayToast("网络错误，请稍后再试") } }, listOf(
                EditEventKeys.networkError,
                EditEventKeys.serverError
            )
        )
        draft.addListener(
            EditEventKeys.noWatermark,
            EditEventListener { _, _ -> mainHandler.post { displayToast("未识别到水印，可使用手动消除") } })
        draft.addListener(
            EditEventKeys.noText,
            EditEventListener { _, _ -> mainHandler.post { displayToast("未识别到文字，可使用手动消除") } })
        draft.addListener(
            EditEventKeys.analyzeFinished,
            EditEventListener { _, _ -> mainHandler.post { hideLoading() } })
        draft.addListener(
            EditEventKeys.algorithmResult,
            EditEventListener { _, `object` ->
                mainHandler.post {
                    handleAlgorithmResult(`object`, this)
                }
            })
        draft.addListener(
            EditEventKeys.personAnalyzing,
            EditEventListener { _, _ -> mainHandler.post { displayToast("分析人物标签中，请稍候...") } })
        draft.addListener(EditEventKeys.personAnalyzed, EditEventListener { key: String?, `object` -> })
        draft.addListener(
            EditEventKeys.videoSubjectDetecting,
            EditEventListener { _, _ -> mainHandler.post { displayToast("视频识别主体中…") } })
        draft.addListener(
            EditEventKeys.loadingFinished,
            EditEventListener { _, _ -> mainHandler.post { hideLoading() } })
        draft.addListener(EditEventKeys.algorithmFailed, EditEventListener { _, _ ->
            mainHandler.post { hideLoading() }
        })
    }

    /**
     * A forced call only moves the hide earlier. For a view shown at t=0 with nextHideTime 2000, a
     * message queued at t=500 sets it to 800, while one at t=600 sees 800 <= 900 and leaves it.
     * Unforced calls always replace the pending hide.
     */
    private fun rescheduleHide(delay: Long, force: Boolean) {
        if (force && nextHideTime <= System.currentTimeMillis() + delay) return

        hideHandler.removeCallbacksAndMessages(null)
        nextHideTime = System.currentTimeMillis() + delay
        hideHandler.postDelayed({ requestHide() }, delay)
    }

    /**
     * If messages are already waiting when the show animation ends or is cancelled, the current
     * message is cut to 300 ms.
     */
    class ShowListener(private val manager: LoadingToastManager) :
        AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}

        override fun onAnimationEnd(animation: Animator) {
            if (!manager.toastQueue.isEmpty()) {
                manager.rescheduleHide(
                    manager.delayDuration,
                    true
                )

            }
        }

        override fun onAnimationCancel(animation: Animator) {
            if (!manager.toastQueue.isEmpty()) {
                manager.rescheduleHide(
                    manager.delayDuration,
                    true
                )

            }
        }

        override fun onAnimationRepeat(animation: Animator) {}
    }

    fun showToast(toast: String) {
        mainHandler.post { displayToast(toast) }
    }

    private fun displayToast(toast: String) {
        // While a view is up, the message waits in FIFO order and the current message is hurried
        // off.
        if (showing) {
            toastQueue.add(toast)
            rescheduleHide(delayDuration, true)
        } else {
            hideHandler.removeCallbacksAndMessages(null)
            showing = true
            (loadingView?.parent as? ViewGroup)?.removeView(loadingView)
            loadingView = AICanvasLoadingView(context).apply {
                this.layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = PxConverter.dpToPx(13)
                    gravity = Gravity.CENTER_HORIZONTAL
                }

                val corner: Int = PxConverter.dpToPx(18)
                setBackgroundDrawable(
                    ResourceUtil.getRoundRectDrawable(
                        corner,
                        corner,
                        corner,
                        corner,
                        ResourceUtil.getColor("Black_Constant")
                    )
                )
                visibility = View.VISIBLE
            }
            parentView.addView(loadingView)
            loadingView?.bind(toast, ShowListener(this))
            // Not forced, so a fresh message always gets the full 2000 ms.
            rescheduleHide(displayDuration, false)
        }
    }

    /**
     * Cancels any timed hide and starts the hide animation only when isHide() is false.
     * HideAnimatorListener then removes the view and moves the queue on.
     */
    private fun hideLoading() {
        hideHandler.removeCallbacksAndMessages(null)
        if (loadingView != null && !loadingView!!.isHide()) {
            loadingView?.hide(HideAnimatorListener(this))
        }
    }

    private fun requestHide() {
        mainHandler.post { hideLoading() }
    }

    /**
     * Takes the oldest message first and posts it, so it is displayed after the hide listener has
     * cleared showing.
     */
    private fun showNextToast() {
        if (!toastQueue.isEmpty()) {
            showToast(toastQueue.removeAt(0))
        }
    }

    companion object {
        fun handleAlgorithmResult(`object`: Any?, manager: LoadingToastManager) {
            if (`object` is EditEventResultValue) {
                val res: EditEventResultValue = `object`
                val result = res.result
                if (result is PanoramaSegmentationResult) {
                    // A segmentation result with no mask types shows a fixed hint only for the
                    // "auto" panel. With mask types and code 0, the loading view is hidden, and
                    // other results change nothing.
                    if (result.maskTypes.isNullOrEmpty()) {
                        if (res.panelId == "auto") {
                            manager.showToast("\u672a\u8bc6\u522b\u5230\u8def\u4eba\uff0c\u5efa\u8bae\u4f7f\u7528\u624b\u52a8\u5de5\u5177")
                        }
                    } else if (result.code == 0) {
                        manager.mainHandler.post { manager.hideLoading() }
                    }
                }
            }
        }

        // Accessors used by HideAnimatorListener.
        fun getLoadingView(manager: LoadingToastManager): AICanvasLoadingView? = manager.loadingView

        fun setShowing(manager: LoadingToastManager, showing: Boolean) {
            manager.showing = showing
        }

        fun showNextToast(manager: LoadingToastManager) {
            manager.showNextToast()
        }
    }

}
