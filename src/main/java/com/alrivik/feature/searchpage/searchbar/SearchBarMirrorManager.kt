/*
 * Swaps the real search bar for a mirror view. Showing moves the bar far off-screen and makes the
 * mirror visible; resetting restores it and hides the mirror. The isMirrorShown flag makes repeat
 * calls no-ops and reports each real change to the optional listener. Gaining focus or calling
 * show triggers the swap, and unless the remote param is set to something other than "1", a
 * delayed check resets it one second later.
 */
package com.alrivik.feature.searchpage.searchbar

import android.os.Handler
import android.os.Looper
import android.view.View
import app.cms.PelreTo
import app.logging2.Logger2
import app.sysinfo.DimenUtil
import com.alrivik.ui.widget.MirrorView

class SearchBarMirrorManager(
    searchBar: AbsSearchBar, mirrorSearchBar: MirrorView,
) {
    private val searchBar: AbsSearchBar
    private val mirrorSearchBar: MirrorView
    private var isMirrorShown: Boolean = false
    private var visibilityListener: ((Boolean) -> Unit)? = null
    private val handler: Handler

    init {
        this.searchBar = searchBar
        this.mirrorSearchBar = mirrorSearchBar
        this.handler = Handler(Looper.getMainLooper())
        this.mirrorSearchBar.setOnClickListener(SearchBarClickListener(this))
    }

    private fun showMirrorSearchBar() {
        if (isMirrorShown) return
        Logger2.log("SearchBarMirrorManager", "showMirrorSearchBar")
        // Moves the bar ten status-bar heights up; for example, a 24 px status bar gives y=-240.
        // Reset restores translationY to 0.
        searchBar.y = -DimenUtil.getStatusBarHeight().toFloat() * 10
        mirrorSearchBar.visibility = View.VISIBLE
        isMirrorShown = true
        if (visibilityListener != null) {
            visibilityListener!!.invoke(true)
        }
        if ("1" == PelreTo.getParam("enbale_search_page_check_keyboard_ani", "1")) {
            handler.postDelayed({ checkKeyboardAnimation() }, 1000)
        }
    }

    fun isMirrorShown(): Boolean {
        return isMirrorShown
    }

    fun show() {
        showMirrorSearchBar()
    }

    fun onFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            showMirrorSearchBar()
        }
    }

    fun resetMirrorSearchBar() {
        if (!isMirrorShown) return
        Logger2.log("SearchBarMirrorManager", "resetMirrorSearchBar")
        // Drops any pending delayed check so it cannot fire after this reset.
        handler.removeCallbacksAndMessages(null)
        searchBar.setTranslationY(0f)
        mirrorSearchBar.visibility = View.INVISIBLE
        isMirrorShown = false
        if (visibilityListener != null) {
            visibilityListener!!.invoke(false)
        }
    }

    fun setVisibilityListener(visibilityListener: ((Boolean) -> Unit)?) {
        this.visibilityListener = visibilityListener
    }

    private fun checkKeyboardAnimation() {
        if (isMirrorShown) {
            resetMirrorSearchBar()
        }
    }

}
