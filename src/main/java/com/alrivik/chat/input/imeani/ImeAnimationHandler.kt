/*
 * Turns window insets callbacks into IME show and hide notifications for a list of
 * WindowInsetsAnimationListener objects. An IME animation passes through onPrepare, onStart,
 * onProgress and onEnd; the handler follows one animation by its hashCode, records start and end
 * bottoms in onStart, reports the current bottom on each progress frame, and in finishAnimation
 * corrects the end value from the root insets. onApplyWindowInsets and onGlobalLayout cover
 * changes outside an animation and refresh the navigation bar setting. Callbacks pass through
 * shouldDiscard, which turns events into a hidden-IME notification while the soft input mode check
 * fails.
 */
package com.alrivik.chat.input.imeani

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.graphics.Insets
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import com.uc.sdk.ulog.ULog
import com.alrivik.chat.trace.ChatLogger
import kotlin.math.max

/**
 * Computes IME animation values and visibility states.
 */
internal class ImeAnimationHandler(
    private val activity: Activity,
    private val imp: ImeImp,
    private val view: View,
    private val traceLogger: ChatLogger?,
) :
    WindowInsetsAnimationCompat.Callback(
        WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_CONTINUE_ON_SUBTREE,
    ),
    AnimationSize,
    OnApplyWindowInsetsListener,
    ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Animation phase: PREPARED after onPrepare, STARTED after onStart, IDLE after an end, a reset
     * or an applied-insets discard, CANCELED after a discard.
     */
    private var state = AniState.IDLE
    private var imeVisible = false
    /**
     * Start and end IME bottoms of the current animation in pixels, adjusted by computeImeBottom
     * unless the implementation asks for raw insets.
     */
    private var fromBottom = 0
    private var toBottom = 0
    /**
     * Direction of the current animation, decided in onStart: true when the IME is appearing.
     */
    private var show = false

    /**
     * IME bottom of the latest progress frame, also overwritten by end correction and resets;
     * exposed through getHiddenHeight.
     */
    private var currentBottom = 0

    /**
     * Unadjusted IME bottom from the root insets, refreshed by onApplyWindowInsets; onStart
     * compares it with the bounds to tell show from hide.
     */
    private var rootImeBottom : Int = ViewCompat.getRootWindowInsets(view)?.getInsets(WindowInsetsCompat.Type.ime())?.bottom ?: 0
    // Only animations that include the IME inset are tracked.
    private val imeTypeMask = WindowInsetsCompat.Type.ime()
    private var skipSoftInputCheck = false
    private var fitNavigationBar = false
    /**
     * hashCode of the animation being followed; progress frames from another animation, or
     * arriving while this is null, are ignored.
     */
    private var runningAnimationId: Int? = null
    /**
     * Counts progress log lines: the first three frames after a reset go to the trace logger,
     * later ones to ULog.
     */
    private var progressLogCount = 0
    private var listeners: MutableList<WindowInsetsAnimationListener> = mutableListOf()
    /**
     * IME bottom already passed to listeners by the last applied-insets pass, so an unchanged
     * value is not sent again.
     */
    private var lastAppliedBottom: Int? = null

    init {
        traceLogger?.debug("ImeAnimation", "init ime_bottom:$rootImeBottom")
    }

    /**
     * The progress log counter is reset on every call, even when the state stays the same.
     */
    private fun setState(tarState: AniState) {
        progressLogCount = 0
        val preState = state
        if (preState != tarState) {
            traceLogger?.info("ImeAnimation", "change state from ${preState.name}->${tarState.name}")
            state = tarState
        }
    }

    /**
     * Returns true while the soft input check is enabled and the implementation's mode is not
     * applied. The clearing and notification run only when the state is not yet CANCELED;
     * finishAnimation and onApplyWindowInsets set the state back to IDLE after a discard, so a
     * later discarded event sends the hidden notification again.
     */
    private fun shouldDiscard(): Boolean {
        if (!skipSoftInputCheck && !imp.isSoftInputModeApplied(activity)) {
            // The current soft input mode is not usable: cancel once and notify listeners with a hidden IME.
            if (state != AniState.CANCELED) {
                val mode = activity.window.attributes.softInputMode
                traceLogger?.error("ImeAnimation", "discard animation event when ${state.name} softInputMode:$mode")
                this.progressLogCount = 0
                this.imeVisible = false
                this.fromBottom = 0
                this.toBottom = 0
                this.show = false
                this.currentBottom = 0
                setState(AniState.CANCELED)
                listeners.forEach {
                    it.onStart(imeVisible, toBottom)
                }
            }
            return true
        }
        return false
    }

    /**
     * Ends the current animation and sends listeners the final visibility and bottom through
     * onCancel. When root insets are available, toBottom and currentBottom are both replaced by
     * the bottom computed from them, with an error line when either differed: toBottom 780 with
     * root insets giving 760 leaves both at 760.
     */
    private fun finishAnimation() {
        if (shouldDiscard()) {
            setState(AniState.IDLE)
            return
        }
        traceLogger?.info("ImeAnimation", "onEnd show:${show}, from:${fromBottom}, to:${toBottom} $currentBottom")
        imeVisible = show
        val correctToBottom = ViewCompat.getRootWindowInsets(view)?.let { rootInsets ->
            val imeInsets = rootInsets.getInsets(WindowInsetsCompat.Type.ime())
            computeImeBottom(rootInsets, imeInsets)
        }
        if (correctToBottom != null) {
            if ((toBottom != correctToBottom || currentBottom != correctToBottom) && traceLogger != null) {
                traceLogger.error("ImeAnimation", "correct ime imeTo-bottom:$toBottom->$correctToBottom")
            }
            toBottom = correctToBottom
            currentBottom = correctToBottom
        }

        listeners.forEach {
            it.onCancel(imeVisible, toBottom)
        }
        setState(AniState.IDLE)
        show = false
        this.progressLogCount = 0
        // With the id cleared, the next onEnd passes its check whichever animation it belongs to.
        runningAnimationId = null
    }

    /**
     * True when the type mask includes the IME type, even if other inset types animate with it.
     */
    private fun isImeAnimation(animation: WindowInsetsAnimationCompat): Boolean {
        return (animation.typeMask and imeTypeMask) != 0
    }

    /**
     * Sets the resting IME state directly, with any positive bottom meaning visible, and sends it
     * to listeners through onStart.
     */
    private fun resetImeState(bottom: Int) {
        traceLogger?.error(
            "ImeAnimation",
            "reset ime state imeTo:($toBottom->$bottom) current:($currentBottom->$bottom) when ${state.name} ",
        )
        imeVisible = bottom > 0
        toBottom = bottom
        this.currentBottom = bottom
        this.progressLogCount = 0
        listeners.forEach {
            it.onStart(imeVisible, toBottom)
        }
    }

    /**
     * Without the navigation bar fit the raw IME bottom is returned; with it the system bar bottom
     * is subtracted and negatives clamp to 0, so IME 900 with bars 120 gives 780 and a hidden IME
     * with bars 120 gives 0.
     */
    private fun computeImeBottom(
        rootInsets: WindowInsetsCompat,
        imeInsets: androidx.core.graphics.Insets,
    ): Int {
        if (!fitNavigationBar) {
            return imeInsets.bottom
        }
        val systemInsets = rootInsets.getInsets(WindowInsetsCompat.Type.systemBars())
        return max(0, Insets.subtract(imeInsets, systemInsets).bottom)
    }

    override fun getHiddenHeight(): Int {
        return currentBottom
    }

    override fun getShownHeight(): Int {
        return toBottom
    }

    fun getFromBottom() = fromBottom

    fun isFitNavigationBar() = fitNavigationBar

    fun getListeners() = listeners

    /**
     * Returns to a hidden resting state and reports bottom 0 to listeners, as the controller does
     * on pop-out and destroy.
     */
    fun reset() {
        fromBottom = 0
        this.progressLogCount = 0
        show = false
        setState(AniState.IDLE)
        resetImeState(0)
    }

    fun setFitNavigationBar(include: Boolean) {
        fitNavigationBar = include
        ULog.i("ImeAnimation", "init fit navigation bar state (include:$include)")
    }

    fun setSkipSoftInputCheck(skip: Boolean) {
        skipSoftInputCheck = skip
    }

    /**
     * Updates rootImeBottom, preferring the root insets over the dispatched ones, and re-reads the
     * navigation bar fit before computing the adjusted bottom. Only in IDLE is a changed bottom
     * pushed to listeners through resetImeState; during an animation the value is just recorded.
     * The insets are returned unchanged.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val rootImeBottomInsets =
            ViewCompat.getRootWindowInsets(v)?.getInsets(WindowInsetsCompat.Type.ime())
        val imeBottomInsets = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
        this.rootImeBottom = rootImeBottomInsets?.bottom ?: imeBottomInsets
        traceLogger?.info(
            "ImeAnimation",
            "onApply root_ime_bottom=${this.rootImeBottom} ime_bottom=$imeBottomInsets softInputMode:${activity.window.attributes.softInputMode}  " +
                " when ${state.name}")
        val windowController = ViewCompat.getWindowInsetsController(activity.window.decorView)
        val systemBarFlag = activity.window.decorView.systemUiVisibility
        traceLogger?.info(
            "ImeAnimation",
            "onApply systemBarsBehavior=${windowController?.systemBarsBehavior} vis=${Integer.toHexString(systemBarFlag)} light=${windowController?.isAppearanceLightNavigationBars}" +
                "\n 1=${systemBarFlag and View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN}" +
                "\n 2=${systemBarFlag and View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION}" +
                "\n 3=${systemBarFlag and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION}" +
                "\n 4=${systemBarFlag and View.SYSTEM_UI_FLAG_FULLSCREEN}" +
                "\n insets=$insets ",
        )
        val fitNavigation = imp.isFitNavigation(activity)
        if (fitNavigation != fitNavigationBar) {
            setFitNavigationBar(fitNavigation)
        }

        // lastAppliedBottom is cleared when the event is discarded.
        val imeBottom = ViewCompat.getRootWindowInsets(view)?.let { rootInsets ->
            val imeInsets = rootInsets.getInsets(WindowInsetsCompat.Type.ime())
            computeImeBottom(rootInsets, imeInsets)
        }

        if (shouldDiscard()) {
            setState(AniState.IDLE)
            lastAppliedBottom = null
        } else {
            if (state == AniState.IDLE && imeBottom != null && lastAppliedBottom != imeBottom) {
                resetImeState(imeBottom)
            }
            lastAppliedBottom = imeBottom
        }

        return insets
    }

    /**
     * A null running id does not block the end event; only an end for a different animation is
     * dropped.
     */
    override fun onEnd(animation: WindowInsetsAnimationCompat) {
        if (!isImeAnimation(animation)) {
            return
        }
        traceLogger?.info("ImeAnimation", "origin event (onEnd:${animation.hashCode()}) cur:$runningAnimationId")
        val runningId = runningAnimationId
        if (runningId != null && runningId != animation.hashCode()) {
            traceLogger?.error("ImeAnimation", "discard outdated animation event:${animation.hashCode()}) cur:$runningAnimationId")
            return
        }
        finishAnimation()
    }

    /**
     * Runs after every layout pass; the visible frame height is only logged, and each listener
     * gets onViewBound with the host view.
     */
    override fun onGlobalLayout() {
        val r = Rect()
        activity.window?.decorView?.getWindowVisibleDisplayFrame(r)
        val visibleHeight = r.height()
        traceLogger?.error("ImeAnimation", "onGlobalLayout change $visibleHeight")
        // Re-check the fit-navigation-bar state on every layout pass.
        val fit = imp.isFitNavigation(activity)
        if (fit != fitNavigationBar) {
            setFitNavigationBar(fit)
        }
        listeners.forEach {
            it.onViewBound(view)
        }
    }

    /**
     * A new IME animation arriving while the state is still PREPARED or STARTED means the previous
     * onEnd never came, so that animation is finished first.
     */
    override fun onPrepare(animation: WindowInsetsAnimationCompat) {
        super.onPrepare(animation)
        this.progressLogCount = 0
        if (!isImeAnimation(animation)) {
            return
        }
        traceLogger?.info("ImeAnimation", "origin event (onPrepare:${animation.hashCode()}) cur:$runningAnimationId")
        if (state == AniState.STARTED || state == AniState.PREPARED) {
            traceLogger?.error(
                "ImeAnimation",
                "loss end event, resend",
            )
            finishAnimation()
        }
        if (shouldDiscard()) {
            return
        }
        runningAnimationId = animation.hashCode()
        traceLogger?.debug("ImeAnimation", "onPrepare ime_bottom:$rootImeBottom")
        setState(AniState.PREPARED)
        listeners.forEach {
            it.onPrepare()
        }
    }

    override fun onProgress(
        insets: WindowInsetsCompat,
        runningAnimations: List<WindowInsetsAnimationCompat>,
    ): WindowInsetsCompat {
        // Only the first running IME animation is used; frames without one return the insets
        // untouched.
        val runningAnimation = runningAnimations.firstOrNull { isImeAnimation(it) } ?: return insets
        if (runningAnimationId != runningAnimation.hashCode()) {
            traceLogger?.error("ImeAnimation", "discard outdated animation event:${runningAnimation.hashCode()}) cur:$runningAnimationId")
            return insets
        }
        if (shouldDiscard()) {
            traceLogger?.error("ImeAnimation", "discard animation (onProgress:verify soft input mode fail)")
            return insets
        }
        val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
        // Use the raw IME bottom when the implementation asks for it, otherwise apply the navigation bar adjustment.
        currentBottom = if (imp.shouldResize()) {
            imeInsets.bottom
        } else {
            computeImeBottom(insets, imeInsets)
        }
        val logMsg = "onProgress show:${show}, from:${fromBottom}, to:${toBottom}, inter-progress:${runningAnimation.interpolatedFraction},progress:${runningAnimation.fraction} " +
            "current-bottom:${currentBottom}(${imeInsets.bottom}), inter: ${runningAnimation.interpolator} "
        if (progressLogCount <= 2) {
            progressLogCount++
            traceLogger?.debug("ImeAnimation", logMsg)
        } else {
            ULog.i("ImeAnimation", logMsg)
        }
        listeners.forEach {
            it.onProgress(
                show,
                currentBottom,
                toBottom,
                runningAnimation.interpolatedFraction,
                runningAnimation,
            )
        }
        return insets
    }

    /**
     * The id is stored before the discard check, so a later onEnd for this animation still
     * matches. show is true when the lower bound bottom is positive, rootImeBottom is at least the
     * upper bottom, or it exceeds the lower bottom: with lower 0 and upper 900, rootImeBottom 900
     * gives show from 0 to 900, and 0 gives hide from 900 to 0.
     */
    override fun onStart(
        animation: WindowInsetsAnimationCompat,
        bounds: WindowInsetsAnimationCompat.BoundsCompat,
    ): WindowInsetsAnimationCompat.BoundsCompat {
        this.progressLogCount = 0
        if (!isImeAnimation(animation)) {
            return bounds
        }
        traceLogger?.info("ImeAnimation", "origin event (onStart:${animation.hashCode()}) cur:$runningAnimationId ")
        this.runningAnimationId = animation.hashCode()
        if (shouldDiscard()) {
            return bounds
        }
        val show = bounds.lowerBound.bottom > 0 ||
            rootImeBottom >= bounds.upperBound.bottom ||
            rootImeBottom > bounds.lowerBound.bottom
        this.show = show

        val startInset = if (show) bounds.lowerBound else bounds.upperBound
        val endInset = if (show) bounds.upperBound else bounds.lowerBound
        val rootInsetsForBounds = ViewCompat.getRootWindowInsets(view)
        // Bound bottoms are adjusted against the root insets unless the implementation uses raw IME insets.
        fromBottom =  (if (rootInsetsForBounds != null && !imp.shouldResize()) {
            computeImeBottom(rootInsetsForBounds, startInset)
        } else {
            null
        }) ?: startInset.bottom
        toBottom = (if (rootInsetsForBounds != null && !imp.shouldResize()) {
            computeImeBottom(rootInsetsForBounds, endInset)
        } else {
            null
        }) ?: endInset.bottom
        setState(AniState.STARTED)
        traceLogger?.info(
            "ImeAnimation",
            "onStart show:${show}, from:${fromBottom}(${startInset.bottom}), to:${toBottom}(${endInset.bottom}), value:$currentBottom",
        )
        // Listeners get the direction and target bottom through onFinish as the animation begins.
        listeners.forEach {
            it.onFinish(show, toBottom, animation)
        }
        return bounds
    }
}
