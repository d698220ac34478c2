/*
 * Links Compass pages to their CompassResultWebView. On each overscroll, it records the page's web
 * view on the result view and then forwards the deltas. Each new web view gets a client bound to
 * that result view, with long clicks consumed and zoom off.
 */
package com.alrivik.feature.study.result.study.framework.webview

import com.uc.compass.export.view.ICompassWebView
import com.uc.compass.page.CompassPageClient
import com.uc.compass.page.ICompassPage
import player.touch.ConsumeLongClickListener
import studyresult.webview.CompassWebViewClient2

class CompassResultPageClient(private val resultWebView: CompassResultWebView) : CompassPageClient() {
    override fun didOverscroll(page: ICompassPage?, dx: Int, dy: Int) {
        super.didOverscroll(page, dx, dy)
        val webView = page?.webView
        // Set before onOverscroll so getActiveWebViewPageScrollY can compare it with the current
        // page; a null page stores null.
        resultWebView.compassWebView = webView
        resultWebView.onOverscroll(dx, dy)
    }

    override fun onWebViewCreated(compassWebView: ICompassWebView) {
        compassWebView.setClient(CompassWebViewClient2(resultWebView))
        compassWebView.webView?.run {
            setOnLongClickListener(ConsumeLongClickListener())
            settings.setSupportZoom(false)
        }
    }
}
