/*
 * Finishes the search page's enter fade using state held on SearchPageAnimator. At start it marks
 * render stats only while an entry is flagged. At end it clears that flag, hides the animation
 * layer and drops its wallpaper, takes the input history out of enter-animation mode and notifies
 * the page callback.
 */
package app.searchpage

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import search.tools.EditorRenderStats
import app.logging2.Logger2
import com.alrivik.feature.searchpage.main.SearchPageCallback

class EnterAnimationListener(
    private val searchPageAnimator: SearchPageAnimator,
    private val callback: SearchPageCallback?,
) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator, isReverse: Boolean) {
        if (searchPageAnimator.isEntering) {
            EditorRenderStats.markAnimationStart()
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        if (searchPageAnimator.isEntering) {
            EditorRenderStats.onEnterAnimationEnd()
        }
        // The flag is cleared only after the stats check, so the end is recorded only for an entry
        // that was still in progress.
        searchPageAnimator.isEntering = false
        searchPageAnimator.animLayer.visibility = View.GONE
        searchPageAnimator.animLayer.clearWallPaper()
        searchPageAnimator.inputHistoryView?.setDuringEnterAnimation(false)
        callback?.onFinish()
        Logger2.log(SearchPageAnimator.TAG, "onEnterAnimationEnd")
    }
}
