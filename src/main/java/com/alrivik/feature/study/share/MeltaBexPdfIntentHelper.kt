/*
 * Takes a PDF that arrives through a system share (ACTION_SEND) or view (ACTION_VIEW) intent and
 * passes the resolved local file to the PDF share and convert flow. The intent is handled only
 * when its "META DATA" bundle carries a known alias. handlePdfIntent posts a request to open a
 * Flutter page and starts a trace. It then resolves the file to a local path, through
 * ExternalUriParser for SEND or, after a storage permission check, through OfficeFileParser for
 * VIEW. Both routes feed one callback, which may re-copy an unreadable PDF, picks a page limit
 * from remote config, fills the shared pdfShareInfo and calls startPdfShareTask. A single
 * trace_params map is shared across these steps and threads and collects the attributes that are
 * attached to the trace.
 */
package com.alrivik.feature.study.share

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.TextUtils
import android.webkit.ValueCallback
import com.bririlin.browser.R
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.clouddrive.upload.ExternalUriParser
import com.alrivik.feature.filepicker.FilePickerDateUtils
import com.alrivik.feature.study.edit.pdfexport.PDFExportPreviewPresenter
import com.alrivik.office.OfficeFileParser
import com.alrivik.services.permission.PermissionDialogConfig
import com.alrivik.services.permission.PermissionsUtil
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.SystemUtil
import com.ucweb.common.util.permission.scene.StorageScene
import com.ucweb.common.util.thread.ThreadManager
import app.context2.AppContextHolder
import app.trace3.TraceSpanFactory
import app.pdfimage.PdfImageConverter
import app.filepath.UriPathResolver
import app.asset.upload.FlutterUrlBuilder
import cms.PelreTo
import sharepdf.SharePdfParams
import app.file2.FileUtils3
import message.EventDispatcher
import message.MessageIds
import java.io.File
import java.io.InputStream
import java.util.Collections
import java.util.UUID

object MeltaBexPdfIntentHelper {
    /**
     * Public mutable stats object shared by every import. handlePdfIntent overwrites its toolKey,
     * source, entry and fileName before each share task, so it only ever reflects the latest
     * import.
     */
    @JvmField
    var pdfShareInfo = ScanPdfStatHelper.PdfStatParams()

    /**
     * Returns the base name of a plain path or content URI, cut at the first dot, so
     * "report.v2.pdf" yields "report". A content URI is resolved through its DISPLAY_NAME column.
     * Empty input, or a URI the resolver returns no row for, yields "".
     */
    @JvmStatic
    fun getFileNameWithoutExtension(filePath: String?): String {
        if (TextUtils.isEmpty(filePath)) {
            return ""
        }
        if (FilePickerDateUtils.isContentUri(filePath!!)) {
            val projection = arrayOf(MediaStore.MediaColumns.DISPLAY_NAME)
            val cursor =
                AppContextHolder.getContext().contentResolver.query(Uri.parse(filePath), projection, null, null, null)
            if (cursor != null && cursor.moveToFirst()) {
                val fileName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
                cursor.close();
                // A display name that starts with a dot, such as ".pdf", gives an empty first
                // segment and so returns "".
                val fileNameWithoutExtension = fileName.split(".")
                if (fileNameWithoutExtension.isNotEmpty()) {
                    return fileNameWithoutExtension[0]
                }
                return fileName
            }
            // This runs when the cursor exists but has no rows; control then falls through to the
            // final return "".
            cursor?.close()
        } else {
            // The segment after the last slash is taken, so "/sdcard/a/b.c.pdf" gives "b.c.pdf"
            // and then "b". A path ending in "/" has an empty last segment and returns "".
            val fileNames = filePath.split(("/"))
            if (fileNames.isNotEmpty()) {
                val fileName = fileNames[fileNames.size - 1]
                var fileNameWithoutExtension = fileName
                if (fileName.contains(".")) {
                    val split = fileName.split(".")
                    if (split.isNotEmpty()) {
                        fileNameWithoutExtension = split[0]
                    }
                }
                return fileNameWithoutExtension
            }
        }
        return ""
    }

    @JvmStatic
    fun handlePdfIntent(intent: Intent?) {
        // The intent is ignored unless it has a "META DATA" bundle whose alias passes
        // isPdfShareAlias. An action other than SEND or VIEW still posts the page message and
        // starts a trace, but resolves no file.
        if(intent ==null) return
        val meta = intent.getBundleExtra("META DATA")?:return
        if (!hasPdfShareAlias(meta))
            return
        // The page-open message is posted before file resolution begins, so it does not wait for
        // parsing or permission.
        ThreadManager.post(2) {
            val pushUrl: String =
                FlutterUrlBuilder.buildPushUrl("system_assembly", false, false)
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_FLUTTER_PAGE, 0, 0, pushUrl)
        }
        val alias = meta.getString("alias")
        val trace_params = HashMap<String, String?>()
        trace_params["dim_0"] = intent.action
        trace_params["dim_1"] = alias
        var dataUri: Uri? = null
        // For SEND the URI comes from the intent data, with EXTRA_STREAM as the fallback. For VIEW
        // only the intent data is used.
        if (Intent.ACTION_SEND.equals(intent.action, ignoreCase = true)) {
            dataUri = intent.data
            if (dataUri == null && Intent.ACTION_SEND.equals(intent.action, ignoreCase = true)) {
                dataUri = intent.getParcelableExtra(Intent.EXTRA_STREAM)
            }
        } else if (Intent.ACTION_VIEW.equals(intent.action, ignoreCase = true)) {
            dataUri = intent.data
        }
        // dataUri serves only the trace attributes and the retry copy below, because the parsers
        // are handed the intent itself.
        if (dataUri != null) {
            trace_params["data_uri"] = dataUri.toString()
            // Any exception here only leaves is_document_uri unset.
            try {
                trace_params["is_document_uri"] =
                    if (DocumentsContract.isDocumentUri(AppContextHolder.getContext(), dataUri)) "1" else "0"
            } catch (ignore: Exception) {

            }
        }
        val finalFileUri = dataUri
        // The random id names this import's span; reportTaskFinished and the share task use the
        // same id to find that span again.
        val traceId = UUID.randomUUID().toString()
        TraceSpanFactory.startTrace(
            "pdf_import",
            traceId,
            "pdf_import_trace"
        ).startSpan()
        ULog.i("TraceULog", "onTaskStart: $traceId")
        // Receives the parsed local path, which may be null or empty, and runs the rest of the
        // import. VIEW invokes it via ThreadManager.execute, while SEND invokes it from whatever
        // thread parseAsync uses.
        val callback = object : ValueCallback<String> {
            override fun onReceiveValue(pdfFilePath: String?) {
                trace_params["pdf_file_path"] = pdfFilePath
                var filePath = pdfFilePath
                // With the remote switch on, a page count of zero or less starts an attempt to get
                // a fresh copy from the original URI. filePath changes only if that copy yields a
                // non-empty path.
                val cms_pdf_export_retry_file_path = PelreTo.getBoolean("cms_pdf_export_retry_file_path", false)
                if (cms_pdf_export_retry_file_path) {
                    val pdfPageCount = PdfImageConverter.getPdfPageCountWithErrors(pdfFilePath, trace_params)
                    if (pdfPageCount <= 0 && finalFileUri != null) {
                        trace_params["retry"] = "1"
                        val context = AppContextHolder.getContext()

                        // 从 ContentProvider 查询文件名
                        var realPath: String? = null
                        // The display name is looked up only for the downloads documents provider.
                        // A query failure leaves realPath null.
                        if (finalFileUri.authority == "com.android.providers.downloads.documents") {
                            try {
                                val cursor = context.contentResolver.query(
                                    finalFileUri,
                                    arrayOf(MediaStore.MediaColumns.DISPLAY_NAME),
                                    null, null, null
                                )
                                cursor?.use {
                                    if (it.moveToFirst()) {
                                        val fileName =
                                            it.getString(it.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME))
                                        realPath = fileName
                                    }
                                }
                            } catch (e: Exception) {
                                realPath = null
                            }
                        }

                        var fileCachePath: String? = null
                        // A ".pdf" display name is first tried as a file directly under the public
                        // Download folder. It is accepted only if its canonical path stays inside
                        // that folder and the file exists and is non-empty, so a name like
                        // "../x.pdf" is rejected.
                        if (realPath?.lowercase()?.endsWith(".pdf") == true) {
                            // 尝试直接路径
                            val path = Environment.getExternalStorageDirectory().toString() + "/Download/" + realPath
                            val file = path
                            val downloadDir = File(Environment.getExternalStorageDirectory(), "Download")
                            if (isInsideDir(downloadDir, file) && FileUtils3.isFileExists(file) && FileUtils3.getFileSize(file) > 0) {
                                fileCachePath = path
                            }
                        } else {
                            // Any other name, null included, is replaced by the app string + "_" +
                            // current millis + ".pdf". That generated name is only a fallback file
                            // name for the cache copy.
                            realPath = ResourceUtil.getString(R.string.sk_meltabex) + "_" + System.currentTimeMillis() + ".pdf"
                        }
                        // If no direct file was accepted, the URI stream is copied into the cache.
                        // The file name is taken from the URI path's last segment when it ends in
                        // ".pdf", otherwise from realPath, which both branches above leave
                        // non-null. Any failure leaves fileCachePath null and the parser's path
                        // stays in use.
                        if (fileCachePath.isNullOrEmpty()) {
                            if (finalFileUri.authority != null) {
                                var inputStream: InputStream? = null
                                try {
                                    inputStream = context.getContentResolver().openInputStream(finalFileUri)
                                    var fileName = File(finalFileUri.path).name
                                    if (TextUtils.isEmpty(fileName) || !fileName.lowercase().endsWith(".pdf")) {
                                        fileName = File(realPath!!).name
                                    }
                                    val cache = UriPathResolver.copyStreamToCache(context, inputStream, fileName)
                                    fileCachePath = cache.path
                                } catch (e: Exception) {

                                } finally {
                                    // The stream is closed whether or not the copy succeeded, and
                                    // a close error is ignored.
                                    try {
                                        inputStream?.close()
                                    } catch (ignore: Exception) {

                                    }
                                }
                            }
                        }
                        if (!TextUtils.isEmpty(fileCachePath)) {
                            trace_params["new_file_path"] = fileCachePath
                            filePath = fileCachePath
                        }
                    }
                }
                if (TextUtils.isEmpty(filePath)) {
                    filePath=pdfFilePath
                }

                // An empty path reports the trace with error code -1 and posts a toast, and the
                // import stops there.
                if (TextUtils.isEmpty(filePath)) {
                    trace_params["file_path_empty"] = "1"
                    PdfImportTracer.reportTaskFinished(traceId, -1, trace_params)
                    ThreadManager.post(2) { ToastManager.getInstance().showToast(
                        ResourceUtil.getString(R.string.MeltaBexPdfIntentHelper_730a9494), 1) }
                    return
                }
                val isSend = Intent.ACTION_SEND == intent.action
                // The callback only runs for SEND or VIEW, so "weixin" here means VIEW.
                val source = if (isSend) "mobile_system" else "weixin"
                // The page limit defaults by bitness: the 500 or 99 fallbacks, unless remote
                // config overrides them. It is then replaced per alias: sharePdfCharacters in any
                // case gets 30, and sharePdfHandwriting in exact case or sharePdfWatermarkRemove
                // in any case gets 500. For example, on a 32-bit device sharing with
                // sharePdfHandwriting, the limit becomes 500 rather than 99.
                var maxCount = if (SystemUtil.is64Bit()) {
                    PelreTo.getInt("cms_normal_pdf_share_max_count", 500)
                } else {
                    PelreTo.getInt("cms_normal_pdf_share_max_sys32", 99)
                }
                if ("sharePdfCharacters".equals(alias, ignoreCase = true)) {
                    maxCount =
                        PelreTo.getInt("cms_characters_pdf_share_max_count", 30)
                } else if ("sharePdfHandwriting" == alias|| "sharePdfWatermarkRemove".equals(
                        alias,
                        ignoreCase = true
                    )) {
                    maxCount =
                        PelreTo.getInt("cms_scanfile_pdf_share_max_count", 500)
                }
                val count = maxCount
                trace_params["maxCount"] = count.toString()
                val finalFilePath = filePath
                // Inside the posted task, the preview presenter state is reset and pdfShareInfo is
                // filled before the share task starts, so the stats carry this import's alias,
                // source and file name.
                ThreadManager.post(2) {
                    PDFExportPreviewPresenter.resetState()
                    pdfShareInfo!!.toolKey = alias
                    pdfShareInfo!!.source = source
                    pdfShareInfo!!.entry = "system_assembly"
                    pdfShareInfo!!.fileName = getFileNameWithoutExtension(finalFilePath)
                    ScanPdfStatHelper.showPdfOpenAppSuccess()
                    startPdfShareTask(
                        finalFilePath,
                        alias,
                        count,
                        "system_assembly",
                        source,
                        traceId,
                        trace_params
                    )
                }
            }
        }
        // SEND resolves the URI without a permission prompt, so permission_enable is recorded as
        // "1" unconditionally. Full-path mode is set and the shared map is passed so the parser
        // can add its own attributes.
        if (Intent.ACTION_SEND.equals(intent.action, ignoreCase = true)) {
            trace_params["permission_enable"] = "1";
            val uriPathParser = ExternalUriParser(AppContextHolder.getContext() as Activity, intent)
            uriPathParser.setFullPathMode(true)
            uriPathParser.setExtras(trace_params)
            uriPathParser.parseAsync(callback::onReceiveValue)
        } else if (Intent.ACTION_VIEW.equals(intent.action, ignoreCase = true)) {
            // Only an explicit true grant parses the file (copying it locally) and forwards the
            // path to the callback. Denial or null records permission_enable "0", ends the trace
            // with -1 and never calls the callback.
            val requestPermissionCallback: ValueCallback<Boolean?> = object : ValueCallback<Boolean?> {
                override fun onReceiveValue(enable: Boolean?) {
                    if (enable ==true) {
                        trace_params["permission_enable"] = "1"
                        val filepathParser = OfficeFileParser(AppContextHolder.getContext() as Activity, intent)

                        filepathParser.setCopyToLocal(true)
                        filepathParser.setExtras(trace_params)
                        filepathParser.parse { filePath: String?, isShouldFreshPdf1: Boolean ->
                            ThreadManager.execute {
                                callback.onReceiveValue(
                                    filePath
                                )
                            }
                        }
                    } else {
                        trace_params["permission_enable"] = "0"
                        PdfImportTracer.reportTaskFinished(traceId, -1, trace_params)
                    }
                }
            }
            // The permission dialog is built with needSettings on and the "Office_OpenPdf"
            // denied-text key, and the request is made under StorageScene.CAMERA.
            val config = PermissionDialogConfig.PermissionDialogConfigBuilder()
            config.setNeedSettings(true)
            config.setDeniedText("Office_OpenPdf")
            PermissionsUtil.checkAndRequestStoragePermission(
                requestPermissionCallback,
                PermissionDialogConfig(config),
                StorageScene.CAMERA
            )
        }
    }

    /**
     * Compares canonical paths, so "." and ".." are resolved before the prefix check. Appending
     * the separator stops a sibling such as ".../Downloads2/a.pdf" from matching ".../Download".
     * The base directory itself does not count as inside, and any exception yields false.
     */
    private fun isInsideDir(baseDir: File, path: String): Boolean {
        return try {
            val base = baseDir.canonicalPath
            File(path).canonicalPath.startsWith(base + File.separator)
        } catch (e: Exception) {
            false
        }
    }

    @JvmStatic
    fun hasPdfShareAlias(meta: Bundle?): Boolean {
        if (meta ==null) return false
        val alias = meta.getString("alias")
        if (alias ==null) return false
        return isPdfShareAlias(alias)
    }

    @JvmStatic
    fun isPdfShareAlias(alias: String?): Boolean {
        if (alias == null) {
            return false
        }
        val aliasList = ArrayList<String>()
        aliasList.add("sharePdfBox")
        aliasList.add("sharePdfRead")
        aliasList.add("sharePdfCharacters")
        aliasList.add("sharePdfPicture")
        aliasList.add("sharePdfZip")
        aliasList.add("sharePdfPick")
        aliasList.add("sharePdfWord")
        aliasList.add("sharePdfMgr")
        aliasList.add("sharePdfSign")
        aliasList.add("sharePdfWatermarkRemove")
        aliasList.add("sharePdfHandwriting")
        aliasList.add("sharePdfLongImage")
        return aliasList.contains(alias)

    }

    @JvmStatic
    fun startPdfShareTask(
        filePath: String?,
        toolKey: String?,
        max_count: Int,
        entry: String?,
        source: String?,
        traceId:String?,
        trace_params : HashMap<String,String?>
    ) {
        val param = SharePdfParams()
        param.setEnabled(true)
        param.setMaxCount(max_count)
        param.setFilePaths(Collections.singletonList(filePath))
        param.setFileName(getFileNameWithoutExtension(filePath))
        param.setToolKey(toolKey)
        param.setSystemAssembly("system_assembly" == entry)
        param.setEntry(entry)
        param.setSource(source)
        param.setScene("external_pdf_tools")
        try {
            val mAiPickSupport = SharePdfHelper()
            val filePaths = param!!.filePaths
            if (filePaths != null && filePaths.isNotEmpty() && param!!.isValid) {
                ThreadManager.execute {
                    SharePdfHelper.checkAndConvertPdf(
                        mAiPickSupport, param,
                        trace_params,traceId
                    )
                }
            }
        } catch (e: Exception) {
            e.message
        }
    }

}
