/*
 * Opens what a tapped camera banner or sample points to: a web window for URL banners, or
 * otherwise a chat window with a sample image attached. Every image path ends in sendSampleImage,
 * which caches the file and posts OPEN_CHAT_WINDOW through EventDispatcher. Asset samples carry a
 * future for their file path. While that future is pending, a listener on the main thread sends
 * the image once it resolves; otherwise the path is read at once.
 */
package app.camera4

import app.chat.core.ChatOpenParams
import app.chat.core.FileData2
import app.chat.core.InputQuery
import app.chat.core.LocalFile
import message.EventDispatcher
import message.MessageIds
import app.support.MainThreadExecutor
import app.util5.StringUtils2
import com.alrivik.chat.config.BizId
import com.alrivik.chat.qk_export.MoreInputType
import com.alrivik.feature.study.home.tab.biz.CameraSampleCMSItem
import com.alrivik.feature.study.home.tab.biz.VqaBottomTipCmsItem
import com.alrivik.feature.webwindow.WebWindowParams
import com.alrivik.brivanix.cache.CacheItem
import com.alrivik.brivanix.cache.CacheManager
import java.io.File
import java.util.UUID

class CameraSampleNavigator {

    companion object {

        /**
         * Only the openUrl type uses the URL, and a null or empty URL then does nothing. Any other
         * type sends the image at saveDir/queryImage, with resKey passed on as openFrom.
         */
        fun openVqaBanner(item: VqaBottomTipCmsItem) {
            if (StringUtils2.equalsIgnoreCaseLength(item.openType,
                    "openUrl")
            ) {
                val url = item.openUrl
                if (url != null && url.isNotEmpty()) {
                    val params = WebWindowParams()
                    params.channel = item.openUrl

                    EventDispatcher.getInstance().send(MessageIds.OPEN_WEB_WINDOW, 0, 0, params)
                }
            } else {
                sendSampleImage(File(item.saveDir + File.separator + item.queryImage), item.query, item.resKey)
            }
        }

        /**
         * Returns quietly if the file is absent. The file is put into the cache with a value of 10
         * * 60 * 1000 = 600,000 ms, and the cache key travels in LocalFile. A blank query sends no
         * input text, and a fresh UUID names each file batch.
         */
        internal fun sendSampleImage(sampleFile: File, query: String?, openFrom: String? = null) {
            if (!sampleFile.exists()) {
                return
            }
            val fileData = mutableListOf<LocalFile>()
            val fileCache = CacheItem.FileCache(10 * 60 * 1000L)
            fileCache.filePath = sampleFile.absolutePath
            CacheManager.getInstance().cacher.put(fileCache)
            fileData.add(
                LocalFile(sampleFile.absolutePath, fileCache.key, null, openFrom = openFrom)
            )

            val chatOpenParams = ChatOpenParams(BizId.AI_CAMERA.bizKey, null)
            if (!query.isNullOrBlank()) {
                chatOpenParams.inputQuery = InputQuery(query = query)
            }
            chatOpenParams.fileData = FileData2("${UUID.randomUUID()}", MoreInputType.CAPTURE, fileData, true)
            EventDispatcher.getInstance().send(MessageIds.OPEN_CHAT_WINDOW, 0, 0, chatOpenParams)
        }

        fun openSample(cameraSampleCMSItem: CameraSampleCMSItem) {
            if (cameraSampleCMSItem.inAssets) {
                val future = cameraSampleCMSItem.filePathFuture
                if (
                    future?.isDone != true
                ) {
                    future!!.addListener(
                        SampleFutureCallback(future, cameraSampleCMSItem),
                        MainThreadExecutor.getInstance()
                    )
                } else {
                    // runCatching drops any failure from get(), so a failed future sends nothing.
                    // A blank path requests a new future and stores it on the item, so later taps
                    // reuse it.
                    runCatching {
                        val filePath = future.get()
                        if (!StringUtils2.isBlank(filePath)) {
                            sendSampleImage(File(filePath), cameraSampleCMSItem.queryStr)
                        } else {
                            val newFuture = CameraSampleRepository.getSampleFileFuture(cameraSampleCMSItem.sampleImage)
                            cameraSampleCMSItem.filePathFuture = newFuture
                            newFuture!!.addListener(
                                SampleFutureTask(newFuture, cameraSampleCMSItem),
                                MainThreadExecutor.getInstance()
                            )
                        }
                    }
                }
            } else {
                // Items that are not assets are read directly from saveDir joined with
                // sampleImage.
                sendSampleImage(File(cameraSampleCMSItem.saveDir + File.separator + cameraSampleCMSItem.sampleImage),
                    cameraSampleCMSItem.queryStr)
            }
        }
    }
}
