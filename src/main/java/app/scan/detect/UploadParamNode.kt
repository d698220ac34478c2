/*
 * Process node that turns the incoming image cache item into a PaperInfo upload description. It
 * fills a map of request arguments from the scan options, and crop, rotate, padding, split and
 * genre settings each add entries, often mirrored into PaperInfo extras or stats. Remote layers
 * from splitResults go through builders from RemoverResultBuilderFactory: translate requests
 * become separate PaperInfo params, and the others extend the genre string and merge their extras.
 * The map is finally serialised as the filter_args JSON param and handed to the callback as a
 * success.
 */
package app.scan.detect

import android.text.TextUtils
import app.camera.factory.AutoCropMonitor
import app.capture.PaperInfo
import app.context2.Logger2
import app.walle.ParamHolder
import com.alrivik.feature.study.edit.CyleRioInfoImpl
import com.alrivik.feature.study.edit.task.process.CaptureProcessContext
import com.alrivik.feature.study.edit.task.process.IProcessNode
import com.alrivik.feature.study.edit.task.process.IProcessNode.NodeContext
import com.alrivik.feature.study.edit.task.process.IProcessNode.ResultCallback
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE
import app.remover.RemoverLayer
import app.remover.RemoverResultBuilder
import app.remover.RemoverResultBuilderFactory
import com.alrivik.brivanix.cache.CacheItem
import java.util.Arrays
import org.json.JSONObject

/**
 * 组装上传参数
 */
class UploadParamNode(private val params: ScanFlowHelper.OptionsBuilder) : IProcessNode<Any?, PaperInfo, Any?>("im_2_upload_param") {

    override fun processInner(
        cache: NodeContext<Any?>,
        input: Any?,
        callback: ResultCallback<PaperInfo, Any?>,
    ) {
        // A null input takes the else branch below and gives a PaperInfo with null key and label.
        val cacheItem = input as CacheItem.SmartImageCache?
        val multiGenre = params.multiGenre
        val genres = params.genres
        if (multiGenre) {
            Logger2.logState(genres?.isNotEmpty() == true)
        }
        // Remote cropping is wanted only when forceRemote is set and no fixed rotation angle is
        // given.
        var remoteCrop = params.forceRemote && params.rotateMode == 0
        // The server is asked to extract the crop only when the client has no crop quad and
        // saveCache is set.
        var needExtractCrop = (params.cropQuad == null && params.saveCache)
        val requestArgsContent: MutableMap<String, String> = HashMap()
        val selectKey: String
        var selectedValue: String? = null
        // Keeping a selection always forces server crop extraction and lets remoteCrop follow
        // forceRemote regardless of rotateMode. Any key other than exactly left, null included,
        // becomes right.
        if (params.keepSelection) {
            selectKey = if (TextUtils.equals(params.selectionKey, "left")) {
                "left"
            } else {
                "right"
            }
            selectedValue = selectKey
            remoteCrop = params.forceRemote
            needExtractCrop = true
        }
        val info: PaperInfo
        // Multi-path caches pass all their paths, while other items pass their single key and
        // label.
        if (cacheItem is CacheItem.MultiPathCache) {
            info = PaperInfo(
                "filter_fusion",
                -1,
                cacheItem.getPaths()
            )
        } else {
            info = PaperInfo(
                null,
                null,
                cacheItem?.getKey(),
                cacheItem?.getLabel(),
                "filter_fusion",
                -1
            )
        }
        val genre = params.genre
        // With multiGenre the base genre comes from the default options, and the selected genre is
        // sent later as fallback_genre.
        val genreVal = if (multiGenre) {
            (ScanFlowHelper.DEFAULT_OPTIONS as CyleRioInfoImpl).getGenre()
        } else {
            genre.getGenre()
        }
        requestArgsContent["rectify"] = "True"
        if (AutoCropMonitor.isEnabled()) {
            cache.statInfo.putStat(nodeName, "crop_setting", "1")
        } else {
            cache.statInfo.putStat(nodeName, "crop_setting", "0")
        }
        if (needExtractCrop) {
            requestArgsContent["auto_crop"] = "true"
            info.putParam("auto_crop", "true")
            info.putObjectExtra("remote_crop", true)
            cache.statInfo.putStat(nodeName, "remote_crop", "1")
        } else {
            // When the crop is not extracted remotely, the request state is logged: the crop rect
            // as text (or the word null), the autoCrop flag and the node tag. Page logs for this
            // id are then flushed.
            val map: MutableMap<String, String?> = HashMap()
            val cropRect = params.cropQuad
            map["request_cropRect"] =
                if (cropRect == null) "null" else Arrays.toString(cropRect)
            map["request_autoCrop"] = if (params.saveCache) "1" else "0"
            map["node_tag"] = cache.statInfo.nodeTag
            val tags: MutableMap<String, String?> = HashMap()
            (cache.global as ParamHolder).setParams(tags)
            AutoCropMonitor.recordLog(
                (cache.global as ParamHolder).id,
                "start_request", tags, map
            )
            AutoCropMonitor.flushPageLogs(
                (cache.global as ParamHolder).id,
                cache.statInfo.nodeTag, cache.statInfo.bizName
            )
        }
        val rotateMode = params.rotateMode
        // A fixed rotation angle takes precedence, and automatic rotation is requested only when
        // the angle is 0 and remoteCrop holds.
        if (rotateMode != 0) {
            requestArgsContent["rotate_angle"] = rotateMode.toString()
        } else if (remoteCrop) {
            info.putObjectExtra("auto_rotate", true)
            requestArgsContent["auto_rotate"] = "true"
            info.putParam("auto_rotate", "true")
            cache.statInfo.putStat(nodeName, "auto_rotate", "1")
        }

        selectedValue?.let {
            requestArgsContent["column_select"] = it
        }
        if (params.skipRotate) {
            info.putObjectExtra("a4_padding", true)
            cache.statInfo.putStat(nodeName, "a4_padding", "1")
            requestArgsContent["need_padding_a4"] = "true"
        }
        val cropRect = params.cropQuad
        if (cropRect != null) {
            try {
                val cropInfo = StringBuilder()
                // Joins the quad with commas, so 1, 2, 3, 4 becomes 1,2,3,4. The same string is
                // used for the crop_quad argument and the rect param.
                for (i in cropRect.indices) {
                    cropInfo.append(cropRect[i])
                    if (i != cropRect.size - 1) {
                        cropInfo.append(",")
                    }
                }
                requestArgsContent["crop_quad"] = cropInfo.toString()
                info.putParam("rect", cropInfo.toString())
            } catch (e: Exception) {
                Logger2.logError()
            }
        }
        val cropType = params.cropType
        if (!TextUtils.isEmpty(cropType)) {
            requestArgsContent["business"] = cropType!!
        }
        val captureMode =
            (cache.global as CaptureProcessContext).captureMode
        if (captureMode != null) {
            requestArgsContent["quality"] = CAPTURE_MODE.getRequestName(captureMode)
        }
        // supported_genre is set from genres here, and with multiGenre it is written again from
        // params.genres.
        if (genres != null) {
            val joinGenreIds = ScanFlowHelper.joinGenreIds(genres)
            requestArgsContent["supported_genre"] = joinGenreIds
        }
        if (multiGenre) {
            info.putObjectExtra("auto_filter_select", "1")
            requestArgsContent["supported_genre"] = ScanFlowHelper.joinGenreIds(
                params.genres
            )
            requestArgsContent["fallback_genre"] = genre.getGenre()
        }
        try {
            val extras = params.extras
            if (extras != null) {
                val clientInfo = JSONObject()
                // Each extra becomes a field of a JSON object stored as the client_info string. A
                // failure is logged and the argument is left out.
                for ((key, value) in extras) {
                    clientInfo.put(key, value)
                }
                requestArgsContent["client_info"] = clientInfo.toString()
            }
        } catch (e: Exception) {
            Logger2.logError()
        }
        if (params.skipRemote) {
            requestArgsContent["need_spit_questions"] = "True"
        }
        // The split check applies only when the server extracts the crop. The flag is also put in
        // the node context cache.
        if (params.skipCrop && needExtractCrop) {
            info.putObjectExtra("check_split", true)
            cache.cache.put("check_split", true)
            requestArgsContent["need_split_columns"] = "True"
            cache.statInfo.putStat(nodeName, "det_split", "1")
        }

        if (!TextUtils.isEmpty(params.rotateUrl)) {
            info.putObjectExtra("crop_type", params.rotateUrl)
        }

        // The genre string grows by a pipe and the type for each non-translate layer, so genre doc
        // plus a layer of type handwriting gives doc|handwriting.
        val genreBuilder = StringBuilder(genreVal)

        // 解析远程图层参数
        val splitResults = params.splitResults
        if (splitResults != null) {
            if (splitResults.isNotEmpty()) {
                for (layer in splitResults) {
                    // The factory result is cast to a builder for the base layer type so that any
                    // layer can be passed to build.
                    val requestFill = (RemoverResultBuilderFactory.createResultBuilder(layer)
                            as RemoverResultBuilder<RemoverLayer>)
                        .build(layer, info)
                    // A null request means the layer contributes nothing, as for a TranslateLayer
                    // with origin set.
                    if (requestFill != null) {
                        // Translate requests do not touch the request argument map or genre.
                        // Instead their extras go into a separate translate_args JSON param, with
                        // the translate and business params set beside it.
                        if (requestFill.type == "translate") {
                            val map = JSONObject()
                            for (entry in requestFill.extras!!.entries) {
                                map.put(entry.key, entry.value)
                            }
                            info.putParam("translate_args", map.toString())
                            info.putParam("translate", "True")
                            info.putParam("business", "filter")
                        } else {
                            genreBuilder.append("|").append(requestFill.type)
                            requestFill.extras?.let {
                                requestArgsContent.putAll(it)
                            }
                            requestFill.params?.let {
                                info.getTags().putAll(it)
                            }
                        }
                    }
                }
                // The layer list is attached to the extras only when it is non-empty.
                info.putObjectExtra("remote_layers", params.splitResults)
            }
        }

        // Written after the layer loop so the genre includes every appended layer type.
        requestArgsContent["genre"] = genreBuilder.toString()
        val jsonObject = JSONObject()
        for ((key, value) in requestArgsContent) {
            jsonObject.put(key, value)
        }
        info.putParam("filter_args", jsonObject.toString())
        // Always reports success.
        callback.onResult(true, cache, info)
    }
}
