/*
 * Builds the AI image editor screen as a vertical layout with a header, a weighted content frame
 * holding MainPanelView, and a fixed bottom tool container, and handles undo/redo and saving of
 * the result image. In init, editHistory is first loaded by fid or created from the route URL, and
 * only then are views built, because bindData reads it. History observer callbacks and the panel's
 * commit relay both end in onHistoryCommitted, which refreshes the header and applies or reverts
 * the commit on the panel. A save goes from a header button through a network check and a security
 * check to startSaveProcess. That step either uploads to the cloud (after login when needed) or
 * writes to MediaStore, with a file fallback, and one callback hides progress, shows the result,
 * reports stats and closes the trace span.
 */
package com.brarelor

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.context2.AppContextHolder as ContextManager
import app.callbacks2.SecurityCheckCallback as AEResultCallback
import app.callbacks2.SecurityExitListener
import com.brarelor.canvas.AIStudioEditType
import com.brarelor.cms.AEBottomItemData
import com.brarelor.utils.BrareLorWaterMarkUtils
import com.talvovex.view.BrareLorHeaderView
import com.bririlin.kmp.base.kmp_base.ScopeFactoryKt as ScopeFactory
import com.bririlin.kmp_ai_studio.image_editor.history.v2.EditCommit
import com.bririlin.kmp_ai_studio.image_editor.history.v2.EditHistory
import com.bririlin.kmp_ai_studio.image_editor.history.v2.EditHistoryObserver
import com.uc.base.jssdk.JSApiResult
import com.alrivik.base.system.ScreenMetrics as SystemHelper
import com.alrivik.business.stat.ut.AccountDefine
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.mellazo2.dialog.SuspendHelper
import com.ucweb.common.util.network.NetworkUtil
import com.ucweb.common.util.thread.ThreadManager
import dialog.BannerDialog
import dialog.BaseInfo
import dialog.LoadingDialog
import dialog.SaveFormatDialog
import dispatcher.AppDispatchers
import density.DensityUtil
import app.jssdk.ResultCallback
import app.callback3.ThrowableReporter as CrashReporter
import app.callback3.ErrorReporter as ErrorLogger
import msg.MsgDef
import message.EventDispatcher as MsgDispatcher
import cms.PelreTo as CmsConfig
import app.aitool2.AiToolRequest
import stat.BrareLorStat
import editor.EditorState
import app.brarelor.ToolbarConfigManager
import trace.SpanTracer
import util.PathUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.Locale
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import kotlinx.coroutines.Dispatchers

/**
 * Extends LinearLayout, so the controller is itself the view. The optional exit listener is only
 * handed to the main panel when views are built.
 */
class BrareLorMainViewController(
    context: Context,
    private val config: AIStudioMainConfig,
    private var securityExitListener: SecurityExitListener? = null,
) : LinearLayout(context) {
    companion object { const val DEFAULT_MODE = 0 }

    /**
     * Opens the MAIN editor type with a default AiToolRequest and no exit listener.
     */
    constructor(context: Context) : this(
        context,
        AIStudioMainConfig(
            AIStudioMainConfig.Type.MAIN,
            AiToolRequest(),
        ),
    )

    /**
     * Fixed span name shared by every save. Each save call creates its own spanId, so separate
     * saves stay apart within the same span name.
     */
    private val spanName = "span_image_save"
    /**
     * Runs the history loading in init and the suspend watermark lookup that comes before each
     * save.
     */
    private val mainScope = ScopeFactory.createMainScope()
    /**
     * Handed to EditHistory fetch/create. Uncaught exceptions from history work go to both
     * reporters instead of propagating.
     */
    var historyScope = CoroutineScope(AppDispatchers.historyDispatcher + CoroutineExceptionHandler { _, exception ->
        CrashReporter.report(exception)
        ErrorLogger.report(exception.message, exception)
    })
    val asyncScope = CoroutineScope(Dispatchers.Default + CoroutineExceptionHandler { _, exception ->
        CrashReporter.report(exception)
        ErrorLogger.report(exception.message, exception)
    })
    /**
     * Assigned first thing in init, before any view can deliver a tool selection.
     */
    private lateinit var currentMode: EditorState
    private lateinit var editHistoryObserver: EditHistoryObserver
    /**
     * On the fid path it is assigned only inside the coroutine launched in init, so undo, redo,
     * stats and watermark reads must not run before that. On both paths views are built only after
     * assignment.
     */
    lateinit var editHistory: EditHistory
    private var backClickListener: OnBackClickListener? = null
    /**
     * Never set on the fid path until the init coroutine runs. Every use goes through ?., so calls
     * made before initViews do nothing.
     */
    private var contentLayout: FrameLayout? = null
    /**
     * Created at the end of initViews. Until then a cloud save click finds null and shows nothing.
     */
    private var saveFormatDialog: SaveFormatDialog? = null
    /**
     * Holds the banner currently on screen. Each banner's dismiss listener clears it, so a stale
     * reference is not kept.
     */
    private var resultDialog: BannerDialog? = null
    var mainPanel: MainPanelView? = null
    var headerView: BrareLorHeaderView? = null
    var bottomContainer: AIBottomContainer? = null

    /**
     * Registered before initViews on the empty-fid path and after it on the fetch path. The
     * observer's handlers use ?. on views, so early notifications reach nothing.
     */
    private fun registerHistoryObserver() {
        editHistory.addObserver(editHistoryObserver)
    }

    /**
     * Wraps the lambda in an OnBackClickListener. Either overload replaces whatever listener was
     * set before.
     */
    fun setOnBackClickListener(listener: () -> Unit) {
        backClickListener = object : OnBackClickListener {
            override fun onClick() {
                listener()
            }
        }
    }

    fun setOnBackClickListener(listener: OnBackClickListener) {
        backClickListener = listener
    }

    /**
     * Returns the panel's type once it exists, and AIStudioTypeNull before initViews has run.
     */
    val editType: AIStudioEditType?
        get() = if (mainPanel != null) mainPanel?.editType else AIStudioEditType.AIStudioTypeNull


    init {
        orientation = VERTICAL
        // The initial mode is built from the toolbar's default item for config.routeData.
        currentMode = EditorState(
            ToolbarConfigManager.getInstance().getDefaultItem(config.routeData),
            null,
            false,
        )
        // The first two callbacks route commits to apply/revert through SuspendHelper. The last
        // two only refresh the header and ignore the commit.
        editHistoryObserver = EditHistoryObserver(
            { history, commit -> onHistoryApplyRequested(history, commit) },
            { history, commit -> onHistoryRevertRequested(history, commit) },
            { history, _ -> notifyHeaderHistoryRefreshed(history) },
            { history, _ -> notifyHeaderHistoryRefreshed(history) },
        )
        val editId = config.routeData.fid
        // TextUtils.isEmpty treats null as empty, so the !! below cannot throw.
        if(!TextUtils.isEmpty(editId)){
            mainScope.launch {
                // Uses the stored history when the fetch returns data. If data is null, it falls
                // back to a new history for the route URL.
                editHistory = EditHistory.fetchEditHistory(editId!!, historyScope).data ?: EditHistory.create3(config.routeData.url, historyScope)
                initViews()
                registerHistoryObserver()
                // Pushes the fetched history's state into the header once the header exists.
                headerView?.applyHistory(editHistory)
            }
        }else {
            editHistory = EditHistory.create3(config.routeData.url, historyScope)
            registerHistoryObserver()
            initViews()
        }

    }

    /**
     * Anonymous object held in a private val, so its onToolSelected is callable here and simply
     * forwards to handleToolSelection.
     */
    private val toolSelectionListener = object {
        fun onToolSelected(item: AEBottomItemData) {
            handleToolSelection(item)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

    }
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

    }

    /**
     * Falls back to an empty id when the history has no fid.
     */
    private suspend fun getWaterMarkUserCommentValue():String{
        return BrareLorWaterMarkUtils.getLoadMetadata(editHistory.fid ?: "")
    }
    /**
     * Returns the size from the file descriptor. A null descriptor or any exception gives -1,
     * which then flows into stats and tracing as the file size.
     */
    private fun getFileSizeFromUri(uri: Uri): Long {
        return try {
            context.contentResolver.openFileDescriptor(uri, "r")?.use { it.statSize } ?: -1L
        } catch (e: Exception) {
            -1L
        }
    }
    /**
     * Mode and panel are updated first. The generate button is then disabled until the panel
     * re-enables it through LoadingStateListener. Part-redraw tools switch the bottom bar to INPUT
     * mode; all others get NORMAL.
     */
    private fun handleToolSelection(
        target: AEBottomItemData,
    ) {
        currentMode.onToolSelected(target)
        mainPanel?.selectTool(target)
        bottomContainer?.setGenerateEnabled(false)
        bottomContainer?.setInputMode(
            if (ToolbarConfigManager.getInstance().isPartRedraw(target.id)) {
                AIBottomContainer.InputMode.INPUT
            } else {
                AIBottomContainer.InputMode.NORMAL
            },
        )
        bottomContainer?.setInputHint(target.hindTxt)
    }
    private fun hideProgressDialog() {
        // LoadingDialog is obtained per context through getInstance, so this dismisses the same
        // dialog showProgressDialog showed.
        LoadingDialog.getInstance(context).dismiss()
    }
    /**
     * Banner for cloud saves. startSaveProcess passes 1 on success and 2 on failure, and any type
     * outside 0–2 gets an empty message. The action only animates for type 1.
     */
    private fun showZenvaDexDialog(bitmap: Bitmap, type: Int) {
        val message = when(type) {
            0 -> "保存中，请稍候..."
            1-> "已保存到网盘/夸克上传文件/AI生图"
            2 -> "保存失败，请稍后重试"
            else -> ""
        }
        BannerDialog(context, bitmap).apply {
            setMessage(message)
            setAction("查看") {
                if (type == 1) {
                    showShadowAnimation()
                }
            }
            // resultDialog is assigned in also before show, so this listener resizes the message
            // of this same dialog.
            setOnShowListener {
                if (type == 1) {
                    resultDialog?.setMessageSize(14f)
                }
            }
            setOnDismissListener { resultDialog = null }
        }.also { resultDialog = it }.show()
    }
    /**
     * The cloud button opens the format picker and continues in onSaveFormatSelected. The normal
     * button saves at once with the stored default format.
     */
    private fun showSaveFormatPopup(isSaveCloud: Boolean) {
        if (isSaveCloud) {
            saveFormatDialog?.showPopup(this@BrareLorMainViewController) { format, isCloud ->
                onSaveFormatSelected(format, isCloud)
            }
        } else {
            if (NetworkUtil.isNetworkConnected().not()) {
                // Offline saves are blocked only while the CMS switch aistudio_securitycheck is 1
                // (default 1). Otherwise the flow goes on to the security check without a network.
                if (CmsConfig.getIntParam("aistudio_securitycheck", 1)== 1) {
                    showResultDialog(message = "网络失败，请链接网络")
                    statSave("netNotConnect2")
                    return
                }
            }
            showProgressDialog()
            mainPanel?.checkSecurity(3, object : AEResultCallback {
                override fun onChanged(success: Boolean, action: Int) {
                    // success with action 0 saves. Action 0 without success means the content was
                    // rejected. Any other action shows the CMS-configured error tip.
                    if (success && action == 0) {
                        val preferences = context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE)
                        // 获取保存的格式
                        val defaultFormat = preferences.getString("default_save_format", "JPG") ?: "JPG"
                        try {
                            val bitmap = mainPanel?.resultBitmap
                            if(bitmap == null) {
                                showResultDialog(message = "保存失败")
                                // The cloud flag here comes from config.routeData, not from the
                                // button, and the same flag is passed to startSaveProcess below.
                                statSave("bitmapNull3", config.routeData.isSaveToCloud)
                                hideProgressDialog()
                            }
                            // The watermark read is a suspend call, so it runs in mainScope.
                            // startSaveProcess then posts the actual write to a worker thread.
                            mainScope.launch {
                                val aiWaterMarkContent = getWaterMarkUserCommentValue()
                                if(bitmap != null) startSaveProcess(bitmap ,defaultFormat, aiWaterMarkContent, config.routeData.isSaveToCloud, true)
                            }
                        } catch (e: Exception) {
                            showResultDialog(message = "保存异常")
                            statSave(Log.getStackTraceString(e), config.routeData.isSaveToCloud)
                            hideProgressDialog()
                        }
                    } else if (action == 0){
                        mainPanel?.showToast("图片内容不合规，无法保存")
                        statSave("审核不通过")
                        hideProgressDialog()
                    } else {
                        mainPanel?.showToast(CmsConfig.getParam("aistudio_securitycheck_errtips", "保存失败，请重试"))
                        statSave("保存失败，请重试")
                        hideProgressDialog()
                    }
                }
            })
        }
    }

    private fun onUndoClick(view: View){
        // Header and panel updates arrive through the history observer. The stat is skipped when
        // there is no panel.
        editHistory.undo()
         mainPanel?.let { BrareLorStat.statUndo(it.editType) }
    }
    private fun onToolSelectionChanged(
        target: AEBottomItemData,
        index: Int,
        fromEtmPanel: Boolean,
    ) {
        // Index and origin are stored before forwarding, so currentMode.onToolSelected in
        // handleToolSelection sees them.
        currentMode.selectedPosition = index
        currentMode.setFromEtmPanel(fromEtmPanel)
        toolSelectionListener.onToolSelected(target)
    }
    /**
     * Used as the post-login runnable. success is compared with false, so any other value takes
     * the success branch. The third flag true makes startSaveProcess show the cloud banner. A
     * failure reports isCloud false, so it gets the local "save failed" banner instead.
     */
    private fun uploadToCloud(
        bitmap: Bitmap,
        format: String,
        waterMarkContent: String,
        callback: (Boolean, Uri?, Boolean) -> Unit,
    ) {
        BrareLorImageSaver.saveAndUpload(
            requestId = config.routeData?.requestId ?: "",
            bitmap = bitmap,
            format = format,
            aiWaterMarkText = waterMarkContent,
            createProgressTask = {
                object : AiMessageBeautyHelper {
                    override fun cleanup() {}
                    override fun setProgress(progress: Int) {}
                }
            },
            onUploadRecordSuccess = {

            },
            onDialogShouldShow = { success, errorMsg, pointCost ->
                if (success == false) {
                    callback.invoke(false, null, false)
                } else {
                    callback.invoke(true, null, true)
                }
            },
        )
    }
    /**
     * The bitmap is captured before the checks and reused after the security callback. This path
     * checks only success and ignores the callback's action.
     */
    private fun onSaveFormatSelected(format: String, isSaveCloud: Boolean) {
        try {
            val bitmap = mainPanel?.resultBitmap
            if(bitmap == null) {
                showResultDialog(bitmap, "保存失败")
                statSave("bitmapNull1", isSaveCloud)
                return
            }
            if (NetworkUtil.isNetworkConnected().not()) {
                if (CmsConfig.getIntParam("aistudio_securitycheck", 1)== 1) {
                    showResultDialog(bitmap, "网络失败，请链接网络")
                    statSave("netNotConnect", isSaveCloud)
                    return
                }
            }
            showProgressDialog()
            mainPanel?.checkSecurity(3, object : AEResultCallback {
                override fun onChanged(success: Boolean, action: Int) {
                    // Launched on mainScope so the toast and dialogs run there and the suspend
                    // watermark read is allowed.
                    mainScope.launch {
                        if (!success) {
                            hideProgressDialog()
                            statSave("安审不通过")
                            mainPanel?.showToast("图片内容不合规，无法保存")
                        } else {
                            val aiWaterMarkContent = getWaterMarkUserCommentValue()
                            startSaveProcess(bitmap, format, aiWaterMarkContent, isSaveCloud, true)
                        }
                    }
                }
            })
        } catch (e: Exception) {
            showResultDialog(message = "保存异常")
            statSave(Log.getStackTraceString(e), isSaveCloud)
        }
    }
    /**
     * Maps header buttons: normal goes to a direct local save and cloud goes to the format picker.
     * Saving the original does nothing.
     */
    private class SaveButtonClickListener(
        private val controller: BrareLorMainViewController,
    ): BrareLorHeaderView.OnSaveClickListener {
        override fun onSaveOriginal(view: View) {
        }
        override fun onSaveNormal(view: View) {
            controller.showSaveFormatPopup(false)
        }
        override fun onSaveCloud(view: View) {
            controller.showSaveFormatPopup(true)
        }
    }
    /**
     * Lets the panel enable or disable the generate button, for example after handleToolSelection
     * has disabled it.
     */
    private class LoadingStateListener(
        private val controller: BrareLorMainViewController,
    ): IOnButtonStateChangeListener {
        override fun onEnableChanged(enable: Boolean) {
            controller.bottomContainer?.setGenerateEnabled(enable)
        }
    }
    /**
     * Canvas-ready and load-failed events are deliberately ignored.
     */
    private class EmptyEditorActionListener: IAIEditorActionListener {
        override fun onImageReady(
            updateHistory: EditHistory,
            bitmap: Bitmap,
            firstLoad: Boolean,
            successView: Boolean,
            isReset: Boolean,
            isRestore: Boolean,
        ) {
        }
        override fun onImageLoadFailed() {
        }
    }
    /**
     * Adapts a JS result to the save callback. OK becomes success with a null uri and local mode,
     * so startSaveProcess records a file size of -1 for fallback saves.
     */
    private class ResultCallbackAction(
        private val relay: (Boolean, Uri?, Boolean) -> Unit,
    ): ResultCallback {
        override fun onResult(result: JSApiResult?) {
            if (result?.status == JSApiResult.JsResultStatus.OK) {
                relay.invoke(true, null, false)
            } else {
                relay.invoke(false, null, false)
            }
        }
    }

    interface OnBackClickListener {
        fun onClick()
    }
    interface OnDismissListener {
        fun onDismiss()
    }
    /**
     * Reached both from the observer (through SuspendHelper) and from HistoryCommitRelay. The
     * header is refreshed first, then the flag chooses apply or revert on the panel.
     */
    private fun onHistoryCommitted(history: EditHistory, isUserEditAction: Boolean, commit: EditCommit) {
        headerView?.applyHistory(history)
        if (isUserEditAction) {
            mainPanel?.onHistoryApply(history, commit)
        } else {
            mainPanel?.onHistoryRevert(history, commit)
        }
    }
    private fun onBackClicked(view: View) {
        backClickListener?.onClick()
    }
    private fun onHistoryApplyRequested(history: EditHistory, commit: EditCommit) {
        SuspendHelper.runWhenResumed {
            onHistoryCommitted(history, isUserEditAction = true, commit)
        }
    }
    private fun onHistoryRevertRequested(history: EditHistory, commit: EditCommit) {
        SuspendHelper.runWhenResumed {
            onHistoryCommitted(history, isUserEditAction = false, commit)
        }
    }
    /**
     * The order of addView sets the stacking: header, content, then bottom bar.
     */
    private fun initViews() {
        headerView = BrareLorHeaderView(context).apply {
            setOnBackClickListener { onBackClicked(it) }
            setOnSaveClickListener(SaveButtonClickListener(this@BrareLorMainViewController))
            setOnLeftIconClickListener { onUndoClick(it) }
            setOnRightIconClickListener {  onRedoClick(it) }
        }.also {
            // The header has a fixed height of 60dp.
            addView(it, LayoutParams(
                LayoutParams.MATCH_PARENT,
                DensityUtil.dpToPx(60f),
            ).apply { gravity = Gravity.CENTER_HORIZONTAL })
        }
        contentLayout = FrameLayout(context).apply {
            // Height 0 with weight 1 makes the content frame take all space left between the 60dp
            // header and the 123dp bottom bar.
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                0,
            ).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                weight = 1f
            }
        }.also {
            addView(it)
        }
        mainPanel = MainPanelView(context).apply {
            // Needs editHistory already assigned, which init guarantees on both paths.
            bindData(config, editHistory)
            securityExitListener?.let { setOnSecurityExitActionListener(it) }
            setOnButtonStateListener(LoadingStateListener(this@BrareLorMainViewController))
            setCanvasReadyActionListener(EmptyEditorActionListener())
            setHistoryCommitActionListener(HistoryCommitRelay(this@BrareLorMainViewController))
        }
        contentLayout?.addView(mainPanel)
        bottomContainer = AIBottomContainer(context, config).apply {
            setToolSelectionCallback { target, selectedIndex, fromEtmPanel ->
                onToolSelectionChanged(target, selectedIndex, fromEtmPanel)
            }
            setGenerateButtonClickListener { onGenerateClicked(it) }
            setInputMode(
                if ( ToolbarConfigManager.getInstance().isPartRedrawDefault()) {
                    AIBottomContainer.InputMode.INPUT
                } else {
                    AIBottomContainer.InputMode.NORMAL
                }
            )
            // Runs inside apply but acts on the controller's currentMode, marking the initial
            // selection as coming from the etm panel.
            currentMode.setFromEtmPanel(true)
        }.also {
            addView(it, LayoutParams(
                LayoutParams.MATCH_PARENT,
                DensityUtil.dpToPx(123f),
            ).apply { gravity = Gravity.BOTTOM })
        }
        // Created last, so a cloud save before this point finds no dialog.
        saveFormatDialog = SaveFormatDialog(context)
    }
    private fun onGenerateClicked(inputString: String) {
        // Passes an empty listener object, so height updates from generation are ignored here.
        mainPanel?.generate(inputString, object : GroupHeightUpdateListener
        {})
    }
    private fun onRedoClick(view: View) {
        // Like undo, the view updates come back through the history observer.
        editHistory.redo()
        mainPanel?.let { BrareLorStat.statRedo(it.editType) }
    }
    private fun notifyHeaderHistoryRefreshed(history: EditHistory) {
        headerView?.applyHistory(history)
    }
    private class HistoryCommitRelay(
        private val controller: BrareLorMainViewController,
    ): BrareLorHistoryCommitListener {
        override fun onHistoryCommitted(history: EditHistory, isUserEditAction: Boolean, commit: EditCommit) {
            controller.onHistoryCommitted(history, isUserEditAction, commit = commit)
        }
    }

    interface OnStateChangeListener {
        fun onStateChanged(showHistory: Boolean)
    }
    interface OnHistoryChangeListener {
        fun onDismiss()
    }
    /**
     * Fallback writer used when the MediaStore insert returns null. It writes
     * Pictures/MyAppFolder/<millis>.<extension>. "jpg" in any case gives JPEG; anything else gives
     * PNG at quality 100. Returns null if the folder cannot be created or an IOException occurs.
     */
    private fun writeBitmapToFile(bitmap: Bitmap, extension: String): File? {
        val imageName = "${System.currentTimeMillis()}.$extension"
        val externalDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        if (!externalDirectory.exists()) {
            externalDirectory.mkdirs()
        }
        val imageFile = File(externalDirectory, "MyAppFolder/$imageName")
        if (!imageFile.parentFile.exists()) {
            if (!imageFile.parentFile.mkdirs()) {
                return null
            }
        }
        return try {
            val fileOutputStream = FileOutputStream(imageFile)
            bitmap.compress(
                if (extension.equals("jpg", ignoreCase = true)) Bitmap.CompressFormat.JPEG else Bitmap.CompressFormat.PNG,
                100,
                fileOutputStream
            )
            fileOutputStream.flush()
            fileOutputStream.close()
            imageFile
        } catch (_: IOException) {
            null
        }
    }
    private fun saveImageToGallery(bitmap: Bitmap, format: String, aiWaterMarkContent: String, saveToWangpan: Boolean = false, isREORRILanch: Boolean = false, callback: (Boolean, Uri?, Boolean) -> Unit) {
        // For example, "png" is uppercased to PNG and gives image/png, while fileName keeps the
        // original ".png". Any other format throws before anything is written.
        val mimeType = when (format.uppercase(Locale.ROOT)) {
            "JPG" -> "image/jpeg"
            "PNG" -> "image/png"
            else -> throw IllegalArgumentException("不支持的格式: $format")
        }
        val fileName = "${System.currentTimeMillis()}.$format"
        //保存网盘
        if (saveToWangpan) {
            // When not logged in, a login request is sent that carries uploadToCloud as a
            // runnable, and the upload is left to that runnable.
            if (AccountManager.getInstance().isLogin().not()) {
                // 未登录：弹登录弹窗，登录之后再执行上传
                val logCallBack = Runnable { uploadToCloud(bitmap, format, aiWaterMarkContent, callback) }
                val args = ArrayList<Any>().also {
                    it.add(false)
                    it.add(AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.LoginScene.AI_STUDIO, AccountDefine.LoginEntry.AI_STUDIO_SAVE))
                    it.add("2")
                    it.add(logCallBack)
                }
                MsgDispatcher.getInstance().sendMessage(MsgDef.SHOW_LOGIN, 0, 0, args)
            } else {
                // Same result mapping as uploadToCloud: failure comes back as (false, null, false)
                // and success as (true, null, true).
                BrareLorImageSaver.saveAndUpload(
                    requestId = config.routeData?.requestId ?: "",
                    bitmap = bitmap,
                    format = format,
                    aiWaterMarkText = aiWaterMarkContent,
                    createProgressTask = {
                        object : AiMessageBeautyHelper {
                            override fun setProgress(progress: Int) {
                            }

                            override fun cleanup() {
                            }
                        }
                    },
                    onUploadRecordSuccess = {

                    },
                    onDialogShouldShow = { success, errorMsg, pointCost ->
                        if (success == false) {
                                callback.invoke(false, null, false)
                        } else{
                                callback.invoke(true, null, true)

                        }
                    },
                )
            }
            // Returns so a cloud save never also writes to the gallery.
            return
        }
        val contentResolver = context.contentResolver
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
            // The image is placed under the public Pictures directory through MediaStore.
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
        }
        try {
            val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            if (uri == null) {
                // When no uri is returned, the file fallback runs only while the CMS switch
                // aistudio_edit_save_img is 1 (default 1). It reports through notifyFileSaved;
                // otherwise the save fails.
                if(CmsConfig.getIntParam("aistudio_edit_save_img", 1) == 1){
                    val obj = writeBitmapToFile(bitmap, format)
                    if (obj?.exists() == true) {
                        val data = JSONObject().apply {
                            put("file_path", obj.absolutePath)
                        }
                        notifyFileSaved(data, ResultCallbackAction(callback))
                        return
                    }
                }
                callback.invoke(false, null, false)
                return
            }
            // use closes the stream. The return inside the inline lambda exits saveImageToGallery
            // after reporting failure.
            contentResolver.openOutputStream(uri).use { outputStream ->
                if (outputStream == null) {
                    callback.invoke(false, null, false)
                    return
                }
                bitmap.compress(
                    if (format.uppercase(Locale.ROOT) == "JPG") Bitmap.CompressFormat.JPEG else Bitmap.CompressFormat.PNG,
                    100,
                    outputStream
                )
            }
            // Reports success with the MediaStore uri before asking the media scanner to index it.
            callback.invoke(true, uri, false)
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).apply { this.data = uri })
        } catch (e: Exception) {
            callback.invoke(false, null, false)
        }
    }
    /**
     * A missing file_path gives optString's empty string and therefore UNKNOWN_ERROR, as do a path
     * rejected by PathUtils or an exception while checking. Only an existing file is broadcast and
     * reported OK with status "1".
     */
    fun notifyFileSaved(args: JSONObject, callback: ResultCallback) {
        val filePath = args.optString("file_path")
        var isFileExists = false
        if (!filePath.isNullOrEmpty()) {
            isFileExists = if (PathUtils.isInvalidPath(filePath)) {
                false
            } else {
                try {
                    val file = File(filePath)
                    file.exists()
                } catch (e: Exception) {
                    false
                }
            }
        }
        if (isFileExists) {
            SystemHelper.sendBroadcast(ContextManager.getApplicationContext(), filePath)
            val resultObj = JSONObject()
            try {
                resultObj.put("status", "1")
            } catch (_: Exception) {
            }
            callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, resultObj))
        } else {
            callback.onResult(JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "file not exist"))
        }
    }
    private fun showProgressDialog() {
        // Shown over the top activity context, not this view's own context.
        LoadingDialog.getInstance(context).showDialog(ContextManager.getTopActivityContext())
    }
    /**
     * With showInfo, a BaseInfo is dispatched as SHOW_SAVE_RESULT and message is not used;
     * otherwise a banner shows the message. The file path is the full URL for http(s), the path
     * for file, the DATA column of the first row for content, and null for anything else.
     */
    private fun showResultDialog(
        bitmap: Bitmap? = null,
        message: String,
        showInfo: Boolean = false,
        uri: Uri? = null,
        size: Long = 0L,
        format: String = "",
    ) {
        if (showInfo) {
            val info = BaseInfo().apply {
                setBitmap(bitmap)
                setFilePath(uri?.let { requestUri ->
                    when (requestUri.scheme) {
                        "http", "https" -> requestUri.toString()
                        "file" -> requestUri.path
                        "content" -> {
                            val projection = arrayOf(MediaStore.MediaColumns.DATA)
                            context.contentResolver.query(requestUri, projection, null, null, null)?.use { cursor ->
                                if (cursor.moveToFirst()) {
                                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA))
                                } else {
                                    null
                                }
                            }
                        }
                        else -> null
                    }
                })
                setFileSize(size)
                setFormat(format)
            }
            MsgDispatcher.getInstance().sendMessage(MsgDef.SHOW_SAVE_RESULT, 0, 0, info)
        } else {
            BannerDialog(context, bitmap).apply {
                setMessage(message)
                setOnDismissListener { resultDialog = null }
            }.also { resultDialog = it }.show()
        }
    }
    /**
     * Each call gets its own span id and start time. ThreadManager.post runs the save, and the
     * callback computes duration and size, chooses the cloud banner or the local result, reports
     * stats and closes the span.
     */
    private fun startSaveProcess(bitmap: Bitmap, format: String, aiWaterMarkContent: String, saveToWangpan: Boolean = false, isREORRILanch: Boolean = false) {
        val spanId = "save_image_${System.currentTimeMillis()}"
        SpanTracer.startSpan(spanId)
        val startTime = System.currentTimeMillis()
        ThreadManager.post(3) {
            try {
                saveImageToGallery(bitmap, format, aiWaterMarkContent, saveToWangpan, isREORRILanch){ success, uri, isCloud ->
                    val duration = System.currentTimeMillis() - startTime
                    // A MediaStore save has a uri, so its size is read. Cloud and file-fallback
                    // results have a null uri and record -1.
                    val fileSize = if (success && uri != null) getFileSizeFromUri(uri) else -1L
                    hideProgressDialog()
                    if (isCloud) {
                        showZenvaDexDialog(bitmap, if (success) 1 else 2)
                    } else {
                        showResultDialog(bitmap, if (success) "作品保存成功" else "保存失败", success, uri, fileSize, format)
                    }
                    // Stats are sent only when the panel has a request duration. A successful save
                    // is reported only when the panel's success value is also non-null.
                    mainPanel?.requestDurationTime?.let { requestDurationTime ->
                        if (success) {
                            mainPanel?.success?.let { isSuccess ->
                                BrareLorStat.statSave(
                                    mainPanel?.genList,
                                    isSuccess,
                                    mainPanel?.failReason,
                                    requestDurationTime.toLong(),
                                    mainPanel?.finalUrl,
                                    mainPanel?.getOriginUrl(),
                                    if (isCloud) "wangpan" else "local",
                                    mainPanel?.prompt,
                                    editHistory.canUndo || editHistory.canRedo, fileSize, editHistory.fid
                                )
                            }
                        } else {
                            // Every failure reaching here, cloud or local, is recorded with this
                            // same reason.
                            statSave("bitmapNull5", config.routeData.isSaveToCloud)
                        }
                    }
                    if (success) {
                        SpanTracer.endSpan(spanName, spanId, true, fileSize, duration)
                    } else {
                        SpanTracer.failSpan(spanName, spanId, "保存失败", duration)
                    }
                }
            } catch (e: Exception) {
                // Catches exceptions thrown synchronously by saveImageToGallery, such as an
                // unsupported format. It fails the span and shows an error banner.
                val duration = System.currentTimeMillis() - startTime
                SpanTracer.failSpan(spanName, spanId, e.message ?: "未知错误", duration)
                showResultDialog(message = "保存异常")
                statSave(Log.getStackTraceString(e), config.routeData.isSaveToCloud)
            }
        }
    }
    /**
     * Always reports the save as failed, with message as the reason. It returns without reporting
     * when there is no panel or no request duration. Callers that omit saveToWangpan are recorded
     * as local, with a file size of 0.
     */
    private fun statSave(message: String, saveToWangpan: Boolean = false, fileSize: Long = 0L) {
        val requestDurationTime = mainPanel?.requestDurationTime ?: return
        BrareLorStat.statSave(
            mainPanel?.genList,
            false,
            message,
            requestDurationTime.toLong(),
            mainPanel?.finalUrl,
            mainPanel?.getOriginUrl(),
            if (saveToWangpan) "wangpan" else "local",
            mainPanel?.prompt ,
            editHistory.canUndo || editHistory.canRedo, fileSize, editHistory.fid
        )
    }

}
