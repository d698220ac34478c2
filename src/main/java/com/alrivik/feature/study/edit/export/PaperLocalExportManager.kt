/*
 * Routes an export request to a handler looked up by result type, asks for storage permission when
 * that handler needs it, and then runs the handler, which produces files and reports through an
 * ExportCallback. Every exporter extends BaseExporter, whose mutable state (target info, supported
 * types, file name base) export() sets just before calling runExport. Wrapper exporters hold a
 * delegate and copy their file name base into it before delegating. The companion object builds
 * JSON conversion requests from page HTML: the pages go inline in the request or, above a
 * page-count threshold, into an uploaded bundle whose URL is sent instead. It can then download
 * the converted file into the save directory. Constructing the manager stores the uploader in a
 * companion field that the send-to-PC path reads, and each handler's handleResult can act on the
 * first finished file by opening, sharing or printing it.
 */
package com.alrivik.feature.study.edit.export

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Environment
import android.print.PrintAttributes
import android.print.PrintManager
import android.text.TextUtils
import android.util.Pair
import android.webkit.ValueCallback
import androidx.annotation.NonNull
import com.talvovex.publish.EmptyDismissListener
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.bririlin.browser.R
import com.uc.base.net.unet.HttpRequest
import com.uc.base.net.unet.HttpResponse
import com.uc.base.net.unet.quick.Http
import com.uc.framework.fileupdown.upload.FileUploadRecord
import com.uc.sdk.cms.CMSService
import com.uc.sdk.ulog.ULog
import com.uc.util.base.assistant.ExceptionReporter
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.config.PathConfig
import com.alrivik.feature.account.CameraAccountManager
import com.alrivik.feature.selsara.api.ResultCallback
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.CloudDriveUrls
import com.alrivik.feature.filepicker.CameraStorageStat
import com.alrivik.feature.setting.developer.customize.OfficeConfigFactory
import com.alrivik.feature.study.edit.CyleRioUtils
import com.alrivik.feature.study.edit.pay.ExportSvipPayManager
import com.alrivik.feature.study.edit.pdfexport.PDFExportPreviewPresenter
import com.alrivik.feature.study.main.export.ExportCallback
import com.alrivik.feature.study.main.export.IExportManager.ExportDataType
import com.alrivik.feature.study.main.export.IExportManager.ExportResultType
import com.alrivik.feature.study.main.export.IExportManager.ExportResultType.*
import com.alrivik.feature.study.main.member.CameraMemberHelper
import com.alrivik.feature.study.pdf.PDFExportProcessor
import com.alrivik.feature.study.pdf.PicturesPDFRequest
import com.alrivik.feature.study.pdf.setting.PDFSettingConfig
import com.alrivik.feature.study.print.service.SystemPrintDocumentAdapter
import com.alrivik.feature.study.shareexport.AssetLiveDataHolder
import com.alrivik.feature.study.shareexport.CameraJsapiShareExportHandler
import com.alrivik.feature.study.shareexport.ShareExportConstants
import com.alrivik.feature.study.shareexport.ShareExportConstants.OcrVersion
import com.alrivik.feature.study.shareexport.ShareExportData
import com.alrivik.feature.study.shareexport.ShareExportSaveDir
import com.alrivik.feature.study.shareexport.model.CommonExportResponseData
import com.alrivik.feature.study.shareexport.pc.SendToPCSelectDialog
import com.alrivik.feature.study.shareexport.pc.ShareLinkSelectDialog
import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiDocumentHandler
import com.alrivik.feature.webwindow.injection.jssdk.helper.JSSaveFileHelper
import com.alrivik.services.permission.PermissionDialogConfig
import com.alrivik.services.permission.PermissionsUtil
import com.alrivik.ui.dialoglayer.BaseDialogLayer
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.brivanix.utils.TempImageSaver
import com.ucweb.common.util.SystemUtil
import com.ucweb.common.util.permission.scene.StorageScene
import com.ucweb.common.util.thread.ThreadManager
import com.ucweb.share.inter.SharePlatform
import com.ucweb.share.inter.ShareSourceType
import app.context2.AppContextHolder
import app.context2.Logger2
import exportflow.ExportHelperFlow
import exportitem.ExportFileBundle
import exportitem.ExportItemCollector
import exportitem.ExportItemList
import exportmodel.ExportItem as ShareExportItem
import app.export2.ExportOptions
import exportrequest.ExportRequestClient
import exportsource.ExportSourceFactory
import export.request.ExportRequestHelper
import app.exporttrace.ShareExportTrace
import app.fileio2.FileUtils2
import app.file2.FileUtils3
import imageloader.ImageLoader
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import message.EventDispatcher
import message.MessageIds
import word.table.OnlineTableSwitch
import oss.upload2.OssUploader
import print.trace.PrintTracer
import reactive.DataObserver
import rx.schedulers.SchedulerProvider
import util.optional.Optional as SaveResult
import app.scan.ScanContainerTracer
import app.share2.ShareHelper
import sharelauncher.ShareLauncher
import app.share5.ShareParams
import app.util5.StringUtils2 as StringUtil
import java.io.File
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * The exporters map is supplied by the caller and is used directly: lookups in export() and the
 * map returned by getExporters() are that same object. exportTypes is handed to a handler before
 * each run, and a null list is read by the selection dialogs as "offer every format".
 */
class PaperLocalExportManager(private val exporters: ConcurrentHashMap<ExportResultType, ExportHandler>, @NonNull helper: CloudDriveExportUploader, private val exportTypes: List<ExportResultType>?) {
    /**
     * Runs one export. If no handler is registered for the result type, it reports error 5 with
     * the type in the message. Otherwise it requests permission through the handler and runs the
     * export only when permission is granted. On denial it reports error 3 with an empty message.
     * In both cases it closes the storage statistic if one was opened.
     */
    fun export(context: ExportContext<ShareExportData>) {
        val data = context.data
        val targetInfo = context.shareParam
        val resultType = context.resultType
        val callback = context.callback
        val options = context.dialogParam
        val handler = exporters[resultType]
        if (handler == null) {
            callback.onError(5, "not support $resultType")
        } else {
            // A null result type is recorded as "unknown" so the storage statistic still gets a
            // name.
            var typeName = "unknown"
            if (resultType != null) {
                typeName = resultType.name
            }
            // The check runs before the permission request so that the finish report inside the
            // callback can be paired with it; needStat is captured by the lambda.
            val needStat = CameraStorageStat.checkCameraStoragePermission(typeName)
            handler.checkPermission { granted ->
                if (granted) {
                    // These setters run on every call, immediately before runExport, because the
                    // PC and share-link exporters read supportedTypes and targetInfo while
                    // building their option lists inside runExport.
                    handler.setSupportedTypes(exportTypes)
                    handler.setTargetInfo(targetInfo)
                    handler.runExport(data, callback, options)
                } else {
                    // Code 3 is the permission-denied outcome; the handler's runExport is not
                    // reached in this branch.
                    callback.onError(3, "")
                }
                // Runs after both branches, so the finish report carries the actual grant result
                // rather than assuming success.
                if (needStat) {
                    CameraStorageStat.reportCameraStorageFinish(granted, typeName)
                }
            }
        }
    }

    /**
     * Each construction overwrites the shared companion uploader, so the most recently created
     * manager's uploader is the one that the PC send path uses. It also queues a QuietTask on a
     * worker thread.
     */
    init {
        Logger2.i(helper)
        sharedHelper = helper
        ThreadManager.execute(QuietTask())
    }

    fun getExporters(): ConcurrentHashMap<ExportResultType, ExportHandler> {
        return exporters
    }

    /**
     * Returns null for a type with no registered handler; export() reports that same case as error
     * 5.
     */
    fun getExporter(@NonNull type: ExportResultType): ExportHandler? {
        return exporters[type]
    }

    /**
     * Holds the business name, data type and tab id that exporters read while they run. The fields
     * are mutable JVM fields, so other code can change them after construction.
     */
    class ExportInput(bizName: String?, dataType: ExportDataType?, tabId: String?) {
        @JvmField
        var bizName: String? = bizName

        @JvmField
        var tabId: String? = tabId

        @JvmField
        var dataType: ExportDataType? = dataType

        /**
         * Calls ExportSourceFactory.create with the constructor's business name each time an
         * instance is built.
         */
        init {
            ExportSourceFactory.create(bizName)
            val name = this.bizName
            if ("word" != name) {
                "excel" == name
            }
        }
    }

    /** Result of a download into the save dir: the saved path, or the url that could not be saved. */
    interface OnFileDownloaded {
        fun onFileDownloadSuccess(url: String?)
        fun onError(url: String?)
    }

    /**
     * export() calls these methods in a fixed order: checkPermission first, then setSupportedTypes
     * and setTargetInfo, then runExport inside the permission callback. handleResult is called
     * separately with the produced files.
     */
    interface ExportHandler {
        fun setTargetInfo(targetInfo: AssetLiveDataHolder?)
        fun runExport(data: ShareExportData, callback: ExportCallback?, options: ExportOptions?)
        fun checkPermission(callback: ValueCallback<Boolean>)
        fun setSupportedTypes(types: List<ExportResultType>?)
        fun setFileNameBase(@NonNull name: String)
        /**
         * Returns true when the handler has acted on the files itself, usually by opening, sharing
         * or printing the first path, and false when it leaves them alone.
         */
        fun handleResult(files: Array<String>?, params: ExportCallback.ExportParams?): Boolean
    }

    /**
     * permissionNeeded decides whether checkPermission shows the storage permission flow or grants
     * at once. resultType and exportInput are public JVM fields, and subclasses read them during
     * runExport.
     */
    abstract class BaseExporter(@JvmField var resultType: ExportResultType?, private val permissionNeeded: Boolean, @JvmField var exportInput: ExportInput) : ExportHandler {
        @JvmField
        var targetInfo: AssetLiveDataHolder? = null

        @JvmField
        var supportedTypes: List<ExportResultType>? = null

        /**
         * Starts as the default export name and can be replaced through setFileNameBase.
         * buildSavePath reads it, and wrapper exporters copy it into their delegates just before
         * delegating.
         */
        @JvmField
        var fileNameBase: String? = ExportNameHelper.defaultExportName()

        override fun setTargetInfo(targetInfo: AssetLiveDataHolder?) {
            this.targetInfo = targetInfo
        }

        /**
         * When no permission is needed the callback fires synchronously with true, so export()
         * continues in the same call stack. Otherwise it starts the storage permission request for
         * the camera scene, with a settings shortcut and the denied-text key, and forwards the
         * result.
         */
        override fun checkPermission(callback: ValueCallback<Boolean>) {
            if (!permissionNeeded) {
                callback.onReceiveValue(true)
                return
            }
            // Wraps the caller's callback so that only the Boolean grant result passes through to
            // it.
            val internal = ValueCallback<Boolean> { granted -> callback.onReceiveValue(granted) }
            val builder = PermissionDialogConfig.PermissionDialogConfigBuilder()
            builder.setNeedSettings(true)
            builder.setDeniedText("Camera_ExportPaper")
            PermissionsUtil.requestStoragePermissionForScene(internal, PermissionDialogConfig(builder), StorageScene.CAMERA)
        }

        override fun setSupportedTypes(types: List<ExportResultType>?) {
            supportedTypes = types
        }

        override fun setFileNameBase(@NonNull name: String) {
            fileNameBase = name
        }

        /**
         * Builds a candidate file name from fileNameBase and asks getUniqueFileName to make it
         * unique within dir. For example, base "scan", ext "pdf" and index 2 give "scan_2.pdf",
         * while index -1 or 0 gives "scan.pdf". An ext of "pdf.tmp" gives "scan.pdf.tmp", and an
         * empty ext gives "scan." with a bare dot.
         */
        fun buildSavePath(dir: String?, ext: String?, index: Int): String {
            val baseName: String
            baseName = if (index > 0) {
                // Locale.CHINA fixes the number formatting so the suffix does not follow the
                // device locale; the index here is not zero-padded.
                String.format(Locale.CHINA, "%s_%d", fileNameBase, index)
            } else {
                String.format(Locale.CHINA, "%s", fileNameBase)
            }
            return SelfieExportUtil.getUniqueFileName(dir, String.format(Locale.CHINA, "%s.%s", baseName, ext))
        }

        companion object {
            /**
             * Unlike buildSavePath, this takes the name as a parameter, zero-pads the index to
             * three digits and drops the extension from the unique name. For example, name "scan",
             * ext "pdf" and index 7 give candidate "scan_007.pdf", and a unique result of
             * "scan_007.pdf" returns "scan_007". If the unique name has no dot, it returns the
             * padded base name from before the uniqueness step.
             */
            @JvmStatic
            fun buildFileBaseName(dir: String?, ext: String?, index: Int, name: String?): String {
                val baseName: String
                baseName = if (index > 0) {
                    String.format(Locale.CHINA, "%s_%03d", name, index)
                } else {
                    String.format(Locale.CHINA, "%s", name)
                }
                val uniqueName = SelfieExportUtil.getUniqueFileName(dir, String.format(Locale.CHINA, "%s.%s", baseName, ext))
                val dotIndex = uniqueName.lastIndexOf(".")
                return if (dotIndex != -1) {
                    uniqueName.substring(0, dotIndex)
                } else baseName
            }
        }
    }

    /**
     * Image data is copied on a worker thread by CopyImageTask. Any other data type is sent to the
     * server for HTML-to-picture conversion, and MultiImageExportCallback handles the response.
     * This class is open, so subclasses can override its behaviour.
     */
    open class JpegExporter : BaseExporter {
        constructor(input: ExportInput) : super(JPEG, true, input)

        override fun runExport(data: ShareExportData, callback: ExportCallback?, options: ExportOptions?) {
            if (exportInput.dataType == ExportDataType.IMAGE) {
                ThreadManager.execute(CopyImageTask(this, data, callback))
            } else {
                // The type and name are read on the calling thread. The listener is built with
                // that name, so a later setFileNameBase does not affect an export already started.
                val type = resultType
                val name = fileNameBase
                val listener: ResultCallback<CommonExportResponseData> = MultiImageExportCallback(name, callback, data)
                ThreadManager.execute { PaperLocalExportManager.exportHtmlToPic(data, type, listener) }
            }
        }

        override fun handleResult(files: Array<String>?, params: ExportCallback.ExportParams?): Boolean {
            return false
        }

        companion object {
            /**
             * Returns the picture directory under the public DCIM folder and creates it on first
             * use. If the directory is missing and cannot be created, it falls back to the app's
             * "doc" subdirectory on external storage.
             */
            @JvmStatic
            @NonNull
            fun getExportDirectory(): File {
                val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absolutePath + ShareExportConstants.getPicSaveDir()
                val file = File(path)
                if (!file.exists() && !file.mkdirs()) {
                    return PathConfig.getSdcardAppSubDir("doc")
                }
                return file
            }
        }
    }

    /**
     * Shows a format chooser for sending to a PC, then runs the chosen format through
     * ExportHelperFlow. The produced files are uploaded through the shared cloud-drive uploader
     * before success is reported.
     */
    class PcExporter : BaseExporter {
        constructor(input: ExportInput) : super(PC, true, input)

        override fun runExport(data: ShareExportData, callback: ExportCallback?, options: ExportOptions?) {
            // Word and Excel are offered only when at least one second value is non-empty and
            // contains a dot. For example, ["", "a/b.jpg"] sets the flag, while ["abc"] does not.
            var hasFileName = false
            for (url in data.secondValues) {
                if (!TextUtils.isEmpty(url) && url.contains(".")) {
                    hasFileName = true
                    break
                }
            }
            val list = ArrayList<SendToPCSelectDialog.PcItem>()
            // A null supportedTypes list offers PDF. Otherwise any PDF-related type in the list
            // enables the PDF entry. The entry shows a VIP tip when the user is not a valid
            // member.
            if (supportedTypes == null || supportedTypes!!.contains(PDF) || supportedTypes!!.contains(PDF_TEXT) || supportedTypes!!.contains(DOWNLOAD_PDF) || supportedTypes!!.contains(SHARE_PDF)) {
                list.add(SendToPCSelectDialog.PcItem(PDF, false, "webmenu_save_as_pdf.png", "PDF", !CameraMemberHelper.isMemberValid(), ResourceUtil.getString(R.string.sk_export_sendtopc_pdf_needvip_tip)))
            }
            if (hasFileName && (supportedTypes == null || supportedTypes!!.contains(WORD) || supportedTypes!!.contains(WORD_FORM) || supportedTypes!!.contains(WORD_FORM_DIRECT) || supportedTypes!!.contains(WORD_FORM_DIRECT2) || supportedTypes!!.contains(DOWNLOAD_WORD) || supportedTypes!!.contains(SHARE_WORD))) {
                list.add(SendToPCSelectDialog.PcItem(WORD, false, "icon_word_black.png", "Word", !CameraMemberHelper.isMemberValid(), ResourceUtil.getString(R.string.sk_export_sendtopc_word_needvip_tip)))
            }
            if (hasFileName && (supportedTypes == null || supportedTypes!!.contains(EXCEL) || supportedTypes!!.contains(EXCEL_FORM) || supportedTypes!!.contains(EXCEL_FILE_DIRECT) || supportedTypes!!.contains(EXCEL_FORM_DIRECT) || supportedTypes!!.contains(DOWNLOAD_EXCEL) || supportedTypes!!.contains(SHARE_EXCEL))) {
                list.add(SendToPCSelectDialog.PcItem(EXCEL, false, "send_to_pc_excel.png", "Excel", !CameraMemberHelper.isMemberValid(), ResourceUtil.getString(R.string.sk_export_sendtopc_excel_needvip_tip)))
            }
            // The image entry is added whatever supportedTypes holds and has no VIP tip. Long
            // image depends on LONG_JPEG or a null list.
            list.add(SendToPCSelectDialog.PcItem(JPEG, false, "send_to_pc_img.png", ResourceUtil.getString(R.string.sk_export_sendtopc_image), false, ""))
            if (supportedTypes == null || supportedTypes!!.contains(LONG_JPEG)) {
                list.add(SendToPCSelectDialog.PcItem(LONG_JPEG, false, "toolbox_long_pic.png", ResourceUtil.getString(R.string.sk_export_sendtopc_long_image), false, ""))
            }
            if (list.isNotEmpty()) {
                // Pre-checks the first entry, which is PDF when it was added and otherwise Word,
                // Excel or image, in insertion order.
                list[0].checked = true
            }
            val dialog = SendToPCSelectDialog(AppContextHolder.getContext(), list)
            // The dialog reports progress through onExportResult with PcResult actions: 0 once the
            // dialog is shown, 1 when an item is highlighted and 2 when Save is pressed. Only Save
            // leads to an export.
            dialog.setCallback(object : SendToPCSelectDialog.PcSelectCallback {
                override fun onSave(type: ExportResultType) {
                    callback?.onExportResult(PC, PcResult(2, type))
                    continueAfterPcSelection(this@PcExporter, type, data, callback, options, dialog)
                }

                override fun onClose() {
                    // Closing the dialog dismisses it without animation and ends the export with
                    // error 107, "user cancel".
                    dialog.dismissLayer(false)
                    callback?.onError(107, "user cancel")
                }

                override fun onVipTipClicked(type: ExportResultType) {
                    // The purchase panel's scene string depends on the format: PDF, Word and Excel
                    // each have their own, and any other type passes an empty string.
                    CameraMemberHelper.openVipPurchasePanel(AppContextHolder.getContext(), when (type) {
                        PDF -> "camera_sendpc_pdf"
                        WORD -> "camera_sendpc_word"
                        EXCEL -> "camera_sendpc_excel"
                        else -> ""
                    }, ExportSvipPayManager.resolveCategory(exportInput.bizName, null), EmptyDismissListener())
                }

                override fun onItemSelected(type: ExportResultType) {
                    callback?.onExportResult(PC, PcResult(1, type))
                }
            })
            // The bottom tip joins a fixed prefix string with text built from the business name.
            dialog.setBottomTip(ResourceUtil.getString(R.string.sk_export_sendtopc_cloud_save_tip_prefix) + ExportSourceFactory.buildTip(exportInput.bizName))
            // Cancelling the dialog (as opposed to tapping close) is handled by
            // CancelExportListener with the same outer callback.
            dialog.setOnCancelListener(CancelExportListener(callback))
            EventDispatcher.getInstance().dispatch(MessageIds.SHOW_DIALOG_LAYER, 0, 0, dialog)
            // Reported after the show-dialog message is dispatched, so listeners learn that the
            // dialog is up with no type chosen yet.
            callback?.onExportResult(PC, PcResult(0, null))
        }


        /**
         * Dismisses the chooser on ThreadManager thread 2, then runs ExportHelperFlow in mode 0
         * for the chosen type. The wrapper callback intercepts onFilesReady to upload the files,
         * and it reports the outer onFilesReady only after the upload reports success.
         */
        private fun exportToPc(type: ExportResultType?, data: ShareExportData, callback: ExportCallback?, layer: BaseDialogLayer?) {
            if (layer != null) {
                ThreadManager.post(2) { layer.dismiss() }
            }
            // Recorded before the flow starts so that the success callback can be held back until
            // at least 500 ms have passed since this point.
            val startTime = System.currentTimeMillis()
            val flow = ExportHelperFlow(exportInput, 0)
            val context = ExportContext<ShareExportData>()
            context.data = data
            context.callback = object : ExportCallback {
                private var files: Array<String?>? = null
                private var params: ExportCallback.ExportParams? = null

                override fun onExportResult(actionType: ExportResultType?, extra: Any?) {}

                override fun onUploadStatus(record: FileUploadRecord?, state: Int, message: String?) {
                    onUploadStatusWithType(record, state, message, 0)
                }

                // An empty or null result is reported as error 114. Each existing file is paired
                // with a display name built from fileNameBase, a 1-based suffix when there are
                // several files, and an extension chosen by type. For example, two JPEG results
                // named "scan" become "scan_1.jpg" and "scan_2.jpg", and a single PDF becomes
                // "scan.pdf".
                override fun onFilesReady(resultFiles: Array<String?>?, resultParams: ExportCallback.ExportParams?) {
                    if (resultFiles == null || resultFiles.size <= 0) {
                        callback?.onError(114, "no file")
                        return
                    }
                    val list = ArrayList<Pair<String?, String>>()
                    val multiple = resultFiles.size > 1
                    for (i in resultFiles.indices) {
                        // Empty entries are skipped, but the suffix still uses the array index, so
                        // [null, a, b] produces suffixes _2 and _3.
                        if (TextUtils.isEmpty(resultFiles[i])) continue
                        val path = resultFiles[i]
                        val suffix = if (multiple) "_${i + 1}" else ""
                        val fileExt = when (type) {
                            JPEG, LONG_JPEG -> ".jpg"
                            EXCEL -> ".xlsx"
                            WORD -> ".docx"
                            PDF -> ".pdf"
                            else -> ""
                        }
                        // Paths that no longer exist on disk are left out of the upload list
                        // without an error.
                        if (FileUtils3.exists(path)) {
                            list.add(Pair(path, "$fileNameBase$suffix$fileExt"))
                        }
                    }
                    // Keeps the flow's files and params so that the delayed success callback can
                    // forward them after the upload finishes.
                    files = resultFiles
                    params = resultParams
                    // getHelper() is non-null only after a PaperLocalExportManager has been
                    // constructed, because the init block sets it; the !! depends on that order.
                    PaperLocalExportManager.getHelper()!!.uploadFiles(list, this, ExportSourceFactory.fromBizName(exportInput.bizName))
                }

                // Upload states: 2 is ignored, 1 forwards the given code and message as an error,
                // and 0 is treated as success. Any other state value does nothing.
                override fun onUploadStatusWithType(record: FileUploadRecord?, state: Int, message: String?, code: Int) {
                    if (state == 2) {
                        return
                    }
                    if (state == 1) {
                        callback?.onError(code, message)
                        return
                    }
                    if (state == 0) {
                        // When the uploaded record carries a file id, it sends a transfer-file
                        // behaviour report to the cloud drive. The JSON body holds the id, the
                        // device model and a source tag, and the request has auth headers. The
                        // request runs synchronously on the current thread.
                        if (record != null && record.metaInfo != null && !TextUtils.isEmpty(record.metaInfo.optString("fid"))) {
                            val fid = record.metaInfo.optString("fid")
                            try {
                                val url = CloudDriveHelper.toEncodedUrl(CloudDriveUrls.getBehaviorReportUrl())
                                val body = org.json.JSONObject()
                                body.put("source", "TRANSFER_FILE")
                                body.put("targets", org.json.JSONArray().put(fid))
                                body.put("extra", org.json.JSONObject().put("device_model", Build.MODEL).put("fromwhere", "camera_scan"))
                                body.toString()
                                val builder: HttpRequest.Builder = Http.post(url, body.toString().toByteArray())
                                builder.contentType("application/json")
                                CloudDriveHelper.addAuthHeaders(builder, System.currentTimeMillis().toString())
                                val response: HttpResponse = builder.execute()
                                CloudDriveHelper.readResponseBody(response)
                                response.statusCode()
                            } catch (e: Exception) {
                                e.localizedMessage
                            }
                        }
                        // This is the part of a 500 ms minimum that is still left. For example,
                        // 320 ms elapsed gives 180 ms and 700 ms elapsed gives 0. The success
                        // callback below runs after the delay.
                        val remaining = 500L - (System.currentTimeMillis() - startTime)
                        val delay = if (remaining < 0L) 0L else remaining
                        ThreadManager.postDelayed({ callback?.onFilesReady(files, params) }, delay)
                        // files is the array stored in onFilesReady, which had at least one entry
                        // there, so this branch covers the single-file send and runs warmUp.
                        val sentFiles = files
                        if (sentFiles != null && sentFiles.size <= 1) {
                            PaperLocalExportManager.warmUp()
                        }
                    }
                }

                // A cancellation from the inner flow is not passed on to the outer callback.
                override fun onExportCancelled() {
                }

                override fun onError(code: Int, message: String?) {
                    callback?.onError(code, message)
                }
            }
            // Sets the selected format as the result type, so the flow produces that format rather
            // than PC.
            context.resultType = type
            flow.start(context)
        }

        override fun handleResult(files: Array<String>?, params: ExportCallback.ExportParams?): Boolean {
            return false
        }

        /**
         * The action codes are 0 when the dialog is shown, 1 when an item is selected and 2 when
         * Save is pressed. type is null for action 0.
         */
        class PcResult(@JvmField var action: Int, @JvmField var type: ExportResultType?) {
            @JvmField
            var data: Any? = null
        }

        companion object {
            /**
             * When options are given, they receive the chosen type and a continuation, and can
             * decide whether and when the export continues. Without options, the export to PC
             * starts at once.
             */
            @JvmStatic
            fun continueAfterPcSelection(exporter: PcExporter, type: ExportResultType?, data: ShareExportData, callback: ExportCallback?, options: ExportOptions?, layer: BaseDialogLayer?) {
                if (options != null) {
                    options.onCallback(type) { exporter.exportToPc(type, data, callback, layer) }
                } else {
                    exporter.exportToPc(type, data, callback, layer)
                }
            }
        }
    }

    /**
     * Exports pictures into a PDF through PDFExportProcessor. newApi is forwarded into the request
     * JSON.
     */
    class PdfExporter : BaseExporter {
        private var newApi = false

        constructor(newApi: Boolean, input: ExportInput) : super(PDF, true, input) {
            this.newApi = newApi
        }

        override fun runExport(data: ShareExportData, callback: ExportCallback?, options: ExportOptions?) {
            // Resolves the cached text of each first value. The map's values, in its iteration
            // order, become the list of picture paths.
            val map = CyleRioUtils.resolveCacheTexts(data.firstValues)
            val obj = org.json.JSONObject()
            val array = org.json.JSONArray()
            for (entry in map.entries) {
                array.put(entry.value)
            }
            // The request is built and submitted on a worker thread.
            ThreadManager.execute(Runnable { exportPicturePaths(this, obj, array, data, callback) })
        }

        /**
         * Opens the first produced file in the office viewer under "doc" with toolbar style 1. The
         * last flag is true here and false in PdfTextExporter.
         */
        override fun handleResult(files: Array<String>?, params: ExportCallback.ExportParams?): Boolean {
            if (files != null && files.size > 0) {
                JSApiDocumentHandler.openOfficeViewer(files[0], "doc", 1, "camera_export_doc", true)
                return true
            }
            return false
        }

        companion object {
            /**
             * Fills the request JSON with the picture paths, a uniquified base name without
             * extension, the save directory, newApi, and fixed scale and paper-size settings. A
             * failure while filling the JSON is swallowed, and the request is still submitted with
             * whatever keys were set. The start time goes to the result callback.
             */
            @JvmStatic
            fun exportPicturePaths(exporter: PdfExporter, obj: org.json.JSONObject, array: org.json.JSONArray, data: ShareExportData, callback: ExportCallback?) {
                val saveDir = ShareExportSaveDir.getSaveDir()
                // Index -1 keeps the plain name: base "scan" gives "scan", or the uniquified
                // variant returned for "scan.pdf".
                val name = BaseExporter.buildFileBaseName(saveDir, "pdf", -1, exporter.fileNameBase)
                try {
                    obj.put("picturePaths", array)
                    obj.put("name", name)
                    obj.put("saveDir", saveDir)
                    obj.put("newApi", exporter.newApi)
                    obj.put("scaleType", 1)
                    obj.put("paperSizeType", 1)
                    try {
                        data.javaClass
                    } catch (e: Throwable) {
                        ExceptionReporter.report(e)
                    }
                } catch (ignore: Exception) {
                }
                val currentTimeMillis = System.currentTimeMillis()
                PDFExportProcessor.exportPictures(obj, PdfExportJsCallback(currentTimeMillis, callback, data))
            }
        }
    }

    /**
     * Converts the item HTML to a PDF through the server and saves the result at a path computed
     * before the background work starts. The newApi argument is accepted but not stored.
     */
    class PdfTextExporter : BaseExporter {
        constructor(newApi: Boolean, input: ExportInput) : super(PDF_TEXT, true, input)

        override fun runExport(data: ShareExportData, callback: ExportCallback?, options: ExportOptions?) {
            val bizName = exportInput.bizName
            val type = resultType
            // Built on the calling thread so that the listener knows the target file before the
            // conversion runs.
            val savePath = buildSavePath(ShareExportSaveDir.getSaveDir(), "pdf", -1)
            val listener: ResultCallback<CommonExportResponseData> = Html2PdfExportListener(savePath, callback, "pdf", data)
            ThreadManager.execute { PaperLocalExportManager.exportHtmlToPdf(data, type, callback, listener) }
        }

        override fun handleResult(files: Array<String>?, params: ExportCallback.ExportParams?): Boolean {
            if (files != null && files.size > 0) {
                JSApiDocumentHandler.openOfficeViewer(files[0], "doc", 1, "camera_export_doc", false)
                return true
            }
            return false
        }
    }

    /**
     * Text data goes through the server HTML-to-PDF conversion, and other data is rendered from
     * pictures. Both branches use a ".pdf.tmp" name, such as "scan.pdf.tmp". The picture branch
     * writes into the ExportHelperFlow export directory and passes a null type.
     */
    class PdfDirectExporter : BaseExporter {
        constructor(newApi: Boolean, input: ExportInput) : super(PDF_DIRECT, true, input)

        override fun runExport(data: ShareExportData, callback: ExportCallback?, options: ExportOptions?) {
            val input = exportInput
            if (input.dataType == ExportDataType.TEXT) {
                val type = resultType
                val savePath = buildSavePath(ShareExportSaveDir.getSaveDir(), "pdf.tmp", -1)
                val listener: ResultCallback<CommonExportResponseData> = Html2PdfExportListener(savePath, callback, "pdf", data)
                ThreadManager.execute { PaperLocalExportManager.exportHtmlToPdf(data, type, callback, listener) }
            } else {
                exportPicturesToPdf(input.bizName, data, callback, ExportHelperFlow.getExportDir(), buildSavePath(ExportHelperFlow.getExportDir(), "pdf.tmp", -1), null)
            }
        }

        override fun handleResult(files: Array<String>?, params: ExportCallback.ExportParams?): Boolean {
            return false
        }

    }

    /**
     * Produces a standard PDF from the item HTML through exportPdfFile with bind set to false. The
     * tracer passed in receives progress events.
     */
    class StandardPdfExporter : BaseExporter {
        private var progressListener: ScanContainerTracer? = null

        constructor(input: ExportInput, tracer: ScanContainerTracer?) : super(STANDARD_PDF, true, input) {
            progressListener = tracer
        }

        override fun runExport(data: ShareExportData, callback: ExportCallback?, options: ExportOptions?) {
            // The save path is uniquified against the share save directory with the exporter's
            // current fileNameBase.
            exportPdfFile(exportInput.bizName, resultType, data, buildSavePath(ShareExportSaveDir.getSaveDir(), "pdf", -1), "pdf", callback, false, progressListener)
        }

        override fun handleResult(files: Array<String>?, params: ExportCallback.ExportParams?): Boolean {
            return false
        }

    }

    /**
     * Same as StandardPdfExporter, except that exportPdfFile gets bind set to true.
     */
    class StandardPdfBindExporter : BaseExporter {
        private var progressListener: ScanContainerTracer? = null

        constructor(input: ExportInput, tracer: ScanContainerTracer?) : super(STANDARD_PDF_BIND, true, input) {
            progressListener = tracer
        }

        override fun runExport(data: ShareExportData, callback: ExportCallback?, options: ExportOptions?) {
            exportPdfFile(exportInput.bizName, resultType, data, buildSavePath(ShareExportSaveDir.getSaveDir(), "pdf", -1), "pdf", callback, true, progressListener)
        }

        override fun handleResult(files: Array<String>?, params: ExportCallback.ExportParams?): Boolean {
            return false
        }

    }

    /**
     * Runs a StandardPdfExporter delegate, then shares the first produced file.
     */
    class StandardPdfShareExporter : BaseExporter {
        private val delegate: BaseExporter

        constructor(input: ExportInput, tracer: ScanContainerTracer?) : super(STANDARD_PDF_SHARE, true, input) {
            // The delegate is created once per wrapper, so setFileNameBase on the wrapper does not
            // reach it; runExport copies the name across before delegating.
            delegate = StandardPdfExporter(exportInput, tracer)
        }

        override fun runExport(data: ShareExportData, callback: ExportCallback?, options: ExportOptions?) {
            delegate.fileNameBase = fileNameBase
            delegate.runExport(data, callback, options)
        }

        override fun handleResult(files: Array<String>?, params: ExportCallback.ExportParams?): Boolean {
            if (files != null && files.size > 0) {
                CameraJsapiShareExportHandler.shareFirstFile(files)
                return true
            }
            return false
        }

    }

    /**
     * Text data is converted on the server into a PDF at the save path. Picture data is rendered
     * locally into the share save directory with a plain ".pdf" name and a null type.
     */
    class DownloadPdfExporter : BaseExporter {
        constructor(input: ExportInput) : super(DOWNLOAD_PDF, true, input)

        override fun runExport(data: ShareExportData, @NonNull callback: ExportCallback?, options: ExportOptions?) {
            val input = exportInput
            if (input.dataType == ExportDataType.TEXT) {
                val type = resultType
                val savePath = buildSavePath(ShareExportSaveDir.getSaveDir(), "pdf", -1)
                val listener: ResultCallback<CommonExportResponseData> = Html2PdfExportListener(savePath, callback, "pdf", data)
                ThreadManager.execute { PaperLocalExportManager.exportHtmlToPdf(data, type, callback, listener) }
            } else {
                PaperLocalExportManager.exportPicturesToPdf(input.bizName, data, callback, ShareExportSaveDir.getSaveDir(), buildSavePath(ShareExportSaveDir.getSaveDir(), "pdf", -1), null)
            }
        }

        override fun handleResult(files: Array<String>?, params: ExportCallback.ExportParams?): Boolean {
            return false
        }

    }

    /**
     * Runs a DownloadPdfExporter delegate, then shares the first produced file.
     */
    class SharePdfExporter : BaseExporter {
        private val delegate: BaseExporter

        constructor(input: ExportInput) : super(SHARE_PDF, true, input) {
            delegate = DownloadPdfExporter(input)
        }

        override fun runExport(data: ShareExportData, callback: ExportCallback?, options: ExportOptions?) {
            delegate.fileNameBase = fileNameBase
            delegate.runExport(data, callback, options)
        }

        override fun handleResult(files: Array<String>?, params: ExportCallback.ExportParams?): Boolean {
            if (files != null && files.size > 0) {
                CameraJsapiShareExportHandler.shareFirstFile(files)
                return true
            }
            return false
        }

    }

    /**
     * Renders the pictures into a PDF in the share save directory. The empty extension makes the
     * title look like "scan.", and ORIGIN_PIC_PDF is passed so that the result callbacks know the
     * type.
     */
    class OriginPicPdfExporter : BaseExporter {
        constructor(input: ExportInput) : super(ORIGIN_PIC_PDF, true, input)

        override fun runExport(data: ShareExportData, callback: ExportCallback?, options: ExportOptions?) {
            exportPicturesToPdf(exportInput.bizName, data, callback, ShareExportSaveDir.getSaveDir(), buildSavePath(ShareExportSaveDir.getSaveDir(), "", -1), ORIGIN_PIC_PDF)
        }

        override fun handleResult(files: Array<String>?, params: ExportCallback.ExportParams?): Boolean {
            return false
        }

    }

    /**
     * The PDF is written into the "common" temp image directory, while its title is made unique
     * against the share save directory instead.
     */
    class OriginPicPdfBindExporter : BaseExporter {
        constructor(input: ExportInput) : super(ORIGIN_PIC_PDF_BIND, true, input)

        override fun runExport(data: ShareExportData, callback: ExportCallback?, options: ExportOptions?) {
            exportPicturesToPdf(exportInput.bizName, data, callback, TempImageSaver.getInstance("common").getSaveDir(), buildSavePath(ShareExportSaveDir.getSaveDir(), "", -1), ORIGIN_PIC_PDF_BIND)
        }

        override fun handleResult(files: Array<String>?, params: ExportCallback.ExportParams?): Boolean {
            return false
        }

    }

    /**
     * Builds one long image from the data on a worker thread with CreateLongImageTask.
     */
    class LongJpegExporter : BaseExporter {
        constructor(input: ExportInput) : super(LONG_JPEG, true, input)

        override fun runExport(data: ShareExportData, callback: ExportCallback?, options: ExportOptions?) {
            ThreadManager.execute(CreateLongImageTask(this, data, callback))
        }

        override fun handleResult(files: Array<String>?, params: ExportCallback.ExportParams?): Boolean {
            return false
        }

    }

    /**
     * Shares through the platform's generic share option by delegating to a ShareSocialExporter
     * with SHARE_MORE.
     */
    class ShareOsExporter : BaseExporter {
        private val delegate: BaseExporter

        constructor(input: ExportInput) : super(SHARE_OS, true, input) {
            delegate = ShareSocialExporter(SHARE_MORE, input)
        }

        override fun runExport(data: ShareExportData, callback: ExportCallback?, options: ExportOptions?) {
            // No name is copied because ShareSocialExporter.runExport does not read fileNameBase.
            delegate.runExport(data, callback, options)
        }

        override fun handleResult(files: Array<String>?, params: ExportCallback.ExportParams?): Boolean {
            return false
        }

    }

    /**
     * Runs a WordFormDirectExporter delegate, then shares the first produced document.
     */
    class ShareWordExporter : BaseExporter {
        private val delegate: BaseExporter

        constructor(input: ExportInput) : super(SHARE_WORD, true, input) {
            delegate = WordFormDirectExporter(input)
        }

        override fun runExport(data: ShareExportData, callback: ExportCallback?, options: ExportOptions?) {
            delegate.fileNameBase = fileNameBase
            delegate.runExport(data, callback, options)
        }

        override fun handleResult(files: Array<String>?, params: ExportCallback.ExportParams?): Boolean {
            if (files != null && files.size > 0) {
                CameraJsapiShareExportHandler.shareFirstFile(files)
                return true
            }
            return false
        }

    }

    /**
     * Same delegate as ShareWordExporter, but leaves the produced document alone in handleResult.
     */
    class DownloadWordExporter : BaseExporter {
        private val delegate: BaseExporter

        constructor(input: ExportInput) : super(DOWNLOAD_WORD, true, input) {
            delegate = WordFormDirectExporter(input)
        }

        override fun runExport(data: ShareExportData, callback: ExportCallback?, options: ExportOptions?) {
            delegate.fileNameBase = fileNameBase
            delegate.runExport(data, callback, options)
        }

        override fun handleResult(files: Array<String>?, params: ExportCallback.ExportParams?): Boolean {
            return false
        }

    }

    /**
     * Copies the text of the items to the clipboard. For example, texts ["a", "", "b"] become
     * "a\n\nb\n\n". When no text is found it reports error 110, and success is reported as
     * onFilesReady with null files and params.
     */
    class CopyTextExporter : BaseExporter {
        constructor(input: ExportInput) : super(COPY_TEXT, true, input)

        override fun runExport(data: ShareExportData, callback: ExportCallback?, options: ExportOptions?) {
            val builder = StringBuilder("")
            val items = data.items
            if (items != null) {
                for (item in items) {
                    val text = item.text
                    if (!TextUtils.isEmpty(text)) {
                        builder.append(text + "\n\n")
                    }
                }
            }
            if (TextUtils.isEmpty(builder)) {
                callback?.onError(110, "text is empty")
            } else {
                (AppContextHolder.getApplicationContext().getSystemService("clipboard") as ClipboardManager).setPrimaryClip(ClipData.newPlainText("text", builder))
                callback?.onFilesReady(null, null)
            }
        }

        override fun handleResult(files: Array<String>?, params: ExportCallback.ExportParams?): Boolean {
            return false
        }

    }

    /**
     * Picks its delegate once, in the constructor, from OnlineTableSwitch: the file-copy exporter
     * when the switch is on, and the OCR form exporter otherwise. A later change to the switch
     * does not affect an existing instance.
     */
    class ShareExcelExporter : BaseExporter {
        private val delegate: BaseExporter

        constructor(input: ExportInput) : super(SHARE_EXCEL, true, input) {
            delegate = if (OnlineTableSwitch.isEnabled()) {
                ExcelFileDirectExporter(input)
            } else {
                ExcelFormDirectExporter(input)
            }
        }

        override fun runExport(data: ShareExportData, callback: ExportCallback?, options: ExportOptions?) {
            delegate.fileNameBase = fileNameBase
            delegate.runExport(data, callback, options)
        }

        override fun handleResult(files: Array<String>?, params: ExportCallback.ExportParams?): Boolean {
            if (files != null && files.size > 0) {
                CameraJsapiShareExportHandler.shareFirstFile(files)
                return true
            }
            return false
        }

    }

    /**
     * Same delegate choice as ShareExcelExporter, made at construction time; it leaves the
     * produced file alone in handleResult.
     */
    class DownloadExcelExporter : BaseExporter {
        private val delegate: BaseExporter

        constructor(input: ExportInput) : super(DOWNLOAD_EXCEL, true, input) {
            delegate = if (OnlineTableSwitch.isEnabled()) {
                ExcelFileDirectExporter(input)
            } else {
                ExcelFormDirectExporter(input)
            }
        }

        override fun runExport(data: ShareExportData, callback: ExportCallback?, options: ExportOptions?) {
            delegate.fileNameBase = fileNameBase
            delegate.runExport(data, callback, options)
        }

        override fun handleResult(files: Array<String>?, params: ExportCallback.ExportParams?): Boolean {
            return false
        }

    }

    /**
     * Builds the list of share-link formats. When exactly one format results, it exports that
     * format at once. Otherwise it shows a chooser, and picking an item starts the export with no
     * separate save step.
     */
    class ShareLinkExporter : BaseExporter {
        constructor(input: ExportInput) : super(SHARE_LINK, true, input)

        override fun runExport(data: ShareExportData, callback: ExportCallback?, options: ExportOptions?) {
            var hasFileName = false
            for (url in data.secondValues) {
                if (!TextUtils.isEmpty(url) && url.contains(".")) {
                    hasFileName = true
                    break
                }
            }
            val list = ArrayList<ShareLinkSelectDialog.ShareLinkItem>()
            // PDF is offered for a null list or for any of four PDF-related types, and the
            // PDF_TEXT entry needs PDF_TEXT itself. Word and Excel also need hasFileName.
            if (supportedTypes == null || supportedTypes!!.contains(PDF) || supportedTypes!!.contains(SHARE_PDF) || supportedTypes!!.contains(DOWNLOAD_PDF) || supportedTypes!!.contains(ORIGIN_PIC_PDF)) {
                list.add(ShareLinkSelectDialog.ShareLinkItem(PDF, R.drawable.camera_share_link_pdf, "PDF"))
            }
            if (supportedTypes == null || supportedTypes!!.contains(PDF_TEXT)) {
                list.add(ShareLinkSelectDialog.ShareLinkItem(PDF_TEXT, R.drawable.camera_share_link_pdf, "PDF"))
            }
            if (hasFileName && (supportedTypes == null || supportedTypes!!.contains(WORD) || supportedTypes!!.contains(WORD_FORM) || supportedTypes!!.contains(WORD_FORM_DIRECT) || supportedTypes!!.contains(WORD_FORM_DIRECT2) || supportedTypes!!.contains(DOWNLOAD_WORD) || supportedTypes!!.contains(SHARE_WORD))) {
                list.add(ShareLinkSelectDialog.ShareLinkItem(WORD, R.drawable.camera_share_link_word, "Word"))
            }
            if (hasFileName && (supportedTypes == null || supportedTypes!!.contains(EXCEL) || supportedTypes!!.contains(EXCEL_FORM) || supportedTypes!!.contains(EXCEL_FILE_DIRECT) || supportedTypes!!.contains(EXCEL_FORM_DIRECT) || supportedTypes!!.contains(DOWNLOAD_EXCEL) || supportedTypes!!.contains(SHARE_EXCEL))) {
                list.add(ShareLinkSelectDialog.ShareLinkItem(EXCEL, R.drawable.camera_share_link_excel, "Excel"))
            }
            // The image entry is left out for five business names that produce documents. It does
            // not depend on supportedTypes.
            if ("word_restore_1" != exportInput.bizName && "excel" != exportInput.bizName && "pdf_ocr_edit" != exportInput.bizName && "pdf" != exportInput.bizName && "pdf_origin" != exportInput.bizName) {
                list.add(ShareLinkSelectDialog.ShareLinkItem(JPEG, R.drawable.camera_share_link_img, "图片"))
            }
            // Unlike the other entries, STANDARD_PDF needs an explicit listing: a null
            // supportedTypes list does not offer it.
            if (supportedTypes != null && supportedTypes!!.contains(STANDARD_PDF)) {
                list.add(ShareLinkSelectDialog.ShareLinkItem(STANDARD_PDF, R.drawable.camera_share_link_pdf, "PDF"))
            }
            // A single entry skips the dialog. For example, business name "pdf" with
            // supportedTypes [SHARE_PDF] yields only the PDF entry, so it reports
            // ShareLinkResult(1, PDF) and exports directly, without the action-0 report.
            if (list.size == 1) {
                val type = list[0].type
                callback?.onExportResult(SHARE_LINK, ShareLinkResult(1, type))
                if (options != null) {
                    options.onCallback(type) { exportShareLink(type, data, callback, null) }
                } else {
                    exportShareLink(type, data, callback, null)
                }
                return
            }
            val dialog = ShareLinkSelectDialog(AppContextHolder.getContext(), list)
            dialog.setCallback(object : ShareLinkSelectDialog.ShareLinkSelectCallback {
                // Every format in this dialog uses the same web-link purchase scene.
                override fun onVipTipClicked(type: ExportResultType) {
                    CameraMemberHelper.openVipPurchasePanel(AppContextHolder.getContext(), "camera_pdf_weblink", ExportSvipPayManager.resolveCategory(exportInput.bizName, null), EmptyDismissListener())
                }

                // Closing the dialog ends the export with error 107, as in the PC chooser.
                override fun onClose() {
                    dialog.dismissLayer(false)
                    callback?.onError(107, "user cancel")
                }

                override fun onItemSelected(selectedType: ExportResultType) {
                    callback?.onExportResult(SHARE_LINK, ShareLinkResult(1, selectedType))
                    continueAfterSelection(this@ShareLinkExporter, selectedType, data, callback, options, dialog)
                }
            })

            dialog.setOnCancelListener(CancelExportListener(callback))

            EventDispatcher.getInstance().dispatch(MessageIds.SHOW_DIALOG_LAYER, 0, 0, dialog)
            // Action 0 with a null type means the chooser is on screen.
            callback?.onExportResult(SHARE_LINK, ShareLinkResult(0, null))
        }

        /**
         * Runs ExportHelperFlow in mode 1 for the chosen type. The wrapper forwards only files and
         * errors to the outer callback; upload statuses and cancellation are dropped.
         */
        private fun exportShareLink(type: ExportResultType?, data: ShareExportData, callback: ExportCallback?, layer: BaseDialogLayer?) {
            if (layer != null) {
                ThreadManager.post(2) { layer.dismiss() }
            }
            val flow = ExportHelperFlow(exportInput, 1)
            val context = ExportContext<ShareExportData>()
            context.data = data
            context.resultType = type
            context.callback = object : ExportCallback {
                override fun onUploadStatusWithType(record: FileUploadRecord?, state: Int, message: String?, code: Int) {}
                override fun onExportResult(actionType: ExportResultType?, extra: Any?) {}
                override fun onUploadStatus(record: FileUploadRecord?, state: Int, message: String?) {}
                override fun onFilesReady(files: Array<String?>?, params: ExportCallback.ExportParams?) {
                    callback?.onFilesReady(files, params)
                }

                override fun onExportCancelled() {}
                override fun onError(code: Int, message: String?) {
                    callback?.onError(code, message)
                }
            }
            flow.start(context)
        }

        override fun handleResult(files: Array<String>?, params: ExportCallback.ExportParams?): Boolean {
            return false
        }

        /**
         * action is 0 when the chooser is shown and 1 when a type is chosen, directly or in the
         * dialog.
         */
        class ShareLinkResult(@JvmField var action: Int, @JvmField var type: ExportResultType?)

        companion object {
            /**
             * Gives the options object a chance to intercept the chosen type, as
             * continueAfterPcSelection does for the PC path.
             */
            @JvmStatic
            fun continueAfterSelection(exporter: ShareLinkExporter, type: ExportResultType?, data: ShareExportData, callback: ExportCallback?, options: ExportOptions?, layer: BaseDialogLayer?) {
                if (options != null) {
                    options.onCallback(type) { exporter.exportShareLink(type, data, callback, layer) }
                } else {
                    exporter.exportShareLink(type, data, callback, layer)
                }
            }
        }
    }

    /**
     * Opens the print web page for the pictures. It is built with permissionNeeded set to false,
     * so checkPermission grants at once.
     */
    class PrintExporter : BaseExporter {
        private val printWebManager = PrintWebManager()

        constructor(input: ExportInput) : super(PRINT, false, input)

        /**
         * Passes the first values, their resolved cached texts and the tab id to the print web
         * manager. If the page opens, it reports success with isSuccess set and no files; if not,
         * it reports error 6 with a description of the data. The callback must be non-null.
         */
        override fun runExport(data: ShareExportData, callback: ExportCallback?, options: ExportOptions?) {
            PrintTracer.getInstance().startExport(exportInput.bizName)
            val map = HashMap<String, String?>()
            map["unique_tab_id"] = exportInput.tabId
            val list = data.firstValues
            val cacheMap = CyleRioUtils.resolveCacheTexts(data.firstValues)
            if (printWebManager.openPrintWeb("commonscan", list, cacheMap, map)) {
                val params = ExportCallback.ExportParams()
                params.isSuccess = true
                callback!!.onFilesReady(null, params)
            } else {
                callback!!.onError(6, PaperLocalExportManager.describeExportData(data))
            }
        }

        override fun handleResult(files: Array<String>?, params: ExportCallback.ExportParams?): Boolean {
            return false
        }

    }

    /**
     * Needs at least one second value, or it reports error 108. Image data is run through
     * picture-to-office OCR at version V1, and other data is sent as HTML to the text-to-office
     * conversion with docType 2 and layout 1. Both write a uniquified ".docx" path.
     */
    class WordExporter : BaseExporter {
        constructor(input: ExportInput) : super(WORD, true, input)

        override fun runExport(data: ShareExportData, callback: ExportCallback?, options: ExportOptions?) {
            val list = data.secondValues
            if (list!!.isEmpty()) {
                callback!!.onError(108, PaperLocalExportManager.describeExportData(data) + "image is empty")
                return
            }
            val input = exportInput
            if (input.dataType == ExportDataType.IMAGE) exportImagesViaOcr(input.bizName, resultType, data, list, buildSavePath(ShareExportSaveDir.getSaveDir(), "docx", -1), "docx", callback) else exportTextToOfficeAndSave(input.bizName, resultType, data, 2, 1, buildSavePath(ShareExportSaveDir.getSaveDir(), "docx", -1), "docx", callback)
        }

        /**
         * Opens the first produced document in the office viewer under the business name.
         */
        override fun handleResult(files: Array<String>?, params: ExportCallback.ExportParams?): Boolean {
            if (files != null && files.size > 0) {
                PaperLocalExportManager.openDocument(exportInput.bizName, files[0])
                return true
            }
            return false
        }
    }

    /**
     * Posts a PaperLocalExportTask to ThreadManager thread 2 with a non-null callback. The
     * three-argument constructor sets a custom type and scene tag, and it turns the permission
     * request off.
     */
    open class WordFormExporter : BaseExporter {
        @JvmField
        var sceneTag: String? = null

        constructor(input: ExportInput) : super(WORD_FORM, true, input)

        constructor(input: ExportInput, type: ExportResultType?, sceneTag: String?) : super(type, false, input) {
            this.sceneTag = sceneTag
        }

        override fun runExport(data: ShareExportData, callback: ExportCallback?, options: ExportOptions?) {
            ThreadManager.post(2, PaperLocalExportTask(this, data, callback!!))
        }

        override fun handleResult(files: Array<String>?, params: ExportCallback.ExportParams?): Boolean {
            return false
        }
    }

    class WordFormGuideExporter : WordFormExporter {
        /**
         * A WordFormExporter with the guide type and a fixed scene tag; it does not ask for
         * permission.
         */
        constructor(input: ExportInput) : super(input, WORD_FORM_GUIDE, "camera_afterphoto_wordform")
    }

    class WordFormDocUrlExporter : BaseExporter {
        constructor(input: ExportInput) : super(WORD_FORM_DOC_URL, true, input)

        /**
         * After the empty-image check, it picks the OCR version from the first item HTML that
         * carries a version marker. Within one item it checks "3" before "4", so items [plain, v4,
         * v3] give V2_VER4. A marked version with the new API uses Pic2OfficeTask and its download
         * callback; otherwise it falls back to text-to-office with docType 3 and layout 2.
         */
        override fun runExport(data: ShareExportData, callback: ExportCallback?, options: ExportOptions?) {
            val list = data.secondValues
            if (list!!.isEmpty()) {
                callback!!.onError(108, PaperLocalExportManager.describeExportData(data) + "image is empty")
                return
            }
            var version = OcrVersion.V1
            for (item in data.items) {
                val html = item.text
                if (TextUtils.isEmpty(html)) continue
                if (html!!.contains("version=\"3\"")) {
                    version = OcrVersion.V2_VER3
                    break
                }
                if (html.contains("version=\"4\"")) {
                    version = OcrVersion.V2_VER4
                    break
                }
            }
            if (version != OcrVersion.V1 && !ShareExportConstants.isOldExportWordApi()) {
                val bizName = exportInput.bizName
                val type = resultType
                val items = data.items
                buildSavePath(ShareExportSaveDir.getSaveDir(), "docx", -1)
                val downloadCallback = WordDownloadCallback(callback, "docx", data)
                ThreadManager.execute(Pic2OfficeTask(list, data, type, version, items, downloadCallback))
            } else {
                val bizName = exportInput.bizName
                val type = resultType
                buildSavePath(ShareExportSaveDir.getSaveDir(), "docx", -1)
                // In this fallback the HTML may still carry a version 3 or 4 marker, for example
                // when the old-API setting is on. exportTextToOffice then changes docType 3 to 5.
                exportTextToOffice(bizName, type, data, 3, 2, callback, TextToOfficeCallback(callback, "docx", data))
            }
        }

        override fun handleResult(files: Array<String>?, params: ExportCallback.ExportParams?): Boolean {
            return false
        }
    }

    class WordFormDirectExporter : BaseExporter {
        constructor(input: ExportInput) : super(WORD_FORM_DIRECT, true, input)

        /**
         * Uses the same version detection as WordFormDocUrlExporter. A marked version with the new
         * API goes through OCR with that version and the item HTML. Otherwise the text-to-office
         * path runs with docType 3 and layout 2. Both paths save to a uniquified ".docx" path.
         */
        override fun runExport(data: ShareExportData, callback: ExportCallback?, options: ExportOptions?) {
            val list = data.secondValues
            if (list!!.isEmpty()) {
                callback!!.onError(108, PaperLocalExportManager.describeExportData(data) + "image is empty")
                return
            }
            var version = OcrVersion.V1
            for (item in data.items) {
                val html = item.text
                if (TextUtils.isEmpty(html)) continue
                if (html!!.contains("version=\"3\"")) {
                    version = OcrVersion.V2_VER3
                    break
                }
                if (html.contains("version=\"4\"")) {
                    version = OcrVersion.V2_VER4
                    break
                }
            }
            if (version != OcrVersion.V1 && !ShareExportConstants.isOldExportWordApi()) {
                exportImagesViaOcrWithVersion(exportInput.bizName, resultType, data, list, data.items, buildSavePath(ShareExportSaveDir.getSaveDir(), "docx", -1), "docx", version, callback)
            } else {
                exportTextToOfficeAndSave(exportInput.bizName, resultType, data, 3, 2, buildSavePath(ShareExportSaveDir.getSaveDir(), "docx", -1), "docx", callback)
            }
        }

        override fun handleResult(files: Array<String>?, params: ExportCallback.ExportParams?): Boolean {
            if (files != null && files.size > 0) {
                PaperLocalExportManager.openDocument(exportInput.bizName, files[0])
                return true
            }
            return false
        }
    }

    class ExcelExporter : BaseExporter {
        constructor(input: ExportInput) : super(EXCEL, true, input)

        /**
         * Same structure as WordExporter with an ".xlsx" file. The extension label passed on is
         * "excel", and exportTextToOffice chooses the Excel conversion for the EXCEL type.
         */
        override fun runExport(data: ShareExportData, callback: ExportCallback?, options: ExportOptions?) {
            val list = data.secondValues
            if (list!!.isEmpty()) {
                callback!!.onError(108, PaperLocalExportManager.describeExportData(data) + "image is empty")
                return
            }
            val input = exportInput
            if (input.dataType == ExportDataType.IMAGE) exportImagesViaOcr(input.bizName, resultType, data, list, buildSavePath(ShareExportSaveDir.getSaveDir(), "xlsx", -1), "excel", callback) else exportTextToOfficeAndSave(input.bizName, resultType, data, 2, 1, buildSavePath(ShareExportSaveDir.getSaveDir(), "xlsx", -1), "excel", callback)
        }

        override fun handleResult(files: Array<String>?, params: ExportCallback.ExportParams?): Boolean {
            if (files != null && files.size > 0) {
                PaperLocalExportManager.openDocument(exportInput.bizName, files[0])
                return true
            }
            return false
        }

    }

    class ExcelFormExporter : BaseExporter {
        constructor(input: ExportInput) : super(EXCEL_FORM, true, input)

        /**
         * Same as ExcelExporter, except that the text path uses layout 2 instead of 1.
         */
        override fun runExport(data: ShareExportData, callback: ExportCallback?, options: ExportOptions?) {
            val list = data.secondValues
            if (list!!.isEmpty()) {
                callback!!.onError(108, PaperLocalExportManager.describeExportData(data) + "image is empty")
                return
            }
            val input = exportInput
            if (input.dataType == ExportDataType.IMAGE) exportImagesViaOcr(input.bizName, resultType, data, list, buildSavePath(ShareExportSaveDir.getSaveDir(), "xlsx", -1), "excel", callback) else exportTextToOfficeAndSave(input.bizName, resultType, data, 2, 2, buildSavePath(ShareExportSaveDir.getSaveDir(), "xlsx", -1), "excel", callback)
        }

        override fun handleResult(files: Array<String>?, params: ExportCallback.ExportParams?): Boolean {
            if (files != null && files.size > 0) {
                PaperLocalExportManager.openDocument(exportInput.bizName, files[0])
                return true
            }
            return false
        }
    }

    /**
     * Produces a standard PDF through a delegate, then hands it to the system print service. It
     * does not ask for storage permission.
     */
    class PrintStandardPdfExporter : BaseExporter {
        private var delegate: BaseExporter

        constructor(input: ExportInput, tracer: ScanContainerTracer?) : super(PRINT_STANDARD_PDF, false, input) {
            delegate = StandardPdfExporter(input, tracer)
        }

        override fun runExport(data: ShareExportData, callback: ExportCallback?, options: ExportOptions?) {
            // No file name is copied here, so the delegate keeps its own default fileNameBase.
            delegate.runExport(data, callback, options)
        }

        override fun handleResult(files: Array<String>?, params: ExportCallback.ExportParams?): Boolean {
            // Prints the first file with the system PrintManager, using monochrome A4 defaults.
            // The job name gets a brand or ROM prefix plus the current time, for example
            // "VIVO:printJob_" followed by the milliseconds on that brand. Devices matching
            // neither get no prefix.
            if (files != null && files.size > 0) {
                val filePath = files[0]
                val fileName = File(files[0]).name
                val printAdapter = SystemPrintDocumentAdapter(filePath, fileName, null)
                val systemService = AppContextHolder.getContext().getSystemService("print")
                val printManager = systemService as PrintManager
                val builder = PrintAttributes.Builder()
                builder.setColorMode(PrintAttributes.COLOR_MODE_MONOCHROME)
                builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                val romType = SystemUtil.sRomType
                val jobName = (if (StringUtil.equalsIgnoreCase("vivo", Build.BRAND)) "VIVO:" else if (SystemUtil.isMIUI()) "MIUI:" else "") + "printJob_" + System.currentTimeMillis()
                printManager.print(jobName, printAdapter, builder.build())
                return true
            }

            return false
        }


    }

    /**
     * Shares to a social platform chosen by result type. Types outside the six mapped ones get a
     * null platform, and then nothing happens and no callback is made.
     */
    class ShareSocialExporter(type: ExportResultType?, input: ExportInput) : BaseExporter(type, true, input) {
        override fun runExport(data: ShareExportData, callback: ExportCallback?, options: ExportOptions?) {
            val map = CyleRioUtils.resolveCacheTexts(data.firstValues)
            val list = ArrayList<String>()
            for (entry in map.entries) {
                list.add(entry.value)
            }
            var platform: SharePlatform? = null
            when (resultType) {
                SHARE_QQ -> platform = SharePlatform.QQ
                SHARE_SMS -> platform = SharePlatform.SMS
                SHARE_MORE -> platform = SharePlatform.SHARE_MORE
                SHARE_WX -> platform = SharePlatform.WECHAT_FRIENDS
                SHARE_DING_TALK -> platform = SharePlatform.DING_TALK
                SHARE_MINIPROGRAM -> platform = SharePlatform.MINI_PROGRAM
                else -> platform = null
            }
            // The mini-program share first requests account info, and ShareExportResultCallback
            // continues with the exporter, the callback, the data and the image list.
            if (platform == SharePlatform.MINI_PROGRAM) {
                CameraAccountManager.getInstance().requestAccountInfo(ShareExportResultCallback(this, callback, data, list))
            } else if (platform != null) {
                val builder2 = ShareParams.Builder()
                // Image data is shared as a multi-image list. Other data is shared as long text,
                // with each non-null item text followed by one newline.
                if (exportInput.dataType == ExportDataType.IMAGE) {
                    builder2.setSourceType(ShareSourceType.MULTI_IMAGE)
                    builder2.setImageList(list)
                    builder2.setPlatform(platform)
                } else {
                    val builder = StringBuilder("")
                    val items = data.items
                    if (items != null) {
                        for (item in items) {
                            val text = item.text
                            if (text != null) {
                                builder.append(text.plus("\n"))
                            }
                        }
                    }
                    builder2.setSourceType(ShareSourceType.LONG_TEXT)
                    builder2.setContent(builder.toString())
                    builder2.setPlatform(platform)
                }
                // The application context is cast to Activity for the launcher. On success, the
                // image list built from the first values becomes the reported files, in the text
                // case as well.
                val launched = ShareLauncher.launch(AppContextHolder.getContext() as Activity, builder2.build(), platform, ShareHelper.buildWechatContent())
                if (callback != null) {
                    if (launched) {
                        val files = list.toTypedArray()
                        val params = ExportCallback.ExportParams()
                        params.isSuccess = true
                        ResourceUtil.getString(R.string.sk_export_sharing)
                        callback.onFilesReady(files, params)
                    } else {
                        // Code 109 means the share launcher did not start; the message includes
                        // the data description.
                        callback.onError(109, "share failed 1 " + PaperLocalExportManager.describeExportData(data))
                    }
                }
            }
        }


        override fun handleResult(files: Array<String>?, params: ExportCallback.ExportParams?): Boolean {
            return false
        }

    }

    /**
     * Copies an existing local table file, whose path comes from titlePair.first, into the save
     * directory, then reports it without a dialog. A missing pair or an invalid file yields error
     * 114.
     */
    class ExcelFileDirectExporter : BaseExporter {
        constructor(input: ExportInput) : super(EXCEL_FILE_DIRECT, true, input)

        override fun runExport(data: ShareExportData, callback: ExportCallback?, options: ExportOptions?) {
            if (data.titlePair != null) {
                val first = data.titlePair.first as String?
                if (!FileUtils2.isValidFile(first)) {
                    callback!!.onError(114, data.displayTitle + "file is empty")
                } else {
                    // The extension comes from the source file name, and an empty result falls
                    // back to "xlsx". For example, a source named "table.xls" keeps "xls", giving
                    // a target such as "scan.xls".
                    val fileExt = FileUtils3.getFileExtension(FileUtils3.baseName(first), false)
                    val ext = if (TextUtils.isEmpty(fileExt)) "xlsx" else fileExt
                    val target = FileUtils3.buildPath(ShareExportSaveDir.getSaveDir(), buildSavePath(ShareExportSaveDir.getSaveDir(), ext, -1))
                    try {
                        FileUtils3.copyFile(File(first), File(target))
                        val files = arrayOf(target)
                        val params = ExportCallback.ExportParams()
                        params.isShowDialog = false
                        callback!!.onFilesReady(files, params)
                    } catch (e: Exception) {
                        callback!!.onError(114, data.displayTitle + "copy fail")
                    }
                }
            } else {
                callback!!.onError(114, data.displayTitle + "file is empty")
            }
        }

        override fun handleResult(files: Array<String>?, params: ExportCallback.ExportParams?): Boolean {
            if (files != null && files.size > 0) {
                CameraJsapiShareExportHandler.shareFirstFile(files)
                return true
            }
            return false
        }

    }

    class ExcelFormDirectExporter : BaseExporter {
        constructor(input: ExportInput) : super(EXCEL_FORM_DIRECT, true, input)

        /**
         * Always goes through OCR with a version. Only the version 3 marker is detected here, so
         * HTML carrying version 4 stays at V1.
         */
        override fun runExport(data: ShareExportData, callback: ExportCallback?, options: ExportOptions?) {
            val list = data.secondValues
            if (list!!.isEmpty()) {
                callback!!.onError(108, PaperLocalExportManager.describeExportData(data) + "imgurl is empty")
                return
            }
            var version = OcrVersion.V1
            for (item in data.items) {
                val html = item.text
                if (!TextUtils.isEmpty(html) && html!!.contains("version=\"3\"")) {
                    version = OcrVersion.V2_VER3
                    break
                }
            }
            exportImagesViaOcrWithVersion(exportInput.bizName, resultType, data, list, data.items, buildSavePath(ShareExportSaveDir.getSaveDir(), "xlsx", -1), "excel", version, callback)
        }

        override fun handleResult(files: Array<String>?, params: ExportCallback.ExportParams?): Boolean {
            if (files != null && files.size > 0) {
                openDocument(exportInput.bizName, files[0])
                return true
            }
            return false
        }
    }

    class ExcelFormDocUrlExporter : BaseExporter {
        constructor(input: ExportInput) : super(EXCEL_FORM_DOC_URL, true, input)

        /**
         * Uses the same version 3 detection as ExcelFormDirectExporter, then runs Pic2OfficeTask
         * directly with a download callback labelled "excel".
         */
        override fun runExport(data: ShareExportData, callback: ExportCallback?, options: ExportOptions?) {
            val list = data.secondValues
            if (list!!.isEmpty()) {
                callback!!.onError(108, PaperLocalExportManager.describeExportData(data) + "imgurl is empty")
                return
            }
            var version = OcrVersion.V1
            for (item in data.items) {
                val html = item.text
                if (!TextUtils.isEmpty(html) && html!!.contains("version=\"3\"")) {
                    version = OcrVersion.V2_VER3
                    break
                }
            }
            val bizName = exportInput.bizName
            val type = resultType
            val items = data.items
            buildSavePath(ShareExportSaveDir.getSaveDir(), "xlsx", -1)
            val downloadCallback = WordDownloadCallback(callback, "excel", data)
            ThreadManager.execute(Pic2OfficeTask(list, data, type, version, items, downloadCallback))
        }

        override fun handleResult(files: Array<String>?, params: ExportCallback.ExportParams?): Boolean {
            return false
        }
    }


    companion object {
        /**
         * Set by each PaperLocalExportManager constructor and read through getHelper(); it stays
         * null until the first manager is built.
         */
        private var sharedHelper: CloudDriveExportUploader? = null
        /**
         * Caches the HTML wrapper template after wrapHtml first loads it, so the config is not
         * read again while the value is non-empty.
         */
        private var warpHtmlTemplate: String? = null

        /**
         * Builds an HTML-to-picture request sized to the screen. Above the page-count threshold
         * for the type, the page HTML is written to a bundle and uploaded, and only its URL goes
         * in filesUrl. Otherwise the pages go inline under "files". An upload failure reaches the
         * listener as error 117.
         */
        @JvmStatic
        fun exportHtmlToPic(data: ShareExportData, type: ExportResultType?, listener: ResultCallback<CommonExportResponseData>) {
            ULog.i("oss_export", "call html2pic")
            val obj = JSONObject()
            obj.put("product", "common_export")
            obj.put("convertType", "html2pic")
            val ext = JSONObject()
            ext.put("width", ScreenMetrics.sInstance.getScreenWidth())
            ext.put("height", ScreenMetrics.sInstance.getScreenHeight())
            obj.put("ext", ext.toJSONString())
            val items = data.items
            // The count includes items with empty text, which the loop below skips. For example,
            // with a threshold of 20, 25 items take the bundle path even if only 15 have HTML.
            val useBundle = items.size > ShareExportConstants.getOssPageSizeThreshold(type)
            val collector: ExportItemCollector = if (useBundle) ExportFileBundle() else ExportItemList()

            for (item in items) {
                val html = item.text
                if (!TextUtils.isEmpty(html)) {
                    val file = JSONObject()
                    file.put("data", wrapHtml(html))
                    collector.add(file)
                }
            }
            // finish() is called before the upload or before files() is read, so that all added
            // pages are included.
            collector.finish()
            if (useBundle) {
                uploadHtmlFiles(collector as ExportFileBundle, object : ValueCallback<Pair<Boolean, String>> {
                    override fun onReceiveValue(pair: Pair<Boolean, String>) {
                        if (pair.first) {
                            obj.put("filesUrl", pair.second)
                            ExportRequestHelper.submitExportRequest(obj, listener, 120000, false)
                        } else {
                            listener.onError(117, pair.second)
                        }
                    }
                })
            } else {
                obj.put("files", collector.files())
                ExportRequestHelper.submitExportRequest(obj, listener, 120000, false)
            }
        }

        /**
         * Up to the threshold, or with null items, the pages are wrapped and sent inline under
         * "data", and having no page text gives error 110 through the required callback. Above the
         * threshold, the pages are stored under "html" in an uploaded bundle, and the request
         * carries filesUrl, a timestamp file name and the client source instead of the screen
         * size.
         */
        @JvmStatic
        fun exportHtmlToPdf(data: ShareExportData, type: ExportResultType?, callback: ExportCallback?, listener: ResultCallback<CommonExportResponseData>) {
            ULog.i("oss_export", "call html2pdf")
            val items = data.items
            if (items == null || items.size <= ShareExportConstants.getOssPageSizeThreshold(type)) {
                val obj = JSONObject()
                obj.put("product", "common_export")
                obj.put("convertType", "html2pdf")
                val ext = JSONObject()
                ext.put("width", ScreenMetrics.sInstance.getScreenWidth())
                ext.put("height", ScreenMetrics.sInstance.getScreenHeight())
                obj.put("ext", ext.toJSONString())
                val array = JSONArray()
                for (item in items.orEmpty()) {
                    val html = item.text
                    if (!TextUtils.isEmpty(html)) {
                        val file = JSONObject()
                        file.put("data", wrapHtml(html))
                        array.add(file)
                    }
                }
                obj.put("files", array)
                if (array.isEmpty()) {
                    callback!!.onError(110, describeExportData(data) + "text is empty")
                } else {
                    // The request id is a random UUID with its hyphens removed, 32 hex characters
                    // instead of 36.
                    ExportRequestClient.request("/api/w0fmXKinyvhm9DW/gjEbvUKbjgXUyYz", obj, CommonExportResponseData::class.java, listener, UUID.randomUUID().toString().replace("-", ""), true, false)
                }
            } else {
                val bundle = ExportFileBundle()
                for (item in items) {
                    val html = item.text
                    if (!TextUtils.isEmpty(html)) {
                        val file = JSONObject()
                        file.put("html", wrapHtml(html))
                        bundle.add(file)
                    }
                }
                bundle.finish()
                val obj = JSONObject()
                obj.put("product", "common_export")
                obj.put("convertType", "html2pdf")
                obj.put("fileName", System.currentTimeMillis().toString())
                obj.put("clientSource", 1)
                uploadHtmlFiles(bundle, object : ValueCallback<Pair<Boolean, String>> {
                    override fun onReceiveValue(pair: Pair<Boolean, String>) {
                        if (pair.first) {
                            obj.put("filesUrl", pair.second)
                            ExportRequestHelper.submitExportRequest(obj, listener, 120000, false)
                        } else {
                            listener.onError(117, pair.second)
                        }
                    }
                })
            }
        }

        /**
         * Unlike exportHtmlToPdf, this always bundles the pages, whatever their count. It reports
         * the temp-file write and its length to the tracer, uploads the bundle and then submits a
         * standard-PDF conversion with the final flag set to true.
         */
        @JvmStatic
        fun exportHtmlToStandardPdf(data: ShareExportData, scanTracer: ScanContainerTracer?, listener: ResultCallback<CommonExportResponseData>) {
            val items = data.items
            val bundle = ExportFileBundle()
            scanTracer?.startWriteTempFile()

            for (item in items.orEmpty()) {
                val html = item.text
                if (!TextUtils.isEmpty(html)) {
                    val file = JSONObject()
                    file.put("html", wrapHtml(html))
                    bundle.add(file)
                }
            }
            bundle.finish()

            var fileLength = 0L
            if (scanTracer != null) {
                val file = bundle.file()
                // A missing bundle file is reported to the tracer as a failed write with length 0;
                // the upload is still attempted, and length 0 goes to the upload stats.
                if (file != null && file.exists()) {
                    fileLength = file.length()
                    scanTracer.finishWriteTempFile(fileLength, true)
                } else {
                    scanTracer.finishWriteTempFile(0L, false)
                }
            }
            val obj = JSONObject()
            obj.put("product", "common_export")
            obj.put("convertType", "html2standardPdf")
            obj.put("fileName", System.currentTimeMillis().toString())
            obj.put("clientSource", 1)
            scanTracer?.reportUploadStats(fileLength)
            uploadHtmlFiles(bundle, object : ValueCallback<Pair<Boolean, String>> {
                override fun onReceiveValue(pair: Pair<Boolean, String>) {
                    if (pair.first) {
                        obj.put("filesUrl", pair.second)
                        scanTracer?.startExportRequest("")
                        ExportRequestHelper.submitExportRequest(obj, listener, 120000, true)
                    } else {
                        listener.onError(117, pair.second)
                    }
                }
            })
        }

        @JvmStatic
        fun getHelper(): CloudDriveExportUploader? {
            return sharedHelper
        }

        /**
         * Queues a QuietTask on a worker thread, as the manager's constructor does.
         */
        @JvmStatic
        fun warmUp() {
            ThreadManager.execute(QuietTask())
        }

        /**
         * Starts the tracer's HTML phase, then runs the standard-PDF conversion on a worker
         * thread. Html2PdfCallback gets the bind flag, the save path and the extension to handle
         * the response.
         */
        @JvmStatic
        fun exportPdfFile(bizName: String?, type: ExportResultType?, data: ShareExportData, savePath: String?, ext: String?, callback: ExportCallback?, bind: Boolean, scanTracer: ScanContainerTracer?) {
            scanTracer?.startExportHtml()
            val listener: ResultCallback<CommonExportResponseData> = Html2PdfCallback(scanTracer, bind, callback, ext, type, savePath, data)
            ThreadManager.execute { exportHtmlToStandardPdf(data, scanTracer, listener) }
        }

        /**
         * Runs picture-to-office OCR at version V1 with no item HTML. WordExportCallback handles
         * the result and the save path.
         */
        @JvmStatic
        fun exportImagesViaOcr(bizName: String?, type: ExportResultType?, data: ShareExportData, list: List<String>?, savePath: String?, ext: String?, callback: ExportCallback?) {
            val version = OcrVersion.V1
            val exportCallback = WordExportCallback(savePath, callback, ext, data)
            val task = Pic2OfficeTask(list, data, type, version, null, exportCallback)
            ThreadManager.execute(task)
        }

        /**
         * Same as exportImagesViaOcr, but passes the given version and item HTML to the task.
         */
        @JvmStatic
        fun exportImagesViaOcrWithVersion(bizName: String?, type: ExportResultType?, data: ShareExportData, list: List<String>?, items: List<ShareExportItem>?, savePath: String?, ext: String?, version: OcrVersion, callback: ExportCallback?) {
            val exportCallback = WordExportCallback(savePath, callback, ext, data)
            val task = Pic2OfficeTask(list, data, type, version, items, exportCallback)
            ThreadManager.execute(task)
        }

        /**
         * Sends one status query for a conversion task. ExportTaskStatusCallback receives the
         * retry count, the task id, the original listener and the start time, and handles the
         * response.
         */
        @JvmStatic
        fun queryTaskStatus(taskId: String, listener: ResultCallback<CommonExportResponseData>, startTime: Long, retryCount: Int) {
            ULog.i("oss_export", "start query task status, task id is $taskId")
            val obj = JSONObject()
            obj.put("taskId", taskId)
            obj.put("convertType", "html2pdf")
            val statusCallback: ResultCallback<CommonExportResponseData> = ExportTaskStatusCallback(retryCount, taskId, listener, startTime)
            ExportRequestClient.requestInternal("/api/5bv83qLYokFOcHIK/cRCfdf5Md8LIxOH1", obj, CommonExportResponseData::class.java, statusCallback, UUID.randomUUID().toString().replace("-", ""), true, false, 25000, null, true)
        }

        @JvmStatic
        fun uploadHtmlDir(bundle: ExportFileBundle?, callback: ValueCallback<Pair<Boolean, String>>) {
            uploadHtmlFiles(bundle, callback)
        }

        /**
         * A null or empty path from the download is reported as onError with the original URL;
         * otherwise the saved path is passed to onFileDownloadSuccess.
         */
        @JvmStatic
        fun saveFileAndGetPath(url: String?, saveDir: String?, fileName: String?, callback: OnFileDownloaded) {
            saveFileAndGetPath(url, saveDir, fileName, ValueCallback<String> { path ->
                if (TextUtils.isEmpty(path)) callback.onError(url) else callback.onFileDownloadSuccess(path)
            })
        }

        /**
         * Downloads the URL into saveDir under fileName and delivers the results on the main
         * thread. A present result yields its absolute path. An empty result is routed through
         * onError, which reports null, so the callback receives either a path or null.
         */
        @JvmStatic
        fun saveFileAndGetPath(url: String?, saveDir: String?, fileName: String?, @NonNull callback: ValueCallback<String>) {
            JSSaveFileHelper.downloadImages(url, 0, saveDir, fileName, null, ShareExportConstants.isOkHttpDownloadEnabled(), null)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : DataObserver<Any?> {
                    override fun onComplete() {}

                    override fun onError(e: Throwable) {
                        e.message
                        callback.onReceiveValue(null)
                    }

                    override fun onNext(value: Any) {
                        val result = value as SaveResult<*>
                        if (result.isPresent()) {
                            val absolutePath = (result.get() as File).absolutePath
                            callback.onReceiveValue(absolutePath)
                        } else {
                            onError(Throwable("2"))
                        }
                    }

                    override fun onSubscribe(d: Disposable) {}
                })
        }

        /**
         * Same naming rule as BaseExporter.buildSavePath, but with the name passed in. For
         * example, dir d, name "doc", ext "xlsx" and index 3 give the unique form of "doc_3.xlsx".
         */
        @JvmStatic
        fun buildExportFilePath(dir: String?, name: String?, ext: String?, index: Int): String {
            val baseName: String
            baseName = if (index > 0) {
                String.format(Locale.CHINA, "%s_%d", name, index)
            } else {
                String.format(Locale.CHINA, "%s", name)
            }
            return SelfieExportUtil.getUniqueFileName(dir, String.format(Locale.CHINA, "%s.%s", baseName, ext))
        }

        /**
         * Opens the file in the office viewer under the business name, with the toolbar style that
         * the config factory returns for 2.
         */
        @JvmStatic
        fun openDocument(bizName: String?, path: String?) {
            JSApiDocumentHandler.openOfficeViewer(path, bizName, OfficeConfigFactory.getToolbarStyle(2), "camera_export_doc", true)
        }

        /**
         * A null bundle fails synchronously with "array is null". Otherwise the bundle file is
         * uploaded under a random UUID-plus-timestamp ".txt" name on the ThreadManager executor.
         * The success and failure handlers then report a (success, URL-or-message) pair.
         */
        private fun uploadHtmlFiles(bundle: ExportFileBundle?, callback: ValueCallback<Pair<Boolean, String>>) {
            if (bundle == null) {
                callback.onReceiveValue(Pair(false, "array is null"))
                return
            }
            val file = bundle.file()
            OssUploader.upload(HashMap<String, String>(), UUID.randomUUID().toString() + "_" + System.currentTimeMillis() + ".txt", "word_export_html_dir", file.absolutePath, null)
                .subscribeOn(SchedulerProvider.from(ThreadManager.getExecutor()))
                .subscribe(OssUploadSuccessHandler(file, callback), OssUploadFailureHandler(callback))
        }

        /**
         * Needs at least one first value, or it reports error 108. Each value is resolved to a
         * cached path, and paths missing on disk are skipped. It then builds the PDF request with
         * default settings and exports it. For non-members, a bottom-right watermark is added
         * before the export.
         */
        @JvmStatic
        fun exportPicturesToPdf(bizName: String?, data: ShareExportData, callback: ExportCallback?, saveDir: String?, fileTitle: String?, type: ExportResultType?) {
            val list = data.firstValues
            if (list!!.isEmpty()) {
                callback!!.onError(108, describeExportData(data) + "image is empty")
                return
            }

            val request = PicturesPDFRequest()
            val paths = ArrayList<String>()
            for (path in list) {
                val resolved = CyleRioUtils.resolveCacheText(path)
                if (!FileUtils3.exists(resolved)) {
                    continue
                }
                paths.add(resolved)
            }

            request.setBiz(bizName).setSaveDir(saveDir).setScaleType(1).setSaveFileTitle(fileTitle).withSettingConfig(PDFSettingConfig.getDefaultPDFSettingConfig()).setImageFilePath(paths)
            // Non-members get a watermark. When no preview image URL is configured, the bundled
            // drawable is used. Otherwise the remote image is loaded, and the bundled drawable is
            // the fallback if loading fails. Each branch uses its own result callback class with
            // the same type.
            if (!CameraMemberHelper.isMemberValid()) {
                val watermark = PDFExportPreviewPresenter.getPreviewExportUrls()
                if (watermark == null || TextUtils.isEmpty(watermark.second as CharSequence?)) {
                    val bitmap = BitmapFactory.decodeResource(AppContextHolder.getResources(), R.drawable.icon_quark_mark)
                    // The aspect ratio is width over height, so a 200 by 100 bitmap gives 2.0.
                    val ratio: Float = bitmap.width * 1.0f / bitmap.height
                    request.withRightBottomWatermark(bitmap, ratio, 0.06f, 0.074f, 0.01f)
                    val resultCallback = PdfResultCallback(callback, type)
                    PDFExportProcessor.exportPdf(request, resultCallback)
                } else {
                    ImageLoader.with(AppContextHolder.getContext()).asBitmap().load(watermark.second as String).into(object : SimpleTarget<Bitmap>() {
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            val bitmap = BitmapFactory.decodeResource(AppContextHolder.getResources(), R.drawable.icon_quark_mark)
                            val ratio: Float = bitmap.width * 1.0f / bitmap.height
                            request.withRightBottomWatermark(bitmap, ratio, 0.06f, 0.074f, 0.01f)
                            val resultCallback = PdfResultDelegate(callback, type)
                            PDFExportProcessor.exportPdf(request, resultCallback)
                        }

                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            val bitmap = resource
                            val ratio: Float = bitmap.width * 1.0f / bitmap.height
                            request.withRightBottomWatermark(bitmap, ratio, 0.06f, 0.074f, 0.01f)
                            val resultCallback = PdfResultCallback2(callback, type)
                            PDFExportProcessor.exportPdf(request, resultCallback)
                        }
                    })
                }
            } else {
                val resultCallback = PdfExportResultCallback(callback, type)
                PDFExportProcessor.exportPdf(request, resultCallback)
            }
        }

        /**
         * Builds a text-to-office request. Three Excel types get html2excel, and every other type
         * gets html2word. The page HTML goes inline or, above the threshold, into an uploaded
         * bundle, and the request is sent with a fresh channel id and trace info.
         */
        @JvmStatic
        fun exportTextToOffice(bizName: String?, type: ExportResultType?, data: ShareExportData, docType: Int, layout: Int, callback: ExportCallback?, requestListener: ResultCallback<CommonExportResponseData>) {
            ULog.i("oss_export", "call text2Office")
            val jsonObject = JSONObject()
            jsonObject.put("product", "convert_doc_new")
            val convertType: String
            convertType = if (type != EXCEL && type != EXCEL_FORM && type != EXCEL_FORM_DIRECT) "html2word" else "html2excel"
            jsonObject.put("convertType", convertType)
            val ext = JSONObject()
            ext.put("layout", layout)
            ext.put("docType", docType)
            val list = data.secondValues
            val array = JSONArray()
            for (url in list) {
                if (TextUtils.isEmpty(url)) continue
                array.add(url)
            }
            jsonObject.put("fileName", System.currentTimeMillis().toString())
            jsonObject.put("clientSource", 1)
            val items = data.items

            var hasNewVersion = false
            val useBundle = items.size > ShareExportConstants.getOssPageSizeThreshold(type)
            val collector: ExportItemCollector = if (useBundle) ExportFileBundle() else ExportItemList()

            for (item in items) {
                val html = item.text
                if (!TextUtils.isEmpty(html)) {
                    val file = JSONObject()
                    file.put("html", html)
                    collector.add(file)
                    // Marks the request as newer-format when any non-empty page carries a version
                    // 3 or 4 marker; it is used by the docType adjustment below.
                    if (!hasNewVersion && (html!!.contains("version=\"3\"") || html.contains("version=\"4\""))) {
                        hasNewVersion = true
                    }
                }
            }
            collector.finish()
            // This applies to Word only, with layout 2. Newer-format HTML turns docType 3 into 5;
            // for example, WordFormDirectExporter's 3/2 call with version 3 HTML sends docType 5.
            // Without the marker, docType 5 is turned back into 3.
            if (hasNewVersion && "html2word" == convertType && layout == 2 && docType == 3) {
                ext.put("docType", 5)
            } else if (!hasNewVersion && "html2word" == convertType && layout == 2 && docType == 5) {
                ext.put("docType", 3)
            }
            // ext is serialised only after the docType adjustment, so moving this line above it
            // would send the unadjusted value.
            jsonObject.put("ext", ext.toJSONString())
            // The channel id is a random UUID without hyphens. It is logged and passed with either
            // request branch.
            val chid = UUID.randomUUID().toString().replace("-", "")
            ULog.i("oss_export", "chid is $chid")
            if (useBundle) {
                uploadHtmlFiles(collector as ExportFileBundle, object : ValueCallback<Pair<Boolean, String>> {
                    override fun onReceiveValue(pair: Pair<Boolean, String>) {
                        if (pair.first) {
                            jsonObject.put("filesUrl", pair.second)
                            ExportRequestClient.requestInternal("/api/5bv83qLYokFOcHIK/Z6wCYgqOqenWNzjr", jsonObject, CommonExportResponseData::class.java, requestListener, chid, false, false, 120000, ShareExportTrace.buildTraceInfo(), true)
                        } else {
                            requestListener.onError(117, pair.second)
                        }
                    }
                })
            } else {
                jsonObject.put("files", collector.files())
                ExportRequestClient.requestInternal("/api/5bv83qLYokFOcHIK/Z6wCYgqOqenWNzjr", jsonObject, CommonExportResponseData::class.java, requestListener, chid, false, false, 120000, ShareExportTrace.buildTraceInfo(), true)
            }
        }

        /**
         * Runs text-to-office and saves the first returned URL into the save directory under
         * fileName. Errors are prefixed with the data description and forwarded to the required
         * callback.
         */
        @JvmStatic
        fun exportTextToOfficeAndSave(bizName: String?, type: ExportResultType?, data: ShareExportData, docType: Int, layout: Int, fileName: String?, ext: String?, callback: ExportCallback?) {
            exportTextToOffice(bizName, type, data, docType, layout, callback, object : ResultCallback<CommonExportResponseData> {
                override fun onError(code: Int, message: String?) {
                    ULog.i("oss_export", "text2Office on failed $code,$message")
                    val errorMessage = PaperLocalExportManager.describeExportData(data) + message
                    callback!!.onError(code, errorMessage)
                }

                override fun onSuccess(response: CommonExportResponseData?) {
                    // Success needs a response whose first multi-data entry is a non-empty string;
                    // anything else becomes error 116 through this listener's own onError.
                    if (response != null && response.data != null && response.data!!.getMultiData() != null && !TextUtils.isEmpty(response.data!!.getMultiData()!!.get(0) as CharSequence?)) {
                        val url = response.data!!.getMultiData()!!.get(0) as String
                        ULog.i("oss_export", "text2Office on success $url")
                        // DownloadedFileCallback receives this listener, the URL, the outer
                        // callback and the extension.
                        val downloadedCallback = DownloadedFileCallback(this, url, callback, ext)
                        val saveDir = ShareExportSaveDir.getSaveDir()
                        // The directory is created before the download starts so that the file can
                        // be written into it.
                        FileUtils3.ensureDir(saveDir)
                        saveFileAndGetPath(url, saveDir, fileName, downloadedCallback)
                    } else {
                        onError(116, "no file data")
                    }
                }
            })
        }

        /**
         * Puts page HTML into a full page template by replacing each "%content" token. The
         * template comes from remote config, with the built-in default when no config is set. Any
         * exception returns the content unwrapped.
         */
        @JvmStatic
        fun wrapHtml(content: String): String {
            try {
                if (TextUtils.isEmpty(warpHtmlTemplate)) {
                    // The default page scales text with viewport units. Its script wraps each
                    // element of class "formula" in dollar signs, which the inline math setting
                    // then treats as math delimiters.
                    val defaultTemplate = "<!DOCTYPE html>\n" +
                        "<html>\n" +
                        "<head>\n" +
                        "  <meta charset=\"utf-8\">\n" +
                        "  <meta name=\"viewport\" content=\"width=device-width,maximum-scale=2 ,minimum-scale=1.0,initial-scale=1.0,user-scalable=yes ,viewport-fit=cover\">\n" +
                        "</head>\n" +
                        "<body style=\"line-height: 5.87vw; font-size: 3.73vw; padding: 0 3.2vw; min-width: 100%; box-sizing: border-box; word-wrap: break-word\">\n" +
                        "  %content\n" +
                        "<script>\n" +
                        "  var elements = document.getElementsByClassName(\"formula\");\n" +
                        "  for (let el of elements) {\n" +
                        "      el.innerHTML = \"\\\$\" + el.innerHTML + \"\\\$\";\n" +
                        "  }\n" +
                        "    window.MathJax = {\n" +
                        "      tex: {\n" +
                        "        inlineMath: [['\$','\$']]\n" +
                        "      }\n" +
                        "    };\n" +
                        "  </script>\n" +
                        "  <script defer src=\"https://g.alicdn.com/code/lib/mathjax/3.2.0/es5/tex-chtml-full.min.js\"></script>\n" +
                        "</body>\n" +
                        "</html>"
                    warpHtmlTemplate = CMSService.getInstance().getParamConfig("export_warp_html", defaultTemplate)
                }
                return warpHtmlTemplate!!.replace("%content", content)
            } catch (e: Exception) {
                return content
            }
        }

        /**
         * Builds a short description used as a prefix in error messages. For example, two pairs
         * whose second values are "a.jpg" and null give "size : 2  a.jpg   ". Null data or null
         * pairs give an empty string.
         */
        @JvmStatic
        fun describeExportData(data: ShareExportData?): String {
            var description = ""
            if (data != null && data.pairs != null) {
                val builder = StringBuilder()
                builder.append("size : " + data.pairs.size + "  ")
                for (pair in data.pairs) {
                    val second = pair.second as String?
                    if (!TextUtils.isEmpty(second)) {
                        builder.append("$second   ")
                    }
                }
                description = builder.toString()
            }
            return description
        }
    }
}
