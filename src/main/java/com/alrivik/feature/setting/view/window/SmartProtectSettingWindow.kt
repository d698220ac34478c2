/*
 * Shows the smart-protect page: a gradient header, four cards with block counts, a tip with the
 * total count, and a list of quick setting items hosted in a WipeCacheSettingView. The constructor
 * hides the default title bar, inflates layout_smart_protect, looks up each card's views and adds
 * the layout to the content layer. It then calls refreshProtectCounts and onThemeChanged.
 * refreshProtectCounts builds the item list once and re-reads the counts from SmartBlockStore on
 * every call. Item clicks go to the window callback, redraw the tip and log a click stat tagged
 * with entry.
 */
package com.alrivik.feature.setting.view.window

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.setting.view.item.SettingItemView
import com.alrivik.feature.setting.view.settingview.WipeCacheSettingView
import com.alrivik.feature.webwindow.smartprotect.SmartBlockHelper
import com.alrivik.feature.webwindow.smartprotect.SmartBlockStore
import com.alrivik.ui.resource.ResourceUtil
import app.sysinfo.DimenUtil
import app.setting.SettingId
import app.setting.SettingItemProvider
import app.setting.SettingItemProvider2
import app.setting.SettingItemViewBuilder
import settingstat.SettingClickStats
import app.stat4.PageIdentity
import app.stat4.SpmUtils

/**
 * The entry value goes into the page-show event and into every click stat.
 */
@SuppressLint("ViewConstructor")
class SmartProtectSettingWindow(context: Context?, callback: DefaultSettingWindow.SettingWindowCallback?, var entry: String) :
    DefaultSettingWindow(context, callback), PageIdentity {
    private var wipeCacheView: WipeCacheSettingView? = null
    private var settingCallback: SettingItemProvider? = null
    private var adapter: SettingItemViewBuilder? = null

    private var backImageView: ImageView? = null
    private var titleTextView: TextView? = null
    private var tipTextView: TextView? = null

    private var interceptLayout: LinearLayout? = null
    private var autoLayout: LinearLayout? = null
    private var filterLayout: LinearLayout? = null
    private var safeLayout: LinearLayout? = null

    /**
     * The plus views show a "more than" marker, visible only when a count is over the limit.
     */
    private var interceptNumText: TextView? = null
    private var interceptTitleText: TextView? = null
    private var interceptPlusText: TextView? = null

    private var autoNumText: TextView? = null
    private var autoTitleText: TextView? = null
    private var autoPlusText: TextView? = null

    private var filterNumText: TextView? = null
    private var filterTitleText: TextView? = null
    private var filterPlusText: TextView? = null

    private var safeNumText: TextView? = null
    private var safeTitleText: TextView? = null
    private var safePlusText: TextView? = null

    private var lineView: View? = null
    private var settingContainer: FrameLayout? = null
    private var topImageView: ImageView? = null

    init {
        // One 16dp radius is used for all four corners of all four card backgrounds.
        val cornerRadius = DimenUtil.dpToPx(16f)
        settingCallback = callback
        // The page draws its own title row from the inflated layout, so the default title bar is
        // hidden. The status bar takes the gradient's start color so it blends with the header.
        titleBar?.getView()?.visibility = GONE
        statusBarParam.setStatusBarColor(ResourceUtil.getColor("smart_protect_page_start"))
        statusBarParam.setStatusBarBgColor(ResourceUtil.getColor("smart_protect_page_start"))
        wipeCacheView =
            WipeCacheSettingView(getContext()).apply { setSettingViewCallback(this@SmartProtectSettingWindow) }
        // The layout is inflated without a parent, so its size comes from the MATCH_PARENT params
        // used when it is added to the content layer.
        val view = LayoutInflater.from(getContext()).inflate(R.layout.layout_smart_protect, null)

        backImageView = view.findViewById<ImageView>(R.id.iv_left)
        titleTextView = view.findViewById<TextView>(R.id.tv_title)
        tipTextView = view.findViewById<TextView>(R.id.tip_textView)

        interceptLayout = view.findViewById<LinearLayout>(R.id.intercept_layout)
        autoLayout = view.findViewById<LinearLayout>(R.id.auto_layout)
        filterLayout = view.findViewById<LinearLayout>(R.id.filter_layout)
        safeLayout = view.findViewById<LinearLayout>(R.id.safe_layout)

        // Every card repeats the same child ids, so each lookup goes through its card layout
        // rather than the root view.
        interceptNumText = interceptLayout?.findViewById<TextView>(R.id.num_textView)
        interceptTitleText = interceptLayout?.findViewById<TextView>(R.id.title_textView)
        interceptPlusText = interceptLayout?.findViewById<TextView>(R.id.plus_textView)
        interceptTitleText?.setText(ResourceUtil.getString(R.string.text_intercept_and_jump))


        autoNumText = autoLayout?.findViewById<TextView>(R.id.num_textView)
        autoTitleText = autoLayout?.findViewById<TextView>(R.id.title_textView)
        autoPlusText = autoLayout?.findViewById<TextView>(R.id.plus_textView)
        autoTitleText?.setText(ResourceUtil.getString(R.string.text_quick_and_read))

        filterNumText = filterLayout?.findViewById<TextView>(R.id.num_textView)
        filterTitleText = filterLayout?.findViewById<TextView>(R.id.title_textView)
        filterPlusText = filterLayout?.findViewById<TextView>(R.id.plus_textView)
        filterTitleText?.setText(ResourceUtil.getString(R.string.text_filter_and_ad))

        safeNumText = safeLayout?.findViewById<TextView>(R.id.num_textView)
        safeTitleText = safeLayout?.findViewById<TextView>(R.id.title_textView)
        safePlusText = safeLayout?.findViewById<TextView>(R.id.plus_textView)
        safeTitleText?.setText(ResourceUtil.getString(R.string.text_safe_and_visit))

        lineView = view.findViewById<View>(R.id.line_view)

        // All four cards share this fill color.
        val color = ResourceUtil.getColor("color_ff3435e5")

        interceptLayout?.setBackground(
            ResourceUtil.getRoundRectDrawable(cornerRadius, cornerRadius, cornerRadius, cornerRadius, color)
        )
        autoLayout?.setBackground(
            ResourceUtil.getRoundRectDrawable(cornerRadius, cornerRadius, cornerRadius, cornerRadius, color)
        )
        filterLayout?.setBackground(
            ResourceUtil.getRoundRectDrawable(cornerRadius, cornerRadius, cornerRadius, cornerRadius, color)
        )
        safeLayout?.setBackground(
            ResourceUtil.getRoundRectDrawable(cornerRadius, cornerRadius, cornerRadius, cornerRadius, color)
        )

        settingContainer = view.findViewById<FrameLayout>(R.id.setting_container)
        // The settings list sits inside the layout's container below the header, rather than
        // filling the content layer itself.
        settingContainer?.addView(wipeCacheView)

        contentLayer?.addView(view, ViewGroup.LayoutParams(-1, -1))

        val topContainer = findViewById<RelativeLayout>(R.id.top_container)
        // These views are looked up from the window, which finds them only because the inflated
        // layout was already added to the content layer.
        topImageView = findViewById<ImageView>(R.id.top_imageView)

        titleTextView?.setText(ResourceUtil.getString(R.string.text_h5_smart_protect))

        backImageView?.setImageDrawable(ResourceUtil.getTintedDrawable("back.svg", "translate_btn_textcolor_trans"))
        backImageView?.setOnClickListener(CommentObserver(this))

        // This must run after the card text views are found, since it writes their counts. The
        // first call also builds the item list.
        refreshProtectCounts()

        val statMap = HashMap<String, String>()
        wipeCacheView?.run {
            // The page-show event is sent only when item views exist, which the refresh just above
            // sets up.
            if (iSettingItemViews != null) {
                statMap["ev_ct"] = "webprotect"
                statMap["arg1"] = "webprotect_set_show"
                statMap["entry"] = entry
                statMap["spm"] = SpmUtils.withPrefixAndTwoParts("26919170", "0", "0")
                StatAgent.trackPageEvent(this@SmartProtectSettingWindow, statMap)
            }
        }

        // Called directly so the header gradient, the rounded divider and the container background
        // apply to the views found above.
        onThemeChanged()
        setWindowNickName("SmartProtectSettingWindow")
    }

    private fun updateSmartProtectTip() {
        // The tip checks only scheme intercept, convenient browsing and ad filtering. When all
        // three are off, it shows the "closed" text and skips the count.
        if (!SmartBlockHelper.isSchemeInterceptEnabled() && !SmartBlockHelper.isConvenientBrowsingEnabled() && !SmartBlockHelper.isAdFilterEnabled()) {
            tipTextView?.setText(ResourceUtil.getString(R.string.text_close_web_smart_protect))
            return
        }
        // If the formatted text is shorter than the span ranges need, setSpan throws and the empty
        // catch leaves the previous tip text.
        try {
            val totalCount = SmartBlockHelper.getTotalBlockCountText()
            val originalText = ResourceUtil.getString(R.string.text_accumulative_protect)
            val formattedText = String.format(originalText, totalCount)
            val spannableString = SpannableString(formattedText)

            // Span positions assume a fixed 15-character prefix before the count
            var start = 0
            var end = 15
            var size = DimenUtil.dpToPx(14f)
            spannableString.setSpan(AbsoluteSizeSpan(size), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(StyleSpan(Typeface.NORMAL), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            start = end
            // The count span starts at index 15 and runs for the count's length. For example, with
            // a count of "1,234" it covers 15 to 20 and is drawn 18dp bold, while 0 to 15 stays
            // 14dp normal.
            end = start + totalCount.length
            size = DimenUtil.dpToPx(18f)
            spannableString.setSpan(AbsoluteSizeSpan(size), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            // Only the last character gets the 14dp normal style again. Any text between the count
            // and that character keeps the view's default style.
            start = formattedText.length - 1
            end = formattedText.length
            size = DimenUtil.dpToPx(14f)
            spannableString.setSpan(AbsoluteSizeSpan(size), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(StyleSpan(Typeface.NORMAL), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            tipTextView?.setText(spannableString)
        } catch (_: Exception) {
        }
    }

    /**
     * This can be called again to re-read the counts and setting values, and the adapter is still
     * created only once. The items come from the quick item list.
     */
    fun refreshProtectCounts() {
        wipeCacheView?.run {
            if (this@SmartProtectSettingWindow.adapter == null) {
                this@SmartProtectSettingWindow.adapter = SettingItemViewBuilder(getContext(), settingCallback).apply {
                    buildItems(SettingItemProvider2.getInstance().getQuickItems())
                }
                setAdapter(this@SmartProtectSettingWindow.adapter)
            }
            this@SmartProtectSettingWindow.adapter?.refreshValues()
        }

        updateSmartProtectTip()

        // Each card shows its count formatted by SmartBlockHelper and shows the plus marker only
        // over the limit. Auto-expand feeds the auto card, ad blocks the filter card, scheme
        // blocks the intercept card and risk URLs the safe card.
        SmartBlockStore.getInstance().autoExpandCount.run {
            autoNumText?.setText(SmartBlockHelper.formatCount(this))
            autoPlusText?.setVisibility(if (SmartBlockHelper.isCountOverLimit(this)) VISIBLE else GONE)
        }

        SmartBlockStore.getInstance().adBlockCount.run {
            filterNumText?.setText(SmartBlockHelper.formatCount(this))
            filterPlusText?.setVisibility(if (SmartBlockHelper.isCountOverLimit(this)) VISIBLE else GONE)
        }

        SmartBlockStore.getInstance().schemeBlockCount.run {
            interceptNumText?.setText(SmartBlockHelper.formatCount(this))
            interceptPlusText?.setVisibility(if (SmartBlockHelper.isCountOverLimit(this)) VISIBLE else GONE)
        }

        SmartBlockStore.getInstance().riskUrlCount.run {
            safeNumText?.setText(SmartBlockHelper.formatCount(this))
            safePlusText?.setVisibility(if (SmartBlockHelper.isCountOverLimit(this)) VISIBLE else GONE)
        }
    }

    override fun getPageName(): String = "page_webprotect_set"

    override fun getSpm(): String = SpmUtils.withPrefix("26919170")

    /**
     * The title is empty because the default title bar is hidden and the header text is set from
     * the layout instead.
     */
    override fun getTitleText(): String = ""

    override fun onThemeChanged() {
        super.onThemeChanged()

        applyThemeToViews()
        adapter?.applyTheme()

        // Only the first two corner radii are 24dp and the other two are square. The fill uses the
        // same panel white as the settings container.
        lineView?.setBackground(
            ResourceUtil.getRoundRectDrawable(
                DimenUtil.dpToPx(24f),
                DimenUtil.dpToPx(24f),
                0,
                0,
                ResourceUtil.getColor("default_panel_white")
            )
        )

        // The header runs top to bottom from the start color to the end color. The start color
        // matches the status bar colors set during construction.
        val colors = intArrayOf(
            ResourceUtil.getColor("smart_protect_page_start"),
            ResourceUtil.getColor("smart_protect_page_end"),
        )

        val drawable = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            colors
        )
        topImageView?.setBackground(drawable)
        settingContainer?.setBackgroundColor(ResourceUtil.getColor("default_panel_white"))

    }

    override fun onSettingItemClick(item: SettingItemView?, id: Int, value: Any?) {
        // The click is forwarded before the tip is redrawn, so the tip reads the switch states
        // after the callback has run.
        getSettingWindowCallback()?.onSettingItemClick(this, item, id, value)
        updateSmartProtectTip()

        // Ids not listed here are logged with an empty click name.
        val click: String =
            if (id == SettingId.EXPAND_TEXT) {
                "expand_text"
            } else if (id == SettingId.STOP_JUMP) {
                "stop_jump"
            } else if (id == SettingId.FILTER_ADS) {
                "filter_ads"
            } else if (id == SettingId.MANAGE_FILTER_ADS) {
                "manage_filter_ads"
            } else if (id == SettingId.CLOUD_SPEEDUP) {
                "cloud_speedup"
            } else if (id == SettingId.PROTECT_TIPS) {
                "protect_tips"
            } else if (id == SettingId.PROTECT_INTRO) {
                "protect_intro"
            } else {
                ""
            }

        // The result is "1" only when value is exactly the String "true". A Boolean true or a null
        // value both give "0".
        val useString = if ("true" == value) "1" else "0"
        SettingClickStats.statClick(click, entry, useString)
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
