package app.delegate2

object WebDelegateHolder {

    /**
     * Preloading through the default throws, so any preload before setup fails.
     */
    var delegate: WebViewProvider = object : WebViewProvider {
        override fun getWebViewProvider(): CompassWebViewFactory {
            throw NotImplementedError("init web delegate first.")
        }

        override fun preload(url: String) {
            throw NotImplementedError("init web delegate first.")
        }
    }
}
