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
    void resizeForIme(boolean imeVisible, boolean animated);

    /**
     * The input bar finished moving; offset is its final translation in px (0 = resting). Content that
     * lays itself out around the bar overrides this.
     */
    default void onWebResizeEnd(int offset) {
    }
}
