/*
 * Prepares the activity for the series page. It hides the status bar, goes full screen except on
 * pads, locks portrait, and saves the window's current brightness into the page.
 */
package com.alrivik.feature.player

import android.app.Activity
import android.content.pm.ActivityInfo
import com.ucweb.common.util.device.DeviceUtils
import app.sysinfo.ScreenUtil
import com.alrivik.main.ActivityStateHelper

class SeriesPageSetupTask(private val page: SeriesVideoPage): Runnable {

    override fun run() {
        page.setStatusBarVisible(false)
        // Throws ClassCastException if the page's context is not an Activity.
        val activity = page.context as Activity
        if (!DeviceUtils.isPad()) {
            ScreenUtil.setFullScreen(activity, true)
        }
        ActivityStateHelper.setScreenOrientation((page.context as Activity), ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        page.originalBrightness = (page.context as Activity).window.attributes.screenBrightness
    }
}
