/*
 * Routes Flutter method-channel calls about images by method name, after wrapping the argument map
 * in one JSONObject that each branch reads by key. The PDF export, long-image preview and PDF
 * preview branches hand their work off to PDFExportProcessor, an EventDispatcher message or
 * PdfJumpHelper, and none of them touches result. The two download branches pass result on to
 * ImageUrlsProcessor, which replies once every URL has finished. Unknown method names get
 * notImplemented.
 */
package com.alrivik.feature.study.main.detector.image

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.alrivik.feature.study.main.detector.image.preview.LongImagePreviewContext
import com.alrivik.feature.study.pdf.PDFExportProcessor
import com.alrivik.feature.study.pdf.PicturesPDFRequest
import message.EventDispatcher
import message.MessageIds
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * flutter 图片相关 method channel 入口
 */
open class FlutterImageChannelHandler : MethodChannel.MethodCallHandler {

    /**
     * Unknown methods are answered with notImplemented.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val method = call.method
        //传递过来的数据是一个map，转换一下
        val callArguments: Map<String, Any>? = call.arguments()
        // A null argument map becomes an empty JSONObject, so every getString and getJSONArray
        // below returns null instead of throwing.
        val paramObject = JSONObject(callArguments ?: HashMap<String, Any>())
        when (method) {
            "imageSavePdf" -> {
                val fileName = paramObject.getString("fileName")
                //获取文档列表中所有图片的图片的本地存储地址
                val pathList = paramObject.getJSONArray("pathList")
                // A missing or empty pathList starts no export.
                if (pathList != null && !pathList.isEmpty()) {
                    val pathPairs: MutableList<String> = ArrayList()
                    for (i in 0 until pathList.size) {
                        val data = pathList.getJSONObject(i)
                        val path = data.getString("path")
                        // Entries with a null or empty path are dropped, so pathPairs can still be
                        // empty even when pathList was not.
                        if (!TextUtils.isEmpty(path)) {
                            pathPairs.add(path)
                        }
                    }
                    val pdfRequest = PicturesPDFRequest()
                    // The title is the raw fileName plus .pdf, so a null fileName produces the
                    // text null.pdf.
                    pdfRequest
                        .setBiz("image_picker")
                        .setScaleType(1)
                        .setSaveFileTitle("${fileName}.pdf")
                        .setImageFilePath(pathPairs)
                    // PdfExportCallback receives only fileName, so the outcome of the export never
                    // reaches result.
                    PDFExportProcessor.exportPdf(
                        pdfRequest,
                        PdfExportCallback(fileName)
                    )
                }
            }
            "combineImagePreview" -> {
                // The context fields do not share the argument key names: pageId comes from
                // combineImagePath, imagePath from fid and subtitle from product.
                val fileName = paramObject.getString("fileName")
                val pageId = paramObject.getString("combineImagePath")
                val imagePath = paramObject.getString("fid")
                val subtitle = paramObject.getString("product")
                val entry = paramObject.getString("entry")
                val pageEntry = paramObject.getString("pageEntry")
                val source = paramObject.getString("source")
                val query = paramObject.getString("query")
                val url = paramObject.getString("url")
                val title = paramObject.getString("title")
                val picSelectNumber = paramObject.getString("picSelectNumber")
                // Only pageId is checked. The message is sent only when it is non-empty, and any
                // other field may still be null.
                if (!pageId.isNullOrEmpty()) {
                    val previewContext =
                        LongImagePreviewContext()
                    previewContext.pageId = pageId
                    previewContext.fileName = fileName
                    previewContext.imagePath = imagePath
                    previewContext.subtitle = subtitle
                    previewContext.entry = entry
                    previewContext.pageEntry = pageEntry
                    previewContext.source = source
                    previewContext.query = query
                    previewContext.url = url
                    previewContext.title = title
                    previewContext.picSelectNumber = picSelectNumber
                    // The context object is the message payload, and both int arguments are 0.
                    EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_LONG_IMAGE_PREVIEW, 0, 0, previewContext)
                }
            }

            "jumpPDFPreview" -> {
                // PdfJumpHelper reads fileName, fid, product and pathList from this same object.
                PdfJumpHelper.jumpToPdfPreview(paramObject)
            }

            "combineLongImage" -> {
                //下载图片，完成后继续处理
                ImageUrlsProcessor.downloadImages(
                    paramObject,
                    LongImageResultHandler(result, paramObject)
                )
            }

            "pictureDownload" -> {
                // Here result receives the path list directly, while combineLongImage above wraps
                // result in LongImageResultHandler so the paths are combined before any reply.
                ImageUrlsProcessor.downloadImages(paramObject, result)
            }

            else -> result.notImplemented()
        }
    }
}
