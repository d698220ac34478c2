/*
 * Builds a JSON request that asks the common export service to convert the given HTML into a
 * picture sized to the device screen, then sends it from whatever thread runs this Runnable. The
 * reply is handled by an ExportResultCallback built from the same manager, ocrId, resultCallback
 * and pageIndex. If anything throws while building or sending, resultCallback gets a failed
 * FormatResult instead, so the caller is answered either way.
 */
package com.alrivik.feature.study.main.dococr

import android.text.TextUtils

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.uc.sdk.ulog.ULog
import com.bririlin.kmp.base.utils.ValueCallback2
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.feature.study.edit.export.PaperLocalExportManager
import com.alrivik.feature.study.shareexport.model.CommonExportResponseData
import app.camera.request.request
import app.util5.StringUtils2

class WholeOcrPicRequestTask(
    val manager: FormattedResultHandler,
    val fileType: String,
    val imageData: String,
    val ocrId: String,
    val resultCallback: ValueCallback2<FormattedResultHandler.FormatResult?>,
    val pageIndex: Int
) : Runnable {
    override fun run() {
        try {
            val jsonObject = JSONObject()
            jsonObject["product"] = "common_export"
            // If StringUtils2.equalsIgnoreCaseLength matches fileType against "pdf", the
            // conversion type is "standardPdfHtml2pic"; any other type gets "html2pic".
            jsonObject["convertType"] =
                if (StringUtils2.equalsIgnoreCaseLength(fileType, "pdf")) "standardPdfHtml2pic" else "html2pic"
            val extJO = JSONObject()
            val screenMetrics: ScreenMetrics.Helper = ScreenMetrics.instance
            extJO["width"] = screenMetrics.getScreenWidth()
            extJO["height"] = screenMetrics.getScreenHeight()
            // The ext block goes into the request as a serialized JSON string, not as a nested
            // object.
            jsonObject["ext"] = extJO.toJSONString()
            val fileJA = JSONArray()
            // When imageData is empty the request is still sent, with an empty files array.
            if (!TextUtils.isEmpty(imageData)) {
                val filePayload = JSONObject()
                filePayload["data"] = PaperLocalExportManager.wrapHtml(imageData)
                fileJA.add(filePayload)
            }
            jsonObject["files"] = fileJA
            ULog.i("WholeOcrMgr", "start request pic result, ocrId is $ocrId")
            val task = ExportResultCallback(manager, ocrId, resultCallback, pageIndex)
            request(
                "/api/w0fmXKinyvhm9DW/gjEbvUKbjgXUyYz",
                jsonObject,
                CommonExportResponseData::class.java,
                task
            )
        } catch (e: Throwable) {
            ULog.i("WholeOcrMgr", "request pic ocr exception: $e")
            // This failure value, FormatResult(false, 0, null), is sent for any Throwable here;
            // errors that arrive later with the response go through ExportResultCallback instead.
            resultCallback.onReceiveValue(FormattedResultHandler.FormatResult(false, 0, null))
        }
    }
}
