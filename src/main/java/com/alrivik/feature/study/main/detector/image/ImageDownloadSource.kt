/*
 * Emits a local path for one image URL as a (path, url) Pair. It uses AssetImageLoader's cache
 * entry, keyed by the URL's MD5, when that entry is valid, and downloads otherwise.
 */
package com.alrivik.feature.study.main.detector.image

import app.asset2.AssetImageLoader
import codec.UrlUtils
import kotlin.Pair
import io.reactivex.ObservableEmitter as Emitter2
import io.reactivex.ObservableOnSubscribe as ObservableSource

/**
 * 获取图片的本地路径，没有有效缓存时下载
 */
class ImageDownloadSource(private val urlPath: String) : ObservableSource<Any> {

    override fun subscribe(emitter: Emitter2<Any>) {
        var imagePath: String?
        val realUrl = UrlUtils.toMd5(urlPath, false)
        val localPath = AssetImageLoader.getInstance().getCachedImage(realUrl)
        // 检查本地缓存
        val isCacheValid = AssetImageLoader.isValidCachedFile(localPath)
        if (isCacheValid) {
            //如果存在有效的本地缓存，就直接给本地图片路径，否则走下面的下载逻辑
            imagePath = localPath
        } else {
            //下载网络图片
            val downloadPath =
                AssetImageLoader.getInstance().downloadImage(realUrl, urlPath, false)
            // A null download path throws, so Observable.create turns it into onError and nothing
            // is emitted, which lets the caller fall back to another source.
            if (downloadPath == null) {
                throw Exception("download error")
            } else {
                imagePath = downloadPath
            }
        }
        // The second element is the original URL, used later to restore request order.
        emitter.onNext(Pair(imagePath ?: "", urlPath))
        emitter.onComplete()
    }
}
