/*
 * Lists the three kinds of web view a study result can be shown in.
 */
package com.alrivik.feature.study.result.study.framework.webview

enum class StudyWebViewType {
    COMPASS, // CompassWebView
    PRE_RENDER, // 预渲染WebView
    NORMAL // 普通UCWebView
}
