/*
 * Builds a full-width home feed card that stacks a greeting, one tip line, an optional active
 * banner and a few recommended prompt chips in one vertical LinearLayout. The prompt config is
 * decoded from the CMS multi-data key "cms_as_create_recommend_prompt". If no config is available
 * at construction, the card shows a default tip with no chips and registers itself as a listener;
 * when data arrives it rebuilds once. Attaching refreshes the greeting and banner, re-registers
 * the listener if a detach removed it while the config was still missing, and requests a
 * placeholder image through Glide. Detaching clears the list background and unregisters the
 * listener. Tapping a chip reports a click and dispatches a MellaZoJumpData message.
 */
package com.talvovex.home.tab.create_v2.card

import action.ActionHandler
import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.Typeface
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ai.cut.config.AiIdeaFeedBannerManager
import cms.PelreTo
import com.talvovex.home.ASHomeUtil
import com.talvovex.xchannel.XChannelConfig
import com.talvovex.xchannel.card.XChannelAbsCard
import com.talvovex.xlist.base.ExRecyclerView
import com.bumptech.glide.Glide
import com.bririlin.browser.R
import com.bririlin.kmp.base.cms.CMSService
import com.bririlin.kmp_ai_studio.create.PromptSection
import com.bririlin.kmp_ai_studio.create.ASCreateRecommendPrompt as RecommendPromptConfig
import com.bririlin.kmp_ai_studio.create.ASCreateRecommendTemplate as PromptItem
import com.uc.sdk.cms.data.BaseCMSBizData
import com.uc.sdk.cms.data.CMSMultiData
import com.uc.sdk.cms.listener.MultiDataConfigListener
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.mellazo2.bean.MellaZoJumpData
import com.alrivik.ui.resource.ResourceUtil
import app.config2.ServiceLazyHolder
import message.EventDispatcher
import message.MessageIds
import app.card.factory.CardType
import app.card.factory.ItemModel
import app.stats.CreateStatReporter
import app.sysinfo.DimenUtil
import urlutil.UrlUtils
import kotlin.math.ceil
import kotlin.random.Random

/**
 * The card is both the view and the MultiDataConfigListener handed to the CMS SDK, so registration
 * keeps a reference to this card until removeConfigListener runs in onDetachedFromWindow.
 */
class ASHomeCreateRecoCard(
    context: Context,
    actionHandler: ActionHandler?,
    channelConfig: XChannelConfig?
) :
    XChannelAbsCard(context, actionHandler, channelConfig),
    MultiDataConfigListener<BaseCMSBizData> {

    /**
     * Children are always added in the order greeting, tip, banner, prompt container, and every
     * rebuild path keeps that order.
     */
    private val rootLayout: LinearLayout
    private var greetingView: TextView? = null
    private var promptContainer: LinearLayout? = null
    private var bannerCard: ASActiveSingleImageBannerItemCard? = null
    /**
     * Null means no CMS prompt data has been decoded yet; this gates listener re-registration on
     * attach and the one-time rebuild in onMultiDataChanged.
     */
    private var promptConfig: RecommendPromptConfig? = null
    /**
     * Set after the listener-driven rebuild, so that rebuild runs at most once.
     */
    private var populated = false
    /**
     * Set on detach so that the next attach knows the CMS listener must be added again.
     */
    private var configListenerRemoved = false
    /**
     * Assigned only on attach when the direct parent is an ExRecyclerView, and reset to null on
     * detach after its background is cleared.
     */
    var recyclerView: ExRecyclerView? = null

    init {
        rootLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams =
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    // Side margins are 24dp and the top margin is 90dp, so the whole stack starts
                    // below the top of the card.
                    setMargins(
                        DimenUtil.dp(24f),
                        DimenUtil.dp(90f),
                        DimenUtil.dp(24f),
                        0
                    )
                }
        }
        addView(rootLayout)

        // A null result skips decoding and leaves promptConfig null, which selects the
        // default-and-listen branch below.
        val dataConfig = CMSService.getMultiDataConfig("cms_as_create_recommend_prompt")
        promptConfig = dataConfig?.let {
            ServiceLazyHolder.getPrimaryStore().decodeFromJsonElement(
                RecommendPromptConfig.serializer(),
                it
            )
        }
        // Both branches build views in the same order; this one passes no tip section, so
        // createTips falls back to its default text, and it adds no prompt chips until
        // onMultiDataChanged fills them in.
        if (promptConfig == null) {
            addGreeting()
            createTips()
            addBanner()
            listenForPromptConfig()
        } else {
            addGreeting()
            createTips(promptConfig?.tips)
            addBanner()
            addPromptItems(promptConfig?.prompts)
        }

    }

    override fun getCardType(): Int {
        return CardType.CREATE_RECO
    }

    override fun isFullSpan(): Boolean {
        return true
    }

    /**
     * Does nothing when the banner manager has no banner. Otherwise it rebinds the banner, resizes
     * the greeting and, if a prompt container is attached, replaces it with a freshly decoded and
     * reshuffled set.
     */
    override fun bindData(position: Int, itemModel: ItemModel?) {
        super.bindData(position, itemModel)
        if (AiIdeaFeedBannerManager.getInstance().getBanner() == null) {
            return
        }
        bannerCard?.bind()
        // The size here must match the rule in addGreeting: 24dp while the active banner shows,
        // 30dp otherwise.
        greetingView?.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            if (isEnableShowActiveBanner()) 24f else 30f
        )
        if (promptContainer != null && promptContainer?.getParent() != null) {
            // The container was the last child of rootLayout, so the new one added by
            // addPromptItems goes back into the same place. If the new list is null or empty, the
            // old container is removed and nothing takes its place.
            rootLayout.removeView(promptContainer)
            val config = CMSService.getMultiDataConfig("cms_as_create_recommend_prompt")
            promptConfig = config?.let {
                ServiceLazyHolder.getPrimaryStore().decodeFromJsonElement(
                    RecommendPromptConfig.serializer(),
                    it
                )
            }
            val promptItems: ArrayList<PromptItem>? = promptConfig?.prompts
            if (promptItems != null && !promptItems.isEmpty()) {
                addPromptItems(promptItems)
            }
        }
    }

    fun isEnableShowActiveBanner(): Boolean {
        val activeConfig = AiIdeaFeedBannerManager.getInstance().getBanner()
        // Returns true only when a banner exists, its photo is non-empty,
        // ASHomeUtil.isPlaceholderExpired() is true and ASHomeUtil.isActivePlaceholderAct(id) is
        // false.
        if (activeConfig == null || TextUtils.isEmpty(activeConfig.photo) || !ASHomeUtil.isPlaceholderExpired(
            ) || ASHomeUtil.isActivePlaceholderAct(activeConfig.id)
        ) {
            return false
        }

        return true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The greeting is recomputed on every attach, so a change in login state after
        // construction shows up the next time the card appears.
        greetingView?.text = if (AccountManager.getInstance().isLogin()) {
            "Hi,${AccountManager.getInstance().getAccountInfo().getNickname()}"
        } else "Hi,你好呀!"
        bannerCard?.bind()
        // Re-registers only if the listener was removed on detach and no config has been decoded;
        // after a successful decode the card no longer listens.
        if (configListenerRemoved && promptConfig == null) {
            configListenerRemoved = false
            listenForPromptConfig()
        }
        (parent as? ExRecyclerView)?.let { list ->
            recyclerView = list
            // Reads the first config object, its "items" array and that array's first entry. Each
            // safe call stops the chain when a step returns null.
            PelreTo.getConfigArray(
                true, "ai_studio_create_tab_empty_placeholder"
            )?.getJSONObject(0)?.getJSONArray("items")?.getJSONObject(
                0
            )?.apply {
                optString("empty_placeholder")?.run {
                    if (!TextUtils.isEmpty(this)) {
                        // The drawable is requested with no target view; submit() starts the load,
                        // and the result goes to CardImageRequestListener, which receives this
                        // card.
                        Glide.with(context)
                            .asDrawable()
                            .load(this)
                            .listener(CardImageRequestListener(this@ASHomeCreateRecoCard))
                            .submit()
                    }
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        recyclerView?.setBackground(null)
        recyclerView = null
        // Removes the listener by key, which matches the key used in listenForPromptConfig.
        com.uc.sdk.cms.CMSService.getInstance().removeConfigListener("cms_as_create_recommend_prompt")
        configListenerRemoved = true
    }

    private fun listenForPromptConfig() {
        com.uc.sdk.cms.CMSService.getInstance().addMultiDataConfigListener(
            "cms_as_create_recommend_prompt",
            BaseCMSBizData::class.java,
            true,
            this
        )
    }

    private fun addGreeting() {
        greetingView = TextView(context).apply {
            // The lineHeight setter exists only from API 28; older devices keep the default line
            // height.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                lineHeight = DimenUtil.dp(46f)
            }
            isSingleLine = true
            ellipsize = TextUtils.TruncateAt.END
            setTextSize(
                TypedValue.COMPLEX_UNIT_DIP,
                if (isEnableShowActiveBanner()) 24f else 30f
            )
            setTextColor(ResourceUtil.getColor("Text_Grey2"))
            // The shader runs vertically from y=0 to textSize. setTextSize must come first,
            // because textSize here is already the pixel value of the size chosen above. With null
            // positions, the two colors are spread evenly, and CLAMP extends the end colors beyond
            // that range.
            paint.shader = LinearGradient(
                0f, 0f, 0f, textSize,
                intArrayOf(
                    Color.parseColor("#809E7366"),
                    Color.parseColor("#80666697")
                ),
                null,
                Shader.TileMode.CLAMP
            )
            text = if (AccountManager.getInstance().isLogin()) {
                "Hi,${AccountManager.getInstance().getAccountInfo().getNickname()}"
            } else "Hi,你好呀!"
        }
        rootLayout.addView(
            greetingView,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        )

    }

    /**
     * With a null section, or a null or empty tip list, a fixed default prompt is used.
     */
    private fun createTips(config: PromptSection? = null) {
        // Logged-in users draw from loginTips and guests from guestTips; a null section gives a
        // null list.
        val prompts = if (AccountManager.getInstance().isLogin()) config?.loginTips else config?.guestTips
        // One tip is picked at random. With 3 tips, nextInt(3) returns 0, 1 or 2. A tip whose text
        // is null shows as an empty string rather than the default.
        val prompt = if (prompts.isNullOrEmpty()) "今天想创作什么呢?" else prompts[Random.nextInt(prompts.size)].text ?: ""
        val textView = TextView(context).apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                lineHeight = DimenUtil.dp(46f)
            }
            isSingleLine = true
            ellipsize = TextUtils.TruncateAt.END
            setTextSize(
                TypedValue.COMPLEX_UNIT_DIP,
                if (isEnableShowActiveBanner()) 24f else 30f
            )
            setTextColor(ResourceUtil.getColor("Text_Grey2"))
            paint.shader = LinearGradient(
                0f, 0f, 0f, textSize,
                intArrayOf(
                    Color.parseColor("#809E7366"),
                    Color.parseColor("#80666697")
                ),
                null,
                Shader.TileMode.CLAMP
            )
            text = prompt
        }
        rootLayout.addView(
            textView, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // Keeps a 10dp gap between the greeting and the tip line.
                setMargins(0, DimenUtil.dp(10f), 0, 0)
            })
    }

    /**
     * The banner card is created only when isEnableShowActiveBanner() is true, so bannerCard stays
     * null, and its bind() calls do nothing, for cards built while the banner is disabled.
     */
    private fun addBanner() {
        if (!isEnableShowActiveBanner()) {
            return
        }
        bannerCard = ASActiveSingleImageBannerItemCard(context, this)
        rootLayout.addView(bannerCard,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT).apply {
                setMargins(
                    0,
                    DimenUtil.dp(15f),
                    0,
                    0)}
        )

        // The banner is added as GONE before its first bind().
        bannerCard?.visibility = View.GONE
        bannerCard?.bind()
    }

    /**
     * Always adds a container, even for a null or empty list. At most 2 chips are shown while the
     * banner is visible and 3 otherwise.
     */
    private fun addPromptItems(prompts: ArrayList<PromptItem>?) {
        // Fewer prompts fit when the active banner is shown
        val minus = if (isEnableShowActiveBanner()) 2 else 3
        promptContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            val dpTopMargin = if (isEnableShowActiveBanner())
                11f else 30f
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT).apply {
                setMargins(
                    0,
                    DimenUtil.dp(dpTopMargin),
                    0,
                    0)
            }
        }
        rootLayout.addView(promptContainer)

        (if (minus < (prompts?.size?: 0))
            prompts?.shuffled()?.take(minus) else prompts)?.forEach { prompt ->
            CreateStatReporter.reportSuggestionExpose(ASHomeUtil.getTabInfo(actionHandler))
            val item = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    setMargins(
                        0,
                        0,
                        0,
                        DimenUtil.dp(12f))
                }
                minimumHeight = DimenUtil.dp(
                    40f)
                background = ResourceUtil.createStrokeDrawable(
                    ResourceUtil.getColor("Default_Black20"),
                    ceil(ResourceUtil.convertDpToPixel(0.5f).toDouble()).toInt(),
                    ResourceUtil.getColor("Default_White90"),
                    ResourceUtil.getColor("Default_White90"),
                    DimenUtil.dp(20f))
                setPadding(
                    DimenUtil.dp(
                        18f), 0,
                    DimenUtil.dp(18f), 0
                )
                // Passes this card so the companion function can read its actionHandler for the
                // click stat.
                setOnClickListener {
                    onPromptClicked(this@ASHomeCreateRecoCard, prompt, it)
                }
            }
            TextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                setTextColor(ResourceUtil.getColor("Default_Black100"))
                isSingleLine = true
                typeface = Typeface.DEFAULT_BOLD
                text = prompt.templateRecommendPrompt
                ellipsize = TextUtils.TruncateAt.END
                // A zero width with weight 1 lets the text take the space left after the icon and
                // ellipsize before it, instead of pushing the icon out.
                layoutParams = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1f
                )
            }.run(item::addView)
            ImageView(context).apply {
                setImageResource(R.drawable.as_create_icon_recommend_prompt)
                setColorFilter(ResourceUtil.getColor("Icon_Black"))
                layoutParams = LinearLayout.LayoutParams(
                    DimenUtil.dp(
                        16f),
                    DimenUtil.dp(
                        16f)).apply {
                    // The 4dp left margin separates the 16dp icon from the text.
                    setMargins(DimenUtil.dp(4f), 0, 0, 0)
                }
            }.run(item::addView)
            promptContainer?.addView(item)
        }
    }

    /**
     * Ignores key, multiData and fromCache and re-reads the config from CMSService. It acts only
     * while no config has been decoded.
     */
    override fun onMultiDataChanged(
        key: String?,
        multiData: CMSMultiData<BaseCMSBizData>?,
        fromCache: Boolean
    ) {
        Log.e("ASHomeCreateRecoCard", "onMultiDataChanged: cms_as_create_recommend_prompt...")
        if (promptConfig == null) {
            promptConfig = CMSService.getMultiDataConfig("cms_as_create_recommend_prompt")?.run {
                ServiceLazyHolder.getPrimaryStore()
                    .decodeFromJsonElement(RecommendPromptConfig.serializer(), this)
            }
            // If decoding still gives null, promptConfig stays null, so a later callback tries
            // again.
            if (promptConfig == null || populated) {
                return
            }
            // Clearing everything and rebuilding replaces the default tip and gives greetingView,
            // bannerCard and promptContainer new views.
            rootLayout.removeAllViews()
            addGreeting()
            createTips(promptConfig?.tips)
            addBanner()
            addPromptItems(promptConfig?.prompts)
            populated = true
        }
    }

    companion object {
        private fun onPromptClicked(
            card: ASHomeCreateRecoCard,
            prompt: PromptItem?,
            it: View?
        ) {
            // The click is reported even when the prompt is null; in that case no message is sent.
            CreateStatReporter.reportSuggestionClick(ASHomeUtil.getTabInfo(card.actionHandler))
            prompt?.run {
                MellaZoJumpData().apply {
                    useDialogMode = this@run.useDialogMode
                    genType = this@run.templateType
                    size = this@run.templateSizeId
                    features = this@run.templateFeature
                    clarity = this@run.templateClarity
                    polish = this@run.templateAutoPolishId
                    bgm = this@run.templateAutoAudio
                    headFrame =
                        this@run.templateFirstImage?.takeIf {
                            UrlUtils.isValidUrl(
                                this@run.templateFirstImage
                            )
                        }
                    tailFrame =
                        this@run.templateLastImage?.takeIf { UrlUtils.isValidUrl(
                            this@run.templateLastImage
                        ) }
                    // Only the first reference image's URL is passed; a null or empty list gives
                    // null.
                    file_url = this@run.templateReferImage?.firstOrNull()?.url
                    fileFrom = "template"
                    entry = "recommend_prompt"
                    stat_info["enter_from"] = "recommend_prompt"
                    // The prompt text is trimmed, and a missing prompt becomes an empty string, so
                    // q is never null.
                    q = this@run.templatePrompt?.trim()?.toString().orEmpty()
                }.also {
                    // The filled jump data is the message object, sent with both integer arguments
                    // set to 0.
                    EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_AI_PIC_CREATE, 0, 0, it)
                }
            }
        }
    }
}
