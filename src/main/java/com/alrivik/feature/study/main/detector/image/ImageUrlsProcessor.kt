/*
 * Downloads every URL from the urlList argument concurrently and replies to Flutter with their
 * local paths. Each URL gets its own observable on a shared eight-thread pool. merge collects them
 * in completion order, toList waits for all of them, and on the main thread ImageUrlMapCallback
 * puts the paths back in request order. Argument problems are answered at once, before anything
 * starts.
 */
package com.alrivik.feature.study.main.detector.image

import app.functions.BooleanCallback
import com.alibaba.fastjson.JSONObject
import com.alrivik.brivanix.utils.TempImageSaver
import com.ucweb.common.util.thread.ThreadManager
import app.download2.DownloadUtils
import io.flutter.plugin.common.MethodChannel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.schedulers.ExecutorScheduler
import io.reactivex.Observable as Observable2
import java.util.concurrent.ExecutorService

object ImageUrlsProcessor {

    /**
     * Shared by all calls, and ExecutorScheduler runs each per-URL chain on it.
     */
    private val executor: ExecutorService = ThreadManager.createThreadPool(8)

    fun downloadImages(paramObject: JSONObject, result: MethodChannel.Result) {
        //获取需要下载图片url列表
        val urlList = ArrayList<String>()
        // A missing urlList is answered with argument_error, and nothing starts.
        val dataArray = paramObject.getJSONArray("urlList") ?: run {
            result.error("argument_error", "urlList is null!", null)
            return
        }
        for (i in 0 until dataArray.size) {
            val path = dataArray.getString(i)
            // Null and empty entries are dropped, while duplicates stay and are fetched again.
            if (!path.isNullOrEmpty()) {
                urlList.add(path)
            }
        }
        if (urlList.isEmpty()) {
            result.error("argument_error", "urlList is empty!", null)
            return
        }
        val downloadTaskList = urlList.map {
            Observable2.just(it).flatMap(MapFunctionAdapter(object : BooleanCallback<Any?, Any?> {
                override fun invoke(p1: Any?): Any? = downloadImage(p1 as String)
            }))
        }
        // One URL that fails both ways errors the whole merge. toList then emits nothing, and
        // ArgumentErrorCallback receives the error.
        Observable2.merge(downloadTaskList).toList().toObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                ImageUrlMapCallback(urlList, result)::invoke,
                ArgumentErrorCallback(result)::invoke
            )
    }

    private fun downloadImage(url: String): Observable2<*> {
        val tempSaver = TempImageSaver.forBusiness("doc_detect")
        // The temp file name comes from url.hashCode().
        val name = url.hashCode().toString() + ".jpg"

        val urlObservable = Observable2.create(ImageDownloadSource(url))
        val downloadObservable = DownloadUtils.createDownloadObservable(url, tempSaver.currentDir, name, null, null)
        val pathMapper = PathPairMapper(url)
        // 本地获取失败时改用下载到临时目录的结果
        return urlObservable.onErrorResumeNext(downloadObservable.map(pathMapper.let(::PairMapAdapter)))
            .subscribeOn(ExecutorScheduler(executor, false))
    }
}
