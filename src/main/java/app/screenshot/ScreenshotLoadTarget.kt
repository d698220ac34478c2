/*
 * Receives the result of a Glide load of a screenshot. On success it builds a SysSharePage for the
 * drawable, adds it to the window as a layer, shows it and schedules the controller's dismiss
 * runnable. On failure it only reports a stat event.
 */
package app.screenshot

import android.graphics.drawable.Drawable
import android.view.View
import cms.PelreTo
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.share.screenshot.SysSharePage
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.ucweb.common.util.thread.ThreadManager
import java.util.HashMap

/**
 * 图片加载成功、失败的回调
 */
class ScreenshotLoadTarget(val controller : ScreenshotShareManager, val window: AbsWindow, val imagePath : String) :
    SimpleTarget<Drawable>() {

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        val tag = 19999
        val cms = ScreenshotConstants.DEFAULT_VALUE
        val info: MutableMap<String, String> = HashMap()
        StatAgent.onEvent(null, tag, "system_screenshot_monitor_image_load_fail", null, null, null, info)
    }

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        val drawable = resource as Drawable
        val view = controller
        // Cancels any pending dismiss first, so an earlier schedule cannot close the new page
        // early.
        ThreadManager.removeRunnable(view.dismissRunnable)
        view.sharePage = SysSharePage(window.context, drawable, imagePath, window)
        view.sharePage?.setSysSharePageListener(ScreenshotAction(view))
        view.sharePage?.visibility = View.GONE
        val time = PelreTo.getLongParam("cms_sys_share_show_time_config", 5L)
        window.addLayer(view.sharePage)
        view.sharePage?.show()
        // The configured time is in seconds; the default 5 gives a 5000 ms delay before
        // dismissRunnable runs.
        ThreadManager.postDelayed(2, view.dismissRunnable, time * 1000)
    }
}
