/*
 * Uploads a captured page's images or URLs to a filter service and turns the response into a new
 * PaperInfo for the next processing node. processInner first picks the stats object it will fill.
 * It copies labels and tags into mStatInfo and skips the upload when the page already has a title.
 * It then checks for input and network, either reads the primary cache files into byte arrays or
 * sends the secondary URLs as they are, and subscribes to the resulting Observable. Subclasses
 * supply buildResult for success and finishNode for failure, and reportError records a throwable
 * into the stats and rethrows it as an Exception.
 */
package app.camera.request

import android.util.Pair
import app.capture.PaperInfo
import app.scan.ScanContainerTracer
import app.study.oss.UploadConfig
import app.study.oss.UploadLogger
import app.trace3.FilterUploadTrace
import app.trace3.TraceSpanFactory
import app.util5.StringUtils2
import app.walle.IndexedParamHolder
import com.alrivik.business.stat.StatAgent2
import com.alrivik.feature.study.edit.FilterStatUtils
import com.alrivik.feature.study.edit.task.net.direct.bean.PhotoResponseBean.Data
import com.alrivik.feature.study.edit.task.net.direct.upload.AbsUploadStrategy.FileType
import com.alrivik.feature.study.edit.task.process.CompressNodeStatInfo
import com.alrivik.feature.study.edit.task.process.IProcessNode
import com.alrivik.feature.study.edit.task.process.IProcessNode.NodeContext
import com.alrivik.feature.study.edit.task.process.IProcessNode.ResultCallback
import com.alrivik.brivanix.cache.CacheItem.FileCache
import com.alrivik.brivanix.cache.CacheItem.SmartImageCache
import com.alrivik.brivanix.cache.CacheManager
import com.ucweb.common.util.network.Network
import com.ucweb.common.util.network.NetworkUtil
import app.fileio2.FileUtils2
import io.reactivex.functions.Consumer as Consumer2
import java.util.ArrayList
import java.util.HashMap
import java.util.UUID
import collection.CollectionUtils
import photo.upload.PhotoUploader
import io.reactivex.Observable

/**
 * The input object is cast to PaperInfo at the start of processInner, so the node only accepts
 * PaperInfo inputs.
 */
abstract class FilterUploadNode<Global : IndexedParamHolder?>(name: String?) : IProcessNode<Any, PaperInfo, Global>(name, true) {
    /**
     * Value passed to PhotoUploader as the request timeout; a byte upload with more than one image
     * gets twice this, 30000.
     */
    private var timeout = 15000
    protected lateinit var requestManager: PhotoUploader
    /**
     * Assigned at the start of every processInner run, before any use; reportError reads it, so
     * calling that on a node that has not processed yet makes lateinit throw.
     */
    protected lateinit var compressStat: CompressNodeStatInfo
    protected var tracer: ScanContainerTracer? = null

    /**
     * Sets the optional tracer that is told when a request starts and when it fails, and returns
     * this node so the call can be chained.
     */
    fun withListener(tracer: ScanContainerTracer?): FilterUploadNode<Global> {
        this.tracer = tracer
        return this
    }

    /**
     * Records the request type reported by the upload config once, at construction, so every later
     * stat report from this node carries it.
     */
    init {
        setCancelable(true)
        requestManager = PhotoUploader.getInstance()
        mStatInfo["filter_request_type"] = UploadConfig.getRequestType().name
    }

    protected override fun processInner(
        processContext: NodeContext<Global>,
        inObject: Any,
        resultCallback: ResultCallback<PaperInfo, Global>
    ) {
        val paperInfo = inObject as PaperInfo
        // A duplicate node gets its own stats entry keyed by its node name, so it does not
        // overwrite the shared algorithm stats.
        if (isDuplicateNode) {
            compressStat = CompressNodeStatInfo()
            processContext.statInfo.extraInfos.put(nodeName, compressStat)
        } else {
            // Otherwise the node reuses the context's shared algInfo, creating and storing one on
            // first use so later nodes see the same object.
            compressStat = processContext.statInfo.algInfo ?:  CompressNodeStatInfo().also {
                processContext.statInfo.algInfo = it
            }
        }
        val label = paperInfo.label
        mStatInfo["select_filter_product"] = label
        if (paperInfo.params.containsKey("business")) {
            mStatInfo["business"] = paperInfo.params["business"] as String?
        }
        // Tags are copied after label and business, so a tag with the same key overrides them;
        // genre from params only fills in when no tag or earlier run set it.
        mStatInfo.putAll(paperInfo.tags)
        if (!mStatInfo.containsKey("genre")) {
            mStatInfo["genre"] = paperInfo.params["genre"] as String?
        }
        // A page that already has a non-blank title is passed on unchanged, with no upload, trace
        // or stat event.
        if (!StringUtils2.isBlank(paperInfo.title)) {
            resultCallback.onResult(true, processContext, paperInfo)
            return
        }
        // A 32-character hex id (a UUID without dashes) ties together the trace span, the tracer
        // calls, the stat events and the final result report.
        val chid = UUID.randomUUID().toString().replace("-", "")
        TraceSpanFactory.startTrace("camera_filter_upload", chid, "camera_filter_upload").startSpan()
        tracer?.requestServer(label, processContext.tag, chid)
        var originBitmapSize = 0L
        val primaryFiles = paperInfo.primaryFiles
        val secondaryFiles = paperInfo.secondaryFiles
        // Each early failure reports false with a null result to the callback, then reports the
        // failed upload to the trace under the same chid.
        if (CollectionUtils.isEmpty(primaryFiles) && CollectionUtils.isEmpty(secondaryFiles)) {
            UploadLogger.log("error: correct image cache id not exist ")
            setErrorMessage("AbsFilterUploadNode_0", "error: correct image cache id not exist")
            resultCallback.onResult(false, processContext, null)
            FilterUploadTrace.reportUploadResult(chid, mStatInfo, false, mErrorMessage)
            return
        }
        val network = Network.networkType
        if (!NetworkUtil.isNetworkAvailable()) {
            UploadLogger.log("error : without network ")
            setErrorMessage("AbsFilterUploadNode_1", "error : without network ")
            resultCallback.onResult(false, processContext, null)
            FilterUploadTrace.reportUploadResult(chid, mStatInfo, false, mErrorMessage)
            return
        }
        val beginTime = System.currentTimeMillis()
        val result: Observable<Pair<Data, ByteArray?>>
        // Bytes are sent only when there are no secondary files; any secondary file makes the node
        // send the URL list instead and ignore the primary files.
        if (CollectionUtils.isEmpty(secondaryFiles)) {
            // A copy of params, so the HEIC file type added below does not change
            // paperInfo.params.
            val extra: MutableMap<String, String> = HashMap(paperInfo.params)
            val byteList: MutableList<ByteArray> = ArrayList<ByteArray>()
            for (cacheId in primaryFiles) {
                // A missing id or an unsupported cache type leaves both paths null; only
                // unsupported non-null items are logged.
                val cacheItem = CacheManager.getInstance().getCacher().get(cacheId)
                var path2: String? = null
                var thumbnail: String? = null
                if (cacheItem is FileCache) {
                    path2 = cacheItem.filePath
                } else if (cacheItem is SmartImageCache) {
                    path2 = cacheItem.path2
                    thumbnail = cacheItem.thumbnail
                } else if (cacheItem != null) {
                    UploadLogger.log("only support bitmap and file cache id ")
                }
                // a HEIC source is uploaded as is, otherwise the plain path is read
                if (FileUtils2.isHeic(thumbnail)) {
                    mStatInfo["heic"] = "1"
                    extra["upload_file_type"] = FileType.HEIC.getTypeName()
                } else {
                    thumbnail = path2
                }
                // Empty or unreadable files are skipped rather than failing the node, and only the
                // bytes actually read count toward origin_bitmap_size.
                val bytes = FileUtils2.readBytes(thumbnail)
                if (bytes != null && bytes.size != 0) {
                    byteList.add(bytes)
                    originBitmapSize += bytes.size.toLong()
                }
            }
            // Fails only when no cache id yielded any bytes; for example, three ids with one
            // readable file still upload that one file.
            if (byteList.isEmpty()) {
                mErrorMessage = "byteData_is_empty"
                setErrorMessage("AbsFilterUploadNode_3", "byteData_is_empty")
                UploadLogger.log(mErrorMessage)
                resultCallback.onResult(false, processContext, null)
                FilterUploadTrace.reportUploadResult(chid, mStatInfo, false, mErrorMessage)
                return
            }
            val totalSize = originBitmapSize / 1024
            mStatInfo["origin_bitmap_size"] = originBitmapSize.toString()
            mStatInfo["upload_data_type"] = "file"
            // The image count drives two things: multi_img is "1" for two or more images, and the
            // same case doubles the timeout, so two images get 30000 and one gets 15000.
            val multiImg = if (byteList.size > 1) "1" else "0"
            mStatInfo["multi_img"] = multiImg
            compressStat.uploadType = "file"
            result = requestManager.uploadBytes(
                chid,
                byteList,
                label,
                mStatInfo,
                extra,
                if (byteList.size > 1) timeout * 2 else timeout,
                paperInfo.uploadResult
            )
        } else {
            val key = StringUtils2.join(secondaryFiles, ",")
            mStatInfo["upload_data_type"] = "url"
            val multiImg = if (secondaryFiles.size > 1) "1" else "0"
            mStatInfo["multi_img"] = multiImg
            compressStat.uploadUrl = StringUtils2.join(secondaryFiles, ",")
            compressStat.uploadType = "url"
            // URL uploads use the original params and the plain timeout, however many URLs are
            // sent.
            result = requestManager.uploadUrls(
                chid,
                secondaryFiles,
                label,
                mStatInfo,
                paperInfo.params,
                timeout,
                paperInfo.uploadResult
            )
        }
        val uploadType = UploadConfig.getRequestType().name
        // In URL mode origin_bitmap_size is only present if an earlier run left it in mStatInfo;
        // when absent it is left out of the begin event.
        val bitmapSize = mStatInfo["origin_bitmap_size"]
        val uploadDataType = mStatInfo["upload_data_type"]
        val map1 = HashMap<String, String>()
        map1["ev_ct"] = "paper_tech"
        map1["chid"] = chid
        map1["filter_result_type"] = uploadType
        label?.let {
            map1["select_filter_product"] = it
        }
        bitmapSize?.let {
            map1["origin_bitmap_size"] = it
        }
        uploadDataType?.let {
            map1["upload_data_type"] = it
        }
        // The begin event is sent before subscribing, so it fires even when the upload later
        // fails.
        StatAgent2.onEvent(null,19999,"paper_node_process_stat_begin",null,map1)
        // The error consumer built from this node runs before the subscriber's error branch. That
        // branch then reads error_code, filter_error_msg and response_error_data from mStatInfo.
        result.doOnError(UploadErrorConsumer(this))
            .subscribe(
                Consumer2 { result ->
                    val endTime = System.currentTimeMillis()
                    mStatInfo["all_total_time"] = (endTime - beginTime).toString()
                    // legacyCache entries from the context are merged after the timing, so they
                    // override any stat with the same key.
                    mStatInfo.putAll(processContext.legacyCache)
                    compressStat.queryCostTime = endTime - beginTime
                    compressStat.querySuccess = true
                    // The subclass builds the next PaperInfo from the response pair; the input
                    // page's object extras and its rect param are then copied onto it.
                    val in1Info = buildResult(processContext, result, label, paperInfo.category, primaryFiles)
                    // Copied after buildResult, so any entries buildResult puts into mStatInfo
                    // also reach compressStat.
                    compressStat.extraInfo.putAll(mStatInfo)
                    in1Info.objectExtras.putAll(paperInfo.objectExtras)
                    in1Info.putParam("req_rect", paperInfo.params["rect"] as String?)
                    FilterStatUtils.reportNodeProcessEnd(
                        chid,
                        UploadConfig.getRequestType().name,
                        label,
                        mStatInfo
                    )
                    // The callback gets the result before the trace report, which records success
                    // with an empty message.
                    resultCallback.onResult(true, processContext, in1Info)
                    FilterUploadTrace.reportUploadResult(chid, mStatInfo, true, "")
                }, Consumer2{ throwable: Throwable ->
                    val errorMsg = ("NetFilterUploadNode error: " + mStatInfo["error_code"]
                            + " filter_error_msg:" + mStatInfo["filter_error_msg"] +
                            " response_error_data:" + mStatInfo["response_error_data"])
                    UploadLogger.logError(errorMsg)
                    // The error key ends with the recorded code, or with "null" when none was
                    // recorded, giving "AbsFilterUploadNode_null".
                    setErrorMessage("AbsFilterUploadNode_" + mStatInfo["error_code"], "" + mStatInfo["filter_error_msg"])
                    val endTime = System.currentTimeMillis()
                    mStatInfo["all_total_time"] = (endTime - beginTime).toString()
                    mStatInfo["finish_time"] = System.currentTimeMillis().toString()
                    FilterStatUtils.reportNodeProcessEnd(chid, UploadConfig.getRequestType().name, label, mStatInfo)
                    // Unlike the early failures, this branch does not call resultCallback itself;
                    // it hands the callback to the subclass.
                    finishNode(processContext, resultCallback)
                    tracer?.finishRequestAlgorithm(
                        "",
                        "",
                        chid,
                        processContext.tag,
                        false,
                        errorMsg
                    )
                    FilterUploadTrace.reportUploadResult(chid, mStatInfo, false, errorMsg)
                })
    }

    /**
     * Called only on upload success. It receives the uploader's response data and optional bytes,
     * the page label and category, and the primary cache ids, even when URLs were uploaded.
     */
    protected abstract fun buildResult(
        processContext: NodeContext<Global>,
        inObject: Pair<Data, ByteArray?>,
        label: String?,
        category: Int,
        fileRes: List<String>
    ): PaperInfo

    /**
     * Called on upload failure after the stats are reported; it receives the callback, since the
     * error branch never calls it.
     */
    protected abstract fun finishNode(
        processContext: NodeContext<Global>, resultCallback: ResultCallback<PaperInfo, Global>
    )

    companion object {
        @JvmStatic
        fun reportError(node: FilterUploadNode<*>, throwable: Throwable) {
            UploadLogger.log("error:" + throwable.message)
            node.mStatInfo["filter_error_msg"] = throwable.message
            node.compressStat.errorMsg = throwable.message
            node.compressStat.extraInfo.putAll(node.mStatInfo)
            throw if (throwable is Exception) throwable else Exception(throwable)
        }
    }
}
