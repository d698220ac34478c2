/*
 * Turns a JSON list of pictures from a page into either a saved asset or an edit session, and then
 * moves those pictures out of their group. organizeAndSave uploads the non-GIF file paths through
 * SnifferAssetUploadHelper, then submits an AssetSaveRequest built from the upload record.
 * jumpToEditPage registers each usable file in the shared cache and hands the cache items to
 * CameraOpenAdapter. Both open a child span for a fresh trace id and report its result to
 * OrganizeTracer. Group removal goes through deleteAssetsAsync, which queues a MoveToFolderTask on
 * ThreadManager: straight after the upload call for a save, and only from the edit callback for an
 * edit.
 */
package com.alrivik.feature.selsara.api

import android.text.TextUtils
import android.util.Pair
import android.widget.Toast
import com.efs.tracing.SpanStatus
import com.bririlin.browser.R
import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.study.main.member.ScanMemberManager
import com.alrivik.feature.study.main.util.SnifferAssetUploadHelper
import com.alrivik.feature.study.shareexport.ShareExportConstants
import com.alrivik.feature.webwindow.injection.jssdk.handler.AssetJsApiHandler
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.alrivik.brivanix.cache.CacheItem
import com.alrivik.brivanix.cache.CacheManager
import com.alrivik.brivanix.cache.ImageSourceCacher
import com.ucweb.common.util.thread.ThreadManager
import app.camera.dispatch.CameraOpenAdapter
import app.trace2.OrganizeTracer
import app.trace3.TraceSpanFactory
import export.ExportParams
import assetsave.AssetSaveRequest
import app.fileio2.FileUtils2
import org.json.JSONArray
import org.json.JSONObject
import java.util.HashMap
import java.util.UUID

object AssetOrganizeApi {
    /**
     * Used by the edit callback in jumpToEditPage; it adds nothing to deleteAssetsAsync.
     */
    internal fun removeGroupAssets(data: JSONArray, groupId: String?) {
        deleteAssetsAsync(data, groupId)
    }

    /**
     * Collects the "id" of each entry whose filePath is non-empty and does not end in ".gif" in
     * any letter case, the same filter organizeAndSave uses for uploads. An entry without "id"
     * adds an empty string, because optString falls back to "". Non-object entries are skipped,
     * and nothing is queued when no id is collected.
     */
    private fun deleteAssetsAsync(data: JSONArray, groupId: String?) {
        val idList = mutableListOf<String?>()
        for (i in 0 until data.length()) {
            val item = data.optJSONObject(i) ?: continue
            val filePath = item.optString("filePath")
            val id = item.optString("id")
            if (!TextUtils.isEmpty(filePath) && !filePath.lowercase().endsWith(".gif")) {
                idList.add(id)
            }
        }
        if (idList.isNotEmpty()) {
            // The move runs on a ThreadManager worker, so the caller returns before it finishes.
            ThreadManager.execute(MoveToFolderTask(idList, groupId))
        }
    }

    /**
     * Takes a fastjson object and copies it into org.json through its Map form, so the opt*
     * readers with defaults can be used. parentFid and folderType default to "0" and the other
     * fields to empty strings. Any Exception thrown on this thread ends the call silently.
     */
    fun organizeAndSave(param: com.alibaba.fastjson.JSONObject) {
        try {
            val data = JSONObject(param)
            val imgArr = data.optJSONArray("data") ?: return
            val localFid = data.optString("parentFid", "0")
            val ext = data.optString("ext")
            val entry = data.optString("entry")
            val save2Folder = data.optString("folderType", "0")
            val groupId = data.optString("groupId")
            val filePaths = mutableListOf<String>()
            // Example: paths "a.jpg", "b.GIF" and "" leave filePaths as ["a.jpg"], so
            // save_image_size is "1".
            for (i in 0 until imgArr.length()) {
                val item = imgArr.optJSONObject(i) ?: continue
                val path = item.optString("filePath")
                if (!TextUtils.isEmpty(path) && !path.lowercase().endsWith(".gif")) {
                    filePaths.add(path)
                }
            }
            // With no usable path the method returns before any trace is opened and before any
            // group removal.
            if (filePaths.isEmpty()) return

            val traceId = UUID.randomUUID().toString()
            val paramsMap = HashMap<String, String>()
            paramsMap["parent_fid"] = localFid
            paramsMap["group_id"] = groupId
            paramsMap["save_image_size"] = filePaths.size.toString()
            OrganizeTracer.endOrganizeRoot(traceId)
            val spanBuilder = TraceSpanFactory.startTrace(
                "span_organize_save",
                traceId,
                "organize_trace_name"
            )
            // The child span gets a parent only if findSpan returns an "organize_root" span
            // registered under this same new trace id.
            val parent = TraceSpanFactory.findSpan(
                traceId,
                "organize_root",
                "organize_trace_name"
            )
            parent?.let { spanBuilder.setParent(it) }
            spanBuilder.startSpan()
            // The start time is taken before the upload, so save_time covers the upload plus the
            // request submission; a start at 1000 ms and a callback at 3500 ms give "2500".
            val startTime = System.currentTimeMillis()

            val progressHelper = SnifferAssetUploadHelper()
            // Receives (total, progress) pairs from the upload and redraws the loading indicator
            // with the same saving text each time.
            val loadingCallback = ValueCallback2<Pair<Int, Int>> { it ->
                val total = it.first
                val progress = it.second
                val loadingText = ResourceUtil.getString(R.string.sk_photo_organize_saving)
                progressHelper.showLoading(total, progress, loadingText)
            }
            progressHelper.uploadAssets(
                localFid,
                filePaths,
                loadingCallback,
                ValueCallback2<AssetIncreaseTaskRecord?> { record ->
                    progressHelper.dismissLoading()
                    // The loading indicator is dismissed whatever the outcome. With a null record
                    // nothing is saved, and the save span and root span are left unfinished.
                    if (null != record) {
                        /**
                         * The asset saved is the upload's own local fid, placed under the caller's
                         * parentFid. Jumping after the save is turned off, and the current member
                         * level is sent as a string.
                         */
                        val builder = AssetSaveRequest.AssetSaveRequestBuilder()
                        builder.setLocalFid(record.getLocalFid())
                        builder.setParentFid(localFid)
                        builder.setFileName(record.fileName)
                        builder.setEntry(entry)
                        builder.setProduct(record.getProduct())
                        builder.addExtra(
                            "remove_window_group",
                            ShareExportConstants.getShareRemoveWindowGroup()
                        )
                        builder.setFolderType(save2Folder)
                        builder.setExt(ext)
                        builder.setNeedJump(false)
                        builder.setMemberLevel(ScanMemberManager.getInstance().getMemberLevel().toString())
                        AssetSaveRequest.submit(builder)
                        val saveTime = System.currentTimeMillis() - startTime
                        paramsMap["save_time"] = saveTime.toString()
                        /**
                         * The span is found again by trace id instead of through the builder. The
                         * shared paramsMap, which now holds save_time, is copied onto it before it
                         * ends with ok. The root span is then finished with status 0.
                         */
                        val span = TraceSpanFactory.findSpan(
                            traceId,
                            "span_organize_save",
                            "organize_trace_name"
                        )
                        paramsMap.forEach { (key, value) ->
                            span?.setAttribute(key, value)
                        }
                        span?.setStatus(SpanStatus.SpanStatusCode.ok, "")
                        span?.end()
                        OrganizeTracer.finishRootSpan(traceId, 0, paramsMap)
                    }
                }
            )
            // This runs as soon as uploadAssets returns, not from the completion callback. Group
            // removal therefore does not depend on whether a record came back.
            deleteAssetsAsync(imgArr, groupId)
        } catch (e: Exception) {
            return
        }
    }

    /**
     * Opens the editor for the picture list. "data" is required, while "function" and "groupId"
     * default to empty strings. Both spans are finished right after dispatch, with -1 when no
     * picture could be cached and 0 otherwise, so they measure the hand-off rather than the edit
     * itself.
     */
    fun jumpToEditPage(param: com.alibaba.fastjson.JSONObject) {
        try {
            val data = JSONObject(param)
            val function = data.optString("function")
            val groupId = data.optString("groupId")
            val dataArray = data.optJSONArray("data") ?: return
            val traceId = UUID.randomUUID().toString()
            val paramsMap = HashMap<String, String>()
            paramsMap["group_id"] = groupId
            paramsMap["function"] = function
            OrganizeTracer.endOrganizeRoot(traceId)
            val spanBuilder = TraceSpanFactory.startTrace(
                "span_organize_edit",
                traceId,
                "organize_trace_name"
            )
            val parent = TraceSpanFactory.findSpan(
                traceId,
                "organize_root",
                "organize_trace_name"
            )
            parent?.let { spanBuilder.setParent(it) }
            spanBuilder.startSpan()
            ULog.i("add_asset", "jumpEditPageAddAsset ")
            val assetInfo: ExportParams = AssetJsApiHandler.buildAssetInfo(data)
            // The edit image count is the number of cached files, which can be smaller than the
            // input once empty, zero-size and GIF entries are dropped.
            val cacheList = cacheImageItems(dataArray)
            paramsMap["edit_image_size"] = cacheList.size.toString()
            paramsMap["parent_fid"] = assetInfo.parentId.toString()
            if (cacheList.isEmpty()) {
                ToastManager.getInstance()
                    .showToast(ResourceUtil.getString(R.string.PhotoOrganizeEditApi_1cf4f025), Toast.LENGTH_SHORT)
                OrganizeTracer.finishEditSpan(traceId, -1, paramsMap)
                OrganizeTracer.finishRootSpan(traceId, -1, paramsMap)
            } else {
                val args = HashMap<String, Any>()
                args["filter_type"] = "filter_default"
                // The cache items, the function name, the constant 99, a default filter and the
                // ExportParams are passed to the camera dispatcher.
                CameraOpenAdapter.dispatchAction(
                    cacheList,
                    function,
                    99,
                    args,
                    "",
                    assetInfo
                )
                // Removes the pictures from their group once editing has finished
                assetInfo.editCallback = ValueCallback2<Boolean> { it ->
                    removeGroupAssets(dataArray, groupId)
                    // Clearing the callback after its first run means later notifications on the
                    // same ExportParams do not remove the group again.
                    assetInfo.editCallback = null
                }
                OrganizeTracer.finishEditSpan(traceId, 0, paramsMap)
                OrganizeTracer.finishRootSpan(traceId, 0, paramsMap)
            }
        } catch (e: Exception) {
            return
        }
    }

    /**
     * Registers each usable file in the global cacher and returns the items in input order.
     * Entries with an empty path, a file size of 0 or a ".gif" ending are skipped. Each kept file
     * gets a fresh key from ImageSourceCacher, the current time in milliseconds as its timestamp,
     * and 600000 as both constructor argument and ttl.
     */
    private fun cacheImageItems(arr: JSONArray): MutableList<CacheItem.FileCache> {
        val items = mutableListOf<CacheItem.FileCache>()
        for (i in 0 until arr.length()) {
            val obj = arr.optJSONObject(i) ?: continue
            val filePath = obj.optString("filePath")
            if (TextUtils.isEmpty(filePath) ||
                0L == FileUtils2.getFileSize(filePath) ||
                filePath.lowercase().endsWith(".gif")
            ) {
                continue
            }
            val fileItem = CacheItem.FileCache(600000L)
            fileItem.key = ImageSourceCacher.generateKey()
            fileItem.setTimestamp(System.currentTimeMillis())
            fileItem.setTtl(600000L)
            fileItem.filePath = filePath
            CacheManager.getInstance().getCacher().put(fileItem)
            items.add(fileItem)
        }
        return items
    }
}
