/*
 * Turns the collected (path, url) pairs into the Flutter reply, ordering the paths as in urlList.
 */
package com.alrivik.feature.study.main.detector.image

import app.functions.BooleanCallback
import com.alibaba.fastjson.JSONArray
import com.alrivik.feature.selsara.api.FlutterResponse
import io.flutter.plugin.common.MethodChannel

internal class ImageUrlMapCallback(
    private val urlList: List<String>,
    private val result: MethodChannel.Result
): BooleanCallback<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        val pairList = p1 as List<Pair<String, String>>
        // The call succeeds when at least one path is non-empty, and otherwise replies download
        // error.
        if (pairList.any { it.first.length > 0 }) {
            val pathMap = LinkedHashMap<String, String>()
            for (item in pairList) {
                // Keyed by URL, so the last pair wins for a repeated URL. URLs without a pair are
                // left out, but empty paths are kept.
                pathMap[item.second] = item.first
            }
            val data = JSONArray()
            for (url in urlList) {
                val path = pathMap[url]
                if (path != null) {
                    data.add(path)
                }
            }
            result.success(FlutterResponse.getSucResp(data))
        } else {
            result.error("response_error", "download error", null)
        }
        return Unit
    }
}
