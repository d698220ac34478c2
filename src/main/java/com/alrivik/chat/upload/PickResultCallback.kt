/*
 * Parses a file pick's JSON reply into album-sourced local files, registering each non-empty
 * "file_path" with the host's web cache to get its cache id, then passes the list to the listener
 * with code 0.
 */
package com.alrivik.chat.upload

import android.text.TextUtils
import app.camera2.WebCacheLoader
import app.chat.core.LocalFile
import app.host.HostLocator
import jssdk.ResultCallback
import com.uc.base.jssdk.JSApiResult
import com.alrivik.chat.qk_export.FileSourceType
import org.json.JSONObject

class PickResultCallback(private val listener: PickImagesListener) : ResultCallback {

    override fun onResult(result: JSApiResult) {
        val listener = this.listener
        try {
            val json = result.e()
            val objJson = JSONObject(json)
            val status = objJson.optInt("status", 0)
            // A status of 0, or no status, returns without calling the listener; any other status
            // counts as a finished pick, and a missing data array gives an empty list.
            if (status != 0) {
                val list = mutableListOf<LocalFile>()
                val array = objJson.optJSONArray("data")
                array?.let {
                    for (i in 0 until it.length()) {
                        val itemObj = it.optJSONObject(i)
                        itemObj?.let { item ->
                            val path = item.optString("file_path")
                            // Entries that are not objects or have no path are skipped, so the
                            // list can be shorter than the array.
                            if (!TextUtils.isEmpty(path)) {
                                val cache = HostLocator.getInstance().getWebCache() as WebCacheLoader
                                val cacheId = cache.loadFromCache(path)
                                list.add(LocalFile(filePath = path,
                                    cacheId = cacheId,
                                    sourceType = FileSourceType.ALBUM))
                            }
                        }
                    }
                }
                listener.onPicked(PickOriginResult(code = 0, data = list))
            }
        } catch (ex: Exception) {
            listener.onPicked(PickOriginResult())
        }
    }


}
