/*
 * Assembles ProcessChainBuilder chains for a paper-page editing pipeline: correction, edge
 * detection, page creation, origin upload and the remote request step. Most builders take a
 * PaperPageDetail from the NodeContext's global and look up earlier results in the
 * RemoverResultRepository reached through its resultModel's finisher. When that repository already
 * holds a usable result, the builder returns a single cache node instead of a full chain. Two CMS
 * switches are read on first use and then kept in the object's fields for the life of the process.
 * Both request builders share one private routine.
 */
package com.alrivik.feature.study.edit.result

import android.text.TextUtils
import com.uc.sdk.cms.CMSService
import com.alrivik.feature.study.edit.task.process.ChainBuilderView
import com.alrivik.feature.study.edit.task.process.IProcessNode
import com.alrivik.feature.study.edit.task.process.PicCompressProcessNode
import com.alrivik.feature.study.edit.task.process.PicUploadNode
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder
import com.alrivik.feature.wama.WamaTaskRecordHelper
import com.alrivik.brivanix.alinnkit.image.BrivaNixImageJsApi
import com.alrivik.brivanix.cache.CacheItem
import fps.DevicePerformance
import app.walle.EdgeDetectNode
import app.walle.EdgeToSmartNode
import app.walle.SmartCorrectNode
import app.paper.result.StudyEditDependencies
import paper.edit.request.ProcessNodeHandler
import app.camera.factory.AutoCropMonitor
import app.camera.request.FilterUploadNode2
import app.context2.Logger2
import app.paper.edit.PaperPageDetail
import app.paper.edit.PaperPageStateHolder
import app.remover.RemoverCacheKey
import app.remover.RemoverResultRepository
import app.capture.BitmapHolder
import app.capture.ScanSource
import app.scan.detect.ChainNode
import app.scan.detect.ChainNodeFactory
import app.scan.detect.CorrectIdNode
import app.scan.detect.MultiPointDetectNode
import app.scan.detect.DetectUtils as RemoteDetectFlow
import app.scan.detect.ScanFlowHelper
import app.scan.detect.UploadParamNodeFactory
import app.scan.detect.UseSmartCacheNode
import app.util5.StringUtils2
import resultcache.ResultUrls
import java.util.HashMap

object CyleRioObserverHelper {
    /**
     * -1 means not read yet. It then becomes 1 when "cd_paper_enable_server_det" is "1" (its
     * default) and 0 for any other value.
     */
    private var serverDetCache = -1
    /**
     * -1 means not read yet. It then holds the parsed "enable_close_twice_detect" value, which
     * falls back to 0 if missing or unparsable, and only useTwice reads it.
     */
    private var closeTwiceDetectCache = -1

    /**
     * Identical to createCachedRequestNode. Any cache short-circuiting happens inside
     * buildRequestNode.
     */
    @JvmStatic
    fun createRequestNode(f: CacheItem.SmartImageCache, b: IProcessNode.NodeContext<*>): ProcessChainBuilder<*, *, *> {
        return buildRequestNode(f, b)
    }

    /**
     * Marks the task stage "correct" before choosing a chain. If a stored result for
     * info.resultImage has a result type or image, the whole correction is replaced by
     * InfoAttachNode("correct_cache").
     */
    @JvmStatic
    fun createCorrectNode(d: ScanSource, b: IProcessNode.NodeContext<*>): ProcessChainBuilder<*, *, *> {
        val createResult: ProcessChainBuilder<*, *, *>
        // b.global, resultModel and finisher must be PaperPageDetail, StudyEditDependencies and
        // RemoverResultRepository respectively, or these casts throw.
        val c2: PaperPageDetail = b.global as PaperPageDetail
        c2.nodeTask.setStage("correct")
        val finisher = (c2.resultModel as StudyEditDependencies).finisher
        val result = (finisher as RemoverResultRepository).findResult(c2.info.resultImage)
        if (result == null || !(result.hasResultType() || result.hasResultImage())) {
            // Local processing counts as ready only if both the module named by pageKey and the
            // "baizheng" module report ready.
            val localReady: Boolean =
                BrivaNixImageJsApi.ensureModuleReady(c2.nodeTask.pageKey) && BrivaNixImageJsApi.ensureModuleReady(
                    "baizheng"
                )
            val crop = c2.info.paperStatus
            // Cropping is still needed when the user switch is on and paperStatus is missing, has
            // cropType 1, or has no rect.
            val croppersDetected =
                c2.nodeTask.isUserSwitchOn && (crop == null || crop.cropType == 1 || crop.rect == null)
            // Example: switch on, paperStatus null, a module not ready, and a task not from cache
            // gives true; if any one of these differs, the local chain is used.
            val useRemoteDetect: Boolean =
                croppersDetected && !localReady && !c2.nodeTask.isFromCache
            if (useRemoteDetect) {
                if (serverDetCache == -1) {
                    serverDetCache =
                        if ("1" == CMSService.getInstance().getParamConfig("cd_paper_enable_server_det", "1")
                        ) 1 else 0
                }
                // The server branch records runtime=server and a walle_status stat, which is
                // "default" when pageKey is blank. It then runs SizeLimitedBranch, remote
                // detection, a filter upload renamed "cor_filter_upload" and DetectUpNode, tagging
                // the I/O part "request_io".
                createResult = if (serverDetCache == 1) {
                    b.statInfo.putStat("select", "runtime", "server")
                    var status: String = "default"
                    if (!StringUtils2.isBlank(c2.nodeTask.pageKey)) {
                        status = WamaTaskRecordHelper.getTaskStatus(c2.nodeTask.pageKey)
                    }
                    b.statInfo.putStat("select", "walle_status", status)
                    ChainBuilderView<Any?, _, _>(
                        (ProcessChainBuilder.fromValue<Any?, ScanSource, PaperPageDetail>(d, PaperPageDetail::class.java) as ProcessChainBuilder<Any?, Any?, Any?>)
                            .thenChainFactory(SizeLimitedBranch())
                            .withTag("request_io")
                            .then(RemoteDetectFlow.RemoteDetectNode(false))
                            .then(FilterUploadNode2<PaperPageDetail>().renameNode("cor_filter_upload") as IProcessNode<Any?, Any?, Any?>)
                            .then(RemoteDetectFlow.DetectUpNode().sendWhenFinish(1))
                            .withTag("default")
                    )
                } else {
                    // With server detection switched off, the remote case falls back to the same
                    // local chain as below.
                    ChainBuilderView<Any?, _, _>(
                        (ProcessChainBuilder.fromValue<Any?, ScanSource, PaperPageDetail>(d, PaperPageDetail::class.java) as ProcessChainBuilder<Any?, Any?, Any?>)
                            .thenChainFactory(BigImageSelectFactory(croppersDetected, localReady, b))
                            .then(SmartCorrectNode<Any?>("Correct"))
                            .then(PicCompressProcessNode<PaperPageDetail>("algorithm", true))
                            .then(CorrectIdNode())
                    )
                }
            } else {
                // The local chain picks the image through BigImageSelectFactory, which gets both
                // flags, then runs smart correction, algorithm compression and CorrectIdNode.
                createResult = ChainBuilderView<Any?, _, _>(
                    (ProcessChainBuilder.fromValue<Any?, ScanSource, PaperPageDetail>(d, PaperPageDetail::class.java) as ProcessChainBuilder<Any?, Any?, Any?>)
                        .thenChainFactory(BigImageSelectFactory(croppersDetected, localReady, b))
                        .then(SmartCorrectNode<Any?>("Correct"))
                        .then(PicCompressProcessNode<PaperPageDetail>("algorithm", true))
                        .then(CorrectIdNode())
                )
            }
        } else {
            createResult = ProcessChainBuilder.fromNode(InfoAttachNode("correct_cache"))
        }
        return createResult
    }

    /**
     * Same as createRequestNode, and routed through the same buildRequestNode logic.
     */
    @JvmStatic
    fun createCachedRequestNode(f: CacheItem.SmartImageCache, b: IProcessNode.NodeContext<*>): ProcessChainBuilder<*, *, *> {
        return buildRequestNode(f, b)
    }

    /**
     * z chooses multi-point detection ("edgdet"). Otherwise a clamped EdgeDetectNode runs, with
     * its GPU flag from useTwice, followed by EdgeToSmartNode. Both variants name their detector
     * after the task's pageKey and enable error reporting.
     */
    @JvmStatic
    fun createDetectNode(
        z: Boolean,
        b: IProcessNode.NodeContext<*>,
        b3: BitmapHolder?,
        b4: IProcessNode.NodeContext<*>?
    ): ProcessChainBuilder<*, *, *> {
        val createResult: ProcessChainBuilder<*, *, *>
        if (z) {
            val detectNode = MultiPointDetectNode<Any?>("edgdet")
            detectNode.setAlgoName((b.global as PaperPageDetail).nodeTask.pageKey)
            createResult = ChainBuilderView<Any?, _, _>(
                ProcessChainBuilder.fromNode(detectNode.setErrorEnable(true))
            )
        } else {
            val edgeNode = EdgeDetectNode<Any?>()
            edgeNode.setDetectorName((b.global as PaperPageDetail).nodeTask.pageKey)
            edgeNode.setClamp(true)
            edgeNode.setUseGpu(useTwice())
            createResult = ChainBuilderView<Any?, _, _>(
                ProcessChainBuilder.fromNode(edgeNode.setErrorEnable(true))
                    .then(EdgeToSmartNode<Any?>())
            )
        }
        return createResult
    }

    /**
     * Runs MainProcessCreateNode, then ResultEntryFactory, then one ChainNode that receives the
     * handler list in the given order.
     */
    @JvmStatic
    fun createCreateNode(list: List<ProcessNodeHandler>): ProcessChainBuilder<Void, Void, PaperPageDetail> {
        return ChainBuilderView<Void, Void, PaperPageDetail>(
            ProcessChainBuilder.fromNode(MainProcessCreateNode("create") as IProcessNode<Void, Any?, PaperPageDetail>)
                .thenChainFactory(ResultEntryFactory() as ProcessChainBuilder.ChainFactory<Any?, Void, PaperPageDetail>)
        ).then(
            ChainNode(list)
        )
    }

    @Deprecated("")
    @JvmStatic
    fun createOriginUploadNode(state: PaperPageStateHolder): ProcessChainBuilder<*, *, PaperPageStateHolder> {
        // A state that already has a result type yields an empty-string value and skips the upload
        // entirely.
        val createResult: ProcessChainBuilder<*, *, PaperPageStateHolder> =
            if (state.state.hasResultType()) {
                ProcessChainBuilder.fromValue<Any?, String, PaperPageStateHolder>("", PaperPageStateHolder::class.java)
            } else {
                // The non-cached path tries UseSmartCacheNode first, then uploads the origin image
                // with errors enabled.
                val uploadNode = PicUploadNode<PaperPageStateHolder>("origin")
                uploadNode.setErrorEnable(true)
                ProcessChainBuilder.fromNode(UseSmartCacheNode<Any?>())
                    .then(uploadNode)
                    .then(object : IProcessNode<String, String?, PaperPageStateHolder>("update_img") {
                        // Stores the uploaded string s as the holder's label and reports success
                        // with a null output.
                        override fun processInner(
                            b: IProcessNode.NodeContext<PaperPageStateHolder>,
                            s: String,
                            a: IProcessNode.ResultCallback<String?, PaperPageStateHolder>
                        ) {
                            val h: PaperPageStateHolder = b.global as PaperPageStateHolder
                            h.setLabel(s)
                            a.onResult(true, b, null as String?)
                        }
                    })
            }
        return createResult
    }

    /**
     * Works out the crop parameters, logs them, then returns a cached ResultPackNode if one
     * exists, or else the full upload-and-detect chain.
     */
    private fun buildRequestNode(f: CacheItem.SmartImageCache, b: IProcessNode.NodeContext<*>): ProcessChainBuilder<*, *, *> {
        val c2: PaperPageDetail = b.global as PaperPageDetail
        val c7 = c2.nodeTask
        val cropInfo = c7.task.cropRect
        val uploadType: String? = c7.uploadType
        // TextUtils.equals treats a null uploadType as not "origin", so request stays false.
        val request =
            c7.isRequestEnabled && TextUtils.equals(uploadType, "origin")
        val extraLog: HashMap<String, String?> = HashMap()
        extraLog["request_enable"] = if (c7.isRequestEnabled) "1" else "0"
        extraLog["uploadImageType"] = uploadType
        var fixSplit = false
        var rect: FloatArray? = null
        // Remote cropping starts as enabled only when requests and the user switch are both on.
        // Every branch that settles the crop locally clears it.
        var remoteCrop = c7.isRequestEnabled && c7.isUserSwitchOn
        var useStart = false
        var startDirect: String? = null
        extraLog["user_switch"] = if (c7.isUserSwitchOn) "1" else "0"
        if (request) {
            // An extended crop type without a rect uses start-direction mode with a fixed split:
            // cropType 100 starts "left" and any other extended type starts "right".
            if (cropInfo != null && cropInfo.rect == null && cropInfo.isExtendedType) {
                useStart = true
                fixSplit = true
                remoteCrop = false
                startDirect = if (cropInfo.cropType == 100) "left" else "right"
                extraLog["auto_source_start"] = "1"
            } else if (cropInfo != null && cropInfo.cropType == 4) {
                remoteCrop = false
                fixSplit = true
                extraLog["fix_split"] = "1"
                rect = cropInfo.rect
            } else if (cropInfo == null || cropInfo.cropType == 1) {
                if (cropInfo != null && cropInfo.cropType == 1) {
                    if (cropInfo.rect != null) {
                        rect = cropInfo.rect
                        extraLog["invalid_auto"] = "1"
                        remoteCrop = false
                    }
                } else if (cropInfo != null && cropInfo.rect == null && cropInfo.isFreeformType) {
                    Logger2.e("invalid crop params:the crop type is fix but crop values is null")
                }
            } else {
                // Any other crop type is sent with its own rect, and remote crop is off.
                rect = cropInfo.rect
                extraLog["not_auto"] = "1"
                remoteCrop = false
            }
        } else {
            // Without an origin request, remote crop is always off.
            remoteCrop = false
        }
        extraLog["crop_rect"] = if (cropInfo != null) cropInfo.toString() else "null"
        extraLog["remote_crop"] = if (remoteCrop) "1" else "0"
        // The details map is passed through c2.setParams and then logged alongside extraLog under
        // "create_request".
        val details = HashMap<String, String>()
        c2.setParams(details)
        extraLog["node_tag"] = b.statInfo.nodeTag
        AutoCropMonitor.recordLog(c2.id, "create_request", details, extraLog)
        val rotation = c2.info.splitConfig
        // Example: a splitConfig of 90 degrees, not flipped, gives applyRotate false and degree
        // 90. If flipped with a compressed image, it gives applyRotate true and degree 0. With no
        // splitConfig, degree is 0.
        val applyRotate: Boolean = (rotation == null || rotation.isFlipped) && c7.isCompressed
        val degree: Int = if (rotation != null && !applyRotate) rotation.degrees else 0
        val hold = c7.imageInfo
        val builder = ScanFlowHelper.OptionsBuilder(hold)
        builder.setGenres(c7.genreList)
        builder.setSplitQuestions(c2.info.images)
        builder.setRemoteCrop(remoteCrop)
        builder.setCropType(if (cropInfo != null) cropInfo.cropType.toString() else null)
        builder.setExtras(c7.extras)
        builder.setApplyRotate(applyRotate)
        builder.setDegree(degree)
        builder.setLongStrip(c2.nodeTask.isLongStrip)
        builder.setCropRect(rect)
        // Multi-genre tasks always skip cropping, whatever isSkipCrop says.
        builder.setSkipCrop(c7.isSkipCrop || c7.isMultiGenre)
        builder.setStartDirect(useStart, startDirect)
        builder.setCropKey(c7.cropKey)
        builder.setFixSplit(fixSplit)
        builder.setHeicEnabled(c2.nodeTask.isHeicEnabled)
        val filterFlow: Boolean
        // The filter cache is considered only when a resultImage exists. Multi-genre pages also
        // need a non-empty pageList.
        filterFlow = if (c2.nodeTask.isMultiGenre) {
            val pageList = c2.info.pageList
            if (pageList == null || pageList.pages.isEmpty()) {
                false
            } else {
                c2.info.resultImage != null
            }
        } else {
            c2.info.resultImage != null
        }
        var removeResult: RemoverResultRepository.RemoverResult? = null
        if (filterFlow) {
            // The removal result is looked up under processedImage, or under the rectified URL
            // built from info when that is null. It may stay null and is still packed.
            val key = c2.info.processedImage ?: ResultUrls.buildRectifiedUrl(c2.info)
            removeResult =
                ((c2.resultModel as StudyEditDependencies).finisher as RemoverResultRepository).findResult(
                    key
                )
        }
        // The thumbnail key is probed first. A hit that has a result image ends the routine with a
        // "filter_cache" node.
        val rotate = c2.info.thumbnail
        val rotateResult =
            ((c2.resultModel as StudyEditDependencies).finisher as RemoverResultRepository).findResult(rotate)
        if (filterFlow && rotateResult != null && rotateResult.hasResultImage()) {
            return ProcessChainBuilder.fromNode(
                ResultPackNode("filter_cache", rotateResult, removeResult)
            )
        }
        // This looks up the original full-image key, separately from the rotate key
        // above.
        val original = ResultUrls.buildFullUrl(c2.info)
        // This is reached only when the thumbnail probe missed, and it follows the same packing
        // rule.
        val originalResult =
            ((c2.resultModel as StudyEditDependencies).finisher as RemoverResultRepository).findResult(original)
        if (filterFlow && originalResult != null && originalResult.hasResultImage()) {
            return ProcessChainBuilder.fromNode(
                ResultPackNode("filter_cache", originalResult, removeResult)
            )
        }
        // With no cache hit, the chain starts from the SmartImageCache value, and the upload steps
        // are tagged "request_io".
        val c6 = (ProcessChainBuilder.fromValue<Any?, CacheItem.SmartImageCache, PaperPageDetail>(f, PaperPageDetail::class.java) as ProcessChainBuilder<Any?, Any?, Any?>)
            .withTag("request_io")
        // Extended split configs go through ChainNodeFactory, and all others through
        // UploadParamNodeFactory. Both then upload the page (DetectNodeSelector) and cache the remote result.
        val closeTwice =
            if (c2.info.splitConfig != null && c2.info.splitConfig.isExtended) {
                c6.thenFactory(ChainNodeFactory(builder))
            } else {
                c6.thenFactory(UploadParamNodeFactory(builder))
            }.thenFactory(
                DetectNodeSelector(c2)
            )
                .then(ScanFlowHelper.CacheRemoteNode() as IProcessNode<Any?, Any?, Any?>)
                .withTag("default")
        // Wrapped in ChainBuilderView like the other non-cached chains.
        return ChainBuilderView<Any?, _, _>(closeTwice)
    }

    /**
     * Mode 1 always returns true and mode 2 always false. Any other mode, including the default 0,
     * depends on the device level: level 3 gives false and level 4 or above gives true.
     */
    private fun useTwice(): Boolean {
        if (closeTwiceDetectCache == -1) {
            closeTwiceDetectCache = StringUtils2.parseIntOrDefault(
                CMSService.getInstance().getParamConfig("enable_close_twice_detect", "0"),
                0
            )
        }
        val mode = closeTwiceDetectCache
        return mode == 1 || mode != 2 && DevicePerformance.getPerformanceLevel() >= 4
    }

    annotation class HD_REPLACE {
        companion object {
            const val DEFAULT = 0
            const val REPLACE = 1
            const val ROLLBACK = -1
        }
    }
}
