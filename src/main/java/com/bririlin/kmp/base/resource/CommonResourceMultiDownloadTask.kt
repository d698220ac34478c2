/*
 * Downloads a fixed list of resources one at a time. Each url/hash/folder triple is wrapped in a
 * single-download task that has no callback of its own. Per-url callbacks are passed on to
 * whichever inner tasks contain that url. The outer callback only hears the overall result.
 */
package com.bririlin.kmp.base.resource

import logging.LogTarget
import app.logging2.Logger2

class CommonResourceMultiDownloadTask(
    private val resources: List<Triple<String, String, String>>,
    private val callback: QKResourceDownloadCallBack?
) : ResourceRepository {
    private val tasks: ArrayList<CommonResourceSingleDownloadTask> = arrayListOf()

    init {
        resources.forEach {
            tasks.add(
                CommonResourceSingleDownloadTask(
                    resUrl = it.first,
                    resHash = it.second,
                    folder = it.third,
                    callback = null
                )
            )
        }
    }

    override suspend fun addCallBack(
        srcUrl: String,
        downloadCallback: QKResourceDownloadCallBack
    ) {
        tasks.forEach { task ->
            if (task.contains(srcUrl)) {
                task.addCallBack(srcUrl, downloadCallback)
            }
        }
    }

    override suspend fun downloadCDNFile(): Pair<Boolean, String> {
        // Tasks run in order and the loop stops at the first failure, so later tasks never start.
        // The failing task's url and message go to onFailure, and its pair is returned.
        tasks.forEach { task ->
            val result = task.downloadCDNFile()
            if (!result.first) {
                callback?.onFailure?.invoke(task.resUrl, result.second)
                return result
            }
        }
        Logger2.log(
            LogTarget.DEFAULT,
            "CommonDownloadTask",
            "MultiDownloadTask Download File success do callback",
            null
        )
        // Success is reported once, with an empty url and hash, only after every task has
        // succeeded. An empty resource list comes straight here.
        callback?.onSuccess?.invoke("", "")
        return Pair(true, "")
    }

    override suspend fun contains(srcUrl: String): Boolean {
        tasks.forEach {
            if (it.contains(srcUrl)) {
                return true
            }
        }
        return false
    }

    // Reports the given value through the failure callback with an empty url.
    override suspend fun remove(srcUrl: String) {
        callback?.onFailure?.invoke("", srcUrl)
    }
}
