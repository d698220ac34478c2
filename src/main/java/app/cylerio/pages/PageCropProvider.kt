/*
 * Supplies per-page crop data through CropDataSource, reading pages from pageRepository.
 * getCropItems walks the page list in order and returns one future of CropState2 per page. A page
 * lacking a subject name or crop rectangle first asks errorListener to reload and waits on its
 * pendingCheck future. loadPageCrop may wait for an image download before buildCropResult turns
 * the page's rectangles and rotation into the state object. Without a repository, no points or
 * items are returned.
 */
package app.cylerio.pages

import app.scan.CropDataSource
import app.study.imagemodel.OcrImageInfo
import app.util5.StringUtils2
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors
import com.google.common.util.concurrent.SettableFuture
import com.alrivik.feature.study.edit.crop.CropState2
import com.alrivik.brivanix.utils.ImageDownloadTask
import com.ucweb.common.util.thread.ThreadManager
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 页面裁边数据提供者
 */
class PageCropProvider : CropDataSource {
    var errorListener: OcrRequestHandler? = null
    var pageRepository: DataManager? = null
    
    /**
     * Used only to run the crop build after a page's pendingCheck completes.
     */
    private val executor: ExecutorService = Executors.newCachedThreadPool()
    
    override fun getPoints(pageIndex: Int): FloatArray? {
        // Null when no repository is set or the page lookup yields null.
        return pageRepository?.getPage(pageIndex)?.cropRectF
    }

    override fun getCropItems(): List<ListenableFuture<CropState2>> {
        return mutableListOf<ListenableFuture<CropState2>>().apply {
            // Without a repository the returned list is empty, not null.
            val pageRepository = pageRepository ?: return@apply
            pageRepository.getPageList().forEachIndexed { index, pageInfo ->
                if (StringUtils2.isBlank(pageInfo?.subjectName) || pageInfo.cropRectF == null) {
                    if (pageInfo?.pendingCheck == null) {
                        // A reload is requested only when no check is already pending for the
                        // page.
                        errorListener?.reload(index, "pictureword", null)
                    }
                    // 等待页面数据就绪后再生成裁边结果
                    val pending = pageInfo.pendingCheck
                    // pendingCheck is read again after the reload call rather than reused from the
                    // test above; when present, the crop is built on executor after it completes,
                    // and its failure fails this item.
                    add(if (pending != null) Futures.transformAsync(pending, { loadPageCrop(pageInfo) }, executor) else loadPageCrop(pageInfo))
                } else {
                    add(loadPageCrop(pageInfo))
                }
            }
        }
    }

    fun loadPageCrop(pageInfo: OcrImageInfo): ListenableFuture<CropState2> {
        // A blank subjectName with a non-blank grade starts an ImageDownloadTask on grade first;
        // the result is then built from pageInfo, not from the downloaded string, and a failed
        // download fails the returned future.
        return if (StringUtils2.isBlank(pageInfo.subjectName) && !StringUtils2.isBlank(pageInfo.grade)) {
            val url = pageInfo.grade!!
            val future = SettableFuture.create<String>()
            ThreadManager.execute(
                ImageDownloadTask(url, future)
            )
            Futures.transformAsync(future, {
                Futures.immediateFuture(buildCropResult(pageInfo))
            }, MoreExecutors.directExecutor())
        } else {
            Futures.immediateFuture(buildCropResult(pageInfo))
        }
    }

    private fun normalizeRect(rectF: FloatArray?): FloatArray {
        // A missing rectangle becomes the unit square's corners (0,0),(1,0),(1,1),(0,1) as x,y
        // pairs, so the result never holds null.
        return rectF ?: floatArrayOf(0f, 0f, 1f, 0f, 1f, 1f, 0f, 1f)
    }

    fun buildCropResult(pageInfo: OcrImageInfo): CropState2 {
        return CropState2().apply {
            originUrl = pageInfo.subjectName
            // Origin and target both come from cropRectF with the same rotation, so the state
            // starts with target equal to origin; detectRect is kept apart as correctRect.
            originRect = normalizeRect(pageInfo.cropRectF)
            correctRect = normalizeRect(pageInfo.detectRect)
            setRotation(pageInfo.rotation)
            setTargetRect(normalizeRect(pageInfo.cropRectF))
            setTargetRotation(pageInfo.rotation)
        }
    }
}
