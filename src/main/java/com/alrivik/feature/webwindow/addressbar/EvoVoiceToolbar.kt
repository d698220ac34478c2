/*
 * Builds a horizontal browser toolbar row and routes its button presses to the listeners its owner
 * supplies. The middle slot of the row shows either a URL field or an EvoVoiceView. The init block
 * builds the views, makes the buttons visible and applies the voice state. It then attaches a
 * GrowMirrorToolbar, whose animation end or cancel restores that visibility, and last applies the
 * theme. inVoiceState is the shared flag: refreshVoiceState turns it into which middle view shows
 * and which icon the voice button carries, and the voice button's click, its long press and
 * setInVoiceState all change it. The background type inherited from SmartToolboxToolbar picks the
 * stroke colors of both middle backgrounds, and each change of that type re-runs onThemeChanged.
 */
package com.alrivik.feature.webwindow.addressbar

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.addressbar.mirror.AnimatedMirrorToolbar
import app.addressbar.mirror.GrowMirrorToolbar
import app.addressbar.mirror.MirrorBindable
import app.animation.BounceAnimator
import app.sysinfo.DimenUtil
import app.voicesearch.VoiceSearchTouchListener
import com.bririlin.browser.R
import com.alrivik.feature.common.EvoVoiceSearchConfigHelper
import com.alrivik.feature.searchpage.searchbar.EvoVoiceView
import com.alrivik.feature.searchpage.searchbar.SearchBarListener
import com.alrivik.feature.webwindow.MultiWindowToolbarItemView
import com.alrivik.feature.webwindow.ToolbarItemView
import com.alrivik.feature.webwindow.addressbar.widget.UrlContainer
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.RoundRectShadowDrawable
import com.alrivik.ui.widget.TextView
import incognito.IncognitoHelper
import kotlin.math.abs

/**
 * inVoiceState is read at construction to pick the voice button's first icon and the middle view
 * that shows. voiceListener may be null; then a voice click still toggles the middle view but
 * notifies no one.
 */
open class EvoVoiceToolbar(
    context: Context,
    protected val toolbarType: Int,
    protected val addressBar: AddressBar,
    @JvmField protected var inVoiceState: Boolean,
    protected val voiceListener: SearchBarListener?
) : SmartToolboxToolbar(context) {

    /**
     * initViews creates exactly one of homeBtn and backBtn, chosen by toolbarType, so every use
     * checks both for null.
     */
    private var homeBtn: ToolbarItemView? = null
    private var backBtn: ToolbarItemView? = null
    private lateinit var multiWindowBtn: ToolbarItemView
    private lateinit var urlContainer: UrlContainer
    private lateinit var evoVoiceView: EvoVoiceView
    private lateinit var voiceBtn: ToolbarItemView
    private lateinit var menuBtn: ToolbarItemView
    protected lateinit var container: FrameLayout
    /**
     * Name of a resource color set through setTextColorName; when it is null or empty, textColor
     * falls back to "Text_Black".
     */
    private var textColorName: String? = null
    /**
     * Set in init as a GrowMirrorToolbar over this toolbar. onThemeChanged casts it to
     * AnimatedMirrorToolbar, so it must be assigned before the first onThemeChanged call.
     */
    private var voiceController: MirrorBindable? = null
    override fun getContentView(): View {
        return this
    }

    override fun getHomeBtn(): View? {
        return homeBtn
    }

    override fun getBackBtn(): View? {
        return backBtn
    }

    override fun getMultiWindowBtn(): View {
        return multiWindowBtn
    }

    override fun getUrlContainer(): View {
        return urlContainer
    }

    override fun getUrlText(): TextView? {
        return urlContainer.textView
    }

    override fun getMenuBtn(): View {
        return menuBtn
    }

    override fun getVoiceBtn(): View {
        return voiceBtn
    }

    /**
     * This toolbar has no loading, stop or toolbox button, so these getters return null and
     * onLoadingStateChanged does nothing.
     */
    override fun getLoadingBtn(): View? {
        return null
    }

    override fun getStopBtn(): View? {
        return null
    }

    override fun getToolboxBtn(): View? {
        return null
    }

    override fun getQuarkAiBtn(): View? {
        return null
    }

    override fun setUrlTextVisibility(visibility: Int) {
        urlContainer.setTextViewVisibility(visibility)
    }

    /**
     * isChanged is ignored; every skin callback redraws through onThemeChanged.
     */
    override fun onSkinChanged(isChanged: Boolean) {
        onThemeChanged()
    }

    override fun onLoadingStateChanged(loading: Boolean) {}

    /**
     * The shared listener goes to the multi-window button, the URL text and its container, the
     * menu button and whichever of home or back exists; the voice button gets its own handler
     * instead. Call it only after initViews, since it reads the lateinit views.
     */
    override fun setClickListeners(listener: OnClickListener?, longClickListener: View.OnLongClickListener?) {
        multiWindowBtn.setOnClickListener(listener)
        urlContainer.setTextViewOnClickListener(listener)
        urlContainer.setOnClickListener(listener)
        menuBtn.setOnClickListener(listener)
        // In voice style two a click only asks the listener to dismiss and leaves inVoiceState as
        // it is; otherwise it flips the state, redraws, and only then notifies the listener.
        voiceBtn?.setOnClickListener {
            val isVoiceStyleTwo = EvoVoiceSearchConfigHelper.isVoiceStyleTwo()
            if (isVoiceStyleTwo) {
                voiceListener?.onDismiss()
                return@setOnClickListener
            }
            inVoiceState = !inVoiceState
            refreshVoiceState()
            val listener = voiceListener ?: return@setOnClickListener
            // Entering voice calls hide, start and dismiss in that order; leaving voice submits
            // null text and then calls show.
            if (inVoiceState) {
                listener.onHide()
                listener.onStart()
                listener.onDismiss()
            } else {
                listener.onTextSubmitted(null)
                listener.onShow()
            }
        }
        val styleConfig = EvoVoiceSearchConfigHelper
        // 样式 "1" 或样式二时支持长按语音
        if (styleConfig.getVoiceSearchStyle() == "1" || styleConfig.isVoiceStyleTwo()) {
            // The touch listener is given the address bar, and the search-bar listener when
            // voiceListener is not null, before it is attached to the voice button.
            val voiceSearchTouchListener = VoiceSearchTouchListener()
            voiceSearchTouchListener.setAddressBar(addressBar)
            voiceListener?.let { voiceSearchTouchListener.setSearchBar(it) }
            voiceBtn.setOnTouchListener(voiceSearchTouchListener)
            // A long press switches the slot to voice input and starts the press, as SearchEditor does.
            voiceBtn.setOnLongClickListener {
                setInVoiceState(true)
                voiceSearchTouchListener.onPressStart()
                // Returning true consumes the long press, so no click follows it and the toggle in
                // the click handler does not run.
                true
            }
        }
        if (homeBtn != null) {
            homeBtn!!.setOnClickListener(listener)
        }
        if (backBtn != null) {
            backBtn!!.setOnClickListener(listener)
        }

        // Only the multi-window button gets the long-click listener.
        multiWindowBtn.setOnLongClickListener(longClickListener)
    }

    /**
     * Shows the count as the button text, for example 3 becomes "3"; getStackCount parses that
     * text back.
     */
    override fun setStackCount(count: Int) {
        multiWindowBtn.setItemText(count.toString(), "home_toolbar_item_text_color", "home_toolbar_item_text_color", ResourceUtil.getDimension(R.dimen.home_toolbar_item_text_size).toInt())
    }

    override fun getStackCount(): Int {
        // Falls back to 1 when the text is not a whole number, for example when it is empty.
        return try {
            multiWindowBtn.text.toString().toInt()
        } catch (e: Exception) {
            1
        }
    }

    /**
     * Starts from the button's current translationY, rounded. For example, at 0 with a 12 px jump
     * distance it hands start 0 and end -12 to BounceAnimator, and every value the animator
     * reports is written back as translationY.
     */
    override fun animateMultiWindowJump() {
        if (multiWindowBtn != null) {
            val jumpDistance = ResourceUtil.getDimension(R.dimen.multi_window_icon_jump_dist).toInt()
            val translationY = Math.round(multiWindowBtn.translationY)
            val animator = BounceAnimator(translationY, translationY - jumpDistance, object : BounceAnimator.ValueListener {
                override fun onValue(value: Int) {
                    if (multiWindowBtn != null) {
                        multiWindowBtn.translationY = value.toFloat()
                    }
                }
            })
            animator.start()
        }
    }

    /**
     * The base class stores the type first, because onThemeChanged rebuilds both backgrounds
     * through isDeepThinkActive, which reads that stored type.
     */
    public override fun setToolBarBackgroundType(type: Int) {
        super.setToolBarBackgroundType(type)
        onThemeChanged()
    }

    /**
     * At progress 0 the buttons sit at y 0 and the URL text is at full scale; as progress rises,
     * the buttons move down by progress times the height and the text shrinks toward scale top.
     * Example: height 100, progress 0.5 and top 0.8 give buttons at y 50, scale 0.8 + 0.2 * 0.5 =
     * 0.9 and a text background alpha of 127.
     */
    override fun applyTransition(progress: Float, top: Float, startY: Int, dy: Int) {
        val realHeight: Int = (0 + progress * measuredHeight).toInt()
        val realProgress = 1.0f - progress
        val scale: Float = top + (1 - top) * realProgress
        menuBtn.y = realHeight.toFloat()
        multiWindowBtn.y = realHeight.toFloat()
        voiceBtn.y = realHeight.toFloat()
        if (homeBtn != null) {
            homeBtn!!.y = realHeight.toFloat()
        }
        if (backBtn != null) {
            backBtn!!.y = realHeight.toFloat()
        }
        urlContainer.setTextViewScaleX(scale)
        urlContainer.setTextViewScaleY(scale)
        // Centers the text in the height left after taking off the scroll distance dy - startY.
        // For example, height 100, a distance of 20 and a text height of 40 give y = (100 - 20 -
        // 40) / 2 = 20.
        urlContainer.setTextViewY(((measuredHeight - (dy - startY) - urlContainer.textViewMeasureHeight) / 2).toFloat())
        urlContainer.setTextViewBackgroundDrawable((realProgress * 255).toInt())
    }

    /**
     * Both middle backgrounds are built anew rather than recolored, because the getters read the
     * current theme colors and deep-think state on every call.
     */
    override fun onThemeChanged() {
        if (urlContainer != null) {
            urlContainer.setBackGroundDrawable(urlContainerBackGroundDrawable)
            urlContainer.setTextColor(textColor)
            urlContainer.refresh()
        }
        multiWindowBtn.onThemeChanged()
        // In incognito mode the menu icon switches to its traceless variant; the same file name is
        // used for the normal and dark icons.
        if (IncognitoHelper.getInstance().isIncognitoMode()) {
            menuBtn.setIconName("home_toolbar_menu_traceless.png")
            menuBtn.setDarkIconName("home_toolbar_menu_traceless.png")
        } else {
            menuBtn.setIconName("home_toolbar_menu.png")
            menuBtn.setDarkIconName("home_toolbar_menu.png")
        }
        menuBtn.onThemeChanged()
        voiceBtn.onThemeChanged()
        if (homeBtn != null) {
            homeBtn!!.onThemeChanged()
        }
        if (backBtn != null) {
            backBtn!!.onThemeChanged()
        }
        (voiceController as AnimatedMirrorToolbar).syncMirror()
        // The voice view's background is rebuilt as well, with shadow settings that differ from
        // the URL container's.
        evoVoiceView.setBackground(evoVoiceViewBackGroundDrawable)
        evoVoiceView.applyTheme()
    }

    override fun onVoiceAutoChanged(voiceAiOn: Boolean) {
        onThemeChanged()
    }

    /**
     * Only a change to VISIBLE is handled. lastVisibilityTime lives in the companion object, so
     * across all instances a VISIBLE within 1000 ms of the last handled one is ignored. For
     * example, handled at 5000, skipped at 5800, handled again at 6200.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == VISIBLE) {
            val time = System.currentTimeMillis()
            if (abs(time - lastVisibilityTime) <= 1000L) {
                return
            }
            lastVisibilityTime = time
            if (voiceListener != null) {
                // In voice state the listener is started and then hidden; otherwise it gets a null
                // text submission.
                if (inVoiceState) {
                    voiceListener!!.onStart()
                    voiceListener!!.onHide()
                } else {
                    voiceListener!!.onTextSubmitted(null)
                }
            }
        }
    }

    protected val textColor: Int get() = if (!TextUtils.isEmpty(textColorName)) ResourceUtil.getColor(textColorName) else ResourceUtil.getColor("Text_Black")
    /**
     * Each read returns a fresh Builder2 with radius 8, stroke 2 and the default white fill, so
     * callers may change it freely. In deep-think state it gets three fixed stroke colors;
     * otherwise it gets the gray main-text color twice.
     */
    private val commonBackgroundDrawableBuilder: RoundRectShadowDrawable.Builder2
        get() {
            val defaultColor = ResourceUtil.getColor("default_background_white")
            val shadowColor = RoundRectShadowDrawable.NONE
            val builder = RoundRectShadowDrawable.Builder2()
            builder.setFillColor(defaultColor)
            builder.setRadius(8f)
            builder.setStrokeWidth(2f)
            if (isDeepThinkActive()) {
                builder.setColors(Color.parseColor("#4D80FF"), Color.parseColor("#29BECC"), Color.parseColor("#432CDB"))
            } else {
                val strokeColor = ResourceUtil.getColor("default_maintext_gray")
                builder.setColors(strokeColor, strokeColor)
            }
            return builder
        }
    val urlContainerBackGroundDrawable: Drawable
        get() {
            val builder = commonBackgroundDrawableBuilder
            return builder.build()
        }

    /**
     * Takes the common builder and adds a shadow and a padding of 10 on each side. Outside
     * deep-think it also sets fill and stroke to one page color, drops the stroke width to 0 and
     * gives a shadow of radius 5 in the shadow color; in deep-think state the common stroke stays,
     * with the shadow added.
     */
    val evoVoiceViewBackGroundDrawable: Drawable
        get() {
            val builder = commonBackgroundDrawableBuilder
            builder.setShadowEnabled(true)
            builder.setPadding(10, 10, 10, 10)
            if (!isDeepThinkActive()) {
                val fillColor = ResourceUtil.getColor("OnPage_Bg_White1")
                val strokeColor = ResourceUtil.getColor("evo_voice_view_shadow_color")
                builder.setFillColor(fillColor)
                builder.setColors(fillColor, fillColor)
                builder.setStrokeWidth(0f)
                builder.setShadowRadius(5f)
                builder.setShadowColor(strokeColor)
            }
            return builder.build()
        }

    /**
     * Keeps the two middle views exclusive, so exactly one of evoVoiceView and urlContainer is
     * VISIBLE. The voice button shows the keyboard icon while in voice state and the voice icon
     * otherwise, and the icon name is stored along with the drawable.
     */
    private fun refreshVoiceState() {
        evoVoiceView.visibility = if (inVoiceState) VISIBLE else GONE
        urlContainer.visibility = if (inVoiceState) GONE else VISIBLE
        if (voiceBtn != null) {
            val imageName = if (inVoiceState) "searchpage_bar_keyboard.png" else "searchpage_voice_icon.png"
            voiceBtn.setIconDrawable(ResourceUtil.getDrawable(imageName))
            voiceBtn.setIconName(imageName)
        }
    }

    /**
     * Redraws only when the state actually changes, and unlike the voice button's click it never
     * notifies voiceListener.
     */
    fun setInVoiceState(inVoiceState: Boolean) {
        if (inVoiceState == this.inVoiceState) {
            return
        }
        this.inVoiceState = inVoiceState
        refreshVoiceState()
    }

    /**
     * Covers every button and the URL container but not evoVoiceView, so refreshVoiceState must
     * run afterwards to hide the URL container again while in voice state.
     */
    private fun setItemVisibility(visibility: Int) {
        if (homeBtn != null) {
            homeBtn!!.visibility = visibility
        }
        if (backBtn != null) {
            backBtn!!.visibility = visibility
        }
        getMultiWindowBtn().visibility = visibility
        getUrlContainer().visibility = visibility
        getMenuBtn().visibility = visibility
        getVoiceBtn().visibility = visibility
    }

    /**
     * Takes effect on the URL container at once, and it lasts through theme changes because
     * textColor reads it.
     */
    fun setTextColorName(textColorName: String?) {
        this.textColorName = textColorName
        if (urlContainer == null) {
            return
        }
        urlContainer.setTextColor(textColor)
        urlContainer.refresh()
    }

    /**
     * The views sit in a LinearLayout inside the FrameLayout container, with weights of 1 for the
     * leading spacer, 11.7 for each button, 51.2 for the middle frame and 1 for the trailing
     * spacer. With four buttons the weights sum to 1 + 4 * 11.7 + 51.2 + 1 = 100, so each weight
     * is a percent of the width.
     */
    protected fun initViews() {
        container = FrameLayout(context)
        val containerParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(container, containerParams)
        val contentG = LinearLayout(context)
        val contentParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        container.addView(contentG, contentParams)
        val emptyView1 = View(context)
        val emptyParams1 = LayoutParams(0, LayoutParams.MATCH_PARENT)
        emptyParams1.weight = 1f
        contentG.addView(emptyView1, emptyParams1)
        val buttonParams = LayoutParams(0, LayoutParams.MATCH_PARENT)
        buttonParams.weight = 11.7f
        // Type 7 gets a home button; every other type gets a back button.
        if (toolbarType == 7) {
            homeBtn = ToolbarItemView(context, "home_toolbar_home.png")
            homeBtn!!.contentDescription = resources.getString(R.string.access_back_to_home)
            contentG.addView(homeBtn, buttonParams)
        } else {
            backBtn = ToolbarItemView(context, "home_toolbar_back_new.png")
            backBtn!!.contentDescription = resources.getString(R.string.access_web_back)
            contentG.addView(backBtn, buttonParams)
        }
        multiWindowBtn = MultiWindowToolbarItemView(context, "home_toolbar_multiwindow", "home_toolbar_multiwindow")
        multiWindowBtn.contentDescription = resources.getString(R.string.access_multi_window)
        contentG.addView(multiWindowBtn, buttonParams)
        val leftPadding = ResourceUtil.getDimension(R.dimen.webpage_address_bar_url_padding_left).toInt()
        val topPadding = ResourceUtil.getDimension(R.dimen.webpage_address_bar_margin_top).toInt()
        // urlContainer and evoVoiceView are stacked in this one FrameLayout, and refreshVoiceState
        // decides which of them shows.
        val flContainer = FrameLayout(context)
        urlContainer = UrlContainer(context, leftPadding, topPadding, Gravity.CENTER_VERTICAL)
        urlContainer.setTextSizeWithUnit(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimension(R.dimen.webpage_address_bar_text_size_new).toInt().toFloat())
        urlContainer.setTextViewGravity(Gravity.CENTER)
        urlContainer.setTextColor(textColor)
        urlContainer.setBackGroundDrawable(urlContainerBackGroundDrawable)
        var iconParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // The URL box is inset by 10 dp on the left and right; the voice view instead gets 1 dp
        // margins at the top and bottom.
        iconParams.leftMargin = DimenUtil.dpToPx(10f)
        iconParams.rightMargin = iconParams.leftMargin
        flContainer.addView(urlContainer, iconParams)
        val urlTextParams = LayoutParams(0, LayoutParams.MATCH_PARENT)
        urlTextParams.weight = 51.2f
        iconParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        iconParams.topMargin = DimenUtil.dpToPx(1f)
        iconParams.bottomMargin = DimenUtil.dpToPx(1f)
        evoVoiceView = EvoVoiceView(context, DimenUtil.dpToPx(8f))
        evoVoiceView.setEvoVoiceButtonListener(voiceListener)
        evoVoiceView.setShadowLayoutVisibility(GONE)
        evoVoiceView.setLayerType(LAYER_TYPE_SOFTWARE, null)
        evoVoiceView.setAddressBar(addressBar)
        evoVoiceView.background = evoVoiceViewBackGroundDrawable
        flContainer.addView(evoVoiceView, iconParams)
        contentG.addView(flContainer, urlTextParams)
        // The first icon follows the constructor's inVoiceState, matching what refreshVoiceState
        // sets later.
        voiceBtn = ToolbarItemView(context, if (inVoiceState) "searchpage_bar_keyboard.png" else "searchpage_voice_icon.png")
        voiceBtn.contentDescription = resources.getString(R.string.access_toolbox)
        contentG.addView(voiceBtn, buttonParams)
        menuBtn = ToolbarItemView(context, "home_toolbar_menu.png", "home_toolbar_menu.png")
        menuBtn.contentDescription = resources.getString(R.string.access_main_menu)
        contentG.addView(menuBtn, buttonParams)
        val emptyView2 = View(context)
        // emptyParams1 is reused, so the trailing spacer has the same weight of 1 as the leading
        // one.
        contentG.addView(emptyView2, emptyParams1)
    }

    companion object {
        /**
         * Shared by every instance; see onVisibilityChanged.
         */
        private var lastVisibilityTime: Long = 0
    }

    /**
     * The order matters: the views must exist before visibility and the voice state are applied,
     * and voiceController must be set before onThemeChanged casts it.
     */
    init {
        orientation = HORIZONTAL
        initViews()
        setItemVisibility(VISIBLE)
        refreshVoiceState()
        voiceController = GrowMirrorToolbar(context, this)
        // 镜像动画结束或取消后恢复各按钮可见
        (voiceController as AnimatedMirrorToolbar).setExternalListener(
            object : AnimatorListenerAdapter() {
                override fun onAnimationCancel(animation: Animator) {
                    setItemVisibility(VISIBLE)
                    refreshVoiceState()
                }

                override fun onAnimationEnd(animation: Animator) {
                    setItemVisibility(VISIBLE)
                    refreshVoiceState()
                }
            }
        )
        onThemeChanged()
    }
}
