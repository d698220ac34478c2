/*
 * Fades the search page in and moves its root layout vertically to follow the keyboard. The window
 * inset callbacks (onPrepare, onFinish, onProgress, onStart, onCancel) set translation directly,
 * while animateToDefault and onKeyboardHeightChanged animate it with an ObjectAnimator and do
 * nothing on API 30 and above. The keyboard offset is kept in savedTranslationY and written to
 * preferences, so a later entry can restore it before the keyboard reports. positionCallback and
 * translationCallback run whenever translationY or targetY changes, and finishCallback runs when a
 * translation settles.
 */
package app.searchpage

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import android.view.animation.PathInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowInsetsAnimationCompat
import app.logging2.Logger2
import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils
import app.prefs2.PrefsUtil
import app.context2.AppContextHolder
import com.alrivik.chat.input.imeani.WindowInsetsAnimationListener
import com.alrivik.feature.homepage.HomePage2 as HomePageHost
import com.alrivik.feature.velvalio.VelvaLioView
import com.alrivik.feature.searchpage.inputhistory.InputHistoryView
import com.alrivik.feature.searchpage.main.SearchPageCallback
import com.alrivik.feature.searchpage.main.view.SearchPageAnimLayer
import com.alrivik.feature.searchpage.searchbar.SearchBarMirrorManager
import message.EventDispatcher
import message.MessageIds

class SearchPageAnimator(
    private val rootLayout: ConstraintLayout,
    private val searchBarMirror: SearchBarMirrorManager,
    internal val animLayer: SearchPageAnimLayer,
    velvaLioView: VelvaLioView,
) : WindowInsetsAnimationListener {
    /**
     * Read once at construction and used as the resting translationY when the keyboard is hidden
     * and as the pre-enter position.
     */
    val velvaLioHeight: Float = velvaLioView.getVelvaLioImproveHeight()

    /**
     * translationY captured in onFinish, used as the base that onProgress interpolates from.
     */
    private var startY = 0f

    /**
     * Destination translation: velvaLioHeight when the keyboard is hidden, negative when it is
     * shown.
     */
    var targetY = 0f
        private set

    /**
     * Set true when the enter fade starts and cleared by EnterAnimationListener when it ends;
     * finishTransition does nothing while this is true and no inset transition is running.
     */
    var isEntering = false
    private var translationCallback: (() -> Unit)? = null
    private var positionCallback: (() -> Unit)? = null
    private var wallPaper: Drawable? = null
    private var homePage: HomePageHost? = null
    var inputHistoryView: InputHistoryView? = null
    var finishCallback: (() -> Unit)? = null

    private var alphaAnimator: Animator? = null
    private var translationAnimator: Animator? = null

    /**
     * Stays true until the keyboard first reports a height, and only while true does a "home"
     * entry prepare the wallpaper layer.
     */
    private var firstEnter = true
    private var inTransition = false

    private var keyboardHeight = 0

    // -1 means no keyboard offset has been stored yet
    private var savedTranslationY: Float = -1f

    fun setTranslationCallback(callback: (() -> Unit)?) {
        this.translationCallback = callback
    }

    fun setPositionCallback(callback: (() -> Unit)?) {
        this.positionCallback = callback
    }

    fun setHomePage(homePage: HomePageHost?) {
        this.homePage = homePage
    }

    fun setWallPaper(wallPaper: Drawable?) {
        this.wallPaper = wallPaper
    }

    /**
     * A pre-enter entry parks the layout at velvaLioHeight, and a real entry restores the last
     * keyboard offset, before the fade starts.
     */
    fun startEnterAnimation(from: String, callback: SearchPageCallback?, isPreEnter: Boolean) {
        if (isPreEnter) {
            rootLayout.translationY = velvaLioHeight
            positionCallback?.invoke()
        } else {
            restoreTranslationY()
        }
        if ("home" == from && !isPreEnter && firstEnter) {
            homePage?.let { animLayer.setHomePage(it) }
            animLayer.setWallPaper(wallPaper)
            rootLayout.alpha = 0f
            inputHistoryView?.alpha = 0f
            if (Build.VERSION.SDK_INT < 30) {
                EventDispatcher.getInstance().dispatch(MessageIds.WEB_TEMP_HIDE_ON_SEARCH_PAGE_ENTER_BUG_FIX)
            }
        }
        isEntering = true
        // Earlier animators are detached from their listeners before cancelling, so a stale
        // EnterAnimationListener cannot clear the state set for this entry.
        alphaAnimator?.removeAllListeners()
        alphaAnimator?.cancel()
        // A running keyboard translation stops where it is, and its listener sees the cancel, so
        // finishCallback is not invoked for it.
        translationAnimator?.cancel()
        rootLayout.alpha = 0f
        inputHistoryView?.setDuringEnterAnimation(true)
        callback.apply {
            animLayer.setProgress(0f)
        }
        // The root layout and input history fade from 0 to 1 over 250 ms while animLayer fades
        // from 1 to 0; at the halfway point all three are at 0.5.
        val alphaAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 250L
            addUpdateListener { animation ->
                rootLayout.alpha = animation.animatedValue as Float
                inputHistoryView?.alpha = animation.animatedValue as Float
                animLayer.alpha = 1 - animation.animatedValue as Float
            }
            addListener(EnterAnimationListener(this@SearchPageAnimator, callback))
        }
        alphaAnimator.start()
        this.alphaAnimator = alphaAnimator
    }

    fun animateToDefault() {
        // On API 30 and above the inset callbacks move the layout instead.
        if (Build.VERSION.SDK_INT >= 30) return
        keyboardHeight = 0
        targetY = velvaLioHeight
        translationCallback?.invoke()
        animateTranslationTo(targetY)
    }

    fun onKeyboardHeightChanged(keyboardHeight: Int) {
        if (Build.VERSION.SDK_INT >= 30) return
        // Cleared before the duplicate check, so even a repeated height ends the first-entry
        // state.
        firstEnter = false
        if (this.keyboardHeight == keyboardHeight) return
        this.keyboardHeight = keyboardHeight
        // For example, a measuredHeight of 2000 and a keyboardHeight of 800 give targetY = -1200.
        targetY = -(rootLayout.measuredHeight - keyboardHeight).toFloat()
        savedTranslationY = targetY
        translationCallback?.invoke()
        animateTranslationTo(targetY)
        // Persisted so that restoreTranslationY can still find the offset after savedTranslationY
        // is lost with this instance.
        PrefsUtil.putFloatIn(AppContextHolder.getContext(), SEARCH_PAGE_CONFIG, KEY_KEYBOARD_TRANSLATION_Y, targetY)
    }

    fun reset() {
        wallPaper = null
        homePage = null
        finishCallback = null
        // Listeners stay attached here, unlike in startEnterAnimation, so cancelling a running
        // fade still runs EnterAnimationListener's end handling.
        alphaAnimator?.cancel()
        translationAnimator?.cancel()
        searchBarMirror.resetMirrorSearchBar()
        restoreTranslationY()
        rootLayout.alpha = 0f
        keyboardHeight = 0
        inTransition = false
    }

    /**
     * Sources are tried in order: in-memory offset, preference value, then SearchLayoutOffset; -1
     * marks "not found" at each step.
     */
    private fun restoreTranslationY() {
        var y = savedTranslationY
        if (y == -1f) {
            val context = AppContextHolder.getContext()
            // Any failure while reading preferences is treated as no stored value.
            y = try {
                SharedPreferencesUtils.getSharedPreferences(context, SEARCH_PAGE_CONFIG)
                    ?.getFloat(KEY_KEYBOARD_TRANSLATION_Y, -1f) ?: -1f
            } catch (e: Throwable) {
                -1f
            }
        }
        if (y == -1f) {
            y = SearchLayoutOffset.getOffset()
        }
        rootLayout.translationY = y
        positionCallback?.invoke()
    }

    /**
     * Starts from the current translationY, so a translation interrupted midway continues from
     * where it stopped.
     */
    private fun animateTranslationTo(to: Float) {
        if (Build.VERSION.SDK_INT >= 30) return
        translationAnimator?.cancel()
        val animator = ObjectAnimator.ofFloat(rootLayout, "translationY", rootLayout.translationY, to).apply {
            duration = 250L
            addUpdateListener {
                positionCallback?.invoke()
            }
            addListener(object : AnimatorListenerAdapter() {
                // onAnimationEnd also runs after a cancel; this flag limits finishCallback to
                // translations that complete.
                private var cancelled = false

                override fun onAnimationStart(animation: Animator) {
                    // The mirror search bar gets focus for any target other than the resting
                    // position.
                    searchBarMirror.onFocusChanged(to != velvaLioHeight)
                }

                override fun onAnimationEnd(animation: Animator) {
                    searchBarMirror.resetMirrorSearchBar()
                    if (!cancelled) finishCallback?.invoke()
                }

                override fun onAnimationCancel(animation: Animator) {
                    cancelled = true
                    searchBarMirror.resetMirrorSearchBar()
                }
            })
        }
        animator.start()
        translationAnimator = animator
    }

    override fun onViewBound(view: View) {}
    override fun onProgress(
        isShow: Boolean,
        to: Int,
        current: Int,
        interpolatedFraction: Float,
        runningAnimation: WindowInsetsAnimationCompat
    ) {
        // Path-interpolated inset animations report their own fraction
        val fraction = if (runningAnimation.interpolator is PathInterpolator) {
            runningAnimation.fraction
        } else {
            interpolatedFraction
        }
        // Linear blend; with startY 120, targetY -800 and fraction 0.5 this gives -340.
        rootLayout.translationY = startY + (targetY - startY) * fraction
        positionCallback?.invoke()
        translationCallback?.invoke()
    }

    /**
     * Shows the mirror search bar and marks a transition as running before any progress arrives.
     */
    override fun onPrepare() {
        Logger2.log(TAG, "onPrepare() called")
        searchBarMirror.show()
        inTransition = true
    }

    /**
     * Fixes startY and targetY before onProgress uses them; only a showing keyboard updates and
     * persists the saved offset.
     */
    override fun onFinish(showing: Boolean, to: Int, runningAnimation: WindowInsetsAnimationCompat) {
        startY = rootLayout.translationY
        targetY = if (showing) -to.toFloat() else velvaLioHeight
        translationCallback?.invoke()
        Logger2.log(TAG, "onStart() called with: willShow = $showing, to = $to, startY = $startY, targetY = $targetY")
        if (showing) {
            firstEnter = false
            savedTranslationY = targetY
            PrefsUtil.putFloatIn(AppContextHolder.getContext(), SEARCH_PAGE_CONFIG, KEY_KEYBOARD_TRANSLATION_Y, targetY)
            searchBarMirror.onFocusChanged(true)
        }
        inTransition = true
    }

    /**
     * Snaps the layout to the final position for this transition.
     */
    override fun onStart(showing: Boolean, to: Int) {
        Logger2.log(TAG, "onReset() called with: showing = $showing, to = $to")
        finishTransition(showing, to)
        searchBarMirror.resetMirrorSearchBar()
    }

    /**
     * Snaps the layout to the same final position as onStart and also runs finishCallback.
     */
    override fun onCancel(showing: Boolean, to: Int) {
        Logger2.log(TAG, "onEnd() called with: showing = $showing, to = $to")
        finishTransition(showing, to)
        searchBarMirror.resetMirrorSearchBar()
        finishCallback?.invoke()
    }

    private fun finishTransition(showing: Boolean, to: Int) {
        // Leaves the position set during an enter untouched unless an inset transition is actually
        // under way.
        if (!inTransition && isEntering) return
        targetY = if (showing) -to.toFloat() else velvaLioHeight
        rootLayout.translationY = targetY
        positionCallback?.invoke()
        translationCallback?.invoke()
        inTransition = false
    }

    companion object {
        const val TAG = "SearchPageAnimator"
        /**
         * Preference file and key under which the keyboard offset is stored.
         */
        private const val SEARCH_PAGE_CONFIG = "pref_search_page"
        private const val KEY_KEYBOARD_TRANSLATION_Y = "keyboard_translation_y"
    }
}
