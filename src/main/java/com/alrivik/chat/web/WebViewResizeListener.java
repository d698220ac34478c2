package com.alrivik.chat.web;

/**
 * @deprecated use Bridger to communicate with content view model
 */
@kotlin.Deprecated(message = "use Bridger to communicate with content view model")
public interface WebViewResizeListener {
    /**
     * @deprecated WebView resize when ime show in embed mode will be deprecated
     */
    @kotlin.Deprecated(message = "WebView resize when ime show in embed mode will be deprecated")
    void resizeForIme(boolean z, boolean z2);
}
