package share.snapshot2

import com.alrivik.brivanix.cache.CacheItem
import com.alrivik.brivanix.cache.CacheManager
import com.alrivik.brivanix.cache.ImageSourceCacher
import com.alrivik.feature.study.shareexport.sharelink.ShareLinkPresenter
import com.ucweb.common.util.thread.ThreadManager

/**
 * Puts the local file of a share link into the image cache (10-minute lifetime) and hands it to
 * the presenter, which opens the print page for it on the UI thread.
 */
class LinkValidateTask(
    private val filePath: String?,
    private val presenter: ShareLinkPresenter
) : Runnable {
    override fun run() {
        val caches: MutableList<CacheItem.FileCache> = ArrayList()
        if (filePath != null) {
            val cacheItem = CacheItem.FileCache(600000L)
            cacheItem.setKey(ImageSourceCacher.generateKey())
            cacheItem.setTimestamp(System.currentTimeMillis())
            cacheItem.setTtl(600000L)
            cacheItem.setFilePath(filePath)
            CacheManager.getInstance().getCacher().put(cacheItem)
            caches.add(cacheItem)
        }
        ThreadManager.runOnUiThread { ShareLinkPresenter.uploadImages(presenter, caches) }
    }
}
