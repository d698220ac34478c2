/*
 * Serves asset-related JS bridge commands from a web page: querying assets, uploading a list of
 * pictures as an asset, and opening camera, album, WX or file pickers to add pages to an existing
 * asset. execute dispatches on the command string and answers through the ResultCallback, never
 * through its return value. Upload commands build an AssetIncreaseTaskRecord in uploadPictureList
 * and queue it with AssetIncreaseManager, whose upload callback answers the page later. Picker
 * commands check the request, build ExportParams through parseAssetConfig or buildAssetInfo, send
 * a window-opening message through EventDispatcher and reply OK at once, so OK only means the
 * picker was requested. Image filter names from the request's ext object go through mapFilterType
 * before they reach a picker.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler

import android.text.TextUtils
import android.util.Log
import app.camera7.PaperLimitConfig
import app.jsapi.JsApiExecutor
import app.jssdk.ResultCallback
import app.trace3.TraceSpanFactory
import account.ids.ToolbarItemIds
import com.alibaba.fastjson.JSON
import com.bririlin.scank.feature.asset.handler.QueryAssetsApiV2
import com.bririlin.scank.feature.asset.handler.QueryFixFolderApi
import com.bririlin.scank.feature.asset.handler.StringResultCallback
import com.bririlin.scank.feature.asset.model.AssetItem
import com.bririlin.scank.feature.asset.upload.AssetIncreaseManager
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord
import com.bririlin.scank.feature.asset.upload.AssetsPictureRecord
import com.bririlin.scank.feature.asset.upload.ProgressData
import com.bririlin.scank.request.RequestCallBack
import com.uc.base.jssdk.JSApiParams
import com.uc.base.jssdk.JSApiResult
import com.uc.base.jssdk.JsSdkManager
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.selsara.view.AssetUploadDialog
import com.alrivik.feature.study.home.tab.NorsaNixID
import com.alrivik.feature.study.livedata.EventLiveData
import com.alrivik.feature.study.main.StudyCameraWindowConfig
import com.alrivik.feature.study.main.StudyWindowController
import com.alrivik.feature.study.main.StudyWindowFlags
import com.alrivik.feature.study.main.model.CameraTabListModel
import com.alrivik.feature.study.main.tab.CameraTabID
import com.alrivik.feature.study.main.tab.CameraTabManager2
import com.alrivik.feature.study.main.tab.config.TabStaticConfigProvider
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel
import com.alrivik.feature.study.trace.AssetTraceHelper
import com.alrivik.feature.wximport.WXImportController
import com.alrivik.brivanix.cache.CacheItem
import com.ucweb.common.util.thread.ThreadManager
import logging.Logger
import message.EventDispatcher
import message.MessageIds
import lormenix.CameraTabConfig
import renneto.RenneToKeys
import export.ExportParams
import java.util.UUID
import org.json.JSONException
import org.json.JSONObject

class AssetJsApiHandler : JsApiExecutor {
    /**
     * Delegates the permission check for each api, params and page url to the shared JsSdkManager
     * instance, so this handler adds no rules of its own.
     */
    override fun checkAuth(api: String, params: String, url: String): Boolean {
        return JsSdkManager.getInstance().checkAuth(api, params, url)
    }

    /**
     * Returns an empty string on every path; results reach the page only through callback. A cmd
     * that matches no branch gets no callback reply at all.
     */
    override fun execute(cmd: String, json: JSONObject, type: Int, bizData: String, callback: ResultCallback): String {
        when (cmd) {
            "camera.queryAsset" -> QueryAssetsApiV2.requestAssetsAsJson(JSON.parseObject(json.toString()),
                object : StringResultCallback() {
                    override fun onSuccess(data: String, code: Int, msg: String?) {
                        replySuccess(data, callback)
                    }

                    override fun onError(error: String, code: Int, msg: String?) {
                        replyError(error, callback)
                    }
                })
            "camera.addAsset" -> uploadPictureList(json, callback)
            "camera.addDrawBookAsset" -> {
                // Uses an already known album folder id when there is one; otherwise the folder id
                // is looked up asynchronously and the upload continues inside that lookup's
                // callback.
                val parentId = QueryFixFolderApi.albumFid()
                if (!TextUtils.isEmpty(parentId)) {
                    try {
                        // A failed put is ignored, so the upload still runs, and uploadPictureList
                        // then falls back to whatever parentId the request carried, or "0".
                        json.put("parentId", parentId)
                    } catch (e: JSONException) {
                        //ignored
                    }
                    uploadPictureList(json, callback)
                } else {
                    // The upload starts only once the lookup succeeds; if it fails, the page gets
                    // an error reply and no task is queued.
                    QueryFixFolderApi.queryFolderId("album_painting", object : RequestCallBack<String> {
                        override fun onSuccess(any: String) {
                            try {
                                json.put("parentId", any as String)
                            } catch (e: JSONException) {
                                //ignored
                            }
                            uploadPictureList(json, callback)
                        }

                        override fun onFailure(code: Int, message: String?) {
                            replyError("can not get paiting id", callback)
                        }
                    })
                }
            }
            "camera.addAssetExtraPic" -> {
                // importType defaults to "camera" here, so a request without it takes the
                // camera-tabs path.
                val importType = json.optString("importType", "camera")
                if ("camera" == importType) {
                    addAssetFromCameraTabs(json, callback)
                } else if ("album" == importType) {
                    val entry = json.optString("entry", "add_pages")
                    val function = json.optString("function")
                    val tabID = NorsaNixID.get(function)
                    // Only these tab ids may add album pages to an asset; anything else is
                    // answered INVALID_PARAM with invalid_tab_config before any asset config is
                    // read. This list is shorter than the one accepted by ScanTabFilter for the
                    // camera path.
                    if (tabID == NorsaNixID.PAPER_SCAN || tabID == NorsaNixID.PAPER
                        || tabID == NorsaNixID.SCREEN_RECORDER || tabID == NorsaNixID.PAINT_REMOVE
                        || tabID == NorsaNixID.SCAN_BOOK
                        || tabID == NorsaNixID.LICENSE_PHOTO|| tabID == NorsaNixID.CERTIFICATE
                    ) {
                        //图集tab随便哪个
                    } else {
                        callback.onResult(
                            JSApiResult(
                                JSApiResult.JsResultStatus.INVALID_PARAM,
                                "{ msg: \"invalid_tab_config\"} "
                            )
                        )
                        return ""
                    }
                    // Null when assetConfig is missing, has no fid, or has no free image slots;
                    // see parseAssetConfig.
                    val assetExportParams = parseAssetConfig(json)
                    if (assetExportParams == null) {
                        callback.onResult(
                            JSApiResult(
                                JSApiResult.JsResultStatus.INVALID_PARAM,
                                "{ msg: \"invalid_asset_config\"} "
                            )
                        )
                        return ""
                    }
                    // A fresh UUID becomes both the session id of the export params and the trace
                    // id, so the root trace and the edit span recorded next share one id.
                    val traceId = UUID.randomUUID().toString()
                    assetExportParams.sessionId = traceId
                    TraceSpanFactory.startTrace(
                        "span_asset_edit_root",
                        traceId, "span_asset_edit_trace"
                    ).startSpan()
                    AssetTraceHelper.recordEditSpan("asset_add_pic_camera", traceId, assetExportParams.traceParams())
                    val config = JSONObject()
                    // maxCount falls back to the paper input limit from PaperLimitConfig when the
                    // request has none.
                    val maxCount = json.optInt("maxCount", PaperLimitConfig.getMaxPaperInputCount())
                    try {
                        config.put("maxCount", maxCount)
                        config.put("forceMaxCount", json.optBoolean("force_max_count", false))
                        config.put("exit_window", json.optBoolean("exit_window", true))
                        config.put("wxImportEnable", json.optBoolean("wxImportEnable", false))
                        config.put("pdfImportEnable", json.optBoolean("pdfImportEnable", false))
                        // maxPickCount is written only for multi-select: maxCount 1 leaves it out,
                        // while maxCount 9 writes both maxCount and maxPickCount as 9.
                        if (maxCount > 1) {
                            config.put("maxPickCount", maxCount)
                        }
                    } catch (e: Exception) {
                        //ignored
                    }
                    // ext arrives as a JSON string and is parsed separately; when nothing is
                    // parsed, mappedFilter keeps FILTER_DEFAULT.
                    val ext = JSON.parseObject(json.optString("ext", ""))
                    var mappedFilter = FILTER_DEFAULT
                    if (ext != null) {
                        val filter = ext.getString("image_filter")
                        // An empty filter or the default name leaves filter_default in place; any
                        // other name is mapped, for example "oil_painting" becomes
                        // "painting_drawing_oil_painting".
                        if (!TextUtils.isEmpty(filter) && FILTER_DEFAULT != filter) {
                            mappedFilter = mapFilterType(filter)
                        }
                    }
                    val keysExtra: HashMap<String, Any?> = HashMap()
                    keysExtra["filter_type"] = mappedFilter
                    val imageCallback =
                        BrivaNixCacheCallback(function, maxCount, keysExtra, assetExportParams)
                    val param = JSApiParams()
                    param.setParams(config)
                    // The payload is a plain array, so its elements are told apart only by
                    // position: params, image callback, entry, an empty string and the resolved
                    // tab id.
                    EventDispatcher.getInstance().sendMessage(
                        MessageIds.OPEN_ALBUM_IMPORT,
                        0,
                        0,
                        arrayOf<Any?>(
                            param,
                            imageCallback,
                            entry,
                            "",
                            NorsaNixID.get(function)
                        )
                    )
                    // Replies OK as soon as the album import message is sent, before the user has
                    // picked any image.
                    callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, ""))
                }
            }
            "camera.addAssetFromScanDoc" -> addAssetByImportType(json, callback)
            "camera.popAssetUploadProgress" -> {
                // The fid value is read here but not kept.
                json.optString("fid")
                val fileName = json.optString("fileName")
                val previewUrl = json.optString("preview_url")
                // Shows the progress dialog for the task record the upload manager currently
                // holds, which is not looked up by the request's fid.
                AssetUploadDialog.showUploadDialog(
                    fileName, previewUrl, null,
                    AssetIncreaseManager.getInstance().currentTaskRecord
                )
                // Answers with an empty JSON object rather than an empty string as the OK payload.
                callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, JSONObject()))
            }
        }
        return ""
    }

    /**
     * Chooses the import flow from importType: "camera" opens a single-tab scan camera, "album"
     * the album picker, "wx" the WX picker, and "filepicker" the file importer. Each flow builds
     * its own ExportParams through buildAssetInfo and sets its own importSource; any other
     * importType, including a missing one, gets no reply.
     */
    fun addAssetByImportType(json: JSONObject, callback: ResultCallback) {
        val importType = json.optString("importType")
        // Logs the current call stack under the add_asset tag, which shows who invoked this path.
        ULog.i("add_asset", "addAssetFromScanDoc " + Log.getStackTraceString(Throwable()))
        if ("camera" == importType) {
            val entry = json.optString("entry", "add_pages")
            val function = json.optString("function")
            if (TextUtils.isEmpty(function)) {
                callback.onResult(
                    JSApiResult(
                        JSApiResult.JsResultStatus.INVALID_PARAM,
                        "{ msg: \"invalid_tab_function\"} "
                    )
                )
                return
            }
            // Builds the tab groups from the function name alone; an unknown function yields an
            // empty list and an INVALID_PARAM reply.
            val tabGroups = CameraTabConfig.createSingleTab(function, function)
            if (tabGroups.isEmpty()) {
                callback.onResult(
                    JSApiResult(
                        JSApiResult.JsResultStatus.INVALID_PARAM,
                        "{ msg: \"invalid_tab_add_pic_config\"} "
                    )
                )
                return
            }

            val ext = JSON.parseObject(json.optString("ext", ""))
            // Unlike the album, WX and file flows, filter_type is added here only when a
            // non-default filter was requested, so the key may be absent.
            val keysExtra: MutableMap<String, Any> = HashMap()
            if (ext != null) {
                val filter = ext.getString("image_filter")
                if (!TextUtils.isEmpty(filter) && FILTER_DEFAULT != filter) {
                    keysExtra["filter_type"] =
                        mapFilterType(filter)
                }
            }
            val info = buildAssetInfo(json)
            // Overrides the "ALBUM" source that buildAssetInfo sets by default.
            info.importSource = "SCAN"
            val builder = CameraTabManager2.Builder2()
            builder.setTabs(tabGroups)
            val configBuilder = StudyCameraWindowConfig.Builder2()
            configBuilder.setTabConfig(builder.build())
            configBuilder.putValue(RenneToKeys.ENTRY, entry)
            // These values configure the camera window for edit mode with no album entry, history
            // entry, tab bar, auto shoot or guide, so the user can only shoot pages for this
            // asset.
            configBuilder.putValue(StudyCameraWindowConfig.QC_MODE, "normal")
            configBuilder.putValue(RenneToKeys.PAGE_MODE, "edit")
            configBuilder.putValue(RenneToKeys.SHOW_ALBUM_ENTRY, false)
            configBuilder.putValue(RenneToKeys.SHOW_HISTORY_ENTRY, false)
            configBuilder.putValue(RenneToKeys.SHOW_TAB_BAR, false)
            configBuilder.putValue(RenneToKeys.ENABLE_AUTO_SHOOT, false)
            configBuilder.putValue(RenneToKeys.SHOW_GUIDE, false)
            configBuilder.putValue(RenneToKeys.ASSET_EXPORT_PARAMS, info)
            configBuilder.putValue(RenneToKeys.EXTRA_PARAMS, keysExtra)
            configBuilder.putValue(
                RenneToKeys.BOTTOM_MENU_STYLE,
                BottomMenuVModel.ItemStyle.PDF_LEFT_IMAGE_RIGHT
            )
            val flagsBuilder = StudyWindowFlags.Builder2()
            // Keeps an existing window in place and reuses an open camera window instead of
            // stacking a new one.
            flagsBuilder.put(StudyWindowFlags.REPLACE_EXIST_WINDOW, false)
            flagsBuilder.put(StudyWindowFlags.REUSE_CAMERA_WINDOW, true)
            val flags: StudyWindowFlags = flagsBuilder.build()
            val cameraConfig = configBuilder.build()
            EventDispatcher.getInstance().sendMessage(
                MessageIds.OPEN_CAMERA_WINDOW, 0, 0,
                StudyWindowController.OpenCameraParams(cameraConfig, flags)
            )
            // OK is sent right after the open-window message, not after pages are captured.
            callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, ""))
        } else if ("album" == importType) {
            val entry = json.optString("entry", "add_pages")
            val function = json.optString("function")
            val config = JSONObject()
            // Same picker config as the camera.addAssetExtraPic album path, including maxPickCount
            // only when maxCount is above 1.
            val maxCount = json.optInt("maxCount", PaperLimitConfig.getMaxPaperInputCount())
            try {
                config.put("maxCount", maxCount)
                config.put("forceMaxCount", json.optBoolean("force_max_count", false))
                config.put("exit_window", json.optBoolean("exit_window", true))
                config.put("wxImportEnable", json.optBoolean("wxImportEnable", false))
                config.put("pdfImportEnable", json.optBoolean("pdfImportEnable", false))
                if (maxCount > 1) {
                    config.put("maxPickCount", maxCount)
                }
            } catch (e: Exception) {
                //ignored
            }
            val ext = JSON.parseObject(json.optString("ext", ""))
            var mappedFilter = FILTER_DEFAULT
            if (ext != null) {
                val filter = ext.getString("image_filter")
                if (!TextUtils.isEmpty(filter) && FILTER_DEFAULT != filter) {
                    mappedFilter = mapFilterType(filter)
                }
            }
            val info = buildAssetInfo(json)
            info.importSource = "ALBUM"
            val keysExtra: HashMap<String, Any?> = HashMap()
            keysExtra["filter_type"] = mappedFilter
            // Unlike the extra-pic album path, the callback receives ExportParams from
            // buildAssetInfo, not from assetConfig, so no fid or free-slot check is applied here.
            val imageCallback =
                ListResultCallback(function, maxCount, keysExtra, info)
            val param = JSApiParams()
            param.setParams(config)
            EventDispatcher.getInstance().sendMessage(
                MessageIds.OPEN_ALBUM_IMPORT,
                0,
                0,
                arrayOf<Any?>(param, imageCallback, entry, "", NorsaNixID.get(function))
            )
            callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, ""))
        } else if ("wx" == importType) {
            // The WX picker gets only maxCount and the image type; filter and asset info travel in
            // the callback attached below.
            val maxCount = json.optInt("maxCount", PaperLimitConfig.getMaxPaperInputCount())
            val entry = json.optString("entry", "")
            val function = json.optString("function", "")
            val ext = JSON.parseObject(json.optString("ext", ""))
            var mappedFilter = FILTER_DEFAULT
            if (ext != null) {
                val filter = ext.getString("image_filter")
                if (!TextUtils.isEmpty(filter) && FILTER_DEFAULT != filter) {
                    mappedFilter = mapFilterType(filter)
                }
            }
            ULog.i("add_asset", "openWxPicker ")
            val params = WXImportController.ImportParams()
            params.maxCount = maxCount
            params.type = "image"
            val assetInfo = buildAssetInfo(json)
            assetInfo.importSource = "WX_EXPORT"
            val keysExtra: HashMap<String, Any> = HashMap()
            keysExtra["filter_type"] = mappedFilter
            params.callback = PicPickResultCallback(function, maxCount, keysExtra, assetInfo)
            // Dispatched under a toolbar item id, not a MessageIds value.
            EventDispatcher.getInstance().sendMessage(ToolbarItemIds.WX_IMPORT, 0, 0, params)
            callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, ""))
        } else if ("filepicker" == importType) {    // pdf 导入
            val entry = json.optString("entry", "add_pages")
            val function = json.optString("function")
            // This one EventLiveData instance goes both into the file import config and into the
            // posted DeliverResultTask, which links the file importer's output to the result
            // delivery.
            val callbackLiveData =
                EventLiveData<Any>()
            val config = hashMapOf<String, Any>(
                "callback" to callbackLiveData
            )
            val maxCount = json.optInt("maxCount", PaperLimitConfig.getMaxPaperInputCount())
            // Image and WX import are switched off in the file importer for this flow.
            config["maxCount"] = maxCount
            config["entry"] = entry
            config["subTabID"] = function
            config["wxImportEnable"] = false
            config["imgImportEnable"] = false
            // This replaces the raw function string set above, so the value sent is the resolved
            // NorsaNixID.
            config["subTabID"] = NorsaNixID.get(function)
            val ext = JSON.parseObject(json.optString("ext", ""))
            var mappedFilter = FILTER_DEFAULT
            if (ext != null) {
                val filter = ext.getString("image_filter")
                if (!TextUtils.isEmpty(filter) && FILTER_DEFAULT != filter) {
                    mappedFilter = mapFilterType(filter)
                }
            }
            val info = buildAssetInfo(json)
            info.importSource = "PDF"
            val keysExtra: HashMap<String, Any?> = HashMap()
            keysExtra["filter_type"] = mappedFilter
            EventDispatcher.getInstance().sendMessage(
                MessageIds.OPEN_FILE_IMPORT,
                0,
                0,
                config
            )
            // The page is answered before the delivery task is posted, so the reply never waits
            // for file selection.
            callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, ""))

            // DeliverResultTask gets the same function, limit, filter extras and ExportParams used
            // to build this request.
            ThreadManager.post(
                2,
                DeliverResultTask(
                    callbackLiveData,
                    function,
                    maxCount,
                    keysExtra,
                    info
                )
            )
        }
    }

    /**
     * Turns the request's picList into picture records on a new AssetIncreaseTaskRecord and queues
     * it with AssetIncreaseManager. The JS reply comes later from the record's upload callback; a
     * missing or empty picList is answered with an error at once.
     */
    fun uploadPictureList(json: JSONObject, jsApiCallback: ResultCallback) {
        val fileName = json.optString("fileName", "")
        // parentId defaults to "0" when the request does not supply one.
        val parentId = json.optString("parentId", "0")
        val uploadSource = json.optString("uploadSource", "")
        val usage = json.optString("usage", "")
        // -1 means clientSource was not supplied, so the record keeps its own value.
        val clientSource = json.optInt("clientSource", -1)
        val picArray = json.optJSONArray("picList")
        val recordInfo = AssetIncreaseTaskRecord(json.optString("product"))
        recordInfo.parentId = parentId
        recordInfo.fileName = fileName
        val ext = json.optJSONObject("ext")
        if (ext != null) {
            try {
                // ext is copied into fastjson form through its string; a failure drops the extras
                // and the upload still goes ahead.
                recordInfo.addExtJson(JSON.parseObject(ext.toString()))
            } catch (e: Exception) {
                //ignored
            }
        }

        if (!TextUtils.isEmpty(uploadSource)) {
            recordInfo.uploadSource = uploadSource
        }
        if (!TextUtils.isEmpty(usage)) {
            recordInfo.setUsage(usage)
        }
        if (clientSource != -1) {
            recordInfo.clientSource = clientSource
        }
        if (picArray != null && picArray.length() > 0) {
            val pictureRecords: MutableList<AssetsPictureRecord> = ArrayList()
            // Each entry needs a source image and a result image, each given by a URL or by a
            // cache id that resolves to a path; other entries, and non-object entries, are
            // skipped.
            for (i in 0 until picArray.length()) {
                val picJson = picArray.optJSONObject(i)
                if (picJson != null) {
                    val originUrl = picJson.optString("originUrl")
                    val resultUrl = picJson.optString("detailUrl")
                    val originCacheId = picJson.optString("originCacheId")
                    val detailCacheId = picJson.optString("detailCacheId")
                    val originPath = CacheItem.resolvePath(originCacheId)
                    val detailPath = CacheItem.resolvePath(detailCacheId)
                    if ((!TextUtils.isEmpty(originUrl) || !TextUtils.isEmpty(originPath))
                        && (!TextUtils.isEmpty(resultUrl) || !TextUtils.isEmpty(detailPath))
                    ) {
                        val pictureRecord = AssetsPictureRecord()
                        pictureRecord.originUrl = originUrl
                        pictureRecord.originPath = originPath
                        pictureRecord.resultUrl = resultUrl
                        pictureRecord.resultPath = detailPath
                        // Every picture gets a random UUID-based .jpg name, so names never come
                        // from the request.
                        pictureRecord.name = UUID.randomUUID().toString() + ".jpg"
                        // order follows the position in the original array, so skipped entries
                        // leave gaps: if only entries 0 and 2 qualify, their orders are 1 and 3.
                        pictureRecord.order = i + 1
                        pictureRecords.add(pictureRecord)
                    }
                }
            }
            // When picList is non-empty but no entry qualifies, the list set here is empty and the
            // task is still queued.
            recordInfo.picList = pictureRecords
            recordInfo.uploadCallBack = object : RequestCallBack<AssetItem> {
                override fun onSuccess(data: AssetItem) {
                    replyUploadSuccess(data as AssetItem, jsApiCallback)
                    // Success pushes progress (0, 0) to any progress listener on the record;
                    // failure pushes (-1, -1).
                    val progressCallback = recordInfo.progressData
                    progressCallback?.onReceiveValue(
                        ProgressData(
                            0,
                            0
                        )
                    )
                    // Clearing the callback after the reply drops the record's link to the JS
                    // callback once the upload has finished.
                    recordInfo.uploadCallBack = null
                }

                override fun onFailure(statusCode: Int, message: String?) {
                    replyError(message, jsApiCallback)
                    val progressCallback = recordInfo.progressData
                    progressCallback?.onReceiveValue(
                        ProgressData(
                            -1,
                            -1
                        )
                    )
                    recordInfo.uploadCallBack = null
                }
            }
            AssetIncreaseManager.getInstance().addAssetUploadTask(recordInfo)
        } else {
            replyError("picList is null", jsApiCallback)
        }
    }

    /**
     * Replies with code 0 and a data object of fid, fileName and taskId; putOpt leaves out any of
     * them that is null. A JSON failure turns into an error reply.
     */
    private fun replyUploadSuccess(item: AssetItem, callback: ResultCallback) {
        try {
            val result = JSONObject()
            val data = JSONObject()
            data.putOpt("fid", item.fid)
            data.putOpt("fileName", item.fileName)
            data.putOpt("taskId", item.taskId)
            result.put("data", data)
            result.put("code", 0)
            callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, result))
        } catch (e: JSONException) {
            replyError(e.message, callback)
        }
    }

    private fun replySuccess(data: String?, callback: ResultCallback) {
        callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, data))
    }

    /**
     * The error payload always carries code -1; with a null message, org.json's put removes
     * errorMsg, so the key is absent.
     */
    private fun replyError(error: String?, callback: ResultCallback) {
        val errorJson = JSONObject()
        try {
            errorJson.put("code", -1)
            errorJson.put("errorMsg", error)
        } catch (e: JSONException) {
            //ignored
        }
        callback.onResult(JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, errorJson))
    }

    /**
     * Returns false for every command, so no command asks to run on the main thread.
     */
    override fun shouldInvokeInMainThread(cmd: String): Boolean {
        return false
    }

    /**
     * Maps the page's filter names to painting filter names: "toner_saving" becomes
     * "painting_toner_saving", "drawing_sketch" becomes "painting_drawing_sketch", and any other
     * name, such as "sepia", is passed through unchanged.
     */
    private fun mapFilterType(filter: String): String {
        if (FILTER_SAFE_EYE == filter) {
            return "painting_toner_saving"
        }
        return if (FILTER_DRAW_SKETCH == filter) {
            "painting_drawing_sketch"
        } else if (FILTER_OIL_PAINTING == filter) {
            "painting_drawing_oil_painting"
        } else filter
    }

    // Only these tabs can add pages to an existing asset
    private class ScanTabFilter : TabStaticConfigProvider.ItemFilter {
        /**
         * Items must be CameraTabID.NorsaNix or null; null is rejected, and an item of another
         * type makes the cast throw.
         */
        override fun accept(item: Any?): Boolean {
            val tab = item as CameraTabID.NorsaNix?
            if (tab != null) {
                val functionId = tab.function
                val tabId = NorsaNixID.get(functionId)
                // Besides the album path's tabs, this list also admits the test-paper scan, beauty
                // and answer-remover tabs.
                return tabId === NorsaNixID.PAPER_SCAN ||
                        tabId === NorsaNixID.PAPER ||
                        tabId === NorsaNixID.SCREEN_RECORDER ||
                        tabId === NorsaNixID.PAINT_REMOVE ||
                        tabId === NorsaNixID.SCAN_BOOK ||
                        tabId == NorsaNixID.TEST_PAPER_SCAN ||
                        tabId == NorsaNixID.LICENSE_PHOTO ||
                        tabId == NorsaNixID.CERTIFICATE ||
                        tabId == NorsaNixID.TEST_PAPER_BEAUTY ||
                        tabId == NorsaNixID.TEST_PAPER_REMOVER_ANSWER
            }
            return false
        }
    }

    companion object {
        /**
         * Marks "no filter"; the album, WX and file flows also send it as filter_type when nothing
         * else was asked for.
         */
        private const val FILTER_DEFAULT = "filter_default"
        private const val FILTER_SAFE_EYE = "toner_saving"
        private const val FILTER_DRAW_SKETCH = "drawing_sketch"
        private const val FILTER_OIL_PAINTING = "oil_painting"

        @JvmStatic
        fun addAssetFromCameraTabs(json: JSONObject, callback: ResultCallback) {
            val config = json.optString("cameraTabConfig")
            val entry = json.optString("entry", "add_pages")
            if (TextUtils.isEmpty(config)) {
                callback.onResult(
                    JSApiResult(
                        JSApiResult.JsResultStatus.INVALID_PARAM,
                        "{ msg: \"empty_tab_config\"}"
                    )
                )
                return
            }
            var tabModel: CameraTabListModel? = null
            try {
                // A parse failure is logged and treated like a missing tab list.
                tabModel = JSON.parseObject(config, CameraTabListModel::class.java)
            } catch (e: Exception) {
                Logger.error("", e)
            }
            if (tabModel == null || tabModel.tabList == null || tabModel.tabList.isEmpty()) {
                callback.onResult(
                    JSApiResult(
                        JSApiResult.JsResultStatus.INVALID_PARAM,
                        "{ msg: \"invalid_tab_config\"} "
                    )
                )
                return
            }
            val tabIds = tabModel.tabList
            val tabFilter = ScanTabFilter()
            CameraTabConfig.disabledTabs
            var tabGroups: ArrayList<CameraTabManager2.CameraTabGroup>? = null
            if (tabIds != null && !tabIds.isEmpty()) {
                // Filtering can remove every tab, for example when the list holds only tabs
                // outside ScanTabFilter's list; that case ends in invalid_tab_add_pic_config.
                val filteredTabs = TabStaticConfigProvider.filterTabs(tabIds, tabFilter) as ArrayList<CameraTabID>
                if (!filteredTabs.isEmpty()) {
                    tabGroups = ArrayList(filteredTabs.size)
                    for (i in 0 until filteredTabs.size) {
                        val tabId = filteredTabs[i]
                        // Each accepted tab becomes its own group, in the order the request listed
                        // them.
                        tabGroups.add(CameraTabManager2.CameraTabGroup(tabId))
                    }
                }
            }
            if (tabGroups == null || tabGroups.isEmpty()) {
                callback.onResult(
                    JSApiResult(
                        JSApiResult.JsResultStatus.INVALID_PARAM,
                        "{ msg: \"invalid_tab_add_pic_config\"} "
                    )
                )
                return
            }

            ULog.i("add_asset", "jsapi add asset " + Log.getStackTraceString(Throwable()))
            // Asset config is checked only after the tabs, so a request with both problems reports
            // the tab error.
            val info = parseAssetConfig(json)
            if (info == null) {
                callback.onResult(
                    JSApiResult(
                        JSApiResult.JsResultStatus.INVALID_PARAM,
                        "{ msg: \"invalid_asset_config\"} "
                    )
                )
                return
            }
            // As in the album flow, one UUID serves as session id and trace id.
            val traceId = UUID.randomUUID().toString()
            info.sessionId = traceId
            TraceSpanFactory.startTrace(
                "span_asset_edit_root",
                traceId, "span_asset_edit_trace"
            ).startSpan()
            AssetTraceHelper.recordEditSpan("asset_add_pic_camera", traceId, info.traceParams())
            val builder = CameraTabManager2.Builder2()
            builder.setTabs(tabGroups)
            val configBuilder = StudyCameraWindowConfig.Builder2()
            configBuilder.setTabConfig(builder.build())
            configBuilder.putValue(RenneToKeys.ENTRY, entry)
            configBuilder.putValue(StudyCameraWindowConfig.QC_MODE, "normal")
            configBuilder.putValue(RenneToKeys.PAGE_MODE, "edit")
            configBuilder.putValue(RenneToKeys.SHOW_ALBUM_ENTRY, false)
            configBuilder.putValue(RenneToKeys.SHOW_HISTORY_ENTRY, false)
            configBuilder.putValue(RenneToKeys.SHOW_TAB_BAR, false)
            configBuilder.putValue(RenneToKeys.ENABLE_AUTO_SHOOT, false)
            configBuilder.putValue(RenneToKeys.SHOW_GUIDE, false)
            configBuilder.putValue(RenneToKeys.ASSET_EXPORT_PARAMS, info)
            configBuilder.putValue(RenneToKeys.BOTTOM_MENU_STYLE, BottomMenuVModel.ItemStyle.PDF_LEFT_IMAGE_RIGHT)
            val flagsBuilder = StudyWindowFlags.Builder2()
            flagsBuilder.put(StudyWindowFlags.REPLACE_EXIST_WINDOW, false)
            flagsBuilder.put(StudyWindowFlags.REUSE_CAMERA_WINDOW, true)
            val flags: StudyWindowFlags = flagsBuilder.build()
            val cameraConfig = configBuilder.build()
            EventDispatcher.getInstance().sendMessage(
                MessageIds.OPEN_CAMERA_WINDOW, 0, 0,
                StudyWindowController.OpenCameraParams(cameraConfig, flags)
            )
            callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, ""))
            // The edit span is closed with status 0 right after the window message is sent and the
            // OK reply is given.
            AssetTraceHelper.endEditSpan("asset_add_pic_camera", traceId, 0, info.traceParams())
        }

        /**
         * Returns null for a missing json or assetConfig, an empty fid, or no free image slots.
         * With imageCount 3 and maxImageCount 9 there are 6 free slots and params are returned;
         * with 9 and 9 the result is null.
         */
        private fun parseAssetConfig(json: JSONObject?): ExportParams? {
            if (json == null) {
                return null
            }
            val assetConfig = json.optJSONObject("assetConfig") ?: return null
            val info = ExportParams()
            info.fid = assetConfig.optString("fid")
            info.refreshReplaceJump = assetConfig.optBoolean("refreshReplaceJump")
            // Missing numbers read as 0, so an assetConfig without maxImageCount always fails the
            // slot check.
            info.imageCount = assetConfig.optInt("imageCount")
            info.maxImageCount = assetConfig.optInt("maxImageCount")
            info.maxOrder = assetConfig.optInt("maxOrder")
            info.fileName = assetConfig.optString("fileName")
            info.product = assetConfig.optString("product")
            assetConfig.optString("originProduct")
            info.parentId = assetConfig.optString("parentId")
            info.tagsString = assetConfig.optString("tagsString")
            // Marked ALBUM even when the caller is the camera-tabs path.
            info.importSource = "ALBUM"
            if (TextUtils.isEmpty(info.fid) || info.maxImageCount - info.imageCount <= 0) {
                return null
            }
            return info
        }

        @JvmStatic
        fun buildAssetInfo(json: JSONObject): ExportParams {
            val parentFid = json.optString("parentFid", "0")
            val traceId = UUID.randomUUID().toString()
            val info = ExportParams()
            info.ext = json.optString("ext")
            info.entry = json.optString("entry")
            info.sessionId = traceId
            info.parentId = parentFid
            info.folderType = json.optString("folderType", "0")
            info.maxImageCount = json.optInt("maxCount", PaperLimitConfig.getMaxPaperInputCount())
            info.scene = "add_asset"
            info.importSource = "ALBUM"
            ULog.i("add_asset", "parse extra add info  ")
            return info
        }
    }
}
