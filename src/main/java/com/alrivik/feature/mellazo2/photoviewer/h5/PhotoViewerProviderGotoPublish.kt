/*
 * Serializes the wrapper to JSON and passes it as qk_params of a publish deeplink handled by
 * DeeplinkRegistrar.
 */
package com.alrivik.feature.mellazo2.photoviewer.h5

import com.alibaba.fastjson.JSON
import app.adrequest.AdMarker
import app.adrequest.DeeplinkRegistrar
import java.net.URLEncoder

fun gotoPublish(wrapper: AlbumPublishWrapper) {
    val deepLinker: AdMarker = DeeplinkRegistrar.getInstance()
    // The JSON is encoded twice, so the receiver must decode it twice.
    val rawUrl = "http://www.app.example?qk_module=publish&qk_biz=ai_studio&qk_params=${
        URLEncoder.encode(
            URLEncoder.encode(
                JSON.toJSONString(wrapper)
            )
        )
    }"
    (deepLinker as DeeplinkRegistrar).handleUrl(rawUrl)
}
