/*
 * Base for this feature's windows: it fills the layer container with a white LinearLayout holding
 * a FrameLayout content area 60dp shorter than the screen, and turns off the swipe gesture. On
 * back-key release it asks the controller to go back and runs backAction, unless the photo viewer
 * is showing, and consumes the release either way.
 */
package com.alrivik.feature.mellazo2.base

import android.content.Context
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.feature.mellazo2.photoviewer.MellaZoPhotoViewerHelper as PhotoViewerHelper
import com.alrivik.feature.mellazo2.tools.func.DimenUtil
import com.alrivik.ui.resource.ResourceUtil

abstract class MellaZoBaseWindow(context: Context) : VmWithFlowAbsWindow(context) {

    companion object {
        @JvmField
        val DEFAULT_STATE: Int = 0
    }

    val layoutContent: LinearLayout = LinearLayout(context)

    /**
     * Content area that sits inside layoutContent.
     */
    val contentContainer: FrameLayout = FrameLayout(context)

    //返回键的响应行为
    private var backAction: () -> Unit = MellaZoBaseWindowFlagAction()


    /**
     * Null whenever the window callbacks are not an MellaZoWindowsController, so callers must handle
     * a missing controller.
     */
    val controller: MellaZoWindowsController?
        //将BaseWindowCallBacks转为AiPicWindowsController
        get() = runCatching { mCallBacks as MellaZoWindowsController }.getOrNull()


    init {
        layoutContent.layoutParams = ViewGroup.LayoutParams(-1, -1)
        layoutContent.setBackgroundColor(
            (ResourceUtil.getColor("Page_Bg_White")))
        // -1 is MATCH_PARENT for the width; the height is the screen height minus 60dp.
        contentContainer.layoutParams = ViewGroup.LayoutParams(
                -1,
                ScreenMetrics.getScreenHeight() - DimenUtil.dpInt(60))

        layoutContent.addView(contentContainer)
        layerContainer.addView(layoutContent)
        setEnableSwipeGesture(false)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only the release acts; a back key press goes to super.
        if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            // If the controller is null, the page-back call is skipped, but backAction still runs.
            if(!PhotoViewerHelper.isViewerShowing()) {
                //关闭当前窗口
                controller?.pageBack()
                //执行返回键回调
                backAction.invoke()
            }
            // Returning true keeps super from seeing the release, even while the photo viewer is
            // showing.
            return true
        }
        return super.dispatchKeyEvent(event)
    }
}
