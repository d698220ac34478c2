/*
 * Groups a web view with its page id, JS injector, view model and JS SDK invoker in one mutable
 * record.
 */
package jsbridge

import com.alrivik.feature.study.edit.CyleRioViewModel
import com.alrivik.feature.webwindow.injection.WebJsInjector
import com.alrivik.feature.webwindow.webview.WebViewWrapper

data class PicEditWebViewWrapper(
    var webview: WebViewWrapper,
    var id: Int,
    var t0JsT0Injector: WebJsInjector,
    var viewModel: CyleRioViewModel?,
    var picEditJsSdkInvoker: CyleRioJsSdkInvoker?
)
