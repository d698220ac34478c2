/*
 * Wraps the Flutter result for combineLongImage. A successful download reply is unpacked into
 * paths and passed, together with the original result, to ExportPicturesTask on a ThreadManager
 * thread. Errors are forwarded unchanged.
 */
package com.alrivik.feature.study.main.detector.image

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.ucweb.common.util.thread.ThreadManager
import io.flutter.plugin.common.MethodChannel

/**
 * 图片下载完成后的回调
 */
internal class LongImageResultHandler(
    private val delegate: MethodChannel.Result,
    private val paramObject: JSONObject
) : MethodChannel.Result {

    override fun success(result: Any?) {
        // Only a JSONObject that contains a data key is accepted, and anything else is answered
        // with download error.
        if (result is JSONObject && result.containsKey("data")) {
            val dataArray = result.getJSONArray("data")
            val urlList = ArrayList<String>()
            for (i in dataArray.indices) {
                val path = dataArray.getString(i)
                // Null entries are skipped, and if none remain the reply is download empty.
                if (path != null) {
                    urlList.add(path)
                }
            }
            if (urlList.isEmpty()) {
                delegate.error("response_error", "download empty", null)
            } else {
                ThreadManager.execute(
                    ExportPicturesTask(
                        paramObject,
                        urlList,
                        delegate
                    )
                )
            }
        } else {
            delegate.error("response_error", "download error", null)
        }
    }

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        delegate.error(errorCode, errorMessage, errorDetails)
    }

    /**
     * notImplemented is swallowed here rather than forwarded to the delegate.
     */
    override fun notImplemented() {
        //no-op
    }
}
