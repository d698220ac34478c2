/*
 * Loads a bitmap for a resource description by fetching its content through the ResLoader on the
 * IO dispatcher, then handing it to a loader picked by the resource's URI type. Results reach the
 * caller's DownloadTarget through a wrapping target that copies the from-cache flag before
 * forwarding and then logs the elapsed time. A null resource description, or an exception that
 * escapes the coroutine, is reported to the caller as onFail.
 */
package com.alrivik.chat.config

import android.content.Context
import android.graphics.Bitmap
import com.uc.sdk.ulog.ULog
import com.alrivik.chat.config.download.BitmapLoader
import com.alrivik.chat.config.download.DownloadConfig
import com.alrivik.chat.config.download.DownloadTarget
import com.alrivik.chat.config.download.ResLoader
import app.context2.Logger2
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class BitmapLoaderImpl(val resLoader: ResLoader) : BitmapLoader {

    /**
     * MainScope runs on a supervisor job, so one load that fails does not cancel other loads
     * started from this scope.
     */
    private val scope = MainScope()

    /**
     * Has one entry for each of the four URIType values, keyed by type.
     */
    private val loaders = mutableMapOf<URIType, ImageLoader>().apply {
        put(URIType.ANDROID_DRAWABLE, DrawableResourceLoader())
        put(URIType.ANDROID_ASSET, AssetResourceLoader())
        put(URIType.STORAGE, GlideBitmapLoader())
        put(URIType.URL, GlideImageLoader())
    }

    override fun load(context: Context, resInfo: ResInfo?, config: DownloadConfig, callback: DownloadTarget) {
        if (resInfo == null ) {
            callback.onFail()
        } else {
            // Built per call so that it logs this request's type and uri and fails this request's
            // callback.
            val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
                ULog.e("ChatBitmapLoader", "load exception :type:${resInfo.type} ${resInfo.uri} -> ${throwable.message}")
                Logger2.fail("loadResource error", throwable)
                callback.onFail()
            }
            scope.launch(Dispatchers.IO + exceptionHandler) {
                val start = System.currentTimeMillis()
                val type = resInfo.type
                val uriType = resInfo.uriType
                val uri = resInfo.uri
                
                ULog.i("ChatBitmapLoader", "load:type:[$type:$uriType] $uri")
                // A null fetch result is passed on as a null resource instead of failing the load
                // here.
                val resource = resLoader.fetch(resInfo)?.res

                val loader = loaders[resInfo.uriType]
                // With no matching loader, the ?. call below skips loading after this assertion.
                Logger2.assertTrue(loader != null)
                loader?.load(
                    context = context,
                    resInfo = resInfo,
                    resource = resource,
                    config = config,
                    callback = object : DownloadTarget(callback.width, callback.height) {
                        override fun onFail() {
                            // Copies the from-cache flag before forwarding, so the caller can read
                            // it inside its own onFail.
                            callback.setFromCache(this.isFromCache())
                            callback.onFail()
                            
                            // Time is measured from the start of the coroutine, so it includes the
                            // fetch step.
                            val l = System.currentTimeMillis() - start
                            ULog.i("ChatBitmapLoader", "load fail [$l]:type:$type $uri")
                        }

                        override fun onClear() {
                            callback.setFromCache(this.isFromCache())
                            callback.onClear()
                            
                            val l = System.currentTimeMillis() - start
                            ULog.i("ChatBitmapLoader", "load clear [$l]:type:$type $uri")
                        }

                        override fun onSuccess(bitmap: Bitmap) {
                            callback.setFromCache(this.isFromCache())
                            callback.onSuccess(bitmap)

                            val l = System.currentTimeMillis() - start
                            ULog.i(
                                "ChatBitmapLoader",
                                "load finish [$l]:type:$type size:${bitmap.width}x${bitmap.height} $uri "
                            )
                        }
                    }
                )

            }
        }
    }
}
