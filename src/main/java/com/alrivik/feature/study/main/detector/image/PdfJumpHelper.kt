/*
 * Builds a PDF export request from the picker's arguments and sends it to the preview page as a
 * SHOW_PDF_EXPORT_PREVIEW message. The file name is stripped of symbols, each entry of pathList
 * becomes a smart-image cache key, and a share and cloud-upload handler is built and attached. The
 * handler is held in an object field, which keeps it reachable while the request refers to it only
 * through a WeakReference. Every call replaces both fields.
 */
package com.alrivik.feature.study.main.detector.image

import com.alibaba.fastjson.JSONObject
import com.bririlin.browser.R
import com.alrivik.feature.study.edit.CyleRioViewModel
import com.alrivik.feature.study.edit.export.CloudDriveExportUploader
import com.alrivik.feature.study.edit.export.ShareExportHandler
import com.alrivik.feature.study.edit.pdfexport.ExportRequest
import com.alrivik.feature.study.shareexport.ShareExportConfig
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.brivanix.cache.CacheItem
import renneto.RenneToKeys
import message.EventDispatcher
import message.MessageIds
import app.camera.dispatch.VisualAlbumStat
import java.lang.ref.WeakReference

/**
 * 将选图页面的图片合成PDF
 */
object PdfJumpHelper {
    private var buildShareHandler: ShareExportHandler? = null

    //设置配置变更监听
    private var settingChangeListener: ExportRequest.SettingChangeListener? = null

    fun jumpToPdfPreview(paramObject: JSONObject) {
        var fileName = paramObject.getString("fileName")
        val entry = paramObject.getString("fid")
        val imagePath = paramObject.getString("product")
        val pathList = ArrayList<String>()
        val pathArray = paramObject.getJSONArray("pathList")
        // Nothing happens when pathList is missing or empty.
        if (pathArray != null && !pathArray.isEmpty()) {
            try {
                // Removes newlines, spaces, ASCII symbols and full-width punctuation, so a b/c!
                // becomes abc. A null fileName stays null.
                fileName =
                    fileName?.replace("[\n`~!@#\$%^&*()+=|{}':;',\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。， 、？]".toRegex(), "")
            } catch (e: Exception) {
            }

            //设置上传路径
            val builder: ShareExportHandler.ShareExportBuilder = ShareExportHandler.ShareExportBuilder()
            // The upload target is a cloud path built from a string resource, and the builder is
            // enabled only when CyleRioViewModel.isNewPdfApi() returns true.
            builder.setFileName(
                CloudDriveExportUploader.buildCloudPath(ResourceUtil.getString(R.string.PDFJumpHelper_1120c857)))
            builder.setEnabled(CyleRioViewModel.isNewPdfApi())
            builder.setShareParam(ShareExportConfig())
            buildShareHandler = builder.build()
            val pathTags = ArrayList<String>(pathArray.size)
            // Each element is cast to String?, so a non-string entry throws ClassCastException,
            // while a null entry still gets a key.
            for (path in pathArray) {
                val item = CacheItem.FileCache(10 * 60 * 1000L)
                item.filePath = path as String?
                pathTags.add(CacheItem.SmartImageCache.convertToSmartImage(item).key)
            }
            if (pathTags.isEmpty()) return
            //构造配置
            settingChangeListener = EmptyPdfSettingListener()
            // The request takes the cleaned name, and its tags follow pathList order.
            val exportRequest = ExportRequest(fileName)
            exportRequest.addTags(pathTags)
            // 设置分享配置
            exportRequest.shareHandlerRef = WeakReference(buildShareHandler)
            exportRequest.sourceId = ""
            exportRequest.exportPath = pathList.size.toString()
            //picker入口需标识
            exportRequest.setBiz("image_picker")
            exportRequest.putConfig(RenneToKeys.ENTRY, "pic_preview")
            exportRequest.format = entry
            exportRequest.fileName = imagePath
            exportRequest.setSettingListener(settingChangeListener)
            exportRequest.putConfig(RenneToKeys.ENTRY, VisualAlbumStat.getEntry())
            // The request is the message payload with both int arguments 0, and nothing is
            // returned to Flutter.
            EventDispatcher.getInstance()
                .sendMessage(MessageIds.SHOW_PDF_EXPORT_PREVIEW, 0, 0, exportRequest)
        }
    }
}
