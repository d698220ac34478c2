/*
 * Coordinates the translation views of a multi-page paper result: it reacts to live-data events
 * from the view model, loads each page's translation data and hands it to outline, section and web
 * windows or to the clipboard. Most user actions follow the same path: wait for the current page's
 * load future from the window manager, record a stat event, then call fetchTranslationData.
 * fetchTranslationData answers at once when the cached result already has an image, and otherwise
 * downloads and caches it on a worker thread. Results flow back as (fromSelectedPage,
 * RemoverResult) pairs, and the shared live data in liveDataHolder carries state between this
 * presenter and the windows it opens. JS bridge requests enter through handleRequestTranslate and
 * handleSwitchIndex.
 */
package app.paper

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.util.Pair
import android.webkit.ValueCallback
import android.widget.Toast
import app.camera.jsbridge.CameraJsApiHandler
import app.camera.jsbridge.ImageActionParams
import app.keyboard.AppContext
import message.EventDispatcher
import message.MessageIds
import app.paper.result.ActionExecutor
import app.paper.result.ActionResult
import app.remover.RemoverResultRepository
import app.stat4.SpmUtils
import app.stat4.StatEvent
import app.support.MainThreadExecutor
import app.translate2.PickupWordsConfig
import app.translation.TranslateBridge
import app.util5.StringUtils2
import codec.UrlUtils as Md5Utils
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.bririlin.browser.R
import com.uc.base.jssdk.JsSdkManager
import com.uc.sdk.cms.CMSService
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.audio.utils.XunfeiHelper
import com.alrivik.feature.study.edit.CyleRioViewModel
import com.alrivik.feature.study.edit.CyleRioWindowManager
import com.alrivik.feature.study.edit.CyleRioMarker
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModel
import com.alrivik.feature.study.edit.result.PaperPageModel
import com.alrivik.feature.study.edit.result.data.TranslateArgs
import com.alrivik.feature.study.main.translation.TranslateResult
import com.alrivik.feature.study.result.LifecycleDispatcher
import com.alrivik.feature.webwindow.WebWindowParams
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.alrivik.brivanix.cache.CacheItem.SmartImageCache
import com.ucweb.common.util.thread.ThreadManager
import org.json.JSONArray
import org.json.JSONObject
import renneto.RenneToKeys
import study.translate.outline.OutlineState
import kotlin.math.min

/**
 * Presenter that turns view model events into translation loads, windows and stat events.
 * taskProvider is cast to CyleRioWindowManager wherever a page future is needed, so it must be
 * that type at runtime.
 */
class PaperTranslatePresenter(
    private val viewModel: CyleRioViewModel,
    private val taskProvider: CyleRioMarker,
    lifeCircleOwner: LifecycleDispatcher
) {
    /**
     * Shared live data. Several of its members are passed by reference into other windows, so
     * those windows and this presenter see the same instances.
     */
    private val liveDataHolder: CyleRioLiveData = viewModel.liveDataHolder
    /**
     * Kept as a single instance so that cancelAutoDismiss can remove exactly the callback that
     * autoDismissPanel posted.
     */
    private val dismissRunnable = Runnable { this.clearLoadingState() }
    /**
     * Holds the data for the edit-original-text web page. It is filled in openEditOriginText, and
     * releaseTaskQueue detaches its listener.
     */
    private val taskQueue: TranslateBridge = TranslateBridge()
    /**
     * One-shot flag. It starts true and is cleared on the first preloadSpeechResources call, so
     * the speech library is loaded at most once per presenter.
     */
    private var speechLibLoaded = true

    init {
        // countLiveData and pageIndexLiveData are observed without an owner, so they stay active
        // after the lifecycle owner ends. The other observers stop with lifeCircleOwner.
        liveDataHolder.countLiveData.observeForever(this::onPageIndexChanged)
        liveDataHolder.shareLiveData.observe(lifeCircleOwner, this::onBoxSelectTranslate)
        liveDataHolder.exportLiveData.observe(lifeCircleOwner, this::onSectionTranslateClick)
        liveDataHolder.errorLiveData.observe(lifeCircleOwner, this::openEditOriginText)
        liveDataHolder.saveEventLiveData.observe(lifeCircleOwner, this::onCopyTargetLanguageClick)
        liveDataHolder.cancelLiveData.observe(lifeCircleOwner, this::cancelAutoDismiss)
        liveDataHolder.pageIndexLiveData.observeForever(this::updatePageIndex)
        liveDataHolder.cropLiveData.observe(lifeCircleOwner, this::preloadSpeechResources)
        // Registers a listener object built around this presenter on the task bridge.
        // releaseTaskQueue removes it again.
        taskQueue.setListener(app.paper.TranslateBridge(this))
        // Auto dismiss is armed only when explicit translate args exist, the config flag is "1"
        // (its default) and a current page exists. It fires after that page's load future
        // completes.
        if (viewModel.translateArgsLiveData.value != null
            && "1" == CMSService.getInstance().getParamConfig("enable_trans_panel_auto_dismiss", "1")
            && viewModel.getCurrentPreviewModel() != null
        ) {
            (taskProvider as CyleRioWindowManager).loadPageFuture(viewModel.currentPreviewModel!!)
                .addListener(this::autoDismissPanel, MainThreadExecutor.getInstance())
        }
        // Reports the result-shown stat once the current page has loaded. This needs translate
        // args, a current page and an edit context.
        if (viewModel.translateArgsLiveData.value != null && viewModel.currentPreviewModel != null
            && viewModel.getEditContext() != null
        ) {
            (taskProvider as CyleRioWindowManager).loadPageFuture(viewModel.currentPreviewModel!!)
                .addListener(this::reportResultShown, MainThreadExecutor.getInstance())
        }
    }

    /**
     * Opens the web page for editing the recognized source text. A page without a translation
     * result gets a toast instead, but only when args.origin is true.
     */
    fun openEditOriginText(arg: Any?) {
        val args = this.resolveLanguageConfig()
        // The future is only a gate here: with no current page, or no future for it, the method
        // returns before any stat is sent.
        val future = (if (viewModel.currentPreviewModel != null) (taskProvider as CyleRioWindowManager).loadPageFuture(
            viewModel.currentPreviewModel!!
        ) else null) ?: return
        val preview = viewModel.currentPreviewModel
        val pageModel = preview!!.pageModel
        val context = viewModel.getEditContext()
        val args0 = HashMap<String, String>()
        args0.putAll(context!!.statParams)
        val owner = pageModel?.mainPage
        if (owner != null) {
            args0["pic_url"] = owner.resultType.orEmpty()
        }
        val event = StatEvent.buildEvent(
            "page_visual_result",
            "source_language_edit_click",
            SpmUtils.joinWithDots("visual", "result", "source_language_edit", "click"),
            "visual"
        )
        StatAgent.trackEvent(event, args0)
        // The translation must exist before the web page opens, because taskQueue.setData passes
        // it on together with the main page's result type and the language pair.
        val from = findTranslateResult(pageModel!!)
        if (from != null) {
            taskQueue.setData(from, owner!!.resultType, args.sourceLang, args.targetLang)
            val params = WebWindowParams()
            val cmsService = CMSService.getInstance()
            // The page URL comes from remote config, with a built-in default.
            params.channel = cmsService.getParamConfig(
                "cms_trans_edit_origin_url",
                "https://vt.camera.example/blm/camera-translate-478/index?uc_biz_str=OPT%3AHANDLE_BACK_EVENT%401%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ABACK_BTN_STYLE%400%7COPT%3ANIGHT_MODE_MASK%400%7COPT%3Aqk_long_clk%400%7Cqk_enable_gesture%3Afalse&webCompass=true#/edit-original-text"
            )
            // The load callback receives this presenter so the web page can call back into it.
            params.shareConfig = WebViewLoadCallback(this)
            EventDispatcher.getInstance().send(MessageIds.MSG_OPEN_WEB_WINDOW, 0, 0, params)
        } else if (args.origin) {
            ToastManager.getInstance().showToast(
                ResourceUtil.getString(R.string.TransResultPresenter_5ff1f88b),
                Toast.LENGTH_SHORT
            )
        }
    }

    /**
     * Loads a page's data without showing the loading indicator (clearLoading = false) and
     * publishes it through onTranslateResultReady.
     */
    fun requestTranslation(pagePreviewViewModel: PagePreviewViewModel<PaperPageModel>) {
        fetchTranslationData(
            pagePreviewViewModel,
            { value: Pair<Boolean, Any?>? -> this.onTranslateResultReady(pagePreviewViewModel, value!!) },
            false
        )
    }

    /**
     * The result is cleared before loading so observers of resultLiveData do not show the previous
     * page's data. The loaded data is then sent to the section translate window.
     */
    fun refreshTranslation() {
        liveDataHolder.resultLiveData.postValue(null)
        val viewModel1 = viewModel.currentPreviewModel ?: return
        fetchTranslationData(
            viewModel1,
            ValueCallback<Pair<Boolean, Any?>?> { value: Pair<Boolean, Any?>? ->
                this.sendPageUpdateEvent(
                    value
                )
            },
            true
        )
    }

    /**
     * Runs on a ThreadManager worker. The listener is therefore called off the main thread here,
     * which is why consumers use postValue.
     */
    fun loadTranslationInBackground(
        targetResult: Any?,
        listener: ValueCallback<Pair<Boolean, Any?>?>,
        fromRemoved: Boolean,
        pageGroup: RemoverResultRepository,
        pageModel: PaperPageModel,
        clearLoading: Boolean
    ) {
        val result = targetResult as RemoverResultRepository.RemoverResult?
        val type = result?.resultType
        // With no result type there is nothing to download. The pair is passed through unchanged,
        // and loading is cleared even when clearLoading is false.
        if (StringUtils2.isBlank(type)) {
            listener.onReceiveValue(Pair<Boolean, Any?>(fromRemoved, targetResult))
            viewModel.loadingLiveData.postValue(false)
            return
        }
        // Download the result image, cache it locally and attach it to the page
        val cutOut = CameraJsApiHandler.downloadToTempFile(
            Md5Utils.toMd5(type, false), result?.resultType, true, null
        )
        // The temp download is copied into the image cache, and the cache path is what gets
        // recorded against the page.
        val localPath = SmartImageCache.cacheSource(cutOut)
        val pageInfo = pageModel.info
        // The pair's first value picks the page image that the cached file is attached to:
        // processedImage for the selected-page case, resultImage otherwise.
        val targetPath = if (fromRemoved) pageInfo.processedImage else pageInfo.resultImage
        pageGroup.createResult(targetPath, localPath, result?.resultType)
        listener.onReceiveValue(Pair<Boolean, Any?>(fromRemoved, targetResult))
        // Loading is cleared only when fetchTranslationData showed it, that is when clearLoading
        // was true.
        if (clearLoading) {
            viewModel.loadingLiveData.postValue(false)
        }
    }

    /**
     * Box-select translation: it clears the outline state, records the click, loads the current
     * page's data and opens the outline window through sendTranslateEvent.
     */
    fun onBoxSelectTranslate(arg: Any?) {
        val args = this.resolveLanguageConfig()
        val future = (if (viewModel.currentPreviewModel != null) (taskProvider as CyleRioWindowManager).loadPageFuture(
            viewModel.currentPreviewModel!!
        ) else null) ?: return
        // Posting null first resets any outline state left over from an earlier box selection
        // before the new one is built.
        liveDataHolder.stateLiveData.postValue(null)
        val preview = viewModel.currentPreviewModel
        val pageModel = preview?.pageModel
        val context = viewModel.getEditContext()
        val args0 = HashMap<String, String>()
        args0.putAll(context!!.statParams)
        val owner = pageModel?.mainPage
        if (owner != null) {
            args0["pic_url"] = owner.resultType.orEmpty()
        }
        val event = StatEvent.buildEvent(
            "page_visual_result",
            "box_select_trans_click",
            SpmUtils.joinWithDots("visual", "result", "box_select_trans", "click"),
            "visual"
        )
        StatAgent.trackEvent(event, args0)
        if (pageModel != null) {
            val current = viewModel.currentPreviewModel
            if (current != null) {
                fetchTranslationData(
                    current,
                    { value: Pair<Boolean, Any?>? -> sendTranslateEvent(pageModel, args, value) },
                    true
                )
            }
        }
    }

    /**
     * Schedules the panel's loading state to clear after a configurable delay, unless a cancel
     * event has already arrived. In that case the method returns at once.
     */
    fun autoDismissPanel() {
        if (liveDataHolder.cancelLiveData.value != null) {
            return
        }
        // Falls back to 3 seconds when the configured delay cannot be parsed
        var delay = 3000L
        try {
            delay = StringUtils2.parseLong(
                CMSService.getInstance().getParamConfig("trans_panel_auto_dismiss_time", "3000")
            )
        } catch (e: Throwable) {
        }
        // The delay is in milliseconds. With the default config the loading flag clears 3000 ms
        // after the page finishes loading.
        ThreadManager.postDelayed(2, dismissRunnable, delay)
    }

    /**
     * Builds the OutlineState for box selection and sends it. The window gets the live data it
     * needs to report state and to request pages.
     */
    fun sendTranslateEvent(
        pageModel: PaperPageModel,
        args: TranslateArgs,
        pageTranslateResult: Pair<Boolean, Any?>?
    ) {
        val from = findTranslateResult(pageModel)
        // The predicted rotation is used only when a translation exists, its angle is non-zero and
        // the data came from the selected page. Example: an angle of 90 from the back page gives
        // 0.
        val angle = if (from != null && 0 != from.predictRotateAngle && pageTranslateResult!!.first!!) {
            from.predictRotateAngle
        } else {
            0
        }
        val outlineState = OutlineState()
        // Reading currentIndexLiveData with !! requires the index to have been set first, normally
        // by updatePageIndex.
        outlineState.setPageIndex(viewModel.currentIndexLiveData.value!!)
        outlineState.setSourceText(
            (pageTranslateResult!!.second as RemoverResultRepository.RemoverResult?)?.resultImage
        )
        outlineState.setPageCount(viewModel.previewModels.size)
        outlineState.setImagePath(PickupWordsConfig.getPickupWordsUrl())
        outlineState.setTranslatedText(
            (pageTranslateResult.second as RemoverResultRepository.RemoverResult?)?.resultType
        )
        outlineState.setStateLiveData(liveDataHolder.stateLiveData)
        outlineState.setPageIndexLiveData(liveDataHolder.countLiveData)
        outlineState.setRotateAngle(angle)
        outlineState.setRegionPair(Pair<String, String>(args.sourceLang, args.targetLang))
        EventDispatcher.getInstance().send(MessageIds.MSG_SHOW_TRANSLATE_OUTLINE, 0, 0, outlineState)
    }

    /**
     * Opens the section translate window for the current page. Nothing is sent when
     * ImageActionParams cannot be built from the preview and result.
     */
    fun sendPageUpdateEvent(result: Pair<Boolean, Any?>?) {
        val preview = viewModel.currentPreviewModel
        val repoResult = result!!.second as RemoverResultRepository.RemoverResult?
        val isEdited = result.first
        val params = ImageActionParams.fromImagePreview(preview, repoResult, isEdited)
        if (null != params) {
            // Rotation is zeroed unless the data came from the selected page.
            if (!isEdited) params.setRotateAngle(0)
            params.putExtra("trans_page_index", viewModel.currentIndexLiveData.value)
            params.putExtra("trans_total_size", viewModel.previewModels.size)
            // These extras pass the presenter's own live data objects. The section window can
            // publish results, switch the current page through pageIndexLiveData and request a
            // page through countLiveData, which reaches onPageIndexChanged.
            params.putExtra("trans_data_bus", liveDataHolder.resultLiveData)
            params.putExtra("update_index_action", liveDataHolder.pageIndexLiveData)
            params.putExtra("trans_request_action", liveDataHolder.countLiveData)
            val entry = viewModel.getEditContext()
                .getConfig(RenneToKeys.DEFAULT_VALUE, "default")
            params.putExtra("trans_entry", entry)
            EventDispatcher.getInstance().send(MessageIds.MSG_OPEN_SECTION_TRANSLATE, 0, 0, params)
        }
    }

    /**
     * Records the section-translate click, then refreshes the current page's translation once it
     * has loaded, ending in sendPageUpdateEvent.
     */
    fun onSectionTranslateClick(arg: Any?) {
        val future = (if (viewModel.currentPreviewModel != null) (taskProvider as CyleRioWindowManager).loadPageFuture(
            viewModel.currentPreviewModel!!
        ) else null) ?: return
        val context = viewModel.getEditContext()
        val preview = viewModel.currentPreviewModel
        val pageModel = preview?.pageModel
        val args = HashMap<String, String>()
        args.putAll(context!!.statParams)
        val owner = pageModel?.mainPage
        if (owner != null) {
            args["pic_url"] = owner.resultType.orEmpty()
        }
        val event = StatEvent.buildEvent(
            "page_visual_result",
            "section_trans_click",
            SpmUtils.joinWithDots("visual", "result", "section_trans", "click"),
            "visual"
        )
        StatAgent.trackEvent(event, args)
        future.addListener({ this.refreshTranslation() }, MainThreadExecutor.getInstance())
    }

    /**
     * The argument is ignored. The crop event only serves as the trigger to warm up the speech
     * library and its default resources.
     */
    fun preloadSpeechResources(arg: TranslateArgs?) {
        if (speechLibLoaded) {
            speechLibLoaded = false
            XunfeiHelper.getInstance().loadLib(null)
            XunfeiHelper.getInstance().preloadXunfeiDefaultRes()
        }
    }

    /**
     * Sends the result-shown stat. It adds source and target languages only when the edit context
     * holds result data.
     */
    fun reportResultShown() {
        val context = viewModel.getEditContext()
        val model = viewModel.currentPreviewModel
        val args = model?.pageModel
        val map = HashMap<String, String>()
        map.putAll(context!!.statParams)
        val owner = args?.mainPage
        if (owner != null) {
            map["pic_url"] = owner.resultType.orEmpty()
        }
        val context1 = context.resultData
        if (context1 != null) {
            map["source_lang"] = context1.sourceLang
            map["target_lang"] = context1.targetLang
        }
        val event = StatEvent.buildEvent(
            "page_visual_result",
            "trans_result_show",
            SpmUtils.joinWithDots("visual", "result", "trans_result", "show"),
            "visual"
        )
        StatAgent.trackShow(event, map)
    }

    /**
     * Publishes one page's data to both observers: resultLiveData gets the action params and
     * stateLiveData gets the outline state. postValue keeps this valid on the worker thread used
     * by loadTranslationInBackground.
     */
    fun onTranslateResultReady(pagePreviewViewModel: PagePreviewViewModel<PaperPageModel>, pair: Pair<Boolean, Any?>) {
        val isEdited = pair.first
        val result = pair.second as RemoverResultRepository.RemoverResult?
        val params = ImageActionParams.fromImagePreview(pagePreviewViewModel, result, isEdited)
        // Only the "scan_document" tab keeps a rotation angle. Every other tab resets it to 0.
        if ("scan_document" != viewModel.editContext.tabId) {
            params?.setRotateAngle(0)
        }
        val eventLiveData = liveDataHolder
        eventLiveData.resultLiveData.postValue(params)
        val state = OutlineState.fromTranslateNode(pagePreviewViewModel, result, isEdited)
        eventLiveData.stateLiveData.postValue(state)
    }

    /**
     * Sends pages startIndex..endIndex (inclusive) to JS as {total, index, data[]}. Each item
     * carries the source and translated strings of its regions in matching order, plus the origin
     * URL and the language pair.
     */
    fun sendPageDataToJs(startIndex: Int, endIndex: Int, args: TranslateArgs, messageId: Int) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("total", viewModel.previewModels.size)
            jsonObject.put("index", startIndex)
            val jsonArray = JSONArray()
            for (i in startIndex..endIndex) {
                val pagePreviewViewModel = viewModel.previewModels[i]
                val pageModel = pagePreviewViewModel?.pageModel
                val item = JSONObject()
                // A page without a translation result still gets an item, but without the two
                // content arrays.
                val pageElementsResult = if (pageModel != null) findTranslateResult(pageModel) else null
                if (pageElementsResult != null) {
                    val resRegions = pageElementsResult.data.resRegions
                    val srcArr = JSONArray()
                    val dstArr = JSONArray()
                    for (region in resRegions) {
                        srcArr.put(region.contextStr)
                        dstArr.put(region.tranContent)
                    }
                    item.put("src_lang_content", srcArr)
                    item.put("dst_lang_content", dstArr)
                }
                item.put("origin_url", pageModel?.mainPage?.resultType)
                item.put("src_lang", args.sourceLang)
                item.put("dst_lang", args.targetLang)
                item.put("data_type", "edit_origin")
                jsonArray.put(item)
            }
            jsonObject.put("data", jsonArray)
        } catch (ignored: Exception) {
        }
        // A messageId of 0 broadcasts the event. Any other id targets that window only.
        if (messageId != 0) {
            JsSdkManager.getInstance().sendEventToWindow(messageId, "QKEVT_OnReceiveMessage", jsonObject)
        } else {
            JsSdkManager.getInstance().sendEvent("QKEVT_OnReceiveMessage", jsonObject)
        }
    }

    /**
     * Runs for every countLiveData value, including requests from the section window. It loads the
     * data of the requested page once that page's future completes, not necessarily the current
     * page.
     */
    fun onPageIndexChanged(index: Int?) {
        // The index must be non-null and inside previewModels.
        val pagePreviewViewModel = viewModel.previewModels[index!!]
        val future = (if (pagePreviewViewModel != null) (taskProvider as CyleRioWindowManager).loadPageFuture(
            pagePreviewViewModel
        ) else null) ?: return
        val requestedModel = viewModel.previewModels[index]
        future.addListener(
            { this.requestTranslation(requestedModel!!) },
            MainThreadExecutor.getInstance()
        )
    }

    /**
     * Uses setValue, so it must run on the main thread. The dismissRunnable post is expected to
     * arrive there.
     */
    fun clearLoadingState() {
        viewModel.loadingLiveData.value = false
    }

    /**
     * Stops a pending auto dismiss. A second call, or a call with nothing posted, only repeats the
     * removal.
     */
    fun cancelAutoDismiss(arg: Any?) {
        ThreadManager.removeRunnable(dismissRunnable)
    }

    /**
     * Records the copy click, then copies translated text from all pages once every available page
     * future has finished.
     */
    fun onCopyTargetLanguageClick(arg: Any?) {
        val preview = viewModel.currentPreviewModel
        val context = viewModel.getEditContext()
        val pageModel = preview?.pageModel
        val args = HashMap<String, String>()
        args.putAll(context!!.statParams)
        val owner = pageModel?.mainPage
        if (owner != null) {
            args["pic_url"] = owner.resultType.orEmpty()
        }
        val event = StatEvent.buildEvent(
            "page_visual_result",
            "target_language_copy_click",
            SpmUtils.joinWithDots("visual", "result", "target_language_copy", "click"),
            "visual"
        )
        StatAgent.trackEvent(event, args)
        // Wait until every page has loaded before copying
        val futures = ArrayList<ListenableFuture<Pair<String, String>>>()
        val size = viewModel.previewModels.size
        for (i in 0..<size) {
            val pagePreviewViewModel = viewModel.previewModels[i]
            val future = if (pagePreviewViewModel != null) {
                (taskProvider as CyleRioWindowManager).loadPageFuture(pagePreviewViewModel)
            } else {
                null
            }
            if (future != null) {
                futures.add(future)
            }
        }
        // whenAllComplete also runs after failed futures, so the copy goes ahead with whatever
        // results exist at that point.
        Futures.whenAllComplete(futures).run(Runnable { this.copyTranslatedText() }, MainThreadExecutor.getInstance())
    }

    /**
     * Joins every non-blank translated region on its own line, with an extra blank line after each
     * page that contributed text. Example: page one has "A" and a blank region, page two has "B",
     * which gives "A\n\nB\n\n".
     */
    fun copyTranslatedText() {
        val builder = StringBuilder()
        val size = viewModel.previewModels.size
        for (i in 0..<size) {
            val preview = viewModel.previewModels[i]
            val pageModel = preview!!.pageModel
            val from = findTranslateResult(pageModel!!)
            if (from != null) {
                var appended = false
                for (region in from.data.resRegions) {
                    if (!StringUtils2.isBlank(region.tranContent)) {
                        builder.append(region.tranContent)
                        builder.append("\n")
                        appended = true
                    }
                }
                if (appended) {
                    builder.append("\n")
                }
            }
        }
        // An empty builder means no page had translated text, so a toast is shown instead of
        // writing to the clipboard.
        if (0 == builder.length) {
            ToastManager.getInstance().showToast(
                ResourceUtil.getString(R.string.TransResultPresenter_5ff1f88b),
                Toast.LENGTH_SHORT
            )
        } else {
            val cmb = AppContext.getApplicationContext()
                .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val cmData = ClipData.newPlainText("", builder.toString())
            cmb.setPrimaryClip(cmData)
            ToastManager.getInstance().showToast(
                ResourceUtil.getString(R.string.TransResultPresenter_9fcadc21),
                Toast.LENGTH_SHORT
            )
        }
    }

    /**
     * Mirrors the page-index event into currentIndexLiveData, which other methods read with !!.
     */
    fun updatePageIndex(index: Int?) {
        viewModel.currentIndexLiveData.postValue(index)
    }

    /**
     * Handles a JS request for page data. The range is clamped to the last page, and the reply is
     * sent only after all those pages have loaded.
     */
    fun handleRequestTranslate(messageId: Int, jsonData: JSONObject) {
        var startIndex: Int? = null
        var endIndex: Int? = null
        // Expected format: "start,end"; falls back to the current page and the next two
        val requestIndices = jsonData.optString("requestIndexs")
        // Example: "3,7" with 5 pages gives start 3 and end min(7, 4) = 4. A negative start, a
        // missing second number or a non-numeric part clears endIndex, which forces the fallback
        // below.
        if (!TextUtils.isEmpty(requestIndices)) {
            val indices = requestIndices.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            try {
                startIndex = indices[0].toInt()
                endIndex = min(indices[1].toInt(), viewModel.previewModels.size - 1)
                if (startIndex < 0) {
                    endIndex = null
                }
            } catch (e: Exception) {
                endIndex = null
            }
        }
        // Fallback example: current page 2 of 5 gives the range 2..4, and current page 4 gives
        // 4..4.
        if (startIndex == null || endIndex == null) {
            startIndex = viewModel.currentIndexLiveData.value!!
            endIndex = min(startIndex + 2, viewModel.previewModels.size - 1)
        }
        // Copied into vals so the lambda below captures fixed values.
        val start = startIndex
        val end = endIndex
        val args = this.resolveLanguageConfig()
        val futures = ArrayList<ListenableFuture<Pair<String, String>>>()
        for (i in start..end) {
            val pagePreviewViewModel = viewModel.previewModels[i]
            val future: ListenableFuture<Pair<String, String>>? = if (pagePreviewViewModel != null) {
                (taskProvider as CyleRioWindowManager).loadPageFuture(pagePreviewViewModel)
            } else {
                null
            }
            if (future != null) {
                futures.add(future)
            }
        }
        Futures.whenAllComplete(futures).run(
            { sendPageDataToJs(start, end, args, messageId) },
            MainThreadExecutor.getInstance()
        )
    }

    /**
     * Switches the current page on request from JS. Setting pageIndexLiveData synchronously
     * requires the main thread, and updatePageIndex then forwards the value to
     * currentIndexLiveData.
     */
    fun handleSwitchIndex(jsonData: JSONObject) {
        val s = jsonData.optString("index")
        if (!TextUtils.isEmpty(s)) {
            val i = s.toInt()
            liveDataHolder.pageIndexLiveData.value = i
        }
    }

    /**
     * Resolves the language pair in this order: explicit translate args, then the current page's
     * template value, then the default of auto-detect to "zh" with the flag false.
     */
    private fun resolveLanguageConfig(): TranslateArgs {
        if (viewModel.translateArgsLiveData.value == null) {
            val viewModel1 = viewModel.currentPreviewModel
            val liveData = if (viewModel1 != null) viewModel1.templateLiveData else null
            return if ((if (liveData != null) liveData.value else null) != null) {
                liveData!!.value!!
            } else {
                TranslateArgs("auto", "zh", false)
            }
        } else {
            return viewModel.translateArgsLiveData.value!!
        }
    }

    /**
     * Chooses between the selected page and the back page, and answers synchronously when that
     * result already has an image. Otherwise it optionally shows a loading message and continues
     * in loadTranslationInBackground.
     */
    private fun fetchTranslationData(
        pagePreviewViewModel: PagePreviewViewModel<PaperPageModel>,
        listener: ValueCallback<Pair<Boolean, Any?>?>,
        clearLoading: Boolean
    ) {
        val pageModel = pagePreviewViewModel.pageModel
        val pageGroup = pageModel!!.pageGroup
        // Prefer the processed image's result, otherwise use the result image's one
        val target = pageModel.selectedPage
        // Becomes the pair's first value: true means the data came from selectedPage.
        val targetFront = target != null
        val targetResult = (if (targetFront) target else pageModel.backPage) as RemoverResultRepository.RemoverResult?
        if (!StringUtils2.isBlank(targetResult?.resultImage)) {
            listener.onReceiveValue(Pair<Boolean, Any?>(targetFront, targetResult))
            return
        }
        if (clearLoading) {
            viewModel.textLiveData.postValue(
                ResourceUtil.getString(R.string.paper_trans_loading_get_trans_data)
            )
            viewModel.loadingLiveData.postValue(true)
        }
        ThreadManager.execute({
            this.loadTranslationInBackground(
                targetResult, listener, targetFront, pageGroup, pageModel, clearLoading
            )
        })
    }

    /**
     * Finds the translation for the page's final image. The page group's result for that image is
     * passed with the TRANSLATE action type to the task state. Returns null when no result exists
     * or the value is not a TranslateResult.
     */
    private fun findTranslateResult(pageModel: PaperPageModel): TranslateResult? {
        val pageGroup = pageModel.pageGroup
        val taskState = pageModel.taskState
        var translateResult: TranslateResult? = null
        // pageGroup, info and taskState must all be non-null here, or the !! operators throw.
        val result = pageGroup!!.findResult(pageModel.info!!.finalImage)
        if (result != null) {
            val actionResult = taskState!!.execute(
                ActionExecutor.ActionKey2(result.key.id, ActionResult.ActionType.TRANSLATE)
            )
            if (actionResult != null && actionResult.value is TranslateResult) {
                translateResult = actionResult.value as TranslateResult
            }
        }
        return translateResult
    }

    fun getTaskQueue(): TranslateBridge {
        return taskQueue
    }

    /**
     * Detaches the bridge listener that was set in init.
     */
    fun releaseTaskQueue() {
        taskQueue.removeListener()
    }
}
