package webcallback

import com.uc.webview.export.WebView

/**
 * Page events of a study result web view (AbsStudyResultWebView passes each one on). Every method has
 * an empty default, so a listener overrides only the events it cares about.
 */
interface WebViewEventCallback {

    fun onPageStart() {}

    fun onPageCommit() {}

    fun onPageStop() {}

    fun onPageFinished(view: WebView?, url: String?) {}

    /** The first screen of the page has finished loading. */
    fun onPageT0Finished() {}

    fun onWebViewEvent(view: WebView?, eventType: Int, data: Any?) {}

    fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {}

    fun didOverscroll(scrollX: Int, scrollY: Int) {}

    fun onWebContainerReady() {}
}
