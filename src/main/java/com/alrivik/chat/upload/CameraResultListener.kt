/*
 * Turns a camera capture callback into a pick result: the holders' tags are resolved in one batch
 * to file paths, holders with no usable path are dropped, and the rest become camera-sourced local
 * files for the result handler.
 */
package com.alrivik.chat.upload

import app.camera2.WebCacheLoader
import app.chat.core.LocalFile
import app.host.HostLocator
import app.stat.model.PayloadHolder
import com.alrivik.chat.qk_export.FileSourceType
import com.alrivik.feature.study.edit.CyleRioUtils
import com.alrivik.feature.study.main.ai.TakePicRequest

class CameraResultListener internal constructor(private val callback: ResultHandler) :
    TakePicRequest.TakePicCallback {

    override fun onResult(index: Int, list: List<PayloadHolder>?) {
        val ids: java.util.ArrayList<String>? =
            list?.map { it.tag }?.let { java.util.ArrayList(it) }
        // With no holders the handler gets the default result: code -1, no files.
        if (ids == null || ids.isEmpty()) {
            callback.handle(PickOriginResult())
            return
        }
        val cache = HostLocator.getInstance().getWebCache() as WebCacheLoader
        val result = CyleRioUtils.resolveCacheTexts(ids)
        // Lookup is by tag, so a tag that resolves to null or an empty path is skipped rather than
        // failing.
        val filters = list!!.filter {
            val item = result[it.tag]
            item != null && item.isNotEmpty()
        }
        val images = ArrayList<LocalFile>(filters.size)
        filters.forEach {
            val path = result[it.tag]!!
            images.add(
                LocalFile(
                filePath = path,
                cacheId = it.tag,
                sourceType = FileSourceType.CAMERA))
        }
        // Code 1 only if at least one path survived; if none did, the default -1 result is sent.
        if (images.isEmpty()) {
            callback.handle(PickOriginResult())
        } else {
            callback.handle(PickOriginResult(1, images))
        }
    }


}
