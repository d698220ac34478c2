/*
 * Runs the share-link window: the view reports user actions through ShareLinkCallback and
 * WindowCallbacks, and the presenter keeps the chosen link lifetime in limitDay and drives link
 * generation, sharing and copying. When a share target is chosen, it shows the loading overlay and
 * waits for pendingResult if no filePath is known yet. generateShareLink then builds a JSON
 * request for the asset, with a callback that forwards the resulting params to prepareShare.
 * prepareShare either composes a text that is shared or copied (targets 3–5) or prepares a
 * thumbnail and hands a link share to ShareLauncher on the UI thread. The loading overlay is
 * shared state: showLoading attaches it and schedules hideLoadingTask as a timeout, and
 * hideLoading cancels that task and detaches the overlay.
 */
package com.alrivik.feature.study.shareexport.sharelink

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.efs.tracing.Span
import com.efs.tracing.SpanStatus
import com.bririlin.browser.R
import com.bririlin.kmp.base.utils.ValueCallback2
import com.alrivik.business.stat.StatAgent
import com.alrivik.config.FreePathConfig
import com.alrivik.config.SoftInfo
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.account.CameraAccountManager
import com.alrivik.feature.share.ShareConfig
import com.alrivik.feature.share.snapshot.ShareSnapshot
import com.alrivik.feature.study.edit.export.PrintWebManager
import com.alrivik.feature.study.edit.CyleRioUtils
import com.alrivik.feature.study.edit.view.CameraLoadingView
import com.alrivik.feature.study.main.member.ScanMemberManager
import com.alrivik.feature.study.result.LifecycleDispatcher
import com.alrivik.feature.study.shareexport.AbsShareExportHandler
import com.alrivik.feature.study.shareexport.CameraJsapiShareExportHandler
import com.alrivik.feature.study.shareexport.model.ShareLinkResponseData
import com.alrivik.feature.trace.TraceHelper2
import com.alrivik.feature.webwindow.WebWindowParams
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.alrivik.brivanix.cache.CacheItem
import com.ui.edittext.ContextMenuItem
import com.uc.util.BitmapFactoryUtils
import com.ucweb.common.util.thread.ThreadManager
import com.ucweb.share.inter.SharePlatform
import com.ucweb.share.inter.ShareSourceType
import app.context2.AppContextHolder
import app.context2.Logger2
import cms.PelreTo
import message.EventDispatcher
import message.MessageIds
import app.support.MainThreadExecutor
import exportsource.ExportSourceFactory
import app.file2.FileUtils3
import app.image3.ImageCompressor
import imageloader.ImageLoader
import app.io2.IoUtils2
import app.prefs2.SharedPrefs
import app.camera.request.requestInternal
import app.share5.ShareParams as ShareRequest
import sharelauncher.ShareLauncher
import share.snapshot2.LinkValidateTask
import share.snapshot2.ShareLinkContract
import share.snapshot2.SnapshotFileFilter
import app.share2.ShareHelper
import app.stat4.SpmUtils
import app.stat4.StatEvent
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

/**
 * Serves as the view's ShareLinkContract, the hosting window's WindowCallbacks and the window's
 * ShareLinkCallback. windowManager may be null; exits then go to the callback given to
 * setExitCallback.
 */
class ShareLinkPresenter(
    private val view: ShareLinkView,
    private val windowManager: WindowManager2?,
    private val shareLinkFileInfo: AbsShareExportHandler.ShareParams
) : ShareLinkContract, WindowCallbacks,
    ShareLinkWindow.ShareLinkCallback {
    /**
     * One overlay instance is reused for every loading phase. showLoading adds it to the view's
     * layerContainer only while it has no parent, so repeated shows never attach it twice.
     */
    private val loadingView = CameraLoadingView(AppContextHolder.getActivityContext())
    /**
     * Link lifetime in days, sent as "limitDay" in the link request and passed to every period
     * stat. It starts at 30, init sets it to -1 when a selected label matches a configured one,
     * and onExpireSelected replaces it.
     */
    private var limitDay = 30

    /**
     * Used only when windowManager is null; it receives the immediately flag from
     * onWindowExitEvent.
     */
    private var exitCallback: ValueCallback2<Boolean>? = null
    /**
     * Opened from onDismissed and uploadImages through openPrintWeb, with the entry point and the
     * resolved cache texts.
     */
    private val fileUploader: PrintWebManager = PrintWebManager()
    /**
     * Read once in init. It supplies the label list and the mText and mEncryptText templates; when
     * it is null or a template is empty, built-in strings are used.
     */
    private var config: ShareLinkConfig? = null
    /**
     * A single Runnable instance, so removeRunnable can match and cancel the timeout that
     * showLoading posted; a new lambda on each call could not be cancelled.
     */
    private val hideLoadingTask = Runnable { hideLoading() }

    /**
     * Returns null for a null bitmap; otherwise writes a PNG copy to ShareSnapshot's snapshot path
     * and returns that path. The path is returned even when an exception stopped the write.
     */
    private fun saveSnapshot(bitmap: Bitmap?, isCircle: Boolean): String? {
        if (bitmap == null) {
            return null
        }
        val snapshotTempPath = ShareSnapshot.getSnapshotPath()
        // With isCircle, older files in the ".snapshot" directory that SnapshotFileFilter accepts
        // for this file name are deleted first. Deletion only happens when the temp path lies
        // inside that directory.
        if (isCircle && snapshotTempPath != null) {
            val fileName = File(snapshotTempPath).name
            // The !! throws if FreePathConfig returns no directory.
            val snapshotDir = FreePathConfig.getExternalAppSubDirPath(".snapshot")!!
            if (snapshotTempPath.startsWith(snapshotDir)) {
                val filter = SnapshotFileFilter(fileName)
                val files = File(snapshotDir).listFiles(filter)
                if (files != null && files.isNotEmpty()) {
                    for (i in files.indices) {
                        files[i].delete()
                    }
                }
            }
        }

        var poster: Bitmap? = null
        var out: BufferedOutputStream? = null
        try {
            val file = File(snapshotTempPath)
            out = BufferedOutputStream(FileOutputStream(file))
            poster = BitmapFactoryUtils.createBitmap(
                bitmap.width,
                bitmap.height,
                Bitmap.Config.ARGB_8888
            )
            // Filling with white first makes transparent pixels of the source drawable come out
            // white in the PNG.
            poster.eraseColor(Color.WHITE)
            val canvas = Canvas(poster)
            canvas.drawBitmap(bitmap, 0f, 0f, Paint())
            val success = poster.compress(
                Bitmap.CompressFormat.PNG, 100, out
            )
            // Only a successful compress is flushed; closeQuietly in finally closes the stream in
            // every case.
            if (success) {
                out.flush()
            }
        } catch (t: Exception) {
        } finally {
            IoUtils2.closeQuietly(out)
            // Only the copy made here is recycled; the caller's bitmap is left untouched.
            if (poster != null && !poster.isRecycled) {
                poster.recycle()
            }
        }
        return snapshotTempPath
    }

    /**
     * Cancels the pending timeout first so that it cannot later fire against a newer loading
     * phase, then posts the removal through ThreadManager.
     */
    fun hideLoading() {
        ThreadManager.removeRunnable(hideLoadingTask)
        ThreadManager.post(2) { removeLoadingView(this@ShareLinkPresenter) }
    }

    /**
     * Exits only when the view's visibility animation ends, and then with immediately = false.
     */
    private fun closeWithAnimation() {
        val listener: AnimatorListenerAdapter = object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                onWindowExitEvent(false)
            }
        }
        view.animateVisibility(true, listener)
    }


    override fun popBackgroundWindow(window: AbsWindow?) {
    }

    override fun onWindowStateChange(window: AbsWindow?, newState: Byte) {
    }

    /**
     * The window manager takes precedence; exitCallback is used only without one, and when both
     * are null nothing happens.
     */
    override fun onWindowExitEvent(immediately: Boolean) {
        if (windowManager != null) {
            windowManager.popWindow(immediately)
        } else if (exitCallback != null) {
            exitCallback!!.onReceiveValue(immediately)
        }
    }

    override fun onGetViewBehind(view: View?): View? {
        // The cast throws ClassCastException if view is neither null nor an AbsWindow.
        return windowManager?.getWindowBehind(view as AbsWindow?)
    }

    override fun onContextMenuItemClick(item: ContextMenuItem?, extra: Any?) {
    }

    override fun onWindowKeyEvent(window: AbsWindow?, keyCode: Int, event: KeyEvent?): Boolean {
        // Back is handled on ACTION_UP only, so the down event returns false and passes on. The !!
        // throws if a back key arrives with a null event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event!!.action == KeyEvent.ACTION_UP) {
            closeWithAnimation()
            return true
        }
        return false
    }

    override fun onContextMenuShow() {
    }

    override fun onContextMenuHide() {
    }

    /**
     * If remoteUrl names an existing file, the loading overlay is shown with a 600000 ms (10
     * minute) timeout and LinkValidateTask runs through ThreadManager.execute. Otherwise,
     * non-empty imageUrls are opened in the print web page. The print-click stat is reported on
     * both paths.
     */
    override fun onDismissed() {
        val url = shareLinkFileInfo.remoteUrl
        if (FileUtils3.isFileExists(url)) {
            val loadingText = ResourceUtil.getString(R.string.ShareLinkWindowPresenter_f531b13f)
            ThreadManager.post(2) { showLoading(this, loadingText, 600000L) }
            ThreadManager.execute(
                LinkValidateTask(
                    url,
                    this
                )
            )
        } else {
            if (shareLinkFileInfo.imageUrls != null && shareLinkFileInfo.imageUrls.isNotEmpty()) {
                fileUploader.openPrintWeb(
                    shareLinkFileInfo.entryPoint,
                    shareLinkFileInfo.imageUrls,
                    CyleRioUtils.resolveCacheTexts(shareLinkFileInfo.imageUrls),
                    null
                )
            }
        }
        ShareLinkStat.reportPrintClick(shareLinkFileInfo)
    }

    override fun onExpireClicked() {
        // Both period stats carry the current limitDay, which is not changed here.
        view.dismiss3()
        ShareLinkStat.reportPeriodClick(shareLinkFileInfo, limitDay)
        ShareLinkStat.reportPeriodShow(shareLinkFileInfo, limitDay)
    }


    override fun getLimitDay(): Int {
        return limitDay
    }

    /**
     * Opens a web window at the activity deeplink from PelreTo, with a built-in fallback, and then
     * reports the activity share click.
     */
    override fun onReset() {
        var url = PelreTo.getParam(
            "cms_reflow_activity_jump_deeplink",
            "https://activity.example/blm/share-pull-nu-1100/index?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Atrue%7COPT%3ATOOLBAR_STYLE%400%7COPT%3Aqk_long_clk%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AW_ENTER_ANI%401%7COPT%3ANIGHT_MODE%400%7COPT%3ANIGHT_MODE_MASK%401%7COPT%3AHANDLE_BACK_EVENT%401&webCompass=true&uc_param_str=vesvutkpfrcgprospc"
        )
        // The login flag is joined with "&", which expects the URL to already carry a query part,
        // as the fallback does. For example, a logged-in user gets "…&login_status=1".
        url += "&login_status=" + if (AccountManager.getInstance()
                .isLoggedIn()
        ) "1" else "0"
        val webWindowParams = WebWindowParams()
        webWindowParams.url = url
        EventDispatcher.getInstance()
            .sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, webWindowParams)
        // The stat bundle tags the event as "visual" and adds the channel and the member level as
        // a string.
        val bundle: MutableMap<String, String> = HashMap()
        bundle.put("ev_ct", "visual")
        bundle.put("ch", SoftInfo.getChFix())
        bundle.put(
            "camera_member",
            ScanMemberManager.getInstance().getMemberLevel().toString()
        )
        StatAgent.onEvent(
            StatEvent.create(
                "page_visual_result",
                "activity_share_click",
                SpmUtils.joinWithDots(
                    "visual",
                    "result",
                    "activity_share",
                    "click"
                )
            ), bundle
        )
    }

    override fun onShareFileClicked() {
        val url = shareLinkFileInfo.remoteUrl
        // Shares and closes only when remoteUrl is an existing file; the file-share stat is
        // reported either way.
        if (FileUtils3.isFileExists(url)) {
            val uri = arrayOf<String?>(url)
            CameraJsapiShareExportHandler.shareFirstFile(uri)
            closeWithAnimation()
        }
        ShareLinkStat.reportFileShareClick(shareLinkFileInfo)
    }

    override fun onExpireSelected(day: Int) {
        // The stored value is used by later link requests, and the stat reports the new value.
        limitDay = day
        view.setMode(day)
        ShareLinkStat.reportPeriodSwitch(shareLinkFileInfo, limitDay)
    }


    override fun onCloseClicked() {
        closeWithAnimation()
    }

    /**
     * Shows loading with a 120000 ms (2 minute) timeout before any work starts. With no filePath
     * and a pendingResult present, generateShareLink is deferred to the main executor after the
     * future completes, and resolveUrlAndRun copies the result into filePath first. Otherwise the
     * task runs at once on the calling thread.
     */
    override fun onShareTargetChosen(target: Int) {
        val loadingText = ResourceUtil.getString(R.string.ShareLinkWindowPresenter_f531b13f)
        ThreadManager.post(2) { showLoading(this, loadingText, 120000L) }
        val shareLinkTask = Runnable { generateShareLink(this, target) }
        if (TextUtils.isEmpty(shareLinkFileInfo.filePath) && shareLinkFileInfo.pendingResult != null) {
            shareLinkFileInfo.pendingResult.addListener(
                Runnable { resolveUrlAndRun(this, shareLinkTask) },
                MainThreadExecutor.getInstance()
            )
        } else {
            shareLinkTask.run()
        }
        ShareLinkStat.reportWindowAppClick(shareLinkFileInfo, limitDay, target)
    }

    override fun onOpenGalleryClicked() {
        try {
            // makeMainSelectorActivity builds a launch intent for whatever app handles
            // CATEGORY_APP_GALLERY. If none exists, startActivity throws, and the catch logs the
            // error and shows a toast.
            val intent = Intent.makeMainSelectorActivity(
                Intent.ACTION_MAIN,
                Intent.CATEGORY_APP_GALLERY
            )
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            AppContextHolder.getActivityContext().startActivity(intent)
        } catch (e: Exception) {
            Logger2.error("", e)
            ToastManager.getInstance().showToast(
                ResourceUtil.getString(R.string.ShareLinkWindowPresenter_8f62486c),
                Toast.LENGTH_SHORT
            )
        }
        // Reported whether or not the gallery opened.
        ShareLinkStat.reportGalleryClick(shareLinkFileInfo)
    }

    override fun onRefresh() {
        val url = shareLinkFileInfo.remoteUrl
        // An existing remoteUrl file is shared and the window closed, as in onShareFileClicked.
        if (FileUtils3.isFileExists(url)) {
            val uri = arrayOf<String?>(url)
            CameraJsapiShareExportHandler.shareFirstFile(uri)
            closeWithAnimation()
        } else {
            // Otherwise the images are shared as MULTI_IMAGE through SHARE_MORE, using the values
            // of the resolved cache-text map as the image list.
            if (shareLinkFileInfo.imageUrls != null && shareLinkFileInfo.imageUrls.isNotEmpty()) {
                val textMap = CyleRioUtils.resolveCacheTexts(shareLinkFileInfo.imageUrls)
                val builder = ShareRequest.Builder()
                builder.setSourceType(ShareSourceType.MULTI_IMAGE)
                builder.setImageList(textMap.values.toList())

                val platform = SharePlatform.SHARE_MORE
                builder.setPlatform(platform)
                val params = builder.build()

                // The cast throws if the activity context is not an Activity.
                val activity = AppContextHolder.getActivityContext() as Activity
                // The share result is reported as ShareHelper's share stat (ShareHelper has no ready-made callback).
                ShareLauncher.shareWithCallback(activity, params, platform, ShareLauncher.ShareCallback { p, started -> ShareHelper.reportShareSuccess(params, p, started) })
            }
        }
        // Reported on every path, even when nothing was shared.
        ShareLinkStat.reportOriginFileClick(shareLinkFileInfo)
    }

    override fun getShareInfo(): AbsShareExportHandler.ShareParams {
        return shareLinkFileInfo
    }

    init {
        // A LifecycleDispatcher is created and create() is called on it.
        val dispatcher = LifecycleDispatcher()
        dispatcher.create()
        config = ShareLinkConfig.getShareLinkConfig()
        // limitDay becomes -1 only when the config has non-blank labels, the file has selected
        // labels, and some selected tag text equals one of the "|"-separated config labels. For
        // example, labels "A|B" and a tag with text "B" give -1; with no match it keeps its
        // initial 30.
        if (config != null && !config!!.labels.isNullOrBlank()) {
            if (!shareLinkFileInfo.selectedLabels.isNullOrEmpty()) {
                var text = ""
                for (tagItem in shareLinkFileInfo.selectedLabels) {
                    text += tagItem?.text
                }
                val labels = config?.labels?.split("|")
                if (labels != null) {
                    // The labelled break leaves both loops at the first match.
                    label@ for (label in labels) {
                        for (tagItem in shareLinkFileInfo.selectedLabels) {
                            if (TextUtils.equals(tagItem?.text, label)) {
                                limitDay = -1
                                break@label
                            }
                        }
                    }
                }
            } else {
                limitDay = 30
            }
        } else {
            limitDay = 30
        }

        // The view gets the presenter and the callback before the window-show stat, so that stat
        // already reflects the limitDay chosen above.
        view.setPresenter(this)
        view.setCallback(this)
        view.setLoading(true)
        ShareLinkStat.reportWindowShow(shareLinkFileInfo, limitDay)
        // 预加载活动图片
        try {
            // Preload failures are swallowed so that construction never fails on them.
            // DiskCacheStrategy.RESOURCE keeps the decoded resource in the disk cache.
            val imageRequests = ImageLoader.with(AppContextHolder.getActivityContext())
            val url = PelreTo.getParam(
                "cms_reflow_activity_image_url",
                "https://files.example/file/reflow_activity_image.png"
            )
            imageRequests.load(url)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .preload()
        } catch (t: Exception) { }
    }

    /**
     * Needed only when windowManager is null; otherwise onWindowExitEvent never reads it.
     */
    fun setExitCallback(exitCallback: ValueCallback2<Boolean>?) {
        this.exitCallback = exitCallback
    }

    companion object {
        // 拼接分享文本
        @JvmStatic
        internal fun buildShareText(
            shareInfo: AbsShareExportHandler.ShareParams,
            presenter: ShareLinkPresenter,
            paperTitle: String?,
            shareType: Int
        ) {
            // Without sourceDocId, the text comes from mText or a built-in string; with it, from
            // mEncryptText or another built-in string, plus %password. Config templates have
            // literal "\n" sequences turned into newlines. Then %filename and %link are replaced,
            // e.g. "%filename\n%link" with title "a.pdf" and link "u" gives "a.pdf", a newline,
            // then "u". A null paperTitle yields a null text.
            val url = shareInfo.filePath
            var text: String? = null
            if (TextUtils.isEmpty(shareInfo.sourceDocId)) { //分享不加密
                var sourceShareText: String? = presenter.config?.mText
                sourceShareText = if (TextUtils.isEmpty(sourceShareText))
                    ResourceUtil.getString(R.string.ShareLinkWindowPresenter_2a88ddd4)
                else
                    sourceShareText?.replace("\\n", "\n")
                sourceShareText = if (paperTitle != null) sourceShareText?.replace("%filename", paperTitle) else null
                // The !! throws if filePath is null.
                text = sourceShareText?.replace("%link", url!!)
            } else { // 分享加密
                var sourceShareText: String? = presenter.config?.mEncryptText
                sourceShareText = if (TextUtils.isEmpty(sourceShareText))
                    ResourceUtil.getString(R.string.ShareLinkWindowPresenter_8b59c792)
                else
                    sourceShareText?.replace("\\n", "\n")
                sourceShareText = if (paperTitle != null) sourceShareText?.replace("%filename", paperTitle) else null
                sourceShareText = sourceShareText?.replace("%link", url!!)
                text = sourceShareText?.replace("%password", shareInfo.sourceDocId)
            }
            // The finished text is passed to the UI thread for sharing or copying.
            ThreadManager.runOnUiThread { shareOrCopyText(shareType, text, presenter) }
        }

        @JvmStatic
        private fun shareOrCopyText(shareType: Int, text: String?, presenter: ShareLinkPresenter) {
            // Type 5 shares the text as LONG_TEXT through SHARE_MORE. Other types copy it to the
            // clipboard under the label "text", skipping the copy when the text is null but still
            // showing the toast. The window closes in both cases.
            if (shareType == 5) {
                val builder = ShareRequest.Builder()
                builder.setSourceType(ShareSourceType.LONG_TEXT)
                builder.setContent(text)
                val platform = SharePlatform.SHARE_MORE
                builder.setPlatform(platform)
                val params = builder.build()
                val activity = AppContextHolder.getActivityContext() as Activity
                ShareLauncher.share(activity, params, platform)
            } else {
                if (text != null) {
                    val clipboardManager = AppContextHolder.getApplicationContext()
                        .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("text", text))
                }
                ToastManager.getInstance().showToast(
                    ResourceUtil.getString(R.string.ShareLinkWindowPresenter_c4da979d),
                    Toast.LENGTH_SHORT
                )
            }
            presenter.closeWithAnimation()
        }

        /**
         * Called with the params that ShareLinkCallback hands back from the link request. Targets
         * 3, 4 and 5 take the text path, and all other targets take the thumbnail path.
         */
        private fun prepareShare(
            span: Span?,
            shareLink: AbsShareExportHandler.ShareParams,
            presenter: ShareLinkPresenter,
            shareTarget: Int,
        ) {
            // The span started in generateShareLink ends here with ok status, carrying the
            // returned filePath.
            span?.let {
                val url = shareLink.filePath
                it.setAttribute("result_url_2", url)
                it.setAttribute("dim_3", url)
                it.setStatus(
                    SpanStatus.SpanStatusCode.ok,
                    url
                )
                it.end()
            }

            // The title is parentFid plus an extension chosen by exportFormat, e.g. "Notes" with
            // "word" gives "Notes.docx". Any other format leaves the title unchanged.
            var paperTitle: String? = shareLink.parentFid
            if (shareLink.exportFormat != null) {
                when (shareLink.exportFormat) {
                    "pdf" -> {
                        paperTitle += ".pdf"
                    }
                    "word" -> {
                        paperTitle += ".docx"
                    }
                    "excel" -> {
                        paperTitle += ".xlsx"
                    }
                    "image" -> {
                        paperTitle += ".jpg"
                    }
                }
            }

            if (shareTarget == 3 || shareTarget == 4 || shareTarget == 5) {
                val shareTextTask = Runnable { buildShareText(shareLink, presenter, paperTitle, shareTarget) }
                val info = presenter.shareLinkFileInfo
                // If the link is still unknown, shows loading with a 20000 ms timeout and waits
                // for pendingResult on the main executor. A failing get() leaves filePath as it
                // was. Loading is hidden before the text is built.
                if (TextUtils.isEmpty(info.filePath) && info.pendingResult != null) {
                    val loadingText = ResourceUtil.getString(R.string.ShareLinkWindowPresenter_f531b13f)
                    ThreadManager.post(2) { showLoading(presenter, loadingText, 20000L) }
                    info.pendingResult.addListener(
                        Runnable {
                            try {
                                info.filePath = info.pendingResult.get()
                            } catch (t: Throwable) {
                            }
                            presenter.hideLoading()
                            shareTextTask.run()
                        },
                        MainThreadExecutor.getInstance()
                    )
                } else {
                    shareTextTask.run()
                }
            } else {
                // pdf, word and excel use their bundled drawable, which saveSnapshot renders to a
                // PNG with isCircle set. image uses shareLink.title as the path, falling back to
                // the default icon when it is empty. A non-empty path is compressed, and a null
                // compress result keeps the original path.
                var shareImagePath: String? = null
                if (shareLink.exportFormat != null) {
                    when (shareLink.exportFormat) {
                        "pdf" -> shareImagePath = presenter.saveSnapshot(
                            BitmapFactory.decodeResource(
                                AppContextHolder.getResources(),
                                R.drawable.wx_pdf
                            ), true
                        )
                        "word" -> shareImagePath = presenter.saveSnapshot(
                            BitmapFactory.decodeResource(
                                AppContextHolder.getResources(),
                                R.drawable.wx_word
                            ), true
                        )
                        "excel" -> shareImagePath = presenter.saveSnapshot(
                            BitmapFactory.decodeResource(
                                AppContextHolder.getResources(),
                                R.drawable.wx_excel
                            ), true
                        )
                        "image" -> {
                            shareImagePath = shareLink.title
                            if (TextUtils.isEmpty(shareImagePath)) {
                                shareImagePath = ShareHelper.getDefaultIconImage()
                            } else {
                                val compressImageResult = shareImagePath?.let {
                                    ImageCompressor.compressFile(
                                        it,
                                        120 * 1024L,
                                        0.7f,
                                        0.7f,
                                        0,
                                        2000,
                                        false
                                    )
                                }
                                if (compressImageResult != null) {
                                    shareImagePath = compressImageResult.path
                                }
                            }
                        }
                    }
                }
                // Copied into vals so that the UI-thread Runnable captures fixed values.
                val shareTitle = paperTitle
                val shareImage = shareImagePath
                ThreadManager.runOnUiThread(Runnable {
                    shareToPlatform(
                        shareLink,
                        shareTitle,
                        shareImage,
                        shareTarget,
                        presenter
                    )
                })
            }
        }

        // 显示loading
        @JvmStatic
        private fun showLoading(
            presenter: ShareLinkPresenter,
            text: String?,
            timeoutDelay: Long
        ) {
            // Adds the overlay only if it is detached and the view is an AbsWindow; otherwise it
            // just updates the text and shows it. The previous timeout is always removed, so the
            // latest call's delay wins, and a delay of zero or less leaves the overlay up until
            // hideLoading.
            Logger2.info(presenter.loadingView)
            if (presenter.loadingView.parent == null && presenter.view is AbsWindow) {
                (presenter.view as AbsWindow).layerContainer.addView(
                    presenter.loadingView,
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                )
            }
            presenter.loadingView.setLoadingText(text)
            presenter.loadingView.show()
            ThreadManager.removeRunnable(presenter.hideLoadingTask)
            if (timeoutDelay > 0) {
                ThreadManager.postDelayed(
                    2,
                    presenter.hideLoadingTask,
                    timeoutDelay
                )
            }
        }

        // 更新分享源
        @JvmStatic
        private fun resolveUrlAndRun(presenter: ShareLinkPresenter, shareLinkTask: Runnable) {
            // Exceptions from get() are ignored, so the task still runs; with filePath still
            // empty, generateShareLink sends the request without docUrl.
            try {
                presenter.shareLinkFileInfo.filePath = presenter.shareLinkFileInfo.pendingResult.get()
            } catch (t: Throwable) {
            }
            shareLinkTask.run()
        }

        // 生成链接, 分享到微信、QQ、钉钉、复制链接
        @JvmStatic
        private fun generateShareLink(
            presenter: ShareLinkPresenter,
            type: Int
        ) {
            // Each call starts a fresh trace with a random traceId. If span creation throws, span
            // is null and later tracing is skipped.
            val url = presenter.shareLinkFileInfo.filePath
            val traceId = UUID.randomUUID().toString()
            val span: Span? = try {
                val spanBuilder = TraceHelper2.newSpan(
                    "span_gen_link",
                    traceId, "share_link_trace", 1.0
                )
                spanBuilder.setAttribute("result_url", url)
                spanBuilder.setAttribute("dim_2", url)
                spanBuilder.startSpan()
            } catch (t: Throwable) {
                null
            }

            // Target 4 requests an encrypted link.
            val isEncrypt = type == 4
            val info = presenter.shareLinkFileInfo
            val asset = info.assetLiveData?.value
            // Without an asset fid, no request is made: the span ends without a status and loading
            // is hidden, so the 120000 ms timeout is not waited out.
            if (!TextUtils.isEmpty(asset?.fid)) {
                // Uses the fallback account when there is no account info. Nickname and avatar
                // default to empty strings so that the JSON never holds nulls for them.
                var accountInfo = CameraAccountManager.getInstance().getAccountInfo()
                if (accountInfo == null) {
                    accountInfo = CameraAccountManager.getInstance().getFallbackAccountInfo()
                }
                var nickName = ""
                var avatar = ""
                if (accountInfo != null) {
                    nickName = if (accountInfo.getNickname() != null) accountInfo.getNickname() else ""
                    avatar = if (accountInfo.getAvatarUrl() != null) accountInfo.getAvatarUrl() else ""
                }
                val params = JSONObject()
                params.put("nickName", nickName)
                params.put("avatar", avatar)
                params.put("source", ExportSourceFactory.getSource(info.bizName))
                params.put("getShortUrl", true)
                params.put("isEncrypt", isEncrypt)
                params.put("limitDay", presenter.limitDay)
                val assetsList = JSONArray()
                val assetInfo = JSONObject()
                assetInfo.put("fid", if (asset?.fid != null) asset.fid else null)
                assetInfo.put("fileName", info.parentFid)
                // docUrl and docType are sent only once a filePath is known.
                if (!TextUtils.isEmpty(info.filePath)) {
                    assetInfo.put("docUrl", info.filePath)
                    assetInfo.put("docType", info.exportFormat)
                }

                // Each non-null record gives "url", preferring resultUrl, and "secondUrl",
                // preferring originUrl: result "r" and origin "o" give url r and secondUrl o, and
                // origin "o" alone gives o for both. One record with neither URL drops the whole
                // picList, not just that record.
                if (info.picList != null && info.picList.isNotEmpty()) {
                    var allowUploadPic = true
                    val picList = JSONArray()
                    for (record in info.picList) {
                        if (record == null) {
                            continue
                        }
                        val pictureRecord = JSONObject()
                        if (TextUtils.isEmpty(record.resultUrl)
                            && TextUtils.isEmpty(record.originUrl)
                        ) {
                            allowUploadPic = false
                            break
                        }
                        if (!TextUtils.isEmpty(record.resultUrl)) {
                            pictureRecord.put("url", record.resultUrl)
                        } else if (!TextUtils.isEmpty(record.originUrl)) {
                            pictureRecord.put("url", record.originUrl)
                        }
                        if (!TextUtils.isEmpty(record.originUrl)) {
                            pictureRecord.put("secondUrl", record.originUrl)
                        } else if (!TextUtils.isEmpty(record.resultUrl)) {
                            pictureRecord.put("secondUrl", record.resultUrl)
                        }
                        picList.add(pictureRecord)
                    }

                    if (allowUploadPic) {
                        assetInfo.put("picList", picList)
                    }
                }

                assetsList.add(assetInfo)
                params.put("assetsList", assetsList)

                // 绑定请求key
                val bizId = UUID.randomUUID().toString().replace("-", "")

                // bizId is a random UUID without dashes (32 hex characters) and is passed both to
                // ShareLinkCallback and as a request argument. The callback lambda forwards the
                // resulting params to prepareShare with the same span and target.
                requestInternal(
                    "/api/5sweTh56ds78hSh/Sh9jiJu33Gy20",
                    params,
                    ShareLinkResponseData::class.java,
                    ShareLinkCallback(
                        info,
                        { shareLink -> prepareShare(span, shareLink, presenter, type) },
                        bizId,
                        asset
                    ),
                    bizId,
                    true,
                    false,
                    25000,
                    null,
                    true
                )
            } else {
                span?.end()
                presenter.hideLoading()
            }
        }

        // 分享到微信、QQ、钉钉
        @JvmStatic
        private fun shareToPlatform(
            shareInfo: AbsShareExportHandler.ShareParams,
            shareTitle: String?,
            shareImagePath: String?,
            shareTarget: Int,
            presenter: ShareLinkPresenter
        ) {
            // The summary is sourceTime formatted by formatFileSize, or empty when sourceTime is 0
            // or less. The image path is set as both description and image URL.
            val url = shareInfo.filePath
            val shareSummary = if (shareInfo.sourceTime > 0L) FileUtils3.formatFileSize(shareInfo.sourceTime) else ""
            val builder = ShareRequest.Builder()
            builder.setUrl(url)
            builder.setTitle(shareTitle)
            builder.setContent(shareSummary)
            builder.setDescription(shareImagePath)
            builder.setImageUrl(shareImagePath)
            builder.setSourceType(ShareSourceType.LINK)
            val params = builder.build()
            // Assigned in every branch below: 0 gives WECHAT_FRIENDS, 1 gives QQ, 2 gives
            // DING_TALK, and any other target gives a null platform.
            val platform: SharePlatform?
            val shareType = when (shareTarget) {
                0 -> {
                    platform = SharePlatform.WECHAT_FRIENDS
                    ShareConfig.ShareType.WE_CHAT_FRIENDS
                }
                1 -> {
                    platform = SharePlatform.QQ
                    ShareConfig.ShareType.WE_CHAT_FRIENDS
                }
                2 -> {
                    platform = SharePlatform.DING_TALK
                    ShareConfig.ShareType.WE_CHAT_FRIENDS
                }
                else -> {
                    platform = null
                    null
                }
            }

            val activity = AppContextHolder.getActivityContext() as Activity
            val success = ShareLauncher.share(activity, params, platform)
            // The window closes whether or not the share started.
            presenter.closeWithAnimation()
            if (success) {
                // After a successful share, the reflow dialog is flagged only when the config
                // switch is on and the flag is not already set. The stored time defaults to 0, so
                // a dialog that was never shown qualifies on the first share; the threshold is 7 ×
                // 24 × 3600 × 1000 ms.
                if (PelreTo.getParamBoolean("cms_scank_enable_share_reflow", false)
                    && !ReflowActivityView.isShowReflowDialog()
                ) {
                    val lastShowTime = SharedPrefs.getLong("sp_show_reflow_dialog_time", 0L)
                    // 距上次展示已满7天
                    if (System.currentTimeMillis() - lastShowTime >= 604800000L) {
                        ReflowActivityView.setShowReflowDialog(true)
                    }
                }
            }
        }

        @JvmStatic
        fun uploadImages(presenter: ShareLinkPresenter, fileCaches: List<CacheItem.FileCache>?) {
            // Loading is hidden before the print web page opens. The !! throws if fileCaches is
            // null, and each cache key becomes one URL in the list.
            presenter.hideLoading()
            val caches = fileCaches!!
            val urlList: MutableList<String> = ArrayList(caches.size)
            for (fileCache in caches) {
                urlList.add(fileCache.getKey())
            }
            presenter.fileUploader.openPrintWeb(
                presenter.shareLinkFileInfo.entryPoint,
                urlList,
                CyleRioUtils.resolveCacheTexts(urlList),
                null
            )
        }

        // loading移除
        @JvmStatic
        private fun removeLoadingView(presenter: ShareLinkPresenter) {
            // Hides the overlay and detaches it from whatever parent holds it; when it is already
            // detached, only hide() runs.
            Logger2.info(presenter.loadingView)
            presenter.loadingView.hide()
            if (presenter.loadingView.parent != null) {
                val parent =
                    presenter.loadingView.parent as ViewGroup
                parent.removeView(presenter.loadingView)
            }
        }
    }
}
