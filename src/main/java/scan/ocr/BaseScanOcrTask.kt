/*
 * Builds and submits one OCR job per scanned page. launch assembles a process chain, wraps it in a
 * PaperNodeTask with a listener, and hands it to a PaperTaskManager builder together with an
 * OcrImageInfo seeded from the param. That OcrImageInfo is the chain's global context, which the
 * nested nodes read and fill. Subclasses change only which helper createOcrParam returns. Results
 * reach callers through OcrTaskListener, which turns node outcomes into OcrResultCallback and
 * ValueCallback2 calls.
 */
package scan.ocr

import android.text.TextUtils
import android.util.Pair
import app.capture.BitmapHolder
import app.capture.Quad
import app.capture.ScanSource
import com.bririlin.kmp.base.utils.ValueCallback2
import com.alrivik.feature.study.edit.BaseTabOcrManager
import com.alrivik.feature.study.edit.task.PaperNodeTask
import com.alrivik.feature.study.edit.task.PaperTaskManager
import com.alrivik.feature.study.edit.task.main.PaperImageCache
import com.alrivik.feature.study.edit.task.process.IProcessNode
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder
import com.alrivik.feature.study.main.camera.CameraSettings
import com.alrivik.feature.study.main.dococr.OcrResultCallback
import com.alrivik.feature.study.main.resultpage.ResultEventListener
import com.alrivik.feature.study.shareexport.ShareExportConstants
import com.alrivik.brivanix.cache.CacheItem
import com.alrivik.brivanix.cache.CacheManager
import app.scan.crop.CropParams
import app.study.imagemodel.OcrImageInfo
import app.camera.request.FilterUploadNode2
import app.scan.ResultEditMarker
import app.scan.ScanContainerTracer
import app.scan.ScanTabOcrParam
import app.timing.FusionOcrProcessNode
import app.util5.StringUtils2
import app.walle.ProcessListener

abstract class BaseScanOcrTask : OcrTaskLauncher {
    private var cameraManager: CameraSettings? = null
    private var resultPage: ResultEventListener? = null
    private var tabName: String? = null
    private var ocrConfig: ResultEditMarker? = null
    private var sourceTag: String? = null
    /**
     * setCallback may replace this after construction. When it is still null, launch stores a
     * default here, and that default then stays for later launches.
     */
    private var statInfo: CropParams? = null
    override fun setCallback(callback: CropParams?) {
        statInfo = callback
    }

    constructor(
        cameraManager: CameraSettings?,
        resultPage: ResultEventListener?,
        tabName: String?,
        ocrConfig: ResultEditMarker?,
        sourceTag: String?,
        callback: CropParams?,
    ) {
        this.cameraManager = cameraManager
        this.resultPage = resultPage
        this.tabName = tabName
        this.ocrConfig = ocrConfig
        this.sourceTag = sourceTag
        statInfo = callback
    }

    /**
     * The default helper accepts nullable arguments; subclasses override this to pass non-null
     * ones.
     */
    open fun createOcrParam(
        resultPage: ResultEventListener?, tabName: String?, total: Int, index: Int, position: Int,
        resultEditMarker: ResultEditMarker?
    ): BaseTabOcrManager.ManagedJsEventHelper {
        return BaseTabOcrManager.ManagedJsEventHelper(resultPage, tabName, total, index, position, resultEditMarker)
    }

    override fun launch(
        param: ScanTabOcrParam,
        callback: OcrResultCallback?,
        result: ValueCallback2<BaseTabOcrManager.OcrResult>?,
        tracer: ScanContainerTracer?,
    ) {
        val index = param.index
        if (ShareExportConstants.isScanWordTabOcrUseImgUrl()) {
            TextUtils.isEmpty(param.imgUrl)
        }
        // The chain runs in order: image loading from the cache id, fusion OCR, filter upload, the
        // JS event helper, then the cache-id mapping.
        // The nodes are raw Java types; the chain is typed loosely (Any?) on the inputs and outputs.
        var processChain: ProcessChainBuilder<Any?, Any?, OcrImageInfo> = ProcessChainBuilder.fromValue<Any?, Any?, OcrImageInfo>(
            param.cacheId, OcrImageInfo::class.java
        )
            .thenChainFactory(OcrNodeFactory(param) as ProcessChainBuilder.ChainFactory<Any?, Any?, OcrImageInfo>)
        // Configured for word mode from a filter source. Multi-page is set only when the param
        // reports more than one page: size 3 gives true, size 1 gives false.
        val ocrNode = FusionOcrProcessNode(
        )
        ocrNode.setFromFilter(true)
        ocrNode.isWordMode = true
        ocrNode.setIsMultiPage(param.size > 1)
        // The auto-crop and auto-rotate flags follow the camera settings and are false when no
        // CameraSettings was given.
        ocrNode.setSmartAdjustmentTabEnabled(
            cameraManager != null && cameraManager!!.isAutoCropEnabled
        )
        ocrNode.isSmartRotateTabEnabled = cameraManager != null && cameraManager!!
            .isAutoRotateEnabled
        processChain = processChain.then(ocrNode as IProcessNode<Any?, Any?, OcrImageInfo>)
        val node = FilterUploadNode2<OcrImageInfo>()
        // The node reports to the tracer, and error reporting is switched on before it joins the
        // chain.
        node.withListener(tracer)
        processChain = processChain.then(node.setErrorEnable(true) as IProcessNode<Any?, Any?, OcrImageInfo>)
        // Both index and position receive the page index, and total receives the page count.
        val param1 = createOcrParam(
            resultPage,
            tabName,
            param.size,
            index,
            index,
            ocrConfig
        )
        // The helper skips correction and suppresses toasts, and the source tag is recorded as its
        // entry tab.
        param1.setSkipCorrect(true)
        param1.setShowToast(false)
        param1.setEntryTab(sourceTag)
        processChain = processChain.then(param1 as IProcessNode<Any?, Any?, OcrImageInfo>)
        // Added after the helper node, it maps the page's cache id to whatever subject name the
        // global OcrImageInfo holds by then.
        processChain = processChain.then(SetCacheIdNode(param) as IProcessNode<Any?, Any?, OcrImageInfo>)
        // Seeds the context object before any node runs. The listener keeps the same object and
        // reads grade, detect rect and rotation from it when it builds results.
        val info = OcrImageInfo()
        info.setAnswerList(param.filterList)
        info.setQuestionType(param.filterConfigs)
        info.setSelected(param.edited)
        info.setEditRecord(param.translateArgs)
        info.sourceFrom = param.source
        val task = PaperNodeTask(processChain)
        task.withBizName(param.biz)
        task.withTag("scan_document_ocr")
        task.addListener(OcrTaskListener(param, callback, result, info))
        task.withTag("ScanDocumentOcr")
        task.withBizName(param.biz)
        val builder = PaperTaskManager.Builder2<OcrImageInfo>().build()
        // 未指定统计参数时使用默认值
        if (statInfo == null) {
            val cropParams = CropParams()
            cropParams.setTaskKey("scan_document")
            cropParams.setCategory("default")
            cropParams.setScene("default")
            cropParams.setPageType("photo")
            statInfo = cropParams
        }
        // The stat params travel on the context object as its status.
        info.status = statInfo
        builder.addTask(info, task)
    }


    /**
     * Adapts chain events for the caller; onStart, onNodeMessage and onNodeCancel do nothing.
     */
    private class OcrTaskListener internal constructor(
        private val param: ScanTabOcrParam,
        private val resultCallback: OcrResultCallback?,
        private val valueCallback: ValueCallback2<BaseTabOcrManager.OcrResult>?,
        private val ocrImage: OcrImageInfo
    ) : ProcessListener {

        override fun onStart() {
        }

        /**
         * Each node result goes to both callbacks when they are present. The result callback gets
         * true, or false with a fixed error text. The value callback gets a fresh OcrResult filled
         * from the shared OcrImageInfo, plus the node's error code as key when the node is known.
         */
        override fun onNodeResult(
            success: Boolean, node: IProcessNode<*, *, *>?
        ) {
            val index = param.index
            val entryTab = param.biz
            if (resultCallback != null) {
                if (success) {
                    resultCallback.onResult(true, null)
                } else {
                    val input = "识别出错"
                    resultCallback.onResult(false, input)
                }
            }
            if (valueCallback != null) {
                val result = BaseTabOcrManager.OcrResult()
                result.sourceType = ocrImage.getGrade()
                result.coordinates = ocrImage.detectRect
                result.errorCode = ocrImage.getRotation()
                result.success = success
                if (node != null) {
                    result.key = node.getErrorCode()
                    node.getErrorMessage()
                }
                valueCallback.onReceiveValue(result)
            }
        }

        /**
         * A finish event is reported as a failure to both callbacks, with key "cancel" when a node
         * is given.
         */
        override fun onNodeFinish(node: IProcessNode<*, *, *>?) {
            if (resultCallback != null) {
                resultCallback.onResult(false, "识别出错")
            }
            if (valueCallback != null) {
                val result = BaseTabOcrManager.OcrResult()
                result.success = false
                if (node != null) {
                    result.key = "cancel"
                }
                valueCallback.onReceiveValue(result)
            }
        }

        override fun onNodeMessage(
            type: Int, node: IProcessNode<*, *, *>, message: Any?
        ) {
        }

        override fun onNodeCancel(node: IProcessNode<*, *, *>) {
        }
    }


    /**
     * Passes true whatever its input was; its only effect is the mapping written into
     * PaperImageCache.
     */
    class SetCacheIdNode internal constructor(private val param: ScanTabOcrParam) :
        IProcessNode<Boolean?, Boolean?, OcrImageInfo?>(
            "temp_set_cache_id"
        ) {
        override fun processInner(
            cache: NodeContext<OcrImageInfo?>,
            input: Boolean?,
            callback: ResultCallback<Boolean?, OcrImageInfo?>
        ) {
            // The cast has no null check, so this node needs the chain's global context to be set.
            val image = cache.global as OcrImageInfo
            PaperImageCache.getInstance().putMapping(param.cacheId, image.getSubjectName())
            callback.onResult(true, cache, null)
        }
    }

    /**
     * Emits the param's crop rect as a Quad paired with the unchanged incoming bitmap. launch does
     * not add this node itself.
     */
    class SetDocEdgePairNode internal constructor(private val param: ScanTabOcrParam) :
        IProcessNode<BitmapHolder?, Pair<Quad?, BitmapHolder?>, OcrImageInfo?>("SetDocEdgePair") {
        override fun processInner(
            cache: NodeContext<OcrImageInfo?>,
            input: BitmapHolder?,
            callback: ResultCallback<Pair<Quad?, BitmapHolder?>, OcrImageInfo?>
        ) {
            callback.onResult(
                true,
                cache,
                Pair(Quad(param.rect), input)
            )
        }
    }


    /**
     * Looks up the cache entry for param.cacheId: a SmartImageCache gives path2 and a FileCache
     * gives filePath, while any other entry, or none, leaves the path null.
     */
    class LoadImageNode internal constructor(private val param: ScanTabOcrParam) :
        IProcessNode<String?, ScanSource, OcrImageInfo?>("InitPageInfo") {
        override fun processInner(
            cache: NodeContext<OcrImageInfo?>,
            input: String?,
            callback: ResultCallback<ScanSource, OcrImageInfo?>
        ) {
            var imagePath: String? = null
            val item = CacheManager.getInstance()
                .cacher
                .findByKey(param.cacheId)
            if (item is CacheItem.SmartImageCache) {
                imagePath = item.path2
            } else if (item is CacheItem.FileCache) {
                imagePath = item.filePath
            }
            // A blank or missing path fails the node with an error code and message and no output.
            if (StringUtils2.isBlank(imagePath)) {
                setErrorMessage("ScanTabOcrManager_0", "no image file")
                callback.onResult(false, cache, null)
                return
            }
            // Unlike the other nodes, this one is null-safe: with no global context, the crop data
            // and extra are skipped but the image still passes on.
            val image = cache.global as OcrImageInfo?
            image?.detectRect = param.detectRect
            image?.setCropRect(param.rect)
            val info = cache.global as OcrImageInfo?
            info?.putExtra("r_url", "0")
            callback.onResult(true, cache, ScanSource(imagePath))
        }
    }

    /**
     * Reads nothing from the cache manager and ignores its input string. It builds a fresh
     * SmartImageCache keyed by the cache id and labelled with the image URL, after copying the
     * detect and crop rects into the context.
     */
    class InitPageInfoNode(private val param: ScanTabOcrParam) :
        IProcessNode<String?, CacheItem.SmartImageCache, OcrImageInfo?>("InitPageInfo") {
        override fun processInner(
            cache: NodeContext<OcrImageInfo?>,
            args: String?,
            callback: ResultCallback<CacheItem.SmartImageCache, OcrImageInfo?>,
        ) {
            val element = cache.global as OcrImageInfo
            element.detectRect = param.detectRect
            element.setCropRect(param.rect)
            val smartImageCache = CacheItem.SmartImageCache()
            smartImageCache.key = param.cacheId
            smartImageCache.label = param.imgUrl

            val info = cache.global as OcrImageInfo
            info.putExtra("r_url", "1")
            callback.onResult(true, cache, smartImageCache)
        }
    }
}
