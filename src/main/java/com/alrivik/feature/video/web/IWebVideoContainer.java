package com.alrivik.feature.video.web;

import com.alrivik.feature.webwindow.webview.WebViewWrapper;

/**
 * A video container backed by a web page: besides the container calls it reloads its page, hands out its
 * WebView and the fullscreen handler and player parameters the web player uses.
 */
public interface IWebVideoContainer extends IVideoContainer {

    void reload();

    WebViewWrapper getWebView();

    WebMediaPlayer.WebFullScreenListener getWebMediaPlayerFullScreenHandler();

    WebMediaPlayer.AbstractWebPlayerParams getWebPlayerParams(WebMediaPlayer.WebFullScreenListener fullscreenListener);

    /**
     * Same as getWebPlayerParams, under the name the web view set-up calls.
     */
    default WebMediaPlayer.AbstractWebPlayerParams createMediaPlayerInfoProvider(WebMediaPlayer.WebFullScreenListener fullscreenListener) {
        return getWebPlayerParams(fullscreenListener);
    }
}
