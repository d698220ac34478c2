/*
 * Hosts a web page as a home tab by placing one ASWebViewNewContainer inside the tab widget and
 * forwarding tab events to the page as JavaScript calls. The web container is created and sized in
 * init, and bind then loads the homepage URL with the open source appended as enter_from. Pause,
 * resume and selection changes all run the same page function, while visibility changes pass their
 * flag or value to the page.
 */
package com.talvovex.home.tab.space

import action.ActionHandler
import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import com.talvovex.home.HomeStatReporter
import com.talvovex.home.OpenParams
import com.talvovex.home.tab.ASHomeTabWidgetBase
import com.talvovex.home.tab.TabItem
import app.dimen2.PxConverter
import app.aistudio.settings.AiStudioLinks
import urlutil.UrlUtils

class ASHomeSpaceTabContainer(
    context: Context,
    observer: ActionHandler,
    openParams: OpenParams,
) : ASHomeTabWidgetBase(context, observer, openParams) {

    private val webContainer: ASWebViewNewContainer
    private val url = AiStudioLinks.homepageUrl

    init {
        // The widget's own hash code serves as the JS callback id, so each tab instance passes its
        // own id to the web container.
        val jsCallbackId = hashCode()
        webContainer = ASWebViewNewContainer(context, jsCallbackId).also {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val dm = DisplayMetrics()
            wm.defaultDisplay.getMetrics(dm)
            // The page is made taller than the display: for example, a 2000-pixel-high screen
            // gives 2000 plus the pixel value of 20 from PxConverter.
            val height = dm.heightPixels + PxConverter.toPixels(20)
            it.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height)
        }

        addView(webContainer)
    }

    override fun bind(position: Int, tabItem: TabItem) {
        super.bind(position, tabItem)
        // The page source may be null and is passed straight to appendParam; because loadUrl skips
        // a URL equal to the current one, binding again with the same source does not reload.
        webContainer.loadUrl(UrlUtils.appendParam(url, "enter_from", openParams?.pageSource))
    }

    override fun onPause() {
        webContainer.executeJs("javascript:onCreateTabClicked()")
    }

    override fun onResume() {
        webContainer.executeJs("javascript:onCreateTabClicked()")
    }

    override fun onVisibilityChanged2(v: Boolean) {
        webContainer.executeJs("javascript:handleVisibleChange($v)")
        if (v) {
            HomeStatReporter.reportPersonalHomepageExpose(openParams)
            // A null loadResult means a load is still pending, so only an explicit false triggers
            // the reload here.
            if (webContainer.loadResult == false) {
                webContainer.reloadPage()
            }
        }
    }

    override fun onSelectedChanged(v: Boolean?) {
        webContainer.executeJs("javascript:onCreateTabClicked()")
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        webContainer.executeJs("javascript:onVisibilityChanged($visibility)")
    }

}
