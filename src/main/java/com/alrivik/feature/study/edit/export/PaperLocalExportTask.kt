/*
 * Runs one word-form export of the share data's first values as a Runnable, with one of two paths
 * chosen by the CMS parameter "cms_sk_use_new_word_tab". On the new path it wraps each value in a
 * file cache, opens the camera word flow with an entry that depends on the tab, and reports
 * success to the callback at once. On the other path it starts whole-image OCR through
 * RestoreWordOcrManager, and RestoreOcrCallback later carries the outcome back to the exporter and
 * callback.
 */
package com.alrivik.feature.study.edit.export

import android.text.TextUtils
import com.uc.sdk.cms.CMSService
import com.alrivik.feature.study.edit.pay.ExportSvipPayManager
import com.alrivik.feature.study.main.dococr.RestoreWordOcrManager
import com.alrivik.feature.study.main.export.ExportCallback
import com.alrivik.feature.study.main.export.IExportManager
import com.alrivik.feature.study.scancontainer.InnerWordEntry
import com.alrivik.feature.study.shareexport.ShareExportData
import com.alrivik.brivanix.cache.CacheItem
import app.camera.dispatch.CameraOpenAdapter
import app.util5.StringUtils2

class PaperLocalExportTask(
    val exportContext: PaperLocalExportManager.WordFormExporter,
    val exportData: ShareExportData,
    val exportCallback: ExportCallback
) : Runnable {
    override fun run() {
        // The parameter defaults to "1", so the new word-tab path runs unless the config supplies
        // a different value.
        if (StringUtils2.equalsIgnoreCaseLength("1", CMSService.getInstance().getParamConfig("cms_sk_use_new_word_tab", "1"))) {
            val params = HashMap<String, Any>()
            params["forbid_pic"] = true
            // The entry starts as ENTRY_EXPORT and is replaced only for three tab ids; for
            // example, tabId "table" gives ENTRY_EXPORT_FROM_EXCEL.
            var entry: String = InnerWordEntry.ENTRY_EXPORT.value
            if (StringUtils2.equalsIgnoreCaseLength("pictureword", exportContext.exportInput.tabId)) {
                entry = InnerWordEntry.ENTRY_EXPORT_FROM_WORD.value
            } else if (StringUtils2.equalsIgnoreCaseLength("table", exportContext.exportInput.tabId)) {
                entry = InnerWordEntry.ENTRY_EXPORT_FROM_EXCEL.value
            } else if (StringUtils2.equalsIgnoreCaseLength("ocrtranslate", exportContext.exportInput.tabId)) {
                entry = InnerWordEntry.ENTRY_EXPORT_FROM_TRANSLATE.value
            }
            params.put("entry", entry)

            // Each first value is resolved to a path and wrapped in its own FileCache, so the list
            // keeps the input's order and size.
            val list = exportData.firstValues.map {
                val path = CacheItem.resolvePath(it)
                val fileCache = CacheItem.FileCache(86400000L)
                fileCache.setFilePath(path)
                fileCache
            }
            CameraOpenAdapter.openCyleRio(
                list,
                "pictureword", 500, false, params, null
            )
            // Success is reported with null file paths right after the word flow is opened,
            // without waiting for any result from it.
            val params1 = ExportCallback.ExportParams()
            params1.isSuccess = true
            exportCallback.onFilesReady(null, params1)
        } else {
            // The eight values are four x,y pairs that trace the unit square's corners, and the
            // same array is passed for both rect arguments.
            val fullRect = floatArrayOf(0f, 0f, 1f, 0f, 1f, 1f, 0f, 1f)
            val restoreWordOcrManager = RestoreWordOcrManager()
            // Only these three tab ids count as single-image.
            val isSingleImage: Boolean = TextUtils.equals(exportContext.exportInput.tabId, "scan_document") ||
                    TextUtils.equals(exportContext.exportInput.tabId, "screen_recorder") ||
                    TextUtils.equals(exportContext.exportInput.tabId, "pay_wipe_write_scan")

            // The privilege key is the exporter's sceneTag when it is non-empty; otherwise it is
            // resolved from the tab id for WORD_FORM.
            restoreWordOcrManager.startOcr(
                null, fullRect, fullRect,
                exportData.getFirstValues(),
                0,
                RestoreOcrCallback(exportContext, exportCallback),
                if (TextUtils.isEmpty(exportContext.sceneTag))
                    ExportSvipPayManager.resolvePrivilegeKey(
                        exportContext.exportInput.tabId,
                        IExportManager.ExportResultType.WORD_FORM,
                        null,
                        null
                    )
                else
                    exportContext.sceneTag,
                isSingleImage,
                null
            )
        }
    }


}
