/*
 * Installs the three host delegates into their holder objects in a single call; later calls return
 * early and keep the first delegates.
 */
package bridge.delegates

/**
 * Initializer for all delegates
 */
object DelegateInitializer {
    private var initialized = false

    fun initialize(
        commonDelegate: CloudDriveHost,
        webDelegate: WebBridgeHost,
        ucImageDecoderDelegate: ImageDecoderHost
    ) {
        if (initialized) {
            return
        }
        // Set before the assignments, so a second call is ignored.
        initialized = true
        CommonDelegateHolder.delegate = commonDelegate
        WebDelegateHolder.delegate = webDelegate
        UcImageDecoderHolder.delegate = ucImageDecoderDelegate
    }
}
