/*
 * Connects the asset editor's suspend-style interface to the app's page-based tools: crop, image
 * edit, eraser, handwriting wipe, sign, anti-theft watermark, PDF export, document OCR, cloud
 * print and the confirm dialogs. Most suspend methods build a request object, send it through
 * EventDispatcher or a manager, and park the caller in suspendCoroutine until a small callback
 * class resumes it with a path, a map or a flag. Several pages receive their listener only as a
 * WeakReference, so the class keeps that listener in a field until the page answers. The last
 * watermark config is also kept in a field and applied to the next watermark session.
 */
package com.alrivik.startup.impl

import android.graphics.Bitmap
import android.text.TextUtils
import android.webkit.ValueCallback
import exportsource.ExportSourceFactory
import detect.DetectResult
import ocrresult.OcrResultProvider
import com.talvovex.publish.EmptyDismissListener
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bririlin.browser.R
import com.bririlin.kmp.base.kmp_base.VmPair
import com.bririlin.kmp.base.kmp_base.VmTriple
import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.qieditorui.QIEditUIMode
import com.bririlin.scank.feature.asset.model.AssetDocItem
import com.bririlin.scank.feature.asset.model.AssetItem
import com.bririlin.scank.feature.assetedit.AssetEditState
import com.bririlin.scank.feature.assetedit.AssetItemDataState
import com.bririlin.scank.feature.assetedit.ItemId
import com.bririlin.scank.feature.assetedit.helper.EditType
import com.bririlin.scank.feature.assetedit.helper.IAssetEditHelper
import com.bririlin.scank.feature.assetedit.helper.ItemIdList
import com.alrivik.business.stat.UtdidProvider
import com.alrivik.feature.selsara.api.AssetPdfExporter
import com.alrivik.feature.selsara.api.CameraCertificateHandler
import com.alrivik.feature.selsara.api.ValueCallbackResult
import com.alrivik.feature.selsara.model.AssetModel
import com.alrivik.feature.selsara.util.AssetAddPicHelper
import com.alrivik.feature.selsara.util.ConfirmDialogListener
import com.alrivik.feature.selsara.util.IncognitoConfirmDialogListener
import com.alrivik.feature.study.edit.BaseTabOcrManager
import com.alrivik.feature.study.edit.CyleRioUtils
import com.alrivik.feature.study.edit.CyleRioViewModel
import com.alrivik.feature.study.edit.antitheftwm.AntiTheftContext
import com.alrivik.feature.study.edit.antitheftwm.AntiTheftListCallback
import com.alrivik.feature.study.edit.antitheftwm.WatermarkConfig
import com.alrivik.feature.study.edit.base.DefaultImageCache
import com.alrivik.feature.study.edit.crop.CropRequest
import com.alrivik.feature.study.edit.crop.CropResultCallback
import com.alrivik.feature.study.edit.export.ShareExportHandler
import com.alrivik.feature.study.edit.pdfexport.ExportRequest
import com.alrivik.feature.study.edit.sign.MultiSignNameContext
import com.alrivik.feature.study.edit.sign.edit.SignEditData
import com.alrivik.feature.study.edit.sign.edit.SignPageData
import com.alrivik.feature.study.edit.task.PaperNodeTask
import com.alrivik.feature.study.edit.task.PaperTaskManager
import com.alrivik.feature.study.edit.task.process.IProcessNode
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder
import com.alrivik.feature.study.main.camera.CameraBitmapUtils
import com.alrivik.feature.study.main.camera.CameraSettings
import com.alrivik.feature.study.main.certificate.taobaoprint.CloudPrintManagerImpl
import com.alrivik.feature.study.main.dococr.DocOcrController
import com.alrivik.feature.study.main.dococr.OcrResultCallback
import com.alrivik.feature.study.main.member.CameraMemberHelper
import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper
import com.alrivik.feature.study.shareexport.AssetShareExportHandler
import com.alrivik.feature.study.shareexport.DirectShareExportHandler
import com.alrivik.feature.study.shareexport.PcLocalExportRunnable
import com.alrivik.feature.study.shareexport.PdfCloudExportTask
import com.alrivik.feature.study.shareexport.ShareExportConfig
import com.alrivik.feature.webwindow.injection.jssdk.handler.CameraJsApiHandler
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.alrivik.brivanix.alinnkit.image.BrivaNixImageJsApi
import com.alrivik.brivanix.cache.CacheManager
import com.alrivik.brivanix.cache.CacheItem
import com.alrivik.brivanix.utils.ProImageUtils
import com.alrivik.brivanix.utils.TempImageSaver
import com.ucweb.common.util.thread.ThreadManager
import printing.PrintCallback
import printing.PrintRequest
import printing.PrintResult2
import file.detect.FileUtil2
import app.camera.dispatch.VisualAlbumStat
import app.context2.AppContextHolder
import app.image2.ImageUtils2
import app.util5.StringUtils2
import app.walle.ProcessListener
import io.reactivex.android.schedulers.AndroidSchedulers
import dialog2.TextDialog
import app.scan3.ScanTaskBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import app.capture.PaperInfo
import app.image3.ImageCompressor2
import app.camera.request.FilterUploadNode2
import io.reactivex.Observable
import app.study.imagemodel.OcrImageInfo
import renneto.RenneToKeys
import app.fileio2.FileUtils2
import app.sharing.AssetDocExportHandler
import edit.EditSessionState
import edit.EditResult
import io.reactivex.schedulers.Schedulers
import app.camera.asset.SelsaRaRecord
import app.study.grid.ItemData
import message.EventDispatcher
import message.MessageIds
import java.io.File
import java.lang.ref.WeakReference
import java.util.UUID

class AssetEditHelperImpl : IAssetEditHelper {
    /**
     * Watermark settings from the last anti-theft session. WatermarkCallback writes this field and
     * openAddWaterMarkPage applies it to the next session, so earlier choices carry over for as
     * long as this instance lives.
     */
    private var watermarkSession: WatermarkConfig? = null
    /**
     * Holds a strong reference to the eraser listener while the eraser page is open. The scan task
     * only gets a WeakReference to it, so without this field the listener could be collected and
     * openPaintPage would never resume. The listener sets the field back to null when it fires.
     */
    private var eraseResultCallback: ValueCallback2<DetectResult?>? = null
    /**
     * Holds a strong reference to the sign result listener, which MultiSignNameContext only gets
     * through a WeakReference. The listener clears the field when it receives its result.
     */
    private var signResultCallback: ValueCallback2<SignEditData?>? = null
    /**
     * Set on each openPdfPreviewPage call and passed to the export request as its setting-change
     * listener. It stays referenced here until the next call replaces it.
     */
    private var pdfExportCallback: ExportRequest.SettingChangeListener? = null
    /**
     * The share handler built for the PDF preview. The request only gets a WeakReference to it, so
     * this field keeps it reachable until the next openPdfPreviewPage call.
     */
    private var pdfExportConfig: ShareExportHandler? = null
    /**
     * Holds a strong reference to the current WatermarkCallback because the anti-theft session
     * only gets a WeakReference to it. Each openAddWaterMarkPage call replaces it.
     */
    private var watermarkCallback: AntiTheftListCallback? = null

    /**
     * Passes the Boolean answer from the conflict dialog straight to the suspended
     * showWipeConflictTipsDialog call.
     */
    private class WipeConflictCallback(
        private val cont: Continuation<Boolean>
    ) : ValueCallback<Boolean> {
        override fun onReceiveValue(it: Boolean) {
            cont.resume(it)
        }
    }

    /**
     * Resumes directRequestWipe when the wipe chain reports a node result. It reads the
     * OcrImageInfo that ApplyOcrResultNode filled in. Start, cancel, finish and message events do
     * nothing here.
     */
    private class WipeNodeCallback(
        private val str: String?,
        private val asset: OcrImageInfo,
        private val cont: Continuation<VmTriple<String, String, String>?>
    ) : ProcessListener {
        override fun onStart() {}

        override fun onNodeResult(isSuccess: Boolean, node: IProcessNode<*, *, *>?) {
            // The resume runs inside a task posted through ThreadManager, not on the thread that
            // reported the result.
            ThreadManager.post(
                2
            ) {
                if (isSuccess) {
                    // The title falls back to the asset's origin url only when no title string was
                    // given. For example, a null str with origin url "u" gives title "u". If both
                    // are empty the title becomes "".
                    var realTitle = str
                    if (TextUtils.isEmpty(realTitle) && !TextUtils.isEmpty(asset.getOriginUrl())) {
                        realTitle = asset.getOriginUrl()
                    }
                    // The triple is (title, result url, text resolved from the result cache id),
                    // in that order.
                    cont.resume(
                        VmTriple(
                            realTitle ?: "",
                            asset.getResultUrl(),
                            CyleRioUtils.resolveCacheText(asset.getResultCacheId())
                        )
                    )
                } else {
                    // A failed node resumes with null, which is also what directRequestWipe
                    // returns for empty input.
                    cont.resume(null)
                }
            }
        }

        override fun onNodeCancel(node: IProcessNode<*, *, *>?) {}

        override fun onNodeFinish(node: IProcessNode<*, *, *>?) {}

        override fun onNodeMessage(i: Int, node: IProcessNode<*, *, *>?, obj: Any?) {}
    }

    /**
     * First node of the wipe chain. It turns valA into a temp cache id and packs it, valB and the
     * "filter" tool name into a PaperInfo that the upload node receives as its input.
     */
    private class HandwritingFilterNode(
        private val valA: String?,
        private val valB: String?,
        private val valC: Boolean
    ) : IProcessNode<Void?, Any, OcrImageInfo>("") {
        override fun processInner(
            context: IProcessNode.NodeContext<OcrImageInfo>,
            obj: Void?,
            callback: IProcessNode.ResultCallback<Any, OcrImageInfo>
        ) {
            val paperInfo = PaperInfo(
                null,
                null,
                CyleRioUtils.createTempCache(valA),
                valB,
                "filter",
                -1
            )
            paperInfo.putParam("auto_rotate", "true")
            // valC selects the genre. True gives "auto_select|handwriting_remover" and false gives
            // "retification|handwriting_remover". Both end in the handwriting remover.
            val paramsGenre =
                if (valC) "auto_select|handwriting_remover" else "retification|handwriting_remover"
            paperInfo.putParam("genre", paramsGenre)
            // Reports success right away with the PaperInfo as this node's output. No work is done
            // here beyond building the request.
            callback.onResult(true, context, paperInfo)
        }
    }

    /**
     * Last node of the wipe chain. It copies paths from the upload node's PaperInfo into the
     * chain's global OcrImageInfo, which is the same object WipeNodeCallback reads afterwards.
     */
    private class ApplyOcrResultNode :
        IProcessNode<PaperInfo, Void?, OcrImageInfo>("") {
        override fun processInner(
            context: IProcessNode.NodeContext<OcrImageInfo>,
            paperInfo: PaperInfo?,
            callback: IProcessNode.ResultCallback<Void?, OcrImageInfo>
        ) {
            // The global may be null. Every write below is null-safe, so a missing global just
            // skips the copy and still reports success.
            val data = context.global as OcrImageInfo?
            data?.setCropPath(paperInfo?.getTitle())
            data?.setImagePath(paperInfo?.getSubtitle())
            // Only fill in the origin url when it is not known yet
            if (data?.getOriginUrl().isNullOrEmpty()) {
                data?.setOriginUrl(paperInfo?.getSecondaryPath())
            }
            // Emits no value. The success result only marks the end of the chain for the listener.
            callback.onResult(true, context, null)
        }
    }

    /**
     * Runs each task on the thread that calls execute, with no hand-off to another thread.
     */
    private object DirectExecutor : PaperTaskManager.TaskExecutor2 {
        override fun execute(task: Runnable) {
            task.run()
        }
    }

    /**
     * Gives the OCR result helper the list built in openExtractDocOcr. It returns that list
     * itself, not a copy.
     */
    private class ResultListProvider(
        private val results: MutableList<OcrImageInfo>
    ) : OcrResultProvider {
        override fun getItems(): MutableList<OcrImageInfo> {
            return results
        }
    }

    /**
     * One instance per dispatched image, all sharing one counts array. counts[0] is the number of
     * failed results that carried a message, and counts[1] is the number of results received. Only
     * the instance whose index equals threshold resumes the caller, and it uses its own success
     * flag.
     */
    private class WordResultCallback(
        private val counts: IntArray,
        private val total: Int,
        private val index: Int,
        private val threshold: Int,
        private val cont: Continuation<Boolean>
    ) : OcrResultCallback {
        override fun onResult(isRes: Boolean, txt: String?) {
            if (!isRes) {
                if (!StringUtils2.isEmpty(txt)) {
                    // Only failures with a non-empty message are counted, so a silent failure
                    // never adds toward the all-failed toast.
                    counts[0] += 1
                }
            }
            counts[1] += 1
            // The toast fires when every image has failed with a message. For example, with total
            // 3 and three such failures, counts[0] reaches 3 and the last message is shown.
            if (counts[0] == total) {
                ToastManager.getInstance().showToast(txt, 1)
            }
            // Results for the other positions only update the counters and never reach the caller.
            if (index == threshold) {
                cont.resume(isRes)
            }
        }
    }

    /**
     * Drops every result. openExtractDocOcr uses it for reload requests so that they do not touch
     * the shared counters or the continuation.
     */
    private class EmptyDocOcrCallback : OcrResultCallback {
        override fun onResult(isRes: Boolean, txt: String?) {}
    }

    /**
     * Resumes jumpCloudPrintPage with true for any print result, before looking at the code. Code
     * -2 and code -3 then each show their own toast, and other codes show nothing.
     */
    private class RenvaLinListener(
        private val cont: Continuation<Boolean>
    ) : PrintCallback {
        override fun onBindFinish() {}

        override fun onResult(param: PrintResult2) {
            cont.resume(true)
            if (param.getCode() == -2) {
                ToastManager.getInstance().showToast(
                    ResourceUtil.getString(R.string.AssetEditWindowManager_16d96d1d),
                    1
                )
            } else if (param.getCode() == -3) {
                ToastManager.getInstance().showToast(
                    ResourceUtil.getString(R.string.AssetEditWindowManager_e86e2c25),
                    1
                )
            }
        }
    }

    /**
     * Turns the anti-theft page's output into a map from item id to new image path. A cancel or a
     * null path list gives an empty map.
     */
    private class WatermarkCallback(
        private val cont: Continuation<Map<ItemId, String>>,
        private val impl: AssetEditHelperImpl,
        private val list: ItemIdList,
        private val state: AssetEditState
    ) : AntiTheftListCallback {
        override fun onCancel() {
            cont.resume(emptyMap())
        }

        override fun onItemsSelected(
            pathList: MutableList<CacheItem.SmartImageCache>?, config: WatermarkConfig?
        ) {
            if (pathList == null) {
                cont.resume(emptyMap())
                return
            }
            // Remembers the chosen config on the helper so that the next watermark session starts
            // from it.
            impl.watermarkSession = config
            var i = 0
            val map = LinkedHashMap<ItemId, String>()
            // Returned paths are matched by position to the items that resolve to an
            // AssetItemDataState, in itemIdList order. This is the same filter
            // openAddWaterMarkPage used when building the page's list. For example, ids [a, b, c]
            // with b missing give a -> pathList[0] and c -> pathList[1].
            for (itemId in list) {
                val item = state.itemStateMap[itemId] as AssetItemDataState?
                if (item == null) {
                    continue
                }
                val smartImageCache = pathList[i]
                map[itemId] = smartImageCache.getPath()
                i++
            }
            cont.resume(map)
        }
    }

    /**
     * Sends one image of the batch to DocOcrController for recognition. The same quad is passed
     * both as quad and as crop rect. total is the batch size and reqId is whatever the caller
     * passes, which openExtractDocOcr sets to threshold.
     */
    private fun dispatchWordResult(
        impl: DocOcrController,
        images: List<VmPair<String?, String?>>,
        quad: FloatArray,
        baseParams: HashMap<String, String>,
        position: Int,
        sessionId: String,
        total: Int,
        reqId: Int,
        recycled: Boolean,
        fileType: String,
        callback: OcrResultCallback
    ) {
        val ocrItem = images.get(position)
        // An entry with neither a cache id nor a url is skipped, and no callback fires for that
        // position.
        if (TextUtils.isEmpty(ocrItem.first) && TextUtils.isEmpty(ocrItem.second)) {
            return
        }
        impl.recognizeWithSessionId(
            sessionId,
            total,
            reqId,
            position,
            ocrItem.first,
            ocrItem.second,
            recycled,
            quad,
            quad,
            callback,
            baseParams,
            "scan_document",
            false,
            null,
            null,
            null,
            0,
            fileType,
            "camera_word_entryscan"
        )
    }

    /**
     * Passes all arguments unchanged to AssetAddPicHelper.
     */
    override fun addAssetExtraPic(
        fileInfo: AssetItem?,
        content: Int,
        listener: Int,
        extra: Int
    ) {
        AssetAddPicHelper.openAddPicture(fileInfo, content, listener, extra)
    }

    /**
     * Opens the crop page for an existing image and returns the path of the cropped JPEG. It
     * returns null when the file is missing, the bitmap cannot be decoded, the user cancels,
     * processing fails, or an exception is thrown before suspension.
     */
    override suspend fun openCropPage(path: String): String? {
        if (!FileUtil2.fileExists(path)) {
            return null
        }
        try {
            // Decoding runs on the IO dispatcher with a size limit of 4000 passed to decodeBitmap.
            val bmp: Bitmap? = withContext(Dispatchers.IO) {
                ProImageUtils.decodeBitmap(path, 4000)
            }

            if (bmp == null) {
                ToastManager.getInstance().showCommonToast(
                    ResourceUtil.getString(
                        R.string.AssetEditWindowManager_97614c51
                    ), 1
                )
                return null
            }
            // Suspends until the crop page calls CropCallback. The request reaches the page as a
            // MSG_OPEN_CROP_PAGE message.
            return suspendCoroutine { exc ->
                val quad = floatArrayOf(0f, 0f, 1f, 0f, 1f, 1f, 0f, 1f)
                val req = CropRequest()
                req.setTitle(null)
                req.setBitmap(bmp)
                req.setQuad(quad)
                req.setCropRect(floatArrayOf(0f, 0f, 1f, 0f, 1f, 1f, 0f, 1f))
                // Limits the request to one page, since only one bitmap is supplied.
                req.setMaxCount(1)
                req.setPageName("file_edit_page")
                req.setResultCallback(CropCallback(bmp, exc))
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_CROP_PAGE, 0, 0, req)
            }
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Rotates the bitmap by i, then passes it to correctBitmap with the polygon fs converted to
     * PointF values. Its output feeds SaveBitmapFunction inside CropCallback's flatMap chain.
     */
    class CropTransformFunction(
        private val i: Int,
        private val fs: FloatArray?
    ) {
        operator fun invoke(it: Bitmap) = run {
            val rotated = ImageUtils2.rotateBitmap(it, i)
            val polyFixed = BrivaNixImageJsApi.toPointFArray(fs)
            BrivaNixImageJsApi.correctBitmap(polyFixed, rotated, false, 0f, "asset_edit")
        }
    }

    /**
     * Writes the bitmap as a JPEG (quality argument 1f) to a new temp path from the "common" saver
     * and emits that file's absolute path.
     */
    private object SaveBitmapFunction {
        operator fun invoke(b: Bitmap): Observable<String?> {
            val rawBytes = ImageCompressor2.compressJpeg(b, 1f, true)
            val fileSaver = TempImageSaver.getInstance("common")
            val outFile = File(fileSaver.newTempFilePath())
            FileUtils2.writeBytes(outFile, rawBytes, 0, rawBytes.size)
            return Observable.just(outFile.absolutePath)
        }
    }

    /**
     * Resumes the crop continuation with the saved path from the success branch of the
     * subscription.
     */
    private class ResumeStringFunction(
        private val cont: Continuation<String?>
    ) {
        operator fun invoke(it: String?) {
            cont.resume(it)
        }
    }

    /**
     * Resumes the crop continuation with null when the chain errors, so a failure still ends the
     * suspension.
     */
    private class ResumeNullFunction(
        private val cont: Continuation<String?>
    ) {
        operator fun invoke(it: Throwable?) {
            cont.resume(null)
        }
    }

    /**
     * Runs the rotate, correct and save chain on ThreadManager's executor and resumes openCropPage
     * on the Android main thread. A failed or cancelled crop resumes with null right away.
     */
    private class CropCallback(
        private val bitmap: Bitmap,
        private val cont: Continuation<String?>
    ) : CropResultCallback {
        override fun onCropResult(
            isSuccess: Boolean,
            quad: FloatArray?,
            rotation: Int,
            cropRect: FloatArray?,
            request: CropRequest?
        ) {
            if (isSuccess) {
                Observable.just(bitmap)
                    .flatMap { CropTransformFunction(rotation, cropRect).invoke(it) }
                    .flatMap { SaveBitmapFunction.invoke(it) }
                    .subscribeOn(Schedulers.from(ThreadManager.getExecutor()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { ResumeStringFunction(cont).invoke(it) },
                        { ResumeNullFunction(cont).invoke(it) })
            } else {
                cont.resume(null)
            }
        }
    }

    /**
     * Registers imagePath as a temp cache entry and returns its id. openPdfPreviewPage and
     * openExtractDocOcr use it to turn file paths into cache ids.
     */
    override fun convertCacheId(imagePath: String): String {
        return CyleRioUtils.createTempCache(imagePath)
    }

    /**
     * Runs the handwriting wipe chain (filter node, upload node, apply node) on one image and
     * returns (title, result url, cached text), or null. Input is rejected only when both valA and
     * valB are empty.
     */
    override suspend fun directRequestWipe(
        valA: String?,
        valB: String?,
        valC: Boolean
    ): VmTriple<String, String, String>? {
        if (TextUtils.isEmpty(valA) && TextUtils.isEmpty(valB)) {
            return null
        }
        // This object is the task's global context. ApplyOcrResultNode writes into it, and
        // WipeNodeCallback reads from it after success.
        val paper = OcrImageInfo()
        return suspendCoroutine { exc ->
            val filterInfo = HandwritingFilterNode(valA, valB, valC)
            val uploadNode = FilterUploadNode2<OcrImageInfo>()
            val applyData = ApplyOcrResultNode()
            val exChain = ProcessChainBuilder.fromNode(filterInfo).then(uploadNode).then(applyData)
            val builder = PaperTaskManager.Builder2<OcrImageInfo>()
            // With DirectExecutor the task runs on the thread that adds it, with no extra thread
            // switch.
            builder.setExecutor(DirectExecutor)
            val manager = builder.build()
            val runtime = PaperNodeTask(exChain)
            runtime.withTag("asset_wipe_write")
            runtime.withBizName("paper")
            // valB doubles as the title reported back, with the origin url as its fallback.
            runtime.addListener(WipeNodeCallback(valB, paper, exc))
            manager.addTask(paper, runtime)
        }
    }

    /**
     * Returns true at once when neither incognito nor local mode is on. Otherwise it shows a
     * confirm dialog and returns the user's choice as reported by IncognitoConfirmDialogListener.
     */
    override suspend fun incognitoModeConfirm(): Boolean {
        return suspendCoroutine { exc ->
            val result = ValueCallback<Boolean> {
                exc.resume(it)
            }
            val incognito = CameraSettings.isIncognitoMode()
            val local = CameraSettings.isLocalMode()
            if (!incognito && !local) {
                result.onReceiveValue(true)
            } else {
                var showMsg: String?
                var yes: String
                // There are three message and confirm-label pairs: both modes on, incognito only,
                // and local only.
                if (incognito && local) {
                    showMsg =
                        ResourceUtil.getString(R.string.IncognitoConfirmManager_46c12f3b)
                    yes = ResourceUtil.getString(R.string.IncognitoConfirmManager_09af42f4)
                } else if (incognito) {
                    showMsg =
                        ResourceUtil.getString(R.string.IncognitoConfirmManager_be460fb1)
                    yes = ResourceUtil.getString(R.string.IncognitoConfirmManager_34e361ff)
                } else {
                    showMsg =
                        ResourceUtil.getString(R.string.IncognitoConfirmManager_b8805f20)
                    yes = ResourceUtil.getString(R.string.IncognitoConfirmManager_af8f9209)
                }
                val textDialog = TextDialog(AppContextHolder.getContext())
                textDialog.setTitleText(ResourceUtil.getString(R.string.IncognitoConfirmManager_a2ec3ca0))
                textDialog.setMessageText(showMsg)
                textDialog.setDialogType(1)
                val noTxt = ResourceUtil.getString(R.string.IncognitoConfirmManager_d414c4d6)
                // The confirm label differs per mode. The same string is given to the listener,
                // presumably so it can identify the confirm button.
                textDialog.setButtonTexts(yes, noTxt)
                textDialog.setYesButtonTextColor(-1)
                textDialog.setYesButtonBackground(-15903745, -15903745)
                textDialog.setOnClickListener(IncognitoConfirmDialogListener(result, yes))
                textDialog.show()
            }
        }
    }

    /**
     * Accepts an edit result only when it is premium and modified and has a bitmap. It then saves
     * a JPEG with quality 0.85 and resumes with the path. Any other result resumes with null.
     */
    private class ImageEditCallback(
        private val cont: Continuation<String?>
    ) : ValueCallback2<EditResult?> {
        override fun onReceiveValue(it: EditResult?) {
            var valid = true
            // Comparing with false means only an explicit false rejects the result. A null flag
            // does not reject it.
            if (false == it!!.isPremium()) {
                valid = false
            } else if (false == it.isModified()) {
                valid = false
            }
            val figure = it.getBitmap()
            if (valid && figure != null) {
                // Compression and the file write run through ThreadManager.execute. The result
                // handling is then posted through ThreadManager before resuming.
                ThreadManager.execute {
                    val imgFile =
                        TempImageSaver.getInstance("common")
                            .newTempFilePathWithExt("jpeg")
                    val saveInfo = ProImageUtils.saveCompressedToPath(
                        figure, imgFile, 0.85f
                    )
                    ThreadManager.post(2) {
                        // An empty save path shows an error toast but is still returned as is.
                        if (TextUtils.isEmpty(saveInfo)) {
                            ToastManager.getInstance().showCommonToast(
                                ResourceUtil.getString(
                                    R.string.AssetEditWindowManager_5dc1bc45
                                ),
                                1
                            )
                        }
                        cont.resume(saveInfo)
                    }
                }
            } else {
                cont.resume(null)
            }
        }
    }

    /**
     * Starts a cloud print order with stat args tagging the file-details selfie entry. It suspends
     * until the print manager reports a result, and RenvaLinListener always answers true.
     */
    override suspend fun jumpCloudPrintPage(orderSource: String?, entryType: String?): Boolean {
        val paperInfo = PrintRequest()
        paperInfo.orderSource = orderSource
        paperInfo.entryType = entryType
        val params = paperInfo.statArgs
        params.put("entry", "default")
        params.put("tab_place", "filedetails")
        params.put("tab_type", "selfie")
        params.put("sub_type", "selfie")
        return suspendCoroutine { exc ->
            val pro = CloudPrintManagerImpl()
            pro.startPrint(paperInfo, RenvaLinListener(exc))
        }
    }

    /**
     * Loads a possibly downscaled bitmap, opens the image editor in the mode matching editType,
     * and returns the saved edit path. It returns null when loading fails or ImageEditCallback
     * rejects the result.
     */
    override suspend fun openImageEdit(
        bmpPath: String,
        editType: EditType,
        outCacheId: String?,
        pageTitle: String?,
        beforeContent: String?
    ): String? {
        val dimen = withContext(Dispatchers.IO) {
            ProImageUtils.getImageSize(bmpPath)

        }
        // The height cap defaults to 4000. Above 16,000,000 pixels it becomes half of dimen[1].
        // For example, [5000, 4000] gives 20,000,000 pixels and a cap of 2000, while [4000, 3000]
        // stays at 4000.
        var maxHeight = 4000
        // Very large images are decoded at half their height
        if (dimen[0] * dimen[1] > 4000000 * 4) {
            maxHeight = Math.floor((dimen[1] / 2f).toDouble()).toInt()
        }
        val bmp = withContext(Dispatchers.IO) {
            CameraBitmapUtils.loadScaledBitmap(
                bmpPath,
                maxHeight, false
            )
        }
        // A failed load shows a toast and returns before any editor page is opened.
        if (bmp == null) {
            ToastManager.getInstance().showCommonToast(
                ResourceUtil.getString(
                    R.string.AssetEditWindowManager_9fbf2668
                ),
                1
            )
            return null
        }
        // The editor session receives ImageEditCallback, so the coroutine resumes only when the
        // editor reports its result.
        return suspendCoroutine { exc ->
            val imageCallback = ImageEditCallback(exc)
            val imageSaver = EditSessionState(imageCallback)
            imageSaver.setOriginalPath(bmpPath)
            imageSaver.setCachePath(outCacheId)
            imageSaver.setBitmap(bmp)
            imageSaver.setName(pageTitle)
            imageSaver.setShareUrl(beforeContent)
            imageSaver.setResultUrl(null)

            val recommendModes = ArrayList<QIEditUIMode>()
            // Only DOC_FILTER, GRAFFITI, TEXT and MOSAIC have a matching editor mode. Every other
            // EditType opens with QIEditUIMode.NULL.
            when (editType) {
                EditType.DOC_FILTER -> recommendModes.add(QIEditUIMode.DOC_FILTER)
                EditType.GRAFFITI -> recommendModes.add(QIEditUIMode.GRAFFITI)
                EditType.TEXT -> recommendModes.add(QIEditUIMode.TEXT)
                EditType.MOSAIC -> recommendModes.add(QIEditUIMode.MOSAIC)
                else -> recommendModes.add(QIEditUIMode.NULL)
            }
            imageSaver.setModes(recommendModes)

            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_IMAGE_EDIT, 0, 0, imageSaver)
        }
    }

    /**
     * Opens the eraser page on an existing file and returns the path behind the first result
     * item's cache id. It returns null for a missing file, an unsuccessful result, or an empty
     * result.
     */
    override suspend fun openPaintPage(imgFilePath: String): String? {
        if (!FileUtil2.fileExists(imgFilePath)) {
            ToastManager.getInstance().showCommonToast(
                ResourceUtil.getString(
                    R.string.AssetEditWindowManager_ca741b1e
                ), 1
            )
            return null
        }
        return suspendCoroutine { exc ->
            val cacheEntry =
                CacheItem.FileCache(10 * 60 * 1000L)
            cacheEntry.setFilePath(imgFilePath)
            val imgCache = CacheManager.getInstance().getCacher()
            imgCache.put(cacheEntry)
            val tempCacheEntryKey = cacheEntry.getKey()
            val nKey = cacheEntry.getKey()
            eraseResultCallback = object : ValueCallback2<DetectResult?> {
                override fun onReceiveValue(obj: DetectResult?) {
                    eraseResultCallback = null
                    var dataItem: String? = null
                    // A null result or an empty item list resumes with null. A result with items
                    // resumes with null unless isSuccess is true, and then only the first item is
                    // used.
                    if (obj != null && obj.getItems() != null && !obj.getItems()!!.isEmpty()) {
                        if (!obj.isSuccess()) {
                            exc.resume(null)
                        } else {
                            val fst = obj.getItems()?.firstOrNull()
                            dataItem = CacheItem.resolvePath(fst?.getCacheId())
                            exc.resume(dataItem)
                        }
                    } else {
                        exc.resume(dataItem)
                    }
                }
            }
            val eraseInfo = ScanTaskBuilder()
            eraseInfo.setToolType("filter")
            eraseInfo.setMode("asset")
            eraseInfo.setImageCacheId(tempCacheEntryKey)
            eraseInfo.setToolType("general_remover")
            eraseInfo.setCameraMode("camera_meltabex_eraser")
            eraseInfo.setCacheKey(nKey)
            eraseInfo.setSessionId(PaperNodeTask.generateTaskId())
            // Only a WeakReference reaches the task. The eraseResultCallback field is what keeps
            // the listener alive until the page answers.
            eraseInfo.setListener(WeakReference(eraseResultCallback))
            eraseInfo.putConfig(RenneToKeys.SOURCE, "assets")
            eraseInfo.putConfig(RenneToKeys.ENTRY, "camera_meltabex_eraser")
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_PAPER_ERASER, 0, 0, eraseInfo)
        }
    }

    /**
     * Opens the PDF export page for the given images. Only the first path of each pair is used,
     * converted to a cache id. The result is not awaited.
     */
    override fun openPdfPreviewPage(
        imageList: List<VmPair<String, String>>,
        ownerCacheId: String?,
        parentId: String?,
        title: String?,
        originImg: Boolean
    ) {
        val shareBuilder = ShareExportHandler.ShareExportBuilder()
        shareBuilder.setFileName(ExportSourceFactory.create("asset"))
        shareBuilder.setEnabled(CyleRioViewModel.isNewPdfApi())
        shareBuilder.setShareParam(ShareExportConfig())
        pdfExportConfig = shareBuilder.build()
        pdfExportCallback = PdfExportConfigApplier(ownerCacheId, parentId)
        val request = ExportRequest(title)
        val picList = imageList.map { convertCacheId(it.first) }.toMutableList()
        request.setImageList(picList)
        request.setShareHandlerRef(WeakReference(pdfExportConfig))
        request.setFileName("")
        request.setFromCamera(false)
        // The page count is the number of input pairs, passed as a string.
        request.setPageCount(imageList.size.toString())
        request.setSource("asset")
        request.setSettingChangeListener(pdfExportCallback)
        request.setOwnerId(ownerCacheId)
        request.setParentId(parentId)
        request.setEntry("assets_detail")
        request.setShowOrigin(originImg)
        // The PDF setting key is ownerCacheId if present, otherwise parentId, otherwise "".
        val keyId =
            if (ownerCacheId != null) ownerCacheId else (if (parentId != null) parentId else "")
        val cfg = AssetPdfExporter.loadPdfSettingConfig(keyId)
        request.setPdfSetting(cfg)
        request.putConfig(RenneToKeys.ENTRY, VisualAlbumStat.getEntry())
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_PDF_EXPORT, 0, 0, request)
    }

    /**
     * Opens the multi-sign page for all data items and returns a map from item id to signed image
     * path. The map holds only items whose path changed, and it is empty when nothing was signed
     * or nothing could be opened.
     */
    override suspend fun openSignSealPage(
        state: AssetEditState
    ): Map<ItemId, String> {
        return suspendCoroutine { exc ->
            val pageInfo = MultiSignNameContext()
            pageInfo.setSkipSave(true)
            pageInfo.setEditorController(DefaultImageCache())
            val signData = ArrayList<CameraJsApiHandler.SignAssetItem>()
            val itemList = ArrayList<SignPageData>()
            val idList = state.itemIdList
            for (itemId in idList) {
                // Ids that do not resolve to an AssetItemDataState are skipped here and in the
                // result loop, so both loops see the same items in the same order.
                val item = state.itemStateMap[itemId] as AssetItemDataState? ?: continue
                val info = CameraJsApiHandler.SignAssetItem()
                info.setDetailUrl(item.imageAssetItem?.getOriginPic()?.detailUrl)
                val fid = item.imageAssetItem?.fid
                // showOriginImage chooses whether the original or the result image, and its
                // matching cache id, is signed.
                val originState = if (state.showOriginImage) {
                    item.originImgState
                } else {
                    item.resultImgState
                }
                info.setOriginPicId(
                    if (state.showOriginImage) {
                        item.originCacheId
                    } else {
                        item.detailCacheId
                    }
                )
                val localPath = originState.imagePath
                // A local file is preferred when it exists. Otherwise the page gets the remote
                // url.
                if (FileUtil2.fileExists(localPath)) {
                    info.setDetailPath(localPath)
                } else {
                    info.setOriginUrl(originState.imageUrl)
                }
                info.setDetailPicId(item.detailCacheId)
                val pairData = SignPageData()
                pairData.setData(info)
                info.setFileName(item.imageAssetItem?.fileName)

                signData.add(info)
                itemList.add(pairData)
            }

            // With no usable items the call resumes at once with an empty map and opens no page.
            if (itemList.isEmpty()) {
                exc.resume(emptyMap())
            } else {
                pageInfo.setItems(state.tabIndex, itemList)
                pageInfo.setStepIndex(itemList.size)
                pageInfo.setEditorController(CameraJsApiHandler.SignImageProvider())
                pageInfo.setSkipSave(false)
                pageInfo.setSigned(false)
                pageInfo.registerHandler(
                    CameraJsApiHandler.SignResult::class.java,
                    CameraJsApiHandler.SignSaveHandler()
                )
                // Held in signResultCallback because setEditor receives only a WeakReference to
                // it. It clears the field once it fires.
                signResultCallback = object : ValueCallback2<SignEditData?> {
                    override fun onReceiveValue(obj: SignEditData?) {
                        signResultCallback = null
                        if (obj == null) {
                            exc.resume(emptyMap())
                        } else if (obj !is CameraJsApiHandler.SignResult) {
                            exc.resume(emptyMap())
                        } else {
                            val res = obj.getPages()
                            // With no pages the caller gets an empty map and nothing is replaced.
                            if (res == null) {
                                exc.resume(emptyMap())
                                return
                            }
                            val nsize = res.size
                            val map = LinkedHashMap<ItemId, String>()
                            var idx = 0
                            // Page results are matched to items by position. For example, items A
                            // and B where only A's result path differs give {A: newPath}.
                            for (itemId in idList) {
                                val item =
                                    state.itemStateMap[itemId] as AssetItemDataState? ?: continue
                                val originState = if (state.showOriginImage) {
                                    item.originImgState
                                } else {
                                    item.resultImgState
                                }
                                val originPath = originState.imagePath
                                val tmp = res[idx++]
                                val afterPath = tmp.getResultPath()
                                // Empty result paths and paths equal to the current image are left
                                // out, so unchanged pages are not replaced.
                                if (!TextUtils.isEmpty(afterPath) && !TextUtils.equals(
                                        originPath, afterPath
                                    )
                                ) {
                                    map[itemId] = afterPath
                                }
                            }
                            exc.resume(map)
                        }
                    }
                }
                pageInfo.setEditor(
                    CameraJsApiHandler.SignResult::class.java, WeakReference(
                        signResultCallback
                    )
                )
                pageInfo.setStepIndex(itemList.size)
                pageInfo.setPreviewEntry("asset")
                pageInfo.setSignSource("asset_editor")
                pageInfo.setPageTypeAndSource("camera_file_details_sign", "meltabex")
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_SIGN_NAME, 0, 0, pageInfo)
            }
        }
    }

    /**
     * Opens the anti-theft watermark page for all data items and returns a map from item id to
     * watermarked path, or an empty map on cancel. The last chosen config is re-applied to each
     * new session.
     */
    override suspend fun openAddWaterMarkPage(
        state: AssetEditState
    ): Map<ItemId, String> {
        return suspendCoroutine { exc ->
            val assetList = ArrayList<SelsaRaRecord>()
            val list = state.itemIdList
            for (itemId in list) {
                val item = state.itemStateMap[itemId] as AssetItemDataState? ?: continue
                // The path depends on showOriginImage, matching the image the user is viewing.
                val imgPath: String? = if (state.showOriginImage) {
                    item.originImgState.imagePath
                } else {
                    item.resultImgState.imagePath
                }
                val asset = SelsaRaRecord()
                asset.setPath(imgPath)
                val assetItem = AssetModel(item.imageAssetItem)
                assetItem.setDetailId(item.detailCacheId)
                assetItem.setOriginId(item.originCacheId)
                AssetModel.toModel(assetItem, item.imageAssetItem, state.showOriginImage)
                asset.setModel(assetItem)
                assetList.add(asset)
            }

            val callback = WatermarkCallback(exc, this, list, state)
            watermarkCallback = callback
            val session = AntiTheftContext()
            session.setItems(assetList)
            session.setCallbackName("callback")
            session.setTag(null)
            session.setTip("asset_editor")
            session.setText(ResourceUtil.getString(R.string.sk_asset_watermark_text))
            // Each session gets a random title, so two calls never share one.
            session.setTitle(UUID.randomUUID().toString())
            session.setCallbackRef(WeakReference(callback))
            // Without a stored config the session keeps its defaults.
            val prevState = this.watermarkSession
            if (prevState != null) {
                session.applyConfig(prevState)
            }
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_ANTI_THEFT_PAGE, 0, 0, session)
        }
    }

    /**
     * Starts OCR on every image of a batch and returns the success flag of the image at position
     * threshold. An all-failed batch with messages also shows a toast.
     */
    override suspend fun openExtractDocOcr(
        images: List<VmPair<String?, String?>>,
        threshold: Int
    ): Boolean {
        return suspendCoroutine { cont ->
            val mappedList = images.map {
                val idPath = if (it.first != null) convertCacheId(it.first) else null
                VmPair<String?, String?>(idPath, it.second)
            }.toMutableList()
            val ocrManager = DocOcrController()
            val quad = floatArrayOf(0f, 0f, 1f, 0f, 1f, 1f, 0f, 1f)

            val conditionMap = HashMap<String, String>()
            conditionMap["session_id"] = UtdidProvider.getUtdid()
            conditionMap["source_id"] = UtdidProvider.getUtdid()

            // Appending the current time makes the session id differ between calls on one device.
            val sessionId = UtdidProvider.getUtdid() + "_" + System.currentTimeMillis()
            val qVar = images.size
            (ocrManager.getHelper() as WebResultJsEventHelper).reset(sessionId)
            (ocrManager.getHelper() as WebResultJsEventHelper).setTotalCount(qVar)
            // A reload re-sends one position with EmptyDocOcrCallback, so reloads never change the
            // counters or resume the caller.
            ocrManager.registerListener(object : WebResultJsEventHelper.ReloadHandler {
                override fun reload(
                    position: Int,
                    p1: String?,
                    vmCall: ValueCallback2<BaseTabOcrManager.OcrResult>?
                ) {
                    dispatchWordResult(
                        ocrManager, mappedList, quad, conditionMap,
                        position, sessionId, qVar, threshold, true, "word",
                        EmptyDocOcrCallback()
                    )
                }
            })

            // Shared counters for all WordResultCallbacks of this batch: failures with a message,
            // and results received.
            val callerBox = intArrayOf(0, 0)
            val parsedList = ArrayList<OcrImageInfo>()

            for (idx in 0 until qVar) {
                val parsedItem = OcrImageInfo()
                parsedItem.setSubjectName(mappedList[idx].first)
                parsedItem.setOriginUrl(mappedList[idx].second)
                parsedItem.setCropRect(quad)
                parsedList.add(parsedItem)
                // Positions are rotated so the threshold image goes first. For example, with 3
                // images and threshold 1 the order is 1, 2, 0. Only position 1 is sent with
                // recycled false.
                val offset = (idx + threshold) % qVar
                dispatchWordResult(
                    ocrManager, mappedList, quad, conditionMap,
                    offset, sessionId, qVar, threshold,
                    offset != threshold, "word",
                    WordResultCallback(callerBox, qVar, offset, threshold, cont)
                )
            }
            val eventHelper = ocrManager.getHelper() as WebResultJsEventHelper
            // The helper reads result items from parsedList, which holds one entry per input in
            // the original order.
            eventHelper.setResultDataProvider(ResultListProvider(parsedList))
        }
    }

    /**
     * Records subDoc on the item and copies a non-empty item file name onto it, then shows the
     * export dialog. A null item does nothing.
     */
    override fun officeExport(item: AssetItem?, subDoc: AssetDocItem?) {
        if (item == null) {
            return
        }
        item.lastSubDoc = subDoc
        if (!item.fileName.isNullOrEmpty() && null != subDoc) {
            subDoc.fileName = item.fileName
        }
        val exportHandler = AssetDocExportHandler(
            "camera_meltabex_fastexport",
            false,
            item
        )
        exportHandler.showShareExportDialog()
    }

    /**
     * Wraps the params as JSON and runs the PC local export runnable through a direct export
     * handler.
     */
    override fun sendToPc(params: Map<String, Any?>) {
        val pcExporter = DirectShareExportHandler(JSONObject(params))
        pcExporter.runExport(PcLocalExportRunnable(pcExporter))
    }

    /**
     * Same wrapping as sendToPc, but runs the cloud PDF export task instead.
     */
    override fun sendToNetDisk(params: Map<String, Any?>) {
        val cloudExporter = DirectShareExportHandler(JSONObject(params))
        cloudExporter.runExport(PdfCloudExportTask(cloudExporter))
    }

    /**
     * Builds the export arguments from the current asset plus the image list as a JSON array under
     * "fids", then shows the share dialog. Nothing happens without an asset.
     */
    override fun openExportPage(
        imageItemList: List<Map<String, Any?>>,
        curAsset: AssetItem?,
        isOriginal: Boolean
    ) {
        if (curAsset == null) return
        val args = JSONObject()
        args.put("parentId", curAsset.fid)
        args.put("localFid", curAsset.localFid)
        args.put("fileName", curAsset.fileName)
        args.put("showOrigin", isOriginal)
        args.put("riskType", curAsset.riskType)
        args.put("entry", "asset_detail")
        args.put("product", curAsset.source)
        args.put("ext", curAsset.ext)
        args.put("fids", JSON.toJSON(imageItemList))
        val shareHandler = AssetShareExportHandler(args)
        shareHandler.showShareExportDialog()
    }

    /**
     * Forwards the params as JSON to the certificate entry, with NoopValueCallback as its result
     * callback.
     */
    override fun toSelfieAssetPage(params: Map<String, Any?>) {
        val event = JSONObject(params)
        CameraCertificateHandler.handleCertificateEntry(
            event,
            ValueCallbackResult(NoopValueCallback())
        )
    }

    /**
     * Shows the wipe conflict dialog and suspends until ConfirmDialogListener passes the answer to
     * WipeConflictCallback.
     */
    override suspend fun showWipeConflictTipsDialog(): Boolean {
        return suspendCoroutine { exc ->
            val paramA = WipeConflictCallback(exc)
            val textDialog = TextDialog(AppContextHolder.getContext())
            textDialog.setTitleText(ResourceUtil.getString(R.string.AssetEditTipsDialog_97cb54f2))
            textDialog.setMessageText(ResourceUtil.getString(R.string.AssetEditTipsDialog_989c1a53))
            textDialog.setDialogType(1)
            textDialog.setButtonTexts(
                ResourceUtil.getString(R.string.AssetEditTipsDialog_69c7d2bf),
                ResourceUtil.getString(R.string.AssetEditTipsDialog_f2e55229)
            )
            textDialog.setYesButtonTextColor(-1)
            textDialog.setYesButtonBackground(-15903745, -15903745)
            textDialog.setOnClickListener(ConfirmDialogListener(paramA))
            textDialog.show()
        }
    }

    /**
     * Returns true for a valid member. Otherwise it opens the purchase panel and returns false at
     * once, without waiting for a purchase.
     */
    override suspend fun tryOpenPurchaseDialog(): Boolean {
        if (CameraMemberHelper.isMemberValid()) return true

        CameraMemberHelper.openVipPurchasePanel(
            AppContextHolder.getContext(),
            "camera_meltabex_papereraser",
            "meltabex",
            EmptyDismissListener()
        )
        return false
    }
}
