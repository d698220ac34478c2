/*
 * A result-page bottom bar that shows the current image query, an optional reference-image
 * thumbnail, a row of function chips (style, size, clarity and others), and regenerate and
 * generate buttons. bindParams stores a copy() of the page's MellaZoUrlQueryParams in
 * currentParams. Chip popups, the prompt dialog and event-bus messages then edit that object and
 * set the change flags. The two buttons dispatch "ai_pic_regenerate" and report those flags to
 * MellaZoStatReporter. Until bindParams runs, currentParams is null, and handlers that need it do
 * nothing or pass nulls through.
 */
package com.alrivik.feature.mellazo2.widget.result

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bririlin.browser.R
import com.uc.widget.round.RoundedFrameLayout
import com.alrivik.ai.oss.AIOssCallbackResponse
import com.alrivik.feature.mellazo2.bean.MellaZoUrlQueryParams
import com.alrivik.feature.mellazo2.dialog.MellaZoPanelNavigateManger
import com.alrivik.feature.mellazo2.dialog.MellaZoPanelNavigateManger.MellaZoPanelMode
import com.alrivik.feature.mellazo2.dialog.MellaZoStatistics
import com.alrivik.feature.mellazo2.dialog.MellaZoValueCallback
import com.alrivik.feature.mellazo2.dialog.SuspendHelper
import com.alrivik.feature.mellazo2.tools.func.DimenUtil
import com.alrivik.feature.mellazo2.tools.func.getTintedDrawable
import com.alrivik.feature.mellazo2.tools.func.getTintedDrawableByColor
import com.alrivik.feature.mellazo2.tools.func.withSmallImageParams
import com.alrivik.feature.quarkai.QuarkAiAuthorizeHelper
import com.alrivik.feature.searchpage.mellazo.MellaZoFuncSelectPopup
import com.alrivik.feature.searchpage.mellazo.MellaZoFunListBuilder
import com.alrivik.feature.searchpage.mellazo.MellaZoPopupBase
import com.alrivik.feature.searchpage.mellazo.MellaZoPopupWindow as MellaZoStyleSelectPopup
import com.alrivik.feature.searchpage.mellazo.promptselect.PromptSelectBridge
import com.alrivik.feature.searchpage.mellazo.promptselect.QkEvoMellaZoPromptSelectView
import com.alrivik.feature.searchpage.mellazo.promptselect.PromptPunctuationKt.isPunctuationOnly
import com.alrivik.feature.searchpage.cms.MellaZoConfigManager
import com.alrivik.feature.searchpage.cms.MellaZoFunListData
import com.alrivik.ui.resource.ResourceUtil
import analytics.EventListener2 as EventListener
import analytics.EventRegistry
import mellazo.result.MellaZoStatState
import mellazo.search.MellaZoImageHelper
import mellazo.stats.MellaZoStatReporter
import app.context2.AppContextHolder
import cms.CmsUtil
import collection.CollectionUtils
import app.sysinfo.DimenUtil as CommonUtils
import switches.AiPicSwitch
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * @description 点击生成需要修改的bar
 */
class MellaZoResultBottomBar(context: Context) : ConstraintLayout(context), EventListener {
    private var regenerateBtn: LinearLayout? = null
    private var regenerateIcon: AppCompatImageView? = null
    private var regenerateText: AppCompatTextView? = null
    private var funcRecycler: RecyclerView? = null
    private var queryContainer: LinearLayout? = null
    private var queryText: AppCompatTextView? = null
    private var generateBtn: LinearLayout? = null
    private var generateText: AppCompatTextView? = null
    private var divider: View? = null
    /**
     * Holds the last popup opened by a chip click and is never reset, so a later click that opens
     * nothing still leaves the earlier popup here.
     */
    private var popup: MellaZoPopupBase? = null
    private var refImage: AppCompatImageView? = null

    /**
     * Null until bindParams runs. After that, the chip popups' listeners, onPromptsSelected,
     * onQueryUpdated and onEvent all edit this same object in place.
     */
    var currentParams: MellaZoUrlQueryParams? = null
    /**
     * Built by bindParams only when the params carry a materialId, otherwise kept from before. It
     * is replaced or cleared by the "ai_pic_ref_image_update" event and passed to the
     * expand/enhance upload and to the query panel.
     */
    private var ossResponse: AIOssCallbackResponse? = null
    /**
     * Set only by a String "ai_pic_ref_image_update" payload and cleared only by a null one;
     * onQueryClick forwards it to the panel.
     */
    private var refImageUrl: String? = null
    private var queryCard: RoundedFrameLayout? = null
    private var shadowBg: View? = null

    /**
     * Only read when building stats reports; nothing in this class writes it.
     */
    var befPolishType : String? = null
    /**
     * Set, together with featuresChanged, only by "ai_pic_update_func_item", and reset by
     * resetChangeFlags.
     */
    var sizeChanged = false
    var featuresChanged = false
    var isChange: Boolean by ChangeObservable(false)
    /**
     * Every write to isChange, even one that leaves the value unchanged, is forwarded to
     * MellaZoStatState.
     */
    class ChangeObservable(initialValue: Boolean) : ObservableProperty<Boolean>(initialValue) {
        override fun afterChange(
            property: KProperty<*>,
            oldValue: Boolean,
            newValue: Boolean,
        ) {
            MellaZoStatState.isStarted = newValue
        }
    }

    /**
     * Receives its data from refreshFuncList or from the "ai_pic_panel_update_func_list" event,
     * and routes item clicks to onFuncItemClick.
     */
    var adapter: MellaZoFuncListAdapter? = null

    /**
     * Inflates the layout, styles every view, wires the three click targets, and registers this
     * bar for the seven event keys handled in onEvent.
     */
    init {
        val contentView = inflate(context, R.layout.ai_pic2_result_bottom_bar, this)
        val bottomScrollerBar = contentView.findViewById<HorizontalScrollView>(R.id.ai_pic_bottom_bar_scroller)
        regenerateBtn = contentView.findViewById(R.id.ai_pic_regenerate_btn)
        regenerateIcon = contentView.findViewById(R.id.ai_pic_regenerate_iv)
        regenerateText = contentView.findViewById(R.id.ai_pic_regenerate_tv)
        funcRecycler = contentView.findViewById(R.id.ai_pic_bottom_bar_recycler)
        queryContainer = contentView.findViewById(R.id.ai_pic_bottom_bar_query_container)
        queryText = contentView.findViewById(R.id.ai_pic_bottom_bar_query_tv)
        generateBtn = contentView.findViewById(R.id.ai_pic_bottom_bar_generate_btn)
        generateText = contentView.findViewById(R.id.ai_pic_bottom_bar_generate_tv)
        divider = contentView.findViewById(R.id.ai_pic_bottom_bar_divider)
        refImage = contentView.findViewById(R.id.ai_pic_bottom_bar_ref_iv)
        queryCard = contentView.findViewById(R.id.ai_pic_bottom_bar_query_card)
        shadowBg = contentView.findViewById(R.id.ai_pic_bottom_bar_shadow_bg)

        queryCard?.setBorder(true, ResourceUtil.getDimen(1), ResourceUtil.getColor("Line"))
        queryCard?.setRadius(DimenUtil.dpInt(16).toFloat())
        // The colour is ARGB with alpha 0xB3, which is 179/255 or about 70% opacity.
        shadowBg?.background = getTintedDrawable("ai_pic_bottom_bar_shadow_bg.png", Color.parseColor("#B3B0B0B0"))

        regenerateBtn?.background = makeRoundedBackground(ResourceUtil.getColor("OnPage_Bg_Grey2"), 8f)
        queryContainer?.background = ResourceUtil.createShapeDrawable(
            ResourceUtil.getColorWithAlpha("Text_Grey3", 1f),
            1,
            ResourceUtil.getColorWithAlpha("OnPage_Bg_White1", 1f),
            ResourceUtil.getColorWithAlpha("OnPage_Bg_White1", 1f),
            0
        )
        generateBtn?.background = ResourceUtil.createShapeDrawable(
            ResourceUtil.getColorWithAlpha("Button_Blue", 1f),
            1,
            ResourceUtil.getColorWithAlpha("Button_Blue", 1f),
            ResourceUtil.getColorWithAlpha("Button_Blue", 1f),
            CommonUtils.dpToPx(28f)
        )
        regenerateText?.setTypeface(null, Typeface.BOLD);
        generateText?.setTypeface(null, Typeface.BOLD);

        queryText?.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        generateText?.setTextColor(Color.parseColor("#FFFFFF"))

        // canScrollHorizontally returns false, so the recycler never scrolls the chips itself,
        // whatever their total width.
        funcRecycler?.layoutManager = object: LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
        // Tells the recycler that adapter changes never change its own size, so data updates do
        // not request a new layout of the bar.
        funcRecycler?.setHasFixedSize(true)
        funcRecycler?.clipToPadding = false
        funcRecycler?.isNestedScrollingEnabled = false
        adapter = MellaZoFuncListAdapter()
        adapter?.setItemClickListener { view, item, position ->
            onFuncItemClick(view, item, position)
        }
        funcRecycler?.adapter = adapter

        funcRecycler?.isNestedScrollingEnabled = false
        (funcRecycler?.itemAnimator as DefaultItemAnimator?)?.apply {
            changeDuration = 0L
            addDuration = 0L
            moveDuration = 0L
            removeDuration = 0L
            supportsChangeAnimations = false
        }

        regenerateIcon?.setImageDrawable(getTintedDrawableByColor("ai_pic2_bottom_bar_re.png", "Icon_Black"))
        regenerateText?.text = "重新生成"
        regenerateText?.setTextColor(ResourceUtil.getColor("Icon_Black"))
        divider?.setBackgroundColor(ResourceUtil.getColor("OnPage_Bg_Grey2"))

        queryText?.setOnClickListener { v: View? ->
            this.onQueryClick(v)
        }
        generateBtn?.setOnClickListener { v: View? ->
            this.onGenerateClick(v)
        }
        regenerateBtn?.setOnClickListener { v: View? ->
            onRegenerateClick(v)
        }
        // These keys must match the branches of onEvent. A key listed here without a branch would
        // be received and ignored.
        EventRegistry.addListeners(
            listOf(
                "ai_pic_update_func_item",
                "ai_pic_ref_image_update",
                "ai_pic_panel_update_func_list",
                "ai_pic_regenerate",
                "ai_pic_polish_success",
                "ai_pic_regenerate_update_bottom_bar",
                "ai_pic_panel_update_query"
            ),
            this
        )
    }

    /**
     * Converts cornerDp to pixels through the display density. For example, 8dp at density 3.0
     * gives a 24px radius.
     */
    private fun makeRoundedBackground(color: Int, cornerDp: Float): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(color)
            cornerRadius = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, cornerDp, context.getResources().getDisplayMetrics()
            )
        }
    }

    /**
     * Shows or hides the thumbnail and shifts the query text's start margin: 16dp with no image,
     * 9dp beside an image.
     */
    private fun updateRefImageLayout(refImageUrl : String?) {
        // Installs weighted, zero-width params only when the text has none, so it fills the row
        // space the image leaves. The casts below need LinearLayout.LayoutParams to be in place.
        if (queryText?.layoutParams == null) {
            queryText?.let {
                val lp = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    width = 0
                    weight = 1f
                    marginEnd = DimenUtil.dpInt(11)
                }
                it.layoutParams = lp
            }
        }
        // Null, empty and whitespace-only URLs all count as no image.
        if (refImageUrl.isNullOrBlank()) {
            refImage?.setVisibility(View.GONE)
            queryText?.let {
                val lp = it.layoutParams as LinearLayout.LayoutParams
                lp.marginStart = DimenUtil.dpInt(16)
                it.layoutParams = lp
            }
        } else {
            refImage?.setVisibility(View.VISIBLE)
            queryText?.let {
                val lp = it.layoutParams as LinearLayout.LayoutParams
                lp.marginStart = DimenUtil.dpInt(9)
                it.layoutParams = lp
            }

            refImage?.let {
                // Glide.with(this) ties the request to this view. CenterCrop runs before the 8dp
                // RoundedCorners, and DiskCacheStrategy.ALL caches both the source and the
                // transformed result.
                Glide.with(this)
                    .load(refImageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(CenterCrop(), RoundedCorners(DimenUtil.dpInt(8)))
                    .into(it)
            }
        }
    }

    /**
     * Looks up each chip title from config by the current size, polish, clarity and features ids.
     * A null currentParams passes nulls to every lookup.
     */
    internal fun refreshFuncList() {
        val sizeTitle = MellaZoConfigManager.getInstance().getSizeTitle(currentParams?.size)
        val polishTitle = MellaZoConfigManager.getInstance().getPolishTitle(currentParams?.polish)
        val clarityTitle = MellaZoConfigManager.getInstance().getClarityTitle(currentParams?.clarity)
        val featureUrl = MellaZoConfigManager.getInstance().getFeatureIconUrl(currentParams?.features)
        val featureTitle = MellaZoConfigManager.getInstance().getFeatureTitle(currentParams?.features)

        val list = MellaZoFunListBuilder.buildFunList(
            sizeTitle, polishTitle, clarityTitle, featureUrl, featureTitle
        )
        // Polish is removed from the list built from config, so the "mellaZoPolish" branch of the
        // click handler cannot be reached from this list.
        val targetList = list.filter { it.id != "mellaZoPolish" }
        adapter?.setDataList(targetList)
        adapter?.notifyDataSetChanged()
    }

    /**
     * With the defaults: a 1dp stroke in the "Line" colour, fill 0 (fully transparent in ARGB),
     * and a 24-unit corner radius.
     */
    private fun createBorderDrawable(
        strokeWidth: Int = DimenUtil.dpInt(1),
        strokeColor: Int = ResourceUtil.getColor("Line"),
        fillColor: Int = 0,
        radius:Float = ResourceUtil.getDimen(24)
    ): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(fillColor)
            setStroke(strokeWidth, strokeColor)
            cornerRadius = radius
        }
    }
    private fun createRoundedDrawable(color: Int = Color.parseColor("#4CAF50"), radius: Float = 12f): GradientDrawable {
        return makeRoundedBackground(color, radius)
    }


    /**
     * Drops the chip highlight once the popup that belongs to it closes.
     */
    fun onPopupDismissed () {
        adapter?.clearSelection()
    }

    /**
     * Picks the action from the chip id. Each popup branch stores the popup, hands it a listener
     * bound to this bar, anchors it and, where shown, preselects the current value. An empty
     * config list opens nothing.
     */
    private fun onFuncItemClick(view: View?, item: MellaZoFunListData?, position: Int) {
        when (item?.id) {
            "mellaZoStyle" -> {
                val list = MellaZoConfigManager.getInstance().featureList
                if (!CollectionUtils.isEmpty(list)) {
                    popup = MellaZoStyleSelectPopup(AppContextHolder.getContext()).also {
                        it.selectChangeListener = BottomBarFeaturesListener(this)
                        // The style popup is anchored to the whole chip row; the other popups
                        // anchor to the clicked chip view.
                        funcRecycler?.let { recycler -> it.showAnchored(recycler, null) }
                        currentParams?.features?.let { selectId -> it.selectItem(selectId) }
                    }
                }
            }
            "mellaZoPolish" -> {
                val polishList = MellaZoConfigManager.getInstance().getPolishList()
                if (!CollectionUtils.isEmpty(polishList)) {
                    popup = MellaZoFuncSelectPopup(AppContextHolder.getContext(), polishList).also {
                        it.selectChangeListener = BottomBarPolishListener(this)
                        view?.let { anchor -> it.showAnchored(anchor, null) }
                        // Preselection only happens when the popup was actually shown against an
                        // anchor.
                        if (view != null) {
                            currentParams?.polish?.let { selectId -> it.selectItem(selectId) }
                        }
                    }
                }
            }
            "mellaZoClarity" -> {
                val clarityList = MellaZoConfigManager.getInstance().getClarityList()
                if (!CollectionUtils.isEmpty(clarityList)) {
                    popup = MellaZoFuncSelectPopup(AppContextHolder.getContext(), clarityList).also {
                        it.selectChangeListener = BottomBarClarityListener(this)
                        view?.let { anchor -> it.showAnchored(anchor, null) }
                    }
                }
            }
            "mellaZoScale" -> {
                // When the switch is on and the size is "origin", the early return skips the
                // popup, the size-click report and the dismiss-listener step below.
                if (AiPicSwitch.isEnabled() && (currentParams?.size == "origin")) {
                    return
                } else {
                    val sizList = MellaZoConfigManager.getInstance().getVisibleSizeList()
                    if (!CollectionUtils.isEmpty(sizList)) {
                        popup = MellaZoFuncSelectPopup(AppContextHolder.getContext(), sizList).also {
                            it.selectChangeListener = BottomBarSizeListener(this)
                            view?.let { anchor -> it.showAnchored(anchor, null) }
                            if (view != null) {
                                currentParams?.size?.let { selectSize -> it.selectItem(selectSize) }
                            }
                        }
                    }
                }
                // Reported even when the size list is empty and no popup opened.
                MellaZoStatistics.reportClick(false, "ai_pic", "ai_image_size_btn_click", "size_btn")
            }
            "mellaZoHistory" -> {
                QuarkAiAuthorizeHelper.loginIfNeeded(MellaZoValueCallback(false))
            }
            "mellaZoPrompt" -> {
                // q is captured before the dialog opens, so onPromptsSelected appends to and
                // compares against the query as it was at open time.
                val q = currentParams?.q
                QkEvoMellaZoPromptSelectView.showDialogWithCallback(true, AppContextHolder.getContext(), q) { prompts: String ->
                    onPromptsSelected(q, prompts)
                }
            }
            "mellaZoExpand", "mellaZoEnhance" -> {
                // "mellaZoExpand" maps to task type 1; "mellaZoEnhance" maps to 2.
                val taskType = if ("mellaZoExpand" == item?.id) 1 else 2
                MellaZoImageHelper.handleUploadResponse(
                    true, "create_searchbar", ossResponse, null, taskType, null, null,
                    PromptSelectBridge.cachedData
                )
            }
        }
        // Runs after every handled id. For ids that open no popup, it re-sets the listener on
        // whichever popup was opened last, if any.
        popup?.setOnDismissListener {
            onPopupDismissed()
        }
    }

    /**
     * Dispatches a null payload, unlike onGenerateClick. This bar's own "ai_pic_regenerate" branch
     * ignores null, because the safe cast fails. The first report argument is true here and false
     * for generate.
     */
    private fun onRegenerateClick(view: View?) {
        EventRegistry.dispatch("ai_pic_regenerate", null)
        MellaZoStatReporter.reportResultAction(true,
            if (isChange) "1" else "0",
            if (sizeChanged) "1" else "0",
            if (featuresChanged) "1" else "0",
            befPolishType)
    }

    private fun onGenerateClick(view: View?) {
        // With null params, nothing is dispatched and nothing is reported.
        currentParams?.let {
            EventRegistry.dispatch("ai_pic_regenerate", it)
            MellaZoStatReporter.reportResultAction(false,
                if (isChange) "1" else "0",
                if (sizeChanged) "1" else "0",
                if (featuresChanged) "1" else "0",
                befPolishType)
        }
    }

    /**
     * disableAutoPolish becomes true only when the CMS value is "0"; the default "1" gives false.
     * stat_info is replaced on every click.
     */
    private fun onQueryClick(view: View?) {
        currentParams?.apply {
            paramExt?.disableAutoPolish = CmsUtil.getString("img_result_page_close_dialog_polish", "1") == "0"
        }
        currentParams?.stat_info = mapOf("fp_from" to "result_page")
        // isHalfRound is set on the LESS_MODE object itself before it is passed to the panel.
        MellaZoPanelNavigateManger.openWithMode(MellaZoPanelMode.LESS_MODE.also {
            it.isHalfRound = false
        }, currentParams?.feedJumpDataForRefImage(ossResponse, refImageUrl))
    }

    /**
     * Joins the selected prompts onto q with a full-width comma when both sides have text and q
     * does not end in punctuation. For example, "a cat" plus "oil painting" gives "a cat，oil
     * painting", while an empty q gives just "oil painting". q.last() is reached only after
     * isNullOrEmpty has ruled out null and empty.
     */
    private fun onPromptsSelected(q: String?, result: String) {
        val promptText = result
        val needDivider = !(q.isNullOrEmpty() || promptText.isEmpty() || promptText.isBlank() ||
                isPunctuationOnly(q.last().toString()))
        val newQuery = (q ?: "") + (if(needDivider) "，" else "") + promptText
        currentParams?.q = newQuery
        // False when nothing was appended, as with an empty prompt result. Because the isChange
        // setter is observed, this also updates MellaZoStatState.
        isChange = (q != newQuery)
        setText(currentParams?.q)
    }

    /**
     * isChange is computed before q is overwritten. A null query is stored as "" but passed to
     * setText as null, which shows the placeholder. A non-String query would throw at the cast;
     * the event branch admits only String or null.
     */
    private fun onQueryUpdated(query: Any?) {
        isChange = (currentParams?.q != query)
        currentParams?.q = query as String? ?: ""
        setText(query as String?)
    }

    /**
     * Writing isChange also sets MellaZoStatState.isStarted to false.
     */
    fun resetChangeFlags() {
        isChange = false
        sizeChanged = false
        featuresChanged = false
    }

    fun setText (query: String?) {
        // Null and empty strings show the placeholder; a whitespace-only query is shown as it is.
        if (query.isNullOrEmpty()) {
            queryText?.text = "描述你所需要的图片"
        } else {
            queryText?.text = query
        }
    }

    /**
     * Stores the result of copy(), so later edits land on that object rather than the argument.
     */
    fun bindParams(h5Params: MellaZoUrlQueryParams) {
        currentParams = h5Params.copy()
        refreshFuncList()
        setText(h5Params.q)
        // When materialId is null, ossResponse is left as it was, not cleared.
        if (h5Params.materialId != null) {
            ossResponse = AIOssCallbackResponse().apply {
                data = AIOssCallbackResponse.AIOssCallbackData().apply {
                    h5Params.materialUrl?.let { material_cdn_url = it }
                    h5Params.materialId?.let { ws_gid = it }
                    h5Params.fileName?.let { file_name = it }
                    h5Params.fileFrom?.let { file_type = it }
                }
            }
        }
        // Thumbnail priority: clouddrive_thumbnail, then fileUrl, then materialUrl with
        // small-image parameters. If all three are null, the image is hidden.
        val thumbUrl = h5Params.clouddrive_thumbnail ?: h5Params.fileUrl ?: h5Params.materialUrl?.withSmallImageParams()
        updateRefImageLayout(thumbUrl)
    }

    /**
     * Handles the keys registered in init. A payload of the wrong type makes its branch's safe
     * cast or type check fail, and the event is ignored.
     */
    override fun onEvent(key: String, eventData: Any?) {
        when(key) {
            "ai_pic_update_func_item" -> {
                (eventData as? List<*>)?.let {
                    // Needs at least three elements: index 0 is the size and index 2 is the
                    // features; index 1 is not read. Flags are compared before the fields are
                    // overwritten. For example, a current size "1:1" with an event of "16:9" and
                    // the same features gives sizeChanged true, featuresChanged false and isChange
                    // true.
                    if (it.size >= 3) {
                        sizeChanged = (it[0] != currentParams?.size)
                        featuresChanged = (it[2] != currentParams?.features)
                        isChange = sizeChanged || featuresChanged
                        // Throws ClassCastException if element 0 or 2 is a non-null non-String.
                        currentParams?.size = it[0] as String?
                        currentParams?.features = it[2] as String?
                    }
                }
            }
            "ai_pic_ref_image_update" -> {
                // A String payload is a file URL. The nullable type check also matches a null
                // payload, which clears the material fields, ossResponse and refImageUrl, resets
                // the size to the config default and rebuilds the chip list.
                when (eventData) {
                    is String -> {
                        refImageUrl = eventData
                        currentParams?.fileUrl =eventData
                        updateRefImageLayout(eventData)
                    }
                    is AIOssCallbackResponse? -> {
                        currentParams?.materialUrl = eventData?.data?.material_cdn_url ?: eventData?.data?.material_url
                        currentParams?.materialId = eventData?.data?.ws_gid
                        ossResponse = eventData
                        // Prefers the CDN URL with small-image parameters and falls back to the
                        // raw material_url. If both are null, the thumbnail is hidden.
                        updateRefImageLayout(eventData?.data?.material_cdn_url?.withSmallImageParams() ?: ossResponse?.data?.material_url)
                        if (eventData == null) {
                            refImageUrl = null
                            currentParams?.size = MellaZoConfigManager.getInstance().getDefaultSizeId()
                            refreshFuncList()
                        }
                    }
                }
            }
            "ai_pic_panel_update_func_list" -> {
                (eventData as? List<*>)?.let {
                    // Rebuilds the chip list from the payload, dropping polish as refreshFuncList
                    // does.
                    val targetList = ArrayList<MellaZoFunListData>()
                    for (data in it) {
                        // Every element must be an MellaZoFunListData; any other element throws
                        // ClassCastException here.
                        data as MellaZoFunListData
                        if (data.id != "mellaZoPolish") {
                            targetList.add(data)
                        }
                    }
                    adapter?.setDataList(targetList)
                    adapter?.notifyDataSetChanged()
                }
            }
            "ai_pic_regenerate_update_bottom_bar" -> {
                (eventData as? MellaZoUrlQueryParams)?.let {
                    bindParams(it)
                }
            }
            "ai_pic_regenerate" -> {
                (eventData as? MellaZoUrlQueryParams)?.let {
                    bindParams(it)
                }
            }
            "ai_pic_polish_success" -> {
                (eventData as? MellaZoUrlQueryParams)?.let {
                    // Only q is taken from the payload. The flags are cleared on the current
                    // params, and then bindParams rebuilds the chips, text and thumbnail from a
                    // copy of them.
                    currentParams?.needDeepThink = false
                    currentParams?.needPolish = false
                    currentParams?.q = it.q
                    currentParams?.let { curr -> bindParams(curr.copy()) }
                }
            }
            "ai_pic_panel_update_query" -> {
                // The nullable type check also matches a null payload. onQueryUpdated runs on the
                // main thread, where it touches views.
                if (eventData is String?) {
                    SuspendHelper.runInMain { onQueryUpdated(eventData) }
                }
            }
        }
    }


}
