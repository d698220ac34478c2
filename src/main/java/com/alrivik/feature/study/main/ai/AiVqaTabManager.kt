/*
 * Runs the AI visual-question camera tab. The init block picks one of two modes. CaptureMore
 * applies when the extras carry MorePicParams; otherwise the tab runs in Normal mode. That choice
 * fixes the delegate, the toast policy and the picture limit, and init wires bottom-menu events
 * and continuous-mode changes into VQAMultiTakePicProcess. createEffect builds the view effect,
 * makes this manager an observer of the effect's lifecycle, and sends sample items to
 * loadSampleFile on a worker thread. onActive binds a VqaImageInfoFactory session once, arms
 * realtime QR detection and may show a redirect toast; onInactive undoes tab-change state. The
 * companion helpers turn files into cached photos and submit picked images, with qrRedirecting
 * allowing one redirect or submit per activation.
 */
package com.alrivik.feature.study.main.ai

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.webkit.ValueCallback
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import app.context2.AppContextHolder
import app.camera4.CameraSampleRepository
import app.camera4.VqaBannerManager
import app.camera6.CameraTabHelper
import com.bririlin.browser.R
import com.uc.base.net.unet.impl.UnetManager
import com.uc.sdk.cms.CMSService
import com.alrivik.feature.aichat.stat.AIChatStatConstants
import com.alrivik.feature.study.edit.task.main.MorePicParams
import com.alrivik.feature.study.edit.task.main.PaperThumbnailViewModel
import com.alrivik.feature.study.edit.task.main.TakePicContinuesMode
import com.alrivik.feature.study.home.tab.NorsaNixID
import com.alrivik.feature.study.home.tab.biz.CameraSampleCMSItem
import com.alrivik.feature.study.home.tab.biz.VqaBottomTipCmsItem
import com.alrivik.feature.study.home.toast.TipsToastUIData
import com.alrivik.feature.study.main.ActionContract
import com.alrivik.feature.study.main.detector.OpenUrlQSRealtimeQRCodeHelper
import com.alrivik.feature.study.main.detector.QSRealtimeQRCodeHelper
import com.alrivik.feature.study.main.detector.qsdetector.DrataTraResultItem
import com.alrivik.feature.study.main.effect.GeneralEffect
import com.alrivik.feature.study.main.model.CameraTipsDialogModel
import com.alrivik.feature.study.main.tab.CameraEffectTab
import com.alrivik.feature.study.main.tab.CameraTabContext
import com.alrivik.feature.study.main.tab.CameraTabManager
import com.alrivik.feature.study.main.tab.ICameraTabLifeCycle
import com.alrivik.feature.study.main.tab.config.CameraTabConfig
import com.alrivik.feature.study.main.tab.config.TopBarLogoType
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.usbextend.model.FileType
import com.alrivik.brivanix.cache.CacheItem
import com.alrivik.feature.study.main.standard.ImageItem2
import com.alrivik.brivanix.cache.CacheManager
import com.ucweb.common.util.thread.ThreadManager
import app.support.MainThreadExecutor
import fileutil.FileUtils
import filetype.TransformListener as FileTypeResolver
import settings.SettingsManager
import renneto.RenneToKeys
import app.camera.brightness.StudyWindowCallback
import app.sysinfo.DimenUtil
import tabconfig.CameraConfig
import tabconfig.CameraSettings
import tabconfig.DisplayConfig
import util.StringUtils
import app.scan.vmodel.CameraTabLiveData
import app.scan.vmodel.CameraTabViewModel
import app.scan.vmodel.ExtendedViewModelHub
import app.scan.vmodel.PaperScanVModel
import java.io.File

class AiVqaTabManager(tabContext: CameraTabContext) : CameraTabManager(tabContext) {

    private val takePicProcess: VQAMultiTakePicProcess
    /**
     * Stays null until the first onActive. takePicProcess is constructed in init with this null
     * value and only receives the real session through bind.
     */
    private var vqaSession: VqaImageInfoFactory? = null
    private var aiVqaEffect: AiVqaEffect? = null
    /**
     * Only created in onCreate for Normal mode, so in CaptureMore every use through ?. does
     * nothing.
     */
    private var qrCodeHelper: QSRealtimeQRCodeHelper? = null
    /**
     * Guards onActive so the session is created and bound on the first activation only, not on
     * every return to the tab.
     */
    private var activated = false
    private var maxPicNum = 1
    private val windowMode: WindowMode
    private val captureController: AiChatDelegate
    private val tabSession: StudyWindowCallback
    /**
     * A latch shared by the QR helper's openSingleQRCodeUrl and submitVqaImages. Whichever sets it
     * first blocks the other until onActive clears it again.
     */
    private var qrRedirecting = false
    /**
     * Decides whether onActive shows the QR redirect toast. It is built with the host's QR
     * redirect flag in Normal mode and with false in CaptureMore.
     */
    private val redirectState: VqaToastPolicy

    private val bottomMenuModel: BottomMenuVModel =
        tabContext.serviceLocator.getViewModel(BottomMenuVModel::class.java)

    override fun getDisplayConfig(): DisplayConfig {
        // A missing "key_enable_show_tips" extra leaves the config's show-tips value as it comes
        // from AI_VQA_DISPLAY_CONFIG; only an explicit true or false overrides it.
        val showTipsConfig = mCameraViewModel.extras.get("key_enable_show_tips") as Boolean?
        val c = CameraTabConfig.AI_VQA_DISPLAY_CONFIG
        if (showTipsConfig != null) {
            c.setShowTips(showTipsConfig)
        }
        return c
    }

    override fun destroy() {
        super.destroy()
        // Drops the banner CMS listener after the base teardown has run.
        CMSService.getInstance().removeConfigListener("vqa_tab_banner_data")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    override fun onCreate() {
        // Starts the toast observation before the QR helper, which is given mToastVModel, can post
        // to it.
        mToastVModel.startObserving()
        if (windowMode === WindowMode.Normal) {
            qrCodeHelper = object : OpenUrlQSRealtimeQRCodeHelper(
                QSRealtimeQRCodeHelper.StreamMode.ElveLia,
                mToastVModel,
                this@AiVqaTabManager,
                mCameraTabData.detectManager
            ) {
                override fun openSingleQRCodeUrl(item: DrataTraResultItem) {
                    // Ignores further QR results once a redirect or submit has started in this
                    // activation; onActive resets the flag.
                    if (qrRedirecting) {
                        return
                    }
                    qrRedirecting = true
                    super.openSingleQRCodeUrl(item)
                }
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    override fun onResume() {
        // Refreshes the preview on resume, as onActive also does, so the preview is current
        // whichever event arrives.
        takePicProcess.updatePreviewState()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onTabDestroy() {
        // Runs on the lifecycle this manager observes, which createEffect ties to the effect's
        // lifecycle.
        takePicProcess.release()
    }

    override fun createEffect(): CameraEffectTab {
        // The continuous-mode LiveData is passed only when more than one picture is allowed. For
        // example, CaptureMore with a limit of 1 hands the effect null, so its continue toggle has
        // no data.
        aiVqaEffect = AiVqaEffect(mCameraViewModel.context, "", mCameraViewModel,
            if (maxPicNum > 1) mCameraViewModel.getViewModel(
                PaperScanVModel::class.java
            ).continuousMode else null, true
        ).apply {
            bindToastViewModel(mToastVModel)
            // Registers the manager so its ON_CREATE, ON_RESUME and ON_DESTROY handlers follow the
            // effect's lifecycle.
            lifecycle.addObserver(this@AiVqaTabManager)
            takePicProcess.attachToView(
                AppContextHolder.getApplicationContext(),
                this, this
            )
        }
        mCameraViewModel.getViewModel(CameraTabLiveData::class.java)
            .tipsDialogSecondary
            .observe(
                aiVqaEffect!!,
                CameraTipsObserver(this)
            )
        val manager = this
        mCameraViewModel.getViewModel(CameraTabLiveData::class.java).sampleItem.observe(
            aiVqaEffect!!, Observer { paramItem ->
                paramItem?.let {
                    // Loads the file off the main thread, then posts null so the same item is not
                    // handled again. The let skips that null on the next observation.
                    ThreadManager.execute { loadSampleFile(manager, it) }
                    manager.mCameraViewModel.getViewModel(CameraTabLiveData::class.java).sampleItem.postValue(
                        null
                    )
                }
            }
        )
        return aiVqaEffect!!
    }

    override fun getCameraConfig(): CameraConfig {
        val c = CameraConfig()
        c.setNormalMode(windowMode === WindowMode.Normal)
        // The image picker is shown unless the extra is explicitly false, while the file picker
        // needs an explicit true. With neither extra set, images are offered and files are not.
        val showImagePicker = mCameraViewModel.extras.get("key_enable_image_picker") as Boolean?
        c.setShowImagePicker(showImagePicker != false)
        val showFilePicker = mCameraViewModel.extras.get("key_enable_file_picker") as Boolean?
        c.setShowFilePicker(showFilePicker == true)
        return c
    }

    override fun getCameraSettings(): CameraSettings {
        val s = CameraSettings()
        s.setShowLogo(true)
        s.setLogoType(TopBarLogoType.TYPE_AI)
        return s
    }

    override fun handleAction(params: ActionContract.ActionParams2?): Boolean {
        // displayMode is used as the picture count. Below 1, the action is consumed without
        // opening anything. For example, 3 opens a picker for three images honouring the immersive
        // flag, and 1 opens a single, non-immersive picker.
        val count = bottomMenuModel.displayMode
        if (count < 1) return true
        val manager = this
        ThreadManager.post(2) {
            if (count > 1) {
                takePicProcess.openImagePicker(
                    count, NorsaNixID.AI_VQA,
                    manager.bottomMenuModel.isImmersive
                )
            } else {
                takePicProcess.openImagePicker(1, NorsaNixID.AI_VQA, false)
            }
        }
        return true
    }

    override fun onActive() {
        super.onActive()
        // First activation only: creates the session and binds it with a listener that calls back
        // into this manager.
        if (!activated) {
            activated = true
            vqaSession = VqaImageInfoFactory("ai_vqa")
            takePicProcess.bind(vqaSession!!, AiVqaTabListener(this))
        }
        // Re-arms QR redirects and submission for this activation.
        qrRedirecting = false
        bottomMenuModel.apply {
            leftImageLiveData.setValue(CameraTabHelper.isAllToolsVisible())
            loadingLiveData.setValue(true)
        }
        takePicProcess.updatePreviewState()
        AIVqaPreConnectHelper.preConnect()
        val helper: QSRealtimeQRCodeHelper? = qrCodeHelper
        // Realtime QR detection is enabled only in Normal mode, where the helper exists, and only
        // when continuous capture is off. setContinuousCapture keeps the same rule afterwards.
        if (helper != null
            && !(mCameraViewModel.getViewModel(
                PaperScanVModel::class.java
            ).continuousMode.value as Boolean)
        ) {
            helper.enable()
        }
        // Preconnects to the upload host named in CMS config, falling back to a built-in host when
        // no value is configured.
        val kmpUploadHost =
            CMSService.getInstance().getParamConfig(
                "cms_aichat_kmp_upload_android_host",
                "https://workspace-m.example"
            )
        val unet = UnetManager.getInstance()
        unet.addPreconnection(kmpUploadHost, 1)
        val toastPolicy = redirectState
        if (toastPolicy.shouldShowVqaToast()) {
            // Shows the redirect toast for 3000 ms.
            mToastVModel.tipsToast.postValue(
                TipsToastUIData(
                    ResourceUtil.getString(R.string.sk_qrcode_redirect_ai_vqa_toast),
                    3000L
                )
            )
            val now = System.currentTimeMillis()
            // The first-shown time is written only while it is still 0, so it keeps the earliest
            // showing; the last-shown time below is overwritten each time.
            if (SettingsManager.getInstance().getLong(
                    "qrcode_redirect_ai_vqa_fisrt_toast_shown",
                    0L
                ) == 0L
            ) {
                SettingsManager.getInstance().setLong("qrcode_redirect_ai_vqa_fisrt_toast_shown", now)
            }
            SettingsManager.getInstance()
                .setLong(
                    "qrcode_redirect_ai_vqa_toast_shown",
                    now
                )
        }
    }

    override fun onInactive() {
        super.onInactive()
        // Only a switch to another tab resets the shared state: stat, left image, take-pic QR flag
        // and tab params. Every deactivation disables the QR helper and clears the toast.
        if (getTriggerFactor() === ICameraTabLifeCycle.TriggerFactor.TAB_CHANGE) {
            captureController.reportStat(null)
            bottomMenuModel.leftImageLiveData.setValue(true)
            takePicProcess.setQrCodeEnabled(false)
            mCameraViewModel.getViewModel(CameraTabViewModel::class.java).paramsLiveData
                .setValue(null)
        }
        qrCodeHelper?.disable()
        mToastVModel.tipsToast.postValue(null)
    }

    override fun handleBackPressed(): Boolean {
        // When the exit dialog is shown, back is consumed and the chat session continues.
        // Otherwise the session ends and false lets back propagate.
        val showExitDialog = takePicProcess.showExitDialog()
        if (!showExitDialog) {
            captureController.endSession()
        }
        return showExitDialog
    }

    /**
     * Continuous capture and realtime QR detection exclude each other: multi-picture mode turns
     * the helper off, and single mode turns it back on.
     */
    private fun setContinuousCapture(enable: Boolean) {
        takePicProcess.apply {
            if (enable) {
                setContinuesMode(TakePicContinuesMode.FORCE_CONTINUES)
                qrCodeHelper?.disable()
            } else {
                setContinuesMode(TakePicContinuesMode.FORCE_SINGLE)
                qrCodeHelper?.enable()
            }
        }
    }

    /**
     * Adds a bottom tip view at least 210 dp wide and 60 dp tall, centred at the bottom. Any event
     * signal dismisses it, and it shows the banner fetched for the host's scene, or "default".
     */
    private class AiVqaEffect(context: Context, text: String, viewModel: ExtendedViewModelHub, data: MutableLiveData<Boolean>?, enabled: Boolean) :
        GeneralEffect(context, text, viewModel, data, enabled) {
        private val bottomTipView = AiBottomTipView(this.context, session)
        init {
            bottomTipView.minimumWidth = DimenUtil.dpToPxI(210f)
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPxI(60f)).apply {
                gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                addView(bottomTipView, this)
            }
            val s = session.host.getString(RenneToKeys.BANNER_SCENE, "default")
            session.getViewModel(CameraTabLiveData::class.java).eventSignal.observeEventForever {
                if (it != null) {
                    bottomTipView.dismiss()
                }
            }
            // A null banner item leaves the tip view unbound.
            VqaBannerManager.requestBanner(s, ValueCallback<VqaBottomTipCmsItem> { item ->
                if (item != null) {
                    bottomTipView.bindItem(item)
                }
            })
        }
        override fun initContinueView(viewModel: ExtendedViewModelHub, data: MutableLiveData<Boolean>?) {
            // The labels are set before super builds the continue view, so that view can use them.
            continueText1 = "拍单图"
            continueText2 = "拍多图"
            super.initContinueView(viewModel, data)
        }
    }

    enum class WindowMode {
        CaptureMore,
        Normal
    }

    init {
        // takePicProcess is created first because both mode branches below call setMaxCount on it.
        mCameraViewModel.getViewModel(CameraTabLiveData::class.java).norsaNixOn.postValue(false)
        tabSession = tabContext.componentHost
        takePicProcess = object : VQAMultiTakePicProcess(
            mCameraViewModel, this,
            mCameraSession, vqaSession, null
        ) {
            // Besides the base restore, clears the exit flag and, in CaptureMore only, the enter
            // flag.
            override fun restoreBottomMenu() {
                super.restoreBottomMenu()
                bottomMenuModel.exitLiveData.postValue(false)
                if (windowMode === WindowMode.CaptureMore) bottomMenuModel.enterLiveData.postValue(
                    false
                )
            }
        }
        val pMorePicParams = mCameraViewModel.extras["key_more_pic_params"]
        // MorePicParams in the extras selects CaptureMore. Its picture limit comes from
        // "key_take_pic_max_num", which must then hold an Int for the cast to succeed.
        if (pMorePicParams is MorePicParams) {
            windowMode = WindowMode.CaptureMore
            captureController = AiChatDelegateAdapter(mCameraViewModel)
            maxPicNum = mCameraViewModel.extras["key_take_pic_max_num"] as Int
            takePicProcess.setMaxCount(maxPicNum)
            redirectState = VqaToastPolicy(false)
        } else {
            windowMode = WindowMode.Normal
            captureController = AiChatCameraSender(mCameraViewModel)
            // Normal mode uses the CMS-configured capture limit, which defaults to 10.
            maxPicNum = MAX_CAPTURE_COUNT
            takePicProcess.setMaxCount(maxPicNum)
            // The host's QR redirect flag drives three things: the take-pic process QR mode, the
            // toast policy and a QR camera stat.
            val isQRCode = mCameraViewModel.host.getValue(RenneToKeys.QRCODE_RECORD_REDIRECT, false) == true
            takePicProcess.setQrCodeEnabled(isQRCode)
            redirectState = VqaToastPolicy(isQRCode)
            if (isQRCode) {
                captureController.reportStat(AIChatStatConstants.QRCodeCamera)
            }
        }
        val enableFilePicker =
            mCameraViewModel.extras["key_enable_file_picker"] as Boolean?
        bottomMenuModel.firstLiveData.value = enableFilePicker == true
        val enablePick = mCameraViewModel.extras["key_enable_image_picker"] as Boolean?
        bottomMenuModel.scanEnabledLiveData.value = enablePick ?: true
        // The initial mode follows the limit: 10 gives continuous capture and 1 gives single.
        // qrCodeHelper is still null here, so only the take-pic mode changes; later toggles arrive
        // through the observer.
        setContinuousCapture(maxPicNum > 1)
        mCameraViewModel.getViewModel(PaperScanVModel::class.java).continuousMode
            .observe(
                this
            ) { bool ->
                setContinuousCapture(bool)
            }
        val manager = this
        // deleteEvent reports a photo import click and selectEvent a shoot click. Both, like
        // boolEvent, then send eventSignal, which dismisses AiVqaEffect's bottom tip.
        bottomMenuModel.deleteEvent.observeEvent(
            this
        ) {
            TakeMoreStatReporter.reportPhotoImportClick(
                mCameraViewModel.getViewModel(CameraTabViewModel::class.java).currentSubTabLiveData.value,
                mCameraViewModel.host,
                mCameraViewModel.extras,
                mCameraViewModel.getViewModel(PaperScanVModel::class.java).continuousMode.value == true
            )
            mCameraViewModel.getViewModel(CameraTabLiveData::class.java).eventSignal.sendEvent(Any())
        }
        bottomMenuModel.selectEvent.observeEvent(this
        ) {
            TakeMoreStatReporter.reportShootClick(
                mCameraViewModel.getViewModel(CameraTabViewModel::class.java).currentSubTabLiveData.value,
                mCameraViewModel.host,
                mCameraViewModel.extras,
                mCameraViewModel.getViewModel(PaperScanVModel::class.java).continuousMode.value == true
            )
            mCameraViewModel.getViewModel(CameraTabLiveData::class.java).eventSignal.sendEvent(Any())
        }
        bottomMenuModel.boolEvent.observeEvent(this
        ) {
            mCameraViewModel.getViewModel(CameraTabLiveData::class.java).eventSignal.sendEvent(Any())
        }
        val thumbnailViewModel = mCameraViewModel.getViewModel(PaperThumbnailViewModel::class.java)
        if (thumbnailViewModel != null) {
            thumbnailViewModel.pageData
                .observe(
                    manager
                ) {
                    // The title flag is true only when there is no page data and the tab is in
                    // Normal mode.
                    bottomMenuModel.titleLiveData.value =
                        (it == null && windowMode === WindowMode.Normal)
                    mCameraViewModel.getViewModel(CameraTabLiveData::class.java).eventSignal.sendEvent(Any())
                }
        }
    }

    companion object {
        const val DEFAULT_PAGE_INDEX = 0
        /**
         * Read once when the companion initialises. A missing or unparsable config value gives 10.
         */
        private val MAX_CAPTURE_COUNT: Int = StringUtils.parseIntOrDefault(CMSService.getInstance().getParamConfig(
            "cd_ai_camera_max_capture_count",null
        ), 10)

        @JvmStatic
        fun loadSampleFile(manager: AiVqaTabManager, item: CameraSampleCMSItem) {
            if (item.inAssets) {
                val filePathFuture = item.filePathFuture
                if (filePathFuture?.isDone == true) {
                    runCatching {
                        (filePathFuture.get() as String).let {
                            if (!StringUtils.isEmpty(it)) {
                                manager.addFileToCapture(File(it))
                            } else {
                                val sampleFuture = CameraSampleRepository.getSampleFileFuture(item.sampleImage)
                                item.filePathFuture = sampleFuture
                                sampleFuture!!.addListener({
                                    runCatching {
                                        manager.addFileToCapture(File(sampleFuture.get() as String))
                                    }
                                }, MainThreadExecutor.getInstance())
                            }
                        }
                    }
                } else {
                    // The listener runs on the main-thread executor, so addFileToCapture always
                    // runs there on this path.
                    filePathFuture!!.addListener({
                        runCatching {
                            manager.addFileToCapture(File(filePathFuture.get() as String))
                        }
                    }, MainThreadExecutor.getInstance())
                }
            } else {
                manager.addFileToCapture(File(item.saveDir + File.separator + item.sampleImage))
            }
        }

        private fun AiVqaTabManager.addFileToCapture(file: File?) {
            // Missing or null files are skipped. Others are registered in the cache with the same
            // 600000L argument as cacheSampleImage before being added as photos.
            if (file != null && file.exists()) {
                val fileCache = CacheItem.FileCache(600000L)
                fileCache.setFilePath(file.absolutePath)
                CacheManager.getInstance().cacher.put(fileCache)
                takePicProcess.addPhoto(fileCache, false, null)
            }
        }

        @JvmStatic
        fun cacheSampleImage(manager: AiVqaTabManager, model: CameraTipsDialogModel) {
            var file = CameraTipsDialogModel.getImgFromSample(model)
            if (file != null) {
                try {
                    // A sample whose name is not an image type gets the URL's extension appended.
                    // For example, if getExtension returns "png", /x/abc is renamed to /x/abc.png.
                    // If the rename fails or anything throws, the original file is used.
                    if (FileTypeResolver.getFileType(file.name) != FileType.IMAGE) {
                        val sampleUrl = model.sampleUrl
                        if (!TextUtils.isEmpty(sampleUrl)) {
                            val ext = FileUtils.getExtension(sampleUrl)
                            if (!TextUtils.isEmpty(ext)) {
                                val newPath = file.absolutePath + "." + ext
                                if (FileUtils.renameFile(file, newPath)) {
                                    file = File(newPath)
                                }
                            }
                        }
                    }
                } catch (ignored: Exception) {
                }
                val fileCache = CacheItem.FileCache(600000L)
                fileCache.setFilePath(file.absolutePath)
                CacheManager.getInstance().cacher.put(fileCache)
                manager.takePicProcess.addPhoto(fileCache, false, null)
            }
        }

        @JvmStatic
        fun submitVqaImages(manager: AiVqaTabManager, list: MutableList<ImageItem2>, imageIdsStr: String) {
            // A second submission is dropped until the next onActive. The flag stays set even when
            // the delegate declines.
            if (manager.qrRedirecting) return
            manager.qrRedirecting = true
            if (manager.captureController.submitResults(
                    list,
                    imageIdsStr, manager.aiVqaEffect?.viewParamsMap
                )
            ) {
                // The window is hidden only when the delegate reports that it accepted the images.
                manager.tabSession.switchWindowVisibility(false)
            }
        }

        /** The session bound in the first onActive; AiVqaTabListener is only called after that bind. */
        @JvmStatic
        fun getSession(manager: AiVqaTabManager): VqaImageInfoFactory = manager.vqaSession!!

        @JvmStatic
        fun getChatDelegate(manager: AiVqaTabManager): AiChatDelegate = manager.captureController

        @JvmStatic
        fun getTakePicProcess(manager: AiVqaTabManager): VQAMultiTakePicProcess = manager.takePicProcess

        @JvmStatic
        fun submitPages(manager: AiVqaTabManager, list: MutableList<ImageItem2>, imageIdsStr: String) =
            submitVqaImages(manager, list, imageIdsStr)
    }
}
