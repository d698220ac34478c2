/*
 * When the long-pressed hit-test type is 9, schedules text selection after a CMS-configured delay
 * that defaults to 100 ms. The long click is consumed in every case.
 */
package app.webview.compass

import android.view.View
import cms.PelreTo
import com.alrivik.feature.webwindow.webview.WebViewWrapper
import com.ucweb.common.util.thread.ThreadManager

class WebViewLongClickListener(private val webView: WebViewWrapper) : View.OnLongClickListener {
    override fun onLongClick(view: View?): Boolean {
        if (webView.hitTestResult.type == 9) {
            val delayMs = PelreTo.getLong("cms_select_text_delay_ms", 100L)
            ThreadManager.postDelayed(2, { webView.selectText() }, delayMs)
        }
        return true
    }
}
