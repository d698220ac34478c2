/*
 * Shifts a content view in step with IME and overlay animations so that the overlay does not cover
 * it. Incoming IME callbacks install a NoOpContentAnimator through setAnimator and forward their
 * fractions to its listener. The listener that setAnimator attaches turns each progress step into
 * an applyTranslation call, which works out how far the content must move and writes
 * translationHeight. Only one animator is current at a time, and a non-IME animator cannot replace
 * a running IME one.
 */
package com.alrivik.chat.input.imeani

import android.app.Activity
import android.view.View
import androidx.core.view.WindowInsetsAnimationCompat
import com.uc.sdk.ulog.ULog
import com.alrivik.chat.trace.ChatLogger
import com.alrivik.chat.window.WindowStateObservable
import kotlin.math.max
import kotlin.math.min

class ContentAnimationController(
    windowState: WindowStateObservable,
    activity: Activity,
    private val hostView: View,
    val overlayHolder: InsetsAnimationMetrics,
    val contentHolder: ContentAnimationTarget,
    useImeWrapper: Boolean,
    val traceLogger: ChatLogger?,
) : AnimationController {

    /**
     * The handler is wrapped or not depending on useImeWrapper, and it starts animating as soon as
     * the controller is built.
     */
    private val handler: AnimationHandler = (if (useImeWrapper) {
        ImeHandlerWrapper(ImeAnimationController(windowState, activity, hostView, traceLogger))
    } else {
        ImeAnimationController(windowState, activity, hostView, traceLogger)
    }).apply {
        startAnimation()
    }

    override fun getHandler(): AnimationHandler = handler

    /**
     * A null value means nothing is animating; reset and size changes snap the content only in
     * that state.
     */
    private var currentAnimator: DynamicContentAnimator? = null

    init {
        handler.setCallback(object : ImeAnimationListener() {
            private var lastFraction = 0F
            private var pendingAnimator: DynamicContentAnimator? = null
            override fun onPrepare() {
                lastFraction = 0F
                overlayHolder.setImeVisible(true)
            }

            // Each finish installs a fresh NoOpContentAnimator, so the onProgress fractions that
            // follow reach applyTranslation through the listener setAnimator attached to it.
            override fun onFinish(isIme: Boolean, typeMask: Int, animation: WindowInsetsAnimationCompat) {
                pendingAnimator = NoOpContentAnimator().also {
                    setAnimator(it)
                }
                lastFraction = 0F
                pendingAnimator?.listener?.onStart()
            }

            override fun onProgress(
                isIme: Boolean,
                typeMask: Int,
                types: Int,
                fraction: Float,
                animation: WindowInsetsAnimationCompat
            ) {
                // Passes the new fraction with the last one; every other callback resets
                // lastFraction to 0, so a new run starts from 0.
                pendingAnimator?.listener?.onProgress(fraction, lastFraction)
                lastFraction = fraction
            }

            // Cancelling the pending animator first clears currentAnimator when it is the current
            // one, so the reset() that follows is not skipped.
            override fun onStart(isIme: Boolean, typeMask: Int) {
                overlayHolder.setImeVisible(false)
                pendingAnimator?.listener?.onCancel()
                pendingAnimator = null
                lastFraction = 0F
                reset()
            }

            override fun onCancel(isIme: Boolean, typeMask: Int) {
                // Ending the pending animator snaps the content to its final translation through
                // that animator's onEnd callback.
                pendingAnimator?.listener?.onEnd()
                pendingAnimator = null
                lastFraction = 0F
                overlayHolder.setImeVisible(false)
            }
        })

        contentHolder.setAnimationListener(object : SizeChangeListener {
            override fun onSizeChanged(previous: Float, current: Float) {
                // While an animator runs, its progress callbacks keep moving the content, so a
                // size change is not applied here.
                if (currentAnimator != null) return
                applyTranslation(1F, 1F)
                contentHolder.viewHeight = contentHolder.translationHeight
            }
        })
    }

    override fun destroy() {
        handler.destroy()
    }

    /**
     * applyTranslation(1F, 1F) gives remainingRatio 1, so the translation jumps straight to its
     * target, and viewHeight is then synced to it.
     */
    override fun reset() {
        if (currentAnimator != null) return
        applyTranslation(1F, 1F)
        contentHolder.viewHeight = contentHolder.translationHeight
    }

    override fun setAnimator(animator: DynamicContentAnimator) {
        if (!animator.isIme && currentAnimator?.isIme == true) {
            traceLogger?.info("ImeAnimation", "not start new animator when doing ime animation")
            return
        }
        // Halts the previous animator; its onCancel clears its own listener so that stale progress
        // does not reach the content.
        currentAnimator?.start()
        val callback = object : AnimationCallback {
            override fun onProgress(progress: Float, previous: Float) {
                ULog.i("ImeAnimation", "on progress $animator $previous->$progress")
                applyTranslation(progress, previous)
                contentHolder.setContentMargin(contentHolder.translationHeight)
            }

            override fun onCancel() {
                traceLogger?.info("ImeAnimation", "on cancel $animator")
                animator.listener = null
                // The identity check keeps a late callback from an older animator from clearing a
                // newer one that has replaced it.
                if (currentAnimator == animator) {
                    currentAnimator = null
                }
            }

            override fun onEnd() {
                traceLogger?.info("ImeAnimation", "on-end=$animator(is_current:${currentAnimator == animator},doing=${currentAnimator})")
                applyTranslation(1F, 1F)
                contentHolder.viewHeight = contentHolder.translationHeight
                animator.listener = null
                if (currentAnimator == animator) {
                    currentAnimator = null
                }
            }

            override fun onStart() {
                traceLogger?.info("ImeAnimation", "on start $animator")
            }
        }
        animator.listener = callback
        currentAnimator = animator
        // Listener and currentAnimator are set before launching because the start and progress
        // callbacks may fire as soon as it runs.
        animator.stop()
    }

    /**
     * 动效进度过程中内容translate高度的计算
     */
    private fun applyTranslation(progress: Float, previous: Float) {
        val targetHeight = contentHolder.contentHeight ?: 0F
        // This is the free space below the content. Example: viewHeight 800, contentHeight 700 and
        // targetHeight 50 give 150.
        val currentMargin = contentHolder.viewHeight - targetHeight + contentHolder.targetHeight
        val startHeight: Float = overlayHolder.startHeight
        // Example: startHeight 100 with shownHeight 300 gives 400, which exceeds 150, so the
        // target translation is 250.
        val finalOverlayHeight: Float = startHeight + max(0, handler.state.shownHeight)
        val adjustHeight = contentHolder.translationHeight

        var finalTranslateHeight = 0F
        // 浮层超出内容底部可用空间的部分即为内容需要平移的高度
        if (finalOverlayHeight > currentMargin) {
            // When the overlay height equals endHeight, the target translation stays 0.
            if (finalOverlayHeight != overlayHolder.endHeight) {
                finalTranslateHeight = finalOverlayHeight - currentMargin
            }
        }

        val diffHeight: Float = finalTranslateHeight - adjustHeight
        val stepProgress = progress - previous
        val total = 1F - previous
        // This is the share of the remaining distance covered in this step. Example: previous 0.5
        // and progress 0.75 give 0.25 / 0.5 = 0.5; progress 1 always lands exactly on the target.
        val remainingRatio = if (progress == 1F || total == 0F) {
            1F
        } else {
            stepProgress / total
        }
        // Clamped between 0 and the larger of the current and target heights. Example: current 40,
        // target 100, previous 0 and progress 0.25 give 40 + 60 × 0.25 = 55.
        val nextHeight: Float = max(
            0F,
            min(
                adjustHeight + diffHeight * remainingRatio,
                max(
                    finalTranslateHeight,
                    adjustHeight
                )
            )
        )
        val log =
            "diff:$diffHeight, progressAdd:$stepProgress($previous->$progress), " +
                "content_translate:(${adjustHeight}->${finalTranslateHeight}[next:${nextHeight}]), " +
                "finalTranslateHeight:$finalTranslateHeight }" +
                "curIme:${handler.state.hiddenHeight} } [finalOverlayHeight:${finalOverlayHeight},contentTotalBottomInset:${currentMargin}]"
        // Intermediate steps are logged at info level, and steps at either endpoint go to
        // traceLogger at debug level.
        if (progress != 1F && previous != 1F) {
            ULog.i("ImeAnimation", log)
        } else {
            traceLogger?.debug("ImeAnimation", log)
        }
        contentHolder.translationHeight = nextHeight
    }
}
