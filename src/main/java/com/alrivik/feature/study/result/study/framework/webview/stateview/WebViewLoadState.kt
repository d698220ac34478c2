/*
 * States passed to WebViewStateLayout.switchState to choose which overlay it shows.
 */
package com.alrivik.feature.study.result.study.framework.webview.stateview

enum class WebViewLoadState {
    LOADING, SUCCESS, ERROR;
}
