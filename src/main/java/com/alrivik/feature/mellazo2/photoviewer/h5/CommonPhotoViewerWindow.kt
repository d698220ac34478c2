/*
 * Transparent, full-screen window that hosts the photo viewer, with its look set once in init.
 * Releasing the back key calls exitListener instead of the default handling. The push animation is
 * cut to zero length so the window appears at once. State changes hide or show the navigation bar.
 * State 13 reports how long the page in utStatPage was shown. The controller sets the window's
 * callbacks and pushes it.
 */
package com.alrivik.feature.mellazo2.photoviewer.h5

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.SystemClock
import android.view.KeyEvent
import android.view.animation.Animation
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.navigationbar.NavigationBarManager
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import app.stat4.PageRecord
import app.stat4.SpmUtils
import java.util.HashMap

class CommonPhotoViewerWindow(context: Context) : AbsWindow(context) {

    companion object {
        const val DEFAULT_FLAG = 0
    }

    /**
     * JvmName renames the property setter so it does not clash on the JVM with the explicit
     * setUtStatPage below.
     */
    @set:JvmName("assignUtStatPage")
    var utStatPage: PageRecord? = null

    fun setUtStatPage(page: PageRecord?) {
        utStatPage = page
    }

    /**
     * Called when the back key is released; callers can replace it to change how the viewer
     * closes.
     */
    var exitListener: () -> Unit = AiPickSupport()

    init {
        setWindowTransparent(true)
        setTransparent(true)
        setSingleTop(false)
        setEnableBackground(false)
        layerContainer.setBackgroundColor(Color.TRANSPARENT)
        // Being clickable, with a touch listener, lets the container take touches itself.
        layerContainer.isClickable = true
        layerContainer.setOnTouchListener(BgdViewContract())
        setStatusBarShow(false)
        setWindowStatusBarMode(1)
        setBackgroundColor(Color.TRANSPARENT)
        setEnableSwipeGesture(false)
        setEnableEdgeSlide(false)
        setEnableSwipeGesture(false)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only the key-up of back is consumed; the back key-down and every other key event go to
        // the base class.
        if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            exitListener()
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun getPushAnimation(): Animation {
        // Keeps the base animation object but with zero duration, so the push is instant.
        return super.getPushAnimation().apply {
            duration = 0
        }
    }

    override fun onWindowStateChange(stateFlag: Byte) {
        super.onWindowStateChange(stateFlag)
        when (stateFlag.toInt()) {
            2, 1 -> {
                // Requires context to be an Activity; states 1 and 2 hide the bar, and states 3
                // and 5 show it again.
                NavigationBarManager.getInstance().hideNavigationBar(context as Activity)
            }

            3, 5 -> {
                NavigationBarManager.getInstance().showNavigationBar(context as Activity)
            }

            13 -> {
                utStatPage?.let {
                    // Stay time is now minus the page timestamp on the uptime clock. For example,
                    // 5000 minus 2000 is sent as the string "3000". The extras are copied into a
                    // new HashMap.
                    val duration = SystemClock.uptimeMillis() - it.timestamp
                    StatAgent.trackEvent(
                        "Page_preview_detail",
                        2001,
                        it.referrer,
                        "",
                        duration.toString(),
                        SpmUtils.withPrefixAndTwoParts("preview", "page", "stay_time"),
                        HashMap(it.extrasMap)
                    )
                }
            }
        }
    }
}
