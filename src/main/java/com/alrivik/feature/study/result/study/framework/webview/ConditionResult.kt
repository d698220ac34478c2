package com.alrivik.feature.study.result.study.framework.webview

import com.alrivik.feature.study.result.prerender.CameraWebData

/**
 * What a study result web view is loaded with: the result page data (CompassResultWebView builds its
 * swiper from it) and load flags such as "notLoadUrl", which tells AbsStudyResultWebView not to load
 * the URL itself.
 */
class ConditionResult(
    val data: CameraWebData?,
    val params: MutableMap<String, Any>?
)
