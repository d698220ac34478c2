/*
 * Converts the PICK_IMAGE picker's JSON answer into a PickOriginResult for the caller's
 * ValueCallback. Success is read from the status field inside the result JSON, and files from the
 * file_path key of each data entry. Every file is tagged as coming from the album.
 */
package com.alrivik.feature.aichat

import android.text.TextUtils
import android.webkit.ValueCallback
import com.uc.base.jssdk.JSApiResult
import com.alrivik.chat.qk_export.FileSourceType
import com.alrivik.chat.upload.PickOriginResult
import app.camera2.WebCacheLoader
import app.chat.core.LocalFile
import app.host.HostLocator
import app.jssdk.ResultCallback
import org.json.JSONObject

/**
 * KMP在调用[pickFile]方法选取图片时使用的JSAPI结果回调
 *
 * 用来将JSAPI选图结果转换为KMP的结果
 */
class FilePickResultCallback(val callback: ValueCallback<PickOriginResult>): ResultCallback {
    /**
     * The JS API reports success with any non-zero status. When status is 0 the callback receives
     * an empty result.
     */
    override fun onResult(result: JSApiResult) {
        try {
            val responseJson = result.getResult()
            val responseObject = JSONObject(responseJson)
            // A missing status field counts as 0, so it is treated as failure.
            val status = responseObject.optInt("status", 0)
            if (status != 0) {
                val fileList = mutableListOf<LocalFile>()
                // A missing data array still gives a code-0 result with an empty list. For
                // example, data [{"file_path":"/a.jpg"},{"file_path":""}] yields one LocalFile.
                responseObject.optJSONArray("data").let { array ->
                    array?.let {
                        for (i in 0 until it.length()) {
                            val obj = it.optJSONObject(i)
                            obj?.let {
                                val filePath = it.optString("file_path")
                                if (!TextUtils.isEmpty(filePath)) {
                                    // The cache lookup runs only for non-empty paths, and it needs
                                    // the host's web cache to be a WebCacheLoader.
                                    val cacheId = (HostLocator.getInstance().getWebCache() as WebCacheLoader).loadFromCache(filePath)
                                    val localFile = LocalFile(
                                        filePath,
                                        cacheId,
                                        sourceType = FileSourceType.ALBUM
                                    )
                                    fileList.add(localFile)
                                }
                            }
                        }
                    }
                }
                callback?.onReceiveValue(PickOriginResult(0, fileList))
            } else {
                callback?.onReceiveValue(PickOriginResult())
            }

        } catch (e: Exception) {
            // Malformed JSON or a failed cast gives an empty result, just as status 0 does.
            callback?.onReceiveValue(PickOriginResult())
        }
    }
}
