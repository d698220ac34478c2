/*
 * Observes a list of file caches and, on each change, routes the exported images to one of four
 * destinations. If extraParams has export_mode "merge", it sends them to the PDF export editor
 * with a locked ExportState. Otherwise exportType decides: a PDF embed check on a worker thread
 * for "pdf_compress", a web image editor for "pdf_ocr_edit", or CameraOpenAdapter.dispatchAction
 * for anything else. The total count and PDF path are read from their LiveData at the moment of
 * the change; they are not observed.
 */
package com.alrivik.feature.deeplink.handler

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.camera.dispatch.CameraOpenAdapter
import com.bririlin.browser.R
import com.uc.sdk.cms.CMSService
import com.alrivik.feature.setting.developer.customize.CameraDevSettings
import com.alrivik.feature.study.edit.pdfexport.ExportState
import com.alrivik.feature.study.share.PdfEmbedCheckTask
import com.alrivik.feature.study.share.MeltaBexPdfIntentHelper
import com.alrivik.feature.webwindow.WebWindowParams
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.brivanix.cache.CacheItem.FileCache as CameraRes
import com.alrivik.brivanix.cache.CacheItem.SmartImageCache
import com.ucweb.common.util.network.URLUtil
import com.ucweb.common.util.thread.ThreadManager
import app.state.ExpiringCache2
import message.EventDispatcher
import message.MessageIds
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class PdfExportResultObserver(
    private val sourceId: String?,
    private val totalCountLiveData: MutableLiveData<Long?>,
    private val filePathLiveData: MutableLiveData<String?>,
    private val extraParams: Map<String?, Any?>?,
    private val exportType: String?,
    private val requestCode: Int
) : Observer<Any?> {

    override fun onChanged(fileCaches: Any?) {
        val listCache = fileCaches as List<CameraRes>
        CameraOpenAdapter.setSourceTag(sourceId)
        // A null total count becomes 0.
        val totalCount = totalCountLiveData.value ?: 0L
        val pdfFilePath = filePathLiveData.value
        // cacheMap is passed on only to dispatchAction; the merge, compress and OCR-edit branches
        // do not use it.
        val cacheMap: MutableMap<String?, Any?> = HashMap()
        cacheMap["totalCount"] = totalCount
        cacheMap["pdf_filePath"] = pdfFilePath
        var openEditor = false
        var pdfName = ResourceUtil.getString(R.string.CameraOpenHandler_58f4ce90)
        if (extraParams != null) {
            // extraParams are merged after totalCount and pdf_filePath, so keys with the same name
            // in extraParams override those two.
            cacheMap.putAll(extraParams)
            // Only an exact "merge" opens the editor; a null extraParams keeps openEditor false.
            openEditor = "merge" == extraParams["export_mode"]
        }
        if (openEditor) {
            // Without a PDF path the default name string is kept. With one, the second string is
            // prefixed to the file name without its extension.
            if (pdfFilePath != null) {
                pdfName = ResourceUtil.getString(R.string.CameraOpenHandler_f75a068f) +
                    MeltaBexPdfIntentHelper.getFileNameWithoutExtension(
                        pdfFilePath
                    )
            }
            val exportState = ExportState()
            exportState.setTitle(sourceId)
            exportState.setFilePath("all_tools")
            exportState.setLocked(true)
            CameraOpenAdapter.sendPdfExport(listCache, pdfName, exportState)
        } else {
            if ("pdf_compress" == exportType) {
                // pdfDesc stays null when there is no PDF path; the task receives the path and the
                // description either way.
                val pdfDesc = pdfFilePath?.run { MeltaBexPdfIntentHelper.getFileNameWithoutExtension(this) }
                ThreadManager.execute(
                    PdfEmbedCheckTask(
                        pdfFilePath, listCache, sourceId, "all_tools", false,
                        pdfDesc, "all_tools"
                    )
                )
            } else if ("pdf_ocr_edit" == exportType) {
                // Each file cache is copied into a SmartImageCache that holds its path and key.
                val smartCacheList: MutableList<SmartImageCache> = ArrayList<SmartImageCache>(10)
                for (fileCache in listCache) {
                    val cache = SmartImageCache()
                    cache.setPath(fileCache.getFilePath())
                    cache.setKey(fileCache.getKey())
                    smartCacheList.add(cache)
                }
                // Builds an object with an images array of url, path and id entries plus pdfPath,
                // and stores it in ExpiringCache2 under pdf_select_images_orc_edit. If building
                // the JSON throws, nothing is stored, but the web window below still opens.
                val cacheString = JSONObject()
                try {
                    val images = JSONArray()
                    for (imageCache in smartCacheList) {
                        val item = JSONObject()
                        item.put("url", imageCache.label)
                        item.put("path", imageCache.path2)
                        item.put("id", imageCache.key)
                        images.put(item)
                    }
                    cacheString.put("images", images)
                    cacheString.put("pdfPath", pdfFilePath)
                    ExpiringCache2.getInstance().put("pdf_select_images_orc_edit", cacheString)
                } catch (e: JSONException) {
                }
                var feedbackUrl: String? = CMSService.getInstance()
                    .getParamConfig(
                        "cd_pdf_select_images_orc_edit_url",
                        "https://vt.app.example/blm/img-alg-editor-1091/index?uc_biz_str=S%3Acustom%7COPT%3ABACK_BTN_STYLE%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7Cqk_enable_gesture%3Afalse%7COPT%3AS_BAR_MODE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3Aqk_long_clk%400&webCompass=true&compass_params=prerender:1&entry=PDFedit"
                    )
                // In the pub environment the host prefix is swapped for the pre host. A CMS value
                // with a different host is left unchanged by the replace.
                if (CameraDevSettings.isPubEnv()) {
                    feedbackUrl = feedbackUrl!!.replace("https://vt.app.example", "https://pre-vt.app.example")
                }
                val windowParams = WebWindowParams()
                // The editor URL travels in the channel field, with sourceId added as its entry
                // parameter.
                windowParams.channel = URLUtil.addParam(feedbackUrl, "entry", sourceId, true)
                windowParams.sourceUrl = "camera"
                EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, windowParams)
            } else {
                // In this branch exportType and requestCode decide the action, and cacheMap
                // carries the count, the path and any extra params.
                CameraOpenAdapter.dispatchAction(
                    listCache, exportType, requestCode, cacheMap as Map<String, Any>,
                    "", null
                )
            }
        }
    }
}
