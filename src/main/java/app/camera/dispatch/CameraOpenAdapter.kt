/*
 * Turns an action name, plus images from the cache or a JSON result, into a request for the
 * matching editor, crop page, export page or tool page, and posts that request through
 * EventDispatcher. Most entries first build a task or context object, add one page per image with
 * indices in list order, set the source, quality mode and entry configs, and only then send the
 * message. processImages and dispatchAction are the main entries and choose among the open and
 * start helpers by action name. The mutable sourceTag is the one piece of shared state, so
 * setSourceTag should run before any dispatch that relies on it.
 */
package app.camera.dispatch

import app.melranix.MelraNixConfig
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Log
import android.webkit.ValueCallback
import app.camera.asset.SelsaRaRecord
import app.capture.CaptureItem
import app.capture.Quad
import app.capture.ScanSource
import app.certificate.online.BaseCertificateProcessor
import app.certificate.online.CertOnlineTask
import app.certificate.online.CertBaseTask
import app.camera.stat.CertConfig
import app.camera.stat.CertStats
import app.camera.stat.CertificateStats
import com.bririlin.browser.R
import com.uc.sdk.cms.CMSService
import com.alrivik.feature.deeplink.handler.AiRemoveHandler
import com.alrivik.feature.study.edit.CyleRioContext
import com.alrivik.feature.study.edit.CyleRioFilterManager
import com.alrivik.feature.study.edit.CyleRioViewModel
import com.alrivik.feature.study.edit.antitheftwm.AntiTheftContext
import com.alrivik.feature.study.edit.base.DefaultImageCache
import com.alrivik.feature.study.edit.crop.CropSessionContext
import com.alrivik.feature.study.edit.export.CloudDriveExportUploader
import com.alrivik.feature.study.edit.export.ShareExportHandler
import com.alrivik.feature.study.edit.pdfexport.ExportRequest
import com.alrivik.feature.study.edit.pdfexport.ExportState
import com.alrivik.feature.study.edit.result.data.TranslateArgs
import com.alrivik.feature.study.edit.sign.MultiSignNameContext
import com.alrivik.feature.study.edit.sign.edit.SignPageData
import com.alrivik.feature.study.edit.sign.edit.SignPageList
import com.alrivik.feature.study.edit.task.PaperNodeTask
import com.alrivik.feature.study.edit.task.main.BaseImageTaskManager
import com.alrivik.feature.study.edit.task.main.DocumentEditTask
import com.alrivik.feature.study.edit.task.main.CyleRioTask
import com.alrivik.feature.study.home.tab.NorsaNixID
import com.alrivik.feature.study.main.StudyCameraWindowConfig
import com.alrivik.feature.study.main.certificate.model.CertificateTask
import com.alrivik.feature.study.main.certificate.model.PhotoSizeModel.SizeRepository
import com.alrivik.feature.study.main.commonweb.ImageMattingTabManager
import com.alrivik.feature.study.main.detector.image.preview.ScanPdfExportPresenter
import com.alrivik.feature.study.main.member.CameraVipPurchasePanelManager
import com.alrivik.feature.study.main.restoration.RestorationRequest
import com.alrivik.feature.study.main.restoration.RestorationRequest.ImageItem2
import com.alrivik.feature.study.main.restoration.RestorationTask
import com.alrivik.feature.study.main.testpaper.model.BaseImageInfo
import com.alrivik.feature.study.main.testpaperscan.TestPaperScanTabManager
import com.alrivik.feature.study.result.CameraResultBuilder.QrResultBuilder
import com.alrivik.feature.study.share.SharePdfHelper
import com.alrivik.feature.study.share.pdfpick.PdfImagePickType
import com.alrivik.feature.study.shareexport.ShareExportConfig
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.alrivik.brivanix.cache.CacheItem
import com.alrivik.brivanix.cache.CacheItem.FileCache
import com.alrivik.brivanix.cache.CacheItem.SmartImageCache
import com.alrivik.brivanix.cache.CacheManager
import com.alrivik.brivanix.cache.ImageSourceCacher
import com.ucweb.common.util.thread.ThreadManager
import app.context2.AppContextHolder
import app.context2.Logger2
import app.scan.crop.CropTaskManager
import export.ExportParams
import app.fileio2.FileUtils2
import app.study.grid.ItemData
import com.alrivik.feature.study.chat.ChatEditResultCallbackData
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.UUID
import message.EventDispatcher
import message.MessageIds
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import paper.collect.PaperCollectHelper
import app.scan3.ScanTaskBuilder
import rx.schedulers.SchedulerProvider
import io.reactivex.Observable
import renneto.RenneToKeys
import app.util5.StringUtils2
import app.translate2.NodeBuilder
import app.translate2.TranslateTaskController
import app.ui.config.ConfigBuilder
import word.table.ExcelTask
import word.table.OnlineTableSwitch
import word.table.WordTask

/**
 * 按 action 把选中的图片分发到对应的编辑页、裁切页、导出或工具页面。
 */
object CameraOpenAdapter {

    /**
     * Shared by every entry point as the fallback entry value, page title or tag. It stays null
     * until setSourceTag is called, and each later call overwrites it for all later dispatches,
     * because the object is a singleton.
     */
    private var sourceTag: String? = null

    // ============ 证件照处理 ============

    /**
     * 处理证件照拍摄结果。
     */
    @JvmStatic
    fun handlePhotoResult(processor: BaseCertificateProcessor, arg: Map<String, Any>?, bitmap: Bitmap?) {
        // A null bitmap only logs an error, so no certificate editor is opened. Otherwise the
        // processor gets the default size before the task is built, and the task carries the
        // bitmap, edit type 1, source "default" and the current sourceTag.
        if (bitmap != null) {
            processor.setPhotoSize(SizeRepository.getDefault())
            val certData = CertificateTask().apply {
                setEditType(1)
                setFrom("default")
                setBitmap(bitmap)
                setPageEntry(sourceTag)
            }
            // The lookup uses a nullable cast, so a missing "from_biz" or a null map skips the
            // design setup. A value stored under that key that is not a String would throw here.
            if ("ai_design" == arg?.get("from_biz") as String?) {
                MelraNixConfig.configureDesignParams(certData)
            }
            // The processor is attached only after any design-parameter setup, so the editor
            // receives a task that is complete when the message is posted.
            certData.processor = processor
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_CERTIFICATE_EDIT, 0, 0, certData)
            // This runs right after posting and does not wait for the editor to open.
            CertificateStats.setBackCamera(false)
        } else {
            Log.e("CameraOpenAdapter", "照片处理失败")
        }
    }

    // ============ 图片处理入口 ============

    /**
     * 打开通用识别结果页
     */
    @JvmStatic
    fun openResultPage(cacheItem: FileCache) {
        // The item is put into the shared cacher before the builder references it, so the result
        // page can look the image up by key. The builder always targets the universal sub-tab with
        // the "picture_tools" source, the "default" tab type and the item's own cache level.
        CacheManager.getInstance().cacher.put(cacheItem)
        val resultBuilder = QrResultBuilder()
        resultBuilder.cache(cacheItem)
        resultBuilder.subTabId(NorsaNixID.UNIVERSAL)
        resultBuilder.setConfig(StudyCameraWindowConfig.QC_MODE, "normal")
        resultBuilder.setConfig(RenneToKeys.SOURCE, "picture_tools")
        resultBuilder.setConfig(RenneToKeys.TAB_TYPE, "default")
        resultBuilder.setConfig(RenneToKeys.CACHE_LEVEL, cacheItem.level)
        resultBuilder.setConfig(RenneToKeys.ENTRY, sourceTag)
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_RESULT_PAGE, 0, 0, resultBuilder)
    }

    /**
     * Parses a result JSON of the form {"status":1,"data":[{"file_path":"..."}]} into cached
     * FileCache entries, each with a fresh key and the current time as timestamp. Entries with a
     * blank or missing file_path are skipped. A missing "data" array or a JSONException gives null
     * rather than an empty list.
     */
    @JvmStatic
    fun parseImageList(data: String?): List<FileCache>? {
        try {
            // A null data string ends up as a null result.
            val json = JSONObject(data ?: return null)
            // Both a missing "status" and an explicit 0 give null, so only a nonzero status
            // reaches the data array.
            val status = json.optInt("status", 0)
            if (status == 0) {
                return null
            }
            val gifPattern = ".gif"
            val jsonArray = json.optJSONArray("data")
            if (jsonArray != null) {
                val results = ArrayList<FileCache>()
                for (i in 0 until jsonArray.length()) {
                    val imageJsonObject = jsonArray.optJSONObject(i)
                    if (imageJsonObject != null) {
                        val filePath = imageJsonObject.optString("file_path")
                        if (!TextUtils.isEmpty(filePath)) {
                            // 校验gif格式
                            if (filePath.lowercase(Locale.getDefault()).endsWith(gifPattern)) {
                                // A single GIF path rejects the whole batch with a toast. Entries
                                // put into the cacher earlier in the loop stay cached. For
                                // example, data [a.jpg, b.GIF] caches a.jpg and then returns null
                                // at b.GIF.
                                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.CameraOpenAdapter_39bb51b1), 0)
                                return null
                            }
                            // The constructor value and the TTL set below are the same number, and
                            // both are kept in step for every parsed item.
                            val cacheItem = FileCache(600000L)
                            cacheItem.key = ImageSourceCacher.generateKey()
                            cacheItem.setTimestamp(System.currentTimeMillis())
                            cacheItem.setTtl(600000L)
                            cacheItem.filePath = filePath
                            // Each entry is registered in the shared cacher as soon as it is
                            // built, so callers can resolve it by key without caching it again.
                            CacheManager.getInstance().cacher.put(cacheItem)
                            results.add(cacheItem)
                        }
                    }
                }
                return results
            }
        } catch (e: JSONException) {
            Logger2.error("", e)
        }
        return null
    }

    /**
     * Adds one "picture_tools" CaptureItem per cache entry to the task group, in list order, with
     * indices 0, 1, 2 and so on. Only each entry's filePath is passed on, through a ScanSource.
     */
    private fun <T : BaseImageInfo> fillPictureItems(cacheList: List<FileCache>, taskGroup: BaseImageTaskManager<T>) {
        var index = 0
        for (cacheInfo in cacheList) {
            val item = CaptureItem("picture_tools")
            item.index = index
            item.fileImage = ScanSource(cacheInfo.filePath)
            taskGroup.addPage(item)
            index++
        }
    }

    /**
     * Maps an action name to the document format type: "table" gives 2, "pictureword" gives 1,
     * "pdf" gives 3, and any other value gives 0. Only the document-mode paths call it.
     */
    private fun toSceneType(sceneName: String?): Int {
        return if (StringUtils2.equalsIgnoreCaseLength(sceneName, "table")) {
            2
        } else if (StringUtils2.equalsIgnoreCaseLength(sceneName, "pictureword")) {
            1
        } else if (StringUtils2.equalsIgnoreCaseLength(sceneName, "pdf")) {
            3
        } else {
            0
        }
    }

    /**
     * 重置编辑上下文的标志位
     */
    private fun resetEditFlags(context: CyleRioContext) {
        // Sets auto-crop on and enhancement, multi-combine, crop skipping and auto-save off.
        // Callers run it after all other configuration so that these five flags end with these
        // values when the context is sent.
        context.setAutoCrop(true)
        context.setEnhanced(false)
        context.setMultiCombine(false)
        context.setSkipCrop(false)
        context.setAutoSave(false)
    }

    /**
     * Packs the PDF metadata into an ExportState that is always marked shareable, then hands off
     * to sendPdfExport. Note the argument order: title comes before filePath, and actionCmd comes
     * second to last.
     */
    @JvmStatic
    fun exportPdf(cacheList: List<FileCache>?, title: String?, filePath: String?,
                  fileSize: Long, printable: Boolean, actionCmd: String?,
                  coverPath: String?) {
        val exportState = ExportState()
        exportState.setTitle(title)
        exportState.setFilePath(filePath)
        exportState.setFileSize(fileSize)
        exportState.setPrintable(printable)
        exportState.setThumbnailPath(coverPath)
        exportState.setShareable(true)
        sendPdfExport(cacheList, actionCmd, exportState)
    }

    /**
     * 构建分享导出处理器和 PDF 导出请求，并分发到导出页。
     */
    @JvmStatic
    fun sendPdfExport(cacheList: List<FileCache>?, actionCmd: String?, exportState: ExportState) {
        // The cache keys, not the file paths, become the request's tags. A null or empty list
        // gives no tags.
        val imageList = ArrayList<String>()
        if (cacheList != null && !cacheList.isEmpty()) {
            for (cacheInfo in cacheList) {
                imageList.add(cacheInfo.key)
            }
        }

        val builder = ShareExportHandler.ShareExportBuilder()
        // The file name is a cloud path built from "/" followed by a localized image string. The
        // new-PDF-API check only decides whether the builder is enabled.
        builder.setFileName(CloudDriveExportUploader.buildCloudPath("/" + ResourceUtil.getString(R.string.sk_image)))
        builder.setEnabled(CyleRioViewModel.isNewPdfApi())
        builder.setShareParam(ShareExportConfig())
        val shareHandler = builder.build()

        // Cloud sync and sharing are turned off on the request itself, and the source id is empty
        // for every caller of this method.
        val request = ExportRequest(actionCmd)
        request.setCloudSync(false)
        request.addTags(imageList)
        // The request holds the handler only through a WeakReference, and this method keeps no
        // other reference to it once it returns.
        request.setShareHandlerRef(WeakReference(shareHandler))
        request.setSourceId("")
        // The export path field receives the image count as text. For example, three caches give
        // "3", and a null list gives "0".
        request.setExportPath(imageList.size.toString())
        request.setSharable(false)
        // The caller's ExportState is applied last, after the request fields above are set.
        request.applyExportState(exportState)

        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_PDF_EXPORT, 0, 0, request)
    }

    /**
     * 开始 OCR 翻译：构建 CyleRioTask 并分发到编辑页
     */
    @JvmStatic
    fun startOcrTranslate(translateList: List<OpenEditDataItem>, captureMode: Int, entry: String?, sourceLang: String, targetLang: String) {
        // Builds an "ocrtranslate" task whose filter manager starts at -1, and turns enhancement
        // on at the task level. The edit context is marked as not coming from the camera and has
        // its banner turned off.
        val filterListManager = CyleRioFilterManager("ocrtranslate", -1)
        val mainTask: CyleRioTask = CyleRioTask("ocrtranslate", filterListManager).apply {
            setEnhanced(true)
        }

        // 配置编辑上下文
        val context = mainTask.getEditContext()
        context.setFromCamera(false)
        context.setBannerEnabled(false)
        mainTask.getSession().setFilterEnabled(mainTask.getSession().hasFilter())

        // 构建 CaptureItem 列表
        val subTaskCreate: ArrayList<CaptureItem> = ArrayList()
        var index = 0
        for (openItem in translateList) {
            // Every input item becomes a page and advances the index, even when it has no usable
            // file and no url. A cacheId is used only if its resolved path exists on disk. A
            // non-blank url is set as outputPath in addition to any file, not instead of it.
            val item = CaptureItem("picture_tools").apply {
                this.index = index
                if (!StringUtils2.isBlank(openItem.cacheId)) {
                    val filePath = CacheItem.resolvePath(openItem.cacheId)
                    if (FileUtils2.exists(filePath)) {
                        fileImage = ScanSource(filePath)
                    }
                }
                if (!StringUtils2.isBlank(openItem.url)) {
                    outputPath = openItem.url
                }
                if (openItem.rect != null) {
                    // A rect, when present, becomes the page's corner quad, whichever image source
                    // was used.
                    corners = Quad(openItem.rect)
                }
            }
            subTaskCreate.add(item)
            index++
        }
        // Pages are submitted before the context is configured, and the second argument is false
        // at every submitResults call site in this object.
        mainTask.submitResults(subTaskCreate, false)

        // captureMode goes straight into the page limit, and the "ocrtranslate" dispatch passes
        // 500.
        mainTask.getEditContext().setMaxPages(captureMode)
        mainTask.getEditContext().putConfig(RenneToKeys.SOURCE, "picture_tools")
        mainTask.getEditContext().putConfig(StudyCameraWindowConfig.QC_MODE, "normal")
        // An empty or null entry falls back to the shared sourceTag.
        mainTask.getEditContext().putConfig(RenneToKeys.ENTRY, if (TextUtils.isEmpty(entry)) sourceTag else entry)
        mainTask.getEditContext().setPageFilter(TranslateArgs(sourceLang, targetLang, false))

        // Runs after setPageFilter so that the reset flags are the last thing written before the
        // context is sent.
        resetEditFlags(mainTask.getEditContext())
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_PAPER_EDIT, 0, 0, mainTask.getEditContext())
    }

    /**
     * Opens the edit page for plain cache entries. It reads entry and forbid_pic from param, picks
     * a test-paper context, a document task or a plain task, applies filter and paper settings,
     * adds one page per file, and sends OPEN_PAPER_EDIT. No input is rejected, so an empty
     * fileList still opens the page.
     */
    @JvmStatic
    fun openCyleRio(fileList: List<FileCache>, actionCmd: String?, captureMode: Int, fromCamera: Boolean, param: Map<String, Any>?, exportParams: ExportParams?) {
        var entryString: String? = null
        val forbidPicValue: Boolean
        // Type checks guard each key: a non-String entry is ignored, and forbid_pic counts only
        // when it is a Boolean, defaulting to false otherwise.
        if (param != null) {
            if (param["entry"] is String) {
                entryString = param["entry"] as String
            }
            forbidPicValue = if (param.containsKey("forbid_pic") && param["forbid_pic"] is Boolean) {
                param["forbid_pic"] as Boolean
            } else {
                false
            }
        } else {
            forbidPicValue = false
        }

        var mainTask: CyleRioTask
        val isDocumentMode: Boolean

        // 1. Create Task based on mode
        if (TestPaperScanTabManager.isTestPaperTab(actionCmd)) {
            // Test-paper tabs take their context from TestPaperScanTabManager and skip all filter,
            // paper-mode and fromCamera setup below, so the fromCamera argument is unused on this
            // path.
            isDocumentMode = false
            mainTask = CyleRioTask(TestPaperScanTabManager.createEditContextForTab(actionCmd))
        } else {
            var mode = actionCmd.orEmpty()
            // Only "table" and "pictureword" switch to document mode here. "pdf" does not, unlike
            // in openCyleRioWithResults.
            if (StringUtils2.equalsIgnoreCaseLength(actionCmd, "table") || StringUtils2.equalsIgnoreCaseLength(actionCmd, "pictureword")) {
                mode = "scan_document"
                isDocumentMode = true
            } else {
                isDocumentMode = false
            }

            // The filter manager is built from the possibly remapped mode, so document actions use
            // the "scan_document" filter list while the task below still receives the original
            // actionCmd.
            val filterListManager = CyleRioFilterManager(mode, -1)
            var isEnhanced = false
            var isPaperMode = false
            var isFlag64 = false

            if (param != null) {
                // filter_type takes precedence: auto_filter is read only when filter_type is
                // absent or not a String. Paper mode or flag 64 is set only when selectType
                // returns false and the resolved type is 1024 or 64.
                if (param["filter_type"] is String) {
                    val type = filterListManager.findTypeByName(param["filter_type"] as String)
                    if (!filterListManager.selectType(type)) {
                        if (type == 1024) {
                            isPaperMode = true
                        } else if (type == 64) {
                            isFlag64 = true
                        }
                    }
                } else if ((param["auto_filter"] is String && StringUtils2.equalsNullSafe(param["auto_filter"] as String, "1"))
                        || (param["auto_filter"] != null && param["auto_filter"] is Int && param["auto_filter"] as Int == 1)) {
                    // auto_filter turns enhancement on for either the String "1" or the Int 1. A
                    // value such as the Long 1 or the String "true" leaves it off.
                    isEnhanced = true
                }

                // Document tasks always turn enhancement on, whatever filter_type or auto_filter
                // say. Plain tasks use the parsed flag.
                if (isDocumentMode) {
                    mainTask = DocumentEditTask(actionCmd.orEmpty(), filterListManager)
                    mainTask.setEnhanced(true)
                } else {
                    mainTask = CyleRioTask(mode, filterListManager)
                    mainTask.setEnhanced(isEnhanced)
                }
            } else {
                if (isDocumentMode) {
                    mainTask = DocumentEditTask(actionCmd.orEmpty(), filterListManager)
                    mainTask.setEnhanced(true)
                } else {
                    // Without param, a plain task keeps whatever enhancement default CyleRioTask
                    // has, because setEnhanced is not called.
                    mainTask = CyleRioTask(mode, filterListManager)
                }
            }

            // Mode "paper" forces paper mode even when no filter type asked for it.
            if ("paper" == mode) {
                isPaperMode = true
            }

            // Both flags are written on every non-test-paper path, so their values here come only
            // from the param parsing and the "paper" check above.
            mainTask.getSession().setPaperMode(isPaperMode)
            mainTask.getSession().setFlag64(isFlag64)

            val context = mainTask.getEditContext()
            context.setFromCamera(fromCamera)
            // Filter use follows whether the session already has a filter after the settings
            // above.
            mainTask.getSession().setFilterEnabled(mainTask.getSession().hasFilter())
        }

        // 2. 创建 CaptureItem 列表
        val captureItems: ArrayList<CaptureItem> = ArrayList()
        // Every file becomes a page, with an index equal to its list position.
        var index = 0
        for (cacheInfo in fileList) {
            val item = CaptureItem("picture_tools")
            item.index = index
            item.fileImage = ScanSource(cacheInfo.filePath)
            captureItems.add(item)
            index++
        }
        mainTask.submitResults(captureItems, false)

        // 配置通用上下文属性
        val context = mainTask.getEditContext()
        context.setMaxPages(captureMode)
        context.setExportParams(exportParams)
        context.putConfig(RenneToKeys.SOURCE, "picture_tools")
        context.putConfig(StudyCameraWindowConfig.QC_MODE, "normal")
        // An empty entry taken from param falls back to the shared sourceTag.
        context.putConfig(RenneToKeys.ENTRY, if (TextUtils.isEmpty(entryString)) sourceTag else entryString)

        // 配置特定模式参数 (Document模式)
        if (isDocumentMode) {
            val paperContext = mainTask.getEditContext()
            // On this path document mode covers only table and pictureword, so the format type is
            // 2 or 1. forbid_pic is applied only to document tasks.
            paperContext.setFormatType(toSceneType(actionCmd))
            paperContext.setForbidPic(forbidPicValue)
        }

        // 处理翻译特殊配置
        if ("ocrtranslate".equals(actionCmd, ignoreCase = true)) {
            // The OCR translate action fixes the languages to "auto" and "zh", then resets the
            // edit flags as the last step before sending.
            mainTask.getEditContext().setPageFilter(TranslateArgs("auto", "zh", false))
            resetEditFlags(mainTask.getEditContext())
        }

        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_PAPER_EDIT, 0, 0, mainTask.getEditContext())
    }

    /**
     * Opens the edit page from OpenEditDataItem entries. Unlike openCyleRio, "pdf" also selects
     * document mode (format type 3), forbid_pic is never read, a chat_result_callback key turns on
     * the chat options, and items without data are dropped. When no item has data, no message is
     * sent.
     */
    @JvmStatic
    fun openCyleRioWithResults(items: List<OpenEditDataItem>, actionCmd: String?, captureMode: Int, fromCamera: Boolean, param: Map<String, Any>?, exportParams: ExportParams?) {
        var entryString: String? = null
        if (param != null && param["entry"] is String) {
            entryString = param["entry"] as String
        }

        var mainTask: CyleRioTask
        val isDocumentMode: Boolean

        // 1. Create Task based on mode (common for both types)
        if (TestPaperScanTabManager.isTestPaperTab(actionCmd)) {
            isDocumentMode = false
            mainTask = CyleRioTask(TestPaperScanTabManager.createEditContextForTab(actionCmd))
        } else {
            var mode = actionCmd.orEmpty()
            // Example: actionCmd "pdf" gives mode "scan_document", a DocumentEditTask("pdf") with
            // enhancement on, and later format type 3.
            if (StringUtils2.equalsIgnoreCaseLength(actionCmd, "table") ||
                StringUtils2.equalsIgnoreCaseLength(actionCmd, "pictureword") ||
                StringUtils2.equalsIgnoreCaseLength(actionCmd, "pdf")) {
                mode = "scan_document"
                isDocumentMode = true
            } else {
                isDocumentMode = false
            }

            val filterListManager = CyleRioFilterManager(mode, -1)
            var isEnhanced = false
            var isPaperMode = false
            var isFlag64 = false

            if (param != null) {
                if (param["filter_type"] is String) {
                    val type = filterListManager.findTypeByName(param["filter_type"] as String)
                    if (!filterListManager.selectType(type)) {
                        if (type == 1024) {
                            isPaperMode = true
                        } else if (type == 64) {
                            isFlag64 = true
                        }
                    }
                } else if ((param["auto_filter"] is String && StringUtils2.equalsNullSafe(param["auto_filter"] as String, "1"))
                        || (param["auto_filter"] != null && param["auto_filter"] is Int && param["auto_filter"] as Int == 1)) {
                    isEnhanced = true
                }

                if (isDocumentMode) {
                    mainTask = DocumentEditTask(actionCmd.orEmpty(), filterListManager)
                    mainTask.setEnhanced(true)
                } else {
                    mainTask = CyleRioTask(mode, filterListManager)
                    mainTask.setEnhanced(isEnhanced)
                }
            } else {
                if (isDocumentMode) {
                    mainTask = DocumentEditTask(actionCmd.orEmpty(), filterListManager)
                    mainTask.setEnhanced(true)
                } else {
                    mainTask = CyleRioTask(mode, filterListManager)
                }
            }

            if ("paper" == mode) {
                isPaperMode = true
            }

            mainTask.getSession().setPaperMode(isPaperMode)
            mainTask.getSession().setFlag64(isFlag64)

            val context = mainTask.getEditContext()
            context.setFromCamera(fromCamera)
            mainTask.getSession().setFilterEnabled(mainTask.getSession().hasFilter())
        }

        // 2. Handle chatResultCallback specific logic
        if (param != null && param.containsKey("chat_result_callback")) {
            // The mere presence of the key turns on chat mode and every chat option and sets
            // enhancement on the context, even when the value is not a ValueCallback.
            val editContext = mainTask.getEditContext()
            editContext.chatMode = true
            editContext.chatEnabled = true
            editContext.chatTranslate = true
            editContext.chatSummary = true
            editContext.chatSave = true
            editContext.chatCopy = true
            editContext.chatRetry = true
            editContext.chatAsk = true
            editContext.setSkipCrop(false)
            // This sets fromCamera to false after the task setup above, so a chat callback
            // overrides the fromCamera argument.
            editContext.setFromCamera(false)
            editContext.chatHistory = true
            editContext.setEnhanced(true)

            val callbackObj = param["chat_result_callback"]
            // Only a ValueCallback value is installed. The element type is not checked at runtime,
            // so the cast to a list of ChatEditResultCallbackData is unchecked.
            if (callbackObj is ValueCallback<*>) {
                mainTask.getEditContext().setResultCallback(callbackObj as ValueCallback<List<ChatEditResultCallbackData>>)
            }
        }

        // 3. 创建 CaptureItem 列表
        val captureItems: ArrayList<CaptureItem> = ArrayList()
        var index = 0
        for (openItem in items) {
            val item = CaptureItem("picture_tools")
            item.index = index
            // A file that exists on disk takes priority, and the url is used only when no file was
            // found.
            var hasData = false

            if (!StringUtils2.isBlank(openItem.cacheId)) {
                val filePath = CacheItem.resolvePath(openItem.cacheId)
                if (FileUtils2.exists(filePath)) {
                    item.fileImage = ScanSource(filePath)
                    hasData = true
                }
            }

            if (!StringUtils2.isBlank(openItem.url) && !hasData) {
                item.outputPath = openItem.url
                hasData = true
            }

            if (openItem.rect != null) {
                item.corners = Quad(openItem.rect)
            }

            // Items with neither an existing file nor a url are skipped, but the index still
            // advances, so indices can have gaps: three items where the middle one is empty give
            // pages with indices 0 and 2.
            if (hasData) {
                captureItems.add(item)
            }
            index++
        }

        // An input with no usable item returns before submitting pages or sending the message, and
        // the caller gets no signal.
        if (captureItems.isEmpty()) return

        mainTask.submitResults(captureItems, false)

        // 配置通用上下文属性
        val context = mainTask.getEditContext()
        context.setMaxPages(captureMode)
        context.setExportParams(exportParams)
        context.putConfig(RenneToKeys.SOURCE, "picture_tools")
        context.putConfig(StudyCameraWindowConfig.QC_MODE, "normal")
        context.putConfig(RenneToKeys.ENTRY, if (TextUtils.isEmpty(entryString)) sourceTag else entryString)

        // 配置特定模式参数 (Document模式)
        if (isDocumentMode) {
            val paperContext = mainTask.getEditContext()
            // Only the format type is set here; forbid_pic is not carried on this path.
            paperContext.setFormatType(toSceneType(actionCmd))
        }

        // 处理翻译特殊配置
        if ("ocrtranslate".equals(actionCmd, ignoreCase = true)) {
            mainTask.getEditContext().setPageFilter(TranslateArgs("auto", "zh", false))
            resetEditFlags(mainTask.getEditContext())
        }

        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_PAPER_EDIT, 0, 0, mainTask.getEditContext())
    }

    /**
     * Wraps one file path into a "restoration" task and takes the page item returned by addPage,
     * so the request refers to the same page object the task group holds.
     */
    @JvmStatic
    fun startRestoration(filePath: String?) {
        val captureItem = CaptureItem("picture_tools")
        captureItem.fileImage = ScanSource(filePath)
        val mainTask: BaseImageTaskManager<ImageItem2> = RestorationTask("restoration")
        val item2 = mainTask.addPage(captureItem)

        val request = RestorationRequest()
        request.setTaskGroup(mainTask)
        request.addImage(item2)
        request.setTaskId(PaperNodeTask.generateTaskId())
        request.setOption(RenneToKeys.SOURCE, "picture_tools")
        // Unlike the other entries, the entry option comes from VisualAlbumStat, not from
        // sourceTag.
        request.setOption(RenneToKeys.ENTRY, VisualAlbumStat.getEntry())
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_RESTORATION, 0, 0, request)
    }

    /**
     * Builds a word task, or an ExcelTask for the table sub-tab when the online-table switch is
     * on, fills it with the images, and opens the crop window at page 0 for that task.
     */
    @JvmStatic
    fun openSubTab(cacheList: List<FileCache>, subTabID: NorsaNixID, fromExternalPdf: Boolean, bizTag: String?, extraId: String?) {
        // The ExcelTask is always created with "table" and takes its tab name from sourceTag.
        // Other tabs use the sub-tab's unique id.
        val originTaskGroup: WordTask = if (subTabID == NorsaNixID.TABLE && OnlineTableSwitch.isEnabled()) {
            ExcelTask("table").apply {
                setTabName(sourceTag)
            }
        } else {
            WordTask(subTabID.uniqueTabId)
        }
        fillPictureItems(cacheList, originTaskGroup)

        val cropManager = CropSessionContext()
        // Cropping always starts from the first page, and the window is set to close when it
        // finishes.
        cropManager.setPageIndex(0)
        cropManager.setCropTask(originTaskGroup)
        cropManager.setSubtitle(subTabID.subTab)
        cropManager.setTaskId(subTabID.uniqueTabId)
        cropManager.setTitle(sourceTag)
        cropManager.setBizTag(bizTag)
        cropManager.setExtraId(extraId)
        cropManager.setFromExternalPdf(fromExternalPdf)
        cropManager.setHint("picture_tools")
        cropManager.setFileName("default")
        cropManager.setCloseOnFinish(true)
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_CROP_WINDOW, 0, 0, cropManager)
    }

    /**
     * Uses the shared sourceTag as the entry and passes no param, so no chat callback, design
     * setup or crop skipping applies.
     */
    @JvmStatic
    fun startEraser(smartImageCache: SmartImageCache, cameraMode: String?) {
        startEraserWithParams(smartImageCache, cameraMode, sourceTag, null)
    }

    /**
     * The sourceTag parameter shadows the shared field, so the entry config uses whatever the
     * caller passes.
     */
    @JvmStatic
    fun startEraserWithParams(smartImageCache: SmartImageCache, cameraMode: String?, sourceTag: String?, param: Map<String, Any>?) {
        // 构建去除工具的参数
        val builder = ScanTaskBuilder()
        builder.setMode("eraser")
        builder.setFromCamera(true)
        builder.setPageTitle("general_remover")
        builder.setDocName(smartImageCache.key)
        // A fresh task id goes in the summary field, and the document name is the cache key.
        builder.setSummary(PaperNodeTask.generateTaskId())

        builder.setCameraMode(cameraMode)
        builder.putConfig(StudyCameraWindowConfig.QC_MODE, "normal")
        builder.putConfig(RenneToKeys.TAB_TYPE, "default")
        builder.putConfig(RenneToKeys.SOURCE, "picture_tools")
        builder.putConfig(RenneToKeys.ENTRY, sourceTag)

        // Nullable casts mean a missing key or null param gives null. A non-String value stored
        // under from_biz or transferType would throw.
        val fromBiz = param?.get("from_biz") as String?
        val transferTypeParam = param?.get("transferType") as String?
        val transmitType = "1" == transferTypeParam

        // As in openCyleRioWithResults, a callback is installed only when the value is a
        // ValueCallback, and its element type is not checked.
        if (param != null && param.containsKey("chat_result_callback")) {
            val callbackObj = param["chat_result_callback"]
            if (callbackObj is ValueCallback<*>) {
                builder.setResultCallback(callbackObj as ValueCallback<List<ChatEditResultCallbackData>>)
            }
        }

        if ("ai_design" == fromBiz) {
            // For the design source this replaces the cameraMode set earlier and adds the VIP and
            // homepage configs.
            builder.setCameraMode("melranix_payremovetool_save")
            builder.setEraserMode("melranix_movetool")
            builder.putConfig(RenneToKeys.VIP_SOURCE, 0x07)
            builder.putConfig(RenneToKeys.VIP_TYPE, CameraVipPurchasePanelManager.VIP_TYPE.SVIP)
            builder.putConfig(RenneToKeys.HOMEPAGE_URL, MelraNixConfig.getHomepageUrl())
        }

        // Crop skipping is on only when transferType is exactly "1"; a missing param or any other
        // value leaves it off.
        builder.setSkipCrop(transmitType)

        // 发送消息跳转到编辑页
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_ERASER, 0, 0, builder)
    }

    /**
     * 处理图片列表，根据不同的 action 跳转到对应的编辑页或裁切页
     *
     * @param fileList    图片缓存列表
     * @param actionName  操作类型名称
     * @param captureMode 编辑页的拍摄模式
     * @return true 表示已处理，false 表示不支持无法处理
     */
    @JvmStatic
    fun processImages(fileList: List<FileCache>?, actionName: String?, captureMode: Int): Boolean {
        // Passes no param, an empty PDF path and no export params, so the param-dependent branches
        // take their default values.
        return dispatchAction(fileList, actionName, captureMode, null, "", null)
    }

    /**
     * 处理图片列表的分发逻辑（重载版本，支持参数）
     */
    @JvmStatic
    fun dispatchAction(fileList: List<FileCache>?, actionName: String?, captureMode: Int, param: Map<String, Any>?, pdfFilePath: String?, exportParams: ExportParams?): Boolean {
        // A null list returns false, but an empty list is handled per action, and most branches
        // still return true. Unknown actions return false. "word", and "formula" with an empty
        // list, leave the when and reach the openSubTab call at the end.
        if (fileList == null) return false

        // "pictureword", "table", "scan_book", "scan_document", "homework_beautify",
        // "screen_recorder", "test_paper_scan", "paper" and "remove_answer" all reach
        // openCyleRio with fromCamera set to true. The flag therefore describes the edit-page
        // flow, not where the pictures came from.
        when (actionName) {
            "common" -> {
                // Only exactly one image is accepted. The result page is opened on the worker
                // executor, so true is returned before it actually opens.
                if (fileList.size == 1) {
                    val cache = fileList[0]
                    // 异步线程中执行
                    ThreadManager.getWorkerExecutor().execute {
                        openResultPage(cache)
                    }
                    return true
                }
                return false
            }

            "eraser" -> {
                // Only exactly one image is accepted. The first entry is converted to a
                // SmartImageCache and the eraser is started with the shared sourceTag.
                if (fileList.size == 1) {
                    startEraserWithParams(SmartImageCache.convertToSmartImage(fileList[0]), "camera_eraser", sourceTag, param)
                    return true
                }
                return false
            }

            "pictureword", "table" -> {
                // The new edit page is used when the config value is "1", which is also the
                // default. Otherwise the older crop-based sub-tab flow opens.
                if (StringUtils2.equalsIgnoreCaseLength("1", CMSService.getInstance().getParamConfig("cms_sk_use_new_word_tab", "1"))) {
                    openCyleRio(fileList, actionName, captureMode, true/*from camera*/, param, exportParams)
                } else {
                    openSubTab(fileList, NorsaNixID.get(actionName), false, null, null)
                }
                return true
            }

            "erase_passerby", "filter_watermark", "general_remove" -> {
                if (fileList.size == 1) {
                    // Only exactly one image is accepted. The removal handler receives the key of
                    // the converted image together with the action name, sourceTag and
                    // pdfFilePath.
                    AiRemoveHandler.removeObject(SmartImageCache.convertToSmartImage(fileList[0]).key, actionName, sourceTag, pdfFilePath)
                    return true
                }
                return false
            }
            "scan_book" -> {
                openCyleRio(fileList, actionName, captureMode, true/*from camera*/, param, exportParams)
                return true
            }
            "scan_document" -> {
                openCyleRio(fileList, actionName, captureMode, true/*from camera*/, param, exportParams)
                return true
            }

            "homework_beautify" -> {
                openCyleRio(fileList, actionName, captureMode, true/*from camera*/,param,exportParams)
                return true
            }
            "screen_recorder" -> {
                openCyleRio(fileList, actionName, captureMode, true/*from camera*/,param, exportParams)
                return true
            }

            "test_paper_scan" -> {
                openCyleRio(fileList, actionName, captureMode, true/*from camera*/,param, exportParams)
                return true
            }
            "ocrtranslate" -> {
                // 根据云控开关决定走新流程还是旧流程
                val useNewTranslate = StringUtils2.equalsIgnoreCaseLength(
                    "1",
                    CMSService.getInstance().getParamConfig("use_new_paper_translate", "1")
                )
                if (useNewTranslate) {
                    // The new flow passes each cache's key and path, with a page limit of 500 and
                    // the languages "auto" and "zh". The older flow below uses the languages "en"
                    // and "zh".
                    val items = fileList.map { OpenEditDataItem(null, it.key, it.filePath, null) }
                    startOcrTranslate(items, 500, sourceTag, "auto", "zh")
                } else {
                    val norsaNixID = NorsaNixID.QR_CODE
                    // The older flow fills a "new_ocrtranslate" controller with the images and
                    // sends it wrapped in a NodeBuilder labelled with sourceTag.
                    val mainTask = TranslateTaskController("new_ocrtranslate").apply {
                        setLanguages("en", "zh")
                    }

                    // 添加图片
                    this.fillPictureItems(fileList, mainTask)

                    val objTaskList = NodeBuilder()
                    objTaskList.setNode(mainTask)
                    objTaskList.setLabel(sourceTag)
                    EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_TRANSLATE, 0, 0, objTaskList)
                }
                return true
            }
            "mistake_record" -> {
                val jsonArray = JSONArray()
                for (cache in fileList) {
                    try {
                        val dataItem = JSONObject()
                        // Each cache is put into the shared cacher before its JSON entry is built,
                        // so the collect page can resolve cacheId.
                        CacheManager.getInstance().cacher.put(cache)
                        dataItem.put("cacheId", cache.key)
                        dataItem.put("originalCacheId", cache.key)
                        dataItem.put("wiped", false)
                        dataItem.put("needAutoCrop", true)
                        jsonArray.put(dataItem)
                    } catch (e: JSONException) {
                        // A JSONException stops the loop, so the items built before the failure
                        // are still sent and the rest are dropped.
                        break
                    }
                }
                PaperCollectHelper.openPaperCollect(jsonArray, sourceTag)
                return true
            }

            "sign_seal" -> {
                // An empty list opens nothing, yet the branch still returns true.
                if (fileList.isNotEmpty()) {
                    val signContext = MultiSignNameContext()
                    signContext.setSkipSave(true)
                    signContext.setEditorController(DefaultImageCache())
                    val dataItems = ArrayList<SignPageData>()
                    for (item in fileList) {
                        val itemData = SignPageData().apply {
                            // Each page gets a freshly generated tag, and its label is the key of
                            // the converted SmartImageCache.
                            setTag(ImageSourceCacher.generateKey())

                            val label = SmartImageCache.convertToSmartImage(item)
                            setLabel(label.key)
                        }
                        dataItems.add(itemData)
                    }
                    signContext.setItems(0, dataItems)
                    signContext.setSigned(true)
                    signContext.setEditor(SignPageList::class.java, WeakReference(SignEditCallback()))
                    // The step index is set to the page count, for example 3 for three images.
                    signContext.setStepIndex(dataItems.size)
                    signContext.setPreviewEntry("all_tools")
                    signContext.setSignSource("all_tools")
                    signContext.setPageTypeAndSource("camera_file_details_sign", "meltabex")
                    EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_MULTI_SIGN, 0, 0, signContext)
                }
                return true
            }
            "paper" -> {
                openCyleRio(fileList, actionName, captureMode, true/*from camera*/,param,exportParams)
                return true
            }
            "remove_answer" -> {
                openCyleRio(fileList, actionName, captureMode, true/*from camera*/,param,exportParams)
                return true
            }

            "selfie_admission" -> {
                // Both the selfie-admission and face-smile actions hand the whole list to a
                // factory for their tab, and they return true for any list, including an empty
                // one.
                val factory = NorsaNixFactory(NorsaNixID.SELFIE_ADMISSION)
                factory.openTab(fileList, "picture_tools")
                return true
            }

            "face_smile" -> {
                val factory = NorsaNixFactory(NorsaNixID.FACE_SMILE)
                factory.openTab(fileList, "picture_tools")
                return true
            }

            "selfie" -> {
                if (fileList.size == 1) {
                    // Only exactly one image is accepted. A null file path ends the branch with
                    // true and does nothing.
                    val path = fileList[0].filePath ?: return true
                    // 证件照处理
                    val processor: BaseCertificateProcessor = if (CertConfig.isNewCertServeEnabled()) {
                        // The processor type follows CertConfig, and its resources start
                        // downloading before the image is loaded.
                        CertOnlineTask()
                    } else {
                        CertBaseTask.create()
                    }
                    processor.downloadResources(AppContextHolder.getContext())

                    CertificateStats.setQueryFrom("picture_tools")
                    CertificateStats.setEntry(sourceTag)
                    CertStats.reportDownloadCapture("picture_tools")
                    CertStats.setImageFrom("picture_tools")
                    // The stats are recorded before the asynchronous load, so they are written
                    // even if that load fails.
                    CertStats.markStepStart(3)

                    val photoProcessor = processor
                    // The path is mapped to a bitmap on the worker executor. No observeOn is
                    // applied, so handlePhotoResult is not moved to another scheduler here. Errors
                    // go to ToastErrorConsumer.
                    Observable.just(path)
                        .flatMap(BrivaNixTimeoutMapper())
                        .subscribeOn(SchedulerProvider.fromExecutor(ThreadManager.getWorkerExecutor()))
                        .subscribe({ bitmap -> handlePhotoResult(photoProcessor, param, bitmap) }, ToastErrorConsumer())
                    return true
                }
                return false
            }

            "matting_image" -> {
                if (fileList.isNotEmpty()) {
                    // Only the first image's key is used, even when more than one image is passed.
                    val url = ImageMattingTabManager.buildMattingUrl(fileList[0].key, sourceTag)
                    val configBuilder = ConfigBuilder(url)
                    configBuilder.setOption(RenneToKeys.SOURCE, "photo")
                    configBuilder.setOption(RenneToKeys.TAB_TYPE, "default")
                    configBuilder.setOption(RenneToKeys.ENTRY, sourceTag)
                    EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_IMAGE_MATTING, 0, 0, configBuilder)
                }
                return true
            }

            "pdf_watermark" -> {
                if (fileList.isNotEmpty()) {
                    val state = ExportState()
                    // The watermark and sign PDF exports both use sourceTag as the title and
                    // "ai_tools" as the file path. They differ only in the favorite or synced flag
                    // and the action string.
                    state.setTitle(sourceTag)
                    state.setFilePath("ai_tools")
                    state.setFavorite(true)
                    sendPdfExport(fileList, ResourceUtil.getString(R.string.sk_filename_pdf_watermark), state)
                }
                return true
            }

            "pdf_sign" -> {
                // As with pdf_watermark, an empty list sends nothing and the branch still returns
                // true.
                if (fileList.isNotEmpty()) {
                    val state = ExportState()
                    state.setTitle(sourceTag)
                    state.setFilePath("ai_tools")
                    state.setSynced(true)
                    sendPdfExport(fileList, ResourceUtil.getString(R.string.sk_filename_pdf_sign), state)
                }
                return true
            }

            "pdf_compress" -> {
                if (fileList.isNotEmpty()) {
                    // totalCount must be stored as a Long, or the cast throws. A null param or a
                    // missing key gives a size of 0.
                    exportPdf(fileList, actionName, null, if (param != null && param.containsKey("totalCount")) param["totalCount"] as Long else 0L, false, ResourceUtil.getString(R.string.sk_filename_pdf_zip), null)
                }
                // In exportPdf the action name becomes the title, no file path or cover is set,
                // printable is false, and the localized string is the actionCmd.
                return true
            }

            "pdf_long_image" -> {
                if (fileList.isNotEmpty()) {
                    // A null param or a missing "pdf_filePath" gives an empty path, and a value
                    // that is present but null stays null.
                    val path = if (param != null && param.containsKey("pdf_filePath")) param["pdf_filePath"] as String? else ""
                    // The long image is combined from the file paths in list order.
                    val pathList = ArrayList<String>()
                    for (cache in fileList) {
                        pathList.add(cache.filePath)
                    }
                    val presenter = ScanPdfExportPresenter(sourceTag, "", path, false)
                    presenter.combineImages(pathList)
                }
                return true
            }
            "pdf_image" -> {
                if (fileList.isNotEmpty()) {
                    // Same rules as above: a null param or a missing key gives an empty path.
                    val path = if (param != null && param.containsKey("pdf_filePath")) param["pdf_filePath"] as String? else ""
                    SharePdfHelper.openPdfPick(fileList, sourceTag, "", PdfImagePickType.IMAGE, path, false)
                }
                return true
            }
            "formula" -> {
                // For a single image, an entry that is null or fails isValid opens nothing, yet
                // the branch still returns true.
                if (fileList.size == 1) {
                    val norsaNixID = NorsaNixID.get(actionName)
                    val cacheInput: FileCache? = fileList[0]
                    if (cacheInput != null && cacheInput.isValid) {
                        CropTaskManager().startPhotoTask(cacheInput, norsaNixID.getUniqueTabId(), sourceTag, null)
                    }
                    return true
                } else if (fileList.size > 1) {
                    // Two or more images go to the sub-tab crop flow. An empty list matches
                    // neither condition and continues to the openSubTab call after the when.
                    val norsaNixID = NorsaNixID.get(actionName)
                    openSubTab(fileList, norsaNixID, false, null, null)
                    return true
                }
            }
            "word" -> {
                // 由下方 openSubTab 处理
            }
            "watermark" -> {
                val norsaNixID = NorsaNixID.WATERMARK
                // Each image path becomes a record name. This branch runs even on an empty list
                // and always returns true.
                val assets = ArrayList<SelsaRaRecord>()
                for (cache in fileList) {
                    val assetRecord = SelsaRaRecord()
                    assetRecord.setName(cache.filePath)
                    assets.add(assetRecord)
                }
                val context = AntiTheftContext()
                context.setItems(assets)
                context.setText(ResourceUtil.getString(R.string.sk_asset_watermark_text))
                context.setTag(sourceTag)
                context.setTip("standalone_tools")
                context.setLabels(norsaNixID.getUniqueTabId(), norsaNixID.getUniqueTabId())
                context.setCallbackName("export")
                // A random UUID is used as the title, so every call gets a different one.
                context.setTitle(UUID.randomUUID().toString())
                EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_ANTI_THEFT_WATERMARK, 0, 0, context)
                return true
            }
            "restoration" -> {
                // Only the first image is restored, and the rest are ignored.
                if (fileList.isNotEmpty()) {
                    startRestoration(fileList[0].filePath)
                }
                return true
            }
            else -> return false
        }

        // Reached only by "word" and by "formula" with an empty list, and the sub-tab id is looked
        // up from the action name.
        openSubTab(fileList, NorsaNixID.get(actionName), false, null, null)
        return true
    }

    /**
     * Sets the shared tag that later dispatches read, and it is not reset afterwards.
     */
    @JvmStatic
    fun setSourceTag(sourceTag: String?) {
        this.sourceTag = sourceTag
    }
}
