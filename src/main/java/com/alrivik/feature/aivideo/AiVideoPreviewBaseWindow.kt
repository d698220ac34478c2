/*
 * Base for full-screen AI video preview windows. A subclass supplies the container view, and
 * init() builds it, adds it as a layer filling the window and applies a fixed dark status bar.
 * Window state changes go to the container and switch the navigation bar style. For statistics it
 * reports a page name, extras merged from the view model's params, and the current spm.
 */
package com.alrivik.feature.aivideo

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import com.alrivik.feature.aivideo.view.AiVideoPreviewBaseView
import com.alrivik.feature.navigationbar.NavigationBarManager
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks
import com.alrivik.ui.base.environment.windowmanager.WindowManager2 as WindowManager
import app.stat4.ExtraPageInfo
import app.params.ParamSource
import previewstat.SpmUtil

abstract class AiVideoPreviewBaseWindow<V : AiVideoPreviewBaseView<*>, VM : ParamSource>(
        context: Context, val windowManager: WindowManager, val viewModel: VM
) : AbsWindow(context), ExtraPageInfo, WindowCallbacks {
    var containerView: V? = null

    /**
     * Must be called after construction; until then containerView is null, so onThemeChanged and
     * state changes skip the view.
     */
    fun init() {
        containerView = createContainerView()
        containerView?.initView()
        // The watermark is hidden only when both flags are true; a null view makes both
        // comparisons false.
        if (containerView?.onlyPreview == true && containerView?.publishEnable == true) {
            containerView?.watermarkView?.visibility = GONE
        }
        addLayer(containerView, -1, -1)
        setEnableSwipeGesture(false)
        setWindowCallBacks(this)
        onThemeChanged()
    }

    abstract fun createContainerView(): V

    override fun onGetViewBehind(context: View?): View? = null

    override fun onThemeChanged() {
        mStatusBarParam.setDarkStyle(true)
        mStatusBarParam.setBackgroundColor(Color.parseColor("#000000"))
        changeStatusBarTheme(mStatusBarParam)
        containerView?.applyStyles()
    }

    override fun onWindowExitEvent(force: Boolean) {
    }

    override fun onWindowStateChange(target: AbsWindow?, stateFlag: Byte) {
        containerView?.onPlaybackState(stateFlag)
        // Flags 1 and 2 apply a light nav bar, 3 and 5 restore it, and other values leave it
        // unchanged; context must be an Activity or the cast throws.
        when (stateFlag.toInt()) {
            2, 1 ->
                NavigationBarManager.getInstance().applyLightNavBar(context as Activity)

            3, 5 ->
                NavigationBarManager.getInstance().restoreNavigationBar(context as Activity)
        }
    }

    override fun popBackgroundWindow(window: AbsWindow?) {
    }

    override fun getPageName(): String {
        return "Page_preview_detail"
    }

    override fun getExtras(): MutableMap<String, String> {
        val extras = HashMap<String, String>()
        extras["ev_ct"] = "ai_mobile_pic"
        // Added after ev_ct, so a view-model param with the key ev_ct replaces the default.
        extras.putAll(viewModel.getParams())
        return extras
    }

    override fun getSpm(): String {
        return SpmUtil.instance.currentSpm()
    }
}
