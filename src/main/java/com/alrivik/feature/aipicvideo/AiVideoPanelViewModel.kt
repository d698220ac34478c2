/*
 * Runs an AI video panel: it keeps the size, background music and polish choices of a working
 * template, turns panel actions into published states, and builds a generation deeplink that it
 * either opens in a pinned web window or sends as a regenerate event. Actions enter through
 * sendIntent into a replaying shared flow. A Main-dispatcher coroutine started at construction
 * collects that flow with IntentCollector, one action at a time. States leave through updateData
 * into updateDataFlow, which observeState hands out. The Generate action reads up to two uploaded
 * materials from the search editor, may polish the prompt text first, and then calls
 * generateFromSearch.
 */
package com.alrivik.feature.aipicvideo

import app.recorder.AudioRecorderManager
import android.text.TextUtils
import android.view.View
import android.webkit.ValueCallback
import androidx.appcompat.widget.AppCompatEditText
import app.context2.AppContextHolder
import collectionutil.CollectionUtils
import com.bririlin.browser.R
import com.alrivik.ai.oss.AIOssCallbackResponse
import com.alrivik.ai.oss.CallbackResponseExtractor
import com.alrivik.feature.mellazo2.bean.MellaZoUrlQueryParams
import com.alrivik.feature.mellazo2.dialog.MellaZoDialogAction
import com.alrivik.feature.mellazo2.dialog.MellaZoDialogState
import com.alrivik.feature.mellazo2.dialog.MellaZoDialogState2
import com.alrivik.feature.mellazo2.dialog.MellaZoPanelEvent
import com.alrivik.feature.mellazo2.dialog.MellaZoStatistics
import com.alrivik.feature.mellazo2.tools.MellaZoUtils
import com.alrivik.feature.quarkai.QuarkAiAuthorizeHelper
import com.alrivik.feature.searchpage.mellazo.MellaZoPopupBase
import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePickerItem
import com.alrivik.feature.searchpage.mellazo.polish.MellaZoPolishManager
import com.alrivik.feature.searchpage.aitool.QkEvoSearchAiConfig
import com.alrivik.feature.searchpage.aivideo.AiVideoFuncSelectPopup
import com.alrivik.feature.searchpage.aivideo.AiVideoTraceHelper
import com.alrivik.feature.searchpage.cms.MellaZoFunListData
import com.alrivik.feature.searchpage.cms.AiVideoConfigManager
import com.alrivik.feature.searchpage.cms.AiVideoTemplateConfig
import com.alrivik.feature.searchpage.cms.AiVideoTemplateData
import com.alrivik.feature.searchpage.cms.SearchAiToolCmsData
import com.alrivik.feature.searchpage.cms.SearchAiToolConfigManager
import com.alrivik.feature.webwindow.WebWindowParams
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.network.URLUtil
import com.ucweb.common.util.thread.ThreadManager
import dispatchers.AppDispatchers
import analytics.EventRegistry
import mellazo.search.MellaZoImageHelper
import message.EventDispatcher
import message.MessageIds
import app.prefs2.PrefsUtil
import app.velvavio.SearchFileItem
import app.velvavio.SearchPhotoItem
import app.util5.StringUtils2
import switches.AiPicSwitch
import codec.UrlCodec
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.jvm.internal.Ref

/**
 * Panel logic for one dialog instance. When isRegenerate is true, a generation dispatches an
 * ai_pic_regenerate event built from the URL and leaves the dialog open; otherwise it dismisses
 * the dialog and opens the URL in a web window.
 */
class AiVideoPanelViewModel(
    internal val view: AiVideoViewNew,
    params: MellaZoUrlQueryParams?,
    private val isRegenerate: Boolean,
) : VideoDialogStateSource {

    /**
     * Set to true only by the InitTemplateList branch. RenderBackData waits up to 100 ms for this
     * flag and funcListLoaded before it runs its action.
     */
    private val templateListLoaded = AtomicBoolean(false)
    /**
     * Set to true only by the InitFuncList branch, after the func list state has been queued.
     */
    private val funcListLoaded = AtomicBoolean(false)
    /**
     * Working copy of the user's choices. The setters create an empty instance on demand, and the
     * getters fall back to prefs or config defaults whenever a field is blank.
     */
    var currentTemplate: AiVideoTemplateData? = null
    /**
     * The selected template object itself, not a copy. It is passed to the click statistics, and
     * its templateId is reported only while polishing is true.
     */
    private var pendingTemplate: AiVideoTemplateData? = null
    /**
     * Copied from isUserSelect on each template selection and reported as "1" or "0" in both
     * generation paths.
     */
    private var polishing = false
    /**
     * Holds the last popup created by onFuncClicked. It is replaced on every size, bgm or polish
     * click, so dismissPopup only reaches the most recent one.
     */
    private var funcSelectPopup: MellaZoPopupBase? = null
    /**
     * Receives the events passed to submitEvent. It starts at Initial and, as a StateFlow, skips a
     * value equal to the current one.
     */
    private val viewStateFlow = MutableStateFlow<MellaZoDialogState2>(MellaZoDialogState2.Initial)
    /**
     * Keeps the last 20 actions for replay and drops the oldest on overflow, so emit never
     * suspends. A collector that subscribes later first receives up to 20 earlier actions.
     */
    private val intentFlow: MutableSharedFlow<MellaZoDialogAction> =
        MutableSharedFlow<MellaZoDialogAction>(
            replay = 20,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        )
    /**
     * Same replay policy as intentFlow. An observer that subscribes after the func list or
     * template list was published still gets those states, up to the 20 most recent.
     */
    private val updateDataFlow: MutableSharedFlow<MellaZoDialogState> =
        MutableSharedFlow<MellaZoDialogState>(
            replay = 20,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        )
    /**
     * Serialises emissions from the separate coroutines that updateData launches. The order
     * between two quick calls depends on which coroutine reaches the lock first, not on call
     * order.
     */
    private val updateMutex = Mutex()
    /**
     * Taken from params and empty when absent. It is added to the search deeplink only when not
     * blank.
     */
    private var templateId: String = ""
    private var templateName: String = ""
    /**
     * Grows with every InitTemplateList action, because config templates are appended and never
     * cleared.
     */
    private var templateList = mutableListOf<AiVideoTemplateData>()
    /**
     * Copy of the template built from params. It is used only if currentTemplate is still null
     * when InitTemplateList runs.
     */
    private var initialTemplate: AiVideoTemplateData? = null
    /**
     * Passed to getFunListData by both refreshFuncList and the InitFuncList branch.
     */
    internal var pageNum = 0
    /**
     * When true, getSizeId returns "origin" before any template or default size.
     */
    internal var originMode = false

    /**
     * Collecting a SharedFlow never completes, so this coroutine stays active and handles every
     * action on the main dispatcher, where IntentCollector touches views and the editor.
     */
    private val initJob = CoroutineScope(Dispatchers.Main).launch {
        intentFlow.collect(IntentCollector(this@AiVideoPanelViewModel))
    }
    init {
        // Missing params leave both values empty, so no template_id or template_name is added to
        // the URL.
        templateId = params?.templateId ?: ""
        templateName = params?.templateName ?: ""
        params?.let {
            // Copies the fields one by one into a fresh object. templateId and templateName are
            // not among the copied fields; they live in the separate fields above.
            val tpl = it.toAiVideoTemplateData()
            initialTemplate = AiVideoTemplateData().apply {
                this.staticImage = tpl.staticImage
                this.dynamicImage = tpl.dynamicImage
                this.headFrameImage = tpl.headFrameImage
                this.tailFrameImage = tpl.tailFrameImage
                this.sizeId = tpl.sizeId
                this.prompt = tpl.prompt
                this.bgmId = tpl.bgmId
                this.polishId = tpl.polishId
                this.templateWeight = tpl.templateWeight
                this.linkUrl = tpl.linkUrl
                this.isMoreItem = tpl.isMoreItem
                this.addByUser = tpl.addByUser
            }
        }

        // Text delivered through the router replaces the editor text and queues a Generate action,
        // the same path as a user-triggered generation.
        AiVideoCallbackRouter.setCallback { text ->
            onTextReceived(text)
        }

        // Registers a listener object that holds this view model.
        AudioRecorderManager.setListener(AiVideoRefImageListener(this))
    }

    /**
     * Creates an empty template on first use so that the choice is kept. If any of these three
     * setters runs before InitTemplateList, currentTemplate is no longer null, so the copy of
     * initialTemplate and the default filling in that branch are skipped.
     */
    internal fun setSizeId(sizeId: String?) {
        if (currentTemplate == null) {
            currentTemplate = AiVideoTemplateData()
        }
        currentTemplate!!.sizeId = sizeId
    }

    internal fun setBgmId(bgmId: String?) {
        if (currentTemplate == null) {
            currentTemplate = AiVideoTemplateData()
        }
        currentTemplate!!.bgmId = bgmId
    }

    internal fun setPolishId(polishId: String?) {
        if (currentTemplate == null) {
            currentTemplate = AiVideoTemplateData()
        }
        currentTemplate!!.polishId = polishId
    }

    /**
     * Recomputes the function bar titles through the fallback getters, unlike InitFuncList, which
     * passes raw currentTemplate fields. The size key is "origin" whenever originMode is true,
     * because getSizeId returns it too when the switch is off.
     */
    fun refreshFuncList() {
        val origin = if (AiPicSwitch.isEnabled() && originMode) "origin" else getSizeId()
        val funcList = AiVideoConfigManager.getInstance().getFunListData(
            AiVideoConfigManager.getInstance().headTailFrameIcon,
            AiVideoConfigManager.getInstance().headTailFrameTitle,
            AiVideoConfigManager.getInstance().getSizeTitle(origin),
            AiVideoConfigManager.getInstance().getBgmTitle(getBgmId()),
            AiVideoConfigManager.getInstance().getPolishTitle(getPolishId()),
            pageNum
        )
        // Publishes the list twice: once as an app event for other listeners, and once as panel
        // state through updateData.
        EventRegistry.dispatch("ai_pic_panel_update_func_list", funcList)
        updateData(MellaZoDialogState.FuncList(funcList))
        val searchEditor = view.searchEditor
        searchEditor?.updateMellaZoButtons()
    }

    /**
     * Null or blank prompts are ignored, so existing editor text is kept.
     */
    fun showPrompt(prompt: String?) {
        if (StringUtils2.isNotBlank(prompt)) {
            updateData(MellaZoDialogState.EditTextData(prompt))
        }
    }

    /**
     * Adds every entry of AudioRecorderManager.getData() as a query parameter, with the value's
     * toString() URL-encoded. An empty URL or a null map returns the input unchanged. Later
     * entries are added after earlier ones, in map iteration order.
     */
    private fun appendCommonParams(url: String): String {
        var url = url
        if (!TextUtils.isEmpty(url)) {
            val mellaZoCommonParams = AudioRecorderManager.getData()
            if (mellaZoCommonParams != null) {
                for ((key, value) in mellaZoCommonParams) {
                    url = URLUtil.addParam(url, key, UrlCodec.encode(value.toString()), true)
                }
            }
        }
        return url
    }

    /**
     * Dismisses only the last created popup. It does nothing if no popup was ever created.
     */
    fun dismissPopup() {
        if (funcSelectPopup != null) {
            funcSelectPopup!!.dismiss()
        }
    }

    /**
     * Returns the first entry whose key matches and whose deeplink is non-empty and a valid URL. A
     * null or empty list, or no match, gives null, which makes both generate methods stop and
     * return false.
     */
    private fun findAiToolData(
        list: List<SearchAiToolCmsData.AiToolData?>?,
        key: String
    ): SearchAiToolCmsData.AiToolData? {
        if (list.isNullOrEmpty()) {
            return null
        }
        for (data in list) {
            if (data != null && TextUtils.equals(data.key, key) && !TextUtils.isEmpty(data.deeplink) && URLUtil.isValidUrl(
                    data.deeplink
                )
            ) {
                return data
            }
        }
        return null
    }

    /**
     * Returns true only when a page open or a regenerate event was dispatched. Every early return
     * and every exception also call MellaZoPolishManager.finish(), except the empty-input return.
     */
    fun generateFromSearch(query: String?, mode: Int, bgmId: String?, head: String?, tail: String?): Boolean {
        // Mode 2 only adds a polish-failure report; generation goes on with mode 2, which later
        // becomes autoPrompt "2" when there is no material.
        if (mode == 2) {
            MellaZoStatistics.reportPolishFailure(true, "ai_video", query)
        }

        // Up to two uploaded materials are taken from the search editor.
        val extra = view.searchEditor?.getSearchExtraForAiVideo()
        val map = extra?.result?.results
        // The first and second keys in the results map's iteration order become the first and
        // second materials. Any further keys are ignored.
        val tokenResponseKeys: List<AIOssCallbackResponse>? = if (map?.isNotEmpty() == true) map.keys.toList() else null
        val tokenResponse0: AIOssCallbackResponse? = tokenResponseKeys?.getOrNull(0)
        val tokenResponse1: AIOssCallbackResponse? = if ((tokenResponseKeys?.size ?: 0) > 1) tokenResponseKeys?.get(1) else null
        // A missing response or ws_gid gives an empty string, so that material counts as absent in
        // every later check.
        val wsGid = tokenResponse0?.data?.ws_gid ?: ""
        val wsGid2 = tokenResponse1?.data?.ws_gid ?: ""

        // If user provided no prompt and no materials, stop.
        if (TextUtils.isEmpty(query) && TextUtils.isEmpty(wsGid) && TextUtils.isEmpty(wsGid2)) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.search_ai_pic_text_no_empty_warnning), 0)
            return false
        }

        // Reported as the reference source when the first material has no tokenResponse, unless
        // the URL itself names a referrer.
        val fromFileType = "clouddrive"
        try {
            val aiToolList = SearchAiToolConfigManager.getInstance().toolList
            val key = QkEvoSearchAiConfig.AI_VIDEO.key
            // Without the AI video tool config there is no deeplink to build on, so polish state
            // is finished and false is returned.
            val item = findAiToolData(aiToolList, key) ?: run {
                MellaZoPolishManager.finish()
                return false
            }
            // Read once so that the URL and both reports carry the same value. It is "origin" in
            // originMode.
            val size = getSizeId()
            var deeplink = item.getDeeplink()
            // template_name goes onto the deeplink before template_id. Both are skipped when
            // blank.
            if (templateName.isNotBlank()) {
                deeplink = URLUtil.addParam(deeplink, "template_name", templateName, true)
            }
            // Built from the inside out: optional template_id, then q, size, uc_param_str and
            // from. A blank query gives an empty q; otherwise the query is URL-encoded before
            // addParam. For example, query "cat" with size "9:16" adds q first and size second.
            var url = URLUtil.addParam(
                URLUtil.addParam(
                    URLUtil.addParam(
                        URLUtil.addParam(
                            if (templateId.isNotBlank()) URLUtil.addParam(deeplink, "template_id", templateId, true) else deeplink,
                            "q",
                            if (StringUtils2.isBlank(query)) "" else UrlCodec.encode(query),
                            true
                        ),
                        "size",
                        size,
                        true
                    ),
                    "uc_param_str",
                    "dnntnwvepffrbijbprsvchgputdemennosstodcaaagidsdieinipi",
                    true
                ),
                "from",
                "kkframenew",
                true
            )

            // Set to true when at least one material is added. It switches the autoPrompt mapping
            // and is reported as the reference flag.
            var isReference = false
            var referUrl: String? = null

            // A material is added only with a non-empty ws_gid. Its URL is the CDN URL when not
            // blank, otherwise the plain material URL; only the first material's URL is kept in
            // referUrl for the trace report.
            if (tokenResponse0 != null && !TextUtils.isEmpty(wsGid)) {
                url = URLUtil.addParam(url, "material_id", wsGid, true)
                referUrl = if (StringUtils2.isNotBlank(tokenResponse0.data.material_cdn_url)) {
                    tokenResponse0.data.material_cdn_url
                } else {
                    tokenResponse0.data.material_url
                }
                url = URLUtil.addParam(url, "material_url", UrlCodec.encode(referUrl), true)
                isReference = true
            }

            if (tokenResponse1 != null && !TextUtils.isEmpty(wsGid2)) {
                url = URLUtil.addParam(url, "material_id2", wsGid2, true)
                val referUrl2 = if (StringUtils2.isNotBlank(tokenResponse1.data.material_cdn_url)) {
                    tokenResponse1.data.material_cdn_url
                } else {
                    tokenResponse1.data.material_url
                }
                url = URLUtil.addParam(url, "material_url2", UrlCodec.encode(referUrl2), true)
                isReference = true
            }

            // "1" only for the literal "autoBgm" id. This value goes only to the trace report,
            // while the bgm parameter carries bgmId as passed.
            val autoBgm = if ("autoBgm" == bgmId) "1" else "0"
            url = URLUtil.addParam(url, "bgm", bgmId, true)

            // With a material, mode 0 maps to "0" and every other mode to "3". Without one, the
            // mode number is used as is. For example, mode 1 with a material gives "3", and mode 2
            // without one gives "2".
            val autoPromptValue = if (isReference) {
                when (mode) {
                    0 -> "0"
                    1 -> "3"
                    else -> "3"
                }
            } else {
                mode.toString()
            }
            url = URLUtil.addParam(url, "autoPrompt", autoPromptValue, true)

            // Comes from currentTemplate or the saved preference, not from the caller.
            val polishId = getPolishId()
            url = URLUtil.addParam(url, "polish", polishId, true)
            // Frame URLs are encoded here before addParam adds them. The template path passes them
            // unencoded.
            if (!TextUtils.isEmpty(head)) {
                url = URLUtil.addParam(url, "head_frame", UrlCodec.encode(head), true)
            }
            if (!TextUtils.isEmpty(tail)) {
                url = URLUtil.addParam(url, "tail_frame", UrlCodec.encode(tail), true)
            }

            // Deep think needs the checkbox, either autoPrompt "1" (mode 1 with no material) or
            // the autoPolish id, and no material at all. For example, mode 1 with an uploaded
            // image gives autoPrompt "3" and no deep think.
            val deepThink =
                MellaZoUtils.isDeepThinkChecked() &&
                    (autoPromptValue == "1" || "autoPolish" == polishId) &&
                    StringUtils2.isBlank(wsGid) &&
                    StringUtils2.isBlank(wsGid2)
            url = URLUtil.addParam(url, "need_deep_think", if (deepThink) "1" else "0", true)

            // Common params go on before generate_id here. The template path adds them in the
            // reverse order.
            url = appendCommonParams(url)
            // A fresh id per call. It appears both in the URL and in the click statistics, which
            // ties the report to the request.
            val generateId = UUID.randomUUID().toString()
            url = URLUtil.addParam(url, "generate_id", generateId, true)

            val params = WebWindowParams().apply {
                channel = url
                isPinned = true
            }
            // Regenerate parses the finished URL back into query params and dispatches them.
            // Otherwise the dialog is dismissed first and the window opens 300 ms later through
            // ThreadManager.
            if (isRegenerate) {
                val p = MellaZoUrlQueryParams.parseFromUrl(url, false)
                EventRegistry.dispatch("ai_pic_regenerate", p)
            } else {
                view.dialog?.dismiss()
                val openAction = OpenWebWindowWithParamsAction(params)
                ThreadManager.postDelayed(2, { openAction.invoke() }, 300L)
            }

            // "local" when the first material carries a tokenResponse, else the cloud drive tag. A
            // referrer found in the URL overrides both.
            var fromRef = if (tokenResponse0?.tokenResponse != null) "local" else fromFileType
            val tempRefer = MellaZoImageHelper.getReferFrom(url)
            if (!TextUtils.isEmpty(tempRefer)) fromRef = tempRefer

            val data = AudioRecorderManager.getData()
            // Falls back to "unknown" when the common data is null, lacks fp_from, or holds a
            // non-String value.
            val fromFp = data?.get("fp_from") as? String ?: "unknown"

            val promptStr = if (StringUtils2.isBlank(query)) "" else query
            AiVideoTraceHelper.reportVideoGenSearch(
                promptStr,
                referUrl,
                size,
                autoBgm,
                autoPromptValue,
                if (isReference) "1" else "0",
                fromFp,
                polishing
            )
            // Polish state is finished before the statistics are sent. The catch block below
            // finishes it again if anything throws.
            MellaZoPolishManager.finish()

            // 统计
            val krStrs = extra?.result?.results
            // The map values are read in the same iteration order as the keys above, so the first
            // value belongs to the first material. Underscores are removed from each sourceTag,
            // and a null tag gives an empty string.
            val imgHolders: List<SearchFileItem>? = if (krStrs?.isNotEmpty() == true) krStrs.values.toList() else null
            var referFrom1 = ""
            var referFrom2 = ""
            if (imgHolders != null && imgHolders.isNotEmpty()) {
                referFrom1 = imgHolders[0].sourceTag?.replace("_", "") ?: ""
                if (imgHolders.size > 1) {
                    referFrom2 = imgHolders[1].sourceTag?.replace("_", "") ?: ""
                }
            }

            MellaZoStatistics.reportVideoGenerateClick(
                true,
                pendingTemplate,
                "button",
                mode.toString(),
                if (polishing) "1" else "0",
                getTemplateIdOrDefault(polishing),
                query!!,
                size,
                if (TextUtils.isEmpty(head)) 0 else 1,
                if (TextUtils.isEmpty(tail)) 0 else 1,
                referFrom1,
                referFrom2,
                if ("autoBgm" == bgmId) 1 else 0,
                if (deepThink) 1 else 0,
                generateId,
                "",
                "",
                isReference,
                fromRef
            )
            return true
        } catch (e: Exception) {
            MellaZoPolishManager.finish()
            return false
        }
    }

    /**
     * Builds the same kind of deeplink from a template's own prompt, size, bgm and frames, with
     * autoPrompt fixed at "3". Editor materials are added only for an explicit user generation;
     * otherwise a local imagePath is sent as file_url. selectImageToGenerate passes true, so the
     * picked path there reaches only the trace report.
     */
    fun generateFromTemplate(data: AiVideoTemplateData?, imagePath: String?, isExplicitUserGeneration: Boolean): Boolean {
        // Materials come from the search editor
        val extra = view.searchEditor?.getSearchExtraForAiVideo()
        val map0 = extra?.result?.results
        val keys0: List<AIOssCallbackResponse>? = if (map0?.isNotEmpty() == true) map0.keys.toList() else null
        val tok0: AIOssCallbackResponse? = keys0?.getOrNull(0)
        val tok1: AIOssCallbackResponse? = if ((keys0?.size ?: 0) > 1) keys0?.get(1) else null
        val wsGid0 = tok0?.data?.ws_gid ?: ""
        val wsGid1 = tok1?.data?.ws_gid ?: ""
        // "clouddrive" only for an explicit generation whose first material has no tokenResponse;
        // every other case reports "local".
        val fromFileType = if (isExplicitUserGeneration && tok0?.tokenResponse == null) "clouddrive" else "local"

        try {
            val aiToolList = SearchAiToolConfigManager.getInstance().toolList
            val key = QkEvoSearchAiConfig.AI_VIDEO.key
            // A missing tool config or a null template both finish polish state and return false
            // before any URL is built.
            val item = findAiToolData(aiToolList, key) ?: run {
                MellaZoPolishManager.finish()
                return false
            }
            val selected = data ?: run {
                MellaZoPolishManager.finish()
                return false
            }

            // Taken straight from the template and may be null. originMode and the default size
            // are not applied here.
            val size = selected.sizeId
            val encodedPrompt = if (StringUtils2.isBlank(selected.prompt)) "" else UrlCodec.encode(selected.prompt)
            // Unlike generateFromSearch, no template_id or template_name is added here.
            var url = URLUtil.addParam(
                URLUtil.addParam(
                    URLUtil.addParam(
                        URLUtil.addParam(
                            item.getDeeplink(),
                            "q",
                            encodedPrompt,
                            true
                        ),
                        "size",
                        size,
                        true
                    ),
                    "uc_param_str",
                    "dnntnwvepffrbijbprsvchgputdemennosstodcaaagidsdieinipi",
                    true
                ),
                "from",
                "kkframenew",
                true
            )

            // The two sources are mutually exclusive: a non-explicit call never adds editor
            // materials, and an explicit call never adds file_url.
            if (!isExplicitUserGeneration) {
                if (!TextUtils.isEmpty(imagePath)) {
                    url = URLUtil.addParam(url, "file_from", "local", true)
                    url = URLUtil.addParam(url, "file_url", UrlCodec.encode(imagePath), true)
                }
            } else {
                if (tok0 != null && !TextUtils.isEmpty(wsGid0)) {
                    url = URLUtil.addParam(url, "material_id", wsGid0, true)
                    val u = if (StringUtils2.isNotBlank(tok0.data.material_cdn_url)) {
                        tok0.data.material_cdn_url
                    } else {
                        tok0.data.material_url
                    }
                    url = URLUtil.addParam(url, "material_url", UrlCodec.encode(u), true)
                }
                if (tok1 != null && !TextUtils.isEmpty(wsGid1)) {
                    url = URLUtil.addParam(url, "material_id2", wsGid1, true)
                    val u2 = if (StringUtils2.isNotBlank(tok1.data.material_cdn_url)) {
                        tok1.data.material_cdn_url
                    } else {
                        tok1.data.material_url
                    }
                    url = URLUtil.addParam(url, "material_url2", UrlCodec.encode(u2), true)
                }
            }

            val autoBgmStat = if ("autoBgm" == selected.bgmId) "1" else "0"
            url = URLUtil.addParam(url, "bgm", selected.bgmId, true)
            url = URLUtil.addParam(url, "autoPrompt", "3", true)

            // Polish comes from currentTemplate or prefs, not from the selected template's own
            // polishId.
            val polishId = getPolishId()
            url = URLUtil.addParam(url, "polish", polishId, true)
            // Unlike generateFromSearch, the head and tail frame URLs are not encoded beforehand
            // here; addParam encodes them once.
            if (!selected.headFrameImage.isNullOrBlank()) {
                url = URLUtil.addParam(url, "head_frame", selected.headFrameImage, true)
            }
            if (!selected.tailFrameImage.isNullOrBlank()) {
                url = URLUtil.addParam(url, "tail_frame", selected.tailFrameImage, true)
            }

            // The left comparison is between two different constant strings and is false, so deep
            // think depends only on the autoPolish id, the checkbox and the absence of materials.
            val deepThink =
                MellaZoUtils.isDeepThinkChecked() &&
                    (("3" == "1") || ("autoPolish" == polishId)) &&
                    StringUtils2.isBlank(wsGid0) &&
                    StringUtils2.isBlank(wsGid1)
            url = URLUtil.addParam(url, "need_deep_think", if (deepThink) "1" else "0", true)

            // generate_id is added before the common params in this path.
            val generateId = UUID.randomUUID().toString()
            url = URLUtil.addParam(url, "generate_id", generateId, true)
            url = appendCommonParams(url)

            val params = WebWindowParams().apply {
                channel = url
                isPinned = true
            }
            if (isRegenerate) {
                val p = MellaZoUrlQueryParams.parseFromUrl(url, false)
                EventRegistry.dispatch("ai_pic_regenerate", p)
            } else {
                view.dialog?.dismiss()
                val openAction = OpenPreparedWebWindowAction(params)
                ThreadManager.postDelayed(2, { openAction.invoke() }, 300L)
            }

            // The already encoded prompt is what goes to both the trace report and the statistics.
            val safeQuery = if (StringUtils2.isBlank(encodedPrompt)) "" else encodedPrompt
            AiVideoTraceHelper.reportVideoGenSearch(
                safeQuery,
                imagePath ?: "",
                size,
                autoBgmStat,
                "3",
                "1",
                fromFileType,
                polishing
            )
            MellaZoPolishManager.finish()

            // 统计
            MellaZoStatistics.reportVideoGenerateClick(
                true,
                pendingTemplate,
                "button",
                0.toString(),
                if (polishing) "1" else "0",
                getTemplateIdOrDefault(polishing),
                encodedPrompt,
                size ?: "",
                if (TextUtils.isEmpty(selected.headFrameImage)) 0 else 1,
                if (TextUtils.isEmpty(selected.tailFrameImage)) 0 else 1,
                "template",
                "template",
                if ("autoBgm" == selected.bgmId) 1 else 0,
                if (deepThink) 1 else 0,
                generateId,
                "",
                "",
                true,
                ""
            )
            return true
        } catch (e: Exception) {
            MellaZoPolishManager.finish()
            return false
        }
    }

    /**
     * Order of precedence: a non-blank currentTemplate bgmId, then the saved preference, then the
     * config default.
     */
    private fun getBgmId(): String {
        return if (currentTemplate != null && StringUtils2.isNotBlank(currentTemplate!!.bgmId))
            currentTemplate!!.bgmId
        else
            PrefsUtil.getString("ai_video_auto_bgm_id", AiVideoConfigManager.getInstance().defaultBgmId)
    }

    /**
     * Same precedence as getBgmId, using the polish preference key and the default polish id.
     */
    fun getPolishId(): String {
        return if (currentTemplate != null && StringUtils2.isNotBlank(currentTemplate!!.polishId))
            currentTemplate!!.polishId
        else
            PrefsUtil.getString("ai_video_auto_polish_id", AiVideoConfigManager.getInstance().defaultPolishId)
    }

    /**
     * "origin" wins over everything. Next comes a non-blank template size, then the config
     * default; no preference is read for size.
     */
    private fun getSizeId(): String {
        if (originMode) {
            return "origin"
        }
        return if (currentTemplate != null && StringUtils2.isNotBlank(currentTemplate!!.sizeId)) currentTemplate!!.sizeId
        else AiVideoConfigManager.getInstance().defaultSizeId
    }

    /**
     * Returns the pending template's id only while polishing and only when that id is non-null;
     * every other case reports "0".
     */
    private fun getTemplateIdOrDefault(isPolish: Boolean): String {
        if (isPolish) {
            if (pendingTemplate != null && pendingTemplate!!.templateId != null) {
                val id = pendingTemplate!!.templateId
                return id
            }
        }
        return "0"
    }

    /**
     * Aborts any running polish. The input text is replaced with the fixed label only when the
     * abort reports true, and a null input only aborts. Any error is swallowed so that clicks
     * continue.
     */
    private fun setGenerateText(searchInput: AppCompatEditText?) {
        try {
            val abortFinished = MellaZoPolishManager.abortAndReset()
            if (abortFinished == true) {
                searchInput?.setText("生成")
            }
        } catch (e: Throwable) {
        }
    }

    /**
     * Always clears the editor's existing video files first, even when both URLs are blank. The
     * head image is added before the tail, so the first material later read as the head frame
     * stays in that role.
     */
    private fun addImagesToEditor(headUrl: String?, tailUrl: String?) {
        val searchEditor = view.searchEditor ?: return
        searchEditor.removeAllAiVideoFiles()
        val list = mutableListOf<SearchFileItem>()
        if (StringUtils2.isNotBlank(headUrl)) {
            val item = SearchPhotoItem(headUrl!!, false, 0L, null, null).apply {
                bizType = "ai_image"
                sourceType = "image_refer"
                referFrom = "template"
                extraInfo = ""
                isRetryable = true
            }
            list.add(item)
        }
        if (StringUtils2.isNotBlank(tailUrl)) {
            val item = SearchPhotoItem(tailUrl!!, false, 0L, null, null).apply {
                bizType = "ai_image"
                sourceType = "image_refer"
                referFrom = "template"
                extraInfo = ""
                isRetryable = true
            }
            list.add(item)
        }
        if (list.isNotEmpty()) {
            searchEditor.onReceiveAiVideoFiles(list, true)
        }
    }

    private fun onPopupDismiss() {
        view.mFuncListAdapter?.clearSelection()
    }

    /**
     * Called from the router callback. The received text becomes the prompt of the Generate action
     * that follows.
     */
    private fun onTextReceived(text: String?) {
        view.getEditableView().setText(text)
        sendIntent(MellaZoDialogAction.Generate)
    }

    /**
     * A linkUrl takes precedence over isMoreItem. Both link branches dismiss the panel through an
     * event and open the page 300 ms later. A plain template instead loads its frames into the
     * editor and shows its prompt.
     */
    private fun onTemplateClicked(item: AiVideoTemplateData?) {
        if (item == null) return
        setGenerateText(view.getEditableView())
        if (StringUtils2.isNotBlank(item.linkUrl)) {
            EventRegistry.dispatch("ai_pic_panel_dismiss_with_out_pop_win", true)
            val linkAction = OpenTemplateLinkAction(item)
            ThreadManager.postDelayed(
                2,
                { linkAction.invoke() },
                300L
            )
        } else if (item.isMoreItem) {
            EventRegistry.dispatch("ai_pic_panel_dismiss_with_out_pop_win", true)
            val linkAction = OpenDefaultLinkAction()
            ThreadManager.postDelayed(
                2,
                { linkAction.invoke() },
                300L
            )
        } else {
            addImagesToEditor(item.headFrameImage, item.tailFrameImage)
            val prompt = item.prompt
            if (StringUtils2.isNotBlank(prompt)) {
                updateData(MellaZoDialogState.EditTextData(prompt))
            }
        }
    }

    /**
     * Each of the size, bgm and polish branches builds a selection popup from its config list,
     * stores it, preselects the current value and shows it only when an anchor exists. The click
     * is reported even when the list is empty.
     */
    fun onFuncClicked(anchor: View?, item: MellaZoFunListData?) {
        if (item == null) {
            return
        }
        when (item.id) {
            "size" -> {
                // In originMode with the switch on, the size popup is skipped and the method
                // returns before the report, the dismiss listener and the text reset.
                if (AiPicSwitch.isEnabled() && originMode) {
                    return
                }
                val sizeList = AiVideoConfigManager.getInstance().visibleSizeList
                if (!CollectionUtils.isEmpty(sizeList)) {
                    val context = AppContextHolder.getContext()
                    val popup = AiVideoFuncSelectPopup(
                        context, sizeList
                    )
                    funcSelectPopup = popup
                    popup.selectChangeListener =
                        AiVideoFeatureSelectCallback(this)
                    popup.selectItem(getSizeId())

                    if (anchor != null) {
                        popup.showAnchored(anchor, view.dialog)
                    }
                }
                run {
                    MellaZoStatistics.reportClick(
                        true, "ai_video", "size_panel_click",
                        "size_panel"
                    )
                }
            }
            "bgm" -> {
                val bgmList = AiVideoConfigManager.getInstance().bgmList
                if (!CollectionUtils.isEmpty(bgmList)) {
                    val context = AppContextHolder.getContext()
                    val popup = AiVideoFuncSelectPopup(
                        context, bgmList
                    )
                    funcSelectPopup = popup
                    popup.selectChangeListener =
                        AiVideoAutoBgmCallback(this)
                    popup.selectItem(getBgmId())

                    if (anchor != null) {
                        popup.showAnchored(anchor, view.dialog)
                    }
                }
                run {
                    MellaZoStatistics.reportClick(
                        true, "ai_video", "ai_image_dubbing_btn_click",
                        "dubbing_btn"
                    )
                }
            }
            "polish" -> {
                val polishList = AiVideoConfigManager.getInstance().polishList
                if (!CollectionUtils.isEmpty(polishList)) {
                    val context = AppContextHolder.getContext()
                    val popup = AiVideoFuncSelectPopup(
                        context, polishList
                    )
                    funcSelectPopup = popup
                    popup.selectChangeListener =
                        AiVideoAutoPolishCallback(this)
                    popup.selectItem(getPolishId())

                    if (anchor != null) {
                        popup.showAnchored(anchor, view.dialog)
                    }
                }
                run {
                    MellaZoStatistics.reportClick(
                        true, "ai_video", "autopolish_panel_click",
                        "autopolish_panel"
                    )
                }
            }
            "headTailFrame" -> {
                run {
                    view.searchEditor?.selectAIVideoFileToUpload(true)
                }
                MellaZoStatistics.reportClick(
                    true, "ai_video", "ai_image_frames_btn_click",
                    "frames_btn"
                )
            }
        }
        // funcSelectPopup still holds the last popup when this click made none (headTailFrame or
        // an empty list), so the listener is set on that earlier popup again.
        if (funcSelectPopup != null) {
            funcSelectPopup!!.setOnDismissListener { onPopupDismiss() }
        }
        // Any running polish is aborted after every handled click, except the early size return.
        setGenerateText(view.getEditableView())
    }

    /**
     * Each call launches its own coroutine, so the order in which two rapid calls emit follows
     * which coroutine runs first.
     */
    fun sendIntent(intent: MellaZoDialogAction) {
        CoroutineScope(AppDispatchers.io).launch {
            intentFlow.emit(intent)
        }
    }

    /**
     * Each call runs in its own coroutine on the io dispatcher and emits while holding
     * updateMutex.
     */
    fun updateData(state: MellaZoDialogState) {
        CoroutineScope(AppDispatchers.io).launch {
            updateMutex.withLock {
                updateDataFlow.emit(state)
            }
        }
    }

    // 对外提供执行状态
    override fun observeState(): MutableSharedFlow<MellaZoDialogState> {
        // Returns the mutable flow itself, so a caller can emit states as well as observe them.
        return updateDataFlow
    }

    // 对外提供分发消息
    override fun submitEvent(event: MellaZoDialogState2) {
        // Emission happens on the io dispatcher in a new coroutine. A value equal to the current
        // state does not reach collectors.
        CoroutineScope(AppDispatchers.io).launch {
            viewStateFlow.emit(event)
        }
    }

    /**
     * Runs inside initJob on the main dispatcher. collect waits for each emit to return, so a slow
     * branch delays every later action.
     */
    private inner class IntentCollector(
        private val aiVideoPanelViewModel: AiVideoPanelViewModel
    ) : FlowCollector<MellaZoDialogAction> {
        override suspend fun emit(intent: MellaZoDialogAction) {
            if (intent is MellaZoDialogAction.JumpHistory) {
                // The history jump happens only through the login helper, which gets a callback
                // built from the isTop flag.
                QuarkAiAuthorizeHelper.loginIfNeeded(AiVideoBgmCheckCallback(intent.isTop))
                return
            } else if (intent is MellaZoDialogAction.TryInterruptPolish) {
                // A null input means the polish is only aborted and no text is changed.
                setGenerateText(null)
                return
            } else if (intent is MellaZoDialogAction.InitFuncList) {

                // Uses raw currentTemplate fields, which may be null before InitTemplateList,
                // unlike refreshFuncList, which uses the fallback getters.
                val iconUrl = AiVideoConfigManager.getInstance().headTailFrameIcon
                val title = AiVideoConfigManager.getInstance().headTailFrameTitle
                val sizeTitle = AiVideoConfigManager.getInstance().getSizeTitle(currentTemplate?.sizeId)
                val bgmTitle = AiVideoConfigManager.getInstance().getBgmTitle(currentTemplate?.bgmId)
                val polishTitle = AiVideoConfigManager.getInstance().getPolishTitle(currentTemplate?.polishId)
                val funcList = AiVideoConfigManager.getInstance().getFunListData(
                    iconUrl, title, sizeTitle, bgmTitle, polishTitle, pageNum
                )
                updateData(MellaZoDialogState.FuncList(funcList))
                view.searchEditor?.updateMellaZoButtons()
                funcListLoaded.set(true)
            } else if (intent is MellaZoDialogAction.InitTemplateList) {
                // Runs only while no template exists. It copies initialTemplate, or creates an
                // empty one, then fills a blank size from the config default and a blank bgm or
                // polish from prefs. Finally it loads the frames into the editor and shows the
                // prompt.
                if (currentTemplate == null) {
                    initialTemplate?.let {
                        currentTemplate = AiVideoTemplateData().apply {
                            this.staticImage = it.staticImage
                            this.dynamicImage = it.dynamicImage
                            this.headFrameImage = it.headFrameImage
                            this.tailFrameImage = it.tailFrameImage
                            this.sizeId = it.sizeId
                            this.prompt = it.prompt
                            this.bgmId = it.bgmId
                            this.polishId = it.polishId
                            this.templateWeight = it.templateWeight
                            this.linkUrl = it.linkUrl
                            this.isMoreItem = it.isMoreItem
                            this.addByUser = it.addByUser
                        }
                    }
                    if (currentTemplate == null) {
                        currentTemplate = AiVideoTemplateData()
                    }
                    if (currentTemplate!!.sizeId.isNullOrEmpty()) {
                        currentTemplate!!.sizeId = AiVideoConfigManager.getInstance().defaultSizeId
                    }
                    if (currentTemplate!!.bgmId.isNullOrEmpty()) {
                        currentTemplate!!.bgmId = PrefsUtil.getString("ai_video_auto_bgm_id", AiVideoConfigManager.getInstance().defaultBgmId)
                    }
                    if (currentTemplate!!.polishId.isNullOrEmpty()) {
                        currentTemplate!!.polishId = PrefsUtil.getString("ai_video_auto_polish_id", AiVideoConfigManager.getInstance().defaultPolishId)
                    }
                    addImagesToEditor(
                        currentTemplate!!.headFrameImage,
                        currentTemplate!!.tailFrameImage
                    )
                    showPrompt(currentTemplate!!.prompt)
                }
                // load templates from config
                run {
                    val templates = AiVideoTemplateConfig.getInstance().videoTemplates
                    // Templates are appended, so each repeated InitTemplateList adds the config
                    // list again. A null config list adds nothing.
                    if (templates != null) {
                        templateList.addAll(templates)
                    }
                }
                // the de-duplicated list is not used; the full list is published below
                templateList.distinctBy { it.templateId }
                // Publishes the mutable list object itself, with any entries repeated from earlier
                // InitTemplateList runs.
                updateData(MellaZoDialogState.AiVideoTemplateList(templateList))
                templateListLoaded.set(true)
                return  // InitTemplateList
            } else if (intent is MellaZoDialogAction.SelectAiVideoTemplateData) {
                // currentTemplate gets a field copy, while pendingTemplate keeps the original
                // object. The function bar is refreshed at once, before the posted select action
                // runs after dealClickDelay.
                val selectData = intent.selectData
                currentTemplate = AiVideoTemplateData().apply {
                    this.staticImage = selectData.staticImage
                    this.dynamicImage = selectData.dynamicImage
                    this.headFrameImage = selectData.headFrameImage
                    this.tailFrameImage = selectData.tailFrameImage
                    this.sizeId = selectData.sizeId
                    this.prompt = selectData.prompt
                    this.bgmId = selectData.bgmId
                    this.polishId = selectData.polishId
                    this.templateWeight = selectData.templateWeight
                    this.linkUrl = selectData.linkUrl
                    this.isMoreItem = selectData.isMoreItem
                    this.addByUser = selectData.addByUser
                }
                pendingTemplate = intent.selectData
                polishing = intent.isUserSelect

                val selectAction = VideoTemplateSelectAction(this@AiVideoPanelViewModel, intent)
                ThreadManager.postDelayed(
                    2,
                    { selectAction.invoke() },
                    intent.dealClickDelay
                )
                refreshFuncList()
                return  // SelectAiVideoTemplateData
            } else if (intent is MellaZoDialogAction.ClickFuncItem) {
                onFuncClicked(intent.view, intent.data)
                return
            } else if (intent is MellaZoDialogAction.ClickAiVideoTemplateItem) {
                onTemplateClicked(null)
                return
            } else if (intent == MellaZoDialogAction.Generate) {
                val searchInput = view.searchEditor
                val polishLayer = searchInput?.getMellaZoTextPolishLayer()
                val mellaZoVideoEditText = view.getEditableView()
                val text = mellaZoVideoEditText.text
                val searchExtraHolder = view.searchEditor?.getSearchExtraForAiVideo()
                // The frame holders are shared with the polish callback, so the values filled
                // below reach generateFromSearch after polishing.
                val headFrame = Ref.ObjectRef<String?>()
                val tailFrame = Ref.ObjectRef<String?>()
                val list = CallbackResponseExtractor.INSTANCE.getCallbackResponses(searchExtraHolder)
                // The first response becomes the head frame and the second the tail, each
                // preferring its CDN URL over the plain material URL.
                if (list != null && !list.isEmpty()) {
                    val firstData = list.get(0)
                    headFrame.element = firstData.data.material_cdn_url
                    if (TextUtils.isEmpty(headFrame.element)) {
                        headFrame.element = firstData.data.material_url
                    }
                    if (list.size > 1) {
                        val secondData = list.get(1)
                        tailFrame.element = secondData.data.material_cdn_url
                        if (TextUtils.isEmpty(tailFrame.element)) {
                            tailFrame.element = secondData.data.material_url
                        }
                    }
                }
                // Any uploaded material skips polishing and generates at once, with mode 1 when
                // the polish choice is autoPolish.
                val wsGid = CallbackResponseExtractor.INSTANCE.getFirstCallbackResponse(searchExtraHolder)?.data?.ws_gid ?: ""
                if (!TextUtils.isEmpty(wsGid)) {
                    generateFromSearch(text?.toString(), if ("autoPolish" == currentTemplate?.polishId) 1 else 0, currentTemplate?.bgmId, headFrame.element, tailFrame.element)
                    return
                }

                // Polishing runs first only for autoPolish, non-empty text, no material and deep
                // think disabled. It disables the action button, watches the text, marks polish as
                // started and passes the text and frames to the polish callback.
                if (currentTemplate != null && "autoPolish" == currentTemplate?.polishId && !TextUtils.isEmpty(text) && TextUtils.isEmpty(wsGid) && !MellaZoUtils.isDeepThinkEnabled()) {
                    searchInput?.updateActionButtonEnabled(false)
                    mellaZoVideoEditText.addTextChangedListener(AiVideoTextWatcher())
                    MellaZoPolishManager.notifyStarted()
                    polishLayer?.startPolish(text?.toString(), null, AiVideoTextPolishCallback(text, this@AiVideoPanelViewModel, headFrame, tailFrame))
                } else {
                    // Every other case generates directly with the current text, which may be
                    // empty when no material is present.
                    generateFromSearch(text?.toString(), if ("autoPolish" == currentTemplate?.polishId) 1 else 0, currentTemplate?.bgmId, headFrame.element, tailFrame.element)
                }
                return
            } else if (intent is MellaZoDialogAction.RenderBackData) {
                val backData = intent.backData
                // Only ShowBackAiVideoTemplateList is handled; every other back event is ignored.
                if (backData is MellaZoPanelEvent.ShowBackAiVideoTemplateList) {
                    val dialogAction = ThrowingDialogAction(
                        this@AiVideoPanelViewModel, backData
                    )
                    CoroutineScope(AppDispatchers.io).launch {
                        val startTimestamp = System.currentTimeMillis()
                        // Spins on the io thread until both lists are loaded or 100 ms have
                        // passed, then runs the action either way.
                        while ((!funcListLoaded.get() || !templateListLoaded.get()) && System.currentTimeMillis() - startTimestamp <= 100) {
                        }
                        dialogAction.invoke()
                    }
                    return
                }
                return
            }
        }
    }

    /**
     * Sends a SELECT_IMAGE message and suspends until the callback answers. The coroutine resumes
     * only while still active, and a null pick gives a null path. It then runs an explicit
     * template generation, so the URL uses editor materials.
     */
    private suspend fun selectImageToGenerate(data: AiVideoTemplateData) {
        val item = suspendCancellableCoroutine<ImagePickerItem?> { cont ->
            EventDispatcher.getInstance().sendMessage(
                MessageIds.SELECT_IMAGE,
                0,
                0,
                object :
                    ValueCallback<ImagePickerItem?> {
                    override fun onReceiveValue(value: ImagePickerItem?) {
                        if (cont.isActive) {
                            cont.resume(value)
                        }
                    }
                }
            )
        }
        generateFromTemplate(data, item?.path, true)
    }
    companion object {
        /** The template pick of VideoTemplateSelectAction (the dialog's select action). */
        @JvmStatic
        fun onTemplateClicked(viewModel: AiVideoPanelViewModel, item: AiVideoTemplateData?) {
            viewModel.onTemplateClicked(item)
        }
    }
}
