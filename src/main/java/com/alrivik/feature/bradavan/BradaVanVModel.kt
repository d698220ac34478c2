/*
 * Holds the state and event streams for a full-screen picture viewer window and acts on user
 * requests about the picture being shown. The constructor wraps each PicInfo from the
 * BradaVanContext in a PageVModel. It exposes StateFlows for the entry picture, page index,
 * navigation and overall visibility, and the native-layer flag, plus MutableSharedFlows that the
 * UI emits into and that collectors started in init handle on the main scope. The watermark, crop,
 * origin-download and current-item paths all find the current picture through the first element of
 * the page-index pair. showBradaVan must run before the window can be pushed, and onDestroy
 * cancels the scope and unregisters the network listener.
 */
package com.alrivik.feature.bradavan

import android.text.TextUtils
import android.view.KeyEvent
import com.bririlin.browser.R
import com.alrivik.feature.bradavan.model.EntryAnimVModel
import com.alrivik.feature.bradavan.model.EntryPicInfo
import com.alrivik.feature.bradavan.model.LoadStatus
import com.alrivik.feature.bradavan.model.PageVModel
import com.alrivik.feature.bradavan.model.PicInfo
import com.alrivik.feature.bradavan.model.WebLayerVModel
import com.alrivik.feature.bradavan.view.BradaVanWindow
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.thread.ThreadManager
import crop.CropLauncher
import bridge.delegates.CommonDelegateHolder
import download.PicCountCallback
import download.PicDownloader
import fileext.FileExtensionUtil
import app.host.HostLocator
import jsapi.CropJsApiRequest
import app.network4.NetStateManager
import app.bradavan.load.PicLoader
import bradavan.trace.BradaVanTracer
import windowhost.WindowHost
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Passes the same WindowManager2 to WindowHost and also uses it directly to push and pop the
 * viewer window.
 */
class BradaVanVModel(
    private val bradaVanContext: BradaVanContext,
    private val windowManager: WindowManager2
) : WindowHost(windowManager) {

    val tag = "BradaVanVModel"
    /**
     * Every collector and emit in this class is launched here, so cancelling it in onDestroy stops
     * all of them.
     */
    val scope = MainScope()

    private val downloader: PicDownloader = PicDownloader()
    private val entryState = MutableStateFlow<EntryPicInfo?>(null)
    val entryFlow: StateFlow<EntryPicInfo?> = entryState
    /**
     * Only first is read in this class, as an index into picInfoList. While the pair is null the
     * index becomes -1, so every current-item lookup finds nothing.
     */
    private val pageIndexState = MutableStateFlow<Pair<Int, Int>?>(null)
    val pageIndexFlow: StateFlow<Pair<Int, Int>?> = pageIndexState
    private val navVisibleState = MutableStateFlow(true)
    val navVisibleFlow: StateFlow<Boolean> = navVisibleState
    /**
     * True only when the context's layer type is NATIVE; nothing in this class changes it
     * afterwards.
     */
    private val nativeState = MutableStateFlow(bradaVanContext.layerType == FuncLayerType.NATIVE)
    val nativeFlow: StateFlow<Boolean> = nativeState
    private val visibleState = MutableStateFlow(true)
    val visibleFlow: StateFlow<Boolean> = visibleState

    /**
     * These shared flows have no replay or buffer: an emit with no subscriber is dropped, and with
     * subscribers it suspends until each has received the value.
     */
    private val windowShowEvents = MutableSharedFlow<Any?>()
    /**
     * Exposes the mutable flow itself so views can emit into it; the matching collector is
     * launched in init.
     */
    val windowShowFlow: MutableSharedFlow<Any?>
        get() = windowShowEvents

    private val hideEntryEvents = MutableSharedFlow<Any?>()
    val hideEntryFlow: MutableSharedFlow<Any?>
        get() = hideEntryEvents

    private val entryAnimEvents = MutableSharedFlow<Any?>()
    val entryAnimFlow: MutableSharedFlow<Any?>
        get() = entryAnimEvents

    private val dismissEvents = MutableSharedFlow<Any?>()
    val dismissFlow: MutableSharedFlow<Any?>
        get() = dismissEvents

    private val showOptionsEvents = MutableSharedFlow<Any?>()
    val showOptionsFlow: MutableSharedFlow<Any?>
        get() = showOptionsEvents

    private val saveOriginEvents = MutableSharedFlow<Any?>()
    val saveOriginFlow: MutableSharedFlow<Any?>
        get() = saveOriginEvents

    private val openOriginEvents = MutableSharedFlow<Any?>()
    val openOriginFlow: MutableSharedFlow<Any?>
        get() = openOriginEvents

    private val saveEvents = MutableSharedFlow<Any?>()
    val saveFlow: MutableSharedFlow<Any?>
        get() = saveEvents

    private val removeWatermarkEvents = MutableSharedFlow<Any?>()
    val removeWatermarkFlow: MutableSharedFlow<Any?>
        get() = removeWatermarkEvents
    private val picListEvents = MutableSharedFlow<Any?>()
    val picListEventsFlow: MutableSharedFlow<Any?>
        get() = picListEvents

    /**
     * Despite its name this is a BradaVanTracer; here it is only told when the window is pushed
     * and destroyed in onDestroy.
     */
    val downloadVModel = BradaVanTracer(bradaVanContext)

    //图片列表信息
    var picInfoList: MutableList<PageVModel>? = null
        /**
         * Callers cannot replace the list, but they can still change its contents because the
         * getter returns the MutableList itself.
         */
        private set
    /**
     * entryAnimVModel and webLayerVModel are set in init, but bradaVanWindow is set only in
     * showBradaVan, so pushing before that throws UninitializedPropertyAccessException.
     */
    lateinit var entryAnimVModel: EntryAnimVModel
    lateinit var webLayerVModel: WebLayerVModel
    lateinit var bradaVanWindow: BradaVanWindow

    private var webLayerListener: NetStateManager.NetStateListener? = null

    init {
        val pictures = bradaVanContext.picInfos
        // When the context has no picInfos, picInfoList stays null, and addPicList later ignores
        // every addition.
        if (pictures != null) {
            picInfoList = pictures
                .map {
                    PageVModel(this, it, scope, bradaVanContext.imageLoader)
                }.toMutableList()
        }
        entryAnimVModel = EntryAnimVModel(bradaVanContext, this, bradaVanContext.imageLoader)
        webLayerVModel = WebLayerVModel(bradaVanContext, this)

        if (null == this.webLayerListener) {
            this.webLayerListener = NetworkChangeListener(this)
        }
        // Registered with the same instance that onDestroy removes.
        NetStateManager.getInstance().addListener(webLayerListener!!, false)

        scope.launch {

            // Hide-entry and entry-animation events both just cancel the entry animation.
            hideEntryFlow.collect {
                entryAnimVModel.cancelAnim()

            }

        }

        scope.launch {

            entryAnimFlow.collect {
                entryAnimVModel.cancelAnim()

            }
        }

        scope.launch {
            dismissFlow.collect {
            }

        }

        scope.launch {
            // Both the options and save-origin requests go through runWithPermission, handing it a
            // callback built around this view model.
            showOptionsFlow.collect {
                CommonDelegateHolder.getInstance()
                    .runWithPermission(ViewModelPCallback(this@BradaVanVModel), true, null)
            }

        }
        scope.launch {
            saveOriginFlow.collect {
                CommonDelegateHolder.getInstance()
                    .runWithPermission(ViewModelMCallback(this@BradaVanVModel), true, null)
            }
        }
        scope.launch {
            removeWatermarkFlow.collect {
                // Acts only when there is a current page, its picInfo is non-null and its original
                // image has loaded. Otherwise a loading toast is shown and return@collect ends the
                // handling of this one event, while the collector keeps listening.
                val currentItem = getCurrentItem()
                if (currentItem != null) {
                    val picInfo = currentItem?.picInfo
                    if (picInfo != null) {
                        if (!PicLoader.isOriginPicLoaded(
                                picInfo
                            )
                        ) {
                            ToastManager.getInstance().showToast(
                                R.string.pic_viewer_origin_pic_loading,
                                0
                            )
                            return@collect
                        }
                        // Opens the paint remover on the current picture's local path.
                        HostLocator.getInstance().paintRemoverHelper.openPaintRemoverWindow(
                            picInfo?.path, true
                        )
                    }
                }
            }
        }
        scope.launch {
            // This collector does not save a file: it opens the crop screen for the current
            // picture, behind the same original-loaded gate as the watermark handler.
            saveFlow.collect {
                val currentItem = getCurrentItem()
                if (currentItem != null) {
                    val picInfo = currentItem?.picInfo
                    if (picInfo != null) {
                        if (!PicLoader.isOriginPicLoaded(
                                picInfo
                            )
                        ) {
                            ToastManager.getInstance().showToast(
                                R.string.pic_viewer_origin_pic_loading,
                                0
                            )
                            return@collect
                        }
                        var imgPath = picInfo.path
                        // Uses the picture's cacheId when it is non-empty; otherwise it looks up
                        // an id in the web cache by the picture path.
                        val cloudImgId =
                            if (!TextUtils.isEmpty(picInfo.cacheId)) picInfo.cacheId else HostLocator.getInstance()
                                .webCache.loadFromCache(imgPath)
                        val builder = CropJsApiRequest.Builder()
                        builder.setImageId(cloudImgId)
                        builder.setOriginal(false)
                        val cropRequest = builder.build()
                        val skFeatureHelper =
                            HostLocator.getInstance().skFeatureHelper
                        // Launches only when the request is valid and the feature helper allows
                        // it; otherwise the event has no effect.
                        if (cropRequest.isValid() && skFeatureHelper.canOpenCrop(cropRequest)) {
                            CropLauncher().launch(
                                cropRequest.getImageId(),
                                null,
                                null,
                                null,
                                cropRequest.getSource(),
                                cropRequest.getParams(),
                                false,
                                null,
                                null
                            )
                        }
                    }
                }
            }
        }
        scope.launch {
            openOriginFlow.collect {
                // Open-origin events download the current picture's URL.
                saveCurrentPic(this@BradaVanVModel)
            }
        }
    }

    /**
     * Finds the current page the same way getCurrentItem does, then downloads its URL with the
     * extension from FileExtensionUtil (defaulting to ""), its referer and its useUus flag. An
     * empty URL does nothing, and unlike loadOriginPic there is no original-loaded check.
     */
    private fun saveCurrentPic(vModel: BradaVanVModel) {
        val pictureList = vModel.picInfoList
        if (pictureList.isNullOrEmpty()) {
            return
        }
        // For example, a null pair gives -1 and is skipped, and a pair (3, x) against a 2-item
        // list fails the size check and is skipped.
        val currentIndex = pageIndexFlow.value?.first ?: -1
        if (currentIndex >= 0 && currentIndex < pictureList.size) {
            val item = pictureList[currentIndex]
            val url = item.picInfo?.url
            if (!TextUtils.isEmpty(url)) {
                val suffix = FileExtensionUtil.getExtension(url, "")
                val referer = item?.picInfo?.refUrl
                CommonDelegateHolder.getInstance().downloadPic(
                    url, suffix, referer, item.picInfo.useUus
                )
            }
        }
    }

    /**
     * Queues a download for every page's picture. One SaveCountToastCallback and the same pair of
     * AtomicIntegers and total are shared by every per-picture PicCountCallback, so their counts
     * add up across concurrent downloads; for 5 pages, totalCount is 5.
     */
    fun loadAllPicInfos(vModel: BradaVanVModel) {
        val pictureList = vModel.picInfoList
        if (pictureList.isNullOrEmpty()) {
            return
        }
        val picList = mutableListOf<PicInfo>()
        pictureList.forEach {
            picList.add(it.picInfo)
        }
        val callback = SaveCountToastCallback()
        val totalCount = picList.size
        val failCount = AtomicInteger()
        val successCount = AtomicInteger()

        picList.forEach {
            downloader.download(it, PicCountCallback(failCount, successCount, totalCount, callback))
        }


    }

    /**
     * Downloads only the current picture, and only after its original has loaded; before that it
     * shows the loading toast instead.
     */
    fun loadOriginPic(vModel: BradaVanVModel) {
        val pictureList = vModel.picInfoList
        if (pictureList.isNullOrEmpty()) {
            return
        }
        val currentIndex = pageIndexFlow.value?.first ?: -1
        if (currentIndex >= 0 && currentIndex < pictureList.size) {
            val item = pictureList[currentIndex]
            if (!PicLoader.isOriginPicLoaded(
                    item.picInfo
                )
            ) {
                ToastManager.getInstance().showToast(
                    R.string.pic_viewer_origin_pic_loading,
                    0
                )
            } else {
                downloader.download(
                    item.picInfo, SaveResultToastCallback()
                )
            }
        }
    }

    /**
     * Shared by the first-image wait in showBradaVan and by the timeout posted there, so
     * whichever fires first pushes the window. Removing itself from ThreadManager cancels the
     * other pending copy, and pushBradaVanWindow's attach check keeps a second run from pushing
     * twice.
     */
    private val refreshRunnable = object : Runnable {
        override fun run() {
            tag
            ThreadManager.removeRunnable(this)
            pushWindowOf(this@BradaVanVModel)
        }
    }

    /**
     * Pushes only when the window has no parent and is not attached, so repeated calls from the
     * runnable or a direct push do nothing. The show event is emitted in a new coroutine and is
     * lost if nothing collects windowShowFlow yet.
     */
    private fun pushBradaVanWindow() {
        if (bradaVanWindow.parent == null && !bradaVanWindow.isAttachedToWindow) {
            windowManager.pushWindow(bradaVanWindow, false)
            scope.launch {
                windowShowEvents.emit(null)
            }
            downloadVModel.onWindowPushed()
        }
    }

    private fun pushWindowOf(vModel: BradaVanVModel) {
        vModel.pushBradaVanWindow()
    }

    fun setVisible(visible: Boolean) {
        // The lambda ignores the old value, so this is a plain set; StateFlow skips equal values,
        // so collectors are not re-notified.
        visibleState.update { visible }
    }

    fun setNavVisible(visible: Boolean) {
        navVisibleState.update { visible }
    }

    fun setPageIndex(picIndex: Pair<Int, Int>) {
        pageIndexState.update { picIndex }
    }

    fun setEntry(entry: EntryPicInfo?) {
        entryState.update { entry }
    }

    fun closeWindow() {
        windowManager.popWindow(false)
    }

    /**
     * Returns null for a null or empty list, an unset page index, or an index outside the list.
     */
    fun getCurrentItem(): PageVModel? {
        val pictureList = picInfoList
        if (pictureList.isNullOrEmpty()) {
            return null
        }
        val currentIndex = pageIndexFlow.value?.first ?: -1
        return if (currentIndex >= 0 && currentIndex < pictureList.size) {
            pictureList[currentIndex]
        } else null
    }

    /**
     * Returns the first page whose picId equals the key. A null or empty key returns null, and
     * pages with a null picId are skipped.
     */
    fun findItemByKey(key: String?): PageVModel? {
        if (TextUtils.isEmpty(key)) {
            return null
        }
        val pictureList = picInfoList
        pictureList?.forEach {
            val picId = it?.picInfo?.picId
            if (picId != null) {
                if (TextUtils.equals(picId, key)) {
                    return it
                }
            }
        }
        return null
    }

    /**
     * Finds the page whose picId matches the context's picInfoSource picture; returns null when
     * the list, the source or its picId is missing.
     */
    fun getEntryItem(): PageVModel? {
        val pictureList = picInfoList
        if (pictureList != null) {
            val picId = bradaVanContext.picInfoSource?.picInfo?.picId
            if (picId != null) {
                for (item in pictureList) {
                    if (TextUtils.equals(picId, item.picInfo.picId)) {
                        return item
                    }
                }
            }
        }
        return null
    }

    /**
     * Appends a PageVModel per new PicInfo, reports the new total to webLayerVModel (3 existing
     * plus 2 added gives 5), then emits a list-changed event.
     */
    fun addPicList(picInfoList: List<PicInfo>) {
        if (this.picInfoList == null) {
            return
        }
        picInfoList.forEach {
            val page = PageVModel(this, it, scope, bradaVanContext.imageLoader)
            this.picInfoList!!.add(page)
        }
        webLayerVModel.onAddPicList(this.picInfoList!!.size)
        scope.launch {
            picListEvents.emit(null)
        }
    }

    /**
     * When waitForFirstImage is set, the window is pushed once the entry picture stops LOADING or
     * after waitTime milliseconds, whichever comes first; otherwise it is pushed at once.
     */
    fun showBradaVan(window: BradaVanWindow) {
        this.bradaVanWindow = window
        //等待首图加载完成或超时后再显示窗口
        if (bradaVanContext.anim.waitForFirstImage) {
            val entry = entryState.value
            if (entry != null) {
                // The try covers only starting the coroutine; launch returns at once, so
                // exceptions thrown inside it are not caught here.
                try {
                    scope.launch {
                        // entry.index is used as a position in picInfoList; an index outside the
                        // list yields no item, so only the delayed runnable then shows the
                        // window.
                        val item = picInfoList?.getOrNull(entry.index)
                        // Emits a page event to the entry item, suspending until its subscribers
                        // receive it, then waits for the first load status other than LOADING;
                        // take(1) ends collection after that.
                        item?.pageEvents?.emit(null)
                        item?.picInfo?.loadStatus?.filter { it != LoadStatus.LOADING }
                            ?.take(1)?.collect {
                                tag
                                it.toString()
                                // Hands the shared runnable to the UI thread, where it also drops
                                // the pending timeout copy.
                                ThreadManager.runOnUiThread(refreshRunnable)
                            }
                    }
                } catch (ignore: Exception) {
                }
            }
            // Posted even when entry is null, so the timeout alone then shows the window; with a
            // waitTime of 500 the push happens at 500 ms unless loading finished earlier.
            ThreadManager.postDelayed(2, refreshRunnable, bradaVanContext.anim.waitTime.toLong())
        } else {
            pushBradaVanWindow()
        }
    }

    /**
     * Cancelling the scope stops every collector and any pending emit before the web layer and
     * tracer are torn down and the network listener is removed.
     */
    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
        webLayerVModel.destory()
        downloadVModel.destroy()
        NetStateManager.getInstance().removeListener(webLayerListener)
    }

    /**
     * Back is consumed on ACTION_UP: the web layer handles it first, and only if it declines is
     * the entry animation cancelled. Other keys, and back's ACTION_DOWN, go to the superclass.
     */
    override fun onWindowKeyEvent(window: AbsWindow?, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            if (!webLayerVModel.onSystemBack()) {
                entryAnimVModel.cancelAnim()
            }
            return true
        }
        return super.onWindowKeyEvent(window, keyCode, event)
    }

}
